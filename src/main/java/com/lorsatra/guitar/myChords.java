/*
 * Lets the user assign a chord to each of eight slots, shows the slots, plays a chosen chord as a
 * strum, and saves or loads all eight as .chd files. Slot values live in the static array
 * myGuitar.chord, each stored as 100 * type + root, with 0 for an empty slot; Redraw turns that
 * array into the text and backgrounds of the fret views. compute opens a picker dialog for one
 * slot, and play, called with a view tagged with a root or type number, updates the shared chord,
 * root_num and type_num fields and may start a background strum; the picker's select button copies
 * chord back into the slot. Load_setup and Save_setup share one setupDialog and list files either
 * in the app's files directory or in a browsable folder on external storage. path, filename and
 * the two flags are copied in from myGuitar in onCreate and written back in onDestroy.
 */
package com.lorsatra.guitar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picker state sits in fields shared by all dialogs and anonymous listeners, so each handler reads
 * the values current when it runs, not when it was created.
 */
@SuppressLint("DefaultLocale")
public class myChords extends Activity
{
	/**
	 * Most recent short-lived popup: an info box, the chord picker, or a delete or overwrite
	 * confirm. Each new popup replaces the reference, and the dismiss listeners read this field
	 * when clicked, so they close whatever popup it holds at that moment.
	 */
	private Dialog popupDialog;
	/**
	 * The load or save dialog. Both setup methods reuse it while it is showing and build a new one
	 * once it has been closed.
	 */
	private Dialog setupDialog;
	
	/**
	 * Type choices in the chord picker, at index type number - 1. They are filled each time the
	 * picker starts and stay null until the first picker has been shown.
	 */
	private TextView type[] = new TextView[28];
	/**
	 * Root choices in the picker, at index root number - 1, filled at the same time as type.
	 */
	private TextView root[] = new TextView[12];
	/**
	 * Slot views of the main layout; the index is the slot number, which is also the index into
	 * myGuitar.chord.
	 */
	private TextView fret[] = new TextView[8];
	
	/**
	 * Second array of a .chd file. Only index 0 is used, and it holds slot 7.
	 */
	private int file_chord7[] = new int [7];
	/**
	 * First array of a .chd file, holding slots 0 to 6 in order. A load replaces it with the array
	 * read from the file, so its length then follows the file.
	 */
	private int file_chords[] = new int [7];
	
	/**
	 * Name last accepted by the save dialog, with .chd added. It is exchanged with
	 * myGuitar.filename in onCreate and onDestroy.
	 */
	private String filename = "";
	/**
	 * Text placed before every slot label, ahead of the root and type names.
	 */
	private String dodatok = " ";
	
	/**
	 * True to list and save in the external storage folder held by path, false to use the app's
	 * own files directory.
	 */
	private boolean useSdCard = false;
	/**
	 * When true, play starts a strum after each choice.
	 */
	private boolean autoPlay = true;
	
	/**
	 * Root of the chord being edited, 1 to 12, or 0 when no root is set.
	 */
	private int root_num = 0;
	/**
	 * Type of the chord being edited, 1 to 28, or 0 for an empty slot.
	 */
	private int type_num = 0;
	
	/**
	 * Current external storage folder as an absolute path without a trailing slash. It is empty
	 * until first used and then defaults to the storage root.
	 */
	private String path = "";
	
	/**
	 * Encoded chord, 100 * type_num + root_num, or 0 for empty. Redraw also uses it as a scratch
	 * variable, so after Redraw it holds slot 7's value.
	 */
	private int chord = 0;
    
	

	/**
	 * Reads the shared settings, picks a layout, binds the eight slot views and fills them from
	 * myGuitar.chord.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getWindow().getAttributes().windowAnimations = R.style.EffectsAnimation;
		
		// requestWindowFeature has to come before setContentView below, as the platform requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// These values come from the myGuitar fields that onDestroy writes back, so they carry
		// over from one opening of this screen to the next.
		path = myGuitar.path;
		filename = myGuitar.filename;
		useSdCard = myGuitar.SD;
		autoPlay = myGuitar.PL;
		
		// myGuitar.frets values 1 to 4 select chords3 down to chords0. Any other value matches no
		// case.
		switch (myGuitar.frets)
		{
			case 1:	setContentView(R.layout.chords3); break;
			case 2:	setContentView(R.layout.chords2); break;
			case 3:	setContentView(R.layout.chords1); break;
			case 4:	setContentView(R.layout.chords0); break; 
		}
		
		// Each of the four layouts must contain the eight Chord_fret views, because they are
		// looked up by the same ids whichever layout was chosen.
		fret[0] = (TextView)findViewById(R.id.Chord_fret0);
		fret[1] = (TextView)findViewById(R.id.Chord_fret1);
		fret[2] = (TextView)findViewById(R.id.Chord_fret2);
		fret[3] = (TextView)findViewById(R.id.Chord_fret3);
		fret[4] = (TextView)findViewById(R.id.Chord_fret4);
		fret[5] = (TextView)findViewById(R.id.Chord_fret5);
		fret[6] = (TextView)findViewById(R.id.Chord_fret6);
		fret[7] = (TextView)findViewById(R.id.Chord_fret7);
		
		// Redraw touches only the fret views, so it can run before the picker arrays are filled.
		Redraw();
    }
	
	
	
	/**
	 * Writes the settings back to myGuitar, including changes made in the dialogs, and clears
	 * myGuitar.no_anim.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		myGuitar.no_anim = false;
		
		myGuitar.path = path;
		myGuitar.filename = filename;
		myGuitar.SD = useSdCard;
		myGuitar.PL = autoPlay;
	}
	
	
	
	/**
	 * The exit animation is replaced only on API levels above JELLY_BEAN_MR2; older versions keep
	 * the default transition.
	 */
	@Override
	public void finish()
	{
		super.finish();
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
			overridePendingTransition(R.anim.sv_none,R.anim.sv_dialog_exit_fx);
	}
	
	
	
	/**
	 * Inflates menu1. Its save_set and load_set items are handled in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu1, menu);
	    
	    return true;
	}
	
	
	
	/**
	 * Sends the two menu items to the save and load dialogs. Any other item goes to the default
	 * handler, and its result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    boolean retval = true;
	    
	    switch (item.getItemId())
	    {
	        case R.id.save_set: 		Save_setup(); break;
			case R.id.load_set: 		Load_setup(); break;

			default: retval = super.onOptionsItemSelected(item);
	    }
	    
	    return retval;
	}
	
	
	
	/**
	 * Opens the chord picker for the slot named by the view's tag; for example, a tag of "3" edits
	 * myGuitar.chord[3]. The view must carry a tag.
	 */
	public void compute (View v)
	{
		Select_Chord(this, v.getTag().toString());
	}
	
	
	
