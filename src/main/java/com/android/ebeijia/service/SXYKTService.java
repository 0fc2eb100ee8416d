/*
 * Background service that keeps SXJXFApplication.aContext.netWorkState equal to whether a
 * connected active network exists. It sets the flag once on creation, then again on each
 * connectivity broadcast. When the service is destroyed, the receiver is unregistered.
 */
package com.android.ebeijia.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.android.ebeijia.application.SXJXFApplication;

/** Follows connectivity and keeps SXJXFApplication's netWorkState. */
public class SXYKTService extends Service {

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateState();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Reading the state before registering gives a correct flag even if no broadcast arrives
		// soon.
		updateState();
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private void updateState() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline, as does a network that exists but
		// is not yet connected.
		SXJXFApplication.aContext.netWorkState = info != null && info.isConnected();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
