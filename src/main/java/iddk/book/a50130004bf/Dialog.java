/*
 * Asks the user whether to fetch the extra audio tracks; Player opens it when a file is found
 * neither in raw resources nor in the expansion file. Accepting starts the expansion downloader
 * service if the library reports that a download is needed, then binds a client stub. Once the
 * service connects, the activity passes its messenger, unbinds and finishes. Declining just
 * finishes.
 */
package iddk.book.a50130004bf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Messenger;
import android.widget.Toast;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

public class Dialog extends Activity implements IDownloaderClient {
	private IStub mDownloaderClientStub;
	private IDownloaderService mRemoteService;

	/**
	 * The positive button runs downloadOBB and logs a NameNotFoundException instead of letting it
	 * escape the click handler.
	 */
	private void yesNoAlert(String title, String message) {
		new AlertDialog.Builder(this).setMessage(message).setTitle(title)
				.setPositiveButton("Да", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							downloadOBB();
						} catch (PackageManager.NameNotFoundException e) {
							MyLog.print("Dialog - onCreate#", e);
						}
					}
				}).setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Выходим
						finish();
					}
				}).show();
	}

	private void downloadOBB() throws PackageManager.NameNotFoundException {
		// запуск закачки
		Intent notifierIntent = new Intent(getApplicationContext(), ChaptersActivity.class);
		// Tapping the download notification opens the chapter list in a new task and clears any
		// activities stacked above an existing instance of it.
		notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(getApplicationContext(), pendingIntent, SampleDownloaderService.class);
		// Any result other than NO_DOWNLOAD_REQUIRED means the service has been started, so a stub
		// is created and connected to receive its callbacks.
		if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
			mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, SampleDownloaderService.class);
			mDownloaderClientStub.connect(this);
			Toast.makeText(getApplicationContext(), "Запущена загрузка дополнительных треков, ожидайте...", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getApplicationContext(), "Дополнительные треки не доступны", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		yesNoAlert("Загрузка треков", "Загрузить дополнительные треки?");
	}

	/**
	 * Progress and state callbacks are required by IDownloaderClient but do nothing here.
	 */
	@Override
	public void onDownloadProgress(DownloadProgressInfo downloadProgressInfo) {
	}

	@Override
	public void onDownloadStateChanged(int newState) {
	}

	@Override
	public void onServiceConnected(Messenger m) {
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		// Hands the service this client's messenger so it can report progress. The activity
		// unbinds and finishes right after, and its progress callbacks above are empty.
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
		mDownloaderClientStub.disconnect(this);
		finish();
	}
}
