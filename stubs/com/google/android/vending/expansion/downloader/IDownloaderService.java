/*
 * Stand-in for Google's expansion downloader library (not served by any registry): what a client may ask
 * of the downloader service.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Lacks the library's pause, continue and abort requests.
 */
public interface IDownloaderService {
	/** Hands the service the client's messenger, which it reports its state to. */
	void onClientUpdated(Messenger clientMessenger);
}
