/*
 * Provides a remote-control page whose eight buttons either send codes that were learned earlier
 * or, in learning mode, ask the Bluetooth service to learn a button. The constructor opens a
 * SQLite table of learned buttons and loads it into the shared ListViewImgRid list, and init must
 * run before adjustWindow or initWindow because those use the views init finds. A long press
 * confirms and turns learning on. While learning, a tap records the button in nowVId, and
 * afterGetReceive then stores that button in the list and the table. The settings dialog lists the
 * learned buttons and deletes them by index through deleteListViewItem.
 */
package com.valnovan.bluetoothremote;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valnovan.bluetoothremote.bluetooth.BluetoothService;

import java.util.ArrayList;
import java.util.HashMap;

public class LearningMode_1 extends Mode {
	/**
	 * Gates the optional Log.d calls; a few log lines in judgeDeleteListViewItem and the touch
	 * handler run whatever this is set to.
	 */
	private final static boolean debug = true;
	private final static String debugTag = "BluetoothRemote-LearningMode_1";
	/**
	 * SharedPreferences file name and key; the constructor writes false under this key once the
	 * table holds at least one learned button.
	 */
	private final static String PREF = "BlueTooth_Learning";
	private final static String PREF_FirstLearning = "JudgeFirstLearning_1";

	// other元件宣告
	private RelativeLayout mode_others_layout1_1, mode_others_layout1_2;
	/**
	 * Each button gets a string tag in init, and that tag is both the code sent to the service and
	 * the key tagTransformToDrawableID maps to a drawable.
	 */
	private ImageButton mode_others_btn_power, mode_others_btn_mode,
			mode_others_btn_pro, mode_others_btn_select1_sub,
			mode_others_btn_select1_plus, mode_others_btn_select2_sub,
			mode_others_btn_select2_plus, mode_others_ok;

	private BluetoothService bluetoothService = null;
	/**
	 * Mode number passed with every call to the Bluetooth service from this page.
	 */
	private int whichMode = 4; // other
	/**
	 * Set to true when a long-press dialog is confirmed; nothing in this class sets it back to
	 * false, so any reset must come from outside.
	 */
	public boolean inLearning = false;
	private ViewPager viewPager = null;

	private String databaseName = "BluetoothRemote";
	private SQLiteDatabase db = null;
	private String tableName = "LearningMode_1";
	/**
	 * Drawable ids of the learned buttons, in the order they were learned, mirroring the DrawId
	 * column. It is static, so every instance shares it, and each constructor replaces it with a
	 * new list.
	 */
	private static ArrayList<Integer> ListViewImgRid = null;
	private static int nowVId;
	private AlertDialog settingdialog = null;

	/**
	 * Registers itself on the service as learningMode_1 so the service holds a reference back to
	 * this page. It then opens or creates the database file under the app's data directory and
	 * rebuilds the in-memory list from the table.
	 */
	LearningMode_1(Context context, View mView, int vWidth, int vHeight,
			BluetoothService bluetoothService, ViewPager viewPager) {
		super(context, mView, vWidth, vHeight);
		this.bluetoothService = bluetoothService;
		this.bluetoothService.learningMode_1 = this;
		this.viewPager = viewPager;

		ListViewImgRid = new ArrayList<Integer>();
		db = SQLiteDatabase.openOrCreateDatabase("/data/data/"
				+ context.getApplicationContext().getPackageName() + "/"
				+ databaseName + ".db", null);
		String dbStr = "CREATE TABLE IF NOT EXISTS " + tableName
				+ "(DrawNo integer primary key autoincrement,DrawId integer" + ")";
		db.execSQL(dbStr);

		String dbStr_get = "select * from " + tableName;
		Cursor c_temp = db.rawQuery(dbStr_get, null);
		if (c_temp.moveToFirst()) {
			// Column 1 is DrawId, because column 0 is the autoincrement DrawNo key; rows come back
			// in query order, which becomes the list order.
			ListViewImgRid.add(c_temp.getInt(1));
			while (c_temp.moveToNext()) {
				ListViewImgRid.add(c_temp.getInt(1));
			}

			// 已有學習資料時，標記為非第一次學習
			SharedPreferences settings = context.getSharedPreferences(PREF, 0);
			settings.edit().putBoolean(PREF_FirstLearning, false).commit();
		}
		c_temp.close();
	}

