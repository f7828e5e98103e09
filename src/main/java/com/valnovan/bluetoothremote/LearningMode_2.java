/*
 * Drives a learned-key remote screen with eight keys, keeping the learned keys in a SQLite table
 * and in ListViewImgRid. A long press on any key asks whether to start learning. Once confirmed,
 * inLearning turns on and each later key release sends that key's tag as a learning code and
 * records its view id in nowVId. Otherwise, a release sends the key's code only when its drawable
 * id is in ListViewImgRid, which the constructor fills from the table. Drawable ids link the
 * table, the list, the setting dialog rows and the two transform methods. init must run before
 * adjustWindow, which initOnWindowFocusChanged ensures.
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

public class LearningMode_2 extends Mode{
	private RelativeLayout mode_others2_layout1_1,mode_others2_layout1_2;
	private ImageButton mode_others2_btn_power,mode_others2_btn_mode,mode_others2_btn_pro;
	private ImageButton mode_others2_btn_select1_sub,mode_others2_btn_select1_plus;
	private ImageButton mode_others2_btn_select2_sub,mode_others2_btn_select2_plus;
	private ImageButton mode_others2_ok;
	private BluetoothService bluetoothService=null;
	/**
	 * Mode number passed with every learning, code and leave message sent from this class;
	 * ListViewAdapter_1 passes 4 for the same kind of calls.
	 */
	private int whichMode=5;	
	/**
	 * Set only by the long-press confirmation; while true, key releases send learning codes
	 * instead of key codes.
	 */
	public boolean inLearning=false;	//是否進入學習模式
	
	/**
	 * Read only by backToLastMode.
	 */
	private ViewPager  viewPager = null;
	
	private String databaseName="BluetoothRemote";
	private SQLiteDatabase db=null;
	/**
	 * The table has an autoincrement DrawNo and a DrawId column holding drawable resource ids, one
	 * per learned key.
	 */
	private String tableName="learningMode_2";
	
	private static final String PREF = "BlueTooth_Learning";
	/**
	 * The constructor writes false under this key in the PREF file whenever the table has at least
	 * one row.
	 */
	private static final String PREF_FirstLearning = "JudgeFirstLearning_2";  //存取是否為第一次執行學習模式的TAG~~
	
	private static final boolean debug=true;
	private static final String debugTag="BluetoothRemote - LearningMode_2";
	
	private AlertDialog settingdialog=null;    //第三個學習模式的查看編輯對話框
	
	private ArrayList<Integer> ListViewImgRid = null;    //暫存資料庫中所有學習按鍵的圖ID
	
	/**
	 * Static, so it is shared by every instance. It holds the view id of the last key touched
	 * while learning, and afterGetReceive reads it, so a second touch before the reply changes
	 * which key gets stored.
	 */
	private static int nowVId;    //暫存目前學習的按鍵ID
//====================================建構子====================================	
	LearningMode_2(Context context, View mView, int vWidth, int vHeight, BluetoothService bluetoothService, ViewPager viewPager){
		// The superclass constructor receives the context, root view and the width and height that
		// adjustWindow later uses.
		super(context, mView, vWidth, vHeight);
		this.bluetoothService=bluetoothService;
		// Stores this instance in the service's learningMode_2 field.
		bluetoothService.learningMode_2=this;
		this.viewPager=viewPager;
		ListViewImgRid=new ArrayList<Integer>();
		// Opens the database file by absolute path under the app's data folder, creating it if it
		// is absent.
		db=SQLiteDatabase.openOrCreateDatabase("/data/data/"+context.getApplicationContext().getPackageName()+"/"
				+databaseName+".db", null);    //建立或開啟資料庫
		//建立資料表
		String dbStr="CREATE TABLE IF NOT EXISTS "+tableName+"(DrawNo integer primary key autoincrement,DrawId integer)";
		// IF NOT EXISTS lets every construction run this without failing once the table exists.
		db.execSQL(dbStr);
		
		Cursor c_temp;
		String dbStr_get="select * from "+tableName;
		c_temp=db.rawQuery(dbStr_get, null);
		// moveToFirst is false on an empty table, so both the copy of column 1 (DrawId) and the
		// preference write are skipped; otherwise every row is appended in query order.
		if(c_temp.moveToFirst()){
			ListViewImgRid.add(c_temp.getInt(1));
			while(c_temp.moveToNext()){
				ListViewImgRid.add(c_temp.getInt(1));
			}
			SharedPreferences settings = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
			// commit writes synchronously and returns only after the value is stored.
			settings.edit().putBoolean(PREF_FirstLearning, false).commit();    //設定非第一次執行學習模式			
		}
		// Closing the cursor releases it once all rows are copied into the list.
		c_temp.close();
	}
