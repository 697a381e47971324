package iddk.book.a50130004bf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.util.Random;

import org.json.JSONObject;

/**
 * All state is static and lives for the whole process, shared by both activities.
 */
final class Player {
	private static final int BOOK_ID = 1;
	private static Context ctx;
	/**
	 * play() sets this back to -1 when the file is missing or playback fails, and PlayPause treats
	 * -1 as "start fresh".
	 */
	private static int currTrack = -1; // current track, playing right now. -1 - not inited (before init), -1 - after init, when player ready to play from the beginning
	private static TextView currPosTV; // current position text view ('00:00')
	private static TextView durTV; // duration text view ('05:40')
	private static MediaPlayer mPlayer = new MediaPlayer(); // media player
	private static String[] playlist = null; // playlist, one track - {"duration":"9:04", "filename":"m1b1.mp3", "title":"title", "trackid":1}
	private static boolean rnd = false; // random mode
	private static boolean loop = false; // loop mode
	private static SeekBar seekBar = null; // SeekBar, shared between all activitys
	private static boolean seekChangerThreadPause = true; // pause (sleep) seekChangerThread?

	/**
	 * @return number of current track, playing right now from playlist
	 */
	static int getCurrTrack() {
		return currTrack;
	}

	/**
	 * play previous track if one is exists
	 */
	static void back() {
		// Random mode ignores order. On the first track, back does nothing unless loop wraps to
		// the last one.
		if (rnd) play(new Random().nextInt(playlist.length));
		else if (currTrack <= 0) { if (loop) play(playlist.length - 1); }
		else play(currTrack - 1);
	}

