/*
 * Full-screen player controls that drive the same static Player as the chapter list, without a
 * track list of their own. Clicks call Player, refresh the play, random and repeat buttons, and
 * bind the shared seek bar and time labels to this screen. An update broadcast from Player,
 * received only while the screen is resumed, redraws them when a track starts or ends.
 */
package iddk.book.a50130004bf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class PlayerActivity extends Activity {
	private class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.intent.action.MAIN.update".equals(intent.getAction())) updateControlBtns();
		}
	}
	/**
	 * Registered in onResume and unregistered in onPause, so each registration is matched by one
	 * removal.
	 */
	private final Receiver BCR = new Receiver();
	private final IntentFilter IF = new IntentFilter("android.intent.action.MAIN.update");
	public void BackBtnClick(View v) {
		// Back and forward do not refresh buttons here: track changes refresh through the prepared
		// broadcast.
		Player.back();
	}
	/**
	 * Only closes this screen; playback continues because Player is static and not tied to the
	 * activity.
	 */
	public void close(View v) {
		finish();
	}
	public void ForwardBtnClick(View v) {
		Player.forward();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_activity);
		if (Functions.isPhone(this)) findViewById(R.id.footer).getLayoutParams().height = (int) (80 * getResources().getDisplayMetrics().density);
		else findViewById(R.id.footer).getLayoutParams().height = (int) (116 * getResources().getDisplayMetrics().density);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on resume picks up any track or mode change made while another screen owned
		// the controls.
		updateControlBtns();
		registerReceiver(BCR, IF);
	}
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(BCR);
	}
	/**
	 * The buttons are redrawn right after the call to show the state PlayPause left.
	 */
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
	/**
	 * update SeekBar, buttons onResume and after clicking on one of the control buttons
	 */
	private void updateControlBtns() {
		if (Player.isRnd()) findViewById(R.id.RandomBTN).setBackgroundResource(R.drawable.random_btn_p);
		else findViewById(R.id.RandomBTN).setBackgroundResource(R.drawable.random_btn);
		if (Player.isLooping()) findViewById(R.id.RepeatBTN).setBackgroundResource(R.drawable.repeat_btn_p);
		else findViewById(R.id.RepeatBTN).setBackgroundResource(R.drawable.repeat_btn);
		if (Player.isPlaying()) findViewById(R.id.PlayBTN).setBackgroundResource(R.drawable.pause_btn);
		else findViewById(R.id.PlayBTN).setBackgroundResource(R.drawable.play_btn);
		// Binding here moves Player's position updates from the chapter list to this screen's seek
		// bar and labels.
		Player.setSeekControls((SeekBar) findViewById(R.id.seekBar), (TextView) findViewById(R.id.elapsed_time_TV), (TextView) findViewById(R.id.total_time_TV));
	}
}