	/**
	 * Only sends the leave-learning message; it does not clear inLearning.
	 */
	public void cancelLearningMode() {
		bluetoothService.sendLeaveLearning(whichMode);
	}

	@Override
	protected void init() {
		if (debug)
			Log.d(debugTag, "In LearningMode_1 - init()");

		// Every view lookup here dereferences its result straight away, so a layout missing any of
		// these ids throws a NullPointerException.
		mode_others_layout1_1 = (RelativeLayout) mView
				.findViewById(R.id.mode_others_layout1_1);
		mode_others_layout1_2 = (RelativeLayout) mView
				.findViewById(R.id.mode_others_layout1_2);

		mode_others_btn_power = (ImageButton) mView
				.findViewById(R.id.mode_others_btn_power);
		mode_others_btn_power.setOnTouchListener(btn_touch_event);
		mode_others_btn_power.setOnLongClickListener(btn_longclick_event);
		// Tag strings must match both the ones tagTransformToDrawableID checks and the ones
		// sendLearningCode is given in the touch handler, or learned buttons will never send.
		mode_others_btn_power.setTag("Power_OTHER");
		mode_others_btn_mode = (ImageButton) mView
				.findViewById(R.id.mode_others_btn_mode);
		mode_others_btn_mode.setOnTouchListener(btn_touch_event);
		mode_others_btn_mode.setOnLongClickListener(btn_longclick_event);
		mode_others_btn_mode.setTag("Mode_OTHER");
		mode_others_btn_pro = (ImageButton) mView
				.findViewById(R.id.mode_others_btn_pro);
		mode_others_btn_pro.setOnTouchListener(btn_touch_event);
		mode_others_btn_pro.setOnLongClickListener(btn_longclick_event);
		mode_others_btn_pro.setTag("Pro_OTHER");

		mode_others_btn_select1_sub = (ImageButton) mView
				.findViewById(R.id.mode_others_select1_sub);
		mode_others_btn_select1_sub.setOnTouchListener(btn_touch_event);
		mode_others_btn_select1_sub.setOnLongClickListener(btn_longclick_event);
		mode_others_btn_select1_sub.setTag("Select1sub_OTHER");

		mode_others_btn_select1_plus = (ImageButton) mView
				.findViewById(R.id.mode_others_select1_plus);
		mode_others_btn_select1_plus.setOnTouchListener(btn_touch_event);
		mode_others_btn_select1_plus
				.setOnLongClickListener(btn_longclick_event);
		mode_others_btn_select1_plus.setTag("Select1plus_OTHER");

		mode_others_btn_select2_sub = (ImageButton) mView
				.findViewById(R.id.mode_others_select2_sub);
		mode_others_btn_select2_sub.setOnTouchListener(btn_touch_event);
		mode_others_btn_select2_sub.setOnLongClickListener(btn_longclick_event);
		mode_others_btn_select2_sub.setTag("Select2sub_OTHER");

		mode_others_btn_select2_plus = (ImageButton) mView
				.findViewById(R.id.mode_others_select2_plus);
		mode_others_btn_select2_plus.setOnTouchListener(btn_touch_event);
		mode_others_btn_select2_plus
				.setOnLongClickListener(btn_longclick_event);
		mode_others_btn_select2_plus.setTag("Select2plus_OTHER");

		mode_others_ok = (ImageButton) mView.findViewById(R.id.mode_others_ok);
		mode_others_ok.setOnTouchListener(btn_touch_event);
		mode_others_ok.setOnLongClickListener(btn_longclick_event);
		mode_others_ok.setTag("Ok_OTHER");
	}

	public void noLearningTip(String msg) {
		new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton(context.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).setCancelable(false).show();
	}

