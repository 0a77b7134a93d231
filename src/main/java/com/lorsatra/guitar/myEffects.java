/*
 * Lets the user pick effects on a pedal-style board: two radio groups write the shared effect1,
 * effect2 and effect3 values in myGuitar, and three wire strips are repainted to show the chosen
 * routing. onStart redraws everything from the stored values, while compute1 and compute2 handle
 * clicks in the first and second group and redraw only the wires their group affects. compute2
 * also raises the shared reload flag when effects switch between off and on. Closing goes through
 * the overridden finish, which adds the exit animation.
 */
package com.lorsatra.guitar;

import static com.lorsatra.guitar.myGuitar.*;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class myEffects extends Activity {
	
	/**
	 * Holds the first group in index order 0, 1, 2, which differs from the view id order; index 2
	 * is the button whose checked state drives effect3.
	 */
	private RadioButton[] Buttons1 = new RadioButton[3];
	/**
	 * Indexed directly by effect2, so effect2 must stay in 0 to 4 or onStart throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private RadioButton[] Buttons2 = new RadioButton[5];
	/**
	 * wireA reflects the first group, wireC the second, and wireB joins them, so its image depends
	 * on both choices.
	 */
	private LinearLayout wireA, wireB, wireC;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getWindow().getAttributes().windowAnimations = R.style.EffectsAnimation;
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.effects);

		wireA = (LinearLayout) findViewById(R.id.linearLayout1);
		wireB = (LinearLayout) findViewById(R.id.linearLayout2);
		wireC = (LinearLayout) findViewById(R.id.linearLayout3);
		
		Buttons1[0] = (RadioButton) findViewById(R.id.RadioButtonE02);
		Buttons1[1] = (RadioButton) findViewById(R.id.RadioButtonE01);
		Buttons1[2] = (RadioButton) findViewById(R.id.RadioButtonE03);
		Buttons2[0] = (RadioButton) findViewById(R.id.RadioButtonE13);
		Buttons2[1] = (RadioButton) findViewById(R.id.RadioButtonE11);
		Buttons2[2] = (RadioButton) findViewById(R.id.RadioButtonE15);
		Buttons2[3] = (RadioButton) findViewById(R.id.RadioButtonE12);
		Buttons2[4] = (RadioButton) findViewById(R.id.RadioButtonE14);
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
		no_anim = false;
     }
    
	@Override 
	public void finish() {
		super.finish();
		// JELLY_BEAN_MR2 is API 18, so the exit animation is applied only from API 19 on, and it
		// is set right after super.finish so it applies to this close.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)	overridePendingTransition(R.anim.sv_none, R.anim.sv_dialog_exit_fx);
	}
	
	@Override
	public void onStart(){
		super.onStart();
		
		// Restores the checks from the shared values; effect1 indexes Buttons1 directly, so it
		// must be 0, 1 or 2 here.
		Buttons1[effect1].setChecked(true);
		Buttons2[effect2].setChecked(true);
		// Applied after effect1's button, so when effect3 is 1 the third button is the last one
		// checked.
		if (effect3 == 1) Buttons1[2].setChecked(true);

		if (effect1 == 0){
			wireA.setBackgroundResource(R.drawable.effect_wire_a_1_2);
			if (effect2 == 0) wireB.setBackgroundResource(R.drawable.effect_wire_b_2_3);
			if (effect2 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_2_5);
			if (effect2 == 2) wireB.setBackgroundResource(R.drawable.effect_wire_b_2_1);
			if (effect2 == 3) wireB.setBackgroundResource(R.drawable.effect_wire_b_2_5);
			if (effect2 == 4) wireB.setBackgroundResource(R.drawable.effect_wire_b_2_2);
		}
		if (effect1 == 1){
			wireA.setBackgroundResource(R.drawable.effect_wire_a_1_3);
			if (effect2 == 0) wireB.setBackgroundResource(R.drawable.effect_wire_b_3_3);
			if (effect2 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_3_5);
			if (effect2 == 2) wireB.setBackgroundResource(R.drawable.effect_wire_b_3_1);
			if (effect2 == 3) wireB.setBackgroundResource(R.drawable.effect_wire_b_3_4);
			if (effect2 == 4) wireB.setBackgroundResource(R.drawable.effect_wire_b_3_2);
		}
		// Runs after the effect1 blocks, so when effect3 is 1 its wire images replace theirs.
		if (effect3 == 1){
			wireA.setBackgroundResource(R.drawable.effect_wire_a_1_1);
			if (effect2 == 0) wireB.setBackgroundResource(R.drawable.effect_wire_b_1_3);
			if (effect2 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_1_5);
			if (effect2 == 2) wireB.setBackgroundResource(R.drawable.effect_wire_b_1_1);
			if (effect2 == 3) wireB.setBackgroundResource(R.drawable.effect_wire_b_1_4);
			if (effect2 == 4) wireB.setBackgroundResource(R.drawable.effect_wire_b_1_2);
		}

		// These blocks run last and set wireB again whenever effect1 is 0 or 1 or effect3 is 1, so
		// in those cases the wireB image chosen here is the one that stays; for example effect1 0
		// and effect2 3 ends with effect_wire_b_2_4.
		if (effect2 == 0){
			wireC.setBackgroundResource(R.drawable.effect_wire_c_3_1);
			if (effect1 == 0) wireB.setBackgroundResource(R.drawable.effect_wire_b_2_3);
			if (effect1 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_3_3);
			if (effect3 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_1_3);
		}
		if (effect2 == 1){
			wireC.setBackgroundResource(R.drawable.effect_wire_c_5_1);
			if (effect1 == 0) wireB.setBackgroundResource(R.drawable.effect_wire_b_2_5);
			if (effect1 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_3_5);
			if (effect3 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_1_5);
		}
		if (effect2 == 2){
			wireC.setBackgroundResource(R.drawable.effect_wire_c_1_1);
			if (effect1 == 0) wireB.setBackgroundResource(R.drawable.effect_wire_b_2_1);
			if (effect1 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_3_1);
			if (effect3 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_1_1);
		}
		if (effect2 == 3){
			wireC.setBackgroundResource(R.drawable.effect_wire_c_4_1);
			if (effect1 == 0) wireB.setBackgroundResource(R.drawable.effect_wire_b_2_4);
			if (effect1 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_3_4);
			if (effect3 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_1_4);
		}
		if (effect2 == 4){
			wireC.setBackgroundResource(R.drawable.effect_wire_c_2_1);
			if (effect1 == 0) wireB.setBackgroundResource(R.drawable.effect_wire_b_2_2);
			if (effect1 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_3_2);
			if (effect3 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_1_2);
		}
	}
			
	public void compute1(View v){
		// The value comes from the clicked button's tag through Integer.decode, so the tag must be
		// integer text; a non-numeric tag throws NumberFormatException.
		effect1 = Integer.decode(v.getTag().toString());
		// effect3 follows the third button's checked state at the moment of the click.
		if (Buttons1[2].isChecked()) effect3 = 1; else effect3 = 0;

		if (effect1 == 0){
			wireA.setBackgroundResource(R.drawable.effect_wire_a_1_2);
			if (effect2 == 0) wireB.setBackgroundResource(R.drawable.effect_wire_b_2_3);
			if (effect2 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_2_5);
			if (effect2 == 2) wireB.setBackgroundResource(R.drawable.effect_wire_b_2_1);
			if (effect2 == 3) wireB.setBackgroundResource(R.drawable.effect_wire_b_2_4);
			if (effect2 == 4) wireB.setBackgroundResource(R.drawable.effect_wire_b_2_2);
		}
		if (effect1 == 1){
			wireA.setBackgroundResource(R.drawable.effect_wire_a_1_3);
			if (effect2 == 0) wireB.setBackgroundResource(R.drawable.effect_wire_b_3_3);
			if (effect2 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_3_5);
			if (effect2 == 2) wireB.setBackgroundResource(R.drawable.effect_wire_b_3_1);
			if (effect2 == 3) wireB.setBackgroundResource(R.drawable.effect_wire_b_3_4);
			if (effect2 == 4) wireB.setBackgroundResource(R.drawable.effect_wire_b_3_2);
		}
		// Example: with the third button checked and effect2 2, this leaves wireA at
		// effect_wire_a_1_1 and wireB at effect_wire_b_1_1, replacing whatever an effect1 block
		// set.
		if (effect3 == 1){
			wireA.setBackgroundResource(R.drawable.effect_wire_a_1_1);
			if (effect2 == 0) wireB.setBackgroundResource(R.drawable.effect_wire_b_1_3);
			if (effect2 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_1_5);
			if (effect2 == 2) wireB.setBackgroundResource(R.drawable.effect_wire_b_1_1);
			if (effect2 == 3) wireB.setBackgroundResource(R.drawable.effect_wire_b_1_4);
			if (effect2 == 4) wireB.setBackgroundResource(R.drawable.effect_wire_b_1_2);
		}
	}
	
	public void compute2(View v){
		effect2 = Integer.decode(v.getTag().toString());
		// reload is only ever raised here, never cleared: it goes true when effect2 moves between
		// 0 and non-zero, and effects then records whether effect2 is non-zero. Example: effects
		// false and a tag of 3 gives reload true and effects true, while a later tag of 4 changes
		// neither.
		if (effect2 == 0 && effects == true) reload = true;
		if (effect2 != 0 && effects == false) reload = true;
		if (effect2 == 0) effects = false; else effects = true;
		
		// Repaints wireC for the new choice and wireB for the current first-group choice; wireA
		// stays as compute1 last drew it.
		if (effect2 == 0){
			wireC.setBackgroundResource(R.drawable.effect_wire_c_3_1);
			if (effect1 == 0) wireB.setBackgroundResource(R.drawable.effect_wire_b_2_3);
			if (effect1 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_3_3);
			if (effect3 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_1_3);
		}
		if (effect2 == 1){
			wireC.setBackgroundResource(R.drawable.effect_wire_c_5_1);
			if (effect1 == 0) wireB.setBackgroundResource(R.drawable.effect_wire_b_2_5);
			if (effect1 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_3_5);
			if (effect3 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_1_5);
		}
		if (effect2 == 2){
			wireC.setBackgroundResource(R.drawable.effect_wire_c_1_1);
			if (effect1 == 0) wireB.setBackgroundResource(R.drawable.effect_wire_b_2_1);
			if (effect1 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_3_1);
			if (effect3 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_1_1);
		}
		if (effect2 == 3){
			wireC.setBackgroundResource(R.drawable.effect_wire_c_4_1);
			if (effect1 == 0) wireB.setBackgroundResource(R.drawable.effect_wire_b_2_4);
			if (effect1 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_3_4);
			if (effect3 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_1_4);
		}
		if (effect2 == 4){
			wireC.setBackgroundResource(R.drawable.effect_wire_c_2_1);
			if (effect1 == 0) wireB.setBackgroundResource(R.drawable.effect_wire_b_2_2);
			if (effect1 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_3_2);
			if (effect3 == 1) wireB.setBackgroundResource(R.drawable.effect_wire_b_1_2);
		}
	}
	
	public void select(View v){
		finish();
	}
}
