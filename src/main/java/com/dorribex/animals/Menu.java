/*
 * Full-screen main menu screen. onCreate loads the menu layout, builds the ma object and has init
 * wire six buttons to this activity as their single click listener. onClick picks an action from
 * the clicked view's id: the three level buttons start AnimalsActivity with an int extra "level"
 * of 1, 2 or 3, and prefs and about open their own screens. The exit button and the back key both
 * call showCachedAd on ma before the activity closes.
 */
package com.dorribex.animals;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ixrora.kheqrgyfdl139195.AdListener;
import com.ixrora.kheqrgyfdl139195.MA;

public class Menu extends Activity implements View.OnClickListener {

	/**
	 * The views of this Menu's own layout, set in init().
	 */
	Button levelOne, levelTwo, levelThree, prefs, about, exit;
	private MA ma;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView adds content, otherwise
		// Android throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.menu);
		if (ma == null) {
			ma = new MA(this, null, false);
		}

		// Must follow setContentView, because findViewById searches only the inflated layout and
		// would return null before it, making the setOnClickListener calls throw.
		init();

		// While this screen is in front, the hardware volume keys change the music stream instead
		// of the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	private void init() {
		levelOne = findViewById(R.id.bLevelOne);
		levelTwo = findViewById(R.id.bLevelTwo);
		levelThree = findViewById(R.id.bLevelThree);
		prefs = findViewById(R.id.bPrefs);
		about = findViewById(R.id.bAbout);
		exit = findViewById(R.id.bExit);

		levelOne.setOnClickListener(this);
		levelTwo.setOnClickListener(this);
		levelThree.setOnClickListener(this);
		prefs.setOnClickListener(this);
		about.setOnClickListener(this);
		exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.bLevelOne:
			try {
				// The three level cases differ only in this number: tapping bLevelTwo, for
				// example, sends the extra "level" with the value 2.
				Bundle level = new Bundle();
				level.putInt("level", 1);
				@SuppressWarnings("rawtypes")
				Class ourClass = Class
						.forName("com.dorribex.animals.AnimalsActivity");
				Intent ourIntent = new Intent(Menu.this, ourClass);
				ourIntent.putExtras(level);
				startActivity(ourIntent);
			} catch (ClassNotFoundException e) {

				e.printStackTrace();
			}
			break;

		case R.id.bLevelTwo:
			try {
				Bundle level = new Bundle();
				level.putInt("level", 2);
				@SuppressWarnings("rawtypes")
				Class ourClass = Class
						.forName("com.dorribex.animals.AnimalsActivity");
				Intent ourIntent = new Intent(Menu.this, ourClass);
				ourIntent.putExtras(level);
				startActivity(ourIntent);
			} catch (ClassNotFoundException e) {

				e.printStackTrace();
			}
			break;

		case R.id.bLevelThree:
			try {
				Bundle level = new Bundle();
				level.putInt("level", 3);
				@SuppressWarnings("rawtypes")
				Class ourClass = Class
						.forName("com.dorribex.animals.AnimalsActivity");
				Intent ourIntent = new Intent(Menu.this, ourClass);
				ourIntent.putExtras(level);
				startActivity(ourIntent);
			} catch (ClassNotFoundException e) {

				e.printStackTrace();
			}
			break;

		case R.id.bPrefs:
			// This intent names no class and is matched by action string, so it only starts an
			// activity that declares this action in its intent filter.
			Intent prefsIntent = new Intent("com.dorribex.animals.PREFS");
			startActivity(prefsIntent);
			break;

		case R.id.bAbout:
			try {
				@SuppressWarnings("rawtypes")
				Class ourClass = Class.forName("com.dorribex.animals.About");
				Intent ourIntent = new Intent(Menu.this, ourClass);
				startActivity(ourIntent);
			} catch (ClassNotFoundException e) {

				e.printStackTrace();
			}
			break;

		case R.id.bExit:
			try {
				// Any exception from this call is printed and swallowed, so finish() below still
				// runs.
				ma.showCachedAd(Menu.this, AdListener.AdType.smartwall);
			} catch (Exception e) {

				e.printStackTrace();
			}
			finish();
			break;
		}

	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onBackPressed() {
		try {
			// As with the exit button, a failure here is only logged, and the default back
			// handling still runs afterwards.
			ma.showCachedAd(Menu.this, AdListener.AdType.smartwall);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onBackPressed();

	}

}
