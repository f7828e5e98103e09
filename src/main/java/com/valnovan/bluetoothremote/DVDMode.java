/*
 * Drives the DVD remote screen: each control button carries a tag string, and that tag is sent
 * through BluetoothService while the button is held. Every control is sized from the view width
 * and height given to the superclass. A touch-down stores the button's tag and posts a runnable on
 * a main-thread Handler; the runnable sends the tag and re-posts itself every 500 ms until
 * touch-up or cancel removes it. The menu, number and function buttons each toggle one sub-panel
 * by lifting the lower layout by that panel's height and showing the panel, and initWindow
 * collapses them all again. initOnWindowFocusChanged runs init before adjustWindow, and
 * adjustWindow fills the static heights and base Y that the toggles read.
 */
package com.valnovan.bluetoothremote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnovan.bluetoothremote.bluetooth.BluetoothService;

/**
 * Panel state and the measured heights live in static fields, so every DVDMode instance shares
 * them and their values outlive any single instance.
 */
public class DVDMode extends Mode {
	/**
	 * When true, init, the panel toggles and the layout pass write trace lines to Logcat under
	 * debugTag.
	 */
	private static final boolean debug = true;
	private static final String debugTag = "BluetoothRemote - DVDMode";
	
	/**
	 * Made invisible while the number pad is open; initWindow makes it visible again.
	 */
	private RelativeLayout mode_dvd_layout1_1; // Upper layout
	/**
	 * Moved only with setY: it rests at layout1_2_initY, and an open panel lifts it by that
	 * panel's stored height.
	 */
	private RelativeLayout mode_dvd_layout1_2; // Lower layout
	private ImageButton mode_dvd_btn_power; // 電源鍵
	private ImageButton mode_dvd_btn_quit; // 退出鍵
	private ImageButton mode_dvd_btn_mute; // 靜音鍵

	private TextView mode_dvd_text_vol; // 音量文字
	private TextView mode_dvd_text_sec; // 章節文字

	private ImageButton mode_dvd_btn_vol_up; // 聲音加大鍵
	private ImageButton mode_dvd_btn_vol_down; // 聲音減小鍵
	private ImageButton mode_dvd_btn_sec_up; // 章節加鍵
	private ImageButton mode_dvd_btn_sec_down; // 章節減鍵

	/**
	 * These three open panels through click listeners rather than the repeating touch listener,
	 * and their background shows which one is open.
	 */
	private ImageButton mode_dvd_btn_menu; // 功能表單 按鈕1商
	private ImageButton mode_dvd_btn_num; // 數字鍵 按鈕2商
	private ImageButton mode_dvd_btn_fun; // 第二功能 按鈕3商
	/**
	 * Sends its tag once per click instead of repeating while held.
	 */
	private ImageButton mode_dvd_btn_rec; // 錄影功能 按鈕4商

	private ImageButton mode_dvd_btn_play; // 撥放鍵
	private ImageButton mode_dvd_btn_pause; // 暫停鍵
	private ImageButton mode_dvd_btn_stop; // 停止鍵
	private ImageButton mode_dvd_btn_ff; // 快轉鍵
	private ImageButton mode_dvd_btn_rew; // 倒帶鍵

	/* 功能表單 mode_dvd_layout3 */
	private RelativeLayout mode_dvd_layout3; // 功能選單佈局

	private ImageButton mode_dvd_layout3_menu; // 選單
	private ImageButton mode_dvd_layout3_back; // 回
	private ImageButton mode_dvd_layout3_guide; // 菜單樣式
	private ImageButton mode_dvd_layout3_sub; // 字幕
	private ImageButton mode_dvd_layout3_ok; // 確定
	private ImageButton mode_dvd_layout3_up; // ↑
	private ImageButton mode_dvd_layout3_down; // ↓
	private ImageButton mode_dvd_layout3_right; // →
	private ImageButton mode_dvd_layout3_left; // ←

	/* 數字鍵 mode_dvd_layout4 */
	private RelativeLayout mode_dvd_layout4; // 數字鍵佈局

	private ImageButton mode_dvd_layout4_1;
	private ImageButton mode_dvd_layout4_2;
	private ImageButton mode_dvd_layout4_3;
	private ImageButton mode_dvd_layout4_4;
	private ImageButton mode_dvd_layout4_5;
	private ImageButton mode_dvd_layout4_6;
	private ImageButton mode_dvd_layout4_7;
	private ImageButton mode_dvd_layout4_8;
	private ImageButton mode_dvd_layout4_9;
	private ImageButton mode_dvd_layout4_0;
	private ImageButton mode_dvd_layout4_enter; // 確定鍵

	/* 第二功能 mode_dvd_layout5 */
	private RelativeLayout mode_dvd_layout5; // 第二功能佈局

	private ImageButton mode_dvd_layout5_r;
	private ImageButton mode_dvd_layout5_g;
	private ImageButton mode_dvd_layout5_b;
	private ImageButton mode_dvd_layout5_y;

