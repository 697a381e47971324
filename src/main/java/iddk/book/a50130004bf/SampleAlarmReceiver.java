/*
 * On any broadcast, asks the expansion downloader to start SampleDownloaderService unless the main
 * expansion file is already there. The notification's PendingIntent opens ChaptersActivity.
 */
package iddk.book.a50130004bf;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Receives the downloader service's retry alarm and starts the service again if the download is still required.
 */
public class SampleAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context,
					PendingIntent.getActivity(context, 0, new Intent(context, ChaptersActivity.class), 0), SampleDownloaderService.class);
		} catch (PackageManager.NameNotFoundException e) {
			// A NameNotFoundException from the version lookup is only logged, and nothing else is
			// scheduled from here.
			MyLog.print("SampleAlarmReceiver - onReceive#", e);
		}
	}
}