//====================離開第三個學習模式時的處理====================
	public void cancelLearningMode(){
		bluetoothService.sendLeaveLearning(whichMode);
	}
	
//====================初始化元件====================
	@Override
	protected void init(){
		if(debug) Log.d(debugTag, "In LearningMode_2 - init()");
		mode_others2_layout1_1 = (RelativeLayout)mView.findViewById(R.id.mode_others2_layout1_1);
		mode_others2_layout1_2 = (RelativeLayout)mView.findViewById(R.id.mode_others2_layout1_2);
		
		/*受按鍵監聽器*/
		/*他牌模式*/
    	mode_others2_btn_power = (ImageButton)mView.findViewById(R.id.mode_others2_btn_power);
    	mode_others2_btn_power.setOnTouchListener(btn_touch_event);
    	mode_others2_btn_power.setOnLongClickListener(btn_longclick_event);
    	mode_others2_btn_power.setTag("Power_OTHER");
    	
    	mode_others2_btn_mode = (ImageButton)mView.findViewById(R.id.mode_others2_btn_mode);
    	mode_others2_btn_mode.setOnTouchListener(btn_touch_event);
    	mode_others2_btn_mode.setOnLongClickListener(btn_longclick_event);
    	mode_others2_btn_mode.setTag("Mode_OTHER");
    	
    	mode_others2_btn_pro = (ImageButton)mView.findViewById(R.id.mode_others2_btn_pro);
    	mode_others2_btn_pro.setOnTouchListener(btn_touch_event);
    	mode_others2_btn_pro.setOnLongClickListener(btn_longclick_event);
    	mode_others2_btn_pro.setTag("Pro_OTHER");
    	    	
    	mode_others2_btn_select1_sub = (ImageButton)mView.findViewById(R.id.mode_others2_select1_sub);
    	mode_others2_btn_select1_sub.setOnTouchListener(btn_touch_event);
    	mode_others2_btn_select1_sub.setOnLongClickListener(btn_longclick_event);
    	mode_others2_btn_select1_sub.setTag("Select1sub_OTHER");
    	
    	mode_others2_btn_select1_plus = (ImageButton)mView.findViewById(R.id.mode_others2_select1_plus);
    	mode_others2_btn_select1_plus.setOnTouchListener(btn_touch_event);
    	mode_others2_btn_select1_plus.setOnLongClickListener(btn_longclick_event);
    	mode_others2_btn_select1_plus.setTag("Select1plus_OTHER");
    	
    	mode_others2_btn_select2_sub = (ImageButton)mView.findViewById(R.id.mode_others2_select2_sub);
    	mode_others2_btn_select2_sub.setOnTouchListener(btn_touch_event);
    	mode_others2_btn_select2_sub.setOnLongClickListener(btn_longclick_event);
    	mode_others2_btn_select2_sub.setTag("Select2sub_OTHER");
    	
    	mode_others2_btn_select2_plus = (ImageButton)mView.findViewById(R.id.mode_others2_select2_plus);
    	mode_others2_btn_select2_plus.setOnTouchListener(btn_touch_event);
    	mode_others2_btn_select2_plus.setOnLongClickListener(btn_longclick_event);
    	mode_others2_btn_select2_plus.setTag("Select2plus_OTHER");
    	
    	mode_others2_ok = (ImageButton)mView.findViewById(R.id.mode_others2_ok);
    	mode_others2_ok.setOnTouchListener(btn_touch_event);
    	mode_others2_ok.setOnLongClickListener(btn_longclick_event);
    	mode_others2_ok.setTag("Ok_OTHER");
	}
//====================沒有學習時的提示訊息==================== 
	public void noLearningTip(String msg){
		// Modal notice whose OK button only dismisses; setCancelable(false) stops the back key
		// from closing it.
		new AlertDialog.Builder(context).
		setMessage(msg).
		setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
        }).
        setCancelable(false).show();
	}