	/* 錄製控制 mode_dvd_layout6 */
	private RelativeLayout mode_dvd_layout6; // 錄製控制佈局

	private ImageButton mode_dvd_layout6_video;
	private ImageButton mode_dvd_layout6_save;
	private ImageButton mode_dvd_layout6_play;
	private ImageButton mode_dvd_layout6_stop;
	private ImageButton mode_dvd_layout6_ff;
	private ImageButton mode_dvd_layout6_rew;
	private ImageButton mode_dvd_layout6_pause;

	/**
	 * Bound to the main looper, so runnable_dvd and every send it makes run on the UI thread.
	 */
	private Handler mhandler; // 重複發送用的Handler
	/**
	 * Tag of the latest pressed button; runnable_dvd reads it on each repeat, so it is the code
	 * sent until release.
	 */
	private String pressedTag; // 宣告btn被按下的事件tag
	/**
	 * After any toggle at most one of these is true, because setButtonSelectColor calls
	 * initWindow, which clears them all, before the chosen flag is set.
	 */
	private static boolean menuOpen = false; // 進入選單 狀態
	private static boolean numOpen = false; // 進入數字鍵 狀態
	private static boolean funOpen = false; // 進入功能鍵 狀態
	private static boolean recOpen = false; // 進入錄製 狀態

	/**
	 * Equals the upper layout's height and is set by adjustWindow; until then it is 0 and the
	 * toggles do not move the lower layout.
	 */
	private static float layout1_2_initY = 0; // 記錄1_2原始Y座標
	private static int layout1_1_Height = 0; // layout1_1高度
	private static int layout1_2_Height = 0; // layout1_2高度
	/**
	 * Each panel height is the distance the lower layout is lifted while that panel is open.
	 */
	private static int layout3_Height_menu = 0; // layout3_menuKey高度(選單)
	private static int layout4_Height_num = 0; // layout4_Height_numKey高度(數字)
	private static int layout5_Height_fun = 0; // layout5_Height_funKey高度(功能)
	private static int layout6_Height_rec = 0; // layout6_Height_recKey高度(錄製)

	private BluetoothService bluetoothService = null;

	private int whichMode = 1;

	/**
	 * init and adjustWindow read the root view and sizes through the inherited mView, vWidth and
	 * vHeight; the service is kept for sending codes.
	 */
	DVDMode(Context context, View mView, int vWidth, int vHeight,
			BluetoothService bluetoothService) {
		super(context, mView, vWidth, vHeight);

		this.bluetoothService = bluetoothService;
	}

