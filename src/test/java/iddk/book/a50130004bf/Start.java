/*
 * Launches the app the way a phone's launcher does and prints what the chapter screen shows: the
 * author header, each laid-out row's title and duration, and elapsed over total time. Nothing is
 * asserted, so the test fails only if the launch or a view lookup throws.
 */
package iddk.book.a50130004bf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: Robolectric, as a phone would, starts the manifest's launcher activity; this prints what
 * the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage gives null when the manifest has no launcher activity, which
		// would make the next line throw.
		final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		final Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		final Activity a = Robolectric.buildActivity(launcher, launch).setup().get();
		// Idling runs the posted main-thread work before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(((TextView) a.findViewById(R.id.name_of_the_author_TVP)).getText());
		final ListView lv = (ListView) a.findViewById(R.id.chapters_lV);
		// Only rows the ListView has laid out as children are printed.
		for (int i = 0; i < lv.getChildCount(); i++) {
			final View row = lv.getChildAt(i);
			System.out.println(((TextView) row.findViewById(R.id.title)).getText() + "  " + ((TextView) row.findViewById(R.id.duration)).getText());
		}
		System.out.println(((TextView) a.findViewById(R.id.elapsed_time_TV)).getText() + " / " + ((TextView) a.findViewById(R.id.total_time_TV)).getText());
	}
}
