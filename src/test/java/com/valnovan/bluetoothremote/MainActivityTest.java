package com.valnovan.bluetoothremote;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.PagerAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
		assertEquals(Arrays.asList("Learning 2", "TV", "DVD", "AUX", "Learning 1", "Learning 2", "TV"), titles);
		assertEquals("TV", bar(R.id.main_textView_page_name));
		assertEquals("1", bar(R.id.main_textView_page));
		
		
		app.swipe(1);
		assertEquals(5, app.main.viewPager.getCurrentItem());
		assertEquals("Learning 2", bar(R.id.main_textView_page_name));
		assertEquals("5", bar(R.id.main_textView_page));
		app.swipe(-1);
		assertEquals(1, app.main.viewPager.getCurrentItem());
		assertEquals("TV", bar(R.id.main_textView_page_name));
		assertEquals("1", bar(R.id.main_textView_page));
	}
}
