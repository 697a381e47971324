/*
 * Two stateless Context helpers: whether the screen's size class is below large, and this
 * package's manifest versionCode, which throws NameNotFoundException if the package cannot be
 * looked up.
 */
package iddk.book.a50130004bf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

final class Functions {
	/**
	 * @return true on a screen smaller than large (a phone), false on a tablet
	 */
	static boolean isPhone(final Context c) {
		// Only the size bits are compared, so SMALL, NORMAL and an undefined size (0) count as a
		// phone, while LARGE and XLARGE do not.
		return (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * @return the manifest's versionCode, which names the expansion files
	 */
	static int getVersionCode(final Context c) throws PackageManager.NameNotFoundException {
		return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
	}

	private Functions() {
	}
}
