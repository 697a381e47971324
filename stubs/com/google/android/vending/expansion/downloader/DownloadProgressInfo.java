/*
 * Stand-in for Google's expansion downloader library (not served by any registry): the progress that the
 * service reports. The stand-in downloads nothing, so it has no members.
 */
package com.google.android.vending.expansion.downloader;

/**
 * Empty here, whereas the library's class holds totals, progress, time remaining and speed.
 */
public class DownloadProgressInfo {
}
