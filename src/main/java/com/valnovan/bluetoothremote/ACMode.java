/*
 * Runs an air-conditioner remote screen: it binds the layout's buttons and status images, sends
 * named codes through the BluetoothService on each press, and mirrors the chosen mode,
 * temperature, fan speed, timer hours and extra functions in status images driven by counters kept
 * in this object. The displayed values come from these local counters and are never read back from
 * the device. Two slide-out panels, timer and function, are opened by moving the lower block
 * vertically by pixel heights that adjustWindow derives from the view size. Static flags record
 * which panel is open, and initWindow closes both and restores the lower block.
 * initOnWindowFocusChanged runs init before adjustWindow, and that order matters because
 * adjustWindow reads views that init looks up.
 */
package com.valnovan.bluetoothremote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valnovan.bluetoothremote.bluetooth.BluetoothService;

public class ACMode extends Mode{
	
	private static final String debugTag="BluetoothRemote - ACMode";
	private final static boolean debug=true;
	
	private BluetoothService bluetoothService=null;
	private RelativeLayout mode_ac_layout1_1, mode_ac_layout1_2,mode_ac_layout2,mode_ac_layout3; 
	private LinearLayout mode_ac_layout_status;
	private ImageView mode_ac_layout1_status1,mode_ac_layout1_status2_temp_left,mode_ac_layout1_status2_temp_center,mode_ac_layout1_status2_temp_right,
	mode_ac_layout1_status3_fanspeed,mode_ac_layout1_status4_sleep,
	mode_ac_layout1_status5_time_hour_1,mode_ac_layout1_status5_time_hour_2,mode_ac_layout1_status6_time_status,
	mode_ac_layout1_sub_fresh,mode_ac_layout1_sub_turbo,mode_ac_layout1_sub_health,mode_ac_layout1_sub_exchange,mode_ac_layout1_sub_frugal;
	
	private ImageButton mode_ac_btn_power,mode_ac_btn_time,ac_btn_fun,ac_btn_fan,
	ac_btn_auto,ac_btn_ud,ac_btn_lr,ac_btn_temp_plus,ac_btn_temp_minus,ac_btn_mode,
	mode_ac_layout2_clear,mode_ac_layout2_hour,mode_ac_layout2_turn_on,mode_ac_layout2_turn_off,
	mode_ac_layout3_frugal,mode_ac_layout3_turbo,mode_ac_layout3_health,mode_ac_layout3_sleep,
	mode_ac_layout3_fresh,mode_ac_layout3_exchange;
		
	/**
	 * Static, so the open state is shared by every ACMode instance; the time and function
	 * listeners and initWindow must keep these flags in step with the Y position of
	 * mode_ac_layout1_2.
	 */
	private static boolean timeOpen=false,funOpen=false;
	private static float layout1_2_initY=0;
	/**
	 * Filled in by adjustWindow; until it runs they are zero, so opening a panel moves the lower
	 * block by nothing.
	 */
	private static int layout1_1_Height=0,layout1_2_Height=0,layout2_Height_time=0,layout3_Height_fun=0;
	
	/**
	 * Display counters with their cycles: whichStatus1Mode 0..4, whichFanMode 0..3, temp_value
	 * 16..30 starting at 26, time_hour 0..12.
	 */
	private int whichStatus1Mode=0,whichFanMode=3,temp_value=26,time_hour=0;
	
	private String databaseName="BluetoothRemote", tableName="AC_mode";
	private SQLiteDatabase db=null;
	

