package com.selritro.outer.other;

public class ThreadUtils {

	/**
	 * 
	 * @descrip 线程休眠
	 * @param thread 线程
	 * @param time 间隔时间
	 */
	public static void ThreadSleep(Thread thread, int time) {
		try {
			// The calling thread sleeps, not the argument. An interrupt is logged and its status
			// is left cleared.
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
