/*
 * Robolectric tests of the five remote pages. They cover how held, tapped and cancelled keys turn
 * into frames, the TV panels and favourite channels, the AUX clock and timer, and the toasts
 * TimeService shows when its timer fires. Frames are checked as hex through App. In the expected
 * frames, the second byte is 0A for TV, 0B for DVD and 0C for AUX.
 */
package com.valnovan.bluetoothremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemotePagesTest
{
	private App app;
	
	@After
	public void close()
	{
		app.close();
	}
	
	private String text(int id)
	{
		return ((TextView) app.view(id)).getText().toString();
	}
	
	@Test
	public void aHeldTvKeySendsTwiceAndRepeatsEveryHalfSecondUntilReleased()
	{
		app = App.start().connect();
		View volumeUp = app.view(R.id.mode_tv_btn_vol_up);
		// A press sends two frames at once.
		App.touch(volumeUp, MotionEvent.ACTION_DOWN);
		assertEquals(Collections.nCopies(2, "FF0A0DF0"), App.frames(2));
		// Two half-second steps pass while the key is held, then it is released. That gives six
		// frames in all, and the 1500 ms after the release adds none, so the repeat stopped.
		App.later(500);
		App.later(500);
		App.touch(volumeUp, MotionEvent.ACTION_UP);
		App.later(1500);
		assertEquals(Collections.nCopies(6, "FF0A0DF0"), App.frames(6));
		// A cancel acts like a release: the press's two frames come through and no repeat follows,
		// so the total is eight.
		App.touch(volumeUp, MotionEvent.ACTION_DOWN);
		App.touch(volumeUp, MotionEvent.ACTION_CANCEL);
		App.later(1500);
		assertEquals(Collections.nCopies(8, "FF0A0DF0"), App.frames(8));
	}
	
	@Test
	public void aTvPanelButtonOpensItsPanelAndASecondPressClosesIt()
	{
		app = App.start();
		View lower = app.view(R.id.mode_tv_layout1_2), menuPanel = app.view(R.id.mode_tv_layout3);
		// The lower block moves up while a panel is open; the second press must put it back
		// exactly, hence a delta of 0.
		float restingY = lower.getY();
		app.view(R.id.mode_tv_btn_menu).performClick();
		assertEquals(View.VISIBLE, menuPanel.getVisibility());
		assertTrue(lower.getY() < restingY);
		app.view(R.id.mode_tv_btn_menu).performClick();
		assertEquals(View.GONE, menuPanel.getVisibility());
		assertEquals(restingY, lower.getY(), 0);
	}
	
	private static void press(AlertDialog dialog, int id)
	{
		dialog.findViewById(id).performClick();
	}
	
	@Test
	public void aFavouriteChannelIsKeptAndSentDigitByDigit()
	{
		app = App.start().connect();
		app.view(R.id.mode_tv_btn_fav).performClick();
		App.later(100);
		GridView slots = (GridView) app.view(R.id.mode_tv_layout2_gridView);
		// A long press that the finger then lifts: the lift must not count as a tap.
		View slot = slots.getChildAt(2);
		// A long press built by hand: down, a wait of twice the long-press timeout, then up at the
		// same point. The keypad must open, and the up must not count as a click on slot 2.
		long down = SystemClock.uptimeMillis();
		slots.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, slot.getLeft() + 1, slot.getTop() + 1, 0));
		App.later(ViewConfiguration.getLongPressTimeout() * 2);
		slots.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, slot.getLeft() + 1, slot.getTop() + 1, 0));
		App.idle();
		AlertDialog keypad = ShadowAlertDialog.getLatestAlertDialog();
		press(keypad, R.id.mode_tv_layout2_gridview_dialog_btn1);
		press(keypad, R.id.mode_tv_layout2_gridview_dialog_btn2);
		press(keypad, R.id.mode_tv_layout2_gridview_dialog_btn3);
		// The fourth digit is refused with a toast, which leaves 123.
		press(keypad, R.id.mode_tv_layout2_gridview_dialog_btn4);
		assertEquals("Not exceed three figures", ShadowToast.getTextOfLatestToast());
		press(keypad, R.id.mode_tv_layout2_gridview_dialog_btn_ok);
		assertTrue(!keypad.isShowing());
		
		// After a restart the slot still holds 123, stored as an Integer under ItemText.
		app = app.restart().connect();
		app.view(R.id.mode_tv_btn_fav).performClick();
		App.idle();
		slots = (GridView) app.view(R.id.mode_tv_layout2_gridView);
		assertEquals(123, ((Map<?, ?>) slots.getAdapter().getItem(2)).get("ItemText"));
		// A click on the slot sends one frame per digit.
		slots.performItemClick(slots.getChildAt(2), 2, 2);
		assertEquals(Arrays.asList("FF0A01F0", "FF0A02F0", "FF0A03F0"), App.frames(3));
	}
	
	@Test
	public void favouriteNumbersOfOneTwoAndThreeDigitsSendOneFrameADigit()
	{
		app = App.start().connect();
		MainActivity.bluetoothService.sendFavViewNum("7");
		assertEquals(Arrays.asList("FF0A07F0"), App.frames(1));
		// A zero digit is sent as 0A, so 40 gives 04 then 0A.
		MainActivity.bluetoothService.sendFavViewNum("40");
		assertEquals(Arrays.asList("FF0A07F0", "FF0A04F0", "FF0A0AF0"), App.frames(3));
		// 905 gives 09, 0A and 05.
		MainActivity.bluetoothService.sendFavViewNum("905");
		assertEquals(Arrays.asList("FF0A07F0", "FF0A04F0", "FF0A0AF0", "FF0A09F0", "FF0A0AF0", "FF0A05F0"), App.frames(6));
	}
	
	@Test
	public void dvdKeysSendMachineCode0BAndRecSendsOncePerClick()
	{
		app = App.start().connect();
		app.page(2);
		App.tap(app.view(R.id.mode_dvd_btn_power));
		assertEquals(Collections.nCopies(2, "FF0B00F0"), App.frames(2));
		// REC sends two frames per click and does not repeat in the 1500 ms after.
		app.view(R.id.mode_dvd_btn_rec).performClick();
		App.later(1500);
		assertEquals(Arrays.asList("FF0B00F0", "FF0B00F0", "FF0B1EF0", "FF0B1EF0"), App.frames(4));
		// Down then cancel on power adds two frames, making six.
		App.touch(app.view(R.id.mode_dvd_btn_power), MotionEvent.ACTION_DOWN);
		App.touch(app.view(R.id.mode_dvd_btn_power), MotionEvent.ACTION_CANCEL);
		App.later(1500);
		assertEquals(6, App.frames(6).size());
	}
	
	@Test
	public void auxKeysSendOncePerPressAndTheClockShowsOnlyOnPage3()
	{
		app = App.start().connect();
		app.page(3);
		assertEquals(View.VISIBLE, app.view(R.id.main_textView_time).getVisibility());
		View mute = app.view(R.id.mode_aux_btn_mute);
		App.touch(mute, MotionEvent.ACTION_DOWN);
		// Held for 1.5 s, an AUX key still gives only its two frames, so AUX keys do not repeat.
		App.later(1500);
		App.touch(mute, MotionEvent.ACTION_UP);
		assertEquals(Collections.nCopies(2, "FF0C11F0"), App.frames(2));
		app.page(4);
		assertEquals(View.INVISIBLE, app.view(R.id.main_textView_time).getVisibility());
	}
	
	@Test
	public void theTimerHourAndMinuteWrapAround()
	{
		app = App.start();
		app.page(3);
		app.view(R.id.mode_aux_btn_set).performClick();
		// Up to 24 presses bring the hour to 23, wherever the clock started; one more press wraps
		// it to 0.
		for (int i = 0; i < 24 && !text(R.id.main_textView_time).startsWith("23:"); i++)
			app.view(R.id.mode_aux_layout4_hour_plus).performClick();
		app.view(R.id.mode_aux_layout4_hour_plus).performClick();
		assertTrue(text(R.id.main_textView_time).startsWith("0:"));
		// Minutes go down to 0, and one more press wraps them to 59.
		for (int i = 0; i < 60 && !text(R.id.main_textView_time).endsWith(":0"); i++)
			app.view(R.id.mode_aux_layout4_min_sub).performClick();
		app.view(R.id.mode_aux_layout4_min_sub).performClick();
		assertEquals("0:59", text(R.id.main_textView_time));
		// Hour down from 0 gives 23 and minute up from 59 gives 0. The clock shows no leading
		// zeros, so the text reads 23:0.
		app.view(R.id.mode_aux_layout4_hour_sub).performClick();
		app.view(R.id.mode_aux_layout4_min_plus).performClick();
		assertEquals("23:0", text(R.id.main_textView_time));
	}
	
	@Test
	public void theOpenTimerIsSavedAndStartsTimeServiceAndASecondPressStopsIt()
	{
		app = App.start();
		app.page(3);
		app.view(R.id.mode_aux_btn_set).performClick();
		app.view(R.id.mode_aux_layout4_hour_plus).performClick();
		// The time is read before the timer is switched on, so it can be matched against what gets
		// saved.
		String[] time = text(R.id.main_textView_time).split(":");
		app.view(R.id.mode_aux_layout4_arlam).performClick();
		assertEquals("on", text(R.id.main_textView_on_off));
		SharedPreferences timer = app.main.getSharedPreferences(TimeService.PREF, Context.MODE_PRIVATE);
		assertEquals(TimeService.PREF_Mode_Arlam, timer.getString(TimeService.PREF_Mode, null));
		assertEquals(Integer.parseInt(time[0]), timer.getInt(TimeService.PREF_h, -1));
		assertEquals(Integer.parseInt(time[1]), timer.getInt(TimeService.PREF_m, -1));
		Application application = RuntimeEnvironment.getApplication();
		// Switching on both saves the timer in the shared preferences and starts TimeService.
		assertEquals(TimeService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
		
		app.view(R.id.mode_aux_layout4_arlam).performClick();
		assertEquals("--", text(R.id.main_textView_on_off));
		assertEquals(TimeService.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());
	}
	
	private static String timeServiceToastAt(String mode, int minutesFromNow)
	{
		Calendar at = Calendar.getInstance();
		// If the minute is about to turn, wait 3 s so the saved minute and the service's check
		// fall in the same minute. At 10:30:58 the save could read 10:30 and the check 10:31.
		if (at.get(Calendar.SECOND) > 57)
			App.sleep(3000);
		at = Calendar.getInstance();
		at.add(Calendar.MINUTE, minutesFromNow);
		RuntimeEnvironment.getApplication().getSharedPreferences(TimeService.PREF, Context.MODE_PRIVATE).edit()
				.putString(TimeService.PREF_Mode, mode).putInt(TimeService.PREF_h, at.get(Calendar.HOUR_OF_DAY))
				.putInt(TimeService.PREF_m, at.get(Calendar.MINUTE)).commit();
		ShadowToast.reset();
		// The preferences are committed before the service starts, so it reads them; startCommand
		// passes flags 0 and start id 1.
		Robolectric.buildService(TimeService.class, new Intent()).create().startCommand(0, 1);
		// A second of looper time lets the service's first check post its toast.
		App.later(1000);
		return ShadowToast.getTextOfLatestToast();
	}
	
	@Test
	public void timeServiceToastsOnlyAtTheSavedMinute()
	{
		app = App.start();
		assertEquals("Auto Open...", timeServiceToastAt(TimeService.PREF_Mode_Arlam, 0));
		assertEquals("Auto Close...", timeServiceToastAt(TimeService.PREF_Mode_Sleep, 0));
		// Two minutes ahead, no open toast comes, so only the saved minute fires.
		assertNotEquals("Auto Open...", timeServiceToastAt(TimeService.PREF_Mode_Arlam, 2));
	}
}
