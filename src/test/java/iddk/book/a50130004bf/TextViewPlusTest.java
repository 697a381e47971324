/*
 * Checks TextViewPlus on the author header under xhdpi: its flg tag, its custom typeface, and how
 * setSize shrinks the text as it gets longer, while resetSize restores 24sp.
 */
package iddk.book.a50130004bf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi") // scaledDensity 2: the author's 24sp are 48px
public class TextViewPlusTest {
	@Test
	public void headerFontAndSize() throws Exception {
		Host.start();
		final TextViewPlus author = (TextViewPlus) Robolectric.buildActivity(ChaptersActivity.class).setup().get()
				.findViewById(R.id.name_of_the_author_TVP);
		assertEquals("flg", author.getTag());
		assertNotEquals(Typeface.DEFAULT, author.getTypeface());
		assertEquals(42f, author.getTextSize(), 0); // (48 - 15 chars / 3) / 2 = 21sp
		author.setText("123456789012345678901234567890");
		author.setSize();
		// With 30 chars: (48 - 10) / 2 = 19sp.
		assertEquals(38f, author.getTextSize(), 0); // 19sp
		author.setText(new String(new char[200]).replace('\0', 'a'));
		author.setSize();
		// With 200 chars: 48 - 66 falls below zero, so the 8sp floor (16px) applies.
		assertEquals(16f, author.getTextSize(), 0); // not below 8sp
		author.resetSize();
		assertEquals(48f, author.getTextSize(), 0);
	}
}
