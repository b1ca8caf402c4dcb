/*
 * Runs a one-minute sparkler: tapping the light button starts a frame animation and an optional
 * looping sound. The burning image can also sink down the screen, and when the minute ends the
 * burnt-out stick appears with a button to start again. Load sets the first state in onCreate, but
 * onResume calls Reset straight after, so the screen first seen is the one Reset leaves. The
 * shared mMPlayer is made anew for each lighting, stopped by onPause and Reset, and released on
 * destroy. The two settings are read again at each use, so changes made in Settings take effect on
 * the next lighting or reset.
 */
package com.pelvera.sparkler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

public class Main extends Activity implements View.OnClickListener {
	int Red = 255;
	int Green = 255;
	int Blue = 255;
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		Window window = getWindow();
		
		// Keeps the screen awake and hides the status bar for the whole minute of burning.
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The title feature has to be requested before setContentView adds content; Android throws
		// if it is requested afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);

		window.getAttributes().screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		
		Load();
	}
	
	
	/**
	 * Both settings default to true when never saved.
	 */
	private Boolean isSoundEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("SoundEnabled", true);
    }
	
	private Boolean isAnimEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("AnimEnabled", true);
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.lightbutton: 
				ImageView img = (ImageView) findViewById(R.id.sparkler_anim);
				
				// The cast to AnimationDrawable below only works because this background resource
				// is a frame animation.
				img.setBackgroundResource(R.anim.sparklerfizz);
				img.setVisibility(View.VISIBLE);

				Button btlight = (Button) findViewById(R.id.lightbutton);
				btlight.setVisibility(View.INVISIBLE);
				
				Button btanother = (Button) findViewById(R.id.anotherbutton);
				btanother.setVisibility(View.INVISIBLE);

				ImageView iv = (ImageView) findViewById(R.id.sparkler);
				iv.setVisibility(View.INVISIBLE);
				
				ImageView burntoutimg = (ImageView) findViewById(R.id.burntout);
				burntoutimg.setVisibility(View.INVISIBLE);
				
				AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
				
				frameAnimation.start();
				
				if(isSoundEnabled()) {
				 // free the player from an earlier lighting before making a new one
				 if(mMPlayer!=null)
					 mMPlayer.release();
				 // Loops until stopped by Reset or onPause, so the sound lasts as long as the burn
				 // however long the clip is.
				 mMPlayer = MediaPlayer.create(this, R.raw.sound1);
				 mMPlayer.setLooping(true);
				 mMPlayer.start();
				}
				
				
				// the sparkler burns a minute, sinking only with animation on; when done, show the burnt-out stick
				TranslateAnimation downmove = new TranslateAnimation(0, 0, 0, isAnimEnabled() ? 350 : 0);
				// The 60000 ms gives a 60 s burn; with animation on, the image sinks 350 px over
				// it, about 5.8 px per second. With it off, dy is 0 but the minute still passes
				// before Reset. Fill-after keeps the image at its final place.
				downmove.setDuration(60000);
				downmove.setFillAfter(true);
				
				
				
				downmove.setAnimationListener(new Animation.AnimationListener() 
				{
				    @Override
				    public void onAnimationEnd(Animation animation)
				    {
				    	// Only path that ends a lighting by itself.
				    	Reset();
				    }
				 
				    @Override
				    public void onAnimationRepeat(Animation animation){}
				 
				    @Override
				    public void onAnimationStart(Animation animation){}
				});
				
				img.startAnimation(downmove);	
				
				break;
				
			// Returns to the unlit state: the sparkler and light button show, and the burnt-out
			// stick and this button hide.
			case R.id.anotherbutton:
				
				Button anotherb = (Button) findViewById(R.id.anotherbutton);
				anotherb.setVisibility(View.INVISIBLE);
				
				Button lightb = (Button) findViewById(R.id.lightbutton);
				lightb.setVisibility(View.VISIBLE);

				ImageView sparklerimg = (ImageView) findViewById(R.id.sparkler);
				sparklerimg.setVisibility(View.VISIBLE);
				
				ImageView burntimg = (ImageView) findViewById(R.id.burntout);
				burntimg.setVisibility(View.INVISIBLE);

				break;
		}
	}

	/**
	 * Stays null until the first lighting with sound on.
	 */
	MediaPlayer mMPlayer;

	private void Load() {
		Button anotherb = (Button) findViewById(R.id.anotherbutton);
		anotherb.setVisibility(View.INVISIBLE);
		anotherb.setOnClickListener(this);
		
		Button btlight = (Button) findViewById(R.id.lightbutton);
		btlight.setVisibility(View.VISIBLE);
		btlight.setOnClickListener(this);
		
		// Stops only when sound is on now and a player exists; the player is kept so the next
		// lighting or onDestroy can release it.
		if(isSoundEnabled() && mMPlayer!=null)
			mMPlayer.stop();
		
		ImageView burntoutimg = (ImageView) findViewById(R.id.burntout);
		burntoutimg.setVisibility(View.INVISIBLE); //Invisible
		
		ImageView imgtolight = (ImageView) findViewById(R.id.sparkler_anim);
		imgtolight.setVisibility(View.INVISIBLE);

	}
	
	/**
	 * Shows the burnt-out state; it re-sets both listeners but leaves the light button's
	 * visibility as it was.
	 */
	private void Reset() {
		
		Button anotherb = (Button) findViewById(R.id.anotherbutton);
		anotherb.setVisibility(View.INVISIBLE);
		anotherb.setOnClickListener(this);
		
		Button btlight = (Button) findViewById(R.id.lightbutton);
		btlight.setOnClickListener(this);
		
		if(isSoundEnabled() && mMPlayer!=null)
			mMPlayer.stop();
		
		// Shown only after the sound has stopped, so starting over never overlaps the old loop.
		anotherb.setVisibility(View.VISIBLE);
		
		ImageView burntoutimg = (ImageView) findViewById(R.id.burntout);
		burntoutimg.setVisibility(View.VISIBLE);
		
		ImageView imgtolight = (ImageView) findViewById(R.id.sparkler_anim);
		imgtolight.setVisibility(View.INVISIBLE);

	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mMPlayer!=null)
			mMPlayer.release();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops without releasing; the player is released on the next lighting or in onDestroy.
		if(mMPlayer!=null)
			mMPlayer.stop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
			// Runs on every return to the screen, so a burn cut short by a pause resumes in the
			// burnt-out state.
			Reset();
	}
	
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.menubutton, menu);
	        return true;
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	    	setContentView(R.layout.main);
	    	
		    switch (item.getItemId()) {
		        // Opens the Settings screen and returns true to mark the item handled; any other
		        // item goes to the default handling.
		        case R.id.settingsbutton:
		        	Intent settingsActivity = new
		        	Intent(this,
		        	com.pelvera.sparkler.Settings.class);
		        	startActivity(settingsActivity);
		        return true;
		        default:
		        return super.onOptionsItemSelected(item);
		    }
	    }

}
