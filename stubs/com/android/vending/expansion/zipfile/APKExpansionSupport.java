/*
 * Stand-in for Google's expansion zip library (not served by any registry): opens the app's main and patch
 * expansion files (main.VERSION.PACKAGE.obb, patch.VERSION.PACKAGE.obb in Context.getObbDir()) as one zip.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {
	/**
	 * @return the entries of the main file, the patch file's over them; files that are missing are skipped
	 */
	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
		final ZipResourceFile zf = new ZipResourceFile();
		// Version 0 still names a file here, whereas Google's library skips a main or patch
		// version of 0.
		zf.addPatchFile(new File(ctx.getObbDir(), "main." + mainVersion + "." + ctx.getPackageName() + ".obb"));
		zf.addPatchFile(new File(ctx.getObbDir(), "patch." + patchVersion + "." + ctx.getPackageName() + ".obb"));
		return zf;
	}
}
