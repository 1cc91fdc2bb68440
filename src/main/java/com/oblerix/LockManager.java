/*
 * Hands out one ReentrantLock per name, created on first use and kept for the life of the process,
 * so every caller passing the same string shares one lock.
 */
package com.oblerix;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Named process-wide locks.
 */
final class LockManager {

    enum LockName {
        AES_IV_LOCK, AES_SALT_LOCK
    }

    private static final Map<String, ReentrantLock> locks = new HashMap<String, ReentrantLock>();

    /**
     * Synchronized so that two threads asking for the same new name at once cannot each create a
     * different lock for it.
     */
    private static synchronized ReentrantLock get(String name) {
        ReentrantLock lock = locks.get(name);
        if (lock == null) {
            lock = new ReentrantLock();
            locks.put(name, lock);
        }
        return lock;
    }

    static void lock(String name) {
        get(name).lock();
    }

    /** Does nothing if this thread does not hold the lock. */
    static void unlock(String name) {
        ReentrantLock lock = get(name);
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }

    private LockManager() {
    }
}
