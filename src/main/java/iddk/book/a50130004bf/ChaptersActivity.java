/*
 * Shows the book's chapter list and the control bar for the shared static Player. On creation it
 * sets Player up once with the application context, then builds the list from the playlist's JSON
 * entries. Each control button calls Player and then updateControlBtns, which redraws the toggles,
 * binds Player's seek bar and time labels to this screen and highlights the current chapter row.
 * While the screen is resumed, a receiver catches Player's update broadcast, sent when a track is
 * prepared or completes, so the screen follows playback it did not start itself.
 */
package iddk.book.a50130004bf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ChaptersActivity extends Activity implements AdapterView.OnItemClickListener {
	private final Receiver BCR = new Receiver();
	/**
	 * Matches only the custom update action that Player broadcasts. It is registered in onResume
	 * and unregistered in onPause, so no callback reaches a paused screen.
	 */
	private final IntentFilter IF = new IntentFilter("android.intent.action.MAIN.update");
	private ListView LV;
	private Button playBTN;
	private class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.intent.action.MAIN.update".equals(intent.getAction())) updateControlBtns();
		}
	}
	public void BackBtnClick(View v) {
		Player.back();
		updateControlBtns();
	}
	/**
	 * Each playlist string is parsed as JSON, and only its title and duration go into the row map.
	 * If any entry fails to parse, the loop stops there and the list keeps only the rows built
	 * before it.
	 */
	private void fillLV() {
		final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>(2);
		try {
			for (final String track : Player.getPlaylist()) {
				final HashMap<String, String> maplist = new HashMap<String, String>();
				maplist.put("title", new JSONObject(track).getString("title"));
				maplist.put("duration", new JSONObject(track).getString("duration"));
				list.add(maplist);
			}
		} catch (Exception e) {
			Log.d("ChaptersActivity - fillLV#", e.toString());
		}
		final String[] from = new String[] {"title", "duration"};
		LV = (ListView) findViewById(R.id.chapters_lV);
		// The keys in from map, in order, to the title and duration views of each row layout.
		final MySimpleAdapter adapter = new MySimpleAdapter(getApplicationContext(), list, R.layout.lv_item, from, new int[] {R.id.title, R.id.duration});
		LV.setAdapter(adapter);
		LV.setOnItemClickListener(this);
	}
	public void ForwardBtnClick(View v) {
		Player.forward();
		updateControlBtns();
	}
	public void gotoInfoScreen(View v) {
		startActivity(new Intent().setClass(getApplicationContext(), InfoActivity.class));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chapters_activity);
		// Footer height is given in dp and scaled to pixels by screen density; for example, 80 at
		// density 2.0 gives 160 pixels.
		if (Functions.isPhone(this)) findViewById(R.id.footer).getLayoutParams().height = (int) (80 * getResources().getDisplayMetrics().density);
		else findViewById(R.id.footer).getLayoutParams().height = (int) (116 * getResources().getDisplayMetrics().density);
		// Player keeps its state in static fields, so it is set up only while its playlist is
		// still null. The application context lets it outlive this activity.
		if (Player.isNotInit()) Player.init(getApplicationContext());
		playBTN = (Button) findViewById(R.id.PlayBTN);
		((TextViewPlus) findViewById(R.id.name_of_the_author_TVP)).setSize();
		fillLV();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The row position is used as the playlist index, which holds because rows are added in
		// playlist order.
		Player.play(position);
		updateControlBtns();
		updateLV();
	}
	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(BCR, IF);
		updateControlBtns();
	}
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(BCR);
	}
	public void PlayBtnClick(View v) {
		Player.PlayPause();
		updateControlBtns();
	}
	public void RandomBtnClick(View v) {
		Player.setRnd(!Player.isRnd());
		updateControlBtns();
	}
	public void RepeatBtnClick(View v) {
		Player.setLoop(!Player.isLooping());
		updateControlBtns();
	}
	public void small_logoClick(View v) {
		startActivity(new Intent().setClass(getApplicationContext(), PlayerActivity.class));
	}
	private void updateLV() {
		View v;
		for (int i = 0; i < LV.getChildCount(); i++) {
			v = LV.getChildAt(i);
			v.setBackgroundResource(R.drawable.lv_bg);
			((TextView) v.findViewById(R.id.title)).setTextColor(Color.argb(255, 0, 45, 88));
			((TextView) v.findViewById(R.id.duration)).setTextColor(Color.argb(255, 0, 45, 88));
		}
		// Child views exist only for visible rows, so the playlist index is shifted by the first
		// visible position. When the current track is off screen or is -1, the index falls outside
		// the children and getChildAt gives null.
		v = LV.getChildAt(Player.getCurrTrack() - LV.getFirstVisiblePosition());
		if (v != null) {
			v.setBackgroundResource(R.drawable.lv_bg_p);
			((TextView) v.findViewById(R.id.title)).setTextColor(Color.argb(255, 239, 239, 239));
			((TextView) v.findViewById(R.id.duration)).setTextColor(Color.argb(255, 239, 239, 239));
		}
	}
	/**
	 * update SeekBar, buttons onResume and after clicking on one of the control buttons
	 */
	private void updateControlBtns() {
		if (Player.isRnd()) findViewById(R.id.RandomBTN).setBackgroundResource(R.drawable.random_btn_p);
		else findViewById(R.id.RandomBTN).setBackgroundResource(R.drawable.random_btn);
		if (Player.isLooping()) findViewById(R.id.RepeatBTN).setBackgroundResource(R.drawable.repeat_btn_p);
		else findViewById(R.id.RepeatBTN).setBackgroundResource(R.drawable.repeat_btn);
		if (Player.isPlaying()) playBTN.setBackgroundResource(R.drawable.pause_btn);
		else playBTN.setBackgroundResource(R.drawable.play_btn);
		// Player holds one seek bar and one pair of time labels at a time, so whichever screen
		// refreshed last receives the position updates.
		Player.setSeekControls((SeekBar) findViewById(R.id.seekBar), (TextView) findViewById(R.id.elapsed_time_TV), (TextView) findViewById(R.id.total_time_TV));
		updateLV();
	}
}
