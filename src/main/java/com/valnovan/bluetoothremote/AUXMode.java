/*
 * Drives the AUX-mode screen of the Bluetooth remote. init looks up the panel's views, gives most
 * buttons a command-string tag, and attaches one shared touch listener that sends that tag through
 * BluetoothService when a finger goes down. The radio and set toggles lift the lower panel by a
 * measured height and reveal one of two overlay panels; initWindow puts everything back.
 * adjustWindow sizes the controls from the view's width and height and stores the offsets the
 * toggles use, so it must run after init, which is the order initOnWindowFocusChanged uses. A
 * timer section lets the user adjust an hour and minute, saves them to SharedPreferences and
 * starts or stops TimeService.
 */
package com.valnovan.bluetoothremote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnovan.bluetoothremote.bluetooth.BluetoothService;

import java.util.Calendar;

/**
 * Extends Mode, which supplies mView, vWidth, vHeight and the context used for toasts, preferences
 * and services.
 */
public class AUXMode extends Mode {
	/**  DEFINE **/
	private static final String debugTag = "BluetoothRemote - AUXMode";
	/**
	 * Constant true, so every Log.d call guarded by it runs.
	 */
	private static final boolean debug = true;
	/**
	 * Receives sendCode calls from btn_touch_event; it must be non-null before any tagged button
	 * is pressed.
	 */
	private BluetoothService bluetoothService = null;
	/** BASIC INFO **/
	private int whichMode = 2;
	/**
	 * Kept separately from mView because the clock and on/off text views are looked up on the
	 * activity, not inside this mode's own view.
	 */
	private Activity activity = null;
	private ImageButton mode_aux_btn_power, mode_aux_btn_input, mode_aux_btn_mute,
			 mode_aux_btn_cycle, mode_aux_btn_quit, mode_aux_btn_radio,
			 mode_aux_btn_set, mode_aux_btn_play_pause, mode_aux_btn_quit_center, 
			 mode_aux_btn_stop, mode_aux_btn_ff, mode_aux_btn_rew, mode_aux_btn_vol_up, 
			 mode_aux_btn_vol_down, mode_aux_layout3_scan, mode_aux_layout3_7, mode_aux_layout3_8, 
			 mode_aux_layout3_9, mode_aux_layout3_0, mode_aux_layout3_fm, mode_aux_layout3_4, 
			 mode_aux_layout3_5, mode_aux_layout3_6, mode_aux_layout3_point, mode_aux_layout3_am, 
			 mode_aux_layout3_1, mode_aux_layout3_2, mode_aux_layout3_3, mode_aux_layout3_ok,
			 mode_aux_layout4_arlam, mode_aux_layout4_sleep, mode_aux_layout4_hour_plus,
			 mode_aux_layout4_hour_sub, mode_aux_layout4_min_plus, mode_aux_layout4_min_sub,
			 mode_aux_layout4_tune_plus, mode_aux_layout4_tune_sub, mode_aux_layout4_bass_plus,
			 mode_aux_layout4_bass_sub;
	/**
	 * mode_aux_layout1_2 is the panel that the radio and set toggles move with setY;
	 * mode_aux_layout3 and mode_aux_layout4 are the two overlay panels it uncovers.
	 */
	private RelativeLayout mode_aux_layout1_1, mode_aux_layout1_2,
			                 mode_aux_layout3, mode_aux_layout4;
	private LinearLayout layout_tune, layout_bass, layout_hour, layout_min;
	private TextView mode_aux_text_vol, text_time, text_on_off;
	/** PARA **/
	private static boolean radioOpen =false;
	/**
	 * Together with radioOpen, these statics record which overlay is open, so all AUXMode
	 * instances share one open state; initWindow clears both.
	 */
	private static boolean setOpen = false;
	private String lastBtnTag;
	/**
	 * Resting Y of mode_aux_layout1_2, set by adjustWindow to the top panel's height; the toggles
	 * return the panel here when they close.
	 */
	private static float layout1_2_initY = 0;
	/**
	 * Measured in adjustWindow. layout3_Height_radio and layout4_Height_set are how far the
	 * toggles lift mode_aux_layout1_2, so until adjustWindow runs they are 0 and opening a panel
	 * moves nothing.
	 */
	private static int layout1_1_Height = 0,
			               layout1_2_Height = 0,
			               layout3_Height_radio = 0,
			               layout4_Height_set = 0;
	/**
	 * Timer time, seeded from the clock in the constructor and in setTime. The four plus and minus
	 * handlers keep hour in 0..23 and minute in 0..59.
	 */
	private int hour,minute;
	/**
	 * startService writes the timer under this preference file: the mode under PREF_Mode, and the
	 * time under PREF_h and PREF_m.
	 */
	public static final String PREF = "BlueTooth_TimeSet";
	public static final String PREF_Mode = "BlueTooth_TimeSet_Mode";
	public static final String PREF_Mode_Arlam = "BlueTooth_TimeSet_Mode_Arlam";
	public static final String PREF_Mode_Sleep = "BlueTooth_TimeSet_Mode_Sleep";
	public static final String PREF_h = "BlueTooth_TimeSet_Hour";
	public static final String PREF_m = "BlueTooth_TimeSet_Minute";
	
	
	/**
	 * Construction
	 */
	AUXMode(Activity activity, View mView, int vWidth, int vHeight, BluetoothService bluetoothService){
		// Lets Mode store the shared view and its dimensions before this class keeps its own
		// activity and service references.
		super(activity, mView, vWidth, vHeight);
		this.activity = activity;
		this.bluetoothService = bluetoothService;

		// Starts the timer at the current local time in 24-hour form, so the first alarm or sleep
		// press uses "now" unless the user adjusts it.
		Calendar c = Calendar.getInstance();
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
	}

