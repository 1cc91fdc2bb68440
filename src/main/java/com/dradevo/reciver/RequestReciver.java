/*
 * Starts RequestService only when the broadcast's "staretService" string extra equals
 * "kaiqishangchuan". A missing or different value does nothing.
 */
package com.dradevo.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradevo.manager.RequestService;

/**
 * 广播接收器，用于启动网络请求Service
 */
public class RequestReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String isStaretService = intent.getStringExtra("staretService");
		if (isStaretService != null && isStaretService.equals("kaiqishangchuan")) {
			Intent service = new Intent(context, RequestService.class);
			context.startService(service);
		}
		
	}
}
