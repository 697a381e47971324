/*
 * Robolectric tests of the expansion download prompt. Dialog shows a yes/no alert, and yes starts
 * SampleDownloaderService unless the main obb is present. The retry alarm, received by
 * SampleAlarmReceiver, starts the service again. The test creates the service itself and registers
 * it for binding, so Dialog's bind reaches the same instance whose messages and stopSelf the test
 * then inspects.
 */
package iddk.book.a50130004bf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMessenger;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private Application app;
	private ServiceController<SampleDownloaderService> service;
	private ActivityController<Dialog> dialog;

	@Before
	public void start() throws Exception {
		Host.start();
		app = RuntimeEnvironment.getApplication();
		// the phone's part: binding SampleDownloaderService reaches this instance of it
		service = Robolectric.buildService(SampleDownloaderService.class).create();
		// Robolectric does no real binding, so this maps the service's component to the binder
		// from onBind. IStub.connect's bindService then hands Dialog that binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SampleDownloaderService.class), service.get().onBind(null));
		// setup shows Dialog's alert, which each test answers through answer.
		dialog = Robolectric.buildActivity(Dialog.class).setup();
	}

	private void answer(int button) {
		final AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The message check makes sure the latest alert is the download prompt before a button is
		// pressed.
		assertEquals("Загрузить дополнительные треки?", shadowOf(alert).getMessage());
		alert.getButton(button).performClick();
		Host.idle();
	}

	private String nextStartedService() {
		final Intent i = shadowOf(app).getNextStartedService();
		// getNextStartedService removes the intent it returns, so each call sees a later start;
		// null means nothing was started.
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void cancel() {
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(dialog.get().isFinishing());
		assertNull(nextStartedService());
	}

	@Test
	public void yesStartsDownloadThatTheLicenceRefuses() {
		answer(DialogInterface.BUTTON_POSITIVE);
		// peek leaves the intent queued for nextStartedService and keeps it, with its
		// pending-intent extra, for starting the service below.
		final Intent started = shadowOf(app).peekNextStartedService();
		assertEquals(SampleDownloaderService.class.getName(), nextStartedService());
		assertEquals("Запущена загрузка дополнительных треков, ожидайте...", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.get().isFinishing()); // connected, and handed the service its messenger
		// J12: the phone runs the started service
		service.withIntent(started).startCommand(0, 1);
		final Message report = ShadowMessenger.getLastMessageSent();
		assertEquals(DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, report.what);
		// The service's first report is STATE_FAILED_UNLICENSED, after which it stops itself and
		// leaves a retry alarm.
		assertEquals(IDownloaderClient.STATE_FAILED_UNLICENSED, report.arg1);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		final ShadowAlarmManager.ScheduledAlarm retry = alarms.peekNextScheduledAlarm();
		assertEquals(SampleAlarmReceiver.class.getName(), shadowOf(retry.operation).getSavedIntent().getComponent().getClassName());
		// Firing the alarm delivers its broadcast to SampleAlarmReceiver. The main obb is still
		// missing, so the service starts again.
		alarms.fireAlarm(retry);
		Host.idle();
		assertEquals(SampleDownloaderService.class.getName(), nextStartedService());
	}

	@Test
	public void mainObbAlreadyThere() throws Exception {
		// With main.1 present, startDownloadServiceIfRequired returns NO_DOWNLOAD_REQUIRED, so
		// neither yes nor the receiver starts the service.
		Host.obb(ChaptersActivityTest.MAIN_OBB, true, ChaptersActivityTest.TRACK2, "main: track two, stored");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Дополнительные треки не доступны", ShadowToast.getTextOfLatestToast());
		assertNull(nextStartedService());
		new SampleAlarmReceiver().onReceive(app, new Intent(app, SampleAlarmReceiver.class));
		assertNull(nextStartedService());
	}
}