	/**
	 * Only stores the service; views are looked up later in init, so no listener exists until init
	 * has run.
	 */
	ACMode(Context context,View mView,int vWidth,int vHeight,BluetoothService bluetoothService){
		super(context,mView,vWidth,vHeight);
		this.bluetoothService=bluetoothService;
	}
	@Override
	protected void init() {
		if(debug) Log.d(debugTag, "In AC_mode - init()");
		
		mode_ac_layout1_1=(RelativeLayout)mView.findViewById(R.id.mode_ac_layout1_1);
		mode_ac_layout1_2=(RelativeLayout)mView.findViewById(R.id.mode_ac_layout1_2);
		
		mode_ac_layout_status=(LinearLayout)mView.findViewById(R.id.mode_ac_layout_status);
		mode_ac_layout1_status1=(ImageView)mView.findViewById(R.id.mode_ac_layout1_status1);
		mode_ac_layout1_status2_temp_left=(ImageView)mView.findViewById(R.id.mode_ac_layout1_status2_temp_left);
		mode_ac_layout1_status2_temp_center=(ImageView)mView.findViewById(R.id.mode_ac_layout1_status2_temp_center);
		mode_ac_layout1_status2_temp_right=(ImageView)mView.findViewById(R.id.mode_ac_layout1_status2_temp_right);
		mode_ac_layout1_status3_fanspeed=(ImageView)mView.findViewById(R.id.mode_ac_layout1_status3_fanspeed);
		mode_ac_layout1_status4_sleep=(ImageView)mView.findViewById(R.id.mode_ac_layout1_status4_sleep);
		mode_ac_layout1_status5_time_hour_1=(ImageView)mView.findViewById(R.id.mode_ac_layout1_status5_time_hour_1);
		mode_ac_layout1_status5_time_hour_2=(ImageView)mView.findViewById(R.id.mode_ac_layout1_status5_time_hour_2);
		mode_ac_layout1_status6_time_status=(ImageView)mView.findViewById(R.id.mode_ac_layout1_status6_time_status);
		mode_ac_layout1_sub_frugal=(ImageView)mView.findViewById(R.id.mode_ac_layout1_sub_frugal);
		mode_ac_layout1_sub_turbo=(ImageView)mView.findViewById(R.id.mode_ac_layout1_sub_turbo);
		mode_ac_layout1_sub_health=(ImageView)mView.findViewById(R.id.mode_ac_layout1_sub_health);
		mode_ac_layout1_sub_fresh=(ImageView)mView.findViewById(R.id.mode_ac_layout1_sub_fresh);
		mode_ac_layout1_sub_exchange=(ImageView)mView.findViewById(R.id.mode_ac_layout1_sub_exchange);
		
		//First block
		mode_ac_btn_power=(ImageButton)mView.findViewById(R.id.mode_ac_btn_power);
		mode_ac_btn_power.setOnClickListener(btn_click_event);
		// The tag text is what btn_click_event sends, so the tag itself is the code for these four
		// buttons.
		mode_ac_btn_power.setTag("Power_AC");
		mode_ac_btn_time=(ImageButton)mView.findViewById(R.id.mode_ac_btn_time);
		mode_ac_btn_time.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Closing path: initWindow already resets Y and both flags when a panel is open,
				// so the setY and flag reset here repeat that result.
				if (timeOpen==true){
					initWindow();
					mode_ac_layout1_2.setY(layout1_2_initY);
					if(debug) Log.d(debugTag, "In mode_ac_btn_time} layout2_initY :"+layout1_2_initY);
					timeOpen=false;
				}
				else{								
					// setButtonSelectColor calls initWindow first, which closes the function panel
					// if it is open, so the offset below is always taken from the initial Y and
					// never stacks on the other panel's shift.
					setButtonSelectColor(mode_ac_btn_time);
					mode_ac_layout1_2.setY(layout1_2_initY+layout2_Height_time);	
					timeOpen=true;
					setVisibility(mode_ac_layout2);
				}
				
			}
		});
		ac_btn_auto=(ImageButton)mView.findViewById(R.id.ac_btn_auto);
		ac_btn_auto.setOnClickListener(btn_click_event);
		ac_btn_auto.setTag("WindDirection_AC");
		ac_btn_ud=(ImageButton)mView.findViewById(R.id.ac_btn_ud);
		ac_btn_ud.setOnClickListener(btn_click_event);
		ac_btn_ud.setTag("WindDirection_Up_Down_AC");
		ac_btn_lr=(ImageButton)mView.findViewById(R.id.ac_btn_lr);
		ac_btn_lr.setOnClickListener(btn_click_event);
		ac_btn_lr.setTag("WindDirection_Left_Right_AC");
		ac_btn_temp_plus=(ImageButton)mView.findViewById(R.id.ac_btn_temp_plus);
		ac_btn_temp_plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is sent before the display updates, and it is sent on every press,
				// including the one that wraps the shown value.
				bluetoothService.sendCode(3,"Tempplus_AC");
				
				mode_ac_layout1_status2_temp_left.setVisibility(ImageView.VISIBLE);
				mode_ac_layout1_status2_temp_center.setVisibility(ImageView.VISIBLE);
				mode_ac_layout1_status2_temp_right.setVisibility(ImageView.VISIBLE);
				
				// Wraps at the top of the range, e.g. 30 plus one press shows 16.
				if(temp_value==30) temp_value=16;
				else temp_value++;
				// temp_value is always two digits in 16..30, so charAt(0) and charAt(1) both
				// exist; for 16 the left image shows 1 and the center shows 6.
				setStatus2_temp_Drawable(mode_ac_layout1_status2_temp_left, Integer.parseInt(String.valueOf(String.valueOf(temp_value).charAt(0))));
				setStatus2_temp_Drawable(mode_ac_layout1_status2_temp_center, Integer.parseInt(String.valueOf(String.valueOf(temp_value).charAt(1))));
			}
		});
		
		ac_btn_mode=(ImageButton)mView.findViewById(R.id.ac_btn_mode);
		ac_btn_mode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts at 0, so the first press advances to 1 and shows the warm icon; the fifth
				// press returns to cold.
				if(whichStatus1Mode==4) whichStatus1Mode=0;
				else whichStatus1Mode++;
				mode_ac_layout1_status1.setVisibility(ImageView.VISIBLE);
				switch(whichStatus1Mode){
				case 0:mode_ac_layout1_status1.setImageResource(R.drawable.ac_status1_cold);
					// Every case sends the same Mode_AC code, so only the local counter tells the
					// steps apart.
					bluetoothService.sendCode(3,"Mode_AC");
					break;
				case 1:mode_ac_layout1_status1.setImageResource(R.drawable.ac_status1_warm);
					bluetoothService.sendCode(3,"Mode_AC");
					break;
				case 2:mode_ac_layout1_status1.setImageResource(R.drawable.ac_status1_dry);
					bluetoothService.sendCode(3,"Mode_AC");
					break;
				case 3:mode_ac_layout1_status1.setImageResource(R.drawable.ac_status1_wind);
					bluetoothService.sendCode(3,"Mode_AC");
					break;
				case 4:mode_ac_layout1_status1.setImageResource(R.drawable.ac_status1_auto);
					bluetoothService.sendCode(3,"Mode_AC");
					break;
				}
			}
		});
		
		ac_btn_fun=(ImageButton)mView.findViewById(R.id.ac_btn_fun);
		ac_btn_fun.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (funOpen==true){
					initWindow();
					mode_ac_layout1_2.setY(layout1_2_initY);
					funOpen=false;
				}
				else{								
					setButtonSelectColor(ac_btn_fun);
					// Moves the lower block up, the opposite direction from the timer panel, by
					// the function panel height plus ten pixels computed in adjustWindow.
					mode_ac_layout1_2.setY(layout1_2_initY-layout3_Height_fun);	
					funOpen=true;
					setVisibility(mode_ac_layout3);
				}
				
			}
		});
		
		ac_btn_fan=(ImageButton)mView.findViewById(R.id.ac_btn_fan);
		ac_btn_fan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts at 3, so the first press wraps to 0 and shows auto, then high, middle,
				// low on later presses.
				if(whichFanMode==3) whichFanMode=0;
				else whichFanMode++;
				mode_ac_layout1_status3_fanspeed.setVisibility(ImageView.VISIBLE);
				switch(whichFanMode){
				case 0:mode_ac_layout1_status3_fanspeed.setImageResource(R.drawable.ac_status3_fanspeed_auto);
					bluetoothService.sendCode(3,"WindVelocity_AC");
					break;
				case 1:mode_ac_layout1_status3_fanspeed.setImageResource(R.drawable.ac_status3_fanspeed_high);
					bluetoothService.sendCode(3,"WindVelocity_AC");
					break;
				case 2:mode_ac_layout1_status3_fanspeed.setImageResource(R.drawable.ac_status3_fanspeed_middle);
					bluetoothService.sendCode(3,"WindVelocity_AC");
					break;
				case 3:mode_ac_layout1_status3_fanspeed.setImageResource(R.drawable.ac_status3_fanspeed_low);
					bluetoothService.sendCode(3,"WindVelocity_AC");
					break;
				}
			}
		});
		
		ac_btn_temp_minus=(ImageButton)mView.findViewById(R.id.ac_btn_temp_minus);
		ac_btn_temp_minus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bluetoothService.sendCode(3,"Tempsub_AC");
				
				mode_ac_layout1_status2_temp_left.setVisibility(ImageView.VISIBLE);
				mode_ac_layout1_status2_temp_center.setVisibility(ImageView.VISIBLE);
				mode_ac_layout1_status2_temp_right.setVisibility(ImageView.VISIBLE);
				
				// Mirror of the plus button: 16 minus one press wraps to 30, shown as 3 and 0.
				if(temp_value==16) temp_value=30;
				else temp_value--;
				setStatus2_temp_Drawable(mode_ac_layout1_status2_temp_left, Integer.parseInt(String.valueOf(String.valueOf(temp_value).charAt(0))));
				setStatus2_temp_Drawable(mode_ac_layout1_status2_temp_center, Integer.parseInt(String.valueOf(String.valueOf(temp_value).charAt(1))));
			}
		});
		
		//	Second block
		mode_ac_layout2=(RelativeLayout)mView.findViewById(R.id.mode_ac_layout2);
		mode_ac_layout2_clear=(ImageButton)mView.findViewById(R.id.mode_ac_layout2_clear);
		mode_ac_layout2_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets only the counter and the two digit images; it sends no code and leaves
				// the digits visible.
				time_hour=0;
				mode_ac_layout1_status5_time_hour_1.setImageResource(R.drawable.ac_status2_temp_0);
				mode_ac_layout1_status5_time_hour_2.setImageResource(R.drawable.ac_status2_temp_0);
			}
		});
		mode_ac_layout2_hour=(ImageButton)mView.findViewById(R.id.mode_ac_layout2_hour);
		mode_ac_layout2_hour.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mode_ac_layout1_status5_time_hour_1.setVisibility(ImageView.VISIBLE);
				mode_ac_layout1_status5_time_hour_2.setVisibility(ImageView.VISIBLE);
				
				// Cycles 0..12; after 12 the next press gives 0, which the final branch shows as 0
				// and 0.
				if(time_hour==12) time_hour=0;
				else time_hour++;
				// Two-digit hours are split by hand because setStatus5_time_hourDrawable only
				// knows single digits; 12 is drawn as 1 then 2.
				if(time_hour==12) {
					setStatus5_time_hourDrawable(mode_ac_layout1_status5_time_hour_1, 1);
					setStatus5_time_hourDrawable(mode_ac_layout1_status5_time_hour_2, 2);
				}
				else if(time_hour==11){
					setStatus5_time_hourDrawable(mode_ac_layout1_status5_time_hour_1, 1);
					setStatus5_time_hourDrawable(mode_ac_layout1_status5_time_hour_2, 1);
				}
				else if(time_hour==10){
					setStatus5_time_hourDrawable(mode_ac_layout1_status5_time_hour_1, 1);
					setStatus5_time_hourDrawable(mode_ac_layout1_status5_time_hour_2, 0);
				}
				else {
					setStatus5_time_hourDrawable(mode_ac_layout1_status5_time_hour_1, 0);
					setStatus5_time_hourDrawable(mode_ac_layout1_status5_time_hour_2, time_hour);
				}
			}
		});
		
		mode_ac_layout2_turn_on=(ImageButton)mView.findViewById(R.id.mode_ac_layout2_turn_on);
		mode_ac_layout2_turn_on.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Visibility of the first hour digit stands in for "an hour has been set"; it
				// becomes visible only after the hour button is pressed, and clear does not hide
				// it, so after clear the timer can still be switched on with 0 hours.
				if(mode_ac_layout1_status5_time_hour_1.getVisibility()==ImageView.VISIBLE){
					mode_ac_layout1_status6_time_status.setVisibility(ImageView.VISIBLE);
					mode_ac_layout1_status6_time_status.setImageResource(R.drawable.ac_status5_time_on);
					// The code carries no hour value; only the fixed name is sent.
					bluetoothService.sendCode(3,"TurnON_RTC_AC");
				}
				else{
					// With no hour chosen, a short toast is shown and nothing is sent.
					Toast.makeText(context, context.getString(R.string.mode_ac_no_setting), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		mode_ac_layout2_turn_off=(ImageButton)mView.findViewById(R.id.mode_ac_layout2_turn_off);
		mode_ac_layout2_turn_off.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mode_ac_layout1_status5_time_hour_1.getVisibility()==ImageView.VISIBLE){
					mode_ac_layout1_status6_time_status.setVisibility(ImageView.VISIBLE);
					mode_ac_layout1_status6_time_status.setImageResource(R.drawable.ac_status5_time_off);
					bluetoothService.sendCode(3,"TurnOFF_RTC_AC");
				}
				else{
					Toast.makeText(context, context.getString(R.string.mode_ac_no_setting), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		mode_ac_layout3=(RelativeLayout)mView.findViewById(R.id.mode_ac_layout3);
		
		//	Third block
		mode_ac_layout3_frugal=(ImageButton)mView.findViewById(R.id.mode_ac_layout3_frugal);
		mode_ac_layout3_frugal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {			
				// Toggle: hiding the indicator sends nothing, and only switching it on sends the
				// code.
				if(mode_ac_layout1_sub_frugal.getVisibility()==ImageView.VISIBLE)
					mode_ac_layout1_sub_frugal.setVisibility(ImageView.INVISIBLE);
				else{	
					bluetoothService.sendCode(3,"Frugal_AC");
					mode_ac_layout1_sub_frugal.setVisibility(ImageView.VISIBLE);
				}
				// Each function choice closes the function panel and returns the lower block to
				// its initial position.
				initWindow();
			}
		});
		
		mode_ac_layout3_turbo=(ImageButton)mView.findViewById(R.id.mode_ac_layout3_turbo);
		mode_ac_layout3_turbo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {		
				if(mode_ac_layout1_sub_turbo.getVisibility()==ImageView.VISIBLE)
					mode_ac_layout1_sub_turbo.setVisibility(ImageView.INVISIBLE);
				else{			
					bluetoothService.sendCode(3,"Turbo_AC");
					mode_ac_layout1_sub_turbo.setVisibility(ImageView.VISIBLE);
				}
				initWindow();
			}
		});
		mode_ac_layout3_sleep=(ImageButton)mView.findViewById(R.id.mode_ac_layout3_sleep);
		mode_ac_layout3_sleep.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {		
				if(mode_ac_layout1_status4_sleep.getVisibility()==ImageView.VISIBLE)
					mode_ac_layout1_status4_sleep.setVisibility(ImageView.INVISIBLE);
				else{
					bluetoothService.sendCode(3,"Sleep_AC");
					mode_ac_layout1_status4_sleep.setVisibility(ImageView.VISIBLE);
				}
				initWindow();
			}
		});
		mode_ac_layout3_fresh=(ImageButton)mView.findViewById(R.id.mode_ac_layout3_fresh);
		mode_ac_layout3_fresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {			
				if(mode_ac_layout1_sub_fresh.getVisibility()==ImageView.VISIBLE)
					mode_ac_layout1_sub_fresh.setVisibility(ImageView.INVISIBLE);
				else{
					bluetoothService.sendCode(3,"Fresh_AC");
					mode_ac_layout1_sub_fresh.setVisibility(ImageView.VISIBLE);
				}
				initWindow();
			}
		});
		mode_ac_layout3_exchange=(ImageButton)mView.findViewById(R.id.mode_ac_layout3_exchange);
		mode_ac_layout3_exchange.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {			
				if(mode_ac_layout1_sub_exchange.getVisibility()==ImageView.VISIBLE)
					mode_ac_layout1_sub_exchange.setVisibility(ImageView.INVISIBLE);
				else{		
					bluetoothService.sendCode(3,"Exchange_AC");
					mode_ac_layout1_sub_exchange.setVisibility(ImageView.VISIBLE);
				}
				initWindow();
			}
		});
		mode_ac_layout3_health=(ImageButton)mView.findViewById(R.id.mode_ac_layout3_health);
		mode_ac_layout3_health.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mode_ac_layout1_sub_health.getVisibility()==ImageView.VISIBLE)
					mode_ac_layout1_sub_health.setVisibility(ImageView.INVISIBLE);
				else{
					bluetoothService.sendCode(3, "Health_AC");
					mode_ac_layout1_sub_health.setVisibility(ImageView.VISIBLE);
				}
				initWindow();
			}
		});
		
	}
	 /**
	  * Shared listener for the buttons given tags in init; it reads the tag at click time, so a
	  * button attached without a tag would throw on getTag().toString(). It is an instance field,
	  * so it already exists when init attaches it.
	  */
	 OnClickListener btn_click_event=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			bluetoothService.sendCode(3,v.getTag().toString());
		}
	};
	
	/**
	 * Maps a single digit 0..9 to its digit image; any other value falls through the switch and
	 * leaves the image unchanged.
	 */
	private void setStatus5_time_hourDrawable(ImageView which,int hour){
		switch(hour){
		case 1:which.setImageResource(R.drawable.ac_status2_temp_1);break;
		case 2:which.setImageResource(R.drawable.ac_status2_temp_2);break;
		case 3:which.setImageResource(R.drawable.ac_status2_temp_3);break;
		case 4:which.setImageResource(R.drawable.ac_status2_temp_4);break;
		case 5:which.setImageResource(R.drawable.ac_status2_temp_5);break;
		case 6:which.setImageResource(R.drawable.ac_status2_temp_6);break;
		case 7:which.setImageResource(R.drawable.ac_status2_temp_7);break;
		case 8:which.setImageResource(R.drawable.ac_status2_temp_8);break;
		case 9:which.setImageResource(R.drawable.ac_status2_temp_9);break;
		case 0:which.setImageResource(R.drawable.ac_status2_temp_0);break;
		}
	}
	
	/**
	 * Same digit images as the hour helper; callers pass one decimal digit of temp_value.
	 */
	private void setStatus2_temp_Drawable(ImageView which,int temp){
		switch(temp){
		case 1:which.setImageResource(R.drawable.ac_status2_temp_1);break;
		case 2:which.setImageResource(R.drawable.ac_status2_temp_2);break;
		case 3:which.setImageResource(R.drawable.ac_status2_temp_3);break;
		case 4:which.setImageResource(R.drawable.ac_status2_temp_4);break;
		case 5:which.setImageResource(R.drawable.ac_status2_temp_5);break;
		case 6:which.setImageResource(R.drawable.ac_status2_temp_6);break;
		case 7:which.setImageResource(R.drawable.ac_status2_temp_7);break;
		case 8:which.setImageResource(R.drawable.ac_status2_temp_8);break;
		case 9:which.setImageResource(R.drawable.ac_status2_temp_9);break;
		case 0:which.setImageResource(R.drawable.ac_status2_temp_0);break;
		}
	}
	
	/**
	 * Clearing every highlight before setting one keeps at most one panel button highlighted.
	 */
	private void setButtonSelectColor(ImageButton clickBtn){
		initWindow();
		clickBtn.setBackgroundResource(R.drawable.btn_back_click);
	}
	
	/**
	 * Hides both panels and then shows the requested one, so only one panel is visible at a time.
	 */
	private void setVisibility(RelativeLayout rLayout){
		mode_ac_layout2.setVisibility(FrameLayout.GONE);
		mode_ac_layout3.setVisibility(FrameLayout.GONE);
		rLayout.setVisibility(FrameLayout.VISIBLE);
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void initWindow(){
		// The Y is restored only when a panel is open, since only an open panel has moved the
		// lower block.
		if(timeOpen==true || funOpen==true){
			mode_ac_layout1_2.setY(layout1_2_initY);
			timeOpen=false;
			funOpen=false;
		}
		// 0 and 8 are the View constants VISIBLE and GONE.
		mode_ac_layout1_1.setVisibility(0);
		mode_ac_btn_time.setBackgroundResource(R.drawable.btn_back);
		ac_btn_fun.setBackgroundResource(R.drawable.btn_back);
		mode_ac_layout2.setVisibility(8);
		mode_ac_layout3.setVisibility(8);
	}
	@Override
	protected void adjustWindow() {
		if(debug) Log.d(debugTag,"===== adjustWindow() - ac =====");
		
		// The cast requires mode_ac_layout1_1 to sit in a LinearLayout; another parent type would
		// throw ClassCastException.
		LinearLayout.LayoutParams params_1_1=(LinearLayout.LayoutParams)mode_ac_layout1_1.getLayoutParams();

		// The top block takes a third of the view height, e.g. 1920 gives 640.
		params_1_1.height=vHeight/3;
		mode_ac_layout1_1.setLayoutParams(params_1_1);
		layout1_1_Height=params_1_1.height;
		
		RelativeLayout.LayoutParams params_status=(RelativeLayout.LayoutParams)mode_ac_layout_status.getLayoutParams();
		params_status.height=vWidth/8;
		// Status icons are a ninth of the width and digits a tenth, e.g. 1080 gives 120 and 108.
		mode_ac_layout1_status1.getLayoutParams().width=vWidth/9;
		mode_ac_layout1_status1.getLayoutParams().height=vWidth/9;
		mode_ac_layout1_status2_temp_left.getLayoutParams().width=vWidth/10;
		mode_ac_layout1_status2_temp_left.getLayoutParams().height=vWidth/9;
		mode_ac_layout1_status2_temp_right.getLayoutParams().width=vWidth/9;
		mode_ac_layout1_status2_temp_right.getLayoutParams().height=vWidth/9;
		mode_ac_layout1_status2_temp_center.getLayoutParams().width=vWidth/10;
		mode_ac_layout1_status2_temp_center.getLayoutParams().height=vWidth/9;
		mode_ac_layout1_status3_fanspeed.getLayoutParams().width=vWidth/9;
		mode_ac_layout1_status3_fanspeed.getLayoutParams().height=vWidth/9;
		mode_ac_layout1_status4_sleep.getLayoutParams().width=vWidth/9;
		mode_ac_layout1_status4_sleep.getLayoutParams().height=vWidth/9;
		mode_ac_layout1_status5_time_hour_1.getLayoutParams().width=vWidth/10;
		mode_ac_layout1_status5_time_hour_1.getLayoutParams().height=vWidth/9;
		mode_ac_layout1_status5_time_hour_2.getLayoutParams().width=vWidth/10;
		mode_ac_layout1_status5_time_hour_2.getLayoutParams().height=vWidth/9;
		mode_ac_layout1_status6_time_status.getLayoutParams().width=vWidth/9;
		mode_ac_layout1_sub_frugal.getLayoutParams().width=vWidth/9;
		mode_ac_layout1_sub_frugal.getLayoutParams().height=vWidth/9;
		mode_ac_layout1_sub_turbo.getLayoutParams().width=vWidth/9;
		mode_ac_layout1_sub_turbo.getLayoutParams().height=vWidth/9;
		mode_ac_layout1_sub_health.getLayoutParams().width=vWidth/9;
		mode_ac_layout1_sub_health.getLayoutParams().height=vWidth/9;
		mode_ac_layout1_sub_fresh.getLayoutParams().width=vWidth/9;
		mode_ac_layout1_sub_fresh.getLayoutParams().height=vWidth/9;
		mode_ac_layout1_sub_exchange.getLayoutParams().width=vWidth/9;
		mode_ac_layout1_sub_exchange.getLayoutParams().height=vWidth/9;
		
		mode_ac_btn_power.getLayoutParams().width=vWidth/3;
		mode_ac_btn_power.getLayoutParams().height=vWidth/5;
		mode_ac_btn_time.getLayoutParams().width=vWidth/3;
		mode_ac_btn_time.getLayoutParams().height=vWidth/5;
		
		layout1_2_Height=vHeight-vHeight/9*2-layout1_1_Height;

		ac_btn_auto.getLayoutParams().height=vWidth/5;ac_btn_auto.getLayoutParams().width=vWidth/5;
		ac_btn_ud.getLayoutParams().height=vWidth/5;ac_btn_ud.getLayoutParams().width=vWidth/5;
		ac_btn_lr.getLayoutParams().height=vWidth/5;ac_btn_lr.getLayoutParams().width=vWidth/5;
		ac_btn_temp_plus.getLayoutParams().height=vWidth/5;ac_btn_temp_plus.getLayoutParams().width=vWidth/5;
		ac_btn_mode.getLayoutParams().height=vWidth/5;ac_btn_mode.getLayoutParams().width=vWidth/5;
		ac_btn_fun.getLayoutParams().height=vWidth/5;ac_btn_fun.getLayoutParams().width=vWidth/5;
		ac_btn_fan.getLayoutParams().height=vWidth/5;ac_btn_fan.getLayoutParams().width=vWidth/5;
		ac_btn_temp_minus.getLayoutParams().height=vWidth/5;ac_btn_temp_minus.getLayoutParams().width=vWidth/5;
		//adjust time layout
				FrameLayout.LayoutParams layout2_params=(FrameLayout.LayoutParams)mode_ac_layout2.getLayoutParams();
				// The timer panel starts directly below the top block and is a third of the
				// height, e.g. 640 tall at a 640 offset for a 1920 view.
				layout2_params.topMargin=params_1_1.height;
				layout2_params.height=vHeight/3;
				mode_ac_layout2.setLayoutParams(layout2_params);
				
				layout2_Height_time=layout2_params.height;
				// The closed position of the lower block equals the top block height, so opening
				// the timer moves it from 640 to 1280 in the 1920 example.
				layout1_2_initY=params_1_1.height;
				mode_ac_layout2_clear.getLayoutParams().height=vWidth/5;
				mode_ac_layout2_hour.getLayoutParams().width=vWidth/5;mode_ac_layout2_hour.getLayoutParams().height=vWidth*2/5;
				mode_ac_layout2_turn_on.getLayoutParams().width=vWidth/5;mode_ac_layout2_turn_on.getLayoutParams().height=vWidth/5;
				mode_ac_layout2_turn_off.getLayoutParams().width=vWidth/5;mode_ac_layout2_turn_off.getLayoutParams().height=vWidth/5;
				

		//adjust fun layout
				FrameLayout.LayoutParams layout3_params=(FrameLayout.LayoutParams)mode_ac_layout3.getLayoutParams();
				// Integer math multiplies first: 1920*7/24 gives 560.
				layout3_params.height=vHeight*7/24;
				
				// The stored shift adds ten pixels, so in the 1920 example opening the function
				// panel moves the lower block from 640 up to 70.
				layout3_Height_fun=layout3_params.height+10;
				mode_ac_layout3_frugal.getLayoutParams().width=vWidth/5;mode_ac_layout3_frugal.getLayoutParams().height=vWidth/5;
				mode_ac_layout3_turbo.getLayoutParams().width=vWidth/5;mode_ac_layout3_turbo.getLayoutParams().height=vWidth/5;
				mode_ac_layout3_sleep.getLayoutParams().width=vWidth/5;mode_ac_layout3_sleep.getLayoutParams().height=vWidth/5;
				mode_ac_layout3_fresh.getLayoutParams().width=vWidth/5;mode_ac_layout3_fresh.getLayoutParams().height=vWidth/5;
				mode_ac_layout3_exchange.getLayoutParams().width=vWidth/5;mode_ac_layout3_exchange.getLayoutParams().height=vWidth/5;
				mode_ac_layout3_health.getLayoutParams().width=vWidth/5;mode_ac_layout3_health.getLayoutParams().height=vWidth/5;
				if(debug) Log.d(debugTag,"===== adjustWindow() - ac end=====");
	}
	/**
	 * Closes the database only when one is held; with db still null this does nothing.
	 */
	public void closeDB(){
		if(db!=null) db.close();
	}
	@Override
	protected void initOnWindowFocusChanged() {
		// init must come first because adjustWindow reads the layout parameters of views that init
		// looks up.
		init();
		adjustWindow();
	}

}
