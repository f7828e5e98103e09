/*
 * Robolectric tests of the Bluetooth link: choosing a paired or scanned device in the picker, the
 * frames and toasts that follow, and the options menu that reopens the picker. The box is paired
 * as IR Remote Box at 00:11:22:33:44:55. A device found only by scan cannot be connected.
 */
package com.valnovan.bluetoothremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;

import com.valnovan.bluetoothremote.bluetooth.BluetoothService;
import com.valnovan.bluetoothremote.bluetooth.LinkBluetoothDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LinkTest
{
	private App app;
	
	@After
	public void close()
	{
		app.close();
	}
	
	private static Object row(LinkBluetoothDevice picker, int list, int row)
	{
		// The adapter's item is the row's text, with the name and the address on two lines.
		return ((ListView) picker.findViewById(list)).getAdapter().getItem(row);
	}
	
	@Test
	public void thePickedBoxIsConnectedAndReceivesKeys()
	{
		app = App.start();
		LinkBluetoothDevice picker = app.picker();
		assertEquals("IR Remote Box\n00:11:22:33:44:55", row(picker, R.id.paired_devices, 0));
		app.choose(picker, R.id.paired_devices, 0);
		App.waitFor(() -> ShadowToast.showedToast("Connected to IR Remote Box"));
		
		for (int press = 0; press < 3; press++)
			App.tap(app.view(R.id.mode_tv_btn_power));
		// Each tap sends its frame twice, so three taps give six.
		assertEquals(Collections.nCopies(6, "FF0A00F0"), App.frames(6));
		App.idle();
	}
	
	@Test
	public void twoAnswersReadBeforeTheHandlerRunsAreBothHandled()
	{
		app = App.start().connect();
		ShadowToast.reset();
		// No idle runs between the two sends, so both answers wait on the main thread together;
		// the 200 ms sleeps give the box time to reply.
		MainActivity.bluetoothService.sendCodeSetting(0, "1234");
		App.sleep(200);
		MainActivity.bluetoothService.sendLeaveLearning(4);
		App.sleep(200);
		// A single drain must then produce both toasts.
		App.idle();
		assertTrue(ShadowToast.showedToast("Setting Sucess"));
		assertTrue(ShadowToast.showedToast("Leave Learning...."));
	}
	
	@Test
	public void aScanListsFoundDevicesAndAFailedConnectToastsAndListens()
	{
		app = App.start();
		LinkBluetoothDevice picker = app.picker();
		picker.findViewById(R.id.button_scan).performClick();
		// The adapter itself reports discovery, which proves the scan button reached
		// startDiscovery.
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB");
		shadowOf(other).setName("Other box");
		// The broadcasts are sent to the picker by hand and reach its receiver at the next idle.
		picker.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
		picker.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		App.idle();
		assertEquals("Other box\n66:77:88:99:AA:BB", row(picker, R.id.new_devices, 0));
		assertEquals(picker.getString(R.string.finished_discovery_title), picker.getTitle());
		
		// Nothing answers at the found address, so the connect fails and the service goes back to
		// listening.
		app.choose(picker, R.id.new_devices, 0);
		App.waitFor(() -> ShadowToast.showedToast("Unable to connect device"));
		App.waitFor(() -> MainActivity.bluetoothService.getState() == BluetoothService.State_Listen);
	}
	
	@Test
	public void theMenuOpensThePickerAgainAndShowsInfo()
	{
		app = App.start();
		// MainActivity starts the picker on launch, with no menu action.
		assertEquals(LinkBluetoothDevice.class.getName(),
				shadowOf(app.main).getNextStartedActivity().getComponent().getClassName());
		Menu menu = new RoboMenu(app.main);
		assertTrue(app.main.onCreateOptionsMenu(menu));
		assertTrue(app.main.onOptionsItemSelected(menu.findItem(R.id.action_bluetooth_search)));
		Intent picker = shadowOf(app.main).getNextStartedActivity();
		assertEquals(LinkBluetoothDevice.class.getName(), picker.getComponent().getClassName());
		// A cancelled pick leaves the link untouched in State_None.
		shadowOf(app.main).receiveResult(picker, Activity.RESULT_CANCELED, null);
		App.idle();
		assertEquals(BluetoothService.State_None, MainActivity.bluetoothService.getState());
		// The info item only shows a toast; the activity keeps running.
		assertTrue(app.main.onOptionsItemSelected(menu.findItem(R.id.action_info)));
		assertEquals("Info", ShadowToast.getTextOfLatestToast());
		assertFalse(app.main.isFinishing());
	}
}