//====================監聽按鍵的長按事件====================
	View.OnLongClickListener btn_longclick_event=new View.OnLongClickListener(){
		@Override
		public boolean onLongClick(View v){			
			// The confirmation dialog decides whether learning starts; cancel leaves inLearning
			// unchanged.
			new AlertDialog.Builder(context).
			setMessage("Start learning?").
			setNegativeButton("cancel", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){
					
				}
			}).
			setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {					
					// The device is told to start learning for mode 5 before the flag is set, and
					// every later release is treated as learning.
					bluetoothService.sendLearning(whichMode);					
					inLearning=true;
				}
            }).
            setCancelable(false).show();
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};
//====================監聽按鍵的單擊事件====================
	View.OnTouchListener btn_touch_event=new View.OnTouchListener(){		
		@Override
		public boolean onTouch(View v, MotionEvent event) {			
			// Only ACTION_UP is acted on; returning false lets the button keep its own touch
			// handling, which includes pressed state and long-press detection.
			switch(event.getAction()){
			case MotionEvent.ACTION_UP:
				if(debug) Log.d(debugTag, "ListViewImgRid.size():"+ListViewImgRid.size());				
				if(!inLearning){    //沒有要進入學習模式
					// The key's code is sent at most once, thanks to the break, and only if its
					// drawable id is in the list; an unlearned key sends nothing. Example: tag
					// Power_OTHER maps to tv_power, so if the list holds tv_power, sendCode(5,
					// "Power_OTHER") goes out.
					for(int i=0;i<ListViewImgRid.size();i++){
						if(debug){
							Log.d(debugTag, "ListViewImgRid.get("+i+"):"+ListViewImgRid.get(i));
							Log.d(debugTag, "tagTransformToDrawableID(v.getTag().toString():"+tagTransformToDrawableID(v.getTag().toString()));
						}
						if(tagTransformToDrawableID(v.getTag().toString())==ListViewImgRid.get(i)){
								bluetoothService.sendCode(whichMode, v.getTag().toString());
								if(debug) Log.d(debugTag, "btn_touch_event(NOTLearning) - 送出編碼:"+v.getTag().toString());
								break;
						}
					}
				}else{    //進入學習模式
					// The id is recorded before sending so afterGetReceive knows which key to
					// store; a second touch overwrites it.
					nowVId=v.getId();
					// Maps the view id to the same tag string set in init; an id outside these
					// eight cases sends nothing.
					switch(v.getId()){
					case R.id.mode_others2_btn_power:
						bluetoothService.sendLearningCode(whichMode, "Power_OTHER");
						break;
					case R.id.mode_others2_btn_mode:
						bluetoothService.sendLearningCode(whichMode, "Mode_OTHER");
						break;
					case R.id.mode_others2_btn_pro:
						bluetoothService.sendLearningCode(whichMode, "Pro_OTHER");
						break;
					case R.id.mode_others2_select1_sub:
						bluetoothService.sendLearningCode(whichMode, "Select1sub_OTHER");
						break;
					case R.id.mode_others2_select1_plus:
						bluetoothService.sendLearningCode(whichMode, "Select1plus_OTHER");
						break;
					case R.id.mode_others2_select2_sub:
						bluetoothService.sendLearningCode(whichMode, "Select2sub_OTHER");
						break;
					case R.id.mode_others2_select2_plus:
						bluetoothService.sendLearningCode(whichMode, "Select2plus_OTHER");
						break;
					case R.id.mode_others2_ok:
						bluetoothService.sendLearningCode(whichMode, "Ok_OTHER");
						break;
					}
				}
				break;
			}
			return false;
		}
	};
//====================插入按鍵到設定對話框的ListView需要的資料中====================
	private void insertBtnToSetting(int btnID){
		// A result of 0 means the id is not one of the eight keys, and nothing is stored.
		int dID=ridTransformToDrawableID(btnID);
		if(dID!=0){
			ListViewImgRid.add(dID);
			// DrawNo is filled by autoincrement, so only the drawable id is supplied.
			String dbStr="insert into "+tableName+"(DrawId) values("+dID+")";
			db.execSQL(dbStr);
		}
	}
