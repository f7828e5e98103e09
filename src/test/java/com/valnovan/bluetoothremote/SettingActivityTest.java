/*
 * Robolectric tests of SettingActivity, the code screen opened from the bar's setting button. They
 * cover how the keypad fills the field, the code frame sent to the box, the code kept in shared
 * preferences, and the auto search. The last tests check how the box's answers become four-digit
 * codes and toasts.
 */
package com.valnovan.bluetoothremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.valnovan.bluetoothremote.stubs.IrRemoteBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest
{
	private App app;
	private Intent request;
	private SettingActivity setting;
	
	@After
	public void close()
	{
		app.close();
	}
	
	/** Presses the bar's setting button on the current page and opens the screen it starts. */
	private void openSetting()
	{
		app.view(R.id.main_button_setting).performClick();
		// SettingActivity is built from the very intent MainActivity started, and request is kept
		// so the result can be handed back against it.
		request = shadowOf(app.main).getNextStartedActivity();
		setting = Robolectric.buildActivity(SettingActivity.class, request).setup().get();
	}
	
	private void press(int... keys)
	{
		for (int key : keys)
			setting.findViewById(key).performClick();
	}
	
	private String field()
	{
		return ((TextView) setting.findViewById(R.id.setting_editText)).getText().toString();
	}
	
	private String kept(String key)
	{
		return app.main.getSharedPreferences(SettingActivity.PREF, Context.MODE_PRIVATE).getString(key, null);
	}
	
	@Test
	public void aCodeSetOnTheTvPageReachesTheBoxAndIsKept()
	{
		app = App.start().connect();
		openSetting();
		// With no kept code, the field shows Code.
		assertEquals("Code", field());
		// The fifth digit is dropped, since the field holds four digits at most.
		press(R.id.setting_btn1, R.id.setting_btn2, R.id.setting_btn3, R.id.setting_btn4, R.id.setting_btn5);
		assertEquals("1234", field());
		press(R.id.setting_btn_clear);
		assertEquals("", field());
		press(R.id.setting_btn0, R.id.setting_btn7, R.id.setting_btn1, R.id.setting_btn2, R.id.setting_btn_ok);
		// 0712 goes out as two bytes, 07 and 0C, one per pair of digits. They follow FF F5 and the
		// TV byte 0A.
		assertEquals(Arrays.asList("FFF50A070CF0"), App.frames(1));
		assertEquals("0712", kept(SettingActivity.PREF_tv));
		App.waitFor(() -> ShadowToast.showedToast("Setting Sucess"));
		
		setting.findViewById(R.id.setting_button_back).performClick();
		ShadowActivity screen = shadowOf(setting);
		assertTrue(setting.isFinishing());
		// Back finishes with result code 1234 and the code under setting_code. MainActivity is
		// then given that result, and reopening the screen shows the kept code.
		assertEquals(1234, screen.getResultCode());
		assertEquals("0712", screen.getResultIntent().getStringExtra("setting_code"));
		shadowOf(app.main).receiveResult(request, screen.getResultCode(), screen.getResultIntent());
		openSetting();
		assertEquals("0712", field());
	}
	
	@Test
	public void withoutALinkOrWithoutANumberOkSendsNothing()
	{
		app = App.start();
		app.page(2);
		openSetting();
		// Without a link, OK only shows a toast and keeps nothing.
		press(R.id.setting_btn4, R.id.setting_btn_ok);
		assertEquals(app.main.getString(R.string.setting_no_connect), ShadowToast.getTextOfLatestToast());
		assertEquals(null, kept(SettingActivity.PREF_dvd));
		
		app.connect();
		openSetting();
		press(R.id.setting_btn_ok);
		assertEquals("Not Setting Code", ShadowToast.getTextOfLatestToast());
		// The pause leaves time for any frame to arrive, so the empty list means none was sent.
		App.sleep(100);
		assertEquals(Collections.emptyList(), App.frames());
		assertEquals(null, kept(SettingActivity.PREF_dvd));
	}
	
	@Test
	public void anAutoSearchFillsTheFieldWithTheBoxsCode()
	{
		app = App.start().connect();
		// Primes the box to answer a TV search with 1298.
		IrRemoteBox.codes.put(0x0A, 1298);
		openSetting();
		// A long press on test starts the search, which is sent with FFFF in place of a code.
		setting.findViewById(R.id.setting_button_test).performLongClick();
		assertEquals("Searching", ((TextView) setting.findViewById(R.id.setting_textView)).getText().toString());
		assertEquals(Arrays.asList("FFF60AFFFFF0"), App.frames(1));
		App.later(2000);
		press(R.id.setting_btn_ok);
		// After the search runs, OK sends its own frame, and the box's answer fills the field,
		// which is also kept.
		assertEquals(Arrays.asList("FFF60AFFFFF0", "F6FF0AF0"), App.frames(2));
		App.waitFor(() -> "1300".equals(field()));
		assertEquals("1300", kept(SettingActivity.PREF_tv));
		assertEquals("PRESS TV CODE", ((TextView) setting.findViewById(R.id.setting_textView)).getText().toString());
	}
	
	@Test
	public void answersBecomeFourDigitCodesAndToasts()
	{
		app = App.start();
		openSetting();
		// Each byte after FA F6 is two decimal digits: 0C is 12 and 22 is 34.
		App.boxSays(0xFA, 0xF6, 0x0C, 0x22);
		assertEquals("1234", field());
		App.boxSays(0xFA, 0xF6, 0x0C, 0x00);
		assertEquals("1200", field());
		// The other answer form carries 05 07 between 0A and F0.
		App.boxSays(0xFA, 0x0A, 0x05, 0x07, 0xF0);
		assertEquals("0507", field());
		// An answer starting FB gives the failure toast.
		App.boxSays(0xFB, 0xF5, 0x0A);
		assertEquals("Setting failed", ShadowToast.getTextOfLatestToast());
		// An answer split over two reads is joined before it is handled.
		App.boxSays(0xFA);
		App.boxSays(0xF5, 0x0B);
		assertEquals("Setting Sucess", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void theAcCodeFrameCarriesTheAcMachineAndTheCode()
	{
		app = App.start().connect();
		assertTrue(MainActivity.bluetoothService.sendCodeSetting(3, "1234"));
		// Machine 3 gives 0D and a first byte of FE in place of FF, and 1234 becomes 0C 22.
		assertEquals(Arrays.asList("FEF50D0C22F0"), App.frames(1));
	}
}
