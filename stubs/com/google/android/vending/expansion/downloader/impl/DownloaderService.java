/*
 * Stand-in for Google's expansion downloader library (not served by any registry). The real service checks
 * the licence with Play and downloads the expansion files from Play's servers; here the licence stand-in
 * always refuses, so the service reports STATE_FAILED_UNLICENSED to its client, sets its retry alarm and
 * stops. Nothing is ever downloaded.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.licensing.LicenseChecker;

public abstract class DownloaderService extends Service {
	private static final long RETRY_DELAY_MS = 60 * 60 * 1000;
	private Messenger client;
	private int state;
	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		// Every message is taken as a client update, whatever its what; the library's service
		// tells requests apart by it.
		@Override
		public void handleMessage(Message msg) {
			// MSG_REQUEST_CLIENT_UPDATE: the client's messenger comes as replyTo
			client = msg.replyTo;
			report();
		}
	});

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The licence check here always refuses, so this branch always runs and nothing is
		// downloaded; the library's service downloads when licensed.
		if (!LicenseChecker.allow(getPublicKey(), getSALT())) {
			state = IDownloaderClient.STATE_FAILED_UNLICENSED;
			report();
			final Intent alarm = new Intent().setClassName(this, getAlarmReceiverClassName());
			((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + RETRY_DELAY_MS,
					PendingIntent.getBroadcast(this, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT));
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}

	/** sends the current state to the client, once both are known */
	private void report() {
		if (client == null || state == 0) return;
		try {
			client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
		} catch (RemoteException e) {
			Log.d("DownloaderService", e.toString());
		}
	}
}