	/**
	 * Appends one button to both the list and the table. A view id that ridTransformToDrawableID
	 * does not know maps to 0 and is ignored, so nothing is stored for it.
	 */
	private void insertBtnToSetting(int btnID) {
		if (debug)
			Log.d(debugTag, "into insertBtnToSetting");
		int dID = ridTransformToDrawableID(btnID);
		if (dID != 0) {
			if (debug)
				Log.d(debugTag, "into insertBtnToSetting - dID!=0");
			ListViewImgRid.add(dID);

			String dbStr = "insert into " + tableName + "(DrawId) values("
					+ dID + ")";
			db.execSQL(dbStr);
			if (debug)
				Log.d(debugTag, "into insertBtnToSetting - ListViewImgRid size:"
						+ ListViewImgRid.size());
		}
	}

	/**
	 * Removes the entries for the button's drawable from the table and the list, so that a button
	 * learned again is not listed twice.
	 */
	public void judgeDeleteListViewItem(int btnID) {
		int dID = ridTransformToDrawableID(btnID);
		int which;

		for (int i = 0; i < ListViewImgRid.size(); i++) {
			if (dID == ListViewImgRid.get(i)) {
				which = i;

				// 刪除資料庫資料
				db.delete(tableName, "DrawId=?",
						new String[] { ListViewImgRid.get(which).toString() });
				Log.d(debugTag,
						"!!!!:"
								+ new String[] { ListViewImgRid.get(which)
										.toString() });
				// ======================

				ListViewImgRid.remove(which);
			}
		}
	}

	/**
	 * After this the db field is closed, and any later insert or delete through it fails.
	 */
	public void closeDB() {
		db.close();
	}

