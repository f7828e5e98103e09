/*
 * Pairs the box through the shadow adapter, makes the data directory and starts MainActivity
 * through its whole setup. It then draws the decor view into a PNG under target and prints the
 * page number and title that are shown.
 */
package com.valnovan.bluetoothremote.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.valnovan.bluetoothremote.MainActivity;
import com.valnovan.bluetoothremote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;

/**
 * Android's part, played by Robolectric: what the phone does for the app. It makes the app's data
 * directory as an install does, pairs the IR box as the phone's Bluetooth settings do, and starts
 * MainActivity as the launcher does. Run it with: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher
{
	public static final String DATA_DIR = "/data/data/com.valnovan.bluetoothremote";
	public static final String SCREEN = "target/bluetoothremote.png";
	
	/** Android makes the app's data directory at install; the app opens its databases there. */
	public static void installApp()
	{
		new File(DATA_DIR).mkdirs();
	}
	
	/** Pairs the IR box, so that the phone's list of paired devices holds it. */
	public static BluetoothDevice pairBox()
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice box = adapter.getRemoteDevice(IrRemoteBox.ADDRESS);
		shadowOf(box).setName(IrRemoteBox.NAME);
		shadowOf(box).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Collections.singleton(box)));
		return box;
	}
	
	/** Starts MainActivity as Android does: create, start, resume, visible, then window focus. */
	public static ActivityController<MainActivity> start()
	{
		installApp();
		return Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
	}
	
	@Test
	public void launch() throws IOException
	{
		pairBox();
		MainActivity activity = start().get();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(SCREEN))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		TextView title = (TextView) activity.findViewById(R.id.main_textView_page_name);
		TextView page = (TextView) activity.findViewById(R.id.main_textView_page);
		System.out.println("BluetoothRemote started on page " + page.getText() + ", " + title.getText()
				+ "; the screen is in " + SCREEN);
	}
}
