/*
 * Stand-in for Google's expansion zip library (not served by any registry): reads the expansion zips with
 * commons-compress and hands out descriptors over their stored (uncompressed) entries, which a MediaPlayer
 * can play in place.
 */
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

public class ZipResourceFile {
	/** where a stored entry's bytes lie */
	private static final class Entry {
		final File file;
		final long offset, length;

		Entry(File file, long offset, long length) {
			this.file = file;
			this.offset = offset;
			this.length = length;
		}
	}

	/** entry name - its bytes; null for a compressed entry */
	private final HashMap<String, Entry> entries = new HashMap<String, Entry>();

	/** adds the entries of zip file f, if it exists, over those added before */
	void addPatchFile(final File f) throws IOException {
		if (!f.exists()) return;
		try (ZipFile zip = ZipFile.builder().setFile(f).get()) {
			for (final Enumeration<ZipArchiveEntry> en = zip.getEntries(); en.hasMoreElements();) {
				final ZipArchiveEntry e = en.nextElement();
				entries.put(e.getName(), e.getMethod() == ZipArchiveEntry.STORED ? new Entry(f, e.getDataOffset(), e.getSize()) : null);
			}
		}
	}

	/**
	 * @return a descriptor over the stored entry's bytes, or null for a missing or compressed entry
	 */
	public AssetFileDescriptor getAssetFileDescriptor(final String assetPath) throws IOException {
		final Entry e = entries.get(assetPath);
		if (e == null) return null;
		return new AssetFileDescriptor(ParcelFileDescriptor.open(e.file, ParcelFileDescriptor.MODE_READ_ONLY), e.offset, e.length);
	}
}
