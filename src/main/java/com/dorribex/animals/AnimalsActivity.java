/*
 * Runs an animal picture book for children. Each screen shows one animal's picture and name. A tap
 * plays the spoken name in the chosen language, and the animal's own sound follows a second later.
 * The level comes from the launching intent and holds 10, 20 or 30 animals. The 1-based position
 * currentState indexes parallel image, name and sound arrays at currentState-1. Buttons and
 * horizontal swipes call back() and next(), which move the position, refresh the picture, name and
 * arrow animation, and update which navigation buttons show. The language is read from the saved
 * preference, or else from the device locale, every time it is needed.
 */
package com.dorribex.animals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.Locale;

/**
 * Serves as its own click listener, its ImageSwitcher's view factory, and the completion and
 * prepared listener for the delayed animal-sound players.
 */
public class AnimalsActivity extends Activity implements View.OnClickListener,ViewSwitcher.ViewFactory,MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener{

	private ImageSwitcher imageSwitcher;
	private Button bPrev;
	private Button bNext;
	private Button bPlay;
	private Button bHome;
	/**
	 * The 1-based position of the shown animal within the level; it runs from 1 up to that level's
	 * array length (10, 20 or 30).
	 */
	private int currentState;
	/**
	 * Taken from the "level" intent extra; any value other than 1 or 2 selects the level-three
	 * arrays when images, names and sounds are chosen.
	 */
	private int currentLevel;
	/**
	 * Plays the spoken name; playSound replaces it on each call, and its own completion listener
	 * releases it.
	 */
	private MediaPlayer mp;
	/**
	 * Plays the animal's own sound; it is created in playSound but started only by the delayed
	 * runnable.
	 */
	private MediaPlayer mpAnim;
	private TextView animalNamesTv;
	private LinearLayout lineLayoutTop;
	private LinearLayout lineLayoutBottom;
	private Vibrator vibrate;
	private GestureDetector gestureDetector;
    private View.OnTouchListener gestureListener;
    private ImageView animatedArrow;
    /**
     * Swipe limits in pixels: a fling must travel more than 120 horizontally and drift no more
     * than 250 vertically.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    /**
     * The minimum horizontal fling speed, in pixels per second, as GestureDetector reports it.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/**
	 * Every level's image, name and sound arrays are parallel: entry i is the same animal in each
	 * array. For example, position 4 in level one is index 3 everywhere, which is the cat.
	 * Reordering one array without the others mismatches pictures, names and sounds.
	 */
	private Integer[] imageIDLevelOne = {
			R.drawable.cow,R.drawable.horse,R.drawable.elephant
			,R.drawable.cat,R.drawable.dog,R.drawable.bear
			,R.drawable.lion,R.drawable.fish,R.drawable.frog
			,R.drawable.honeybee

	};
	/**
	 * Twenty entries, matching the upper bound of 20 that next() and updateContentView use for
	 * level two.
	 */
	private Integer[] imageIDLevelTwo = {
			R.drawable.crocodile,R.drawable.penguin,R.drawable.cow
			,R.drawable.owl,R.drawable.horse,R.drawable.squirrel
			,R.drawable.elephant,R.drawable.goose,R.drawable.cat
			,R.drawable.chicken,R.drawable.dog,R.drawable.bear
			,R.drawable.lion,R.drawable.fish,R.drawable.sheep
			,R.drawable.wolf,R.drawable.frog,R.drawable.monkseal
			,R.drawable.honeybee,R.drawable.pigeon
	};
	/**
	 * Thirty entries, matching the bound of 30 for level three.
	 */
	private Integer[] imageIDLevelThree = {
			R.drawable.dolphin,R.drawable.wolf,R.drawable.crocodile
			,R.drawable.cat,R.drawable.cricket,R.drawable.parrot
			,R.drawable.owl,R.drawable.squirrel,R.drawable.elephant
			,R.drawable.goose,R.drawable.chicken,R.drawable.snake
			,R.drawable.bear,R.drawable.lion,R.drawable.monkey
			,R.drawable.pig,R.drawable.sheep,R.drawable.frog
			,R.drawable.penguin,R.drawable.cow,R.drawable.monkseal
			,R.drawable.tiger,R.drawable.honeybee,R.drawable.horse
			,R.drawable.pigeon,R.drawable.dog,R.drawable.fish
			,R.drawable.camel,R.drawable.crow,R.drawable.donkey

	};
	// Hebrew names
	private String[] animalNameIDLevelOneHeb = {
			"פרה גועה","סוס צוהל","פיל נוהק"
			,"חתול מיילל","כלב נובח","דוב נוהם"
			,"אריה שואג","דג שותק","צפרדע מקרקרת"
			,"דבורה מזמזמת"

	};
	/**
	 * Hebrew names for level two, in the same order as imageIDLevelTwo.
	 */
	private String[] animalNameIDLevelTwoHeb = {
			"תנין","פינגווין שר","פרה גועה"
			,"ינשוף מהמהם","סוס צוהל","סנאי מכרסם"
			,"פיל נוהק","ברווז מגעגע","חתול מיילל"
			,"תרנגולת מקרקרת","כלב נובח","דוב נוהם"
			,"אריה שואג","דג שותק","כבשה פועה"
			,"זאב מיילל","צפרדע מקרקרת","כלב ים"
			,"דבורה מזמזמת","יונה הומה"
	};
	private String[] animalNameIDLevelThreeHeb = {
			"דולפין מייבב","זאב מיילל","תנין"
			,"חתול מיילל","צרצר מצרצר","תוכי מדבר"
			,"ינשוף מהמהם","סנאי מכרסם","פיל נוהק"
			,"ברווז מגעגע","תרנגולת מקרקרת","נחש לוחש"
			,"דוב נוהם","אריה שואג","קוף לוהג"
			,"חזיר נוחר","כבשה פועה","צפרדע מקרקרת"
			,"פינגווין שר","פרה גועה","כלב ים"
			,"נמר שואג","דבורה מזמזמת","סוס צוהל"
			,"יונה הומה","כלב נובח","דג שותק","גמל מחרחר"
			,"עורב קורא","חמור מבריס"

	};
	/**
	 * Russian names, shown when the language value is neither "1" nor "2".
	 */
	private String[] animalNameIDLevelOneRus = {
			"Корова","Лошадь","Слон"
			,"Кошка","Собака","Медведь"
			,"Лев","Рыба","Лягушка"
			,"Пчела"

	};
	private String[] animalNameIDLevelTwoRus = {
			"Крокодил","Пингвин","Корова"
			,"Сова","Лошадь","Белка"
			,"Слон","Гусь","Кошка"
			,"Курица","Собака","Медведь"
			,"Лев","Рыба","Овца"
			,"Волк","Лягушка","Морж"
			,"Пчела","Голубь"
	};
	private String[] animalNameIDLevelThreeRus = {
			"Дельфин","Волк","Крокодил"
			,"Кошка","Кузнечик","Попугай"
			,"Сова","Белка","Слон"
			,"Гусь","Курица","Змея"
			,"Медведь","Лев","Обезьяна"
			,"Свинья","Овца","Лягушка"
			,"Пингвин","Корова","Морж"
			,"Тигр","Пчела","Лошадь"
			,"Голубь","Собака","Рыба"
			,"Верблюд","Ворона","Осел"

	};
	/**
	 * English names, shown when the language value is "1".
	 */
	private String[] animalNameIDLevelOneEng = {
			"Cow","Horse","Elephant"
			,"Cat","Dog","Bear"
			,"Lion","Fish","Frog"
			,"Honeybee"

	};
	private String[] animalNameIDLevelTwoEng = {
			"Crocodile","Penguin","Cow Lowing"
			,"Owl","Horse","Squirrel"
			,"Elephant","Goose","Cat"
			,"Chicken","Dog","Bear"
			,"Lion","Fish","Sheep"
			,"Wolf","Frog","Monk Seal"
			,"Honeybee","Pigeon"
	};
	private String[] animalNameIDLevelThreeEng = {
			"Dolphin","Wolf","Crocodile"
			,"Cat","Cricket","Parrot"
			,"Owl","Squirrel","Elephant"
			,"Goose","Chicken","Snake"
			,"Bear","Lion","Monkey"
			,"Pig","Sheep","Frog"
			,"Penguin","Cow","Monk Seal"
			,"Tiger","Honeybee","Horse"
			,"Pigeon","Dog","Fish"
			,"Camel","Crow","Donkey"

	};
	/**
	 * The animals' own sounds. They are played by the delayed runnable in playSound, after the
	 * spoken name.
	 */
	private Integer[] animalSoundIDLevelOne = {
			 R.raw.cow ,R.raw.horse ,R.raw.elephant
			,R.raw.cat ,R.raw.dog ,R.raw.bear
			,R.raw.lion ,R.raw.fish ,R.raw.frog
			,R.raw.honeybee

	};
	private Integer[] animalSoundIDLevelTwo = {
			R.raw.crocodile ,R.raw.penguin ,R.raw.cow
			,R.raw.owl ,R.raw.horse ,R.raw.squirrel
			,R.raw.elephant ,R.raw.goose ,R.raw.cat
			,R.raw.chicken ,R.raw.dog ,R.raw.bear
			,R.raw.lion ,R.raw.fish ,R.raw.sheep
			,R.raw.wolf ,R.raw.frog ,R.raw.monkseal
			,R.raw.honeybee ,R.raw.pigeon
	};
	private Integer[] animalSoundIDLevelThree = {
			R.raw.dolphin ,R.raw.wolf ,R.raw.crocodile
			,R.raw.cat ,R.raw.cricket ,R.raw.parrot
			,R.raw.owl ,R.raw.squirrel ,R.raw.elephant
			,R.raw.goose ,R.raw.chicken ,R.raw.snake
			,R.raw.bear ,R.raw.lion ,R.raw.monkey
			,R.raw.pig ,R.raw.sheep ,R.raw.frog
			,R.raw.penguin ,R.raw.cow ,R.raw.monkseal
			,R.raw.tiger ,R.raw.honeybee ,R.raw.horse
			,R.raw.pigeon ,R.raw.dog ,R.raw.fish
			,R.raw.camel ,R.raw.crow ,R.raw.donkey

	};
	// English sounds!
	private Integer[] animalSoundIDLevelOneEng = {
			R.raw.coweng,R.raw.horseeng,R.raw.elephanteng
			,R.raw.cateng,R.raw.dogeng,R.raw.beareng
			,R.raw.lioneng,R.raw.fisheng,R.raw.frogeng
			,R.raw.honeybeeeng

	};
	private Integer[] animalSoundIDLevelTwoEng = {
			R.raw.crocodileeng,R.raw.penguineng,R.raw.coweng
			,R.raw.owleng,R.raw.horseeng,R.raw.squirreleng
			,R.raw.elephanteng,R.raw.gooseeng,R.raw.cateng
			,R.raw.chickeneng,R.raw.dogeng,R.raw.beareng
			,R.raw.lioneng,R.raw.fisheng,R.raw.sheepeng
			,R.raw.wolfeng,R.raw.frogeng,R.raw.monksealeng
			,R.raw.honeybeeeng,R.raw.pigeoneng
	};
	private Integer[] animalSoundIDLevelThreeEng = {
			R.raw.dolphineng,R.raw.wolfeng,R.raw.crocodileeng
			,R.raw.cateng,R.raw.cricketeng,R.raw.parroteng
			,R.raw.owleng,R.raw.squirreleng,R.raw.elephanteng
			,R.raw.gooseeng,R.raw.chickeneng,R.raw.snakeeng
			,R.raw.beareng,R.raw.lioneng,R.raw.monkeyeng
			,R.raw.pigeng,R.raw.sheepeng,R.raw.frogeng
			,R.raw.penguineng,R.raw.coweng,R.raw.monksealeng
			,R.raw.tigereng,R.raw.honeybeeeng,R.raw.horseeng
			,R.raw.pigeoneng,R.raw.dogeng,R.raw.fisheng
			,R.raw.cameleng,R.raw.croweng,R.raw.donkeyeng

	};
	// Hebrew sounds!
	private Integer[] animalSoundIDLevelOneHeb = {
			R.raw.cowheb,R.raw.horseheb,R.raw.elephantheb
			,R.raw.catheb,R.raw.dogheb,R.raw.bearheb
			,R.raw.lionheb,R.raw.fishheb,R.raw.frogheb
			,R.raw.honeybeeheb

	};
	private Integer[] animalSoundIDLevelTwoHeb = {
			R.raw.crocodileheb,R.raw.penguinheb,R.raw.cowheb
			,R.raw.owlheb,R.raw.horseheb,R.raw.squirrelheb
			,R.raw.elephantheb,R.raw.gooseheb,R.raw.catheb
			,R.raw.chickenheb,R.raw.dogheb,R.raw.bearheb
			,R.raw.lionheb,R.raw.fishheb,R.raw.sheepheb
			,R.raw.wolfheb,R.raw.frogheb,R.raw.monksealheb
			,R.raw.honeybeeheb,R.raw.pigeonheb
	};
	private Integer[] animalSoundIDLevelThreeHeb = {
			R.raw.dolphinheb,R.raw.wolfheb,R.raw.crocodileheb
			,R.raw.catheb,R.raw.cricketheb,R.raw.parrotheb
			,R.raw.owlheb,R.raw.squirrelheb,R.raw.elephantheb
			,R.raw.gooseheb,R.raw.chickenheb,R.raw.snakeheb
			,R.raw.bearheb,R.raw.lionheb,R.raw.monkeyheb
			,R.raw.pigheb,R.raw.sheepheb,R.raw.frogheb
			,R.raw.penguinheb,R.raw.cowheb,R.raw.monksealheb
			,R.raw.tigerheb,R.raw.honeybeeheb,R.raw.horseheb
			,R.raw.pigeonheb,R.raw.dogheb,R.raw.fishheb
			,R.raw.camelheb,R.raw.crowheb,R.raw.donkeyheb

	};
	// Russian sounds!
	private Integer[] animalSoundIDLevelOneRus = {
			R.raw.cowrus,R.raw.horserus,R.raw.elephantrus
			,R.raw.catrus,R.raw.dogrus,R.raw.bearrus
			,R.raw.lionrus,R.raw.fishrus,R.raw.frogrus
			,R.raw.honeybeerus

	};
	private Integer[] animalSoundIDLevelTwoRus = {
			R.raw.crocodilerus,R.raw.penguinrus,R.raw.cowrus
			,R.raw.owlrus,R.raw.horserus,R.raw.squirrelrus
			,R.raw.elephantrus,R.raw.gooserus,R.raw.catrus
			,R.raw.chickenrus,R.raw.dogrus,R.raw.bearrus
			,R.raw.lionrus,R.raw.fishrus,R.raw.sheeprus
			,R.raw.wolfrus,R.raw.frogrus,R.raw.monksealrus
			,R.raw.honeybeerus,R.raw.pigeonrus
	};
	private Integer[] animalSoundIDLevelThreeRus = {
			R.raw.dolphinrus,R.raw.wolfrus,R.raw.crocodilerus
			,R.raw.catrus,R.raw.cricketrus,R.raw.parrotrus
			,R.raw.owlrus,R.raw.squirrelrus,R.raw.elephantrus
			,R.raw.gooserus,R.raw.chickenrus,R.raw.snakerus
			,R.raw.bearrus,R.raw.lionrus,R.raw.monkeyrus
			,R.raw.pigrus,R.raw.sheeprus,R.raw.frogrus
			,R.raw.penguinrus,R.raw.cowrus,R.raw.monksealrus
			,R.raw.tigerrus,R.raw.honeybeerus,R.raw.horserus
			,R.raw.pigeonrus,R.raw.dogrus,R.raw.fishrus
			,R.raw.camelrus,R.raw.crowrus,R.raw.donkeyrus

	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
		setContentView(R.layout.main);
		// Each visit starts at the first animal of the level.
		currentState = 1;
		// getInt returns 0 when the "level" key is absent. Without extras, currentLevel keeps its
		// field default of 0.
		if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().size() > 0 ){
			currentLevel = getIntent().getExtras().getInt("level");
		}
		// currentLevel must be set before this call, because initializeVars chooses the first
		// image and name from it.
		initializeVars();
		// Routes the hardware volume keys to the media stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on both gaining and losing focus, and each call restarts the arrow animation.
		animate();
	}
	
	private void initializeVars(){
		lineLayoutTop = findViewById(R.id.layoutTop);
		lineLayoutBottom = findViewById(R.id.frameLayoutBottom);
		animalNamesTv = findViewById(R.id.tvAnimalName);
		// A 2-pixel black shadow, offset 2 pixels downward, keeps the name readable against the
		// blue bar.
		animalNamesTv.setShadowLayer(2, 0.0f, 2.0f, android.graphics.Color.BLACK);
		lineLayoutTop.setBackgroundColor(android.graphics.Color.BLUE);
		lineLayoutBottom.setBackgroundColor(android.graphics.Color.BLUE);
		bPrev = findViewById(R.id.bPrev);
		bNext = findViewById(R.id.bNext);
		bPlay = findViewById(R.id.bPlay);
		bPlay.setVisibility(View.VISIBLE);
		bHome = findViewById(R.id.bHome);
		animatedArrow = findViewById(R.id.bAnimArrow);
		// The arrow stays hidden until animate() shows it. The polling in checkIfAnimationDone
		// hides it again.
		animatedArrow.setVisibility(View.INVISIBLE);
		bNext.setOnClickListener(this);
		bPrev.setOnClickListener(this);
		bPlay.setOnClickListener(this);
		bHome.setOnClickListener(this);
		imageSwitcher = findViewById(R.id.imAnimal);
		// The factory must be set before the first setImageResource call, since the switcher
		// builds its two child views through makeView.
		imageSwitcher.setFactory(this);
		gestureDetector = new GestureDetector(new MyGestureDetector());
        gestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };
		imageSwitcher.setOnClickListener(this);
		// The touch listener returns the detector's result. The fling handler returns false, so a
		// tap is not consumed and the click listener above still receives it.
		imageSwitcher.setOnTouchListener(gestureListener);
		// The language codes are "1" for English, "2" for Hebrew, and any other value for Russian.
		String selectedLang = getCurrentSelectedLanguage();
		// Shows entry 0 of the level's arrays, which matches currentState = 1.
		if(currentLevel == 1){
			imageSwitcher.setImageResource(imageIDLevelOne[0]);
			if(selectedLang.equals("1"))
	        	animalNamesTv.setText(animalNameIDLevelOneEng[0]);
			else if(selectedLang.equals("2"))
				animalNamesTv.setText(animalNameIDLevelOneHeb[0]);
			else
				animalNamesTv.setText(animalNameIDLevelOneRus[0]);
		}
		else if (currentLevel == 2){
			imageSwitcher.setImageResource(imageIDLevelTwo[0]);
			if(selectedLang.equals("1"))
				animalNamesTv.setText(animalNameIDLevelTwoEng[0]);
			else if(selectedLang.equals("2"))
	        	animalNamesTv.setText(animalNameIDLevelTwoHeb[0]);
			else
				animalNamesTv.setText(animalNameIDLevelTwoRus[0]);
		}
		else {
			imageSwitcher.setImageResource(imageIDLevelThree[0]);
			if(selectedLang.equals("1"))
				animalNamesTv.setText(animalNameIDLevelThreeEng[0]);
			else if(selectedLang.equals("2"))
				animalNamesTv.setText(animalNameIDLevelThreeHeb[0]);
			else
				animalNamesTv.setText(animalNameIDLevelThreeRus[0]);
		}
		vibrate = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		// Because currentState is 1 here, the previous button is hidden from the start.
		updateContentView();
	}
	
	// Hides the previous/next buttons at the first and last animal of the level
	private void updateContentView(){
		if(currentState == 1){
			bPrev.setVisibility(View.INVISIBLE);
		}
		else{
			bPrev.setVisibility(View.VISIBLE);
		}
		// Each end value equals the array length for its level. For a level other than 1, 2 or 3,
		// the next button stays visible.
		if (currentLevel == 1 && currentState == 10) {
			bNext.setVisibility(View.INVISIBLE);
		} else if (currentLevel == 2 && currentState == 20) {
			bNext.setVisibility(View.INVISIBLE);
		} else if (currentLevel == 3 && currentState == 30) {
			bNext.setVisibility(View.INVISIBLE);
		} else {
			bNext.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		// Navigation and home buttons give a 50 ms buzz. Tapping the picture and pressing Play
		// both run playSound.
		switch(v.getId()){
			case R.id.bPrev:
				vibrate.vibrate(50);
				back();
				break;
			case R.id.bNext:
				vibrate.vibrate(50);
				next();
				break;
			case R.id.imAnimal:
				playSound();
				break;
			case R.id.bPlay:
				playSound();
				break;
			case R.id.bHome:
				vibrate.vibrate(50);
				// Opens the menu through an implicit intent action, so the manifest must declare
				// an activity for "com.dorribex.animals.MENU".
				Intent openStartingPoint = new Intent("com.dorribex.animals.MENU");
				startActivity(openStartingPoint);
				break;
			}
		
		
	}
	@Override
	public View makeView() {
		ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(android.graphics.Color.WHITE);
        // A white image view that fills the width and wraps its height; the switcher alternates
        // between two of these.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return imageView;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	private void playSound(){
		// The language is read on each call, so a changed preference applies to the next tap
		// without reopening the screen.
		String selectedLang = getCurrentSelectedLanguage();

	     	// LEVEL 1!
	     	if (currentLevel == 1){
	        	// currentState-1 turns the 1-based position into an array index. For example,
	        	// state 10 in level one reads index 9, the honeybee.
	        	if(selectedLang.equals("1"))
	        		mp = MediaPlayer.create(this, animalSoundIDLevelOneEng[currentState-1]);
	        	else if(selectedLang.equals("2"))
	        		mp = MediaPlayer.create(this, animalSoundIDLevelOneHeb[currentState-1]);
	        	else
	        		mp = MediaPlayer.create(this, animalSoundIDLevelOneRus[currentState-1]);
	        	// MediaPlayer.create returns null when the resource cannot be prepared; the name
	        	// is then skipped but the animal sound is still scheduled.
	        	if(mp != null){
	        		mp.setOnPreparedListener(this);
		            // After the spoken name ends, this releases the name player and hides Play.
		            // The animal sound's completion listener shows Play again.
		            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		                @Override
		                public void onCompletion(MediaPlayer mp) {
		                   mp.release();
		                   bPlay.setVisibility(View.INVISIBLE);
		                  }
		            });
		            mp.setLooping(false);
		            mp.start();
	          	}
	        	// mpAnim is created now but only started by the delayed runnable below. Each call
	        	// replaces the previous mp and mpAnim references; each runnable keeps its own player.
	        	mpAnim = MediaPlayer.create(this, animalSoundIDLevelOne[currentState-1]);
	     	}
	     	// LEVEL 2!
	     	else if (currentLevel == 2){
	        	if(selectedLang.equals("1"))
	        		mp = MediaPlayer.create(this, animalSoundIDLevelTwoEng[currentState-1]);
	        	else if(selectedLang.equals("2"))
	        		mp = MediaPlayer.create(this, animalSoundIDLevelTwoHeb[currentState-1]);
	        	else
	        		mp = MediaPlayer.create(this, animalSoundIDLevelTwoRus[currentState-1]);
	        	if(mp != null){
	            	mp.setOnPreparedListener(this);
		            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		                @Override
		                public void onCompletion(MediaPlayer mp) {
		                   mp.release();
		                   bPlay.setVisibility(View.INVISIBLE);
		                  }
		            });
		            mp.setLooping(false);
		            mp.start();
	          	}
	        	// This is the same pattern as level one, using the level-two arrays of 20 entries.
	        	mpAnim = MediaPlayer.create(this, animalSoundIDLevelTwo[currentState-1]);
	     	}
	     	// LEVEL 3!
	     	else {
	        	if(selectedLang.equals("1"))
	        		mp = MediaPlayer.create(this, animalSoundIDLevelThreeEng[currentState-1]);
	        	else if(selectedLang.equals("2"))
	        		mp = MediaPlayer.create(this, animalSoundIDLevelThreeHeb[currentState-1]);
	        	else
	        		mp = MediaPlayer.create(this, animalSoundIDLevelThreeRus[currentState-1]);
	        	if(mp != null){
	        		mp.setOnPreparedListener(this);
		            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		                @Override
		                public void onCompletion(MediaPlayer mp) {
		                   mp.release();
		                   bPlay.setVisibility(View.INVISIBLE);
		                  }
		            });
		            mp.setLooping(false);
		            mp.start();
	          	}
	        	// Any level other than 1 or 2, including the default 0, takes the level-three
	        	// sounds.
	        	mpAnim = MediaPlayer.create(this, animalSoundIDLevelThree[currentState-1]);
	     	}
	        // Play the animal's own sound a second after the spoken name
	        final MediaPlayer animalSound = mpAnim;
	        // The runnable is posted on mHandler, which is created with the activity on the main
	        // thread, so the sound starts on the UI thread.
	        mHandler.postDelayed(new Runnable()
		    {
		        @Override
		        public void run()
		        {
		        	// Any exception is caught and ignored, including a failed create that left the
		        	// player null; the animal sound is then silently skipped.
		        	try{
			            animalSound.setOnCompletionListener(AnimalsActivity.this);
			            animalSound.setOnPreparedListener(AnimalsActivity.this);
			            animalSound.setLooping(false);
			            animalSound.start();
		        	} catch(Exception e){

		        	}
		        }
		    }, 1000);
	}
	/**
	 * This field is declared after playSound but initialized at construction, before any method
	 * can run.
	 */
	private Handler mHandler = new Handler();  
	
	private void back(){
		// The slide animations come from the app's own anim resources, while next() uses the
		// platform's built-in slides.
		Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
		Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
	    boolean makeChange = false;
	    // The position only drops while above 1; at the first animal nothing changes except the
	    // animations and button visibility.
	    if(currentState>1){
	        currentState--;
	        makeChange = true;
	    }
        imageSwitcher.setInAnimation(in);
        imageSwitcher.setOutAnimation(out);
        // Runs after the decrement, so the buttons match the new position.
        updateContentView();
	    String selectedLang = getCurrentSelectedLanguage();
	    // makeChange stops the picture and name from reloading, with animation, when already at
	    // the first animal.
	    if (currentLevel == 1 && makeChange){
		     imageSwitcher.setImageResource(imageIDLevelOne[currentState-1]);
		     if(selectedLang.equals("1"))
		    	 animalNamesTv.setText(animalNameIDLevelOneEng[currentState-1]);
		     else if(selectedLang.equals("2")){
		    	 animalNamesTv.setText(animalNameIDLevelOneHeb[currentState-1]);
		     }
		     else
		    	 animalNamesTv.setText(animalNameIDLevelOneRus[currentState-1]);
		     // Each move replays the arrow hint.
		     animate();
	    }
	    else if (currentLevel == 2 && makeChange) {
	    	imageSwitcher.setImageResource(imageIDLevelTwo[currentState-1]);
	    	if(selectedLang.equals("1"))
		    	 animalNamesTv.setText(animalNameIDLevelTwoEng[currentState-1]);
		    else if(selectedLang.equals("2"))
		    	 animalNamesTv.setText(animalNameIDLevelTwoHeb[currentState-1]);
		    else
		    	 animalNamesTv.setText(animalNameIDLevelTwoRus[currentState-1]);
	    	animate();
	    }
	    else if (makeChange) {
	    	imageSwitcher.setImageResource(imageIDLevelThree[currentState-1]);
	    	if(selectedLang.equals("1"))
		    	 animalNamesTv.setText(animalNameIDLevelThreeEng[currentState-1]);
		    else if(selectedLang.equals("2"))
		     	 animalNamesTv.setText(animalNameIDLevelThreeHeb[currentState-1]);
		    else
		    	 animalNamesTv.setText(animalNameIDLevelThreeRus[currentState-1]);
	    	animate();
	    }
	    
	}
	
	private void next(){
	    // These are the framework's own slide animations, unlike the app resources used by back().
	    Animation out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
	    Animation in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
	    boolean makeChange = false;
	    // Each upper bound equals the level's array length, so currentState-1 stays a valid index.
	    // A level outside 1 to 3 never advances.
	    if(currentLevel == 1 && currentState<10){
	        currentState++;
	        makeChange = true;
	    }
	    else if(currentLevel == 2 && currentState<20){
	        currentState++;
	        makeChange = true;
	    }
	    else if(currentLevel == 3&& currentState<30){
	        currentState++;
	        makeChange = true;
	    }
	    imageSwitcher.setInAnimation(in);
        imageSwitcher.setOutAnimation(out);
        // Runs after the increment, so the next button hides as soon as the last animal appears.
        updateContentView();
        String selectedLang = getCurrentSelectedLanguage();
	    if (currentLevel == 1 && makeChange){
	    	imageSwitcher.setImageResource(imageIDLevelOne[currentState-1]);
	    	if(selectedLang.equals("1"))
		    	animalNamesTv.setText(animalNameIDLevelOneEng[currentState-1]);
	    	else if(selectedLang.equals("2"))
		    	animalNamesTv.setText(animalNameIDLevelOneHeb[currentState-1]);
	    	else
		    	animalNamesTv.setText(animalNameIDLevelOneRus[currentState-1]);
	    	animate();
	    }
	    else if (currentLevel == 2 && makeChange) {
	    	imageSwitcher.setImageResource(imageIDLevelTwo[currentState-1]);
	    	if(selectedLang.equals("1"))
		    	animalNamesTv.setText(animalNameIDLevelTwoEng[currentState-1]);
	    	else if(selectedLang.equals("2"))
		    	animalNamesTv.setText(animalNameIDLevelTwoHeb[currentState-1]);
	    	else
		    	animalNamesTv.setText(animalNameIDLevelTwoRus[currentState-1]);

	    	animate();
	    }
	    else if (makeChange) {
	    	// The final branch covers level three only, because the increment above happens only
	    	// for levels 1 to 3.
	    	imageSwitcher.setImageResource(imageIDLevelThree[currentState-1]);
	    	if(selectedLang.equals("1"))
		    	animalNamesTv.setText(animalNameIDLevelThreeEng[currentState-1]);
	    	else if(selectedLang.equals("2"))
		    	animalNamesTv.setText(animalNameIDLevelThreeHeb[currentState-1]);
	    	else
		    	animalNamesTv.setText(animalNameIDLevelThreeRus[currentState-1]);
	    	animate();
	    }
	}

	// "1" = English, "2" = Hebrew, anything else = Russian; the saved preference overrides the device locale
	private String getCurrentSelectedLanguage(){
        SharedPreferences getPrefs = PreferenceManager
        .getDefaultSharedPreferences(getBaseContext());
        // English is the fallback when neither the preference nor the locale picks another
        // language.
        String selectedLang = "1";
        // The language name is rendered in English, so the comparisons below work whatever
        // language the device uses.
        String localLang = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH);
    	if(localLang.equals("Hebrew"))
    		selectedLang = "2";
    	else if (localLang.equals("Russian"))
    		selectedLang = "3";
    	
      // Any stored "langlist" value overrides the locale. Callers treat values other than "1" and
      // "2" as Russian.
      if(getPrefs != null && getPrefs.getAll()!= null && getPrefs.getAll().get("langlist") != null)
    	  selectedLang = getPrefs.getAll().get("langlist").toString();
        return selectedLang;
	}
	/**
	 * Turns horizontal flings on the picture into navigation.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
            	// A fling that drifts more than 250 pixels vertically is ignored as not
            	// horizontal.
            	if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
            	// right to left swipe
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	back();
                }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	// Moving rightward by more than 120 pixels, fast enough, calls next().
                	next();
                }
            } catch (Exception e) {
            }
            // Always reports the fling as unhandled, which keeps the touch unconsumed so clicks
            // still reach the switcher.
            return false;
        }
    }
	private void animate(){
	  	// The arrow view's background must be an AnimationDrawable, or this cast throws.
	  	AnimationDrawable frameAnimation = 
	     (AnimationDrawable) animatedArrow.getBackground();
	  	animatedArrow.setVisibility(View.VISIBLE);
	   // Start (or restart) the animation
	   if (frameAnimation.isRunning())
	   {
	         // start() does nothing while the animation runs, so it is stopped first; it then
	         // replays from the first frame.
	         frameAnimation.stop();
	         frameAnimation.start();
	     } else
	      frameAnimation.start();
	   
	   // Begins polling so the arrow can be hidden after its last frame.
	   checkIfAnimationDone(frameAnimation);
	}
	
	// Polls until the last frame is shown, then hides the arrow
	private void checkIfAnimationDone(final AnimationDrawable anim){
	   // Checks every 300 ms. Each animate call starts its own polling chain, and each chain ends
	   // when it sees the last frame.
	   int timeBetweenChecks = 300;
	   // The Handler is created on the calling thread, the UI thread here, so the runnable may
	   // change view visibility.
	   Handler h = new Handler();
	   h.postDelayed(new Runnable(){
	       @Override
	       public void run(){
	           // The current frame is compared by reference with the last frame; until they match,
	           // another check is scheduled.
	           if (anim.getCurrent() != anim.getFrame(anim.getNumberOfFrames() - 1)){
	               checkIfAnimationDone(anim);
	           } else{
	               // animation done
	        	   animatedArrow.setVisibility(View.INVISIBLE);
	           }
	       }
	   }, timeBetweenChecks);
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches drawables and removes child views under the root so they no longer hold on to
        // this activity.
        unbindDrawables(findViewById(R.id.RootView));
    }
    @Override
    protected void onStop() {
        super.onStop();
        // The same cleanup runs at stop only when the screen is closing; a screen that is only
        // left keeps its views for the return.
        if (isFinishing())
            unbindDrawables(findViewById(R.id.RootView));
    }
    /**
     * Walks the view tree depth first, detaching each drawable before removing the children.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
          // Clearing the callback drops the drawable's reference back to the view.
          view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because it does not support removeAllViews and would throw.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are visited before their parent removes them, so every nested
                // background is reached.
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
      }
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Called when a delayed animal sound ends: Play is shown again and that player is
		// released.
		bPlay.setVisibility(View.VISIBLE);
		mp.release();
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Hides Play while a player this activity listens to is prepared.
		bPlay.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Yes closes the screen and No just closes the dialog; other button values do nothing.
	 */
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	        switch (which){
	        case DialogInterface.BUTTON_POSITIVE:
		    	finish();
	            break;

	        case DialogInterface.BUTTON_NEGATIVE:
	            //No button clicked
	        	dialog.dismiss();
	            break;
	        }
	    }
	};
	
	@Override
	public void onBackPressed() {
		// super is not called, so Back closes the screen only through the dialog's Yes.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String selectedLang = getCurrentSelectedLanguage();
		// The dialog text and button labels follow the same language codes as the names and
		// sounds.
		if(selectedLang.equals("1"))
			builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
	            .setNegativeButton("No", dialogClickListener).show();
		else if(selectedLang.equals("2"))
			builder.setMessage("האם אתה בטוח?").setPositiveButton("כן", dialogClickListener)
	            .setNegativeButton("לא", dialogClickListener).show();
		else
			builder.setMessage("Вы уверены?").setPositiveButton("Да", dialogClickListener)
	            .setNegativeButton("Нет", dialogClickListener).show();
	}
}
