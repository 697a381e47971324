/*
 * Shows the book description, parsed from an HTML string resource, in a scrollable text view. Its
 * buttons either finish back to the previous screen or open the player.
 */
package iddk.book.a50130004bf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

public class InfoActivity extends Activity {
	/**
	 * Finishing returns to whichever activity opened this one, such as the chapter list.
	 */
	public void gotoChaptersActivity(View v) {
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_activity);
		final TextView tv = (TextView) findViewById(R.id.about_book);
		tv.setMovementMethod(new ScrollingMovementMethod()); // чтобы текст скролился
		tv.setText(Html.fromHtml(getString(R.string.about_book)));
	}
	public void small_logoClick(View v) {
		startActivity(new Intent().setClass(getApplicationContext(), PlayerActivity.class));
	}
}
