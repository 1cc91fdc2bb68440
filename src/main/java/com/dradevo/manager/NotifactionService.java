/*
 * Service whose single worker thread wakes every ten seconds and, when a network is connected,
 * loads notifications through NotificationServiceImpl. It shows them once, then keeps polling
 * hasCloseFlag until that returns true before going back to sleep. A repeated start command reuses
 * the thread while it is alive, and onDestroy interrupts it to end both loops.
 */
package com.dradevo.manager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.dradevo.notify.NotificationService;
import com.dradevo.notify.impl.NotificationServiceImpl;
import com.dradevo.protocol.NotifactionInfo;

import java.util.concurrent.CopyOnWriteArrayList;

public class NotifactionService extends Service{
	NotificationService syncer;
	/**
	 * Each load replaces this list wholesale, so the clear() before it only empties the previous
	 * list object.
	 */
	CopyOnWriteArrayList<NotifactionInfo> notifications = new CopyOnWriteArrayList<NotifactionInfo>();
	Context context;
	Thread thread;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		context=getApplicationContext();
		syncer = new NotificationServiceImpl();
		super.onCreate();
	}
	
	/**
	 * 检查网络连接
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNetworkConnected(Context context) {
		// Returns true as soon as any network from getAllNetworkInfo is CONNECTED. It returns
		// false when there is no ConnectivityManager or no network.
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] infos = cm.getAllNetworkInfo();
			if (infos != null && infos.length > 0) {
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (thread != null && thread.isAlive()) {
			// A second start command starts no new thread while one is alive.
			return 0;
		}
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
					try {
						Thread.sleep(10 * 1000);

						if (!isNetworkConnected(context)) {
							continue;
						}
						notifications.clear();
						notifications = syncer.loadNotifications(context);
						// isTest lets showNotifications run only on the first pass. Later passes
						// only recheck hasCloseFlag.
						boolean isTest = true;
						while (!Thread.currentThread().isInterrupted() && !syncer.hasCloseFlag(notifications,context)) {
							if (isTest) {
								syncer.showNotifications(notifications,context);
								isTest = false;
							}
						}
					} catch (InterruptedException e) {
						// An interrupt during sleep ends the thread. Other exceptions are printed,
						// and the loop goes on to the next sleep.
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();
		return 0;
	}

	@Override
	public void onDestroy() {
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		super.onDestroy();
	}

}
