/*
 * Lets the user enter, send and store a device code of up to four digits for one of four remote
 * modes, picked by the WhichMode extra (1 to 4). onCreate runs init, which wires the keypad and
 * buttons, then fills the field with the code saved under that mode's preference key. Digits build
 * up sum, and OK sends the field through the shared BluetoothService and saves sum when the send
 * succeeds. A long press on the test button starts an auto search that OK later stops. The
 * activity registers itself on the service, and the back button returns the field's text to
 * MainActivity.
 */
package com.valnovan.bluetoothremote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valnovan.bluetoothremote.bluetooth.BluetoothService;

import java.util.ArrayList;

public class SettingActivity extends Activity
{
	/**
	 * Preference file plus one key per mode: mode 1 maps to PREF_tv, 2 to PREF_dvd, 3 to PREF_aux
	 * and 4 to PREF_ac, both in onCreate and in the whichMode - 1 switches below.
	 */
	public static final String PREF = "BlueTooth_Setting";
	public static final String PREF_tv = "SettingCode_tv";
	public static final String PREF_dvd = "SettingCode_dvd";
	public static final String PREF_aux = "SettingCode_aux";
	public static final String PREF_ac = "SettingCode_ac";

	private BluetoothService bluetoothService = null;
	private ImageButton btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn0, btnClear, btnOk;
	/**
	 * Result code attached to the intent that the back button hands back to MainActivity.
	 */
	private final int ResultCode_setting = 1234;
	private EditText editText = null;
	private TextView textView = null;
	/**
	 * Digits typed since the last Clear, at most four; OK may also fill it from the field.
	 */
	private String sum = "";
	/**
	 * Mode number from the intent, 1 to 4; most uses index with whichMode - 1.
	 */
	private int whichMode = 0;
	private int vWidth, vHeight;
	private Button setting_button_back;
	private String deviceAddress = null;
	private Button btn_test;
	private ArrayList<String> titleArray = null;
	private boolean clear_click = false, ok_click = false;
	/**
	 * searchModeIng is true from the test button's long press until OK stops the search, and it
	 * blocks the back button meanwhile.
	 */
	private boolean searchModeOpen = false, searchModeIng = false;
	private Handler textView_handler = null;
	/**
	 * When true, the next blink tick paints the text black; when false, white.
	 */
	private boolean textWrite = false;
	/**
	 * Blinks the prompt while a search runs by switching its text color every 500 ms and reposting
	 * itself on textView_handler until postThread(false) removes it.
	 */
	Runnable runnable_update_text = new Runnable()
	{
		@Override
		public void run()
		{
			if (textWrite)
			{
				textView.setTextColor(Color.BLACK);
				textWrite = false;
			}
			else
			{
				textView.setTextColor(Color.WHITE);
				textWrite = true;
			}

			textView_handler.postDelayed(runnable_update_text, 500);
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActionBar().hide();
		
		setContentView(R.layout.setting);

		// init reads whichMode, so it must run before the switch below.
		init();

		SharedPreferences settings = getSharedPreferences(PREF, 0);
		String pref_t = "";

		switch (whichMode)
		{
		case 1:
			// "Code" is shown when nothing has been stored for the mode yet.
			pref_t = settings.getString(PREF_tv, "Code");
			break;
		case 2:
			pref_t = settings.getString(PREF_dvd, "Code");
			break;
		case 3:
			pref_t = settings.getString(PREF_aux, "Code");
			break;
		case 4:
			pref_t = settings.getString(PREF_ac, "Code");
			break;
		}

		editText.setText(pref_t);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The hardware back key is consumed and does nothing; the on-screen back button is the
		// path that sets a result.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	private void init()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		vWidth = dm.widthPixels;
		vHeight = dm.heightPixels;

		titleArray = new ArrayList<String>();
		titleArray.add(getString(R.string.title_page1));
		titleArray.add(getString(R.string.title_page2));
		titleArray.add(getString(R.string.title_page3));
		titleArray.add(getString(R.string.title_page4));

		// The extras must be present with WhichMode between 1 and 4, since titleArray is indexed
		// with whichMode - 1 just below.
		whichMode = getIntent().getExtras().getInt("WhichMode");
		bluetoothService = MainActivity.bluetoothService;
		// Registers this activity on the service held by MainActivity, which must already be set
		// when this screen opens.
		bluetoothService.settingActivity = this;

		editText = (EditText) findViewById(R.id.setting_editText);

		textView = (TextView) findViewById(R.id.setting_textView);
		textView.setText("PRESS " + titleArray.get(whichMode - 1) + " CODE");

		setting_button_back = (Button) findViewById(R.id.setting_button_back);
		setting_button_back.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Ignored while an auto search runs, so OK has to stop the search first.
				if (!searchModeIng)
				{
					Intent i = new Intent(SettingActivity.this, MainActivity.class);
					i.putExtra("setting_code", editText.getText().toString());
					setResult(ResultCode_setting, i);
					SettingActivity.this.finish();
				}
			}
		});

		btn1 = (ImageButton) findViewById(R.id.setting_btn1);
		btn1.setOnClickListener(setting_btn_click);

		btn2 = (ImageButton) findViewById(R.id.setting_btn2);
		btn2.setOnClickListener(setting_btn_click);

		btn3 = (ImageButton) findViewById(R.id.setting_btn3);
		btn3.setOnClickListener(setting_btn_click);

		btn4 = (ImageButton) findViewById(R.id.setting_btn4);
		btn4.setOnClickListener(setting_btn_click);

		btn5 = (ImageButton) findViewById(R.id.setting_btn5);
		btn5.setOnClickListener(setting_btn_click);

		btn6 = (ImageButton) findViewById(R.id.setting_btn6);
		btn6.setOnClickListener(setting_btn_click);

		btn7 = (ImageButton) findViewById(R.id.setting_btn7);
		btn7.setOnClickListener(setting_btn_click);

		btn8 = (ImageButton) findViewById(R.id.setting_btn8);
		btn8.setOnClickListener(setting_btn_click);

		btn9 = (ImageButton) findViewById(R.id.setting_btn9);
		btn9.setOnClickListener(setting_btn_click);

		btn0 = (ImageButton) findViewById(R.id.setting_btn0);
		btn0.setOnClickListener(setting_btn_click);

		btnClear = (ImageButton) findViewById(R.id.setting_btn_clear);
		btnClear.setOnClickListener(setting_btn_click_clear_ok);
		// The touch listeners only record whether Clear or OK is held and return false, so the
		// click listeners still fire.
		btnClear.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					clear_click = true;
					break;
				case MotionEvent.ACTION_UP:
					clear_click = false;
					break;
				}

				return false;
			}
		});

		btnOk = (ImageButton) findViewById(R.id.setting_btn_ok);
		btnOk.setOnClickListener(setting_btn_click_clear_ok);
		btnOk.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					ok_click = true;
					break;
				case MotionEvent.ACTION_UP:
					ok_click = false;
					break;
				}

				return false;
			}
		});
		btnOk.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				return false;
			}
		});
		
		
		btn_test = (Button) findViewById(R.id.setting_button_test);
		btn_test.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				searchModeIng = true;

				// Modes are sent zero-based: mode 1 goes out as 0.
				bluetoothService.sendAutoSearch(whichMode - 1);
				textView.setText("Searching");
				
				postThread(true);
				
				// Consumes the long press only if Clear is being held at the same moment, as
				// tracked by its touch listener.
				return clear_click;
			}
		});

		adjustWindow();
		
		// Created last, but no click can reach postThread before init returns, so the handler
		// exists when the blink loop first runs.
		textView_handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * true starts the blink loop and false cancels it. A start while the loop runs replaces it, so
	 * only one loop toggles the flag.
	 */
	private void postThread(boolean ispost)
	{
		if(ispost)
		{
			textView_handler.removeCallbacks(runnable_update_text);
			textView_handler.post(runnable_update_text);
		}
		else
		{
			textView_handler.removeCallbacks(runnable_update_text);
		}
	}
	
	/**
	 * Puts a code into the field and stores it under the current mode's key; unlike OK it neither
	 * sends anything nor updates sum.
	 */
	public void setEditText(String autoSearchCode)
	{
		editText.setText(autoSearchCode);

		SharedPreferences settings = getSharedPreferences(PREF, 0);
		switch (whichMode - 1)
		{
		case 0:
			settings.edit().putString(PREF_tv, autoSearchCode).commit();
			break;
		case 1:
			settings.edit().putString(PREF_dvd, autoSearchCode).commit();
			break;
		case 2:
			settings.edit().putString(PREF_aux, autoSearchCode).commit();
			break;
		case 3:
			settings.edit().putString(PREF_ac, autoSearchCode).commit();
			break;
		}
	}

	private OnClickListener setting_btn_click = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Digits past the fourth are dropped: pressing 1, 2, 3, 4, 5 leaves "1234" until Clear
			// empties sum.
			if (sum.length() < 4)
			{
				switch (v.getId())
				{
				case R.id.setting_btn0:
					sum += "0";
					break;
				case R.id.setting_btn1:
					sum += "1";
					break;
				case R.id.setting_btn2:
					sum += "2";
					break;
				case R.id.setting_btn3:
					sum += "3";
					break;
				case R.id.setting_btn4:
					sum += "4";
					break;
				case R.id.setting_btn5:
					sum += "5";
					break;
				case R.id.setting_btn6:
					sum += "6";
					break;
				case R.id.setting_btn7:
					sum += "7";
					break;
				case R.id.setting_btn8:
					sum += "8";
					break;
				case R.id.setting_btn9:
					sum += "9";
					break;
				}

				// The field mirrors sum, replacing any code loaded from preferences.
				editText.setText(sum);
			}
		}
	};

	private OnClickListener setting_btn_click_clear_ok = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.setting_btn_clear:
				sum = "";
				editText.setText(sum);
				break;
			case R.id.setting_btn_ok:
				
				// 自動搜尋模式結束
				if (searchModeIng)
				{
					bluetoothService.sendStopAutoSearch(whichMode - 1);
				
					textView.setText("PRESS " + titleArray.get(whichMode - 1) + " CODE");
					searchModeIng = false;
					
					postThread(false);
				}
				else
				{
					// With nothing typed, OK reuses the field's text: a stored "0123" becomes sum,
					// is sent again and saved again. sum then holds four digits, so the keypad
					// ignores input until Clear.
					if (sum.equals(""))
					{
						sum = editText.getText().toString();
					}

					// 檢查連線狀況
					if (bluetoothService.getState() == BluetoothService.State_Connected)
					{
						// The field text is sent but sum is stored; the two agree after typing or
						// after the empty-sum copy above. Nothing is saved if the send returns
						// false.
						if (bluetoothService.sendCodeSetting(whichMode - 1, editText.getText().toString()))
						{
							SharedPreferences settings = getSharedPreferences(PREF, 0);
							switch (whichMode - 1)
							{
							case 0:
								settings.edit().putString(PREF_tv, sum).commit();
								break;
							case 1:
								settings.edit().putString(PREF_dvd, sum).commit();
								break;
							case 2:
								settings.edit().putString(PREF_aux, sum).commit();
								break;
							case 3:
								settings.edit().putString(PREF_ac, sum).commit();
								break;
							}
						}
					}
					else
					{
						Toast.makeText(SettingActivity.this, getString(R.string.setting_no_connect),
							Toast.LENGTH_SHORT).show();
					}
				}

				break;
			}
		}
	};
	
	/**
	 * Makes every keypad button at least a square one fifth of the screen width, e.g. 216 px on a
	 * 1080 px wide display.
	 */
	private void adjustWindow()
	{
		btn1.setMinimumWidth(vWidth / 5);
		btn1.setMinimumHeight(vWidth / 5);

		btn2.setMinimumWidth(vWidth / 5);
		btn2.setMinimumHeight(vWidth / 5);

		btn3.setMinimumWidth(vWidth / 5);
		btn3.setMinimumHeight(vWidth / 5);

		btn4.setMinimumWidth(vWidth / 5);
		btn4.setMinimumHeight(vWidth / 5);

		btn5.setMinimumWidth(vWidth / 5);
		btn5.setMinimumHeight(vWidth / 5);

		btn6.setMinimumWidth(vWidth / 5);
		btn6.setMinimumHeight(vWidth / 5);

		btn7.setMinimumWidth(vWidth / 5);
		btn7.setMinimumHeight(vWidth / 5);

		btn8.setMinimumWidth(vWidth / 5);
		btn8.setMinimumHeight(vWidth / 5);

		btn9.setMinimumWidth(vWidth / 5);
		btn9.setMinimumHeight(vWidth / 5);

		btn0.setMinimumWidth(vWidth / 5);
		btn0.setMinimumHeight(vWidth / 5);

		btnClear.setMinimumWidth(vWidth / 5);
		btnClear.setMinimumHeight(vWidth / 5);

		btnOk.setMinimumWidth(vWidth / 5);
		btnOk.setMinimumHeight(vWidth / 5);
	}
}
