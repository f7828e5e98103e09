/*
 * Test helper that runs MainActivity under Robolectric and acts on it through touches, swipes,
 * clicks and activity results, with IrRemoteBox on the other end of the link. start builds a fresh
 * install and returns a handle. connect goes through the picker: picker() keeps the picker's
 * intent so that choose() can return the result to MainActivity against it. Everything runs on the
 * main looper, which idle drains and later moves forward in time, while waitFor also sleeps in
 * real time so the link's own threads can progress. frames gives what the box received, as hex
 * text for the assertions.
 */
package com.valnovan.bluetoothremote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.valnovan.bluetoothremote.bluetooth.BluetoothService;
import com.valnovan.bluetoothremote.bluetooth.LinkBluetoothDevice;
import com.valnovan.bluetoothremote.stubs.IrRemoteBox;
import com.valnovan.bluetoothremote.stubs.Launcher;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app as a user does, with the IR box stand-in on the far end of the link. */
class App
{
	final ActivityController<MainActivity> controller;
	final MainActivity main;
	/**
	 * Set by picker(); choose() needs it to deliver the result as the reply to that request.
	 */
	private Intent pickerIntent;
	
	private App(ActivityController<MainActivity> controller)
	{
		this.controller = controller;
		this.main = controller.get();
	}
	
	/** A fresh install with the box paired, started as Android starts it. */
	static App start()
	{
		Launcher.installApp();
		// Deleting the database gives every test empty learning tables.
		new File(Launcher.DATA_DIR, "BluetoothRemote.db").delete();
		IrRemoteBox.clear();
		Launcher.pairBox();
		return new App(Launcher.start());
	}
	
	/** Starts MainActivity again on the same install, as after the app was closed. */
	App restart()
	{
		// The old activity is destroyed first, so only one MainActivity is alive at a time.
		close();
		return new App(Launcher.start());
	}
	
	/** Opens the device picker that MainActivity started last. */
	LinkBluetoothDevice picker()
	{
		// getNextStartedActivity takes the intent off the queue, so each call sees the next start,
		// and null once there is none.
		pickerIntent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(LinkBluetoothDevice.class, pickerIntent).setup().get();
	}
	
	/** Taps a row of one of the picker's lists and hands the picker's result back to MainActivity. */
	void choose(LinkBluetoothDevice picker, int list, int row)
	{
		ListView devices = (ListView) picker.findViewById(list);
		// performItemClick hands the row's view to the listener, which reads the address from that
		// view's text, so the row must already be laid out; setup() did that.
		devices.performItemClick(devices.getChildAt(row), row, row);
		ShadowActivity shadowPicker = shadowOf(picker);
		shadowOf(main).receiveResult(pickerIntent, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
		idle();
	}
	
	/** Picks the paired box in the picker that MainActivity opened, and waits for the link. */
	App connect()
	{
		choose(picker(), R.id.paired_devices, 0);
		waitFor(() -> MainActivity.bluetoothService.getState() == BluetoothService.State_Connected);
		return this;
	}
	
	void close()
	{
		// The guard lets close run twice, as when a test closed the app itself before @After.
		if (!main.isDestroyed())
			controller.pause().stop().destroy();
	}
	
	View view(int id)
	{
		return main.findViewById(id);
	}
	
	/** Swipes to a page as a user does: page 5 lies to the left of page 1, through its copy. */
	void page(int page)
	{
		// The loop runs until the pager reports the page. From page 1, one left swipe reaches the
		// copy at 0 and lands on 5; other pages are reached by swiping right one at a time.
		while (main.viewPager.getCurrentItem() != page)
			swipe(page == 5 ? 1 : -1);
	}
	
	/** Swipes the pager one page: 1 to the left page, -1 to the right. */
	void swipe(int direction)
	{
		View pager = main.viewPager;
		float width = pager.getWidth(), y = pager.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		// With width 1000 and direction 1, the finger goes down at 100, moves in eight steps of
		// 100 to 900 and lifts at 900. With direction -1 it runs from 900 to 100.
		float from = direction > 0 ? width * 0.1f : width * 0.9f;
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int step = 1; step <= 8; step++)
		{
			// Moving the clock 10 ms between moves gives the gesture a speed the pager can read.
			later(10);
			pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					from + direction * step * width * 0.1f, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
				from + direction * width * 0.8f, y, 0));
		// The display's frames: each draw lets the pager's scroller take its next step.
		for (int frame = 0; frame < 60; frame++)
		{
			later(16);
			pager.computeScroll();
		}
		idle();
	}
	
	static void touch(View v, int action)
	{
		// Point (1, 1), in the view's own coordinates, lies inside any laid-out view.
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
		idle();
	}
	
	static void tap(View v)
	{
		touch(v, MotionEvent.ACTION_DOWN);
		touch(v, MotionEvent.ACTION_UP);
	}
	
	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	static void later(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
	
	/** Runs the main looper until the condition holds, for five seconds at most. */
	static void waitFor(BooleanSupplier condition)
	{
		// Wall-clock time is used, not the looper's, because the link's threads run in real time;
		// the 5 ms sleep lets them work between drains.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			sleep(5);
		}
		// A last drain runs whatever the change posted to the main thread.
		idle();
	}
	
	static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			throw new AssertionError(e);
		}
	}
	
	/** Hands the app bytes from the box as the link's reader thread does. */
	static void boxSays(int... bytes)
	{
		byte[] buffer = new byte[bytes.length];
		// Callers pass ints so they can write 0xFB; the cast keeps the low 8 bits, so 0xFB becomes
		// -5.
		for (int i = 0; i < bytes.length; i++)
			buffer[i] = (byte) bytes[i];
		// The service's handler is reached by reflection on its field name, so renaming that field
		// breaks this helper.
		Handler handler = ReflectionHelpers.getField(MainActivity.bluetoothService, "STATE_Handler");
		// arg1 carries the byte count and obj the buffer, the same form as a MESSAGE_READ from the
		// reader.
		handler.obtainMessage(BluetoothService.MESSAGE_READ, bytes.length, -1, buffer).sendToTarget();
		idle();
	}
	
	/** Presses OK on the dialog shown last. */
	static void confirm()
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
	
	/** The frames that reached the box, as hex strings, oldest first. */
	static List<String> frames()
	{
		List<String> out = new ArrayList<String>();
		for (byte[] frame : IrRemoteBox.received)
		{
			StringBuilder hex = new StringBuilder();
			for (byte b : frame)
				hex.append(String.format("%02X", b & 0xFF));
			out.add(hex.toString());
		}
		return out;
	}
	
	/** Waits until the box holds this many frames, then gives them. */
	static List<String> frames(int count)
	{
		waitFor(() -> IrRemoteBox.received.size() >= count);
		// The short pause lets a stray extra frame arrive, so assertions on the whole list also
		// catch frames beyond count.
		sleep(50);
		return frames();
	}
}
