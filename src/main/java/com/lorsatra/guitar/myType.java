/*
 * Lets the user pick one of four types, shown as radio buttons at indices 1 to 4; onStart checks
 * the button matching the shared type field, and compute1 saves a clicked choice to that field and
 * to the default preferences before closing.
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

public class myType extends Activity {
	
	/**
	 * Slot 0 stays null; type values 1 to 4 index the buttons directly.
	 */
	private RadioButton[] Buttons = new RadioButton[5];
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getWindow().getAttributes().windowAnimations = R.style.EffectsAnimation;
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.type);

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
		// Any other type value leaves all four unchecked.
		switch (type){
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
    	// Integer.decode parses the tag, so a tag like 0x2 also yields 2, and a non-numeric tag
    	// throws NumberFormatException.
    	type = Integer.decode(v.getTag().toString());
    	
		Buttons[1].setChecked(false);
		Buttons[2].setChecked(false);
		Buttons[3].setChecked(false);
		Buttons[4].setChecked(false);
		
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor editor = mPreferences.edit();
		// Saved as a string under set_type with a blocking commit, so the value is written before
		// finish runs.
		editor.putString("set_type", type+"");
		editor.commit();

		// No other shared flags change here; a type outside 1 to 4 is still saved, but the screen
		// stays open with nothing checked.
		switch (type){
			case 1: 
				Buttons[1].setChecked(true);
		    	finish();
				break;
			case 2: 
				Buttons[2].setChecked(true);
		    	finish();
				break;
			case 3: 
				Buttons[3].setChecked(true);
		    	finish();
				break;
			case 4: 
				Buttons[4].setChecked(true);
		    	finish();
				break;
		}
	}
	
	public void select(View v){
		finish();
	}
}