	/**
	 * Initialize the layout button and its information 
	 */
	@Override
	protected void init() {
		if(debug) Log.d(debugTag, "In AUX_mode - init()");

    	// Pads single-digit parts with a leading zero. For example, hour 7 and minute 5 fall into
    	// the third branch and show "07:05", while 14 and 3 take the second branch and show
    	// "14:03".
    	text_time = (TextView)activity.findViewById(R.id.main_textView_time);    	
    	if(hour < 10 && minute > 9) text_time.setText("0"+hour+":"+minute);
    	else if(hour >9&&minute<10)text_time.setText(hour+":0"+minute);
    	else if(hour <10 && minute <10) text_time.setText("0"+hour+":0"+minute);
    	else text_time.setText(hour+":"+minute);

    	// Its text doubles as timer state. "--" means no timer, and "on" or "off" means an alarm
    	// or sleep timer was started.
    	text_on_off = (TextView)activity.findViewById(R.id.main_textView_on_off);

		mode_aux_layout1_1 = (RelativeLayout)mView.findViewById(R.id.mode_aux_layout1_1);
		mode_aux_layout1_2 = (RelativeLayout)mView.findViewById(R.id.mode_aux_layout1_2);

		mode_aux_btn_power = (ImageButton)mView.findViewById(R.id.mode_aux_btn_power);
		// Every button given btn_touch_event must also get a tag, because the listener calls
		// toString on the tag; the tag string is the command sent over Bluetooth.
		mode_aux_btn_power.setOnTouchListener(btn_touch_event);
		mode_aux_btn_power.setTag("Power_AUX");
		mode_aux_btn_input = (ImageButton)mView.findViewById(R.id.mode_aux_btn_input);
		mode_aux_btn_input.setOnTouchListener(btn_touch_event);
		mode_aux_btn_input.setTag("Input_AUX");
		mode_aux_btn_mute = (ImageButton)mView.findViewById(R.id.mode_aux_btn_mute);
		mode_aux_btn_mute.setOnTouchListener(btn_touch_event);
		mode_aux_btn_mute.setTag("Mute_AUX");

		mode_aux_text_vol = (TextView)mView.findViewById(R.id.mode_aux_text_vol);
		mode_aux_btn_vol_up = (ImageButton)mView.findViewById(R.id.mode_aux_btn_vol_up);
		mode_aux_btn_vol_up.setOnTouchListener(btn_touch_event);
		mode_aux_btn_vol_up.setTag("Volplus_AUX");
		mode_aux_btn_vol_down = (ImageButton)mView.findViewById(R.id.mode_aux_btn_vol_down);
		mode_aux_btn_vol_down.setOnTouchListener(btn_touch_event);
		mode_aux_btn_vol_down.setTag("Volsub_AUX");		

		mode_aux_btn_cycle = (ImageButton)mView.findViewById(R.id.mode_aux_btn_cycle);
		mode_aux_btn_cycle.setOnTouchListener(btn_touch_event);
		mode_aux_btn_cycle.setTag("Repeat_AUX");
		mode_aux_btn_quit = (ImageButton)mView.findViewById(R.id.mode_aux_btn_quit);
		mode_aux_btn_quit.setOnTouchListener(btn_touch_event);
		mode_aux_btn_quit.setTag("Random_AUX");
		
		mode_aux_btn_play_pause= (ImageButton)mView.findViewById(R.id.mode_aux_btn_play_and_pause);
		mode_aux_btn_play_pause.setOnTouchListener(btn_touch_event);
		mode_aux_btn_play_pause.setTag("Play_Pause_AUX");
		
		mode_aux_btn_quit_center = (ImageButton)mView.findViewById(R.id.mode_aux_btn_quit_center);
		mode_aux_btn_quit_center.setOnTouchListener(btn_touch_event);
		mode_aux_btn_quit_center.setTag("Quit_AUX");
		
		mode_aux_btn_stop = (ImageButton)mView.findViewById(R.id.mode_aux_btn_stop);
		mode_aux_btn_stop.setOnTouchListener(btn_touch_event);
		mode_aux_btn_stop.setTag("Stop_AUX");
		mode_aux_btn_ff = (ImageButton)mView.findViewById(R.id.mode_aux_btn_ff);
		mode_aux_btn_ff.setOnTouchListener(btn_touch_event);
		mode_aux_btn_ff.setTag("Next_AUX");
		mode_aux_btn_rew = (ImageButton)mView.findViewById(R.id.mode_aux_btn_rew);
		mode_aux_btn_rew.setOnTouchListener(btn_touch_event);
		mode_aux_btn_rew.setTag("Pre_AUX");
		
		
		// The toggles below refer to mode_aux_layout3 and mode_aux_layout4, which are assigned
		// further down. This works because the click handlers only run after init has finished.
		mode_aux_btn_radio = (ImageButton)mView.findViewById(R.id.mode_aux_btn_radio);
		mode_aux_btn_radio.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// Closing goes through initWindow, which also restores the layouts and clears both
				// flags.
				if(radioOpen){
					initWindow();
					mode_aux_layout1_2.setY(layout1_2_initY);
					if(debug) Log.d(debugTag, "In menu打開前 layout2_initY :" + layout1_2_initY);
					radioOpen =false;
				}
				else{
					// setButtonSelectColor calls initWindow first, so an open set panel is closed
					// and its offset undone before the radio offset is applied.
					setButtonSelectColor(mode_aux_btn_radio);
					// Lifts the lower panel by the radio panel's height. With vHeight 1600 the
					// resting Y is 320 and the lift is 553, so Y becomes -233.
					mode_aux_layout1_2.setY(layout1_2_initY-layout3_Height_radio);
					if(debug) Log.d(debugTag, "In menu打開後 layout2_initY :" + layout1_2_initY);
					radioOpen = true;
					setVisibility(mode_aux_layout3);
				}
			}
		});		
		
		mode_aux_btn_set = (ImageButton)mView.findViewById(R.id.mode_aux_btn_set);
		// Works like the radio toggle, but lifts by layout4_Height_set and also hides the top row.
		mode_aux_btn_set.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				if(setOpen){
					initWindow();
					mode_aux_layout1_2.setY(layout1_2_initY);
					if(debug) Log.d(debugTag, "In num打開前layout2_initY :" + layout1_2_initY);
					setOpen =false;
				}
				else{
					setButtonSelectColor(mode_aux_btn_set);
					// With vHeight 1600 the lift is 800, so Y becomes 320 - 800 = -480.
					mode_aux_layout1_2.setY(layout1_2_initY-layout4_Height_set);
					if(debug) Log.d(debugTag, "In num打開後 layout2_initY :" + layout1_2_initY);
					setOpen = true;
					setVisibility(mode_aux_layout4);
					// The set panel is taller than the radio panel, so the top row is hidden;
					// initWindow makes it visible again.
					mode_aux_layout1_1.setVisibility(View.INVISIBLE);
				}					
			}
		});
		

		mode_aux_layout3 = (RelativeLayout)mView.findViewById(R.id.mode_aux_layout3);		
		mode_aux_layout3_scan = (ImageButton)mView.findViewById(R.id.mode_aux_layout3_scan);
		mode_aux_layout3_scan.setOnTouchListener(btn_touch_event);
		mode_aux_layout3_scan.setTag("Radio_Scan_AUX");
		mode_aux_layout3_7 = (ImageButton)mView.findViewById(R.id.mode_aux_layout3_7);
		mode_aux_layout3_7.setOnTouchListener(btn_touch_event);
		mode_aux_layout3_7.setTag("Num_7_AUX");
		mode_aux_layout3_8 = (ImageButton)mView.findViewById(R.id.mode_aux_layout3_8);
		mode_aux_layout3_8.setOnTouchListener(btn_touch_event);
		mode_aux_layout3_8.setTag("Num_8_AUX");
		mode_aux_layout3_9 = (ImageButton)mView.findViewById(R.id.mode_aux_layout3_9);
		mode_aux_layout3_9.setOnTouchListener(btn_touch_event);
		mode_aux_layout3_9.setTag("Num_9_AUX");
		mode_aux_layout3_0 = (ImageButton)mView.findViewById(R.id.mode_aux_layout3_0);
		mode_aux_layout3_0.setOnTouchListener(btn_touch_event);
		mode_aux_layout3_0.setTag("Num_0_AUX");
		mode_aux_layout3_fm = (ImageButton)mView.findViewById(R.id.mode_aux_layout3_fm);
		mode_aux_layout3_fm.setOnTouchListener(btn_touch_event);
		mode_aux_layout3_fm.setTag("Radio_FM_AUX");
		mode_aux_layout3_4 = (ImageButton)mView.findViewById(R.id.mode_aux_layout3_4);
		mode_aux_layout3_4.setOnTouchListener(btn_touch_event);
		mode_aux_layout3_4.setTag("Num_4_AUX");
		mode_aux_layout3_5 = (ImageButton)mView.findViewById(R.id.mode_aux_layout3_5);
		mode_aux_layout3_5.setOnTouchListener(btn_touch_event);
		mode_aux_layout3_5.setTag("Num_5_AUX");
		mode_aux_layout3_6 = (ImageButton)mView.findViewById(R.id.mode_aux_layout3_6);
		mode_aux_layout3_6.setOnTouchListener(btn_touch_event);
		mode_aux_layout3_6.setTag("Num_6_AUX");
		mode_aux_layout3_point = (ImageButton)mView.findViewById(R.id.mode_aux_layout3_point);
		mode_aux_layout3_point.setOnTouchListener(btn_touch_event);
		mode_aux_layout3_point.setTag("Radio_Dot_AUX");
		mode_aux_layout3_am = (ImageButton)mView.findViewById(R.id.mode_aux_layout3_am);
		mode_aux_layout3_am.setOnTouchListener(btn_touch_event);
		mode_aux_layout3_am.setTag("Radio_AM_AUX");
		mode_aux_layout3_1 = (ImageButton)mView.findViewById(R.id.mode_aux_layout3_1);
		mode_aux_layout3_1.setOnTouchListener(btn_touch_event);
		mode_aux_layout3_1.setTag("Num_1_AUX");
		mode_aux_layout3_2 = (ImageButton)mView.findViewById(R.id.mode_aux_layout3_2);
		mode_aux_layout3_2.setOnTouchListener(btn_touch_event);
		mode_aux_layout3_2.setTag("Num_2_AUX");
		mode_aux_layout3_3 = (ImageButton)mView.findViewById(R.id.mode_aux_layout3_3);
		mode_aux_layout3_3.setOnTouchListener(btn_touch_event);
		mode_aux_layout3_3.setTag("Num_3_AUX");
		mode_aux_layout3_ok = (ImageButton)mView.findViewById(R.id.mode_aux_layout3_ok);
		mode_aux_layout3_ok.setOnTouchListener(btn_touch_event);
		mode_aux_layout3_ok.setTag("Radio_OK_AUX");	

		mode_aux_layout4 = (RelativeLayout)mView.findViewById(R.id.mode_aux_layout4);
		mode_aux_layout4_arlam = (ImageButton)mView.findViewById(R.id.mode_aux_layout4_arlam);
		mode_aux_layout4_arlam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The on/off label decides the action, so pressing either timer button while any
				// timer is shown cancels it. The button that was not used to start the timer also
				// stops the service.
				if(text_on_off.getText().toString().equals("--")){
					text_on_off.setText("on");
					Toast.makeText(context, "Set Open Time ", Toast.LENGTH_SHORT).show();
					// Mode 1 stores the alarm mode value together with the hour and minute
					// currently held in the fields.
					startService(1,hour,minute);
				}
				else{
					text_on_off.setText("--");
					stopService();

					Toast.makeText(context, "Cancel Set Open Time ", Toast.LENGTH_SHORT).show();

				}
			}
		});
		mode_aux_layout4_sleep = (ImageButton)mView.findViewById(R.id.mode_aux_layout4_sleep);
		mode_aux_layout4_sleep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(text_on_off.getText().toString().equals("--")){
					// Mode 2 stores the sleep mode value; otherwise this mirrors the alarm
					// handler.
					text_on_off.setText("off");
					Toast.makeText(context, "Set Close Time", Toast.LENGTH_SHORT).show();
					startService(2, hour, minute);
				}
				else{
					text_on_off.setText("--");
					stopService();
					Toast.makeText(context, "Cancel Set Close Time", Toast.LENGTH_SHORT).show();

				}
			}
		});
		mode_aux_layout4_hour_plus = (ImageButton)mView.findViewById(R.id.mode_aux_layout4_hour_plus);
		mode_aux_layout4_hour_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wraps 23 to 0; any other hour goes up by one.
				if(hour>22) hour = 0;
				else hour ++;
				text_time.setText(hour+":"+minute);
			}
		});
		mode_aux_layout4_hour_sub = (ImageButton)mView.findViewById(R.id.mode_aux_layout4_hour_sub);
		mode_aux_layout4_hour_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets 0 to 24 before the shared decrement, so 0 becomes 23 and any other hour
				// drops by one.
				if(hour<1) hour=24;
				hour--;
				text_time.setText(hour+":"+minute);
			}
		});
		mode_aux_layout4_min_plus = (ImageButton)mView.findViewById(R.id.mode_aux_layout4_min_plus);
		mode_aux_layout4_min_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wraps 59 to 0.
				if(minute >58) minute = 0;
				else minute++;
				text_time.setText(hour+":"+minute);
			}
		});		
		mode_aux_layout4_min_sub = (ImageButton)mView.findViewById(R.id.mode_aux_layout4_min_sub);
		mode_aux_layout4_min_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets 0 to 60 before the decrement, so 0 becomes 59.
				if(minute<1) minute=60;
				minute--;
				text_time.setText(hour+":"+minute);
			}
		});
		// The treble and bass buttons send through the shared touch listener like the main remote
		// buttons; only the timer controls use click handlers.
		mode_aux_layout4_tune_plus = (ImageButton)mView.findViewById(R.id.mode_aux_layout4_tune_plus);
		mode_aux_layout4_tune_plus.setOnTouchListener(btn_touch_event);
		mode_aux_layout4_tune_plus.setTag("Highplus_AUX");
		mode_aux_layout4_tune_sub = (ImageButton)mView.findViewById(R.id.mode_aux_layout4_tune_sub);
		mode_aux_layout4_tune_sub.setOnTouchListener(btn_touch_event);
		mode_aux_layout4_tune_sub.setTag("Highsub_AUX");
		mode_aux_layout4_bass_plus = (ImageButton)mView.findViewById(R.id.mode_aux_layout4_bass_plus);
		mode_aux_layout4_bass_plus.setOnTouchListener(btn_touch_event);
		mode_aux_layout4_bass_plus.setTag("Lowplus_AUX");
		mode_aux_layout4_bass_sub = (ImageButton)mView.findViewById(R.id.mode_aux_layout4_bass_sub);
		mode_aux_layout4_bass_sub.setOnTouchListener(btn_touch_event);
		mode_aux_layout4_bass_sub.setTag("Lowsub_AUX");
		
		// These containers are found here only so adjustWindow can set their widths.
		layout_tune = (LinearLayout)mView.findViewById(R.id.mode_aux_layout4_layout_tune);
		layout_bass = (LinearLayout)mView.findViewById(R.id.mode_aux_layout4_layout_bass);		
		layout_hour = (LinearLayout)mView.findViewById(R.id.mode_aux_layout4_layout_hour);
		layout_min   = (LinearLayout)mView.findViewById(R.id.mode_aux_layout4_layout_min);
	}
	
	/**
	 * Throws away any manual hour or minute changes and reloads the clock; text_time must already
	 * be assigned by init. It uses the same zero-padding branches as init.
	 */
	public void setTime(){
		Calendar c = Calendar.getInstance();
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);

    	if(hour < 10 && minute > 9) text_time.setText("0"+hour+":"+minute);
    	else if(hour >9&&minute<10)text_time.setText(hour+":0"+minute);
    	else if(hour <10 && minute <10) text_time.setText("0"+hour+":0"+minute);
    	else text_time.setText(hour+":"+minute);
	}
	
	/**
	 * Shows or hides the clock and the on/off label together; it relies on init having assigned
	 * both views.
	 */
	public void setTimeVisible(boolean onOff){
		if(onOff) {
			text_time.setVisibility(View.VISIBLE);
			text_on_off.setVisibility(View.VISIBLE);
		}
		else{
			text_time.setVisibility(View.INVISIBLE);
			text_on_off.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Save the timer setting and start the timer service.
	 * mode 1: open (alarm), mode 2: close (sleep)
	 */
	private void startService( int mode, int hour, int minute ){
		// A mode other than 1 or 2 writes nothing, but the service is still started with whatever
		// was saved before.
		SharedPreferences settings = context.getSharedPreferences(PREF, 0);
		switch(mode){
		case 1:
			// commit writes synchronously, so the values are stored before TimeService is started
			// below.
			settings.edit().putString(PREF_Mode, PREF_Mode_Arlam).
				putInt(PREF_h, hour).putInt(PREF_m, minute).commit();
			break;
		case 2:
			settings.edit().putString(PREF_Mode, PREF_Mode_Sleep).
				putInt(PREF_h, hour).putInt(PREF_m, minute).commit();
			break;
		}
		// Starting an already running service does not create a second one; Android delivers
		// another start request to the running instance.
		Intent intent = new Intent(context, TimeService.class);
		context.startService(intent);
	}

	/**
	 * The Intent names the same TimeService as startService.
	 */
	public void stopService(){
		Intent intent = new Intent(context, TimeService.class);
		context.stopService(intent);
	}
	
	/**
	 * Resets both toggles and panels through initWindow before marking the clicked button, so only
	 * one toggle is ever active.
	 */
	private void setButtonSelectColor(ImageButton clickBtn) {
		initWindow();
		clickBtn.setBackgroundResource(R.drawable.btn_back_0);
	}


	/**
	 * Hides both overlays with GONE, then shows the chosen one. initWindow hides them with
	 * INVISIBLE instead.
	 */
	private void setVisibility(RelativeLayout rLayout) {
		mode_aux_layout3.setVisibility(View.GONE);
		mode_aux_layout4.setVisibility(View.GONE);
		rLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * change or reset all buttons on the layout
	 */
	@Override
	@SuppressLint("NewApi")
	protected void initWindow(){
		// Moves the panel back only when a toggle is open, then clears both flags so the next
		// toggle press opens its panel.
		if(radioOpen||setOpen){
			mode_aux_layout1_2.setY(layout1_2_initY);
			radioOpen =false;
			setOpen = false;
		}

		// Undoes the hiding done by the set toggle; it runs whether or not a panel was open.
		mode_aux_layout1_1.setVisibility(View.VISIBLE);
		mode_aux_btn_radio.setBackgroundResource(R.drawable.btn_back_0);
		mode_aux_btn_set.setBackgroundResource(R.drawable.btn_back_0);
		mode_aux_layout3.setVisibility(View.INVISIBLE);
		mode_aux_layout4.setVisibility(View.INVISIBLE);
	}
	/**
	 * Dynamic change the layout size or locate
	 */
	@Override
	protected void adjustWindow() {
		if(debug)Log.d(debugTag, "===== adjustWindow() - aux =====");
		LinearLayout.LayoutParams params_1_1 = (LinearLayout.LayoutParams) mode_aux_layout1_1.getLayoutParams();
		// Integer division comes first. vHeight 1600 gives (1600/40)*8 = 320, and vHeight 1000
		// gives 200. The value is kept in the static field for the lower-panel calculation below.
		layout1_1_Height = params_1_1.height = (vHeight/40)*8;		
		mode_aux_layout1_1.setLayoutParams(params_1_1);
		
		// The power, input and mute buttons each get a quarter of the width. With vWidth 1080 that
		// is 270 px wide and at least 216 px tall.
		mode_aux_btn_power.setMinimumWidth(vWidth/4);
		mode_aux_btn_power.setMaxWidth(vWidth/4);
		mode_aux_btn_power.setMinimumHeight(vWidth/5);
		mode_aux_btn_input.setMinimumWidth(vWidth/4);
		mode_aux_btn_input.setMaxWidth(vWidth/4);
		mode_aux_btn_input.setMinimumHeight(vWidth/5);
		mode_aux_btn_mute.setMinimumWidth(vWidth/4);
		mode_aux_btn_mute.setMaxWidth(vWidth/4);
		mode_aux_btn_mute.setMinimumHeight(vWidth/5);

		// The lower panel gets what is left after two ninths of the height and the top row. With
		// vHeight 1600 that is 1600 - 354 - 320 = 926, so the row buttons below are 185 px tall.
		layout1_2_Height =vHeight - vHeight/9*2 - layout1_1_Height;
		
		mode_aux_btn_vol_up.getLayoutParams().height = layout1_2_Height/5;
		mode_aux_btn_vol_up.getLayoutParams().width = vWidth/5;
		mode_aux_btn_vol_down.getLayoutParams().height = layout1_2_Height/5;
		mode_aux_btn_vol_down.getLayoutParams().width = vWidth/5;
		mode_aux_btn_cycle.getLayoutParams().height = layout1_2_Height/5;
		mode_aux_btn_cycle.getLayoutParams().width = vWidth/5;
		mode_aux_btn_quit.getLayoutParams().height = layout1_2_Height/5;
		mode_aux_btn_quit.getLayoutParams().width = vWidth/5;
		mode_aux_btn_radio.getLayoutParams().height = layout1_2_Height/5;
		mode_aux_btn_set.getLayoutParams().height = layout1_2_Height/5;
		
		mode_aux_btn_play_pause.getLayoutParams().width = vWidth/5;
		mode_aux_btn_play_pause.getLayoutParams().height = vWidth/5;
		// The centre and stop bars are two fifths wide by a seventh tall. The fast-forward and
		// rewind buttons use the same two sizes swapped, so they stand upright.
		mode_aux_btn_quit_center.getLayoutParams().width = vWidth/5*2;
		mode_aux_btn_quit_center.getLayoutParams().height = vWidth/7;
		
		mode_aux_btn_stop.getLayoutParams().width = vWidth/5*2;
		mode_aux_btn_stop.getLayoutParams().height =  vWidth/7;
		mode_aux_btn_ff.getLayoutParams().width = vWidth/7;
		mode_aux_btn_ff.getLayoutParams().height = vWidth/5*2;
		mode_aux_btn_rew.getLayoutParams().width = vWidth/7;
		mode_aux_btn_rew.getLayoutParams().height = vWidth/5*2;		
		
		//in menu打開前  layout2_initY和目前一樣
		layout1_2_initY = params_1_1.height; 
		
		// The radio panel's height is set on the existing params object, and the lift stored below
		// is derived from it.
		FrameLayout.LayoutParams layout3_params = (FrameLayout.LayoutParams) mode_aux_layout3.getLayoutParams();
		layout3_params.height = vHeight / 3;
		// For example, vHeight 1600 gives 533 + 20 = 553 px of lift.
		layout3_Height_radio = layout3_params.height +20;
		
		// Every keypad key is square at one sixth of the width, which is 180 px for vWidth 1080.
		mode_aux_layout3_scan.getLayoutParams().width = vWidth/6;
		mode_aux_layout3_scan.getLayoutParams().height = vWidth/6;
		mode_aux_layout3_7.getLayoutParams().width = vWidth/6;
		mode_aux_layout3_7.getLayoutParams().height = vWidth/6;
		mode_aux_layout3_8.getLayoutParams().width = vWidth/6;
		mode_aux_layout3_8.getLayoutParams().height = vWidth/6;
		mode_aux_layout3_9.getLayoutParams().width = vWidth/6;
		mode_aux_layout3_9.getLayoutParams().height = vWidth/6;
		mode_aux_layout3_0.getLayoutParams().width = vWidth/6;		
		mode_aux_layout3_0.getLayoutParams().height = vWidth/6;
		mode_aux_layout3_fm.getLayoutParams().width = vWidth/6;
		mode_aux_layout3_fm.getLayoutParams().height = vWidth/6;
		mode_aux_layout3_4.getLayoutParams().width = vWidth/6;
		mode_aux_layout3_4.getLayoutParams().height = vWidth/6;
		mode_aux_layout3_5.getLayoutParams().width = vWidth/6;
		mode_aux_layout3_5.getLayoutParams().height = vWidth/6;
		mode_aux_layout3_6.getLayoutParams().width = vWidth/6;
		mode_aux_layout3_6.getLayoutParams().height = vWidth/6;		
		mode_aux_layout3_point.getLayoutParams().width = vWidth/6;		
		mode_aux_layout3_point.getLayoutParams().height = vWidth/6;		
		mode_aux_layout3_am.getLayoutParams().width = vWidth/6;		
		mode_aux_layout3_am.getLayoutParams().height = vWidth/6;
		mode_aux_layout3_1.getLayoutParams().width = vWidth/6;
		mode_aux_layout3_1.getLayoutParams().height = vWidth/6;
		mode_aux_layout3_2.getLayoutParams().width = vWidth/6;
		mode_aux_layout3_2.getLayoutParams().height = vWidth/6;
		mode_aux_layout3_3.getLayoutParams().width = vWidth/6;
		mode_aux_layout3_3.getLayoutParams().height = vWidth/6;		
		mode_aux_layout3_ok.getLayoutParams().width = vWidth/6;		
		mode_aux_layout3_ok.getLayoutParams().height = vWidth/6;

		RelativeLayout.LayoutParams mode_aux_btn_rew_params = (RelativeLayout.LayoutParams) mode_aux_btn_rew.getLayoutParams();
		// A twenty-first of the width, 51 px for vWidth 1080, pushes the side buttons down.
		// setLayoutParams is called so the new margin is applied.
		mode_aux_btn_rew_params.topMargin = vWidth/21;
		mode_aux_btn_rew.setLayoutParams(mode_aux_btn_rew_params);
		
		RelativeLayout.LayoutParams mode_aux_btn_ff_params = (RelativeLayout.LayoutParams) mode_aux_btn_ff.getLayoutParams();
		mode_aux_btn_ff_params.topMargin = vWidth/21;
		mode_aux_btn_ff.setLayoutParams(mode_aux_btn_ff_params);
		
		FrameLayout.LayoutParams layout4_params = (FrameLayout.LayoutParams) mode_aux_layout4.getLayoutParams();
		// The set panel takes half the height, and the same value becomes its lift in
		// layout4_Height_set.
		layout4_params.height = vHeight/2;
		mode_aux_layout4.setLayoutParams(layout4_params);
		
		layout4_Height_set = layout4_params.height;


		// Sized like the other lower-panel row buttons, at a fifth of layout1_2_Height.
		mode_aux_layout4_arlam.getLayoutParams().height = layout1_2_Height/5;
		mode_aux_layout4_sleep.getLayoutParams().height = layout1_2_Height/5;
		layout_tune.getLayoutParams().width = vWidth/5;
		layout_bass.getLayoutParams().width = vWidth/5;
		layout_hour.getLayoutParams().width = vWidth/5;
		layout_min.getLayoutParams().width = vWidth/5;

		
		if(debug)Log.d(debugTag, "===== adjustWindow() - aux end=====");
	}

	/**
	 * init must come first because adjustWindow reads the views and layout params that init looks
	 * up. Running both on every focus change also rebuilds the listeners and tags.
	 */
	@Override
	protected void initOnWindowFocusChanged() {
		if(debug) Log.d(debugTag, "===== onWindowFocusChanged - aux =====");
		init();
		adjustWindow();
		if(debug) Log.d(debugTag, "===== onWindowFocusChanged - aux End =====");
	}
	/**
	 * Button Touch Event
	 * When a button is pressed down, send its tag code through the bluetooth service
	 */
	View.OnTouchListener btn_touch_event = new View.OnTouchListener() {
		// Only ACTION_DOWN sends a code, so holding a button sends one command and releasing it
		// sends none.
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				if(debug)Log.d(debugTag, "btn_touch_event - ACTION_DOWN btnTag:" + v.getTag().toString());
				bluetoothService.sendCode(whichMode, v.getTag().toString());
				lastBtnTag = v.getTag().toString();
				break;
			}

			// Returning false leaves the event unconsumed, so the view's own touch handling, such
			// as its pressed state, still runs.
			return false;
		}
	};

}
