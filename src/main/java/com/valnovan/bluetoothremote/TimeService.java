/*
 * Runs a once-a-minute check, first after one second, that compares the current hour and minute
 * with the alarm or sleep time saved in preferences and shows a toast when they match. The
 * runnable re-reads preferences on each tick, so new settings apply without a restart, and
 * onDestroy removes it to end the loop.
 */
package com.valnovan.bluetoothremote;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import java.util.Calendar;

public class TimeService extends Service {

	public static final String PREF = "BlueTooth_TimeSet";
	public static final String PREF_Mode = "BlueTooth_TimeSet_Mode";
	public static final String PREF_Mode_Arlam = "BlueTooth_TimeSet_Mode_Arlam";
	public static final String PREF_Mode_Sleep = "BlueTooth_TimeSet_Mode_Sleep";
	public static final String PREF_h = "BlueTooth_TimeSet_Hour";
	public static final String PREF_m = "BlueTooth_TimeSet_Minute";

	private Handler handler = new Handler();
	private int hour = 0, minute = 0;
	private int hour_now = 0, minute_now = 0;
	private String whichSettingMode;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service only works when started.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		handler.postDelayed(setTime, 1000);
		super.onStart(intent, startId);

	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(setTime);
		super.onDestroy();
	}

	private Runnable setTime = new Runnable() {
		@Override
		public void run() {
			// 抓取設定鬧鐘與睡眠的時間
			SharedPreferences settings = getSharedPreferences(PREF, 0);
			// The "NoCode" default matches neither mode, so no toast appears until a mode is
			// saved.
			whichSettingMode = settings.getString(PREF_Mode, "NoCode");
			hour = settings.getInt(PREF_h, 0);
			minute = settings.getInt(PREF_m, 0);

			// 取得現在的系統時間
			Calendar c = Calendar.getInstance();
			// HOUR_OF_DAY runs 0 to 23, so the saved hour must use the 24-hour clock to ever
			// match.
			hour_now = c.get(Calendar.HOUR_OF_DAY);
			minute_now = c.get(Calendar.MINUTE);

			if (hour_now == hour && minute_now == minute) {

				if (whichSettingMode.equals(PREF_Mode_Arlam)) {
					
					Toast.makeText(TimeService.this, "Auto Open...",
							Toast.LENGTH_LONG).show();
				} else if (whichSettingMode.equals(PREF_Mode_Sleep)) {
					
					Toast.makeText(TimeService.this, "Auto Close...",
							Toast.LENGTH_LONG).show();
				}
			}

			// Reposts itself every minute whether or not the time matched.
			handler.postDelayed(this, 1000 * 60);
		}
	};
}
