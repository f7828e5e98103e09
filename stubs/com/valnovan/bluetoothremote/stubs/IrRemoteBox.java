/*
 * Shadows BluetoothDevice so that a socket made to ADDRESS gets a daemon Link thread, while any
 * other address gets a socket whose connect fails. Once the socket is connected, the thread polls
 * the app's bytes, cuts a frame at each END byte and hands it to answer, which logs it, updates
 * the code, search and learning state and returns the reply that the thread writes back. All this
 * state is static, so every link shares it until clear is called.
 */
package com.valnovan.bluetoothremote.stubs;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IR remote box, the device on the far end of the app's RFCOMM link. Robolectric's
 * Bluetooth shadows are the phone's side; this shadow of BluetoothDevice puts the box on the other
 * end of each socket made to the box's address, and lets a connect to any other address fail. The
 * box reads the app's frames and answers in the forms that BluetoothService.getReceiveMsg reads.
 */
@Implements(BluetoothDevice.class)
public class IrRemoteBox extends ShadowBluetoothDevice
{
	public static final String ADDRESS = "00:11:22:33:44:55";
	public static final String NAME = "IR Remote Box";
	
	private static final int START = 0xFF, END = 0xF0, ACK = 0xFA, SETTING = 0xF5, SEARCH = 0xF6,
			LEARNING = 0xF7, FORGET = 0xF8, LEARNING1 = 0x0E, LEARNING2 = 0x0F;
	
	/** Every frame the app sent, oldest first. */
	public static final List<byte[]> received = new CopyOnWriteArrayList<byte[]>();
	/** Every key the box sent on by infrared, as {machine, key}. */
	public static final List<byte[]> infrared = new CopyOnWriteArrayList<byte[]>();
	/** The code kept for each machine. */
	public static final Map<Integer, Integer> codes = new ConcurrentHashMap<Integer, Integer>();
	private static final Map<Integer, Long> searchStarted = new ConcurrentHashMap<Integer, Long>();
	private static final Set<Integer> learning = ConcurrentHashMap.newKeySet();
	private static final Map<Integer, Set<Integer>> learnedKeys = new ConcurrentHashMap<Integer, Set<Integer>>();
	
	@RealObject
	private BluetoothDevice device;
	
	/**
	 * The uuid is ignored here, unlike Android, which uses it to look up the service's channel on
	 * the remote device, so any uuid reaches the box.
	 */
	@Implementation
	protected BluetoothSocket createRfcommSocketToServiceRecord(java.util.UUID uuid) throws IOException
	{
		BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
		ShadowBluetoothSocket link = Shadow.extract(socket);
		if (ADDRESS.equals(device.getAddress()))
			new Link(socket, link).start();
		else
		{
			// Nothing answers there: the socket's connect throws this.
			link.setConnectException(new IOException("No device at " + device.getAddress()));
			socket.close();
		}
		return socket;
	}
	
	/** Empties the box's memory, as a box fresh from the factory. */
	public static void clear()
	{
		received.clear();
		infrared.clear();
		codes.clear();
		searchStarted.clear();
		learning.clear();
		learnedKeys.clear();
	}
	
	/** The box's answer to one frame from the app, or null when it sends none. */
	static byte[] answer(byte[] frame)
	{
		received.add(frame);
		int first = frame[0] & 0xFF, second = frame[1] & 0xFF, third = frame[2] & 0xFF;
		if (first == START && second == SETTING)
		{
			codes.put(third, (frame[3] & 0xFF) * 100 + (frame[4] & 0xFF));
			return bytes(ACK, SETTING, third);
		}
		if (first == START && second == SEARCH)
		{
			searchStarted.put(third, SystemClock.uptimeMillis());
			return null;
		}
		if (first == SEARCH && second == START)
		{
			// One code a second of the device clock, from the kept one.
			Long started = searchStarted.remove(third);
			long steps = started == null ? 0 : (SystemClock.uptimeMillis() - started) / 1000;
			int code = (int) ((codes.getOrDefault(third, 0) + steps) % 10000);
			codes.put(third, code);
			// The five-byte form: it keeps its length when the code ends in 00.
			return bytes(ACK, third, code / 100, code % 100, END);
		}
		if (first == START && second == LEARNING)
		{
			learning.add(third);
			return null;
		}
		if (first == LEARNING && second == START)
		{
			learning.remove(third);
			return bytes(LEARNING, ACK, third);
		}
		if (first == FORGET)
		{
			learned(second).remove(third);
			return null;
		}
		if (first == START)
		{
			// A key frame: the machine, then the key.
			Set<Integer> keys = learned(second);
			if (learning.contains(second))
			{
				keys.add(third);
				return bytes(ACK, LEARNING, second);
			}
			if (second == LEARNING1 || second == LEARNING2)
			{
				if (keys.contains(third))
					infrared.add(bytes(second, third));
				return null;
			}
			infrared.add(bytes(second, third));
			// The frame with ACK for START: joined answers keep their length.
			return bytes(ACK, second, third, END);
		}
		return null;
	}
	
	private static Set<Integer> learned(int machine)
	{
		return learnedKeys.computeIfAbsent(machine, k -> ConcurrentHashMap.<Integer>newKeySet());
	}
	
	private static byte[] bytes(int... values)
	{
		byte[] out = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			out[i] = (byte) values[i];
		return out;
	}
	
	/** The box's end of one link: it lives while the link is up. */
	private static final class Link extends Thread
	{
		private final BluetoothSocket socket;
		private final ShadowBluetoothSocket link;
		
		Link(BluetoothSocket socket, ShadowBluetoothSocket link)
		{
			this.socket = socket;
			this.link = link;
			setDaemon(true);
		}
		
		@Override
		public void run()
		{
			InputStream fromApp = link.getOutputStreamSink();
			OutputStream toApp = link.getInputStreamFeeder();
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			try
			{
				while (!socket.isConnected())
					Thread.sleep(5);
				while (socket.isConnected())
				{
					// Polled: the app writes without a flush, and a blocked pipe read waits a second.
					if (fromApp.available() == 0)
					{
						Thread.sleep(5);
						continue;
					}
					int b = fromApp.read();
					frame.write(b);
					if (b != END)
						continue;
					byte[] answer = answer(frame.toByteArray());
					frame.reset();
					if (answer != null)
					{
						toApp.write(answer);
						toApp.flush();
					}
				}
			}
			catch (IOException | InterruptedException e)
			{
				// The link is down.
			}
		}
	}
}
