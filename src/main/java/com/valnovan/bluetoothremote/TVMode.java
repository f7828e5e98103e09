/*
 * Drives the TV-remote screen: it wires each on-screen button to a Bluetooth code, lays the
 * controls out from the view size, and keeps eight numeric favourite slots in a local SQLite
 * table. The constructor opens the database and loads the slots into a shared array. The
 * base-class hooks must run in a fixed order: init finds views and attaches listeners, and
 * adjustWindow then sizes them and records the panel heights. The toggle buttons read those
 * heights to slide the main button block up or down when a panel opens. Pressed buttons send their
 * view tag as the code, once at once and then every 500 ms while held.
 */
package com.valnovan.bluetoothremote;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valnovan.bluetoothremote.bluetooth.BluetoothService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds one main button block plus five panels (favourites, menu, number pad, colour keys,
 * record), of which at most one is visible at a time. The panel flags and sizes are static, so
 * every instance reads and writes the same values.
 */
public class TVMode extends Mode {
	private static final String debugTag = "BluetoothRemote - TVMode";
	private static final boolean debug = true ;

	private ImageButton mode_tv_btn_power ; // wake up 
	private ImageButton mode_tv_btn_fav ; // 開關favorite視窗_顯示可調整頻道view
	private ImageButton mode_tv_btn_mute ; // 靜音
	private TextView mode_tv_text_vol ; // 目前音量值
	private TextView mode_tv_text_ch ; // 目前頻道值(含主副)
	private ImageButton mode_tv_btn_vol_up ; // vol +
	private ImageButton mode_tv_btn_vol_down ; // vol -
	private ImageButton mode_tv_btn_input ; //來源選單
	private ImageButton mode_tv_btn_ch_up ; // ch +
	private ImageButton mode_tv_btn_ch_down ; // ch -
	private ImageButton mode_tv_btn_sub ; // 字幕
	private ImageButton mode_tv_btn_menu ; // 開關mainFun menu視窗
	private ImageButton mode_tv_btn_num ; // 開關num視窗
	private ImageButton mode_tv_btn_fun ; // 開關subFun視窗
	private ImageButton mode_tv_btn_rec ; // 開關record視窗
	
	/**
	 * Open flags for the five panels. initWindow clears all of them, so opening one panel resets
	 * the other four.
	 */
	private static boolean favOpen = false ;
	private static boolean menuOpen = false ;
	private static boolean numOpen = false ;
	private static boolean funOpen = false ;
	private static boolean recOpen = false ;
	/**
	 * Resting Y of the main button block. adjustWindow sets it to the top block's height, and
	 * every panel toggle moves the block relative to it.
	 */
	private static float layout1_2_initY = 0 ;	//layout 1的初始高
	/**
	 * Top and main block heights from adjustWindow. The number-pad height uses the same
	 * subtraction, so those two heights come out equal.
	 */
	private static int	layout1_1_Height = 0 ;
	private static int	layout1_2_Height = 0 ;
	/**
	 * Panel heights from adjustWindow, read by the toggle handlers as the distance to shift the
	 * main block. The favourites height moves it down, and the other four move it up.
	 */
	private static int layout2_Height_fav = 0 ;	//fav高
	private static int layout3_Height_menu = 0 ;	//menu高
	private static int layout4_Height_num = 0 ;	//num高
	private static int layout5_Height_fun = 0 ;	//fun高
	private static int layout6_Height_rec = 0 ;	//rec高
	
	/**
	 * Top strip holding power, favourites and mute. The number pad hides it, and initWindow makes
	 * it visible again.
	 */
	private RelativeLayout mode_tv_layout1_1 ;	//mode_tv全部放入
	/**
	 * Main button block that slides with setY when a panel opens or closes.
	 */
	private RelativeLayout mode_tv_layout1_2 ;	//mode_tv全部放入
	private RelativeLayout mode_tv_layout2 ;	//favView
	private  GridView mode_tv_layout2_gridview=null ;//fav GridView
	private RelativeLayout mode_tv_layout3 ;	//mainFun /menu
	private ImageButton mode_tv_layout3_menu ; // menu btn
	private ImageButton mode_tv_layout3_back ; // back btn
	private ImageButton mode_tv_layout3_guide ; // guide btn
	private ImageButton mode_tv_layout3_info ; // info btn
	private ImageButton mode_tv_layout3_ok ; // ok btn
	private ImageButton mode_tv_layout3_up ; // up btn
	private ImageButton mode_tv_layout3_down ; // down btn
	private ImageButton mode_tv_layout3_left ; // left btn
	private ImageButton mode_tv_layout3_right ; // right btn
	private RelativeLayout mode_tv_layout4 ;	//numView
	private ImageButton mode_tv_layout4_0 ; // num0
	private ImageButton mode_tv_layout4_1 ; // num1
	private ImageButton mode_tv_layout4_2 ; // num2
	private ImageButton mode_tv_layout4_3 ; // num3
	private ImageButton mode_tv_layout4_4 ; // num4
	private ImageButton mode_tv_layout4_5 ; // num5
	private ImageButton mode_tv_layout4_6 ; // num6
	private ImageButton mode_tv_layout4_7 ; // num7
	private ImageButton mode_tv_layout4_8 ; // num8
	private ImageButton mode_tv_layout4_9 ; // num9
	private ImageButton mode_tv_layout4_enter ; //enter
	private ImageButton mode_tv_layout4_cycle ; //cycle
	private RelativeLayout mode_tv_layout5 ;	//subFun
	private ImageButton mode_tv_layout5_r ; 
	private ImageButton mode_tv_layout5_g ;
	private ImageButton mode_tv_layout5_b ;
	private ImageButton mode_tv_layout5_y ;
	private RelativeLayout mode_tv_layout6 ;	//Record
	private ImageButton mode_tv_layout6_play ;	//播放
	private ImageButton mode_tv_layout6_pause ;//暫停
	private ImageButton mode_tv_layout6_rew ;	//倒轉
	private ImageButton mode_tv_layout6_ff;	//快進
	private ImageButton mode_tv_layout6_stop;	//停止
	private ImageButton mode_tv_layout6_video;//錄影
	private ImageButton mode_tv_layout6_save ;//儲存
	
	/**
	 * Sends codes for button presses and favourite selections. It comes from the caller and is not
	 * created here.
	 */
	private BluetoothService bluetoothService = null ;
	private int whichMode = 0 ;
	/**
	 * Eight favourite channel numbers. Grid position i matches array index i and database row
	 * FavNo i+1. It is static, so a later constructor call replaces it for all instances.
	 */
	private static int [] gridview_text_ary = null ; //放fav 內容	
	/**
	 * Grid position that was long-pressed. The dialog's digit, clear and OK buttons write to this
	 * slot.
	 */
	private static int whichItemClick= 0 ;
	/**
	 * Last digit pressed in the dialog. It keeps its previous value if a view id matches no case.
	 */
	private static String clickString = "" ;
	/**
	 * Digits typed so far for the slot being edited. The long-press handler empties it when the
	 * dialog opens, and clear empties it too.
	 */
	private static String sumString = "" ;
	private String databaseName = "BluetoothRemote";
	/**
	 * Connection opened in the constructor and released only by closeDB.
	 */
	private SQLiteDatabase db= null;
	private String tableName = "tv_mode" ;
	
