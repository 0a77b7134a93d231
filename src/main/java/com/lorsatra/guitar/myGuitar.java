package com.lorsatra.guitar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.util.Arrays;

/**
 * Main screen, with a button for each of the other screens. Its static fields hold the state that
 * those screens share, the chord table, the pitch table and the sounds.
 */
public class myGuitar extends Activity {
	
	static String path = "", filename = "";
	static boolean SD, PL = true, no_anim, effects, reload, set_fullscreen, set_left, set_pluck, change;
	static int frets, type, mode, capo, effect1, effect2, effect3;
	/**
	 * The eight slots as chord codes, 100 * type + root, 0 for an empty slot. Settings resets them
	 * to these values.
	 */
	static int[] chord = {0, 105, 112, 502, 110, 107, 203, 108};
	/**
	 * Indexed by chord code. Columns 1 to 6 hold the fret on each string from low E to high E, 8
	 * when the string is not played. Column 0 is not read.
	 */
	static int[][] chords = new int[2813][7];
	/**
	 * Note[k] is the playback rate that raises a sample by k semitones.
	 */
	static float[] Note = new float[13];
	
	/**
	 * Semitones above the root of chord types 1 to 27, in the order of R.array.chord_types.
	 */
	private static final int[][] INTERVALS = {
		{0, 4, 7}, {0, 3, 7}, {0, 4, 7, 10}, {0, 3, 7, 10}, {0, 4, 7, 11},
		{0, 4, 7, 9}, {0, 3, 7, 9}, {0, 2, 7}, {0, 5, 7}, {0, 3, 6},
		{0, 4, 8}, {0, 4, 7, 10, 2}, {0, 3, 7, 10, 2}, {0, 4, 7, 11, 2}, {0, 4, 7, 2},
		{0, 5, 7, 10}, {0, 3, 6, 9}, {0, 3, 6, 10}, {0, 4, 8, 10}, {0, 4, 6, 10},
		{0, 4, 7, 10, 1}, {0, 4, 7, 10, 3}, {0, 4, 7, 10, 2, 5}, {0, 3, 7, 10, 2, 5}, {0, 4, 7, 10, 2, 9},
		{0, 4, 7, 9, 2}, {0, 3, 7, 11}
	};
	/**
	 * Pitch class (0 = C) of each open string, low E to high E.
	 */
	private static final int[] OPEN = {4, 9, 2, 7, 11, 4};
	
	/**
	 * Sample effect1 * 6 + string is res/raw/soundNN, string 0 being low E.
	 */
	static SoundPool soundPool;
	private static int[] sounds = new int[18];
	
	static {
		for (int k = 0; k < Note.length; k++) Note[k] = (float) Math.pow(2, k / 12.0);
		
		for (int[] row : chords) Arrays.fill(row, 8);
		for (int t = 1; t <= INTERVALS.length; t++){
			for (int r = 1; r <= 12; r++) Voice(chords[100 * t + r], r - 1, INTERVALS[t - 1]);
		}
	}
	
	/**
	 * The root goes on whichever of the three bass strings has it at the lowest fret (0 to 4), and
	 * the strings below stay silent. Each string above plays open if that is a chord tone, else the
	 * lowest chord tone from two frets under the root's fret up: six frets always hold one.
	 */
	private static void Voice(int[] row, int root, int[] intervals){
		int bass = 0;
		for (int s = 1; s < 3; s++) if (Fret(s, root) < Fret(bass, root)) bass = s;
		row[bass + 1] = Fret(bass, root);
		
		int low = Math.max(0, row[bass + 1] - 2);
		for (int s = bass + 1; s < 6; s++){
			for (int f = low + 5; f >= low; f--) if (InChord(OPEN[s] + f, root, intervals)) row[s + 1] = f;
			if (InChord(OPEN[s], root, intervals)) row[s + 1] = 0;
		}
	}
	
	private static int Fret(int string, int note){
		return (note - OPEN[string] + 12) % 12;
	}
	
	private static boolean InChord(int note, int root, int[] intervals){
		for (int i : intervals) if ((root + i) % 12 == note % 12) return true;
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.main);
		
		// Read back what onPause stored. Missing keys keep the values in memory.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		effect1 = prefs.getInt("effect1", effect1);
		effect2 = prefs.getInt("effect2", effect2);
		effect3 = prefs.getInt("effect3", effect3);
		effects = prefs.getBoolean("effects", effects);
		for (int i = 0; i < chord.length; i++) chord[i] = prefs.getInt("chord" + i, chord[i]);
		
		soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		for (int i = 0; i < sounds.length; i++){
			sounds[i] = soundPool.load(this, getResources().getIdentifier(String.format("sound%02d", i), "raw", getPackageName()), 1);
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// The Settings screen and myType/myMode write these, so they are read each time this
		// screen comes back.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		set_fullscreen = prefs.getBoolean("set_fullscreen", false);
		set_left = prefs.getBoolean("set_left", false);
		capo = Integer.parseInt(prefs.getString("set_capo", "0"));
		frets = Integer.parseInt(prefs.getString("set_frets", "4"));
		type = Integer.parseInt(prefs.getString("set_type", "1"));
		mode = Integer.parseInt(prefs.getString("set_mode", "1"));
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
		editor.putInt("effect1", effect1);
		editor.putInt("effect2", effect2);
		editor.putInt("effect3", effect3);
		editor.putBoolean("effects", effects);
		for (int i = 0; i < chord.length; i++) editor.putInt("chord" + i, chord[i]);
		editor.commit();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		soundPool.release();
	}
	
	public void open(View v){
		Class<?> screen = myAbout.class;
		switch (v.getId()){
			case R.id.main_chords: screen = myChords.class; break;
			case R.id.main_effects: screen = myEffects.class; break;
			case R.id.main_mode: screen = myMode.class; break;
			case R.id.main_type: screen = myType.class; break;
			case R.id.main_settings: screen = Settings.class; break;
		}
		startActivity(new Intent(this, screen));
	}
	
	static void playSound(int sound, float rate, float leftVolume, float rightVolume){
		soundPool.play(sounds[sound], leftVolume, rightVolume, 1, 0, rate);
	}
	
	static void Show_Toast(Context context, String text, int duration){
		Toast.makeText(context, text, duration).show();
	}
}
