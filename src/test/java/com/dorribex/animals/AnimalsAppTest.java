/*
 * Exercises the app end to end under Robolectric, starting each path from the package's launch
 * intent the way a home screen would. The helpers chain together: menu() resolves the launch
 * intent, tap() clicks a view and reads the intent that the click recorded, start() resolves that
 * intent through the package manager and sets the activity up with window focus, and level()
 * combines them to reach a level's animal screen. Sounds are observed through a media info
 * provider that logs every data source and reports a 500 ms duration for each. Timers are driven
 * by idling the main looper. Tests that change the default locale restore it in a finally block,
 * because Locale.setDefault affects the whole process.
 */
package com.dorribex.animals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.util.DataSource;

/** Drives the app as a user does: from the launcher's menu, through the intents it sends. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnimalsAppTest.RealViewAnimator.class)
public class AnimalsAppTest {

	/**
	 * Robolectric's own ViewAnimator shadow counts the shown child apart from the field that
	 * ImageSwitcher reads, so every picture lands in a hidden child; this lets the real code run.
	 */
	@Implements(ViewAnimator.class)
	public static class RealViewAnimator extends ShadowViewGroup {
	}

	/**
	 * Index level-1 gives the menu button for that level, and level() relies on this order.
	 */
	private static final int[] LEVEL_BUTTONS = {R.id.bLevelOne, R.id.bLevelTwo, R.id.bLevelThree};
	/**
	 * The first animal each level shows in English, indexed the same way as LEVEL_BUTTONS.
	 */
	private static final String[] FIRST_NAMES = {"Cow", "Crocodile", "Dolphin"};

	/** Starts the activity that the package manager resolves for the intent, as the system does. */
	private static Activity start(Intent intent) throws Exception {
		// resolveActivity gives null when no activity matches, so an intent the manifest doesn't
		// declare fails here with a NullPointerException instead of starting some other class.
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name;
		// setup() runs the create-to-resume lifecycle, and the extra window-focus change lets
		// focus-driven behaviour run, which the arrow test checks.
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
				.setup().windowFocusChanged(true).get();
	}

	private static Activity menu() throws Exception {
		// getLaunchIntentForPackage builds the launcher intent from the manifest, so this reaches
		// whichever activity the manifest marks as the launcher.
		return start(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dorribex.animals"));
	}

	/** Taps a view and returns the intent of the activity that the tap started. */
	private static Intent tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// getNextStartedActivity removes the recorded intent and gives null if the tap started
		// nothing, so each tap's intent can be read only once.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static Activity level(int level) throws Exception {
		// Level 1 maps to LEVEL_BUTTONS[0]; a level outside 1..3 throws
		// ArrayIndexOutOfBoundsException.
		return start(tap(menu(), LEVEL_BUTTONS[level - 1]));
	}

	private static String name(Activity animals) {
		return ((TextView) animals.findViewById(R.id.tvAnimalName)).getText().toString();
	}

	private static int picture(Activity animals) {
		// The ImageSwitcher holds two ImageViews and getCurrentView is the displayed one; this
		// depends on RealViewAnimator replacing the default shadow.
		ImageView shown = (ImageView) ((ImageSwitcher) animals.findViewById(R.id.imAnimal)).getCurrentView();
		// Pictures are compared by the drawable resource they were created from, not by pixels.
		return shadowOf(shown.getDrawable()).getCreatedFromResId();
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void idle(long millis) {
		// Moves the looper clock forward and runs every message due within the span, which is how
		// sound and arrow timers get to fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void launcherOpensMenuWithSixButtons() throws Exception {
		Activity menu = menu();
		assertTrue(menu instanceof Menu);
		int[] buttons = {R.id.bLevelOne, R.id.bLevelTwo, R.id.bLevelThree, R.id.bPrefs, R.id.bAbout, R.id.bExit};
		String[] words = {"Level 1", "Level 2", "Level 3", "Settings", "About", "Exit"};
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(words[i], ((TextView) menu.findViewById(buttons[i])).getText().toString());
			assertTrue(shown(menu, buttons[i]));
		}
	}

	@Test
	public void levelButtonsOpenTheirLevelsFirstAnimal() throws Exception {
		int[] pictures = {R.drawable.cow, R.drawable.crocodile, R.drawable.dolphin};
		for (int level = 1; level <= 3; level++) {
			Intent intent = tap(menu(), LEVEL_BUTTONS[level - 1]);
			// The default of 0 makes a missing "level" extra fail instead of matching a real
			// level.
			assertEquals(level, intent.getIntExtra("level", 0));
			Activity animals = start(intent);
			assertTrue(animals instanceof AnimalsActivity);
			assertEquals(FIRST_NAMES[level - 1], name(animals));
			assertEquals(pictures[level - 1], picture(animals));
		}
	}

	@Test
	public void nextAndPrevStopAtEachLevelsBounds() throws Exception {
		// Animals per level; from the first animal, length-1 Next taps reach the last one, for
		// example 9 taps through level 1's 10 animals.
		int[] lengths = {10, 20, 30};
		String[] last = {"Honeybee", "Pigeon", "Donkey"};
		// The shadow of the system vibrator; after each walk its last vibration must have lasted
		// 50 ms.
		ShadowVibrator vibrator = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class));
		for (int level = 1; level <= 3; level++) {
			Activity animals = level(level);
			assertFalse(shown(animals, R.id.bPrev));
			walk(animals, R.id.bNext, lengths[level - 1] - 1);
			assertEquals(last[level - 1], name(animals));
			assertEquals(50, vibrator.getMilliseconds());
			// Clears the shadow's recorded vibration between walks, so one walk's assertion can't
			// pass on the previous walk's value.
			ShadowVibrator.reset();
			walk(animals, R.id.bPrev, lengths[level - 1] - 1);
			assertEquals(FIRST_NAMES[level - 1], name(animals));
			assertEquals(50, vibrator.getMilliseconds());
			ShadowVibrator.reset();
		}
	}

	/** Taps the button the given number of times, each while it shows; then it is hidden. */
	private static void walk(Activity animals, int button, int taps) {
		for (int i = 0; i < taps; i++) {
			assertTrue(shown(animals, button));
			animals.findViewById(button).performClick();
		}
		// After the final tap the button must be hidden, so one tap too few fails here and one tap
		// too many fails the visibility check inside the loop.
		assertFalse(shown(animals, button));
	}

	@Test
	public void swipeOnThePictureMovesThroughTheLevel() throws Exception {
		Activity animals = level(1);
		View picture = animals.findViewById(R.id.imAnimal);
		// A drag to the right of 300 px moves from Cow to Horse, and the reverse drag moves back.
		swipe(picture, 20, 320);
		assertEquals("Horse", name(animals));
		assertEquals(R.drawable.horse, picture(animals));
		swipe(picture, 320, 20);
		assertEquals("Cow", name(animals));
	}

	private static void swipe(View view, float fromX, float toX) {
		// All three events share one down time, so the view treats them as a single gesture
		// lasting 100 ms, with the move halfway across.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	/** Records each sound the app asks for; every sound lasts half a second. */
	private static List<DataSource> recordSounds() {
		List<DataSource> asked = new ArrayList<>();
		// Robolectric asks the provider about each data source a MediaPlayer is given, so the list
		// keeps the requests in order; MediaInfo(500, 0) means a 500 ms sound with no preparation
		// delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			asked.add(source);
			return new ShadowMediaPlayer.MediaInfo(500, 0);
		});
		return asked;
	}

	private static DataSource sound(int raw) {
		// The test expects the app to pass raw sounds as android.resource URIs of this form.
		return DataSource.toDataSource("android.resource://com.dorribex.animals/" + raw);
	}

	@Test
	public void tapOnPictureOrPlayPlaysTheNameThenTheAnimalsSound() throws Exception {
		List<DataSource> asked = recordSounds();
		Activity animals = level(1);
		animals.findViewById(R.id.imAnimal).performClick();
		assertEquals(sound(R.raw.coweng), asked.get(0));
		// By 600 ms the 500 ms name sound is over, yet Play stays hidden because the animal's
		// sound comes next.
		idle(600);
		assertFalse(shown(animals, R.id.bPlay));
		idle(500);
		// At 1100 ms both sounds have been requested in order, name first; Play is back by 1700
		// ms, after the second sound ends.
		assertEquals(Arrays.asList(sound(R.raw.coweng), sound(R.raw.cow)), asked);
		assertFalse(shown(animals, R.id.bPlay));
		idle(600);
		assertTrue(shown(animals, R.id.bPlay));

		// Clearing the list means only the Play button's requests on the next animal are counted.
		asked.clear();
		animals.findViewById(R.id.bNext).performClick();
		animals.findViewById(R.id.bPlay).performClick();
		idle(1100);
		assertEquals(Arrays.asList(sound(R.raw.horseeng), sound(R.raw.horse)), asked);
	}

	@Test
	@SuppressWarnings("deprecation")
	public void languageChosenInSettingsNamesSpeaksAndAsks() throws Exception {
		Intent settings = tap(menu(), R.id.bPrefs);
		assertEquals("com.dorribex.animals.PREFS", settings.getAction());
		// The cast checks that the PREFS action resolves to the Prefs activity; findPreference is
		// deprecated, hence the suppression.
		ListPreference langs = (ListPreference) ((Prefs) start(settings)).findPreference("langlist");
		assertEquals("[English, Hebrew, Russian]", Arrays.toString(langs.getEntries()));
		assertEquals("[1, 2, 3]", Arrays.toString(langs.getEntryValues()));
		// setValue stores "2" under "langlist" in the default shared preferences, and the next
		// level reads it from there; the values 1, 2 and 3 pair with English, Hebrew and Russian.
		langs.setValue("2");
		List<DataSource> asked = recordSounds();
		Activity animals = level(1);
		assertEquals("פרה גועה", name(animals));
		animals.findViewById(R.id.bPlay).performClick();
		assertEquals(sound(R.raw.cowheb), asked.get(0));
		// The back confirmation must be in the chosen language too.
		animals.onBackPressed();
		assertEquals("האם אתה בטוח?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void deviceLanguageDecidesUntilALanguageIsStored() throws Exception {
		Locale device = Locale.getDefault();
		try {
			// Pairs of device language and the expected name of the first animal; French has no
			// translation, so it falls back to English.
			String[][] cases = {{"he", "פרה גועה"}, {"ru", "Корова"}, {"fr", "Cow"}};
			for (String[] c : cases) {
				Locale.setDefault(new Locale(c[0]));
				assertEquals(c[1], name(level(1)));
			}
			Locale.setDefault(new Locale("ru"));
			// Once "1" is stored, English wins over the Russian device locale.
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString("langlist", "1").commit();
			assertEquals("Cow", name(level(1)));
		} finally {
			Locale.setDefault(device);
		}
	}

	@Test
	public void homeOpensTheMenuThroughItsActionAndTheLevelStaysForTheReturn() throws Exception {
		// A controller is kept instead of using start() so this same instance can be taken through
		// stop and restart.
		ActivityController<AnimalsActivity> animals = Robolectric
				.buildActivity(AnimalsActivity.class, tap(menu(), R.id.bLevelTwo)).setup();
		Intent home = tap(animals.get(), R.id.bHome);
		assertEquals("com.dorribex.animals.MENU", home.getAction());
		assertTrue(start(home) instanceof Menu);
		// The same instance comes back from the menu, so the level 2 position and its Next button
		// must still be there after restart and resume.
		animals.pause().stop().restart().start().resume();
		assertEquals("Crocodile", name(animals.get()));
		assertTrue(shown(animals.get(), R.id.bNext));
	}

	@Test
	public void backAsksFirstThenYesLeavesAndNoStays() throws Exception {
		Activity animals = level(1);
		animals.onBackPressed();
		AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Are you sure?", shadowOf(question).getMessage().toString());
		// A dialog button's click posts the dismissal to the main looper, so the looper is idled
		// before isShowing is checked.
		question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(question.isShowing());
		assertFalse(animals.isFinishing());
		animals.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(animals.isFinishing());
	}

	@Test
	public void aboutOpensTheAboutScreen() throws Exception {
		Activity about = start(tap(menu(), R.id.bAbout));
		assertTrue(about instanceof About);
		// The first child of android.R.id.content is the inflated layout, and its first child must
		// be a TextView with the app's name.
		ViewGroup shown = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Animals", ((TextView) shown.getChildAt(0)).getText().toString());
	}

	@Test
	public void exitAndBackCloseTheMenu() throws Exception {
		Activity menu = menu();
		menu.findViewById(R.id.bExit).performClick();
		assertTrue(menu.isFinishing());
		menu = menu();
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void arrowShowsOnFocusAndOnEachMoveThenHides() throws Exception {
		Activity animals = level(1);
		// The arrow is visible right after setup with focus and hidden again within 1000 ms, and
		// the same happens after each move.
		assertTrue(shown(animals, R.id.bAnimArrow));
		idle(1000);
		assertFalse(shown(animals, R.id.bAnimArrow));
		animals.findViewById(R.id.bNext).performClick();
		assertTrue(shown(animals, R.id.bAnimArrow));
		idle(1000);
		assertFalse(shown(animals, R.id.bAnimArrow));
	}
}
