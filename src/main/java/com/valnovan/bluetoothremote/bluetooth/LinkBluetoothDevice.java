/*
 * Lets the user pick a Bluetooth device and hands its MAC address back to the activity that
 * started this one, through setResult and finish. onCreate fills one list with the adapter's
 * bonded devices and registers a receiver. The scan button starts discovery, and the receiver adds
 * each unbonded device it finds and marks the end of the scan. Both lists share one click
 * listener, which cuts the address off the end of the tapped row's text. The receiver is
 * unregistered and discovery cancelled in onDestroy.
 */
package com.valnovan.bluetoothremote.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valnovan.bluetoothremote.R;

import java.util.Set;

/**
 * Device picker: lists the paired devices, scans for others, and returns the tapped device's MAC
 * address to MainActivity under EXTRA_DEVICE_ADDRESS.
 */
public class LinkBluetoothDevice extends Activity
{
	/**
	 * Key of the result intent's extra; the caller reads the address under this same key.
	 */
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";
	
	private BluetoothAdapter btAdapter = null;
	private ArrayAdapter<String> pairedDevicesAdapter = null;
	private ArrayAdapter<String> newDevicesAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.link_bluetooth);
		
		Button scanButton = (Button) findViewById(R.id.button_scan);
		scanButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doDiscovery();
				// The button hides itself once pressed, so it can start a scan only once per
				// screen.
				v.setVisibility(View.GONE);
			}
		});
		
		// Each row holds the name, a line break and the 17-character address.
		pairedDevicesAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		newDevicesAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
		pairedListView.setAdapter(pairedDevicesAdapter);
		pairedListView.setOnItemClickListener(deviceClick);
		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(newDevicesAdapter);
		newDevicesListView.setOnItemClickListener(deviceClick);
		
		// Registered before any scan can start, so no found device is missed; onDestroy
		// unregisters it.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(receiver, filter);
		
		btAdapter = BluetoothAdapter.getDefaultAdapter();
		// The bonded set is read once here, so a device paired later appears only when the screen
		// is opened again.
		Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
		if (pairedDevices.size() > 0)
		{
			findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
			for (BluetoothDevice device : pairedDevices)
				pairedDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
		}
		else
			pairedDevicesAdapter.add(getString(R.string.no_paired_devices));
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Discovery belongs to the adapter, not to this screen, so it is stopped here or it would
		// run on after the screen closes.
		btAdapter.cancelDiscovery();
		unregisterReceiver(receiver);
	}
	
	private void doDiscovery()
	{
		setTitle(R.string.dodiscovery_title);
		findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
		// A scan already running is cancelled first, so each call starts a new scan.
		if (btAdapter.isDiscovering())
			btAdapter.cancelDiscovery();
		btAdapter.startDiscovery();
	}
	
	private OnItemClickListener deviceClick = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The scan is stopped before the row is checked, so it also stops when the tapped row
			// holds no address.
			btAdapter.cancelDiscovery();
			String info = ((TextView) view).getText().toString();
			// The address is the last 17 characters: "IR Remote Box\n00:11:22:33:44:55" gives
			// "00:11:22:33:44:55". Math.max keeps substring from failing on rows shorter than 17.
			String address = info.substring(Math.max(0, info.length() - 17));
			// The "none" rows hold no address.
			if (!BluetoothAdapter.checkBluetoothAddress(address))
				return;
			Intent intent = new Intent();
			intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};
	
	private final BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action))
			{
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Paired devices are listed already.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED)
					newDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
			}
			else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
			{
				setTitle(R.string.finished_discovery_title);
				// Only an empty list gets the placeholder, so it never sits among found devices.
				if (newDevicesAdapter.getCount() == 0)
					newDevicesAdapter.add(getString(R.string.none_found));
			}
		}
	};
}
