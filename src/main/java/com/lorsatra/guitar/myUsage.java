/*
 * Shows the usage text in a full-screen, untitled scroll view, with buttons that page it up or
 * down by a third of its visible height and one that closes it.
 */
package com.lorsatra.guitar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;

public class myUsage extends Activity {
	
	private ScrollView scroller;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getWindow().getAttributes().windowAnimations = R.style.AppAnimation;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.usage);
		
		scroller = (ScrollView) findViewById(R.id.dialog_usage_scroller);
	}
	
	public void up(View v){
		// Integer division rounds down, so a 1000-pixel view scrolls 333 pixels up per tap.
		scroller.scrollBy(0,scroller.getHeight()/3 * -1);
	}
	
	public void down(View v){
		scroller.scrollBy(0,scroller.getHeight()/3);
	}
	
	public void close(View v){
	    finish(); 
	}
}
