/*
 * Test support shared by the Robolectric tests. It resets Player's static state, gives every media
 * data source a fixed length while recording the sources in order, and writes expansion zips into
 * the obb folder. Sources compare by content: a descriptor-backed source becomes the first 16
 * bytes at its offset, and source builds the same key from a string. That lets lastPlayed be
 * matched against what a test wrote with obb.
 */
package iddk.book.a50130004bf;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What a phone gives and Robolectric leaves to the tests: media info for every data source (a data source
 * is named by the first 16 bytes that its descriptor points at), and the expansion files in the obb folder.
 */
final class Host {
	/**
	 * 65500 ms shows as 1:05 and is the seek bar's max.
	 */
	static final int LENGTH_MS = 65500;
	/** the data sources that the player was handed, in order */
	static final List<DataSource> played = new ArrayList<DataSource>();

	/** media info for every source; Player's state back to "no track", modes off; an empty obb folder */
	static void start() throws Exception {
		played.clear();
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			final ByteBuffer b = ByteBuffer.allocate(16);
			try {
				// Reading at an absolute offset leaves the channel position alone. Fewer than 16
				// bytes available give a shorter key.
				new FileInputStream(fd).getChannel().read(b, offset);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			return new String(b.array(), 0, b.position(), StandardCharsets.ISO_8859_1);
		});
		// This is called for each data source the player is handed. Each source lasts LENGTH_MS,
		// prepares with no delay, and none is refused.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo(LENGTH_MS, 0);
		});
		// Player's statics outlive a test, but each test has a new application: Player gets this one, as a
		// phone's process keeps one, and is back as at the app's start: no track, nothing playing
		Player.setSeekChangerThreadPause(true);
		// Reflection sets Player's private statics. Renaming ctx, currTrack or mPlayer makes every
		// test fail here with NoSuchFieldException.
		playerField("ctx").set(null, RuntimeEnvironment.getApplication());
		playerField("currTrack").setInt(null, -1);
		((MediaPlayer) playerField("mPlayer").get(null)).reset();
		Player.setRnd(false);
		Player.setLoop(false);
		// the phone's storage, which holds the obb folder; it outlives a test too
		if (RuntimeEnvironment.getApplication().getObbDir() == null) ShadowEnvironment.addExternalDir("sdcard");
		// Emptying the folder means expansion files exist only for the test that writes them.
		for (File f : RuntimeEnvironment.getApplication().getObbDir().listFiles()) f.delete();
	}

	private static Field playerField(String name) throws NoSuchFieldException {
		final Field f = Player.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** writes obbDir/name holding entries {name, content}, stored or deflated */
	static void obb(String name, boolean stored, String... entries) throws IOException {
		try (ZipArchiveOutputStream zip = new ZipArchiveOutputStream(new File(RuntimeEnvironment.getApplication().getObbDir(), name))) {
			// Entries come as name and content pairs. An odd count throws
			// ArrayIndexOutOfBoundsException because the last name has no content.
			for (int i = 0; i < entries.length; i += 2) {
				final ZipArchiveEntry e = new ZipArchiveEntry(entries[i]);
				// Only stored entries give a descriptor in ZipResourceFile; deflated ones read as
				// missing.
				e.setMethod(stored ? ZipEntry.STORED : ZipEntry.DEFLATED);
				zip.putArchiveEntry(e);
				zip.write(entries[i + 1].getBytes(StandardCharsets.ISO_8859_1));
				zip.closeArchiveEntry();
			}
		}
	}

	/** the data source of these bytes, as the player would be handed it */
	static DataSource source(String content) {
		// For "main: track two, stored" the key is "main: track two,". Content shorter than 16
		// chars throws StringIndexOutOfBoundsException.
		return DataSource.toDataSource(content.substring(0, 16));
	}

	static DataSource lastPlayed() {
		// This throws IndexOutOfBoundsException if nothing has been played since start.
		return played.get(played.size() - 1);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Host() {
	}
}
