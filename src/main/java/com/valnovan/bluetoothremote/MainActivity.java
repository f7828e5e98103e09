/*
 * Hosts the remote's swipeable pages and wires them to one BluetoothService. onCreate creates the
 * service, builds seven pager pages in init, binds the TV, DVD, AUX and two learning controllers
 * to pages 1 to 5, then opens LinkBluetoothDevice, whose result reaches connectDevice through
 * onActivityResult. Pages 0 and 6 repeat pages 5 and 1, and the pager listener jumps from them to
 * the real page once scrolling stops, so swiping feels circular. whichMode_int holds the current
 * page and decides what the settings button does and whether the AUX time is shown. onDestroy
 * closes the controllers' databases and stops the service.
 */
package com.valnovan.bluetoothremote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnovan.bluetoothremote.bluetooth.BluetoothService;
import com.valnovan.bluetoothremote.bluetooth.LinkBluetoothDevice;

import java.util.ArrayList;

public class MainActivity extends Activity {
	// request codes
	public static final int REQUEST_CONNECT_DEVICE = 1;
	public static final int REQUEST_ENABLE_BT = 2;
	
	// tag
	private static final boolean debug = true;
	private static final String debugTag = "BluetoothRemote";
	
	// screen width and height
	private static int vWidth;
	/**
	 * Filled from the display metrics in init and passed to every mode controller; adjustWindow
	 * also uses vHeight.
	 */
	private static int vHeight;
	
	/**
	 * Sent to SettingActivity under the "deviceAddress" key when settings open.
	 */
	private static String deviceAddress = "xx:xx:xx:xx:xx:xx";
	
	public ViewPager viewPager;
	private ArrayList<String> titleArray = null;
	/**
	 * Pager pages, indexed the same as titleArray. The adapter hands out these same View objects
	 * rather than inflating new ones.
	 */
	private ArrayList<View> arrayView = null;
	
	// mode
	private TVMode tvMode = null;
	private DVDMode dvdMode = null;
	private AUXMode auxMode = null;
	private ACMode acMode = null;
	private LearningMode_1 learningMode_1 = null;
	private LearningMode_2 learningMode_2 = null;
	
	// UI
	/* ActionBar */
	private Button btn_bluetooth;
	private Button btn_setting;
	private Button btn_back;
	private Button btn_info;
	private TextView text_page;
	private TextView text_page_name;
	private RelativeLayout layout_top;
	private RelativeLayout layout_bottom;
	
	//RequestCode
	private final int RequestCode_setting = 1234;
	
	// bluetooth service
    public static BluetoothService bluetoothService = null;
    
    // current page
    private String whichMode = "TV";
    /**
     * Index of the page last reported by the pager: 1 to 5 for real pages, and 0 or 6 only until
     * the wrap jump runs. init sets it to 1.
     */
    private int whichMode_int = 0;
    
    // ViewPager
    private PagerAdapter pageAdapter = null;
    