	/**
	 * Opens or creates the database file under the app's data folder and makes sure the favourites
	 * table exists. It then copies the stored values into the eight-slot array, or seeds eight
	 * zero rows when the table is empty. The seeding runs only on an empty table, so rows are
	 * never duplicated.
	 */
	TVMode (Context context, View mView, int vWidth,
			int vHeight, BluetoothService bluetoothService) {
		super(context, mView, vWidth, vHeight);
		
		this.bluetoothService = bluetoothService ;
		
		// openOrCreateDatabase creates the file on first use and reopens the same file after that,
		// so saved favourites survive restarts.
		db = SQLiteDatabase.openOrCreateDatabase("/data/data/"
				+ context.getApplicationContext().getPackageName() 
				+ "/" + databaseName + ".db", null);
		
		// FavNo autoincrements from 1 in an empty table, so the eight seed rows get FavNo 1 to 8.
		// The save loop relies on those numbers.
		String dbStr = "CREATE TABLE IF NOT EXISTS "
				+ this.tableName
				+ "(FavNo integer primary key autoincrement,"
				+ "FavValue integer)";
		db.execSQL(dbStr);
		
		// gridView fav放的內容
		gridview_text_ary = new int[8];
		// No ORDER BY is given. Rows are read in the order SQLite returns them, and each one goes
		// into the next array slot.
		String dbStr_get = "select * from " + tableName; 
		Cursor c_temp = db.rawQuery(dbStr_get, null);
		
		if (c_temp.moveToFirst()) {
			//將DB的值放入變數
			for (int j = 0; j < c_temp.getCount(); j++) {
				// Column 1 is FavValue, because select * returns FavNo first.
				c_temp.moveToPosition(j);
				gridview_text_ary[j] = c_temp.getInt(1);
			}
		} else {
			// Empty table: zero every slot and insert one zero row per slot, so a later update by
			// FavNo finds a row to change.
			for (int i=0;i<8;i++) {
				gridview_text_ary[i] = 0;
				String dbStr_d = "insert into " + tableName
						+ "(FavValue) values(0)";
				db.execSQL(dbStr_d);
			}
		}
		// The cursor is only needed for this load, so it is closed before the constructor returns.
		c_temp.close();
	}

