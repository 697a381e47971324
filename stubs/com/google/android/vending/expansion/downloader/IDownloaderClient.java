/*
 * Stand-in for Google's expansion downloader library (not served by any registry): the client side of
 * the downloader service, as the app's Dialog implements it.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {
	/** The licence check refused this app, so nothing is downloaded. */
	int STATE_FAILED_UNLICENSED = 1;

	void onServiceConnected(Messenger m);

	void onDownloadStateChanged(int newState);

	void onDownloadProgress(DownloadProgressInfo progress);
}