//====================判斷要刪除設定對話框的ListView的哪個按鍵資料====================
	public void judgeDeleteListViewItem(int btnID){
		// Drops every table row whose DrawId equals this key's drawable, along with the matching
		// list entries. For an unmapped id dID is 0, which no stored entry holds, because inserts
		// skip 0.
		int dID=ridTransformToDrawableID(btnID);
		for(int i=0;i<ListViewImgRid.size();i++){
			if(dID==ListViewImgRid.get(i)){
				int which=i;
				db.delete(tableName, "DrawId=?", new String[]{ListViewImgRid.get(which).toString()});    //刪除資料庫中的資料
				ListViewImgRid.remove(which);  //刪除ListView的資料
			}
		}
	}
//====================關閉資料庫====================
	public void closeDB(){
		// The insert and delete paths use db, so they must not run after this call.
		db.close();
	}
//====================點選未學習模式的設定按鈕時的監聽函式====================
	public void onSettingTouch() {
        // An empty list shows the no-learning tip instead of an empty dialog.
        if(ListViewImgRid.size()!=0){
        	View alert_view=LayoutInflater.from(context).inflate(R.layout.mode_others_setting_dialog, null);
                	
        	AlertDialog.Builder builder=new AlertDialog.Builder(context);
        	builder.setTitle(context.getString(R.string.mode_others_key_edit));
        	builder.setView(alert_view);
        	
        	ListView mListView = (ListView)alert_view.findViewById(R.id.mode_others_setting_listview);
            ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>(); 
            // Each row map holds only "img", the drawable id, in list order.
            for(int i=0;i<ListViewImgRid.size();i++) {  
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("img", ListViewImgRid.get(i));    //載入資料庫資料
                list.add(item);
            }
            // The adapter receives this instance so its row delete actions can call back into this
            // class.
            ListViewAdapter_2 adapter = new ListViewAdapter_2(context,list, this, bluetoothService);
            mListView.setAdapter(adapter);
            
            // The dialog is kept in settingdialog so deleteListViewItem can dismiss it.
            settingdialog=builder.setPositiveButton(context.getString(R.string.mode_others_back), new DialogInterface.OnClickListener(){
	        	@Override
	        	public void onClick(final DialogInterface dialog, int which) {
	        		
	        	}
            }).
            setCancelable(false).create();	           
            settingdialog.show();
            
		}else{
			noLearningTip(context.getString(R.string.mode_others_msg_no_learning));
		}
	}
//====================刪除ListView中指定位置的資料====================
	public void deleteListViewItem(int which){
		// Rows are deleted by the DrawId value found at the given position, and then that list
		// entry is removed.
		db.delete(tableName, "DrawId=?", new String[]{ListViewImgRid.get(which).toString()});
		ListViewImgRid.remove(which);
		// Dismissing and rebuilding the dialog from the shortened list keeps row positions in step
		// with the list; no dialog is reopened once the list is empty. settingdialog must already
		// exist from onSettingTouch.
		settingdialog.dismiss();
		if(ListViewImgRid.size()!=0){
			onSettingTouch();
		}
	}
//====================關閉設定Dialog====================
	public void closeDialog(){
		
	}
//====================將按鍵的Id轉換為對應於資料庫的Drawable的Id====================
	private int ridTransformToDrawableID(int rid){
		// Any id outside the eight keys returns 0, which insertBtnToSetting treats as no key.
		int result = 0;
    	switch(rid){
    	case R.id.mode_others2_btn_power:
    		result=R.drawable.tv_power;
    		break;    		
    	case R.id.mode_others2_btn_mode:
    		result=R.drawable.others_mode;
    		break;    	
    	case R.id.mode_others2_btn_pro:
    		result=R.drawable.others_pro;
    		break;    	
    	case R.id.mode_others2_select1_sub:
    		result=R.drawable.sub;
    		break;    		
    	case R.id.mode_others2_select1_plus:
    		result=R.drawable.plus;
    		break;    		
    	case R.id.mode_others2_select2_sub:
    		result=R.drawable.sub2;
    		break; 
    	case R.id.mode_others2_select2_plus:
    		result=R.drawable.plus2;
    		break;     	
    	case R.id.mode_others2_ok:
    		result=R.drawable.tv_layout3_ok;
    		break;
    	}
    	return result;
    }