    protected void onStop()
    {
    	super.onStop();
    }
    
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.activity_main);
		
		// The service is built before the controllers because each constructor receives it.
		// mainActivity gives the service a link back to this activity.
		bluetoothService = new BluetoothService( this );
		bluetoothService.mainActivity = this;
        
		// init must run first, because it builds arrayView, which the controllers below take their
		// pages from.
		init();
		// Indexes 1 to 5 match arrayView, so the copy pages at 0 and 6 have no controller of their
		// own.
		tvMode = new TVMode(this, arrayView.get(1), vWidth, vHeight, bluetoothService);
		dvdMode = new DVDMode(this, arrayView.get(2), vWidth, vHeight, bluetoothService);
		auxMode = new AUXMode(this, arrayView.get(3), vWidth, vHeight, bluetoothService);
		learningMode_1 = new LearningMode_1(this, arrayView.get(4), vWidth, vHeight, bluetoothService,viewPager);
		learningMode_2 = new LearningMode_2(this, arrayView.get(5), vWidth, vHeight, bluetoothService,viewPager);
		
		// The device picker opens on every creation, and a RESULT_OK reply carries the chosen
		// device to bluetoothService.connectDevice.
		Intent intent = new Intent(MainActivity.this, LinkBluetoothDevice.class);
		// Start LinkBluetoothDevice to see devices and do scan
		startActivityForResult(intent, REQUEST_CONNECT_DEVICE);
	}

	private void init(){
		Log.d(debugTag,"In MainActivity - init()");
		
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		vWidth = dm.widthPixels;
		vHeight = dm.heightPixels;
		
		LayoutInflater li = LayoutInflater.from(MainActivity.this);
		
		// first and last pages are copies used to wrap around
		arrayView = new ArrayList<View>();
		arrayView.add(li.inflate(R.layout.mode_others2, null));
		arrayView.add(li.inflate(R.layout.mode_tv, null));
		arrayView.add(li.inflate(R.layout.mode_dvd, null));
		arrayView.add(li.inflate(R.layout.mode_aux, null));
		arrayView.add(li.inflate(R.layout.mode_others1, null));
		arrayView.add(li.inflate(R.layout.mode_others2, null));
		arrayView.add(li.inflate(R.layout.mode_tv, null));
		
		// Titles line up with arrayView by index, and the two copy pages reuse the titles of the
		// pages they copy.
		titleArray = new ArrayList<String>();
		titleArray.add(getString(R.string.title_page6));
		titleArray.add(getString(R.string.title_page1));
		titleArray.add(getString(R.string.title_page2));
		titleArray.add(getString(R.string.title_page3));
		titleArray.add(getString(R.string.title_page5));
		titleArray.add(getString(R.string.title_page6));
		titleArray.add(getString(R.string.title_page1));
		
		pageAdapter = new PagerAdapter() {  
			// to judge did you choose the same page
			@Override  
	        public boolean isViewFromObject(View view, Object object) {  
	            return view == object;  
	        }  
			
			@Override
			public int getCount() { 
				return arrayView.size();
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view from the pager but keeps it in arrayView, so instantiateItem
				// can add the same object back later.
				container.removeView(arrayView.get(position));
			}
			
			@Override
			public CharSequence getPageTitle(int position) {
				return titleArray.get(position);
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Returning the view itself as the key is what lets isViewFromObject compare by
				// identity.
				container.addView(arrayView.get(position));
				return arrayView.get(position);
			}  
		};
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// This fires repeatedly while a page moves, and position is the page at the left
				// edge. So the title, the number and the AUX time follow the swipe before it
				// settles.
				Log.d(debugTag, "onPageScrolled -  : "+position);
				// get whichMode name
				whichMode = titleArray.get(position);
				// get whichMode int
				whichMode_int = position;
				text_page_name.setText(whichMode);
				text_page.setText(String.valueOf(position));
				
				// Both calls pass false on every scroll step, whatever page is shown.
				tvMode.postThread(false);
				dvdMode.postThread(false);
				// Page 3 is the AUX page, and its time display shows only there.
				if(whichMode_int == 3){
					auxMode.setTimeVisible(true);
					auxMode.setTime();
				}else{
					auxMode.setTimeVisible(false);
				}
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// State 0 is ViewPager.SCROLL_STATE_IDLE, so the jump waits until the swipe has
				// finished.
				if(state==0){
					// Example: swiping right from TV at 1 lands on 0, a copy of page 5, and the
					// pager silently moves to 5. Swiping left from 5 lands on 6 and moves to 1.
					// Passing false skips the animation so the jump is not seen.
					if(whichMode_int== 0){
						viewPager.setCurrentItem(5 ,false);
						whichMode_int= 5; 
						whichMode = titleArray.get(whichMode_int);
						text_page_name.setText(whichMode);
						text_page.setText(String.valueOf(whichMode_int));
					}else if( whichMode_int== 6 ){
						viewPager.setCurrentItem(1, false);
						whichMode_int= 1;
						whichMode = titleArray.get(whichMode_int);
						text_page_name.setText(whichMode);
						text_page.setText(String.valueOf(whichMode_int));
					}
				}
			}
		});
		// Starts on the TV page rather than its copy at 0, without animation, and whichMode_int is
		// set by hand to match.
		viewPager.setCurrentItem(1, false);
		whichMode_int = 1;
		
		text_page = (TextView) findViewById(R.id.main_textView_page);
		text_page.setText("1");
		
		text_page_name = (TextView) findViewById(R.id.main_textView_page_name);
		text_page_name.setText(titleArray.get(1));
		
		btn_setting = (Button) findViewById(R.id.main_button_setting);
		btn_setting.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Pages 1 to 3 open SettingActivity with the page number, and the learning pages
				// handle settings themselves. The copy pages 0 and 6 do nothing.
				if(whichMode_int >= 1 && whichMode_int <= 3){				
					Intent i = new Intent(MainActivity.this, SettingActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("WhichMode", whichMode_int);
					bundle.putString("deviceAddress", deviceAddress);
					i.putExtras(bundle);
					MainActivity.this.startActivityForResult(i, RequestCode_setting);
				}else if(whichMode_int == 4){
					learningMode_1.onSettingTouch();
				}else if(whichMode_int == 5){
					learningMode_2.onSettingTouch();
				}
			}
		});
		
		btn_back = (Button) findViewById(R.id.main_button_back);
		btn_back.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Resets every controller at once, not only the one on screen.
				tvMode.initWindow();
				dvdMode.initWindow();
				auxMode.initWindow();
				learningMode_1.cancelLearningMode();
				learningMode_2.cancelLearningMode();
			}
		});
		
		btn_info = (Button) findViewById(R.id.main_button_info);
		btn_info.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
	    });
		
		layout_top = (RelativeLayout) findViewById(R.id.main_top_layout);
		layout_bottom = (RelativeLayout) findViewById(R.id.main_bottom_layout);
		
		adjustWindow();
	}
	
	private void adjustWindow(){
		RelativeLayout.LayoutParams params_top = (RelativeLayout.LayoutParams) layout_top.getLayoutParams();
		// Each bar takes a ninth of the screen height with integer division, so 1920 px gives 213
		// px.
		params_top.height = vHeight / 9;
		layout_top.setLayoutParams(params_top);
		
		RelativeLayout.LayoutParams params_bottom = (RelativeLayout.LayoutParams) layout_bottom.getLayoutParams();
		params_bottom.height = vHeight / 9;
		layout_bottom.setLayoutParams(params_bottom);
	}
	
	/**
	 * Back and Home show an exit confirmation and are consumed, so only OK finishes. Other keys go
	 * on to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK 
			|| keyCode == KeyEvent.KEYCODE_HOME) {
			new AlertDialog.Builder( MainActivity.this )
			.setMessage( getString(R.string.on_destroy_msg) )
			.setPositiveButton( getString(R.string.ok), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainActivity.this.finish();
						Log.d(debugTag,"ok click");
					}
				})
			.setNegativeButton( getString(R.string.cancel), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d(debugTag,"cancel click");
					}
				})
			.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Each controller is checked for null because onDestroy can run with these fields unset if
		// onCreate did not reach them. The service is stopped before the superclass call.
		if(tvMode != null){
			tvMode.closeDB();
			Log.d(debugTag,"tvMode.closeDB()");
		}
		if(learningMode_1 != null){
			learningMode_1.closeDB();
			Log.d(debugTag,"learningMode_1.closeDB()");
		}
		if(learningMode_2 != null){
			learningMode_2.closeDB();
			Log.d(debugTag,"learningMode_2.closeDB()");
		}
		if (bluetoothService != null) {
			bluetoothService.stop();
		}
		super.onDestroy();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d(debugTag,"In MainActivity onWindowFocusChanged()");
		
		// Runs on each focus gain, including returns from the picker or the settings screen, so
		// these methods can run many times.
		if(hasFocus){
			tvMode.initOnWindowFocusChanged();
			dvdMode.initOnWindowFocusChanged();
			auxMode.initOnWindowFocusChanged();
			learningMode_1.initOnWindowFocusChanged();
			learningMode_2.initOnWindowFocusChanged();
		}
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE:
			// When the picker is cancelled, connectDevice is not called and no message is shown.
			if (resultCode == Activity.RESULT_OK)
				bluetoothService.connectDevice(data);
			break;
		case REQUEST_ENABLE_BT:
			// Refusing to enable Bluetooth ends the activity after a short toast.
			if( resultCode != Activity.RESULT_OK ){
				// User did not enable Bluetooth or an error occurred
				Log.d("BluetoothTest", "BT not enabled");
				Toast.makeText(this, "Bluetooth not enabled", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		case RequestCode_setting:
			data.getExtras().getString("setting_code");
			break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case R.id.action_info:
			Toast.makeText( this, getString(R.string.actionbar_info), Toast.LENGTH_SHORT).show();
	    	return true;
	    case R.id.action_bluetooth_search:
	    	// Launch LinkBluetoothDevice to see devices and do scan
			Intent intent = new Intent(MainActivity.this, LinkBluetoothDevice.class);
			// Uses the same request code as onCreate, so a new pick reaches connectDevice the same
			// way.
			startActivityForResult(intent, REQUEST_CONNECT_DEVICE);
	        return true;
	    default:
	        // Returning false leaves unknown items to the default handling.
	        return false;
	    }
	}
}