	/**
	 * With an empty list it only shows the no-learning tip. Otherwise it shows a dialog whose
	 * ListView gets one map per learned button under the key img, in list order, so a row's
	 * position equals its index in ListViewImgRid.
	 */
	public void onSettingTouch() {
		// 沒有學習過的按鍵時，顯示"尚未進行學習"
		if (ListViewImgRid.size() == 0) {
			noLearningTip(context.getString(R.string.mode_others_msg_no_learning));
		} else {
			View alert_view = LayoutInflater.from(context).inflate(
					R.layout.mode_others_setting_dialog, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.mode_others_key_edit));
			builder.setView(alert_view);
			ListView mListView = (ListView) alert_view
					.findViewById(R.id.mode_others_setting_listview);

			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> item;
			for (int i = 0; i < ListViewImgRid.size(); i++) {
				item = new HashMap<String, Object>();
				item.put("img", ListViewImgRid.get(i));
				list.add(item);
			}
			// The adapter gets this page and the service, so a row can call back into
			// deleteListViewItem with its position.
			ListViewAdapter_1 adapter = new ListViewAdapter_1(context, list,
					this, bluetoothService);
			mListView.setAdapter(adapter);

			// The dialog is kept in settingdialog so deleteListViewItem can dismiss it after a
			// deletion.
			settingdialog = builder
					.setPositiveButton(
							context.getString(R.string.mode_others_back),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).setCancelable(false).create();

			settingdialog.show();
		}
	}

	/**
	 * Takes an index into ListViewImgRid, as produced by the dialog's rows. It requires
	 * onSettingTouch to have shown the dialog first, because settingdialog is dismissed here.
	 */
	public void deleteListViewItem(int which) {
		// 刪除資料庫資料
		db.delete(tableName, "DrawId=?",
				new String[] { ListViewImgRid.get(which).toString() });
		// ======================

		ListViewImgRid.remove(which);
		settingdialog.dismiss();
		// The dialog is rebuilt instead of updated, so the list is redrawn from the current list;
		// when the last item goes, no dialog is reopened.
		if (ListViewImgRid.size() != 0)
			onSettingTouch();
	}

	/**
	 * Maps a button's view id to its drawable id and returns 0 for any other id; both callers
	 * treat 0 as no button.
	 */
	private int ridTransformToDrawableID(int rid) {
		int dID = 0;
		switch (rid) {
		case R.id.mode_others_btn_power:
			dID = R.drawable.tv_power;
			break;
		case R.id.mode_others_btn_mode:
			dID = R.drawable.others_mode;
			break;
		case R.id.mode_others_btn_pro:
			dID = R.drawable.others_pro;
			break;
		case R.id.mode_others_select1_sub:
			dID = R.drawable.sub;
			break;
		case R.id.mode_others_select1_plus:
			dID = R.drawable.plus;
			break;
		case R.id.mode_others_select2_sub:
			dID = R.drawable.sub2;
			break;
		case R.id.mode_others_select2_plus:
			dID = R.drawable.plus2;
			break;
		case R.id.mode_others_ok:
			dID = R.drawable.tv_layout3_ok;
			break;
		}
		return dID;
	}

	/**
	 * Same mapping as ridTransformToDrawableID but keyed by tag, so the touch handler can compare
	 * a tapped button with the learned list. An unknown tag gives 0, which never matches a stored
	 * id.
	 */
	private int tagTransformToDrawableID(String tag) {
		int dID = 0;
		if (tag.equals("Power_OTHER"))
			dID = R.drawable.tv_power;
		else if (tag.equals("Mode_OTHER"))
			dID = R.drawable.others_mode;
		else if (tag.equals("Pro_OTHER"))
			dID = R.drawable.others_pro;
		else if (tag.equals("Select1sub_OTHER"))
			dID = R.drawable.sub;
		else if (tag.equals("Select1plus_OTHER"))
			dID = R.drawable.plus;
		else if (tag.equals("Select2sub_OTHER"))
			dID = R.drawable.sub2;
		else if (tag.equals("Select2plus_OTHER"))
			dID = R.drawable.plus2;
		else if (tag.equals("Ok_OTHER"))
			dID = R.drawable.tv_layout3_ok;
		return dID;
	}

	private void backToLastMode() {
		// Moves the pager to page index 3.
		viewPager.setCurrentItem(3);
	}

	/**
	 * Uses the button id saved by the last learning tap. Deleting before inserting leaves a
	 * relearned button in the list once, now at the end; for example, a list of [power, ok]
	 * becomes [ok, power] after power is learned again.
	 */
	public void afterGetReceive() {
		judgeDeleteListViewItem(nowVId);
		insertBtnToSetting(nowVId);
	}

	// _________________________________________________________________________________________________________
	// 按鈕事件

	View.OnTouchListener btn_touch_event = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (debug)
					Log.d(debugTag, "ListViewImgRid.size():"
							+ ListViewImgRid.size());
				// 尚未進行學習時，只送出已學習過按鈕的編碼
				if (!inLearning) {
					// A code is sent only if the tapped button's drawable is already in the
					// learned list; unlearned buttons do nothing, and the break keeps a duplicate
					// entry from sending twice.
					for (int i = 0; i < ListViewImgRid.size(); i++) {
						if (debug) {
							Log.d(debugTag, "ListViewImgRid.get(" + i + "):"
									+ ListViewImgRid.get(i));
							Log.d(debugTag,
									"tagTransformToDrawableID(v.getTag().toString():"
											+ tagTransformToDrawableID(v
													.getTag().toString()));
						}
						if (tagTransformToDrawableID(v.getTag().toString()) == ListViewImgRid
								.get(i)) {
							bluetoothService.sendCode(whichMode, v.getTag()
									.toString());
							if (debug)
								Log.d(debugTag,
										"btn_touch_event(NOTLearning) - 送出編碼:"
												+ v.getTag().toString());
							break;
						}
					}
				}
				// 學習中時，按下的按鈕回報遠端固定編碼
				else {
					// Remembered so that afterGetReceive knows which button the learning reply
					// belongs to. It is static, so every instance shares it.
					nowVId = v.getId();
					// Each case sends the same tag string that init set on the button, so the code
					// learned here matches the code sent later in normal mode.
					switch (v.getId()) {
					case R.id.mode_others_btn_power:
						bluetoothService.sendLearningCode(whichMode,
								"Power_OTHER");
						break;
					case R.id.mode_others_btn_mode:
						bluetoothService.sendLearningCode(whichMode,
								"Mode_OTHER");
						break;
					case R.id.mode_others_btn_pro:
						bluetoothService.sendLearningCode(whichMode,
								"Pro_OTHER");
						break;
					case R.id.mode_others_select1_sub:
						bluetoothService.sendLearningCode(whichMode,
								"Select1sub_OTHER");
						break;
					case R.id.mode_others_select1_plus:
						bluetoothService.sendLearningCode(whichMode,
								"Select1plus_OTHER");
						break;
					case R.id.mode_others_select2_sub:
						bluetoothService.sendLearningCode(whichMode,
								"Select2sub_OTHER");
						break;
					case R.id.mode_others_select2_plus:
						bluetoothService.sendLearningCode(whichMode,
								"Select2plus_OTHER");
						break;
					case R.id.mode_others_ok:
						bluetoothService.sendLearningCode(whichMode, "Ok_OTHER");
						break;
					}
				}
				break;
			}
			return false;
		}
	};

	/**
	 * A confirmed dialog sends the enter-learning message and sets inLearning. Every later tap on
	 * this page is then treated as a learning tap until something else clears the flag.
	 */
	View.OnLongClickListener btn_longclick_event = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			new AlertDialog.Builder(context).setMessage("Start learning?")
					.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 送出進入OTHER學習模式code
							bluetoothService.sendLearning(whichMode);
							inLearning = true;
						}
					}).setCancelable(false).show();
			return false;
		}
	};

	@Override
	protected void initWindow() {
		// Needs init to have run first, because these fields are only set there.
		mode_others_btn_power.setBackgroundResource(R.drawable.btn_back);
		mode_others_btn_mode.setBackgroundResource(R.drawable.btn_back);
		mode_others_btn_pro.setBackgroundResource(R.drawable.btn_back);
	}

	@Override
	protected void adjustWindow() {
		if (debug)
			Log.d(debugTag, "===== adjustWindow() - LearningMode_1 =====");
		LinearLayout.LayoutParams params_1_1 = (LinearLayout.LayoutParams) mode_others_layout1_1
				.getLayoutParams();
		// Integer division runs first, so the height is rounded down to a multiple of 8. For
		// example, vHeight 800 gives 20 * 8 = 160, and 810 also gives 160.
		params_1_1.height = vHeight / 40 * 8;
		mode_others_layout1_1.setLayoutParams(params_1_1);
		// The three top buttons get a quarter of the width and a fifth of it as their minimum
		// height. For example, vWidth 480 gives 120 wide and 96 tall, and the OK button gets 240
		// wide.
		mode_others_btn_power.setMinimumWidth(vWidth / 4);
		mode_others_btn_power.setMaxWidth(vWidth / 4);
		mode_others_btn_power.setMinimumHeight(vWidth / 5);
		mode_others_btn_mode.setMinimumWidth(vWidth / 4);
		mode_others_btn_mode.setMaxWidth(vWidth / 4);
		mode_others_btn_mode.setMinimumHeight(vWidth / 5);
		mode_others_btn_pro.setMinimumWidth(vWidth / 4);
		mode_others_btn_pro.setMaxWidth(vWidth / 4);
		mode_others_btn_pro.setMinimumHeight(vWidth / 5);
		// Writes the width directly into the existing layout params without calling
		// setLayoutParams, so the new width applies at the next layout pass.
		mode_others_ok.getLayoutParams().width = vWidth / 2;

		if (debug)
			Log.d(debugTag, "===== adjustWindow() - LearningMode_1 end=====");
	}

	@Override
	protected void initOnWindowFocusChanged() {
		if (debug)
			Log.d(debugTag, "===== onWindowFocusChanged - LearningMode_1 =====");
		// init must come before adjustWindow because adjustWindow reads the views that init looks
		// up. If the order were swapped, adjustWindow would throw a NullPointerException.
		init();
		adjustWindow();
		if (debug)
			Log.d(debugTag,
					"===== onWindowFocusChanged - LearningMode_1 End =====");
	}
}
