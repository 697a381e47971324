/*
 * Stand-in for Google's expansion downloader library (not served by any registry): starts the downloader
 * service when the main expansion file is missing, and connects a client to it.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.File;

public class DownloaderClientMarshaller {
	public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
	public static final int MSG_ONDOWNLOADPROGRESS = 11;
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	/**
	 * Google's library gives DOWNLOAD_REQUIRED the value 2 and uses 1 for LVL_CHECK_REQUIRED.
	 */
	public static final int DOWNLOAD_REQUIRED = 1;
	public static final String EXTRA_PENDING_INTENT = "pending_intent";

	/**
	 * @return NO_DOWNLOAD_REQUIRED when main.VERSIONCODE.PACKAGE.obb is in the obb folder, else starts serviceClass
	 */
	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass)
			throws PackageManager.NameNotFoundException {
		final int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		// Here only the main file's existence decides, whereas Google's library also consults its
		// download database and licence state.
		if (new File(context.getObbDir(), "main." + versionCode + "." + context.getPackageName() + ".obb").exists()) return NO_DOWNLOAD_REQUIRED;
		context.startService(new Intent(context, serviceClass).putExtra(EXTRA_PENDING_INTENT, notificationClient));
		return DOWNLOAD_REQUIRED;
	}

	public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
		final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) client.onDownloadStateChanged(msg.arg1);
				else if (msg.what == MSG_ONDOWNLOADPROGRESS) client.onDownloadProgress((DownloadProgressInfo) msg.obj);
			}
		});
		final ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				client.onServiceConnected(new Messenger(binder));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		return new IStub() {
			@Override
			public Messenger getMessenger() {
				return messenger;
			}

			@Override
			public void connect(Context c) {
				c.bindService(new Intent(c, serviceClass), connection, Context.BIND_AUTO_CREATE);
			}

			@Override
			public void disconnect(Context c) {
				c.unbindService(connection);
			}
		};
	}
}
