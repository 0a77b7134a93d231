/*
 * Shows the about layout as an untitled window with its own open and close animations, shows an
 * interstitial through XavierAPI, and on API levels above 18 hides the system bars when
 * set_fullscreen is on. Both click handlers close the window, and one of them first tries to open
 * a store search.
 */
package com.lorsatra.guitar;

import static com.lorsatra.guitar.myGuitar.*;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import xavier.lib.XavierAPI;

public class myAbout extends Activity {
	
	@SuppressLint({ "NewApi", "InlinedApi" })
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.about);
	
		XavierAPI.showInterstitial(this);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && set_fullscreen == true){
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}		
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
		no_anim = false;
     }
    
	@Override 
	public void finish() {
		super.finish();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)	overridePendingTransition(R.anim.sv_none, R.anim.sv_dialog_exit);
	}
	
	public void close(View v){
		finish();
	}
	
	public void other(View v){
		// A failure to start the viewer, such as no app handling the market scheme, is only
		// printed, and the window closes either way.
		try { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Studio"))); } catch (Exception e) { e.printStackTrace(); }
		finish();
	}
}