	/**
	 * Finds every view under mView and attaches a listener to each. Repeating buttons share
	 * btn_touch_event and carry their code as a view tag. Panel buttons toggle one panel, and the
	 * grid handles favourite taps and long-presses. It also creates the main-thread Handler, so it
	 * must run before any repeating button is touched.
	 */
	@Override
	protected void init() {
		// Built on the main looper, so the repeat Runnable runs on the UI thread next to the touch
		// events that start and stop it.
		mhandler = new Handler(Looper.getMainLooper());
		Log.d(debugTag, "In Tv_mode - init()");
		
		//#############################################################################################
		mode_tv_layout1_1 = (RelativeLayout) mView.findViewById(R.id.mode_tv_layout1_1);
		mode_tv_layout1_2 = (RelativeLayout) mView.findViewById(R.id.mode_tv_layout1_2);		
		
		mode_tv_btn_power = (ImageButton) mView.findViewById(R.id.mode_tv_btn_power);
		// This listener sends once when the power button is pressed, and it never repeats.
		mode_tv_btn_power.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN sends. Returning false leaves the event for the button's own
				// handling.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					bluetoothService.sendCode(0, "Power_TV");
				return false;
			}
		});
		mode_tv_btn_power.setTag("Power_TV");
		
		mode_tv_btn_fav = (ImageButton) mView.findViewById(R.id.mode_tv_btn_fav);
		// Favourites toggle. Unlike the other panels, this one pushes the main block down by the
		// panel height instead of lifting it.
		mode_tv_btn_fav.setOnClickListener(new OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// A second tap on an open panel resets every panel through initWindow, then puts
				// the block back at its resting Y.
				if (favOpen) {
					Log.d(debugTag, "In Fav打開前  layout2_initY :" + layout1_2_initY);
					initWindow();
					mode_tv_layout1_2.setY(layout1_2_initY);
					favOpen = false ;
				 } else {
					 Log.d(debugTag, "In Fav打開後  layout2_initY :" + layout1_2_initY);
					 Log.d(debugTag, "In Fav打開後  layout1_2_StretchHeight_fav :" + layout2_Height_fav);
					// setButtonSelectColor first calls initWindow, which clears every flag.
					// favOpen is therefore set after it, or the reset would wipe it.
					setButtonSelectColor(mode_tv_btn_fav);
					// Example: with vHeight 1600, initY is 320 and the favourites height is 553,
					// so the block moves to Y 873.
					mode_tv_layout1_2.setY(layout1_2_initY + layout2_Height_fav);
					
					favOpen = true ;
					setVisibility(mode_tv_layout2);
				}
			}
		});
		
		mode_tv_btn_mute = (ImageButton) mView.findViewById(R.id.mode_tv_btn_mute);
		mode_tv_btn_mute.setOnTouchListener(btn_touch_event);
		mode_tv_btn_mute.setTag("Mute_TV");
		
		mode_tv_text_vol = (TextView) mView.findViewById(R.id.mode_tv_text_vol);
		
		mode_tv_text_ch = (TextView) mView.findViewById(R.id.mode_tv_text_ch);
		
		mode_tv_btn_vol_up = (ImageButton) mView.findViewById(R.id.mode_tv_btn_vol_up);
		mode_tv_btn_vol_up.setOnTouchListener(btn_touch_event);
		mode_tv_btn_vol_up.setTag("Volplus_TV");
		
		mode_tv_btn_vol_down = (ImageButton) mView.findViewById(R.id.mode_tv_btn_vol_down);
		mode_tv_btn_vol_down.setOnTouchListener(btn_touch_event);
		mode_tv_btn_vol_down.setTag("Volsub_TV");
		
		mode_tv_btn_input = (ImageButton) mView.findViewById(R.id.mode_tv_btn_input);
		mode_tv_btn_input.setOnTouchListener(btn_touch_event);
		mode_tv_btn_input.setTag("Input_TV");

		mode_tv_btn_sub = (ImageButton) mView.findViewById(R.id.mode_tv_btn_sub);
		mode_tv_btn_sub.setOnTouchListener(btn_touch_event);
		mode_tv_btn_sub.setTag("Subtitle_TV");
		
		mode_tv_btn_ch_up = (ImageButton) mView.findViewById(R.id.mode_tv_btn_ch_up);
		mode_tv_btn_ch_up.setOnTouchListener(btn_touch_event);
		mode_tv_btn_ch_up.setTag("CHplus_TV");
		
		mode_tv_btn_ch_down = (ImageButton) mView.findViewById(R.id.mode_tv_btn_ch_down);
		mode_tv_btn_ch_down.setOnTouchListener(btn_touch_event);
		mode_tv_btn_ch_down.setTag("CHsub_TV");
		
		mode_tv_btn_menu = (ImageButton) mView.findViewById(R.id.mode_tv_btn_menu);
		// Menu toggle. It follows the favourites pattern but lifts the main block by the stored
		// menu height.
		mode_tv_btn_menu.setOnClickListener(new OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				if (menuOpen) {
					Log.d(debugTag, "In menu打開前  layout2_initY :" + layout1_2_initY);
					initWindow();
					mode_tv_layout1_2.setY(layout1_2_initY);
					menuOpen = false ;
				 } else {
					 Log.d(debugTag, "In menu打開後 layout2_initY :" + layout1_2_initY);
					setButtonSelectColor(mode_tv_btn_menu);
					// Example: with vHeight 1600 this is 320 - 553 = -233, so the block slides
					// above its resting place.
					mode_tv_layout1_2.setY(layout1_2_initY - layout3_Height_menu);
					
					menuOpen = true ;
					setVisibility(mode_tv_layout3);
				}
			}
		});
		
		mode_tv_btn_num = (ImageButton) mView.findViewById(R.id.mode_tv_btn_num);
		// Number-pad toggle. It also hides the top strip, because the pad's height is the whole
		// space below that strip.
		mode_tv_btn_num.setOnClickListener(new OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				if (numOpen) {
					Log.d(debugTag, "In num打開前 layout2_initY :" + layout1_2_initY);
					initWindow();
					mode_tv_layout1_2.setY(layout1_2_initY);
					numOpen = false ;
				 } else {
					 Log.d(debugTag, "In num打開後 layout2_initY :" + layout1_2_initY);
					setButtonSelectColor(mode_tv_btn_num);
					// With vHeight 1600 the pad height is 926, so the block moves to 320 - 926 =
					// -606.
					mode_tv_layout1_2.setY(layout1_2_initY - layout4_Height_num);
					
					numOpen = true ;
					setVisibility(mode_tv_layout4);
					
					// This runs after setVisibility, so the top strip stays hidden until
					// initWindow shows it again.
					mode_tv_layout1_1.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		mode_tv_btn_fun = (ImageButton) mView.findViewById(R.id.mode_tv_btn_fun);
		mode_tv_btn_fun.setOnClickListener(new OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				if (funOpen) {
					Log.d(debugTag, "In fun打開前  layout2_initY :" + layout1_2_initY);
					initWindow();
					mode_tv_layout1_2.setY(layout1_2_initY);
					
					funOpen = false ;
				 } else {
					 Log.d(debugTag, "In fun打開後 layout2_initY :" + layout1_2_initY);
					setButtonSelectColor(mode_tv_btn_fun);
					mode_tv_layout1_2.setY(layout1_2_initY - layout5_Height_fun);
					funOpen = true ;
					setVisibility(mode_tv_layout5);
				}
			}
		});
		
		mode_tv_btn_rec = (ImageButton) mView.findViewById(R.id.mode_tv_btn_rec);
		mode_tv_btn_rec.setOnClickListener(new OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				if (recOpen) {
					Log.d(debugTag, "In rec打開前  layout2_initY :" + layout1_2_initY);
					initWindow();
					mode_tv_layout1_2.setY(layout1_2_initY);
					
					recOpen = false ;
				 } else {
					 Log.d(debugTag, "In rec打開後 layout2_initY :" + layout1_2_initY);
					setButtonSelectColor(mode_tv_btn_rec);
					mode_tv_layout1_2.setY(layout1_2_initY - layout6_Height_rec);
					recOpen = true ;
					setVisibility(mode_tv_layout6);
				}
			}
		});
		
		//#############################################################################################
		//fav
		mode_tv_layout2 = (RelativeLayout) mView.findViewById(R.id.mode_tv_layout2);
		// The grid shows the eight favourite values. Its adapter is rebuilt from the array after
		// every edit, not updated in place.
		mode_tv_layout2_gridview = (GridView) mView.findViewById(R.id.mode_tv_layout2_gridView);
		//新增Item來源
		ArrayList<HashMap<String, Object>> lstImageItem = 
				new ArrayList<HashMap<String, Object>>();
		//生成適配器Item和動態數組對應的元素
		for(int i=0;i<gridview_text_ary.length;i++)
		{
			// Each row is a map with one key, "ItemText". The adapter below binds that key to the
			// item's TextView, so the number is shown as text.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemText",gridview_text_ary[i]);
			lstImageItem.add(map);
		}
		
		//生產繼承BaseAdapter的子類的實例
		SimpleAdapter saImageItems = new SimpleAdapter(context, //環境變量context
				lstImageItem,//資料來源
				R.layout.mode_tv_layout2_gridview_item,//Item的XML實現
				new String[] {"ItemText"},			
				new int[] {R.id.mode_tv_layout2_gridview_textView}
		);
		//加載數據
		mode_tv_layout2_gridview.setAdapter(saImageItems);
		
		//long click
		mode_tv_layout2_gridview.setOnItemLongClickListener(new gridviewLongClick());
		
		//click
		mode_tv_layout2_gridview.setOnItemClickListener(new OnItemClickListener() {

			// A tap sends the slot's number as a string through sendFavViewNum. An unset slot
			// sends "0". A long-press returns true, so it does not also fire this.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
				//將點到的Text送出 
				bluetoothService.sendFavViewNum(
						String.valueOf(gridview_text_ary[which]) );
			}


		});
		
		//#############################################################################################
		//mainFun
		mode_tv_layout3 = (RelativeLayout) mView.findViewById(R.id.mode_tv_layout3);
		// Menu panel buttons. Each uses the shared repeating listener, and its tag is the code
		// sent.
		mode_tv_layout3_menu = (ImageButton) mView.findViewById(R.id.mode_tv_layout3_menu);
		mode_tv_layout3_menu.setOnTouchListener(btn_touch_event);
		mode_tv_layout3_menu.setTag("MainFun_Menu_TV");
		mode_tv_layout3_back = (ImageButton) mView.findViewById(R.id.mode_tv_layout3_back);
		mode_tv_layout3_back.setOnTouchListener(btn_touch_event);
		mode_tv_layout3_back.setTag("MainFun_Back_TV");
		mode_tv_layout3_guide = (ImageButton) mView.findViewById(R.id.mode_tv_layout3_guide);
		mode_tv_layout3_guide.setOnTouchListener(btn_touch_event);
		mode_tv_layout3_guide.setTag("MainFun_Guide_TV");
		mode_tv_layout3_info = (ImageButton) mView.findViewById(R.id.mode_tv_layout3_info);
		mode_tv_layout3_info.setOnTouchListener(btn_touch_event);
		mode_tv_layout3_info.setTag("MainFun_Info_TV");
		mode_tv_layout3_ok = (ImageButton) mView.findViewById(R.id.mode_tv_layout3_ok);
		mode_tv_layout3_ok.setOnTouchListener(btn_touch_event);
		mode_tv_layout3_ok.setTag("MainFun_Ok_TV");
		mode_tv_layout3_up = (ImageButton) mView.findViewById(R.id.mode_tv_layout3_up);
		mode_tv_layout3_up.setOnTouchListener(btn_touch_event);
		mode_tv_layout3_up.setTag("MainFun_Up_TV");
		mode_tv_layout3_down = (ImageButton) mView.findViewById(R.id.mode_tv_layout3_down);
		mode_tv_layout3_down.setOnTouchListener(btn_touch_event);
		mode_tv_layout3_down.setTag("MainFun_Down_TV");
		mode_tv_layout3_left = (ImageButton) mView.findViewById(R.id.mode_tv_layout3_left);
		mode_tv_layout3_left.setOnTouchListener(btn_touch_event);
		mode_tv_layout3_left.setTag("MainFun_Left_TV");
		mode_tv_layout3_right = (ImageButton) mView.findViewById(R.id.mode_tv_layout3_right);
		mode_tv_layout3_right.setOnTouchListener(btn_touch_event);
		mode_tv_layout3_right.setTag("MainFun_Right_TV");
		
		//#############################################################################################
		//numView
		mode_tv_layout4 = (RelativeLayout) mView.findViewById(R.id.mode_tv_layout4);
		// Number-pad digits. Like the other repeating buttons, holding one sends its tag every 500
		// ms.
		mode_tv_layout4_1 = (ImageButton) mView.findViewById(R.id.mode_tv_layout4_1);
		mode_tv_layout4_1.setOnTouchListener(btn_touch_event);				//num1
		mode_tv_layout4_1.setTag("Num_1_TV");
		mode_tv_layout4_2 = (ImageButton) mView.findViewById(R.id.mode_tv_layout4_2);
        mode_tv_layout4_2.setOnTouchListener(btn_touch_event);				//num2
        mode_tv_layout4_2.setTag("Num_2_TV");
		mode_tv_layout4_3 = (ImageButton) mView.findViewById(R.id.mode_tv_layout4_3);
		mode_tv_layout4_3.setOnTouchListener(btn_touch_event);				//num3
		mode_tv_layout4_3.setTag("Num_3_TV");
		mode_tv_layout4_4 = (ImageButton) mView.findViewById(R.id.mode_tv_layout4_4);
		mode_tv_layout4_4.setOnTouchListener(btn_touch_event);				//num4
		mode_tv_layout4_4.setTag("Num_4_TV");
		mode_tv_layout4_5 = (ImageButton) mView.findViewById(R.id.mode_tv_layout4_5);
		mode_tv_layout4_5.setOnTouchListener(btn_touch_event);				//num5
		mode_tv_layout4_5.setTag("Num_5_TV");
		mode_tv_layout4_6 = (ImageButton) mView.findViewById(R.id.mode_tv_layout4_6);
		mode_tv_layout4_6.setOnTouchListener(btn_touch_event);				//num6
		mode_tv_layout4_6.setTag("Num_6_TV");
		mode_tv_layout4_7 = (ImageButton) mView.findViewById(R.id.mode_tv_layout4_7);
		mode_tv_layout4_7.setOnTouchListener(btn_touch_event);				//num7
		mode_tv_layout4_7.setTag("Num_7_TV");
		mode_tv_layout4_8 = (ImageButton) mView.findViewById(R.id.mode_tv_layout4_8);
		mode_tv_layout4_8.setOnTouchListener(btn_touch_event);				//num8
		mode_tv_layout4_8.setTag("Num_8_TV");
		mode_tv_layout4_9 = (ImageButton) mView.findViewById(R.id.mode_tv_layout4_9);
		mode_tv_layout4_9.setOnTouchListener(btn_touch_event);				//num9
		mode_tv_layout4_9.setTag("Num_9_TV");
		mode_tv_layout4_0 = (ImageButton) mView.findViewById(R.id.mode_tv_layout4_0);
		mode_tv_layout4_0.setOnTouchListener(btn_touch_event);				//num0
		mode_tv_layout4_0.setTag("Num_0_TV");
		mode_tv_layout4_enter = (ImageButton) mView.findViewById(R.id.mode_tv_layout4_enter);
		mode_tv_layout4_enter.setOnTouchListener(btn_touch_event);				//Enter
		mode_tv_layout4_enter.setTag("Num_Enter_TV");
		mode_tv_layout4_cycle = (ImageButton) mView.findViewById(R.id.mode_tv_layout4_cycle);
		mode_tv_layout4_cycle.setOnTouchListener(btn_touch_event);				//Cycle
		// The cycle button sends a code whose tag does not match its field name. Only the tag
		// reaches the service.
		mode_tv_layout4_cycle.setTag("Num_Return_TV");
		
		//#############################################################################################
		//subfun
		mode_tv_layout5 = (RelativeLayout) mView.findViewById(R.id.mode_tv_layout5);
		mode_tv_layout5_r = (ImageButton) mView.findViewById(R.id.mode_tv_layout5_r);
		mode_tv_layout5_r.setOnTouchListener(btn_touch_event);				//r
		mode_tv_layout5_r.setTag("Subfun_R_TV");
		mode_tv_layout5_g = (ImageButton) mView.findViewById(R.id.mode_tv_layout5_g);
		mode_tv_layout5_g.setOnTouchListener(btn_touch_event);				//g
		mode_tv_layout5_g.setTag("Subfun_G_TV");
		mode_tv_layout5_b = (ImageButton) mView.findViewById(R.id.mode_tv_layout5_b);
		mode_tv_layout5_b.setOnTouchListener(btn_touch_event);				//b
		mode_tv_layout5_b.setTag("Subfun_B_TV");
		mode_tv_layout5_y = (ImageButton) mView.findViewById(R.id.mode_tv_layout5_y);
		mode_tv_layout5_y.setOnTouchListener(btn_touch_event);				//y
		mode_tv_layout5_y.setTag("Subfun_Y_TV");
		
		//#############################################################################################
		//record
		mode_tv_layout6 = (RelativeLayout) mView.findViewById(R.id.mode_tv_layout6);
		// Record-panel buttons. The save button declared as a field is not looked up or wired
		// here.
		mode_tv_layout6_play = (ImageButton) mView.findViewById(R.id.mode_tv_layout6_play);
		mode_tv_layout6_play.setOnTouchListener(btn_touch_event);				//play
		mode_tv_layout6_play.setTag("Record_Start_TV");
		mode_tv_layout6_pause = (ImageButton) mView.findViewById(R.id.mode_tv_layout6_pause);
		mode_tv_layout6_pause.setOnTouchListener(btn_touch_event);				//pause
		mode_tv_layout6_pause.setTag("Record_Pause_TV");
		mode_tv_layout6_rew = (ImageButton) mView.findViewById(R.id.mode_tv_layout6_rew);
		mode_tv_layout6_rew.setOnTouchListener(btn_touch_event);				//rew
		mode_tv_layout6_rew.setTag("Record_Rewind_TV");
		mode_tv_layout6_ff = (ImageButton) mView.findViewById(R.id.mode_tv_layout6_ff);
		mode_tv_layout6_ff.setOnTouchListener(btn_touch_event);				//ff
		mode_tv_layout6_ff.setTag("Record_FastForward_TV");
		mode_tv_layout6_stop = (ImageButton) mView.findViewById(R.id.mode_tv_layout6_stop);
		mode_tv_layout6_stop.setOnTouchListener(btn_touch_event);				//stop
		mode_tv_layout6_stop.setTag("Record_Stop_TV");
		mode_tv_layout6_video = (ImageButton) mView.findViewById(R.id.mode_tv_layout6_video);
		mode_tv_layout6_video.setOnTouchListener(btn_touch_event);				//video
		mode_tv_layout6_video.setTag("Record_Rec_TV");
	}	
	
	/**
	 * Resets every panel first, then marks only the given button as selected, so at most one panel
	 * button is highlighted.
	 */
	private void setButtonSelectColor(ImageButton clickBtn) {
		initWindow();
		clickBtn.setBackgroundResource(R.drawable.btn_back_click);
	}

	/**
	 * Hides all five panels, then shows the one given. Calling this with any of the five leaves
	 * exactly one visible.
	 */
	private void setVisibility(RelativeLayout rLayout) {
		mode_tv_layout2.setVisibility(View.GONE);
		mode_tv_layout3.setVisibility(View.GONE);
		mode_tv_layout4.setVisibility(View.GONE);
		mode_tv_layout5.setVisibility(View.GONE);
		mode_tv_layout6.setVisibility(View.GONE);
		rLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Clear button of the edit dialog. It zeroes the long-pressed slot on screen and in the array
	 * only. The database row keeps its old value until OK saves every slot.
	 */
	OnClickListener dialog_btn_click_clear=new OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				//清除
				case R.id.mode_tv_layout2_gridview_dialog_btn_clear:
					// Emptying the digits lets the user type a fresh number after clearing, and
					// makes OK keep the zero.
					sumString = "" ;
					GridView gridview = (GridView) mView.findViewById(R.id.mode_tv_layout2_gridView);
					// This and the adapter rebuild below run only for the clear button's id. Other
					// ids fall through the switch and do nothing.
					gridview_text_ary[whichItemClick] = 0 ;
					
					//新增Item來源
					ArrayList<HashMap<String, Object>> lstImageItem = 
											new ArrayList<HashMap<String, Object>>();
					//生成適配器Item和動態數組對應的元素
					for(int i=0;i<gridview_text_ary.length;i++)
					{
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ItemText",gridview_text_ary[i]);
						lstImageItem.add(map);
					}
					//生產繼承BaseAdapter的子類的實例
					SimpleAdapter saImageItems = new SimpleAdapter(context, //環境變量context
												lstImageItem,//資料來源
												R.layout.mode_tv_layout2_gridview_item,//Item的XML實現
												new String[] {"ItemText"},					 
												new int[] {R.id.mode_tv_layout2_gridview_textView}
												
					            );
					//加載數據
					gridview.setAdapter(saImageItems);	
					break ;
				}
		
		}
		
	};

	
	/**
	 * Digit buttons of the edit dialog. Each press maps the view id to a digit, appends it if the
	 * length rule allows, and updates the slot and the grid at once.
	 */
	OnClickListener dialog_btn_click=new OnClickListener() {
		@Override
		public void onClick(View v) {
			GridView gridview = (GridView) mView.findViewById(R.id.mode_tv_layout2_gridView);
			switch(v.getId()) {
				case R.id.mode_tv_layout2_gridview_dialog_btn1:
					// The cases follow button ids, not numeric order, but each id maps to its own
					// digit.
					clickString = "1" ;	//給定點下去的值
					break ;
				case R.id.mode_tv_layout2_gridview_dialog_btn2:
					clickString = "2" ;
					break ;
				case R.id.mode_tv_layout2_gridview_dialog_btn3:
					clickString = "3" ;
					break ;
				case R.id.mode_tv_layout2_gridview_dialog_btn6:
					clickString = "6" ;
					break ;
				case R.id.mode_tv_layout2_gridview_dialog_btn5:
					clickString = "5" ;
					break ;
				case R.id.mode_tv_layout2_gridview_dialog_btn4:
					clickString = "4" ;
					break ;
				case R.id.mode_tv_layout2_gridview_dialog_btn0:
					clickString = "0" ;
					break ;
				case R.id.mode_tv_layout2_gridview_dialog_btn7:
					clickString = "7" ;
					break ;
				case R.id.mode_tv_layout2_gridview_dialog_btn8:
					clickString = "8" ;
					break ;
				case R.id.mode_tv_layout2_gridview_dialog_btn9:
					clickString = "9" ;
					break ;
			}
			
			// Up to three digits are allowed, or four when the first digit is 0. Example: "12"
			// then 3 gives "123", and a fourth digit shows the toast. "012" then 3 gives "0123".
			// An empty string passes the length test before charAt(0) is reached.
			if(sumString.length() < 3 ||
					(String.valueOf(sumString.charAt(0)).equals("0") && sumString.length() < 4) ) {
				// parseInt drops leading zeros, so "0123" is stored and shown as 123 while
				// sumString keeps the zero for the length rule.
				sumString += clickString ;
				if (debug) Log.d(debugTag, "In dialog_btn_click sumString:" + sumString);
				//將此次Item號碼輸入之值 放入陣列
				gridview_text_ary[whichItemClick] = Integer.parseInt(sumString) ;
				//新增Item來源
				ArrayList<HashMap<String, Object>> lstImageItem = 
										new ArrayList<HashMap<String, Object>>();
				//生成適配器Item和動態數組對應的元素
				for(int i=0;i<gridview_text_ary.length;i++)
				{
					// The adapter is rebuilt here as in init, so the edited slot shows its new
					// value without the dialog closing.
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemText",gridview_text_ary[i]);
					lstImageItem.add(map);
				}
				//生產繼承BaseAdapter的子類的實例
				SimpleAdapter saImageItems = new SimpleAdapter(context, //環境變量context
											lstImageItem,//資料來源
											R.layout.mode_tv_layout2_gridview_item,//Item的XML實現
											new String[] {"ItemText"},					 
											new int[] {R.id.mode_tv_layout2_gridview_textView}
											
						            );
				//加載數據
				gridview.setAdapter(saImageItems);
			} else 
				Toast.makeText(context, "Not exceed three figures", Toast.LENGTH_SHORT).show();
		}
	};
	
	
	/**
	 * Opens a digit-pad dialog to edit one favourite slot. The dialog's buttons share this class's
	 * static edit state. It returns true to consume the long press.
	 */
	class gridviewLongClick implements OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View itemView, int which,
				long id) {
			if (debug) Log.d(debugTag, "In gridviewLongClick which:" + which);
			
			// The dialog's listeners are shared fields, so the slot index and typed digits are
			// kept in static state rather than passed in.
			whichItemClick = which ;
			// Every edit starts empty, so digits typed in an earlier dialog cannot carry over.
			sumString = "";
			
			// The builder is created with the activity's context, and the dialog is shown at the
			// bottom of the window further down.
			AlertDialog dlg = new AlertDialog.Builder(context).create();
			
			LayoutInflater flater = LayoutInflater.from(context);
			View view = flater.inflate(R.layout.mode_tv_layout2_gridview_dialog, null);
			final ImageButton btn1 = (ImageButton) view.findViewById(R.id.mode_tv_layout2_gridview_dialog_btn1);
			// Each dialog key is a fifth of (vWidth - 25) wide and an eighth of it high. Example:
			// vWidth 900 gives 175 by 109.
			btn1.getLayoutParams().width = (vWidth-25)/5;
			
			btn1.getLayoutParams().height = (vWidth-25)/8;
			final ImageButton btn2 = (ImageButton) view.findViewById(R.id.mode_tv_layout2_gridview_dialog_btn2);
			btn2.getLayoutParams().width = (vWidth-25)/5;
			btn2.getLayoutParams().height = (vWidth-25)/8;
			final ImageButton btn3 = (ImageButton) view.findViewById(R.id.mode_tv_layout2_gridview_dialog_btn3);
			btn3.getLayoutParams().width = (vWidth-25)/5;
			btn3.getLayoutParams().height = (vWidth-25)/8;
			final ImageButton btn4 = (ImageButton) view.findViewById(R.id.mode_tv_layout2_gridview_dialog_btn4);
			btn4.getLayoutParams().width = (vWidth-25)/5;
			btn4.getLayoutParams().height = (vWidth-25)/8;
			final ImageButton btn5 = (ImageButton) view.findViewById(R.id.mode_tv_layout2_gridview_dialog_btn5);
			btn5.getLayoutParams().width = (vWidth-25)/5;
			btn5.getLayoutParams().height = (vWidth-25)/8;
			final ImageButton btn6 = (ImageButton) view.findViewById(R.id.mode_tv_layout2_gridview_dialog_btn6);
			btn6.getLayoutParams().width = (vWidth-25)/5;
			btn6.getLayoutParams().height = (vWidth-25)/8;
			final ImageButton btn7 = (ImageButton) view.findViewById(R.id.mode_tv_layout2_gridview_dialog_btn7);
			btn7.getLayoutParams().width = (vWidth-25)/5;
			btn7.getLayoutParams().height = (vWidth-25)/8;
			final ImageButton btn8 = (ImageButton) view.findViewById(R.id.mode_tv_layout2_gridview_dialog_btn8);
			btn8.getLayoutParams().width = (vWidth-25)/5;
			btn8.getLayoutParams().height = (vWidth-25)/8;
			final ImageButton btn9 = (ImageButton) view.findViewById(R.id.mode_tv_layout2_gridview_dialog_btn9);
			btn9.getLayoutParams().width = (vWidth-25)/5;
			btn9.getLayoutParams().height = (vWidth-25)/8;
			final ImageButton btn0 = (ImageButton) view.findViewById(R.id.mode_tv_layout2_gridview_dialog_btn0);
			btn0.getLayoutParams().width = (vWidth-25)/5;
			btn0.getLayoutParams().height = (vWidth-25)/8;
			final ImageButton btn_clear = (ImageButton) view.findViewById(R.id.mode_tv_layout2_gridview_dialog_btn_clear);
			btn_clear.getLayoutParams().width = (vWidth-25)/5;
			btn_clear.getLayoutParams().height = (vWidth-25)/8;
			final ImageButton btn_ok = (ImageButton) view.findViewById(R.id.mode_tv_layout2_gridview_dialog_btn_ok);
			btn_ok.getLayoutParams().width = (vWidth-25)/5;
			btn_ok.getLayoutParams().height = (vWidth-25)/8;
			
			
			//setOnClickListener
			btn1.setOnClickListener(dialog_btn_click);
			btn2.setOnClickListener(dialog_btn_click);
			btn3.setOnClickListener(dialog_btn_click);
			btn4.setOnClickListener(dialog_btn_click);
			btn5.setOnClickListener(dialog_btn_click);
			btn6.setOnClickListener(dialog_btn_click);
			btn7.setOnClickListener(dialog_btn_click);
			btn8.setOnClickListener(dialog_btn_click);
			btn9.setOnClickListener(dialog_btn_click);
			btn0.setOnClickListener(dialog_btn_click);
			// Clear uses its own listener. The ten digit buttons share dialog_btn_click.
			btn_clear.setOnClickListener(dialog_btn_click_clear);
			// OK writes the typed number into the slot, rebuilds the grid, closes the dialog, then
			// saves all eight slots. With nothing typed, the slot keeps its current value, which
			// is 0 after clear.
			btn_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The grid is looked up again and stored in the field, which points it at the
					// view currently under mView.
					mode_tv_layout2_gridview= (GridView)mView.findViewById(R.id.mode_tv_layout2_gridView);
					
					if(!sumString.equals("")) {
						gridview_text_ary[whichItemClick] = Integer.parseInt(sumString);
					}
					
					if (debug) Log.d(debugTag, "In btn_ok.setOnClickListener sumString:" + sumString);
					ArrayList<HashMap<String, Object>> lstImageItem = 
										new ArrayList<HashMap<String, Object>>();
					
					//生成適配器Item和動態數組對應的元素
					for(int i=0;i<gridview_text_ary.length;i++)
					{
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ItemText",gridview_text_ary[i]);
						lstImageItem.add(map);
					}				
					//生產繼承BaseAdapter的子類的實例
					SimpleAdapter saImageItems = new SimpleAdapter(context, //環境變量context
												lstImageItem,//資料來源
												R.layout.mode_tv_layout2_gridview_item,//Item的XML實現
												new String[] {"ItemText"},				 
												new int[] {R.id.mode_tv_layout2_gridview_textView}
												
						            );
					
					//加載數據
					mode_tv_layout2_gridview.setAdapter(saImageItems);
					dlg.dismiss();
					
					// Every slot is written, not just the edited one, so earlier edits in the
					// array reach the database too. Slot k updates row FavNo k+1, and the values
					// are ints concatenated into the SQL.
					for (int k = 0; k < gridview_text_ary.length; k++) {
						String dbStr = "update " + tableName 
								+ " set FavValue = " +  gridview_text_ary[k]
				                + " where FavNo = " + (k + 1) ;
						db.execSQL(dbStr);
					}
					
				}
			});
			
			// The dialog cannot be cancelled, so only the OK button closes it.
			dlg.setView(view);//Dialog所顯示的內容
			dlg.setCancelable(false);
			dlg.show();
			
			Window window = dlg.getWindow();   
			WindowManager.LayoutParams lp = window.getAttributes();
			// Gravity and alpha are set after show(), on the window the shown dialog uses. The pad
			// sits at the bottom at 80 % opacity.
			window.setGravity(Gravity.BOTTOM);
			lp.alpha = 0.8f;
			window.setAttributes(lp);
			
			// True marks the long press as handled, so the grid does not treat it as a tap.
			return true;
		}
		
	}
	
	/**
	 * Releases the database connection. Saving a favourite after this would run execSQL on a
	 * closed connection.
	 */
	public void closeDB() {
		db.close() ;
	}
	
	//==============================================================
	
	@Override
	@SuppressLint("NewApi")
	protected void initWindow() {
		
		// Moves the main block back only when some panel was open, then clears every flag. The
		// remaining steps always run: the top strip is shown, all five panel buttons get the plain
		// background and all panels are hidden.
		if (favOpen || menuOpen || numOpen || funOpen || recOpen){
			
			mode_tv_layout1_2.setY(layout1_2_initY);
			
			favOpen = false ;
			menuOpen = false ;
			numOpen = false ;
			funOpen = false ;
			recOpen = false ;
		}
		// This undoes the number pad hiding the top strip.
		mode_tv_layout1_1.setVisibility(View.VISIBLE);
		mode_tv_btn_fav.setBackgroundResource(R.drawable.btn_back);
		mode_tv_btn_menu.setBackgroundResource(R.drawable.btn_back);
		mode_tv_btn_num.setBackgroundResource(R.drawable.btn_back);
		mode_tv_btn_fun.setBackgroundResource(R.drawable.btn_back);
		mode_tv_btn_rec.setBackgroundResource(R.drawable.btn_back);
		mode_tv_layout2.setVisibility(View.GONE);
		mode_tv_layout3.setVisibility(View.GONE);
		mode_tv_layout4.setVisibility(View.GONE);
		mode_tv_layout5.setVisibility(View.GONE);
		mode_tv_layout6.setVisibility(View.GONE);
		
	}
	
	/**
	 * Sizes every control from vWidth and vHeight and stores the panel heights and resting Y that
	 * the toggle handlers use. It reads params_1_1 for later values, so the statements must stay
	 * in this order. The example values below assume vWidth 900 and vHeight 1600.
	 */
	@Override
	protected void adjustWindow() {
		if (debug) Log.d(debugTag, "===== adjustWindow() - tv =====");
		
		//layout1_1
		LinearLayout.LayoutParams params_1_1 = (LinearLayout.LayoutParams) mode_tv_layout1_1.getLayoutParams();
		// Integer division happens first: (1600/40)*8 = 40*8 = 320.
		layout1_1_Height = params_1_1.height=(vHeight/40)*8;
		mode_tv_layout1_1.setLayoutParams(params_1_1);
		mode_tv_btn_power.setMinimumWidth(vWidth/4);	//一個格子是螢幕1/4
		mode_tv_btn_power.setMaxWidth(vWidth/4);
		mode_tv_btn_power.setMinimumHeight(vWidth/5);
		mode_tv_btn_fav.setMinimumWidth(vWidth/4);
		mode_tv_btn_fav.setMaxWidth(vWidth/4);
		mode_tv_btn_fav.setMinimumHeight(vWidth/5);
		mode_tv_btn_mute.setMinimumWidth(vWidth/4);
		mode_tv_btn_mute.setMaxWidth(vWidth/4);
		mode_tv_btn_mute.setMinimumHeight(vWidth/5);
		
		//layout1_2
		layout1_2_Height = vHeight - vHeight/9*2 - layout1_1_Height ;
		mode_tv_btn_vol_up.getLayoutParams().height = layout1_2_Height/5;
		mode_tv_btn_vol_up.getLayoutParams().width = vWidth/4;
		mode_tv_btn_input.getLayoutParams().height = layout1_2_Height/5;
		mode_tv_btn_input.getLayoutParams().width = vWidth/4;
		mode_tv_btn_ch_up.getLayoutParams().height = layout1_2_Height/5;
		mode_tv_btn_ch_up.getLayoutParams().width = vWidth/4;
		mode_tv_btn_vol_down.getLayoutParams().height = layout1_2_Height/5;
		mode_tv_btn_vol_down.getLayoutParams().width = vWidth/4;
		mode_tv_btn_ch_down.getLayoutParams().height = layout1_2_Height/5;
		mode_tv_btn_ch_down.getLayoutParams().width = vWidth/4;
		mode_tv_btn_sub.getLayoutParams().height = layout1_2_Height/5;
		mode_tv_btn_sub.getLayoutParams().width = vWidth/4;
		mode_tv_btn_menu.getLayoutParams().height = layout1_2_Height/5;
		mode_tv_btn_menu.getLayoutParams().width = vWidth/4;
		mode_tv_btn_num.getLayoutParams().height = layout1_2_Height/5;
		mode_tv_btn_num.getLayoutParams().width = vWidth/4;
		mode_tv_btn_fun.getLayoutParams().height = layout1_2_Height/5;
		mode_tv_btn_fun.getLayoutParams().width = vWidth/4;
		mode_tv_btn_rec.getLayoutParams().height = layout1_2_Height/5;
		mode_tv_btn_rec.getLayoutParams().width = vWidth/4;
		
		//fav
		FrameLayout.LayoutParams layout2_params = (FrameLayout.LayoutParams) mode_tv_layout2.getLayoutParams();
		// The favourites panel starts just below the top strip. Its height is a third of vHeight
		// plus 20, so 533 + 20 = 553.
		layout2_params.topMargin = params_1_1.height; 
		layout2_params.height = vHeight / 3 + 20 ;
		mode_tv_layout2.setLayoutParams(layout2_params);
		
		layout2_Height_fav = layout2_params.height;
		// The main block's resting Y equals the top strip height, so it sits right under the top
		// strip when no panel is open.
		layout1_2_initY = params_1_1.height;
		
		//menu
		FrameLayout.LayoutParams layout3_params = (FrameLayout.LayoutParams) mode_tv_layout3.getLayoutParams();
		// This height is applied through the params object only. The stored value is 553 when
		// vHeight is 1600.
		layout3_params.height = vHeight / 3 ;
		
		// The stored menu height adds 20 on top of vHeight / 3.
		layout3_Height_menu = layout3_params.height + 20 ;
		mode_tv_layout3_menu.getLayoutParams().width = vWidth / 5 ;
		mode_tv_layout3_menu.getLayoutParams().height = vWidth / 5 ;
		mode_tv_layout3_back.getLayoutParams().width = vWidth / 5 ;
		mode_tv_layout3_back.getLayoutParams().height = vWidth / 5 ;
		mode_tv_layout3_guide.getLayoutParams().width = vWidth / 5 ;
		mode_tv_layout3_guide.getLayoutParams().height = vWidth / 5 ;
		mode_tv_layout3_info.getLayoutParams().width = vWidth / 5 ;
		mode_tv_layout3_info.getLayoutParams().height = vWidth / 5 ;
		mode_tv_layout3_ok.getLayoutParams().width = vWidth / 7 ;
		mode_tv_layout3_ok.getLayoutParams().height = vWidth / 7 ;
		// Up and down span half the stored menu height in width (553/2 = 276), and left and right
		// use it as their height, so the arrows form a cross.
		mode_tv_layout3_up.getLayoutParams().width = layout3_Height_menu /2;
		mode_tv_layout3_up.getLayoutParams().height = vWidth / 9;
		mode_tv_layout3_down.getLayoutParams().width = layout3_Height_menu /2;
		mode_tv_layout3_down.getLayoutParams().height = vWidth / 9;
		mode_tv_layout3_right.getLayoutParams().width = vWidth / 9;
		mode_tv_layout3_right.getLayoutParams().height = layout3_Height_menu /2;
		mode_tv_layout3_left.getLayoutParams().width = vWidth / 9;
		mode_tv_layout3_left.getLayoutParams().height = layout3_Height_menu /2;
		
		//layout 4
		FrameLayout.LayoutParams layout4_params = (FrameLayout.LayoutParams) mode_tv_layout4.getLayoutParams();
		// Uses the same subtraction as the main block height: (int)(1600 - 320 - 354) = 926. Each
		// key row is a fifth of it, 185.
		layout4_params.height = (int) (vHeight - layout1_2_initY - vHeight/9*2) ;
		mode_tv_layout4.setLayoutParams(layout4_params);
		
		layout4_Height_num = layout4_params.height ;

		mode_tv_layout4_1.setMinimumWidth(vWidth / 6);
		mode_tv_layout4_1.getLayoutParams().height = layout4_Height_num /5;
		mode_tv_layout4_2.setMinimumWidth(vWidth / 6);
		mode_tv_layout4_2.getLayoutParams().height = layout4_Height_num /5;
		mode_tv_layout4_3.setMinimumWidth(vWidth / 6);
		mode_tv_layout4_3.getLayoutParams().height = layout4_Height_num /5;
		mode_tv_layout4_4.setMinimumWidth(vWidth / 6);
		mode_tv_layout4_4.getLayoutParams().height = layout4_Height_num /5;
		mode_tv_layout4_5.setMinimumWidth(vWidth / 6);
		mode_tv_layout4_5.getLayoutParams().height = layout4_Height_num /5;
		mode_tv_layout4_6.setMinimumWidth(vWidth / 6);
		mode_tv_layout4_6.getLayoutParams().height = layout4_Height_num /5;
		mode_tv_layout4_7.setMinimumWidth(vWidth / 6);
		mode_tv_layout4_7.getLayoutParams().height = layout4_Height_num /5;
		mode_tv_layout4_8.setMinimumWidth(vWidth / 6);
		mode_tv_layout4_8.getLayoutParams().height = layout4_Height_num /5;
		mode_tv_layout4_9.setMinimumWidth(vWidth / 6);
		mode_tv_layout4_9.getLayoutParams().height = layout4_Height_num /5;
		mode_tv_layout4_0.setMinimumWidth(vWidth / 6);
		mode_tv_layout4_0.getLayoutParams().height = layout4_Height_num /5;
		mode_tv_layout4_enter.setMinimumWidth(vWidth / 6);
		mode_tv_layout4_enter.getLayoutParams().height = layout4_Height_num /5;
		mode_tv_layout4_cycle.setMinimumWidth(vWidth / 6);
		mode_tv_layout4_cycle.getLayoutParams().height = layout4_Height_num /5;	
		
		//layout 5
		FrameLayout.LayoutParams layout5_params = (FrameLayout.LayoutParams) mode_tv_layout5.getLayoutParams();
		// Colour-key panel is a fifth of vHeight, 320. Each colour key is half that, 160 high.
		layout5_params.height = vHeight / 5 ;
		layout5_Height_fun = layout5_params.height ;
		
		mode_tv_layout5_r.getLayoutParams().height = layout5_Height_fun /2 ;
		mode_tv_layout5_g.getLayoutParams().height = layout5_Height_fun /2 ;
		mode_tv_layout5_b.getLayoutParams().height = layout5_Height_fun /2 ;
		mode_tv_layout5_y.getLayoutParams().height = layout5_Height_fun /2 ;
		
		//layout 6
		FrameLayout.LayoutParams layout6_params = (FrameLayout.LayoutParams) mode_tv_layout6.getLayoutParams();
		// Record panel is a third of vHeight, 533. This is also the distance the main block rises
		// when the panel opens.
		layout6_params.height = vHeight / 3 ;
		layout6_Height_rec = layout6_params.height ;
		
		mode_tv_layout6_rew.getLayoutParams().width = vWidth / 5 ;
		mode_tv_layout6_rew.getLayoutParams().height = vWidth / 5;
		
		mode_tv_layout6_video.getLayoutParams().width = vWidth / 5 ;
		mode_tv_layout6_video.getLayoutParams().height = vWidth / 5;

		Log.d(debugTag, "===== adjustWindow() - tv end=====");

	}

	/**
	 * Runs init then adjustWindow. adjustWindow reads the views that init finds, so swapping the
	 * two calls would fail on null fields.
	 */
	@Override
	protected void initOnWindowFocusChanged() {	
		init();
		adjustWindow();
		
		Log.d(debugTag, "===== onWindowFocusChanged - tv =====");
		Log.d(debugTag, "onWindowFocusChanged , layout1_2_initY : " + layout1_2_initY);
		Log.d(debugTag, "onWindowFocusChanged , layout1_2_StretchHeight_fav :" + layout2_Height_fav);
		Log.d(debugTag, "onWindowFocusChanged , vHeight :" + vHeight);
		Log.d(debugTag, "onWindowFocusChanged , layout1_2_StretchHeight_menu :" + layout3_Height_menu);
		Log.d(debugTag, "onWindowFocusChanged , mode_tv_layout3.getHeight() :" + mode_tv_layout3.getHeight());
		Log.d(debugTag, "onWindowFocusChanged , vHeight :" + vHeight);
		Log.d(debugTag, "onWindowFocusChanged , layout1_2_StretchHeight_num :" + layout4_Height_num);
		Log.d(debugTag, "===== onWindowFocusChanged - tv End =====");	
	}
	
	
	
	//==========================================================
	
	private String pressedTag ;
	/**
	 * Created in init and used by postThread, so touches cannot start repeats before init runs.
	 */
	private Handler mhandler ;

	/**
	 * Shared listener for every repeating button. A press records the view's tag as the code and
	 * starts the repeat; release or cancel stops it.
	 */
	OnTouchListener btn_touch_event = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			
			case MotionEvent.ACTION_DOWN:
				// Each view using this listener has a tag set in init. The tag string is the code
				// sent.
				pressedTag = v.getTag().toString() ;
				// The repeat starts at once on press instead of waiting 500 ms first.
				postThread(true) ;
				break ;
				
			// ACTION_UP or a cancelled touch stops the repeat. Returning false lets the button still
			// see the touch for its pressed state.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				postThread(false) ;
				break ;
			}
			return false;
		}
	};
	
	
	/**
	 * Sends the current pressedTag and schedules itself again 500 ms later. Example: holding a
	 * button for 1.2 s sends at about 0, 500 and 1000 ms.
	 */
	Runnable runnable_tv =new Runnable() {
		
		@Override
		public void run() {
			// It reposts before sending, so the chain continues until removeCallbacks stops it.
			mhandler.postDelayed(runnable_tv, 500);
			// pressedTag is read on each run, so the latest pressed button's tag is the one sent.
			bluetoothService.sendCode(0, pressedTag);						
		}
	};

	/**
	 * True queues the repeat Runnable and false removes any pending copy, which ends the repeat.
	 */
	public void postThread(boolean isPost) { 
		if (isPost) { 
			mhandler.post(runnable_tv); 
		} else { 
			// removeCallbacks removes every queued copy, so one release ends the repeat.
			mhandler.removeCallbacks(runnable_tv); 
		} 
	}
}