	/**
	 * Handles a choice in the picker. Tags 1 to 12 pick a root, and 0 or 13 to 2800 pick a type
	 * whose number is the tag divided by 100. Either way chord is rebuilt from both numbers and,
	 * if autoPlay is on, strummed.
	 */
	public void play (View v)
	{
		int tag_num = 0;
		
		// A non-numeric tag leaves tag_num at 0, which is handled as the empty type. Integer.decode
		// also reads "0x" as hex and a leading 0 as octal.
		try { tag_num = Integer.decode(v.getTag().toString()); } catch (NumberFormatException e) {}
		
		if (tag_num>0 && tag_num<13)
		{
			// Clears all twelve root highlights before marking the chosen one. The six backgrounds
			// repeat in order, so roots 1 and 7 share back_border_g, roots 2 and 8 share
			// back_border_r, and so on.
			for (int i=0; i<12; i++) root[i].setBackgroundResource(R.drawable.back_border_w);
			
			root_num = tag_num;
			
			switch (tag_num)
			{
				case 1: 	v.setBackgroundResource(R.drawable.back_border_g); break;
				case 2:		v.setBackgroundResource(R.drawable.back_border_r); break;
				case 3: 	v.setBackgroundResource(R.drawable.back_border_b); break;
				case 4:		v.setBackgroundResource(R.drawable.back_border_y); break;
				case 5:		v.setBackgroundResource(R.drawable.back_border_m); break;
				case 6: 	v.setBackgroundResource(R.drawable.back_border_c); break;
				case 7: 	v.setBackgroundResource(R.drawable.back_border_g); break;
				case 8:		v.setBackgroundResource(R.drawable.back_border_r); break;
				case 9:		v.setBackgroundResource(R.drawable.back_border_b); break;
				case 10: 	v.setBackgroundResource(R.drawable.back_border_y); break;
				case 11:	v.setBackgroundResource(R.drawable.back_border_m); break;
				case 12:	v.setBackgroundResource(R.drawable.back_border_c); break;
			}
		}
		else if (tag_num==0 || (tag_num>12 && tag_num<2801))
		{
			// Clears all 28 type highlights before marking the chosen one.
			for (int i=0; i<28; i++) type[i].setBackgroundResource(R.drawable.back_border_w);
			
			// Integer division, so tag 300 gives type 3 and tag 0 gives 0. A tag that is not a
			// multiple of 100, such as 250, gives 2 and matches no case below, so no highlight is
			// set for it.
			type_num = tag_num/100;
			
			// A type chosen before any root gets root 1, so the chord is complete, and root[0] is
			// highlighted to match.
			if (root_num==0)
			{
				root_num = 1;
				root[0].setBackgroundResource(R.drawable.back_border_g);
			}
			
			// Every listed tag gets the same background. Only the clearing loop above depends on
			// the count of 28.
			switch (tag_num)
			{
		    	case    0: v.setBackgroundResource(R.drawable.back_border_g); break;
		    	case  100: v.setBackgroundResource(R.drawable.back_border_g); break;
		    	case  200: v.setBackgroundResource(R.drawable.back_border_g); break;
		    	case  300: v.setBackgroundResource(R.drawable.back_border_g); break;
		    	case  400: v.setBackgroundResource(R.drawable.back_border_g); break;
		    	case  500: v.setBackgroundResource(R.drawable.back_border_g); break;
		    	case  600: v.setBackgroundResource(R.drawable.back_border_g); break;
		    	case  700: v.setBackgroundResource(R.drawable.back_border_g); break;
		    	case  800: v.setBackgroundResource(R.drawable.back_border_g); break;
		    	case  900: v.setBackgroundResource(R.drawable.back_border_g); break;
		    	case 1000: v.setBackgroundResource(R.drawable.back_border_g); break;
		    	case 1100: v.setBackgroundResource(R.drawable.back_border_g); break;
		    	case 1200: v.setBackgroundResource(R.drawable.back_border_g); break;
		    	case 1300: v.setBackgroundResource(R.drawable.back_border_g); break;
		    	case 1400: v.setBackgroundResource(R.drawable.back_border_g); break;
		    	case 1500: v.setBackgroundResource(R.drawable.back_border_g); break;
		    	case 1600: v.setBackgroundResource(R.drawable.back_border_g); break;
		    	case 1700: v.setBackgroundResource(R.drawable.back_border_g); break;
		    	case 1800: v.setBackgroundResource(R.drawable.back_border_g); break;
		    	case 1900: v.setBackgroundResource(R.drawable.back_border_g); break;
		    	case 2000: v.setBackgroundResource(R.drawable.back_border_g); break;
		    	case 2100: v.setBackgroundResource(R.drawable.back_border_g); break;
		    	case 2200: v.setBackgroundResource(R.drawable.back_border_g); break;
		    	case 2300: v.setBackgroundResource(R.drawable.back_border_g); break;
		    	case 2400: v.setBackgroundResource(R.drawable.back_border_g); break;
				case 2500: v.setBackgroundResource(R.drawable.back_border_g); break;
				case 2600: v.setBackgroundResource(R.drawable.back_border_g); break;
				case 2700: v.setBackgroundResource(R.drawable.back_border_g); break;
				case 2800: v.setBackgroundResource(R.drawable.back_border_g); break;
			}
		}
		
		// Example: root 5 with tag 300 gives 305. An empty type forces 0 whatever the root, so
		// pressing select clears the slot. A tag outside both ranges changes neither number, so
		// chord is rebuilt from the previous values.
		chord = 100 * type_num + root_num;
		if (type_num == 0) chord = 0;
		
		// The strum runs on a background task so its 50 ms pauses do not block the UI thread.
		if (autoPlay) new play_delay().execute();
	}
	
	
	
	/**
	 * Rebuilds all eight slot views from myGuitar.chord. Slot value 305, for instance, splits into
	 * root 5 and type 3, so the text becomes dodatok + roots[4] + " " + types[2] and the
	 * background is the one for root 5. An empty slot gets no text and back_border_w.
	 */
	public void Redraw()
	{
		for (int i=0; i<8; i++)
		{
			// Uses the shared chord, root_num and type_num fields as loop variables, which
			// overwrites any picker state they held.
			chord = myGuitar.chord[i];
			root_num = chord % 100;
			type_num = chord / 100;
			
			if (type_num == 0)
			{
				fret[i].setText("");
				fret[i].setBackgroundResource(R.drawable.back_border_w);
			}
			else
			{
				// Root and type are 1-based, so 1 is subtracted to index the chord_roots and
				// chord_types string arrays.
				fret[i].setText(dodatok + getResources().getStringArray(R.array.chord_roots)[root_num-1] + " " + getResources().getStringArray(R.array.chord_types)[type_num-1]);
				
				switch (root_num)
				{
					case 1: 	fret[i].setBackgroundResource(R.drawable.back_border_g); break;
					case 2:		fret[i].setBackgroundResource(R.drawable.back_border_r); break;
					case 3: 	fret[i].setBackgroundResource(R.drawable.back_border_b); break;
					case 4:		fret[i].setBackgroundResource(R.drawable.back_border_y); break;
					case 5:		fret[i].setBackgroundResource(R.drawable.back_border_m); break;
					case 6: 	fret[i].setBackgroundResource(R.drawable.back_border_c); break;
					case 7: 	fret[i].setBackgroundResource(R.drawable.back_border_g); break;
					case 8:		fret[i].setBackgroundResource(R.drawable.back_border_r); break;
					case 9:		fret[i].setBackgroundResource(R.drawable.back_border_b); break;
					case 10: 	fret[i].setBackgroundResource(R.drawable.back_border_y); break;
					case 11:	fret[i].setBackgroundResource(R.drawable.back_border_m); break;
					case 12:	fret[i].setBackgroundResource(R.drawable.back_border_c); break;
				}
			}
		}
	}
	
	
	
	/**
	 * Closes the screen; onDestroy then copies the settings back.
	 */
	public void select(View v) { finish(); }
	
	/**
	 * Opens the options menu from a view click.
	 */
	public void menu(View v) { openOptionsMenu(); }
	
	
	
	/**
	 * Shows a message dialog with one OK button. A true warning swaps in the warning icon, and the
	 * dialog closes on OK, on back, or on a touch outside.
	 */
	public void Show_Info(Context context, final String text, boolean warning)
	{
		popupDialog = new Dialog(context, R.style.myDialog)
		{
			@Override
			public void onStart()
			{
				super.onStart();
				
				getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.info_dialog);
			}
		};
		
		// Dialog.show runs onStart before returning, so the content set there already exists when
		// the views are looked up below.
		popupDialog.show();
		
		popupDialog.setCancelable(true);
		popupDialog.setCanceledOnTouchOutside(true);
		
		((TextView)popupDialog.findViewById(R.id.dialog_info_text)).setText(text);
		if (warning) ((ImageView)popupDialog.findViewById(R.id.dialog_info_icon)).setImageResource(R.drawable.warning);
		
