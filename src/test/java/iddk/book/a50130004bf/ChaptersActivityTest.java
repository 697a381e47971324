/*
 * Robolectric tests of the chapter screen as a user drives it: row taps, the play, next, previous,
 * repeat and random buttons, the seek bar and the end of a track. They check Player's static
 * state, the drawables the views were created from, and the data sources that Host recorded. Each
 * test begins with Host.start, which resets Player's statics, so results do not depend on test
 * order. Expansion tracks exist only when a test writes obb files with Host.obb before it taps a
 * row.
 */
package iddk.book.a50130004bf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ChaptersActivityTest {
	/**
	 * These are the expansion file names for versionCode 1 and this package, as
	 * APKExpansionSupport builds them in the obb folder.
	 */
	static final String MAIN_OBB = "main.1.iddk.book.a50130004bf.obb", PATCH_OBB = "patch.1.iddk.book.a50130004bf.obb";
	/**
	 * These are entry names inside the obb zips. The first chapter is a raw resource instead, so
	 * it plays with no expansion file.
	 */
	static final String TRACK2 = "a_02_glava_vtoraja.mp3", TRACK3 = "a_03_glava_tretja.mp3";
	private ChaptersActivity a;
	private ListView lv;

	@Before
	public void start() throws Exception {
		// Player and the obb folder are reset before the activity is built, so the activity starts
		// against this test's application and a fresh Player.
		Host.start();
		a = Robolectric.buildActivity(ChaptersActivity.class).setup().get();
		lv = (ListView) a.findViewById(R.id.chapters_lV);
		// Draining the main looper runs any posted work before a test makes its first assertion.
		Host.idle();
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		Host.idle();
	}

	private void tap(int row) {
		// The item id passed is the row number, the same as the position.
		lv.performItemClick(lv.getChildAt(row), row, row);
		Host.idle();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int background(View v) {
		// getCreatedFromResId gives the drawable resource that the background was loaded from, so
		// backgrounds can be compared by R.drawable id.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** the expansion tracks, both in the main file */
	private static void allTracks() throws Exception {
		Host.obb(MAIN_OBB, true, TRACK2, "main: track two, stored", TRACK3, "main: track three, stored");
	}

	@Test
	public void chapterList() {
		assertEquals(3, lv.getChildCount());
		assertEquals("Молитва воскресшему Спасителю", ((TextView) lv.getChildAt(0).findViewById(R.id.title)).getText());
		assertEquals("0:03", ((TextView) lv.getChildAt(0).findViewById(R.id.duration)).getText());
		assertEquals("Глава третья", ((TextView) lv.getChildAt(2).findViewById(R.id.title)).getText());
		// 24sp at mdpi, less 15 chars / 3
		assertEquals(19f, ((TextView) a.findViewById(R.id.name_of_the_author_TVP)).getTextSize(), 0);
		// This is the footer height on a normal-size screen; tabletFooter expects 116 under the
		// large qualifier.
		assertEquals(80, a.findViewById(R.id.footer).getLayoutParams().height);
		assertEquals("0:00", text(R.id.elapsed_time_TV));
		assertEquals("0:00", text(R.id.total_time_TV));
		// A second activity must reuse the same playlist array, so Player fills the playlist only
		// once.
		final String[] playlist = Player.getPlaylist();
		Robolectric.buildActivity(ChaptersActivity.class).setup();
		assertSame(playlist, Player.getPlaylist());
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletFooter() {
		assertEquals(116, a.findViewById(R.id.footer).getLayoutParams().height);
	}

	@Test
	public void tapRowPlaysRawTrack() throws Exception {
		tap(0);
		final AssetFileDescriptor raw = a.getResources().openRawResourceFd(R.raw.a_01_molitva_voskreshemu_spasitelju);
		// Host names a data source by the first 16 bytes at its descriptor's offset, so this
		// matches only if the raw resource itself was handed to the player.
		assertEquals(DataSource.toDataSource(raw.getFileDescriptor(), raw.getStartOffset(), raw.getLength()), Host.lastPlayed());
		assertTrue(Player.isPlaying());
		assertEquals(R.drawable.lv_bg_p, background(lv.getChildAt(0)));
		// The playing row gets the lv_bg_p background and light grey text (239, 239, 239), while
		// the other rows keep lv_bg.
		assertEquals(Color.argb(255, 239, 239, 239), ((TextView) lv.getChildAt(0).findViewById(R.id.title)).getCurrentTextColor());
		assertEquals(R.drawable.lv_bg, background(lv.getChildAt(1)));
		assertEquals(R.drawable.pause_btn, background(a.findViewById(R.id.PlayBTN)));
	}

	@Test
	public void expansionTrack() throws Exception {
		Host.obb(MAIN_OBB, true, TRACK2, "main: track two, stored");
		tap(1);
		assertEquals(Host.source("main: track two, stored"), Host.lastPlayed());
		assertEquals(1, Player.getCurrTrack());
		assertTrue(Player.isPlaying());
	}

	@Test
	public void patchOverMain() throws Exception {
		allTracks();
		// The patch's TRACK2 replaces main's, but TRACK3 exists only in main and still plays from
		// there.
		Host.obb(PATCH_OBB, true, TRACK2, "patch: track two, stored");
		tap(1);
		assertEquals(Host.source("patch: track two, stored"), Host.lastPlayed());
		tap(2);
		assertEquals(Host.source("main: track three, stored"), Host.lastPlayed());
	}

	private void assertDialog() {
		// An unplayable track opens Dialog, leaves no current track (-1) and shows the play
		// button.
		assertEquals(Dialog.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(-1, Player.getCurrTrack());
		assertEquals(R.drawable.play_btn, background(a.findViewById(R.id.PlayBTN)));
	}

	@Test
	public void trackFoundNowhereOpensDialog() throws Exception {
		tap(1); // no expansion file
		assertDialog();
		Host.obb(MAIN_OBB, true, TRACK2, "main: track two, stored");
		// A deflated entry in the patch hides main's stored TRACK2, because a compressed entry
		// yields no descriptor. TRACK3 is in neither file.
		Host.obb(PATCH_OBB, false, TRACK2, "patch: track two, deflated");
		tap(1); // compressed
		assertDialog();
		tap(2); // missing
		assertDialog();
	}

	@Test
	public void playPause() {
		final NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		// Play with no current track starts track 0, and later presses alternate between pause and
		// play. Notification 1 exists while playing and is gone after a pause.
		click(R.id.PlayBTN);
		assertEquals(0, Player.getCurrTrack());
		assertTrue(Player.isPlaying());
		click(R.id.PlayBTN);
		assertFalse(Player.isPlaying());
		assertEquals(R.drawable.play_btn, background(a.findViewById(R.id.PlayBTN)));
		click(R.id.PlayBTN);
		assertTrue(Player.isPlaying());
		final Notification n = shadowOf(nm).getNotification(1);
		assertEquals(a.getString(R.string.notification_label), n.tickerText.toString());
		assertEquals(ChaptersActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		click(R.id.PlayBTN);
		assertNull(shadowOf(nm).getNotification(1));
	}

	@Test
	public void backAndForwardAtTheEnds() throws Exception {
		allTracks();
		click(R.id.NextBTN); // from no track
		assertEquals(0, Player.getCurrTrack());
		// Without repeat, Prev at track 0 stays there. With repeat on, Prev wraps to the last
		// track (2), and Next from 2 wraps back to 0.
		click(R.id.PrevBTN);
		assertEquals(0, Player.getCurrTrack());
		click(R.id.RepeatBTN);
		click(R.id.PrevBTN);
		assertEquals(2, Player.getCurrTrack());
		assertEquals(Host.source("main: track three, stored"), Host.lastPlayed());
		click(R.id.NextBTN);
		assertEquals(0, Player.getCurrTrack());
		click(R.id.RepeatBTN);
		// With repeat off again, Next goes from 0 to 1 to 2, a third Next stays at 2, and Prev
		// goes back to 1.
		click(R.id.NextBTN);
		click(R.id.NextBTN);
		assertEquals(2, Player.getCurrTrack());
		click(R.id.NextBTN);
		assertEquals(2, Player.getCurrTrack());
		click(R.id.PrevBTN);
		assertEquals(1, Player.getCurrTrack());
	}

	@Test
	public void randomMode() throws Exception {
		allTracks();
		click(R.id.RandomBTN);
		final Set<Integer> seen = new HashSet<Integer>();
		click(R.id.PlayBTN); // the first press
		seen.add(Player.getCurrTrack());
		// With 21 picks in random mode, alternating Next and Prev, all three tracks are expected
		// to come up.
		for (int i = 0; i < 20; i++) {
			click(i % 2 == 0 ? R.id.NextBTN : R.id.PrevBTN);
			seen.add(Player.getCurrTrack());
		}
		assertEquals(3, seen.size());
	}

	@Test
	public void toggles() {
		click(R.id.RandomBTN);
		click(R.id.RepeatBTN);
		assertTrue(Player.isRnd() && Player.isLooping());
		assertEquals(R.drawable.random_btn_p, background(a.findViewById(R.id.RandomBTN)));
		assertEquals(R.drawable.repeat_btn_p, background(a.findViewById(R.id.RepeatBTN)));
		click(R.id.RandomBTN);
		click(R.id.RepeatBTN);
		assertFalse(Player.isRnd() || Player.isLooping());
		assertEquals(R.drawable.random_btn, background(a.findViewById(R.id.RandomBTN)));
		assertEquals(R.drawable.repeat_btn, background(a.findViewById(R.id.RepeatBTN)));
	}

	@Test
	public void seekBar() throws Exception {
		final SeekBar bar = (SeekBar) a.findViewById(R.id.seekBar);
		tap(0);
		assertEquals("0:00", text(R.id.elapsed_time_TV));
		// 65500 ms shows as 1:05, counting whole seconds.
		assertEquals("1:05", text(R.id.total_time_TV));
		bar.setPressed(true);
		bar.setProgress(30000); // a drag seeks
		bar.setPressed(false);
		assertEquals("0:30", text(R.id.elapsed_time_TV));
		// Advancing the main looper clock by 9.5 s moves the shadow player's position from 30000
		// to 39500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9500));
		Thread.sleep(1500); // the poll thread moves the bar
		// The bar is read within 100 ms. The elapsed text only changes once Host.idle runs the
		// queued main-thread work.
		assertEquals(39500f, bar.getProgress(), 100);
		Host.idle();
		assertEquals("0:39", text(R.id.elapsed_time_TV));
		bar.setProgress(10000); // set, not dragged: no seek
		Thread.sleep(1500);
		// The poll thread puts the bar back to the player's 39500 ms, since the player never
		// seeked to 10000.
		assertEquals(39500f, bar.getProgress(), 100);
	}

	@Test
	public void trackEnd() throws Exception {
		allTracks();
		tap(1);
		// Just past LENGTH_MS the track completes. Without repeat, the next track (2) starts and
		// an android.intent.action.MAIN.update broadcast goes out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.LENGTH_MS + 1));
		assertEquals(2, Player.getCurrTrack());
		assertEquals(Host.source("main: track three, stored"), Host.lastPlayed());
		assertTrue(Player.isPlaying());
		assertEquals(R.drawable.lv_bg_p, background(lv.getChildAt(2)));
		assertTrue(shadowOf(a.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "android.intent.action.MAIN.update".equals(i.getAction())));
		// the last track ends: nothing plays, and the buttons say so
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.LENGTH_MS + 1));
		assertFalse(Player.isPlaying());
		assertEquals(R.drawable.play_btn, background(a.findViewById(R.id.PlayBTN)));
	}
}
