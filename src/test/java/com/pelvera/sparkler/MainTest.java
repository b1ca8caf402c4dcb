/*
 * Robolectric tests drive Main through its lifecycle with an ActivityController and check its
 * views, window flags, media player and settings switches. setUp builds a fresh resumed Main for
 * each test. Helpers click the light button, advance the main looper and write preferences. Tests
 * write a switch after setUp and before lighting, so the change must take effect at the click.
 * Session order is checked through the log lines the Flurry stub writes.
 */
package com.pelvera.sparkler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * Kept so a test can pause, resume, stop and destroy the same Main instance.
	 */
	ActivityController<Main> controller;
	Main main;

	@Before
	public void setUp() {
		// The host's media: give sound1 a duration longer than any test runs.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		// setup() runs create, start and resume, so every test begins with Main on screen.
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
	}

	private boolean shown(int id) {
		return main.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void light() {
		main.findViewById(R.id.lightbutton).performClick();
	}

	private void burn() {
		// Moves the main looper's clock 61 seconds ahead in one-second steps, running each task as
		// it falls due; the tests rely on this to reach the burnt-out state.
		for (int i = 0; i < 61; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void setting(String key, boolean on) {
		// commit() writes synchronously, so the value is stored before the next click reads it.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean(key, on).commit();
	}

	@Test
	public void startShowsUnlitSparklerFullScreen() {
		assertTrue(shown(R.id.sparkler));
		assertTrue(shown(R.id.lightbutton));
		assertEquals("Light it", ((Button) main.findViewById(R.id.lightbutton)).getText().toString());
		int flags = main.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// 1f is full brightness in WindowManager.LayoutParams.
		assertEquals(1f, main.getWindow().getAttributes().screenBrightness, 0f);
	}

	@Test
	public void lightingFizzesWithSoundThenBurnsOut() {
		light();
		assertTrue(shown(R.id.sparkler_anim));
		assertTrue(((AnimationDrawable) main.findViewById(R.id.sparkler_anim).getBackground()).isRunning());
		assertFalse(shown(R.id.lightbutton) || shown(R.id.anotherbutton) || shown(R.id.sparkler) || shown(R.id.burntout));
		assertTrue(main.mMPlayer.isPlaying() && main.mMPlayer.isLooping());

		burn();
		assertTrue(shown(R.id.burntout) && shown(R.id.anotherbutton));
		assertFalse(shown(R.id.sparkler_anim));
		assertFalse(main.mMPlayer.isPlaying());
	}

	@Test
	public void getAnotherBringsBackUnlitSparkler() {
		// The button is hidden at this point, but performClick runs its handler whatever the
		// view's visibility.
		main.findViewById(R.id.anotherbutton).performClick();
		assertFalse(shown(R.id.anotherbutton));
		assertTrue(shown(R.id.sparkler) && shown(R.id.lightbutton));
	}

	@Test
	public void pauseStopsSoundResumeResetsDestroyReleases() {
		controller.pause().resume();
		light();
		controller.pause();
		assertFalse(main.mMPlayer.isPlaying());
		// No looper time passes before this check, so the burnt-out state comes from the pause and
		// resume themselves.
		controller.resume();
		assertTrue(shown(R.id.burntout) && shown(R.id.anotherbutton));
		controller.pause().stop().destroy();
		// END is the state a MediaPlayer enters after release().
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(main.mMPlayer).getState());
	}

	@Test
	public void sessionsOpenOnStartAndCloseOnStop() {
		controller.pause().stop();
		// Joins the stub's messages in order, each ending in a newline, so one regex match covers
		// them all.
		String log = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent"))
			log += item.msg + "\n";
		// matches() needs the whole string, so exactly one start followed by one end, both naming
		// Main's class, passes.
		assertTrue(log, log.matches("session start: .*Main\nsession end: .*Main\n"));
	}

	@Test
	public void menuOpensSettingsWithBothSwitchesOn() {
		shadowOf(main).clickMenuItem(R.id.settingsbutton);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Settings.class.getName(), started.getComponent().getClassName());

		// No value is stored yet, so the check boxes show their XML defaults.
		Settings settings = Robolectric.buildActivity(Settings.class, started).setup().get();
		assertTrue(((CheckBoxPreference) settings.findPreference("SoundEnabled")).isChecked());
		assertTrue(((CheckBoxPreference) settings.findPreference("AnimEnabled")).isChecked());
	}

	@Test
	public void soundOffMakesNoPlayer() {
		setting("SoundEnabled", false);
		light();
		assertNull(main.mMPlayer);
	}

	@Test
	public void animationOffBurnsOutInPlace() {
		setting("AnimEnabled", false);
		light();
		Animation sink = main.findViewById(R.id.sparkler_anim).getAnimation();
		Transformation at = new Transformation();
		// The view is sized 64x64 and its parent 480x800 so relative values can resolve; samples
		// at 0 and 60000 ms span a full minute.
		sink.initialize(64, 64, 480, 800);
		sink.getTransformation(0, at);
		sink.getTransformation(60000, at);
		float[] matrix = new float[9];
		at.getMatrix().getValues(matrix);
		// No vertical translation at the end means the sparkler stays in place.
		assertEquals(0f, matrix[Matrix.MTRANS_Y], 0f);

		burn();
		assertTrue(shown(R.id.burntout) && shown(R.id.anotherbutton));
		// Sound is still on here, so mMPlayer exists and isPlaying can be called on it.
		assertFalse(shown(R.id.sparkler_anim) || main.mMPlayer.isPlaying());
	}
}