		((Button)popupDialog.findViewById(R.id.dialog_info_ok)).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) { popupDialog.dismiss(); }
		});
	}
	
	
	
	/**
	 * Opens the chord picker for slot fret_num, a decimal string from 0 to 7. onStart binds the 12
	 * root and 28 type views, loads the slot's value into chord, root_num and type_num, and
	 * highlights them. play then edits those fields, and select copies chord back into the slot
	 * and its view. Cancel, back or an outside touch leave the slot unchanged, though the fields
	 * keep the edits.
	 */
	public void Select_Chord(final Context context, final String fret_num)
	{
		popupDialog = new Dialog(context, R.style.myDialog)
		{
			@SuppressLint("InflateParams")
			@Override
			public void onStart()
			{
				super.onStart();
				
				getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				
				// The layout is inflated with the context passed to Select_Chord rather than the
				// dialog's own.
				LinearLayout mLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.chords_dialog, null);
				setContentView(mLayout);
				
				// The checkbox shows autoPlay when the picker opens, and its click listener keeps
				// autoPlay in step with later toggles.
				if (autoPlay) ((CheckBox)popupDialog.findViewById(R.id.dialog_chords_auto)).setChecked(true);
				
				root[0] = (TextView)popupDialog.findViewById(R.id.root_01);
				root[1] = (TextView)popupDialog.findViewById(R.id.root_02);
				root[2] = (TextView)popupDialog.findViewById(R.id.root_03);
				root[3] = (TextView)popupDialog.findViewById(R.id.root_04);
				root[4] = (TextView)popupDialog.findViewById(R.id.root_05);
				root[5] = (TextView)popupDialog.findViewById(R.id.root_06);
				root[6] = (TextView)popupDialog.findViewById(R.id.root_07);
				root[7] = (TextView)popupDialog.findViewById(R.id.root_08);
				root[8] = (TextView)popupDialog.findViewById(R.id.root_09);
				root[9] = (TextView)popupDialog.findViewById(R.id.root_10);
				root[10] = (TextView)popupDialog.findViewById(R.id.root_11);
				root[11] = (TextView)popupDialog.findViewById(R.id.root_12);
				
				type[0] = (TextView)popupDialog.findViewById(R.id.type_01);
				type[1] = (TextView)popupDialog.findViewById(R.id.type_02);
				type[2] = (TextView)popupDialog.findViewById(R.id.type_03);
				type[3] = (TextView)popupDialog.findViewById(R.id.type_04);
				type[4] = (TextView)popupDialog.findViewById(R.id.type_05);
				type[5] = (TextView)popupDialog.findViewById(R.id.type_06);
				type[6] = (TextView)popupDialog.findViewById(R.id.type_07);
				type[7] = (TextView)popupDialog.findViewById(R.id.type_08);
				type[8] = (TextView)popupDialog.findViewById(R.id.type_09);
				type[9] = (TextView)popupDialog.findViewById(R.id.type_10);
				type[10] = (TextView)popupDialog.findViewById(R.id.type_11);
				type[11] = (TextView)popupDialog.findViewById(R.id.type_12);	
				type[12] = (TextView)popupDialog.findViewById(R.id.type_13);
				type[13] = (TextView)popupDialog.findViewById(R.id.type_14);
				type[14] = (TextView)popupDialog.findViewById(R.id.type_15);
				type[15] = (TextView)popupDialog.findViewById(R.id.type_16);
				type[16] = (TextView)popupDialog.findViewById(R.id.type_17);
				type[17] = (TextView)popupDialog.findViewById(R.id.type_18);
				type[18] = (TextView)popupDialog.findViewById(R.id.type_19);
				type[19] = (TextView)popupDialog.findViewById(R.id.type_20);
				type[20] = (TextView)popupDialog.findViewById(R.id.type_21);
				type[21] = (TextView)popupDialog.findViewById(R.id.type_22);
				type[22] = (TextView)popupDialog.findViewById(R.id.type_23);
				type[23] = (TextView)popupDialog.findViewById(R.id.type_24);
				type[24] = (TextView)popupDialog.findViewById(R.id.type_25);
				type[25] = (TextView)popupDialog.findViewById(R.id.type_26);
				type[26] = (TextView)popupDialog.findViewById(R.id.type_27);	
				type[27] = (TextView)popupDialog.findViewById(R.id.type_28);
				
				// fret_num is decoded again wherever it is needed. Integer.decode would read a
				// leading 0 as octal, which makes no difference for 0 to 7.
				chord = myGuitar.chord[Integer.decode(fret_num)];
				root_num = chord % 100;
				type_num = chord / 100;
				
				// An empty slot has root 0, which matches no case, so no root starts highlighted.
				switch (root_num)
				{
					case 1:  root[root_num-1].setBackgroundResource(R.drawable.back_border_g); break;
					case 2:	 root[root_num-1].setBackgroundResource(R.drawable.back_border_r); break;
					case 3:  root[root_num-1].setBackgroundResource(R.drawable.back_border_b); break;
					case 4:	 root[root_num-1].setBackgroundResource(R.drawable.back_border_y); break;
					case 5:	 root[root_num-1].setBackgroundResource(R.drawable.back_border_m); break;
					case 6:  root[root_num-1].setBackgroundResource(R.drawable.back_border_c); break;
					case 7:  root[root_num-1].setBackgroundResource(R.drawable.back_border_g); break;
					case 8:  root[root_num-1].setBackgroundResource(R.drawable.back_border_r); break;
					case 9:  root[root_num-1].setBackgroundResource(R.drawable.back_border_b); break;
					case 10:  root[root_num-1].setBackgroundResource(R.drawable.back_border_y); break;
					case 11: root[root_num-1].setBackgroundResource(R.drawable.back_border_m); break;
					case 12: root[root_num-1].setBackgroundResource(R.drawable.back_border_c); break;
				}
				
				// An empty slot highlights type[27], the last type view. Otherwise type n
				// highlights type[n - 1].
				if (type_num == 0) type[27].setBackgroundResource(R.drawable.back_border_g);
				else type[type_num-1].setBackgroundResource(R.drawable.back_border_g);
			}
		};
			
		// show runs onStart above, so the buttons looked up below already exist.
		popupDialog.show();
		
		popupDialog.setCancelable(true);
		popupDialog.setCanceledOnTouchOutside(true);
		
		((Button)popupDialog.findViewById(R.id.dialog_chords_cancel)).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) { popupDialog.dismiss(); }
		});
		
		((Button)popupDialog.findViewById(R.id.dialog_chords_auto)).setOnClickListener(new OnClickListener()
		{
			// CheckBox is a subclass of Button, so the cast above holds. isChecked is read after
			// the click has already toggled the box.
			public void onClick(View v)
			{
				autoPlay = ((CheckBox)popupDialog.findViewById(R.id.dialog_chords_auto)).isChecked();
			}
		});
		
		((Button)popupDialog.findViewById(R.id.dialog_chords_select)).setOnClickListener(new OnClickListener()
		{
			// Dismisses first, then updates the slot view with the same rules as Redraw and stores
			// chord itself, not the two numbers.
			public void onClick(View v)
			{
				popupDialog.dismiss();
				
				// type_num 0 means chord is 0 as well, so the slot is cleared.
				if (type_num == 0)
				{
					fret[Integer.decode(fret_num)].setText("");
					fret[Integer.decode(fret_num)].setBackgroundResource(R.drawable.back_border_w);
				}
				else
				{
					// If a name lookup throws, root_num is reset to 1 so the switch below still
					// picks a background.
					try { fret[Integer.decode(fret_num)].setText(dodatok + getResources().getStringArray(R.array.chord_roots)[root_num-1] + " " + getResources().getStringArray(R.array.chord_types)[type_num-1]); }
					catch (Exception e) { root_num=1; e.printStackTrace(); }
					
					switch (root_num)
					{
						case 1:  fret[Integer.decode(fret_num)].setBackgroundResource(R.drawable.back_border_g); break;
						case 2:	 fret[Integer.decode(fret_num)].setBackgroundResource(R.drawable.back_border_r); break;
						case 3:  fret[Integer.decode(fret_num)].setBackgroundResource(R.drawable.back_border_b); break;
						case 4:	 fret[Integer.decode(fret_num)].setBackgroundResource(R.drawable.back_border_y); break;
						case 5:	 fret[Integer.decode(fret_num)].setBackgroundResource(R.drawable.back_border_m); break;
						case 6:  fret[Integer.decode(fret_num)].setBackgroundResource(R.drawable.back_border_c); break;
						case 7:  fret[Integer.decode(fret_num)].setBackgroundResource(R.drawable.back_border_g); break;
						case 8:  fret[Integer.decode(fret_num)].setBackgroundResource(R.drawable.back_border_r); break;
						case 9:  fret[Integer.decode(fret_num)].setBackgroundResource(R.drawable.back_border_b); break;
						case 10:  fret[Integer.decode(fret_num)].setBackgroundResource(R.drawable.back_border_y); break;
						case 11: fret[Integer.decode(fret_num)].setBackgroundResource(R.drawable.back_border_m); break;
						case 12: fret[Integer.decode(fret_num)].setBackgroundResource(R.drawable.back_border_c); break;
					}
				}
				
				// The slot keeps the encoded value even when its text could not be built.
				myGuitar.chord[Integer.decode(fret_num)] = chord;
			}
		});
	}
	
	
	
	/**
	 * Builds or refreshes the load dialog and fills its list from the chosen storage. It is called
	 * again from the storage checkbox and after a failed folder listing. A dialog that is still
	 * showing is reused, and only its list and listeners are rebuilt; a closed one is replaced.
	 * Tapping a file reads it into myGuitar.chord and redraws, and a long press offers to delete
	 * it.
	 */
	public void Load_setup()
	{
		if (setupDialog == null)
		{
			setupDialog = new Dialog(this, R.style.myDialog)
			{
				@Override
				public void onStart()
				{
					super.onStart();
					
					getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
					
					requestWindowFeature(Window.FEATURE_NO_TITLE);
					setContentView(R.layout.load_dialog);
					
					// useSdCard is read when the dialog starts, so the checkbox matches the
					// storage being listed.
					if (useSdCard) ((CheckBox)setupDialog.findViewById(R.id.dialog_load_sdcard)).setChecked(true);
				}
			};
			
			setupDialog.show();
		}
		else if (!setupDialog.isShowing())
		{
			// A dismissed dialog is dropped and the method starts over, so the code below runs
			// against a dialog that is showing.
			setupDialog = null;
			Load_setup();
			return;
		}
		
		if (!useSdCard)
		{
			final List<String> listitems = new ArrayList<String>();
		    
		    // Only plain files whose names end in .chd, in any case, are listed.
		    File f = this.getApplicationContext().getFilesDir();
		    File[] files = f.listFiles();
		    
		    for (File file : files)
		    {
		    	if (!file.isDirectory() && file.getName().toLowerCase().endsWith(".chd")) listitems.add(file.getName());
			}
		    
		    // Sorting ignores case, so "b.chd" comes before "C.chd".
		    Collections.sort(listitems, new Comparator<String>()
			{
		    	public int compare(String arg0, String arg1)
		    	{
		    		return arg0.compareToIgnoreCase(arg1);
		    	}
			});
		    
		    final ListView list = (ListView)setupDialog.findViewById(R.id.dialog_load_list);
		    // Each row is the list_item TextView, reused when the list hands back an old view,
		    // with the track icon at its left.
		    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item, listitems)
		    {
		    	@SuppressLint("InflateParams")
		    	@Override
		    	public View getView(int position, View convertView, ViewGroup parent)
		    	{
		    		View view = convertView;
		    		
		    	    if (view == null) view = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item, null);
		    	    
		        	((TextView)view).setText(listitems.get(position));
		        	((TextView)view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_track, 0, 0, 0);
		    	    
		    	    return view;
		    	}
		    };
		    
		    // With no files the list is hidden and the empty message is shown instead.
		    list.setVisibility(adapter.isEmpty() ? View.GONE:View.VISIBLE);
			((TextView)setupDialog.findViewById(R.id.dialog_load_empty)).setVisibility(adapter.isEmpty() ? View.VISIBLE:View.GONE);
		    
		    list.setAdapter(adapter);
		    
		    list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		    {
		    	// arg2 is the tapped row. The name at that index in listitems is taken as a file
		    	// in the app's files directory.
		    	public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3)
		    	{
		    		File chordFile = new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/" + listitems.get(arg2));
		    		
					try (InputStream is = new FileInputStream(chordFile))
					{
						// openChordStream admits only int[], so any other object class in the
						// stream fails the read with InvalidClassException.
						ObjectInputStream ois = openChordStream(is);
							
						file_chords = (int[])ois.readObject();

						// If the first array holds fewer than seven ints, the copy stops with an
						// exception that the catch turns into "Load failed". Slots copied before
						// that point keep their new values.
						myGuitar.chord[0] = file_chords[0];
						myGuitar.chord[1] = file_chords[1];
						myGuitar.chord[2] = file_chords[2];
						myGuitar.chord[3] = file_chords[3];
						myGuitar.chord[4] = file_chords[4];
						myGuitar.chord[5] = file_chords[5];
						myGuitar.chord[6] = file_chords[6];
						
						// The second array is optional. If it is missing, file_chord7 keeps its last
						// value: zeros until the first load or save, then whatever array was last
						// read or written.
						try { file_chord7 = (int[])ois.readObject(); } catch (Exception e) {}
						
						// A second array of length 0 would throw here and also report "Load
						// failed".
						myGuitar.chord[7] = file_chord7[0];

						ois.close();
						
						// Redraw applies the new slot values to the views.
						Redraw();
						
						myGuitar.Show_Toast (getApplicationContext(),"Loaded",Toast.LENGTH_SHORT);
					}
					catch (Exception e) { myGuitar.Show_Toast (getApplicationContext(),"Load failed",Toast.LENGTH_SHORT); }
					
					// The dialog closes whether or not the load worked.
					setupDialog.dismiss();
		    	}
			});
		    
		    list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		    {
				// Asks before deleting. Returning true marks the long press as handled, so no item
				// click follows it.
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3)
				{
					popupDialog = new Dialog(myChords.this, R.style.myDialog)
					{
						@Override
						public void onStart()
						{
							super.onStart();
							
							getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
							
							requestWindowFeature(Window.FEATURE_NO_TITLE);
							setContentView(R.layout.box_dialog);
						}
					};
					
					popupDialog.show();
					
					((TextView)popupDialog.findViewById(R.id.dialog_box_text)).setText("Delete " + listitems.get(arg2) + "?");
					((ImageView)popupDialog.findViewById(R.id.dialog_box_icon)).setImageResource(R.drawable.warning);
					
					((Button)popupDialog.findViewById(R.id.dialog_box_yes)).setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							// arg2 is the row index captured when the long press happened.
							File chordFile = new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/" + listitems.get(arg2));
							
							// The row is removed and the adapter notified whatever delete
							// returned.
							chordFile.delete();
							listitems.remove(arg2);
							adapter.notifyDataSetChanged();
							
							popupDialog.dismiss();
							
							myGuitar.Show_Toast (getApplicationContext(),"Deleted",Toast.LENGTH_SHORT);
							
							// Visibility is recomputed so the empty message appears once the last
							// file is gone.
							list.setVisibility(adapter.isEmpty() ? View.GONE:View.VISIBLE);
							((TextView)setupDialog.findViewById(R.id.dialog_load_empty)).setVisibility(adapter.isEmpty() ? View.VISIBLE:View.GONE);
						}
					});
					
					((Button)popupDialog.findViewById(R.id.dialog_box_no)).setOnClickListener(new OnClickListener()
					{
						public void onClick(View v) { popupDialog.dismiss(); }
					});
					
					return true;
				}
			});
		    
		}
		else
		{
			final List<String> listitems = new ArrayList<String>();
			
			// With no saved folder, browsing starts at the external storage root.
			if (path.equals("")) path = Environment.getExternalStorageDirectory().getAbsolutePath();
			
			// The storage root is the top level. Any other folder gets a ../ entry for going up.
			if (!path.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) listitems.add("../");
			
			File f = new File(path);
		    // listFiles returns null when the folder cannot be read, for example when storage is
		    // absent. The loops below then throw, and the catch falls back to app storage.
		    File[] files = f.listFiles();
		    
		    try
		    {
		    	// Folders are listed with a leading slash and .chd files by bare name, so later
		    	// code tells rows apart by prefix.
		    	for (File file : files) if (file.isDirectory()) listitems.add("/" + file.getName());
		    	for (File file : files) if (!file.isDirectory() && file.getName().toLowerCase().endsWith(".chd")) listitems.add(file.getName());
		    	
		    	// Case-insensitive order puts ../ first and then the folders, because '.' and '/'
		    	// sort below letters and digits. Files whose names start with a letter or digit
		    	// come after.
		    	Collections.sort(listitems, new Comparator<String>()
				{
			    	public int compare(String arg0, String arg1)
			    	{
			    		return arg0.compareToIgnoreCase(arg1);
			    	}
				});
		    }
		    catch (Exception e)
		    {
		    	// Unchecks the box, clears the flag and calls itself again, which lists app
		    	// storage in the same dialog.
		    	myGuitar.Show_Toast (getApplicationContext(),"No SD card inserted",Toast.LENGTH_SHORT);
				((CheckBox)setupDialog.findViewById(R.id.dialog_load_sdcard)).setChecked(false);
				
				useSdCard = false;
	        	Load_setup();
	        	
	        	return;
		    }
		    
		    final ListView list = (ListView)setupDialog.findViewById(R.id.dialog_load_list);
		    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item, listitems)
		    {
		    	@SuppressLint("InflateParams")
		    	@Override
		    	public View getView(int position, View convertView, ViewGroup parent)
		    	{
		    		View view = convertView;
		    		
		    	    if (view == null) view = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item, null);
		    	    
		        	((TextView)view).setText(listitems.get(position));
		        	// The icon is chosen by prefix or suffix: ../ gets the back icon, /name the
		        	// folder icon, and names ending in .chd the track icon.
		        	if (listitems.get(position).startsWith("../")) ((TextView)view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_back, 0, 0, 0); 
		        	if (listitems.get(position).startsWith("/")) ((TextView)view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_folder, 0, 0, 0);
		        	if (listitems.get(position).toLowerCase().endsWith(".chd")) ((TextView)view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_track, 0, 0, 0);
		    	    
		    	    return view;
		    	}
		    };
		    
		    list.setVisibility(adapter.isEmpty() ? View.GONE:View.VISIBLE);
			((TextView)setupDialog.findViewById(R.id.dialog_load_empty)).setVisibility(adapter.isEmpty() ? View.VISIBLE:View.GONE);
		    
		    list.setAdapter(adapter);
		    
		    list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		    {
		    	public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3)
		    	{
		    		// Going up cuts off the last path segment; for example,
		    		// /storage/emulated/0/Music becomes /storage/emulated/0. The list is then
		    		// rebuilt in place and the adapter notified.
		    		if (listitems.get(arg2).startsWith("../"))
		    		{
		    			path = path.substring(0,path.lastIndexOf("/"));
		    			
		    			listitems.clear();
		                
		                // Back at the storage root, ../ is left out again.
		                if (!path.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) listitems.add("../");
		                
		                File f = new File(path);
		                try
		                {
		                	// An unreadable folder lands in the catch, leaving only the entries
		                	// added so far.
		                	File[] files = f.listFiles();
		                    for (File file : files) if (file.isDirectory()) listitems.add("/" + file.getName());
		                    for (File file : files) if (!file.isDirectory() && file.getName().toLowerCase().endsWith(".chd")) listitems.add(file.getName());
		                }
		                catch (Exception e) { e.printStackTrace(); }
		                
		                Collections.sort(listitems, new Comparator<String>()
						{
					    	public int compare(String arg0, String arg1)
					    	{
					    		return arg0.compareToIgnoreCase(arg1);
					    	}
						});
		                
		                adapter.notifyDataSetChanged();
		    		}
		    		else if (listitems.get(arg2).startsWith("/"))
		    		{
		    			// Folder rows start with a slash, so appending gives the child path; for
		    			// example, path /storage/emulated/0 and row /Music give
		    			// /storage/emulated/0/Music.
		    			path += listitems.get(arg2);
		    			
		    			listitems.clear();
		                // Inside a child folder the up entry is added without the root check.
		                listitems.add("../");
		                
		                File f = new File(path);
		                try
		                {
		                	File[] files = f.listFiles();
		                    for (File file : files) if (file.isDirectory()) listitems.add("/" + file.getName());
		                    for (File file : files) if (!file.isDirectory() && file.getName().toLowerCase().endsWith(".chd")) listitems.add(file.getName());
		                }
		                catch (Exception e) { e.printStackTrace(); }
		                
		                Collections.sort(listitems, new Comparator<String>()
						{
					    	public int compare(String arg0, String arg1)
					    	{
					    		return arg0.compareToIgnoreCase(arg1);
					    	}
						});
		                
		                adapter.notifyDataSetChanged();
		                // Scrolls back to the top for the new folder.
		                if (list.getCount() != 0) list.setSelectionFromTop(0, 0);
		    		}
		    		else
		    		{
		    			// Any other row is a file in the current folder.
		    			File f = new File(path + "/" + listitems.get(arg2));
		    			
		    			// Files over 262143 bytes are refused before any read, and the load dialog
		    			// stays open.
		    			if (f.length() > 262143) myChords.this.Show_Info(myChords.this, "Invalid file", false);
		    			else
		    			{
		    				try (InputStream is = new FileInputStream(f))
							{
								ObjectInputStream ois = openChordStream(is);
									
								file_chords = (int[])ois.readObject();
								
								myGuitar.chord[0] = file_chords[0];
								myGuitar.chord[1] = file_chords[1];
								myGuitar.chord[2] = file_chords[2];
								myGuitar.chord[3] = file_chords[3];
								myGuitar.chord[4] = file_chords[4];
								myGuitar.chord[5] = file_chords[5];
								myGuitar.chord[6] = file_chords[6];
								
								// Same two-array layout as the app-storage load. A missing second
								// array keeps file_chord7 as it was.
								try { file_chord7 = (int[])ois.readObject(); } catch (Exception e) {}
								
								myGuitar.chord[7] = file_chord7[0];

								ois.close();
								
								Redraw();
								
								myGuitar.Show_Toast (getApplicationContext(),"Loaded",Toast.LENGTH_SHORT);
							}
							catch (Exception e)
							{
								myGuitar.Show_Toast (getApplicationContext(),"Load failed",Toast.LENGTH_SHORT);
							}
		    				
		    				// Closes after any read attempt; only the size check above leaves the
		    				// dialog open.
		    				setupDialog.dismiss();
		    			}
		    		}
		    	}
			});
		    
		    list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		    {
		    	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3)
		    	{
		    		// Only .chd rows can be deleted. The ../ and folder rows get a message
		    		// instead.
		    		if (listitems.get(arg2).toLowerCase().endsWith(".chd"))
		    		{
		    			popupDialog = new Dialog(myChords.this, R.style.myDialog)
		    			{
		    				@Override
		    				public void onStart()
		    				{
		    					super.onStart();
		    					
		    					getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		    					
		    					requestWindowFeature(Window.FEATURE_NO_TITLE);
		    					setContentView(R.layout.box_dialog);
		    				}
		    			};
		    			
		    			popupDialog.show();
		    			
		    			((TextView)popupDialog.findViewById(R.id.dialog_box_text)).setText("Delete " + listitems.get(arg2) + "?");
		    			((ImageView)popupDialog.findViewById(R.id.dialog_box_icon)).setImageResource(R.drawable.warning);
		    			
		    			((Button)popupDialog.findViewById(R.id.dialog_box_yes)).setOnClickListener(new OnClickListener()
		    			{
		    				public void onClick(View v)
		    				{
		    					// Deletes in the folder current at click time, using path plus the
		    					// name at the captured row.
		    					File chordFile = new File(path + "/" + listitems.get(arg2));
		    					
		    					chordFile.delete();
		    					listitems.remove(arg2);
		    					adapter.notifyDataSetChanged();
		    					
		    					popupDialog.dismiss();
		    					
		    					myGuitar.Show_Toast (getApplicationContext(),"Deleted",Toast.LENGTH_SHORT);
		    				}
		    			});
		    			
		    			((Button)popupDialog.findViewById(R.id.dialog_box_no)).setOnClickListener(new OnClickListener()
		    			{
		    				public void onClick(View v) { popupDialog.dismiss(); }
		    			});
		    		}
		    		else myChords.this.Show_Info(myChords.this, "Cannot delete this", false);
		    		
		    		return true;
		    	}
			});
		}
		
		((Button)setupDialog.findViewById(R.id.dialog_load_cancel)).setOnClickListener(new OnClickListener()
		{
			// Cancel only closes the dialog; a load already done is kept.
			public void onClick(View v) { setupDialog.dismiss(); }
		});
		
		((CheckBox)setupDialog.findViewById(R.id.dialog_load_sdcard)).setOnClickListener(new OnClickListener()
		{
			// Toggling storage calls Load_setup again, which rebuilds the list in the
			// still-showing dialog through the reuse case at the top.
			public void onClick(View v)
			{
				useSdCard = ((CheckBox)setupDialog.findViewById(R.id.dialog_load_sdcard)).isChecked();
				Load_setup();
			}
		});
	}
	
	
	
	/**
	 * Works like Load_setup for the save dialog: the same reuse of setupDialog, the same two list
	 * sources and deletes, but tapping a file copies its name into the filename box. The save
	 * button checks the name, adds .chd, asks before overwriting a name already present in the
	 * target folder, and writes the eight slots in the two-array format the loader reads.
	 */
	public void Save_setup()
	{
		if (setupDialog == null)
		{
			setupDialog = new Dialog(this, R.style.myDialog)
			{
				@Override
				public void onStart()
				{
					super.onStart();
					
					getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
					
					requestWindowFeature(Window.FEATURE_NO_TITLE);
					setContentView(R.layout.save_dialog);
					
					if (useSdCard) ((CheckBox)setupDialog.findViewById(R.id.dialog_save_sdcard)).setChecked(true);
				}
			};
			
			setupDialog.show();
			
			// These two are bound only when the dialog is created, not on each refresh.
			final EditText inputBox1 = (EditText)setupDialog.findViewById(R.id.dialog_save_filename);
			final Button bOk = (Button)setupDialog.findViewById(R.id.dialog_save_save);
			
			inputBox1.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
				{
					// Acts only when a KeyEvent with KEYCODE_ENTER arrives; an editor action
					// delivered with a null event is ignored.
					if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
					{
						InputMethodManager in=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						in.hideSoftInputFromWindow(v.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
						
						// Goes through the same code as pressing Save, so validation and the
						// overwrite prompt apply.
						bOk.performClick();
					}
					
					// Returning false leaves the action to the default handling as well.
					return false;
				}
			});
		}
		else if (!setupDialog.isShowing())
		{
			setupDialog = null;
			Save_setup();
			return;
		}
		
		if (!useSdCard)
		{
			final List<String> listitems = new ArrayList<String>();
		    
		    File f = this.getApplicationContext().getFilesDir();
		    File[] files = f.listFiles();
		    
		    for (File file : files)
		    {
		    	if (!file.isDirectory() && file.getName().toLowerCase().endsWith(".chd")) listitems.add(file.getName());
			}
		    
		    Collections.sort(listitems, new Comparator<String>()
			{
		    	public int compare(String arg0, String arg1)
		    	{
		    		return arg0.compareToIgnoreCase(arg1);
		    	}
			});
		    
		    final ListView list = (ListView)setupDialog.findViewById(R.id.dialog_save_list);
		    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item, listitems)
		    {
		    	@SuppressLint("InflateParams")
		    	@Override
		    	public View getView(int position, View convertView, ViewGroup parent)
		    	{
		    		View view = convertView;
		    		
		    	    if (view == null) view = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item, null);
		    	    
		        	((TextView)view).setText(listitems.get(position));
		        	((TextView)view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_track, 0, 0, 0);
		    	    
		    	    return view;
		    	}
		    };
		    
		    list.setVisibility(adapter.isEmpty() ? View.GONE:View.VISIBLE);
			((TextView)setupDialog.findViewById(R.id.dialog_save_empty)).setVisibility(adapter.isEmpty() ? View.VISIBLE:View.GONE);
		    
		    list.setAdapter(adapter);
		    
		    list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		    {
		    	// Tapping a saved file puts its name in the box, so Save then targets that file
		    	// and brings up the overwrite prompt.
		    	public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3)
		    	{
		    		((EditText)setupDialog.findViewById(R.id.dialog_save_filename)).setText(listitems.get(arg2));
		    	}
			});
		    
		    list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		    {
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3)
				{
					popupDialog = new Dialog(myChords.this, R.style.myDialog)
					{
						@Override
						public void onStart()
						{
							super.onStart();
							
							getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
							
							requestWindowFeature(Window.FEATURE_NO_TITLE);
							setContentView(R.layout.box_dialog);
						}
					};
					
					popupDialog.show();
					
					((TextView)popupDialog.findViewById(R.id.dialog_box_text)).setText("Delete " + listitems.get(arg2) + "?");
					((ImageView)popupDialog.findViewById(R.id.dialog_box_icon)).setImageResource(R.drawable.warning);
					
					((Button)popupDialog.findViewById(R.id.dialog_box_yes)).setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							File chordFile = new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/" + listitems.get(arg2));
							
							chordFile.delete();
							listitems.remove(arg2);
							adapter.notifyDataSetChanged();
							
							popupDialog.dismiss();
							
							myGuitar.Show_Toast (getApplicationContext(),"Deleted",Toast.LENGTH_SHORT);
							
							list.setVisibility(adapter.isEmpty() ? View.GONE:View.VISIBLE);
							((TextView)setupDialog.findViewById(R.id.dialog_save_empty)).setVisibility(adapter.isEmpty() ? View.VISIBLE:View.GONE);
						}
					});
					
					((Button)popupDialog.findViewById(R.id.dialog_box_no)).setOnClickListener(new OnClickListener()
					{
						public void onClick(View v) { popupDialog.dismiss(); }
					});
					
					return true;
				}
			});
		    
		}
		else
		{
			final List<String> listitems = new ArrayList<String>();
			
			if (path.equals("")) path = Environment.getExternalStorageDirectory().getAbsolutePath();
			
			if (!path.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) listitems.add("../");
			
			File f = new File(path);
		    File[] files = f.listFiles();
		    
		    try
		    {
		    	for (File file : files) if (file.isDirectory()) listitems.add("/" + file.getName());
		    	for (File file : files) if (!file.isDirectory() && file.getName().toLowerCase().endsWith(".chd")) listitems.add(file.getName());
		    	
		    	Collections.sort(listitems, new Comparator<String>()
				{
			    	public int compare(String arg0, String arg1)
			    	{
			    		return arg0.compareToIgnoreCase(arg1);
			    	}
				});
		    }
		    catch (Exception e)
		    {
		    	myGuitar.Show_Toast (getApplicationContext(),"No SD card inserted",Toast.LENGTH_SHORT);
				((CheckBox)setupDialog.findViewById(R.id.dialog_save_sdcard)).setChecked(false);
				
				useSdCard = false;
	        	Save_setup();
	        	
	        	return;
		    }
		    
		    final ListView list = (ListView)setupDialog.findViewById(R.id.dialog_save_list);
		    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item, listitems)
		    {
		    	@SuppressLint("InflateParams")
		    	@Override
		    	public View getView(int position, View convertView, ViewGroup parent)
		    	{
		    		View view = convertView;
		    		
		    	    if (view == null) view = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item, null);
		    	    
		        	((TextView)view).setText(listitems.get(position));
		        	if (listitems.get(position).startsWith("../")) ((TextView)view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_back, 0, 0, 0); 
		        	if (listitems.get(position).startsWith("/")) ((TextView)view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_folder, 0, 0, 0);
		        	if (listitems.get(position).toLowerCase().endsWith(".chd")) ((TextView)view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_track, 0, 0, 0);
		    	    
		    	    return view;
		    	}
		    };
		    
		    list.setVisibility(adapter.isEmpty() ? View.GONE:View.VISIBLE);
			((TextView)setupDialog.findViewById(R.id.dialog_save_empty)).setVisibility(adapter.isEmpty() ? View.VISIBLE:View.GONE);
		    
		    list.setAdapter(adapter);
		    
		    list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		    {
		    	// Folder rows navigate as in the load dialog; a file row fills the filename box
		    	// instead of loading.
		    	public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3)
		    	{
		    		if (listitems.get(arg2).startsWith("../"))
		    		{
		    			path = path.substring(0,path.lastIndexOf("/"));
		    			
		    			listitems.clear();
		                
		                if (!path.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) listitems.add("../");
		                
		                File f = new File(path);
		                try
		                {
		                	File[] files = f.listFiles();
		                    for (File file : files) if (file.isDirectory()) listitems.add("/" + file.getName());
		                    for (File file : files) if (!file.isDirectory() && file.getName().toLowerCase().endsWith(".chd")) listitems.add(file.getName());
		                }
		                catch (Exception e) { e.printStackTrace(); }
		                
		                Collections.sort(listitems, new Comparator<String>()
						{
					    	public int compare(String arg0, String arg1)
					    	{
					    		return arg0.compareToIgnoreCase(arg1);
					    	}
						});
		                
		                adapter.notifyDataSetChanged();
		    		}
		    		else if (listitems.get(arg2).startsWith("/"))
		    		{
		    			path += listitems.get(arg2);
		    			
		    			listitems.clear();
		                listitems.add("../");
		                
		                File f = new File(path);
		                try
		                {
		                	File[] files = f.listFiles();
		                    for (File file : files) if (file.isDirectory()) listitems.add("/" + file.getName());
		                    for (File file : files) if (!file.isDirectory() && file.getName().toLowerCase().endsWith(".chd")) listitems.add(file.getName());
		                }
		                catch (Exception e) { e.printStackTrace(); }
		                
		                Collections.sort(listitems, new Comparator<String>()
						{
					    	public int compare(String arg0, String arg1)
					    	{
					    		return arg0.compareToIgnoreCase(arg1);
					    	}
						});
		                
		                adapter.notifyDataSetChanged();
		                // Scrolls back to the top for the new folder.
		                if (list.getCount() != 0) list.setSelectionFromTop(0, 0);
		    		}
		    		else ((EditText)setupDialog.findViewById(R.id.dialog_save_filename)).setText(listitems.get(arg2));
		    	}
			});
		    
		    list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		    {
		    	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3)
		    	{
		    		if (listitems.get(arg2).toLowerCase().endsWith(".chd"))
		    		{
		    			popupDialog = new Dialog(myChords.this, R.style.myDialog)
		    			{
		    				@Override
		    				public void onStart()
		    				{
		    					super.onStart();
		    					
		    					getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		    					
		    					requestWindowFeature(Window.FEATURE_NO_TITLE);
		    					setContentView(R.layout.box_dialog);
		    				}
		    			};
		    			
		    			popupDialog.show();
		    			
		    			((TextView)popupDialog.findViewById(R.id.dialog_box_text)).setText("Delete " + listitems.get(arg2) + "?");
		    			((ImageView)popupDialog.findViewById(R.id.dialog_box_icon)).setImageResource(R.drawable.warning);
		    			
		    			((Button)popupDialog.findViewById(R.id.dialog_box_yes)).setOnClickListener(new OnClickListener()
		    			{
		    				public void onClick(View v)
		    				{
		    					File chordFile = new File(path + "/" + listitems.get(arg2));
		    					
		    					chordFile.delete();
		    					listitems.remove(arg2);
		    					adapter.notifyDataSetChanged();
		    					
		    					popupDialog.dismiss();
		    					
		    					myGuitar.Show_Toast (getApplicationContext(),"Deleted",Toast.LENGTH_SHORT);
		    				}
		    			});
		    			
		    			((Button)popupDialog.findViewById(R.id.dialog_box_no)).setOnClickListener(new OnClickListener()
		    			{
		    				public void onClick(View v) { popupDialog.dismiss(); }
		    			});
		    		}
		    		else myChords.this.Show_Info(myChords.this, "Cannot delete this", false);
		    		
		    		return true;
		    	}
			});
		}
		
		((Button)setupDialog.findViewById(R.id.dialog_save_cancel)).setOnClickListener(new OnClickListener()
		{
			// Cancel closes the dialog without writing anything.
			public void onClick(View v) { setupDialog.dismiss(); }
		});
		
		((CheckBox)setupDialog.findViewById(R.id.dialog_save_sdcard)).setOnClickListener(new OnClickListener()
		{
			// Toggling storage rebuilds the list in the showing dialog through the reuse case at
			// the top.
			public void onClick(View v)
			{
				useSdCard = ((CheckBox)setupDialog.findViewById(R.id.dialog_save_sdcard)).isChecked();
				Save_setup();
			}
		});
		
		((Button)setupDialog.findViewById(R.id.dialog_save_save)).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				String name = ((EditText)setupDialog.findViewById(R.id.dialog_save_filename)).getText().toString();
				
				// Rejects an empty name, a name that is exactly one non-word character, and any
				// slash or backslash. matches tests the whole string, so "!" is rejected but "a!"
				// passes.
				if (name.length()==0 || (name.matches("\\W") || name.contains("/") || name.contains("\\")))
					myChords.this.Show_Info(myChords.this, "Invalid filename", false);
				else
				{
					// The extension check ignores case: "song" becomes "song.chd", while
					// "Song.CHD" is kept as it is.
					if (!name.toLowerCase().endsWith(".chd")) name+=".chd";
					
					// Stored before the prompt, because the overwrite handler rebuilds the target
					// path from filename when clicked.
					filename = name;
					
					File chordFile = new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/" + name);
		               
		            // The target is the app files directory, or the current folder on external
		            // storage.
		            if (useSdCard) chordFile = new File(path + "/" + name);
		            
					// The folder listed for the name check is the same one the file goes into.
					File f = new File(getApplicationContext().getFilesDir().getAbsolutePath());
					File[] files = f.listFiles();
					
					if (useSdCard)
					{
						f = new File(path);
						files = f.listFiles();
					}
					
					// ask before overwriting an existing file with the same name
					for (File file : files)
					{
		                // The match ignores case, so "Song.chd" clashes with an existing
		                // "song.chd".
		                if (name.toLowerCase().equals(file.getName().toLowerCase()))
		                {
		                	// Shows the overwrite prompt. The write below runs only when no
		                	// existing name matches.
		                	popupDialog = new Dialog(myChords.this, R.style.myDialog)
        					{
        						@Override
        						public void onStart()
        						{
        							super.onStart();
        							
        							getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        							
        							requestWindowFeature(Window.FEATURE_NO_TITLE);
        							setContentView(R.layout.box_dialog);
        						}
        					};
        					
        					popupDialog.show();
        					
        					((TextView)popupDialog.findViewById(R.id.dialog_box_text)).setText("File exists, overwrite?");
        					((ImageView)popupDialog.findViewById(R.id.dialog_box_icon)).setImageResource(R.drawable.warning);
        					
        					((Button)popupDialog.findViewById(R.id.dialog_box_yes)).setOnClickListener(new OnClickListener()
        					{
        						public void onClick(View v)
        						{
        							File chordFile = new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/" + filename);
    		    		            if (useSdCard) chordFile = new File(path + "/" + filename);
    		    		            
        							try (OutputStream os = new FileOutputStream(chordFile))
									{
										ObjectOutputStream oos = new ObjectOutputStream(os);
									
										// This is the same layout Load reads: seven ints for slots
										// 0 to 6 written first, then file_chord7 with slot 7 at index
										// 0. Keep the order in step with the loader.
										file_chords[0] = myGuitar.chord[0];
										file_chords[1] = myGuitar.chord[1];
										file_chords[2] = myGuitar.chord[2];
										file_chords[3] = myGuitar.chord[3];
										file_chords[4] = myGuitar.chord[4];
										file_chords[5] = myGuitar.chord[5];
										file_chords[6] = myGuitar.chord[6];
										oos.writeObject(file_chords);
										
										file_chord7[0] = myGuitar.chord[7];
										oos.writeObject(file_chord7);
										
										oos.close();
										
										myGuitar.Show_Toast (getApplicationContext(),"Saved",Toast.LENGTH_SHORT);
									}
									// A write that fails once the file is open leaves part of a file, which is removed.
									catch (Exception e) { if (!(e instanceof FileNotFoundException)) chordFile.delete(); myGuitar.Show_Toast (getApplicationContext(),"Save failed",Toast.LENGTH_SHORT); }
        							
        							// Yes closes both the prompt and the save dialog after the
        							// write attempt.
        							popupDialog.dismiss();
        							setupDialog.dismiss();
        						}
        					});
        					
        					((Button)popupDialog.findViewById(R.id.dialog_box_no)).setOnClickListener(new OnClickListener()
        					{
        						// No closes only the prompt, so the save dialog stays open for
        						// another name.
        						public void onClick(View v) { popupDialog.dismiss(); }
        					});
		                	
		                	// Returns from onClick with the prompt showing; the loop looks no
		                	// further.
		                	return;
		                }
		            }
					
					// No matching name was found, so the file is written straight away.
					try (OutputStream os = new FileOutputStream(chordFile))
					{
						ObjectOutputStream oos = new ObjectOutputStream(os);
					
						// file_chords and file_chord7 are reused buffers. After a load they are the arrays
						// read from the file, and only these entries are refreshed.
						file_chords[0] = myGuitar.chord[0];
						file_chords[1] = myGuitar.chord[1];
						file_chords[2] = myGuitar.chord[2];
						file_chords[3] = myGuitar.chord[3];
						file_chords[4] = myGuitar.chord[4];
						file_chords[5] = myGuitar.chord[5];
						file_chords[6] = myGuitar.chord[6];
						oos.writeObject(file_chords);
						
						file_chord7[0] = myGuitar.chord[7];
						oos.writeObject(file_chord7);
						
						oos.close();
						
						myGuitar.Show_Toast (getApplicationContext(),"Saved",Toast.LENGTH_SHORT);
					}
					// A write that fails once the file is open leaves part of a file, which is removed.
					catch (Exception e) { if (!(e instanceof FileNotFoundException)) chordFile.delete(); myGuitar.Show_Toast (getApplicationContext(),"Save failed",Toast.LENGTH_SHORT); }
					
					// Closes the save dialog after the write, whether or not it worked.
					setupDialog.dismiss();
				}
			}
		});
	}
	
	
	
	/**
	 * Wraps the file stream so that resolving any class other than int[] fails with
	 * InvalidClassException, which the loaders report as "Load failed".
	 */
	private static ObjectInputStream openChordStream(InputStream is) throws IOException
	{
		return new ObjectInputStream(is)
		{
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				// int[].class.getName() is "[I", the name the stream uses for int arrays, so only
				// objects of that class get through.
				if (!int[].class.getName().equals(desc.getName())) throw new InvalidClassException(desc.getName(), "Unexpected class in chord file");
				return super.resolveClass(desc);
			}
		};
	}
	
	
	
	/**
	 * Strums one chord on a background thread by playing one sample per string, with a 50 ms pause
	 * between strings.
	 */
	private class play_delay extends AsyncTask <String, Void, Void>
	{
		// The chord is taken when the task is made, so picking another one while this strum
		// still plays starts its own strum and leaves this one whole.
		private final int chord = myChords.this.chord;
		
		/**
		 * Nothing runs on the UI thread before the strum.
		 */
		@Override
		protected void onPreExecute() { }
		
		@Override
		protected Void doInBackground(String... args)
		{
			// With set_left the strings play in reverse order, from high E (column 6, effect1*6 + 5)
			// down to low E. Each sample takes its own string's fret, and pitch comes from
			// Note[capo + fret] in both branches.
			if (myGuitar.set_left)
			{
				// chords[chord] is read at columns 1 to 6. An entry of 8 skips that string and its
				// pause.
				if (myGuitar.chords[chord][6] != 8)
				{
					myGuitar.playSound(myGuitar.effect1*6 + 5, myGuitar.Note[myGuitar.capo + myGuitar.chords[chord][6]], 0.33f, 0.33f);
					// There are at most five pauses, so a full six-string strum spans 250 ms from
					// the first sample to the last. An interrupt only cuts a pause short.
					try { Thread.sleep(50); } catch (InterruptedException e) { }
				}
				if (myGuitar.chords[chord][5] != 8)
				{
					myGuitar.playSound(myGuitar.effect1*6 + 4, myGuitar.Note[myGuitar.capo + myGuitar.chords[chord][5]], 0.33f, 0.33f);
					try { Thread.sleep(50); } catch (InterruptedException e) { }
				}
				if (myGuitar.chords[chord][4] != 8)
				{
					myGuitar.playSound(myGuitar.effect1*6 + 3, myGuitar.Note[myGuitar.capo + myGuitar.chords[chord][4]], 0.33f, 0.33f);
					try { Thread.sleep(50); } catch (InterruptedException e) { }
				}
				if (myGuitar.chords[chord][3] != 8)
				{
					myGuitar.playSound(myGuitar.effect1*6 + 2, myGuitar.Note[myGuitar.capo + myGuitar.chords[chord][3]], 0.33f, 0.33f);
					try { Thread.sleep(50); } catch (InterruptedException e) { }
				}
				if (myGuitar.chords[chord][2] != 8)
				{
					myGuitar.playSound(myGuitar.effect1*6 + 1, myGuitar.Note[myGuitar.capo + myGuitar.chords[chord][2]], 0.33f, 0.33f);
					try { Thread.sleep(50); } catch (InterruptedException e) { }
				}
				if (myGuitar.chords[chord][1] != 8)
				{
					// No pause follows the last string, since nothing comes after it.
					myGuitar.playSound(myGuitar.effect1*6 + 0, myGuitar.Note[myGuitar.capo + myGuitar.chords[chord][1]], 0.33f, 0.33f);
				}
			}
			else
			{
				// Default order goes from column 1 with sample effect1*6 + 0 up to column 6 with
				// effect1*6 + 5; for example, effect1 = 2 uses samples 12 to 17.
				if (myGuitar.chords[chord][1] != 8)
				{
					myGuitar.playSound(myGuitar.effect1*6 + 0, myGuitar.Note[myGuitar.capo + myGuitar.chords[chord][1]], 0.33f, 0.33f);
					try { Thread.sleep(50); } catch (InterruptedException e) { }
				}
				if (myGuitar.chords[chord][2] != 8)
				{
					myGuitar.playSound(myGuitar.effect1*6 + 1, myGuitar.Note[myGuitar.capo + myGuitar.chords[chord][2]], 0.33f, 0.33f);
					try { Thread.sleep(50); } catch (InterruptedException e) { }
				}
				if (myGuitar.chords[chord][3] != 8)
				{
					myGuitar.playSound(myGuitar.effect1*6 + 2, myGuitar.Note[myGuitar.capo + myGuitar.chords[chord][3]], 0.33f, 0.33f);
					try { Thread.sleep(50); } catch (InterruptedException e) { }
				}
				if (myGuitar.chords[chord][4] != 8)
				{
					myGuitar.playSound(myGuitar.effect1*6 + 3, myGuitar.Note[myGuitar.capo + myGuitar.chords[chord][4]], 0.33f, 0.33f);
					try { Thread.sleep(50); } catch (InterruptedException e) { }
				}
				if (myGuitar.chords[chord][5] != 8)
				{
					myGuitar.playSound(myGuitar.effect1*6 + 4, myGuitar.Note[myGuitar.capo + myGuitar.chords[chord][5]], 0.33f, 0.33f);
					try { Thread.sleep(50); } catch (InterruptedException e) { }
				}
				if (myGuitar.chords[chord][6] != 8)
				{
					myGuitar.playSound(myGuitar.effect1*6 + 5, myGuitar.Note[myGuitar.capo + myGuitar.chords[chord][6]], 0.33f, 0.33f);
				}
			}
			// The task produces no result, so null is returned.
			return null;
		}
		
		/**
		 * Nothing is updated on the UI thread after the strum.
		 */
		@Override
		protected void onPostExecute(Void unused) { }
	}
	
}
