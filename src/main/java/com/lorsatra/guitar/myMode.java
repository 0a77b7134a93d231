/*
 * Lets the user pick one of four modes, shown as radio buttons at indices 1 to 4; onStart checks
 * the button matching the shared mode, and compute1 stores a clicked choice in the shared fields
 * and the default preferences, then closes the screen.
 */
package com.lorsatra.guitar;

import static com.lorsatra.guitar.myGuitar.*;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;

public class myMode extends Activity {
	
	/**
	 * Index 0 is never filled, so mode values map to indices 1 to 4 directly.
	 */
	private RadioButton[] Buttons = new RadioButton[5];
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getWindow().getAttributes().windowAnimations = R.style.EffectsAnimation;
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.mode);

		Buttons[1] = (RadioButton) findViewById(R.id.RadioButtonE01);
		Buttons[2] = (RadioButton) findViewById(R.id.RadioButtonE02);
		Buttons[3] = (RadioButton) findViewById(R.id.RadioButtonE11);
		Buttons[4] = (RadioButton) findViewById(R.id.RadioButtonE12);
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
		no_anim = false;
     }
    
	@Override 
	public void finish() {
		super.finish();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)	overridePendingTransition(R.anim.sv_none, R.anim.sv_dialog_exit_fx);
	}
	
	@Override
	public void onStart(){
		super.onStart();

		Buttons[1].setChecked(false);
		Buttons[2].setChecked(false);
		Buttons[3].setChecked(false);
		Buttons[4].setChecked(false);
		// A mode outside 1 to 4 leaves every button unchecked.
		switch (mode){
			case 1: 
				Buttons[1].setChecked(true);
				break;
			case 2: 
				Buttons[2].setChecked(true);
				break;
			case 3: 
				Buttons[3].setChecked(true);
				break;
			case 4: 
				Buttons[4].setChecked(true);
				break;
		}
	}
	
	public void compute1(View v){
    	mode = Integer.decode(v.getTag().toString());
    	
		Buttons[1].setChecked(false);
		Buttons[2].setChecked(false);
		Buttons[3].setChecked(false);
		Buttons[4].setChecked(false);
		
		// Both flags are cleared first so that switching from mode 4 to mode 1, for example, does
		// not keep pluck or change set.
		set_pluck = false;
		change = false;
		
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor editor = mPreferences.edit();
		// The mode is stored as a string under set_mode and committed synchronously.
		editor.putString("set_mode", mode+"");
		editor.commit();
		
		// Mode 2, 3 or 4 sets set_pluck, only mode 4 also sets change, and any value outside 1 to
		// 4 is still saved but leaves the screen open with all buttons unchecked.
		switch (mode){
			case 1: 
				Buttons[1].setChecked(true);
		    	finish();
				break;
			case 2: 
				Buttons[2].setChecked(true);
				set_pluck = true;
		    	finish();
				break;
			case 3: 
				Buttons[3].setChecked(true);
				set_pluck = true;
		    	finish();
				break;
			case 4: 
				Buttons[4].setChecked(true);
				set_pluck = true;
				change = true;
		    	finish();
				break;
		}
	}
	
	public void select(View v){
		finish();
	}
}