	/**
	 * show player icon in status bar
	 */
	static void showNotificationIcon() {
		final String ns = Context.NOTIFICATION_SERVICE;
		final NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
		final int icon = R.drawable.notification_icon;
		final CharSequence tickerText = ctx.getString(R.string.notification_label);
		final long when = System.currentTimeMillis();
		final Notification notification = new Notification(icon, tickerText, when);
		final CharSequence contentTitle = ctx.getString(R.string.notification_label);
		final CharSequence contentText = "";
		final Intent notificationIntent = new Intent(ctx, ChaptersActivity.class);
		final PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);
		notification.setLatestEventInfo(ctx, contentTitle, contentText, contentIntent);
		mNotificationManager.notify(BOOK_ID, notification);
	}

	/**
	 * hide player icon from status bar
	 */
	static void removeNotificationIcon() {
		final String ns = Context.NOTIFICATION_SERVICE;
		final NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
		mNotificationManager.cancel(BOOK_ID);
	}

	/**
	 * play next track if one is exists
	 */
	static void forward() {
		// On the last track, forward stops unless loop wraps to 0. From -1 it plays track 0.
		if (rnd) play(new Random().nextInt(playlist.length));
		else if ((currTrack + 1) == playlist.length) { if (loop) play(0); }
		else play(currTrack + 1);
	}

	/**
	 * @return player's playlist
	 */
	static String[] getPlaylist() {
		return playlist;
	}

	/**
	 * initialize player
	 * 
	 * @param c context
	 */
	static void init(final Context c) {
		loadPls(c);
		// next track event
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Fires at the end of each track. The broadcast refreshes the buttons even when
				// forward stopped at the end of the list.
				forward();
				ctx.sendBroadcast(new Intent().setAction("android.intent.action.MAIN.update"));
			}
		});
		// start playback event
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				ctx.sendBroadcast(new Intent().setAction("android.intent.action.MAIN.update"));
			}
		});
		// Polls every 500 ms and never exits, which is why init must run only once (see
		// isNotInit).
		new Thread(new Runnable() { // seek update thread
			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(500);
					} catch (Exception e) {
						Log.d("Player - init#", e.toString());
					}
					if (!isSeekChangerThreadPause()) {
						// setProgress fires onProgressChanged, and updateSeekControls seeks only
						// while the bar is pressed, so polling does not cause a seek.
						seekBar.setProgress(mPlayer.getCurrentPosition());
						seekBar.setMax(mPlayer.getDuration());
					}
				}
			}
		}).start();
	}

	/**
	 * @return loop mode
	 */
	static boolean isLooping() {
		return loop;
	}

	/**
	 * @return true if player not initialized, or false
	 */
	static boolean isNotInit() {
		return playlist == null;
	}

	/**
	 * @return media player playing stream or not
	 */
	static boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	/**
	 * @return random mode
	 */
	static boolean isRnd() {
		return rnd;
	}

	/**
	 * @return seekChangerThreadPause
	 */
	static synchronized boolean isSeekChangerThreadPause() {
		return seekChangerThreadPause;
	}

	/**
	 * load playlist
	 * 
	 * @param c Context
	 */
	private static void loadPls(final Context c) {
		ctx = c;
		playlist = ctx.getResources().getStringArray(R.array.tracks);
	}

	/**
	 * play track from playlist with "track" number, log exception
	 * 
	 * @param track track number
	 */
	static void play(int track) {
		try {
			final String fn = new JSONObject(playlist[track]).getString("filename");
			// Stops polling before reset so the poll thread does not read position from an
			// unprepared player.
			setSeekChangerThreadPause(true);
			mPlayer.reset();
			AssetFileDescriptor afd = loadFN(fn);
			if (afd != null) {
				mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				// Synchronous prepare. Playback is started by the OnPreparedListener set in init,
				// not here.
				mPlayer.prepare();
				setSeekChangerThreadPause(false);
			} else track = -1;
			currTrack = track;
		} catch (Exception e) {
			Log.d("Player - play#", e.toString());
			mPlayer.reset();
			currTrack = -1;
		}
	}

	/**
	 * open file from raw resources or *.obb package, offer the download if it is missing
	 * 
	 * @param fn file's name
	 * @return AssetFileDescriptor or null
	 */
	private static AssetFileDescriptor loadFN(final String fn) {
		AssetFileDescriptor ret = null;
		try {
			// The raw resource name is the filename without its extension, e.g. "m1b1.mp3" becomes
			// "m1b1". A name with no dot makes substring throw, which is caught below and leads to
			// the download prompt.
			final int resid = ctx.getResources().getIdentifier(fn.substring(0, fn.lastIndexOf(".")), "raw", ctx.getPackageName());
			if (resid != 0) ret = ctx.getResources().openRawResourceFd(resid);
			if (ret != null) return ret;
			// Both main and patch expansion versions are taken as the app's version code.
			ZipResourceFile zf = APKExpansionSupport.getAPKExpansionZipFile(ctx, Functions.getVersionCode(ctx), Functions.getVersionCode(ctx));
			ret = zf.getAssetFileDescriptor(fn);
			if (ret != null) return ret;
		} catch (Exception e) {
			Log.d("Player - loadFN#", e.toString());
		}
		// Reached only when neither source yields the file. NEW_TASK is needed because ctx is an
		// application context.
		ctx.startActivity(new Intent(ctx, Dialog.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return null;
	}

	/**
	 * if no track is selected - start the first (or a random) one; otherwise toggle pause
	 */
	static void PlayPause() {
		// The notification icon is shown only when resuming from pause, not on this first start.
		if (currTrack == -1) {
			if (rnd) currTrack = new Random().nextInt(playlist.length);
			else currTrack = 0;
			play(currTrack);
		} else if (mPlayer.isPlaying()) {
			mPlayer.pause();
			setSeekChangerThreadPause(true);
			removeNotificationIcon();
		} else {
			setSeekChangerThreadPause(false);
			mPlayer.start();
			showNotificationIcon();
		}
	}

	/**
	 * @param b loop mode
	 */
	static void setLoop(final boolean b) {
		loop = b;
	}

	/**
	 * @param b random mode
	 */
	static void setRnd(final boolean b) {
		rnd = b;
	}

	/**
	 * @param seekChangerThreadPause - pause (sleep) seekChangerThread? (true/false)
	 */
	static synchronized void setSeekChangerThreadPause(boolean seekChangerThreadPause) {
		Player.seekChangerThreadPause = seekChangerThreadPause;
	}

	/**
	 * update seek timers on player
	 */
	private static void updateSeekControls(final int progress) {
		// The integer division happens before conversion, so p and m are whole seconds. For
		// example, 65500 ms gives 65 and "1:05".
		float p = progress / 1000;
		float m = seekBar.getMax() / 1000;
		int s = (int) (p % 60);
		currPosTV.setText((int) (p / 60) + ":" + (s > 9 ? s : "0" + s));
		s = (int) (m % 60);
		durTV.setText((int) (m / 60) + ":" + (s > 9 ? s : "0" + s));
		// Only a drag by the user seeks. Progress set by the poll thread leaves the bar unpressed.
		if (mPlayer.isPlaying() && seekBar.isPressed()) mPlayer.seekTo(progress);
	}

	/**
	 * Привязываем SeekBar и поля времени, добавляем функцию изменения положения, обновляем позицию и рычажок
	 */
	static void setSeekControls(final SeekBar sb, final TextView currPos, final TextView dur) {
		currPosTV = currPos;
		durTV = dur;
		seekBar = sb;
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				updateSeekControls(progress);
			}

			public void onStartTrackingTouch(SeekBar bar) {
			}

			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		// With no track selected, the bar is emptied and both labels read "0:00".
		if (currTrack != -1) {
			seekBar.setMax(mPlayer.getDuration());
			updateSeekControls(mPlayer.getCurrentPosition());
			seekBar.setProgress(mPlayer.getCurrentPosition());
		} else {
			seekBar.setMax(0);
			updateSeekControls(0);
			seekBar.setProgress(0);
		}
	}
}
