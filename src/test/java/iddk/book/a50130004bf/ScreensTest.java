/*
 * Robolectric tests of the info and player screens reached from the chapter list. Each click's
 * started intent is used to build the next activity by hand. The player test checks that play
 * state and modes show on PlayerActivity, while the paused chapter screen only catches up on
 * resume.
 */
package iddk.book.a50130004bf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private ActivityController<ChaptersActivity> chapters;

	@Before
	public void start() throws Exception {
		Host.start();
		chapters = Robolectric.buildActivity(ChaptersActivity.class).setup();
	}

	/** clicks view id on a, and returns the activity that this starts, if any */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.idle();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void infoScreen() {
		final Intent info = click(chapters.get(), R.id.i_BTN);
		final InfoActivity a = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
		final TextView about = (TextView) a.findViewById(R.id.about_book);
		// about_book holds HTML, and the view shows its rendered text.
		assertEquals(Html.fromHtml(a.getString(R.string.about_book)).toString(), about.getText().toString());
		assertTrue(about.getText().toString().startsWith("О книге"));
		assertTrue(about.getMovementMethod() instanceof ScrollingMovementMethod);
		assertEquals(PlayerActivity.class.getName(), click(a, R.id.small_logo_IV).getComponent().getClassName());
		click(a, R.id.BackBTN);
		assertTrue(a.isFinishing());
	}

	@Test
	public void playerScreen() {
		final Intent intent = click(chapters.get(), R.id.small_logo_IV);
		// Pausing chapters first matches leaving that screen, so its views are not refreshed while
		// PlayerActivity plays.
		chapters.pause();
		final ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		final PlayerActivity p = player.get();
		assertEquals(80, p.findViewById(R.id.footer).getLayoutParams().height);
		click(p, R.id.PlayBTN);
		assertEquals(0, Player.getCurrTrack());
		assertEquals("1:05", ((TextView) p.findViewById(R.id.total_time_TV)).getText());
		assertEquals(R.drawable.pause_btn, ChaptersActivityTest.background(p.findViewById(R.id.PlayBTN)));
		// The paused chapter screen still shows 0:00 until it resumes.
		assertEquals("0:00", ((TextView) chapters.get().findViewById(R.id.total_time_TV)).getText());
		click(p, R.id.RandomBTN);
		assertEquals(R.drawable.random_btn_p, ChaptersActivityTest.background(p.findViewById(R.id.RandomBTN)));
		click(p, R.id.RepeatBTN);
		assertEquals(R.drawable.repeat_btn_p, ChaptersActivityTest.background(p.findViewById(R.id.RepeatBTN)));
		click(p, R.id.back_BTN);
		assertTrue(p.isFinishing());
		// PlayerActivity is torn down before chapters resumes, as when returning with back.
		player.pause().stop().destroy();
		chapters.resume();
		assertEquals("1:05", ((TextView) chapters.get().findViewById(R.id.total_time_TV)).getText());
		// The seek bar's max is the track's length in ms.
		assertEquals(Host.LENGTH_MS, ((SeekBar) chapters.get().findViewById(R.id.seekBar)).getMax());
	}
}
