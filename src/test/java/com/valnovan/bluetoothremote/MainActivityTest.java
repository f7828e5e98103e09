/*
 * Robolectric tests of MainActivity's frame: the wrapping pager and its title bar, the bar's back
 * button, and the exit prompt on the back key. The last test checks that every key on the five
 * pages maps to a code in BluetoothCode.
 */
package com.valnovan.bluetoothremote;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valnovan.bluetoothremote.bluetooth.BluetoothCode;
import com.valnovan.bluetoothremote.bluetooth.BluetoothService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private App app;
	
	@After
	public void close()
	{
		app.close();
	}
	
	private String bar(int id)
	{
		return ((TextView) app.view(id)).getText().toString();
	}
	
	@Test
	public void startsOnTheTvPageOfFiveModesWithWrapAroundCopies()
	{
		app = App.start();
		PagerAdapter pages = app.main.viewPager.getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < pages.getCount(); i++)
			titles.add(pages.getPageTitle(i).toString());
		// Index 0 copies page 5 and index 6 copies page 1. The real pages are 1 to 5, and a swipe
		// past either end lands on a copy.
		assertEquals(Arrays.asList("Learning 2", "TV", "DVD", "AUX", "Learning 1", "Learning 2", "TV"), titles);
		assertEquals("TV", bar(R.id.main_textView_page_name));
		assertEquals("1", bar(R.id.main_textView_page));
		
		app.swipe(1);
		// Swiping left from TV lands on the copy at 0, and the pager moves on to 5, so the bar
		// reads the real page.
		assertEquals(5, app.main.viewPager.getCurrentItem());
		assertEquals("Learning 2", bar(R.id.main_textView_page_name));
		assertEquals("5", bar(R.id.main_textView_page));
		app.swipe(-1);
		assertEquals(1, app.main.viewPager.getCurrentItem());
		assertEquals("TV", bar(R.id.main_textView_page_name));
		assertEquals("1", bar(R.id.main_textView_page));
	}
	
	@Test
	public void theBarsBackButtonClosesEveryPanelAndLeavesLearningOnBothLearningPages()
	{
		app = App.start().connect();
		app.view(R.id.mode_tv_btn_num).performClick();
		assertEquals(View.VISIBLE, app.view(R.id.mode_tv_layout4).getVisibility());
		app.view(R.id.main_button_back).performClick();
		assertEquals(View.GONE, app.view(R.id.mode_tv_layout4).getVisibility());
		assertEquals(View.VISIBLE, app.view(R.id.mode_tv_layout1_1).getVisibility());
		// The back button leaves learning on pages 4 and 5, one frame each, even though only the
		// TV page was shown.
		assertEquals(Arrays.asList("F7FF0EF0", "F7FF0FF0"), App.frames(2));
	}
	
	@Test
	public void theBackKeyAsksBeforeExitingAndExitStopsTheLink()
	{
		app = App.start().connect();
		// Both halves of the key are sent because the prompt comes from the full press; until OK
		// is pressed the activity does not finish.
		app.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		App.idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.main.getString(R.string.on_destroy_msg), shadowOf(ask).getMessage());
		assertFalse(app.main.isFinishing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		assertTrue(app.main.isFinishing());
		// Closing the app stops the service, which drops to State_None.
		app.close();
		assertEquals(BluetoothService.State_None, MainActivity.bluetoothService.getState());
	}
	
	@Test
	public void everyKeyOnThePagesHasACode()
	{
		app = App.start();
		BluetoothCode codes = new BluetoothCode();
		Set<View> keys = new HashSet<View>();
		for (int page = 1; page <= 5; page++)
		{
			app.page(page);
			// Only the pager's current children are searched, so each page must be shown in turn
			// to be included.
			for (int i = 0; i < app.main.viewPager.getChildCount(); i++)
				keys.addAll(app.main.viewPager.getChildAt(i).getTouchables());
		}
		// The size check keeps the loop below from passing on an empty set.
		assertTrue(keys.size() > 50);
		// Keys whose tag is not a String are skipped; every String tag must give a non-null code.
		for (View key : keys)
			if (key.getTag() instanceof String)
				assertNotNull(key.getTag().toString(), codes.getCode(key.getTag().toString()));
	}
}
