/*
 * Checks the tags that MyLog's helpers write. Each tag begins with the calling class and method as
 * "class - method#", and print appends its given prefix. d0 also logs its argument as the message.
 */
package iddk.book.a50130004bf;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyLogTest {
	private static ShadowLog.LogItem last() {
		final List<ShadowLog.LogItem> all = ShadowLog.getLogs();
		return all.get(all.size() - 1);
	}

	@Test
	public void tagNamesTheCaller() {
		MyLog.d0("message");
		assertEquals("iddk.book.a50130004bf.MyLogTest - tagNamesTheCaller#!!!!!!!#d0", last().tag);
		assertEquals("message", last().msg);
		MyLog.d1();
		assertEquals("iddk.book.a50130004bf.MyLogTest - tagNamesTheCaller#!!!!!!!d1", last().tag);
		MyLog.print("Dialog - onCreate#", "e");
		assertEquals("iddk.book.a50130004bf.MyLogTest - tagNamesTheCaller#Dialog - onCreate#", last().tag);
	}
}