	/**
	 * Looks up every view in mView and attaches behaviour: repeating buttons get btn_touch_event
	 * plus a tag that doubles as the code sent, and the panel buttons get click toggles. A new
	 * Handler is created on each run, and because initOnWindowFocusChanged calls this method,
	 * listeners are attached again on every focus change.
	 */
	@Override
	protected void init() {
		// 宣告一個新的Handler
		mhandler = new Handler(Looper.getMainLooper());

		if (debug)
			Log.d(debugTag, "In DVD_mode - init()");

		// Each id must exist in mView's layout; a null result would make the following
		// setOnTouchListener or setY calls throw NullPointerException.
		mode_dvd_layout1_1 = (RelativeLayout) mView
				.findViewById(R.id.mode_dvd_layout1_1);
		mode_dvd_layout1_2 = (RelativeLayout) mView
				.findViewById(R.id.mode_dvd_layout1_2);

		mode_dvd_btn_power = (ImageButton) mView
				.findViewById(R.id.mode_dvd_btn_power);
		mode_dvd_btn_power.setOnTouchListener(btn_touch_event);
		// This string is both what pressedTag holds during a press and the exact code handed to
		// sendCode.
		mode_dvd_btn_power.setTag("Power_DVD");

		mode_dvd_btn_quit = (ImageButton) mView
				.findViewById(R.id.mode_dvd_btn_quit);
		mode_dvd_btn_quit.setOnTouchListener(btn_touch_event);
		mode_dvd_btn_quit.setTag("Quit_DVD");

		mode_dvd_btn_mute = (ImageButton) mView
				.findViewById(R.id.mode_dvd_btn_mute);
		mode_dvd_btn_mute.setOnTouchListener(btn_touch_event);
		mode_dvd_btn_mute.setTag("Mute_DVD");

		mode_dvd_text_vol = (TextView) mView
				.findViewById(R.id.mode_dvd_text_vol);

		mode_dvd_text_sec = (TextView) mView
				.findViewById(R.id.mode_dvd_text_sec);

		mode_dvd_btn_vol_up = (ImageButton) mView
				.findViewById(R.id.mode_dvd_btn_vol_up);
		mode_dvd_btn_vol_up.setOnTouchListener(btn_touch_event);
		mode_dvd_btn_vol_up.setTag("Volplus_DVD");

		mode_dvd_btn_vol_down = (ImageButton) mView
				.findViewById(R.id.mode_dvd_btn_vol_down);
		mode_dvd_btn_vol_down.setOnTouchListener(btn_touch_event);
		mode_dvd_btn_vol_down.setTag("Volsub_DVD");

		mode_dvd_btn_play = (ImageButton) mView
				.findViewById(R.id.mode_dvd_btn_play);
		mode_dvd_btn_play.setOnTouchListener(btn_touch_event);
		mode_dvd_btn_play.setTag("Start_DVD");

		mode_dvd_btn_pause = (ImageButton) mView
				.findViewById(R.id.mode_dvd_btn_pause);
		mode_dvd_btn_pause.setOnTouchListener(btn_touch_event);
		mode_dvd_btn_pause.setTag("Pause_DVD");

		mode_dvd_btn_stop = (ImageButton) mView
				.findViewById(R.id.mode_dvd_btn_stop);
		mode_dvd_btn_stop.setOnTouchListener(btn_touch_event);
		mode_dvd_btn_stop.setTag("Stop_DVD");

		mode_dvd_btn_ff = (ImageButton) mView.findViewById(R.id.mode_dvd_btn_ff);
		mode_dvd_btn_ff.setOnTouchListener(btn_touch_event);
		mode_dvd_btn_ff.setTag("FastForward_DVD");

		mode_dvd_btn_rew = (ImageButton) mView
				.findViewById(R.id.mode_dvd_btn_rew);
		mode_dvd_btn_rew.setOnTouchListener(btn_touch_event);
		mode_dvd_btn_rew.setTag("Rewind_DVD");

		mode_dvd_btn_sec_up = (ImageButton) mView
				.findViewById(R.id.mode_dvd_btn_sec_up);
		mode_dvd_btn_sec_up.setOnTouchListener(btn_touch_event);
		mode_dvd_btn_sec_up.setTag("SECplus_DVD");

		mode_dvd_btn_sec_down = (ImageButton) mView
				.findViewById(R.id.mode_dvd_btn_sec_down);
		mode_dvd_btn_sec_down.setOnTouchListener(btn_touch_event);
		mode_dvd_btn_sec_down.setTag("SECsub_DVD");

		mode_dvd_btn_menu = (ImageButton) mView
				.findViewById(R.id.mode_dvd_btn_menu);
		// Toggles the menu panel. With vHeight 1280 after adjustWindow, the lower layout rests at
		// Y 256 and moves to 256 - 446 = -190 while the menu is open.
		mode_dvd_btn_menu.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (menuOpen) { // 假如已開啟,把它關閉
					// Collapses every panel and resets all flags and button backgrounds; the
					// resting Y is then applied to the lower layout.
					initWindow();
					mode_dvd_layout1_2.setY(layout1_2_initY);
					if (debug)
						Log.d(debugTag, "In menu打開前 layout2_initY :"
								+ layout1_2_initY);
					menuOpen = false;
				} else {
					// Calls initWindow first, which closes any other open panel and clears its
					// flag, so switching straight from another panel leaves only this one open.
					setButtonSelectColor(mode_dvd_btn_menu); // 設置選觸顏色
					// Depends on adjustWindow having set layout1_2_initY and layout3_Height_menu;
					// before that both are 0 and the layout stays where it is.
					mode_dvd_layout1_2.setY(layout1_2_initY
							- layout3_Height_menu); // 將下面layout和按鍵向上移動到合適高度
					if (debug)
						Log.d(debugTag, "In menu打開後layout2_initY :"
								+ layout1_2_initY);

					menuOpen = true; // 設定選單為開啟狀態
					// Hides the other panels with GONE, then shows this one.
					setVisibility(mode_dvd_layout3); // 顯示選單佈局
				}
			}
		});

		mode_dvd_btn_num = (ImageButton) mView
				.findViewById(R.id.mode_dvd_btn_num);
		// With vHeight 1280 the number panel is 740 px tall, so the lower layout moves from Y 256
		// up to 256 - 740 = -484 and covers the area of the upper layout.
		mode_dvd_btn_num.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (numOpen) { // 假如已開啟,把它關閉
					initWindow();
					mode_dvd_layout1_2.setY(layout1_2_initY);
					if (debug)
						Log.d(debugTag, "In num打開前 layout2_initY :"
								+ layout1_2_initY);
					numOpen = false;
				} else {
					setButtonSelectColor(mode_dvd_btn_num);
					mode_dvd_layout1_2.setY(layout1_2_initY
							- layout4_Height_num); // 將下面layout和按鍵向上移動到合適高度
					if (debug)
						Log.d(debugTag, "In num打開後 layout2_initY :"
								+ layout1_2_initY);
					numOpen = true; // 設定選單為開啟狀態
					setVisibility(mode_dvd_layout4); // 顯示數字佈局
					// initWindow makes the upper layout visible again whenever this panel is
					// closed or another panel is opened.
					mode_dvd_layout1_1.setVisibility(View.INVISIBLE); // 因為數字格局太多,需要把上框Layout暫時關閉
				}
			}
		});

		mode_dvd_btn_fun = (ImageButton) mView
				.findViewById(R.id.mode_dvd_btn_fun);
		// With vHeight 1280 the function panel is 256 px tall, the same as the resting Y, so
		// opening it lifts the lower layout to Y 0.
		mode_dvd_btn_fun.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (funOpen) { // 假如已開啟,把它關閉
					initWindow();
					mode_dvd_layout1_2.setY(layout1_2_initY);
					if (debug)
						Log.d(debugTag, "In fun打開前 layout2_initY :"
								+ layout1_2_initY);
					funOpen = false;
				} else {
					setButtonSelectColor(mode_dvd_btn_fun);
					mode_dvd_layout1_2.setY(layout1_2_initY
							- layout5_Height_fun); // 將下面layout和按鍵向上移動到合適高度
					if (debug)
						Log.d(debugTag, "In fun打開後 layout2_initY :"
								+ layout1_2_initY);
					funOpen = true; // 設定選單為開啟狀態
					setVisibility(mode_dvd_layout5); // 顯示功能鍵2佈局
				}
			}
		});

		mode_dvd_btn_rec = (ImageButton) mView
				.findViewById(R.id.mode_dvd_btn_rec);
		// Uses a click listener, so one code goes out per tap and holding the button sends nothing
		// more.
		mode_dvd_btn_rec.setTag("Record_Rec_DVD");
		mode_dvd_btn_rec.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The code string is the tag set just above; the first argument 1 matches what the
				// repeating sender passes.
				bluetoothService.sendCode(1, v.getTag().toString());
			}
		});

		/* 功能選單 mode_dvd_layout3 事件 */
		mode_dvd_layout3 = (RelativeLayout) mView
				.findViewById(R.id.mode_dvd_layout3);
		// Menu panel keys carry tags prefixed MainFun_ and repeat while held like the main
		// controls.
		mode_dvd_layout3_menu = (ImageButton) mView
				.findViewById(R.id.mode_dvd_layout3_menu);
		mode_dvd_layout3_menu.setOnTouchListener(btn_touch_event);
		mode_dvd_layout3_menu.setTag("MainFun_Menu_DVD");

		mode_dvd_layout3_back = (ImageButton) mView
				.findViewById(R.id.mode_dvd_layout3_back);
		mode_dvd_layout3_back.setOnTouchListener(btn_touch_event);
		mode_dvd_layout3_back.setTag("MainFun_Back_DVD");

		mode_dvd_layout3_guide = (ImageButton) mView
				.findViewById(R.id.mode_dvd_layout3_guide);
		mode_dvd_layout3_guide.setOnTouchListener(btn_touch_event);
		mode_dvd_layout3_guide.setTag("MainFun_Guide_DVD");

		mode_dvd_layout3_sub = (ImageButton) mView
				.findViewById(R.id.mode_dvd_layout3_sub);
		mode_dvd_layout3_sub.setOnTouchListener(btn_touch_event);
		mode_dvd_layout3_sub.setTag("MainFun_Subtitle_DVD");

		mode_dvd_layout3_ok = (ImageButton) mView
				.findViewById(R.id.mode_dvd_layout3_ok);
		mode_dvd_layout3_ok.setOnTouchListener(btn_touch_event);
		mode_dvd_layout3_ok.setTag("MainFun_Ok_DVD");

		mode_dvd_layout3_up = (ImageButton) mView
				.findViewById(R.id.mode_dvd_layout3_up);
		mode_dvd_layout3_up.setOnTouchListener(btn_touch_event);
		mode_dvd_layout3_up.setTag("MainFun_Up_DVD");

		mode_dvd_layout3_down = (ImageButton) mView
				.findViewById(R.id.mode_dvd_layout3_down);
		mode_dvd_layout3_down.setOnTouchListener(btn_touch_event);
		mode_dvd_layout3_down.setTag("MainFun_Down_DVD");

		mode_dvd_layout3_left = (ImageButton) mView
				.findViewById(R.id.mode_dvd_layout3_left);
		mode_dvd_layout3_left.setOnTouchListener(btn_touch_event);
		mode_dvd_layout3_left.setTag("MainFun_Left_DVD");

		mode_dvd_layout3_right = (ImageButton) mView
				.findViewById(R.id.mode_dvd_layout3_right);
		mode_dvd_layout3_right.setOnTouchListener(btn_touch_event);
		mode_dvd_layout3_right.setTag("MainFun_Right_DVD");

		/* 數字鍵 mode_dvd_layout4 事件 */
		mode_dvd_layout4 = (RelativeLayout) mView
				.findViewById(R.id.mode_dvd_layout4);
		// Number keys send Num_<digit>_DVD tags and also repeat while held, so a long press sends
		// the digit several times.
		mode_dvd_layout4_1 = (ImageButton) mView
				.findViewById(R.id.mode_dvd_layout4_1);
		mode_dvd_layout4_1.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_1.setTag("Num_1_DVD");

		mode_dvd_layout4_2 = (ImageButton) mView
				.findViewById(R.id.mode_dvd_layout4_2);
		mode_dvd_layout4_2.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_2.setTag("Num_2_DVD");

		mode_dvd_layout4_3 = (ImageButton) mView
				.findViewById(R.id.mode_dvd_layout4_3);
		mode_dvd_layout4_3.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_3.setTag("Num_3_DVD");

		mode_dvd_layout4_4 = (ImageButton) mView
				.findViewById(R.id.mode_dvd_layout4_4);
		mode_dvd_layout4_4.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_4.setTag("Num_4_DVD");

		mode_dvd_layout4_5 = (ImageButton) mView
				.findViewById(R.id.mode_dvd_layout4_5);
		mode_dvd_layout4_5.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_5.setTag("Num_5_DVD");

		mode_dvd_layout4_6 = (ImageButton) mView
				.findViewById(R.id.mode_dvd_layout4_6);
		mode_dvd_layout4_6.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_6.setTag("Num_6_DVD");

		mode_dvd_layout4_7 = (ImageButton) mView
				.findViewById(R.id.mode_dvd_layout4_7);
		mode_dvd_layout4_7.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_7.setTag("Num_7_DVD");

		mode_dvd_layout4_8 = (ImageButton) mView
				.findViewById(R.id.mode_dvd_layout4_8);
		mode_dvd_layout4_8.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_8.setTag("Num_8_DVD");

		mode_dvd_layout4_9 = (ImageButton) mView
				.findViewById(R.id.mode_dvd_layout4_9);
		mode_dvd_layout4_9.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_9.setTag("Num_9_DVD");

		mode_dvd_layout4_0 = (ImageButton) mView
				.findViewById(R.id.mode_dvd_layout4_0);
		mode_dvd_layout4_0.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_0.setTag("Num_0_DVD");

		mode_dvd_layout4_enter = (ImageButton) mView
				.findViewById(R.id.mode_dvd_layout4_enter);
		mode_dvd_layout4_enter.setOnTouchListener(btn_touch_event);
		mode_dvd_layout4_enter.setTag("Num_Enter_DVD");

		/* 第二功能 mode_dvd_layout5 事件 */
		mode_dvd_layout5 = (RelativeLayout) mView
				.findViewById(R.id.mode_dvd_layout5);
		// The four colour keys use Subfun_ tags with the same press-and-hold repeat.
		mode_dvd_layout5_r = (ImageButton) mView
				.findViewById(R.id.mode_dvd_layout5_r);
		mode_dvd_layout5_r.setOnTouchListener(btn_touch_event);
		mode_dvd_layout5_r.setTag("Subfun_R_DVD");

		mode_dvd_layout5_g = (ImageButton) mView
				.findViewById(R.id.mode_dvd_layout5_g);
		mode_dvd_layout5_g.setOnTouchListener(btn_touch_event);
		mode_dvd_layout5_g.setTag("Subfun_G_DVD");

		mode_dvd_layout5_b = (ImageButton) mView
				.findViewById(R.id.mode_dvd_layout5_b);
		mode_dvd_layout5_b.setOnTouchListener(btn_touch_event);
		mode_dvd_layout5_b.setTag("Subfun_B_DVD");

		mode_dvd_layout5_y = (ImageButton) mView
				.findViewById(R.id.mode_dvd_layout5_y);
		mode_dvd_layout5_y.setOnTouchListener(btn_touch_event);
		mode_dvd_layout5_y.setTag("Subfun_Y_DVD");
	}

	/**
	 * @description ImageButton上按後則會立刻執行發送
	 */
	View.OnTouchListener btn_touch_event = new View.OnTouchListener() {
		// Returns false so the event is not consumed and the button's own touch handling, such as
		// its pressed drawable, still runs.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 取出當前Motion的動作
			switch (event.getAction()) {
			// 當動作為手指按下時()
			case MotionEvent.ACTION_DOWN:
				// Stores the tag before posting, since runnable_dvd reads pressedTag when it runs
				// rather than capturing a value.
				pressedTag = v.getTag().toString(); // 記錄被按下的btn tag
				postThread(true);
				break;
			case MotionEvent.ACTION_UP: // 當動作為手指離開
			// Cancel is handled like release, so a gesture taken over by a parent view still stops
			// the repeat.
			case MotionEvent.ACTION_CANCEL:
				postThread(false);
				break;

			default:
				break;
			}
			return false;
		}
	};

	/* 控制鍵按下後執行發送動作 */
	public void postThread(boolean isPost) {
		// post makes the first send happen on the next main-loop pass rather than inside onTouch;
		// removeCallbacks drops the pending re-post, so sending stops on release.
		if (isPost)
			mhandler.post(runnable_dvd); // 執行資料回傳行程
		else
			mhandler.removeCallbacks(runnable_dvd); // 終止資料回傳行程
	}

	/* Runnable_dvd */
	Runnable runnable_dvd = new Runnable() {

		@Override
		public void run() {

			// Sends whatever pressedTag holds at this moment.
			bluetoothService.sendCode(1, pressedTag);

			// Re-queues itself: a button held for 1.2 s sends at about 0, 500 and 1000 ms, three
			// codes, before the release removes the pending run.
			mhandler.postDelayed(this, 500); // 延遲0.5 second後再發送一次
		}
	};

	/**
	 * Clears every panel and resets all toggle backgrounds first, then marks only the given button
	 * with the click background.
	 */
	private void setButtonSelectColor(ImageButton clickBtn) {
		initWindow();
		clickBtn.setBackgroundResource(R.drawable.btn_back_click);
	}

	/**
	 * @description 選單鍵被按下後切換到另外的layout
	 * @param rLayout
	 */

	private void setVisibility(RelativeLayout rLayout) { // 並且將其他選單關閉,要不然都會重疊到
		// Uses GONE for the hidden panels so they take no space, whereas initWindow hides them
		// with INVISIBLE.
		mode_dvd_layout3.setVisibility(View.GONE);
		mode_dvd_layout4.setVisibility(View.GONE);
		mode_dvd_layout5.setVisibility(View.GONE);
		rLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the screen to its plain state: lower layout at rest, upper layout visible, toggle
	 * backgrounds reset and panels invisible. The flag block runs only when a panel is open, but
	 * the visibility and background resets run on every call.
	 */
	@Override
	@SuppressLint({ "NewApi" })
	protected void initWindow() {
		// 把功能表單全部收起
		if (menuOpen || numOpen || funOpen || recOpen) {
			mode_dvd_layout1_2.setY(layout1_2_initY);
			menuOpen = false; // 關閉menu_layout(mode_dvd_layout3)
			numOpen = false; // 關閉num_layout(mode_dvd_layout4)
			funOpen = false; // 關閉fun_layout(mode_dvd_layout5)
			recOpen = false; // 關閉rec_layout(mode_dvd_layout6)
		}

		// Undoes the hiding done when the number panel opens.
		mode_dvd_layout1_1.setVisibility(View.VISIBLE); // 又把第一格界面再打開了
		mode_dvd_btn_menu.setBackgroundResource(R.drawable.btn_back);
		mode_dvd_btn_num.setBackgroundResource(R.drawable.btn_back);
		mode_dvd_btn_fun.setBackgroundResource(R.drawable.btn_back);
		mode_dvd_layout3.setVisibility(View.INVISIBLE);
		mode_dvd_layout4.setVisibility(View.INVISIBLE);
		mode_dvd_layout5.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sizes every control from vWidth and vHeight and stores the static heights and base Y that
	 * the toggles use. Integer division runs left to right, so expressions such as vHeight / 40 *
	 * 8 round down before multiplying.
	 */
	@Override
	protected void adjustWindow() {

		if (debug)
			Log.d(debugTag, "===== adjustWindow() - dvd =====");

		/* 第一格 start */
		LinearLayout.LayoutParams params_1_1 = (LinearLayout.LayoutParams) mode_dvd_layout1_1
				.getLayoutParams();
		// Example: vHeight 1280 gives 1280 / 40 = 32, times 8 = 256 px for the upper layout.
		layout1_1_Height = params_1_1.height = vHeight / 40 * 8;
		mode_dvd_layout1_1.setLayoutParams(params_1_1); // 把最末尾Layout1_1先調整好

		/* 調整電源/退出/靜音三個按鍵 mode_2_1_1 start */
		mode_dvd_btn_power.setMinimumWidth(vWidth / 4); // 設定按鍵寬度
		mode_dvd_btn_power.setMaxWidth(vWidth / 4); // 設定按鍵最大寬度
		mode_dvd_btn_power.setMinimumHeight(vWidth / 5); // 設定按鍵高度，由於是方塊以w值作設定

		mode_dvd_btn_quit.setMinimumWidth(vWidth / 4);
		mode_dvd_btn_quit.setMaxWidth(vWidth / 4);
		mode_dvd_btn_quit.setMinimumHeight(vWidth / 5);

		mode_dvd_btn_mute.setMinimumWidth(vWidth / 4);
		mode_dvd_btn_mute.setMaxWidth(vWidth / 4);
		mode_dvd_btn_mute.setMinimumHeight(vWidth / 5);
		/* mode_2 start */
		layout1_2_Height = vHeight - vHeight / 9 * 2 - layout1_1_Height; // 由整份計算扣掉menu,上面這layout,得到第二份layout高度
		mode_dvd_btn_vol_up.getLayoutParams().height = layout1_2_Height / 5;
		mode_dvd_btn_vol_up.getLayoutParams().width = vWidth / 5;
		// vol_up

		mode_dvd_btn_sec_up.getLayoutParams().height = layout1_2_Height / 5;
		mode_dvd_btn_sec_up.getLayoutParams().width = vWidth / 5;
		// sec_up

		mode_dvd_btn_vol_down.getLayoutParams().height = layout1_2_Height / 5;
		mode_dvd_btn_vol_down.getLayoutParams().width = vWidth / 5;
		// vol_down

		mode_dvd_btn_sec_down.getLayoutParams().height = layout1_2_Height / 5;
		mode_dvd_btn_sec_down.getLayoutParams().width = vWidth / 5;
		// sec_down

		/* 功能表單 start */
		mode_dvd_btn_menu.getLayoutParams().height = layout1_2_Height / 5;
		mode_dvd_btn_menu.getLayoutParams().width = vWidth / 4;

		mode_dvd_btn_num.getLayoutParams().height = layout1_2_Height / 5;
		mode_dvd_btn_num.getLayoutParams().width = vWidth / 4;

		mode_dvd_btn_fun.getLayoutParams().height = layout1_2_Height / 5;
		mode_dvd_btn_fun.getLayoutParams().width = vWidth / 4;

		mode_dvd_btn_rec.getLayoutParams().height = layout1_2_Height / 5;
		mode_dvd_btn_rec.getLayoutParams().width = vWidth / 4;
		/* play 等 start */
		mode_dvd_btn_play.getLayoutParams().width = vWidth / 5;
		// Play is square at a fifth of the width, 144 px on a 720 px wide view.
		mode_dvd_btn_play.getLayoutParams().height = vWidth / 5;

		// Pause and stop are wide and short, while ff and rew swap those proportions: on a 720 px
		// width that is 288 by 102 against 102 by 288.
		mode_dvd_btn_pause.getLayoutParams().width = vWidth / 5 * 2;
		mode_dvd_btn_pause.getLayoutParams().height = vWidth / 7;

		mode_dvd_btn_stop.getLayoutParams().width = vWidth / 5 * 2;
		mode_dvd_btn_stop.getLayoutParams().height = vWidth / 7;

		mode_dvd_btn_ff.getLayoutParams().width = vWidth / 7;
		mode_dvd_btn_ff.getLayoutParams().height = vWidth / 5 * 2;

		mode_dvd_btn_rew.getLayoutParams().width = vWidth / 7;
		mode_dvd_btn_rew.getLayoutParams().height = vWidth / 5 * 2;

		// Must be set before the number panel height below, which subtracts it; it equals the
		// upper layout's height, so the lower layout rests just beneath it.
		layout1_2_initY = params_1_1.height; // 記錄基本layout1_2的Y值
		/* 第一格 end */

		/* 第二格 功能表單 選單 start */

		// 功能選單佈局 大小
		FrameLayout.LayoutParams layout3_params = (FrameLayout.LayoutParams) mode_dvd_layout3
				.getLayoutParams();
		layout3_params.height = vHeight / 3;

		// 取得mode_dvd_layout3, 儲存原始的高度
		// With vHeight 1280 this is 426 + 20 = 446. The up and down arrows are then 223 px wide,
		// and left and right 223 px high.
		layout3_Height_menu = layout3_params.height + 20; // 額外加20px,也拿來當作上下左右鈕的長寬

		// 功能選單佈局 內容
		mode_dvd_layout3_menu.getLayoutParams().width = vWidth / 5;
		mode_dvd_layout3_menu.getLayoutParams().height = vWidth / 5;

		mode_dvd_layout3_back.getLayoutParams().width = vWidth / 5;
		mode_dvd_layout3_back.getLayoutParams().height = vWidth / 5;

		mode_dvd_layout3_guide.getLayoutParams().width = vWidth / 5;
		mode_dvd_layout3_guide.getLayoutParams().height = vWidth / 5;

		mode_dvd_layout3_sub.getLayoutParams().width = vWidth / 5;
		mode_dvd_layout3_sub.getLayoutParams().height = vWidth / 5;

		mode_dvd_layout3_ok.getLayoutParams().width = vWidth / 7;
		mode_dvd_layout3_ok.getLayoutParams().height = vWidth / 7;

		mode_dvd_layout3_up.getLayoutParams().width = layout3_Height_menu / 2;
		// On a 720 px width the arrow keys are 80 px thick, while their length comes from the menu
		// panel height.
		mode_dvd_layout3_up.getLayoutParams().height = vWidth / 9;

		mode_dvd_layout3_down.getLayoutParams().width = layout3_Height_menu / 2;
		mode_dvd_layout3_down.getLayoutParams().height = vWidth / 9;

		// 長寬和上下鈕要互換
		mode_dvd_layout3_right.getLayoutParams().width = vWidth / 9;
		mode_dvd_layout3_right.getLayoutParams().height = layout3_Height_menu / 2;

		mode_dvd_layout3_left.getLayoutParams().width = vWidth / 9;
		mode_dvd_layout3_left.getLayoutParams().height = layout3_Height_menu / 2;

		RelativeLayout.LayoutParams mode_dvd_btn_rew_params = (RelativeLayout.LayoutParams) mode_dvd_btn_rew
				.getLayoutParams();
		// Pushes rew and ff down by a twenty-first of the width, 34 px on a 720 px view.
		mode_dvd_btn_rew_params.topMargin = vWidth / 21;
		mode_dvd_btn_rew.setLayoutParams(mode_dvd_btn_rew_params);

		RelativeLayout.LayoutParams mode_dvd_btn_ff_params = (RelativeLayout.LayoutParams) mode_dvd_btn_ff
				.getLayoutParams();
		mode_dvd_btn_ff_params.topMargin = vWidth / 21;
		mode_dvd_btn_ff.setLayoutParams(mode_dvd_btn_ff_params);
		/* 第二格 功能表單 選單 end */

		/* 第二格 功能表單 數字 start */

		// 數字鍵盤 佈局 大小
		FrameLayout.LayoutParams layout4_params = (FrameLayout.LayoutParams) mode_dvd_layout4
				.getLayoutParams();
		// Gives the number panel the same height as the lower layout: 1280 - 256 - 284 = 740 for
		// vHeight 1280. The cast is needed because layout1_2_initY is a float.
		layout4_params.height = (int) (vHeight - layout1_2_initY - vHeight / 9 * 2);
		mode_dvd_layout4.setLayoutParams(layout4_params);

		// 取得mode_dvd_layout4, 儲存原始的高度
		layout4_Height_num = layout4_params.height;

		// 數字鍵盤 內容
		mode_dvd_layout4_1.setMinimumWidth(vWidth / 6);
		// Each key gets a fifth of the panel height, 148 px in that example, and a minimum width
		// of a sixth of vWidth, 120 px on a 720 px view.
		mode_dvd_layout4_1.getLayoutParams().height = layout4_Height_num / 5;

		mode_dvd_layout4_2.setMinimumWidth(vWidth / 6);
		mode_dvd_layout4_2.getLayoutParams().height = layout4_Height_num / 5;

		mode_dvd_layout4_3.setMinimumWidth(vWidth / 6);
		mode_dvd_layout4_3.getLayoutParams().height = layout4_Height_num / 5;

		mode_dvd_layout4_4.setMinimumWidth(vWidth / 6);
		mode_dvd_layout4_4.getLayoutParams().height = layout4_Height_num / 5;

		mode_dvd_layout4_5.setMinimumWidth(vWidth / 6);
		mode_dvd_layout4_5.getLayoutParams().height = layout4_Height_num / 5;

		mode_dvd_layout4_6.setMinimumWidth(vWidth / 6);
		mode_dvd_layout4_6.getLayoutParams().height = layout4_Height_num / 5;

		mode_dvd_layout4_7.setMinimumWidth(vWidth / 6);
		mode_dvd_layout4_7.getLayoutParams().height = layout4_Height_num / 5;

		mode_dvd_layout4_8.setMinimumWidth(vWidth / 6);
		mode_dvd_layout4_8.getLayoutParams().height = layout4_Height_num / 5;

		mode_dvd_layout4_9.setMinimumWidth(vWidth / 6);
		mode_dvd_layout4_9.getLayoutParams().height = layout4_Height_num / 5;

		mode_dvd_layout4_0.setMinimumWidth(vWidth / 6);
		mode_dvd_layout4_0.getLayoutParams().height = layout4_Height_num / 5;

		mode_dvd_layout4_enter.setMinimumWidth(vWidth / 6);
		mode_dvd_layout4_enter.getLayoutParams().height = layout4_Height_num / 5;
		/* 第二格 功能表單 數字 end */

		/* 第二格 功能表單 功能 start */

		// 功能鍵盤 佈局 大小
		FrameLayout.LayoutParams layout5_params = (FrameLayout.LayoutParams) mode_dvd_layout5
				.getLayoutParams();
		// With vHeight 1280 this is 256 px, and each colour key below gets half of it, 128 px.
		layout5_params.height = vHeight / 5; // mode_dvd_layout5, 顯示功能鍵2佈局
		// 取得mode_dvd_layout5, 儲存原始的高度
		layout5_Height_fun = layout5_params.height;

		// 功能鍵盤 內容
		mode_dvd_layout5_r.getLayoutParams().height = layout5_Height_fun / 2;
		mode_dvd_layout5_g.getLayoutParams().height = layout5_Height_fun / 2;
		mode_dvd_layout5_b.getLayoutParams().height = layout5_Height_fun / 2;
		mode_dvd_layout5_y.getLayoutParams().height = layout5_Height_fun / 2;
		/* 第二格 功能表單 功能 end */

		if (debug)
			Log.d(debugTag, "===== adjustWindow() - dvd end=====");

	}

	/**
	 * init has to run before adjustWindow, because adjustWindow reads the view fields that init
	 * looks up; the other order would throw NullPointerException on the first getLayoutParams
	 * call.
	 */
	@Override
	protected void initOnWindowFocusChanged() {

		if (debug)
			Log.d(debugTag, "===== onWindowFocusChanged - dvd =====");
		init();

		adjustWindow();

		if (debug)
			Log.d(debugTag, "===== onWindowFocusChanged - dvd End =====");
	}
}