//====================將按鍵的tag轉換為對應於資料庫的Drawable的Id====================
	private int tagTransformToDrawableID(String tag){
		// Must agree with ridTransformToDrawableID: for example, both "Select2plus_OTHER" and
		// R.id.mode_others2_select2_plus give plus2. Unknown tags give 0, which no stored id
		// equals.
		int result = 0;
		if(debug) Log.d(debugTag, "tagTransformToDrawableID- tag :"+tag);
		if(tag.equals("Power_OTHER"))
			result=R.drawable.tv_power;
		else if(tag.equals("Mode_OTHER"))
			result=R.drawable.others_mode;
		else if(tag.equals("Pro_OTHER"))
			result=R.drawable.others_pro;
		else if(tag.equals("Select1sub_OTHER"))
			result=R.drawable.sub;
		else if(tag.equals("Select1plus_OTHER"))
			result=R.drawable.plus;
		else if(tag.equals("Select2sub_OTHER"))
			result=R.drawable.sub2;
		else if(tag.equals("Select2plus_OTHER"))
			result=R.drawable.plus2;
		else if(tag.equals("Ok_OTHER"))
			result=R.drawable.tv_layout3_ok;
		return result;
	}
//====================從第三種模式返回上一頁====================
	private void backToLastMode(){
		// Switches the pager to page index 4.
		viewPager.setCurrentItem(4);
	}

//====================收到學習回應後更新已學習的按鍵====================
	public void afterGetReceive(){
		// Deleting first and then inserting leaves the key stored once, at the end of the list. If
		// no key was touched while learning, nowVId is still 0: nothing matches and the insert is
		// skipped.
		judgeDeleteListViewItem(nowVId);	//remove old stored
		insertBtnToSetting(nowVId);		//store learning code
	}
//====================初始化視窗====================
	@Override
	protected void initWindow(){
		////////Button////////
    	//TV_Power        	
    	mode_others2_btn_power.setBackgroundResource(R.drawable.btn_back);
    	//TV_Mode
    	mode_others2_btn_mode.setBackgroundResource(R.drawable.btn_back);
    	//TV_Pro
    	mode_others2_btn_pro.setBackgroundResource(R.drawable.btn_back);
	}
//====================調整視窗中的各元件大小====================
	@Override
	protected void adjustWindow(){
		int width = vWidth;
		int height = vHeight;
		
		if(debug) Log.d(debugTag, "===== adjustWindow() - LearningMode_2 =====");
		
		LinearLayout.LayoutParams params_1_1 = (LinearLayout.LayoutParams)mode_others2_layout1_1.getLayoutParams();
		// The division comes first, so the result is truncated before multiplying: a height of
		// 1280 gives 1280/40 = 32, times 8 = 256.
		params_1_1.height = height/40*8;
		mode_others2_layout1_1.setLayoutParams(params_1_1);
		
		//三個功能按鍵
		mode_others2_btn_power.setMinimumWidth(width/4);
		mode_others2_btn_power.setMaxWidth(width/4);
		mode_others2_btn_power.setMinimumHeight(width/5);
		
		mode_others2_btn_mode.setMinimumWidth(width/4);
		mode_others2_btn_mode.setMaxWidth(width/4);
		mode_others2_btn_mode.setMinimumHeight(width/5);
		
		mode_others2_btn_pro.setMinimumWidth(width/4);
		mode_others2_btn_pro.setMaxWidth(width/4);
		mode_others2_btn_pro.setMinimumHeight(width/5);
		
		// Sets the OK key to half the view width, for example 360 for a width of 720.
		mode_others2_ok.getLayoutParams().width = width/2;
		if(debug) Log.d(debugTag, "===== adjustWindow() - LearningMode_2 end=====");
	}
	//====================調整所有OnCreate階段無法初始化的元件以及調整各元件大小====================
	@Override
	protected void initOnWindowFocusChanged(){
		if(debug) Log.d(debugTag, "===== onWindowFocusChanged - LearningMode_2 =====");
		// init must come first because adjustWindow uses the views it looks up. Each focus change
		// repeats the lookups and listener setup.
		init();
		adjustWindow();
		if(debug) Log.d(debugTag, "===== onWindowFocusChanged - LearningMode_2 End =====");
	}
}
