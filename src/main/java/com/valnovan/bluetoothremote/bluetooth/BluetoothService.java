/*
 * Runs a Bluetooth RFCOMM link to a remote-control receiver and turns UI requests into short byte
 * frames sent over it. Three worker threads carry the link: AcceptThread listens, ConnectThread
 * dials a chosen device, and ConnectedThread reads and writes the open socket. start, connect,
 * connected and stop cancel and replace these threads under the object lock, and setState reports
 * each change to STATE_Handler. Every send method builds a frame from BluetoothCode lookups, and
 * bytes reach the socket only while the state is State_Connected. Bytes read are posted to
 * STATE_Handler, which reassembles them into a hex string and hands it to getReceiveMsg, which
 * updates the settings and learning screens held in the public activity fields.
 */
package com.valnovan.bluetoothremote.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valnovan.bluetoothremote.LearningMode_1;
import com.valnovan.bluetoothremote.LearningMode_2;
import com.valnovan.bluetoothremote.MainActivity;
import com.valnovan.bluetoothremote.SettingActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

public class BluetoothService 
{
	// Member	
	private String DebugTag = "BluetoothService";
	/**
	 * Gates most debug logging, though several send methods and getReceiveMsg log without checking
	 * it.
	 */
	private boolean D = true;	
	/**
	 * The three worker thread references are created, cancelled and cleared inside synchronized
	 * methods or blocks on this object, so each check-then-cancel sequence sees a consistent set.
	 */
	private AcceptThread SecureAcceptThread;
	private ConnectThread ConnectThread;
	private ConnectedThread ConnectedThread;
	/**
	 * Used only to show toasts.
	 */
	private Context context;
	/**
	 * Set to STATE_Handler in the constructor; every worker thread posts to it, so its messages
	 * run on the thread that built this service rather than on the socket threads.
	 */
	private Handler mhandler = null;                   //Handler Object
	private Handler searchHandler = null;                   //Handler Object
	private BluetoothAdapter btAdapter = null;         //This Device
	private BluetoothSocket mBluetoothSocket = null;    //The Device's Socket
	private BluetoothDevice device = null;             //The Connecting Device          
	private String msgStr = null;                      //The Transform Message 
	private String deviceAddress = "xx:xx:xx:xx:xx:xx";
	private String connectedDeviceName = null;
	/**
	 * Maps key and machine names to the single bytes placed in each frame.
	 */
	private BluetoothCode bluetoothCode = null;
	/**
	 * Assigned by callers. getReceiveMsg and sendLeaveLearning dereference these four fields, so
	 * they must be set before the matching replies or calls arrive.
	 */
	public SettingActivity settingActivity = null;
	public MainActivity mainActivity = null;
	public LearningMode_1 learningMode_1 = null;
	public LearningMode_2 learningMode_2 = null;
	/**
	 * Written only by the constructor and setState. AcceptThread reads it in its loop condition
	 * without taking the lock.
	 */
	private int mState;
	/**
	 * Records the outcome of the last learning reply: true after a success reply, false after a
	 * failure reply.
	 */
	private boolean learningState = true;
	/**
	 * Cleared by sendCodeSetting when its code string is not a number, and set back to true before
	 * that method returns on every path.
	 */
	private boolean codeSettingState = true;
	/**
	 * Cleared by sendAutoSearch; sendStopAutoSearch returns whatever it holds at that moment.
	 */
	private String Number = null;
	
	//UUID set
	private static final UUID MY_UUID_SECURE =
	UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
	/**
	 * Service record name that AcceptThread registers when it opens its server socket.
	 */
	private static final String NAME_SECURE = "BluetoothChatSecure";
	private static final String NAME_INSECURE = "BluetoothChatInsecure";
	
	//message type sent from the BluetoothRemoteService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	public static final int MESSAGE_AUTOSEARCH = 6;
	
	// Key names received from the BluetoothRemoteService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";
	
	// Constants that indicate the current connection state 
	public static final int State_None = 0;       // we're doing nothing
    public static final int State_Listen = 1;     // now listening for incoming connections
    public static final int State_Connecting = 2; // now initiating an outgoing connection
    public static final int State_Connected = 3;  // now connected to a remote device
    
    /**
     * Reassembly state kept between MESSAGE_READ messages. receivedHex holds the hex received so
     * far, and holdingFirstByte is true while a lone first byte is waiting for its continuation.
     */
    boolean holdingFirstByte = false; 
    String receivedHex = "";
    
    
	/**
	 * No thread runs after construction; the state stays State_None until start() or connect() is
	 * called. getDefaultAdapter returns null on hardware without Bluetooth.
	 */
	public BluetoothService(Context context)
	{		
		this.context = context;
		btAdapter =  BluetoothAdapter.getDefaultAdapter();
		mhandler = STATE_Handler;
		mState = State_None;
		bluetoothCode = new BluetoothCode();
	}
	
	
	// 發送"機台"和"按鍵"的code
	public void sendCode(int device , String key)
	{
		// Builds a four-byte frame: 0xFF, machine byte, key byte, 0xF0. The device 3 variant
		// starts with 0xFE instead. For device 0 and key k the frame is FF,
		// getCode("MachineCode_TV"), getCode(k), F0.
		byte[] msg = new byte[4];		
		msg[0] = (byte)0xFF;
		msg[3] = (byte)0xF0;
		byte[] msg_AC = new byte[4];		
		msg_AC[0] = (byte)0xFE;
		msg_AC[3] = (byte)0xF0;
		// The device index picks the machine byte: 0 TV, 1 DVD, 2 AUX, 3 AC, 4 and 5 the two
		// learning sets. Indices outside 0 to 5 leave byte 1 at 0.
		switch(device)
		{
			case 0:
				msg[1] = bluetoothCode.getCode("MachineCode_TV");
				break;
			case 1:
				msg[1] = bluetoothCode.getCode("MachineCode_DVD");
				break;
			case 2:
				msg[1] = bluetoothCode.getCode("MachineCode_AUX");
				break;
			case 3:
				msg_AC[1] = bluetoothCode.getCode("MachineCode_AC");
			case 4:
				msg[1] = bluetoothCode.getCode("MachineCode_LEARNING1");
				break;
			case 5:
				msg[1] = bluetoothCode.getCode("MachineCode_LEARNING2");
				break;
			default:
				;
		}
		// Device 3 puts the key byte in msg_AC, and every other index puts it in msg; the send
		// step below makes the same choice.
		if (device == 3)
		{
			msg_AC[2] = bluetoothCode.getCode(key);
			Log.d(DebugTag, "code: "+byteArrayToHexString(msg_AC));
		}
		else
		{
			msg[2] = bluetoothCode.getCode(key);
			if (D)
				Log.d(DebugTag, "code: "+byteArrayToHexString(msg));	
		}
		
		// Non-AC frames are written twice, 20 ms apart, on the calling thread, so the caller
		// blocks for that delay. If the sleep is interrupted, the second copy is not sent.
		if (getState() == State_Connected)
		{
			if (device == 3)
				sendMessage(msg_AC);
			else
			{
				sendMessage(msg);
				try
				{
					Thread.sleep(20);
					sendMessage(msg);
				} 
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}				
		}		
		else
			Toast.makeText(context, "No Connect Device", Toast.LENGTH_SHORT).show();	
		
	}
	
	/**
	 * Writes the same four-byte frame as sendCode for learning devices 4 and 5, once only. It
	 * returns false, after a toast, when not connected, and true once the frame is handed to
	 * sendMessage; a write error is only logged inside ConnectedThread.
	 */
	public boolean sendLearningCode(int device , String key)
	{
		boolean setLearning = true;
		byte[] msg = new byte[4];		
		msg[0] = (byte)0xFF;
		msg[3] = (byte)0xF0;
		switch(device)
		{	
			case 4:
				msg[1] = bluetoothCode.getCode("MachineCode_LEARNING1");
				break;
			case 5:
				msg[1] = bluetoothCode.getCode("MachineCode_LEARNING2");
				break;
			default:
				;
		}
		msg[2] = bluetoothCode.getCode(key);
		// debug
		Log.d(DebugTag, "sendLearningCode() code: "+byteArrayToHexString(msg));
		
		if (getState() == State_Connected)
			sendMessage(msg);
		else
		{
			Toast.makeText(context, "No Connect Device", Toast.LENGTH_SHORT).show();
			setLearning = false;
		}
			
		
		return setLearning;
	}
	
	public void sendFavViewNum(String viewNum)
	{
		// viewNum must hold one to three decimal digits. Each character is parsed on its own, so a
		// non-digit makes Integer.parseInt throw out of this method, and a fourth digit indexes
		// past num. An empty string matches no length branch and sends nothing.
		int digit = 0;		
		byte[] num = new byte[3];		
		for (int i = 0; i < viewNum.length(); i++)
		{
			digit = Integer.parseInt(String.valueOf(viewNum.charAt(i)));
			
			// debug
			Log.d(DebugTag," sendFavViewNum() digit:"+digit);
			
			switch (digit)
			{
			case 0:
				num[i] = bluetoothCode.getCode("Num_0_TV");
				break;
		case 1:
				num[i] = bluetoothCode.getCode("Num_1_TV");
				break;
		case 2:
				num[i] = bluetoothCode.getCode("Num_2_TV");
				break;
		case 3:
				num[i] = bluetoothCode.getCode("Num_3_TV");
				break;
		case 4:
				num[i] = bluetoothCode.getCode("Num_4_TV");
				break;
		case 5:
				num[i] = bluetoothCode.getCode("Num_5_TV");
				break;
		case 6:
				num[i] = bluetoothCode.getCode("Num_6_TV");
				break;
		case 7:
				num[i] = bluetoothCode.getCode("Num_7_TV");
				break;
		case 8:
				num[i] = bluetoothCode.getCode("Num_8_TV");
				break;
		case 9:
				num[i] = bluetoothCode.getCode("Num_9_TV");
				break;	
			}
		
		}
		// One digit: the frame is written only if the digit's looked-up code byte is non-zero.
		if (viewNum.length() == 1)
		{
			byte[] msg = new byte[4];		
			msg[0] = (byte)0xFF;
			msg[1] = bluetoothCode.getCode("MachineCode_TV");
			msg[3] = (byte)0xF0;
			msg[2] = num[0];
			
			// This block only logs. The assignment of 0 leaves msg unchanged, because msg[2] is
			// already 0 on that path.
			if (D)
			{
				if (msg[2] != 0)
					Log.d(DebugTag, "sendFavViewNum() Code msg!=0:"+byteArrayToHexString(msg));
				else
				{
					if (num[0] == 0)
					{
						msg[2] = 0;					
						Log.d(DebugTag, "sendFavViewNum() Code msg=0:"+byteArrayToHexString(msg));
					}
				}
			}
			if (getState() == State_Connected)
			{
				if(msg[2] != 0)
					sendMessage(msg);
			}
			else
				Toast.makeText(context, "No Connect Device", Toast.LENGTH_SHORT).show();	
		}

		// Two digits: the first frame is skipped if its code byte is 0, and the second is always
		// written after 300 ms. For "12" it writes getCode("Num_1_TV"), waits, then writes
		// getCode("Num_2_TV").
		if (viewNum.length() == 2)
		{
			byte[] msg = new byte[4];		
			msg[0] = (byte)0xFF;
			msg[1] = bluetoothCode.getCode("MachineCode_TV");
			msg[3] = (byte)0xF0;	
			byte[] msg1 = new byte[4];		
			msg1[0] = (byte)0xFF;
			msg1[1] = bluetoothCode.getCode("MachineCode_TV");
			msg1[3] = (byte)0xF0;
			msg[2] = num[0];
			msg1[2] = num[1];
			
			if (getState() == State_Connected)
			{
				if(msg[2] != 0)
					sendMessage(msg);
				try
				{
					Thread.sleep(300);
					sendMessage(msg1);
				}
				catch (InterruptedException e)
				{
					// debug
					Log.d(DebugTag, "sendFavViewNum delay failed!!!"+e.getMessage());
				}				
			}
			else
				Toast.makeText(context, "No Connect Device", Toast.LENGTH_SHORT).show();
		}
		
		// Three digits: all three frames are written only when the first code byte is non-zero.
		// The 250 ms and 220 ms gaps keep the calling thread blocked for about 470 ms.
		if (viewNum.length() == 3)
		{
			byte[] msg = new byte[4];		
			msg[0] = (byte)0xFF;
			msg[1] = bluetoothCode.getCode("MachineCode_TV");
			msg[3] = (byte)0xF0;	
			byte[] msg1 = new byte[4];		
			msg1[0] = (byte)0xFF;
			msg1[1] = bluetoothCode.getCode("MachineCode_TV");
			msg1[3] = (byte)0xF0;	
			byte[] msg2 = new byte[4];		
			msg2[0] = (byte)0xFF;
			msg2[1] = bluetoothCode.getCode("MachineCode_TV");
			msg2[3] = (byte)0xF0;	
			msg[2] = num[0];
			msg1[2] = num[1];
			msg2[2] = num[2];
			
			// Logging only; none of the zero assignments here changes what is sent.
			if (D)
			{
				if (msg[2] != 0)
					Log.d(DebugTag,"sendFavViewNum() Code msg!=0:"+byteArrayToHexString(msg));
				else
				{
					if (num[0] == 0 && viewNum.length() == 1)
					{
						msg[2] = 0;
						Log.d(DebugTag,"sendFavViewNum() Code msg=0:"+byteArrayToHexString(msg));
					}					
					if (msg1[2] != 0)
						Log.d(DebugTag,"sendFavViewNum() Code msg1!=0:"+byteArrayToHexString(msg1));
					else
					{
						if (num[1] == 0 && viewNum.length() == 2)
						{
							msg1[2] = 0;
							Log.d(DebugTag,"sendFavViewNum() Code msg1=0:"+byteArrayToHexString(msg1));
						}
						
						if (msg2[2] != 0)
							Log.d(DebugTag,"sendFavViewNum() Code msg2!=0:"+byteArrayToHexString(msg2));
						else
						{
							if (num[2] == 0 && viewNum.length() == 3)
							{
								msg2[2] = 0;
								Log.d(DebugTag,"sendFavViewNum() Code msg2=0:"+byteArrayToHexString(msg2));
							}
						}
					}
				}
			}
			
			if (getState() == State_Connected)
			{
				if (msg[2] != 0)
				{
					sendMessage(msg);
					try
					{
						Thread.sleep(250);
						sendMessage(msg1);
					}
					catch (InterruptedException e)
					{
						// debug
						Log.d(DebugTag, "sendFavViewNum delay failed!!!"+e.getMessage());
					}
					try
					{
						Thread.sleep(220);
						sendMessage(msg2);
					}
					catch (InterruptedException e)
					{
						// debug
						Log.d(DebugTag, "sendFavViewNum delay failed!!!"+e.getMessage());
					}
				}				
			}
			else
				Toast.makeText(context, "No Connect Device", Toast.LENGTH_SHORT).show();	

		}
	}
	
	/**
	 * Builds a six-byte frame: FF, F5, machine, high, low, F0, with FE in place of the leading FF
	 * for device 3. For device 0 and "0512", code is 512, giving bytes 0x05 and 0x0C, so the frame
	 * is FF F5 m 05 0C F0. It returns true only when connected and the string parsed; device
	 * indices outside 0 to 3 leave the machine byte 0.
	 */
	public boolean sendCodeSetting(int device , String settingCode)
	{
		boolean setCode =  true;
		int code = 0;
		byte[] msg = new byte[6];		
		msg[0] = (byte)0xFF;
		msg[1] = (byte)0xF5;
		msg[5] = (byte)0xF0;
		byte[] msg_AC = new byte[6];		
		msg_AC[0] = (byte)0xFE;
		msg_AC[1] = (byte)0xF5;
		msg_AC[5] = (byte)0xF0;
		switch(device)
		{
			case 0:
				msg[2] = bluetoothCode.getCode("MachineCode_TV");
				break;
			case 1:
				msg[2] = bluetoothCode.getCode("MachineCode_DVD");
				break;
			case 2:
				msg[2] = bluetoothCode.getCode("MachineCode_AUX");
				break;	
			case 3:
				msg_AC[2] = bluetoothCode.getCode("MachineCode_AC");
				break;
		}
		try
		{ 
			// Non-numeric input leaves code at 0 and clears codeSettingState. Nothing is then
			// sent, the flag is reset to true and false is returned.
			code = Integer.parseInt(settingCode);
		} 
		catch (NumberFormatException e)
		{
			// code stays 0, so the frame is still built and logged, but the cleared flag stops it
			// from being sent below.
			codeSettingState = false;
			Toast.makeText(context, "Not Setting Code", Toast.LENGTH_LONG).show();
		}
		// The decimal code is split into two bytes of two decimal digits each. For example, "1234"
		// gives 12 and 34, the same split the auto-search reply is decoded back into. Only
		// code/100 modulo 256 survives the byte cast.
		msg[3] = msg_AC[3] = (byte)(code/100);
		msg[4] = msg_AC[4] = (byte)(code%100);
		
		if (device == 3)
		{
			if (D)
				Log.d(DebugTag, "Code:"+byteArrayToHexString(msg_AC));
		}
		else
		{
			if (D)
				Log.d(DebugTag, "Code:"+byteArrayToHexString(msg));
		}				

		// Both failure paths reset codeSettingState before returning false, so the next call
		// starts with the flag true.
		if (getState() == State_Connected)
		{
			if (codeSettingState)
				sendMessage(device == 3 ? msg_AC : msg);	
			if (!codeSettingState)
			{
				codeSettingState = true;
				setCode = false;
			}
		}
		else
		{
			Toast.makeText(context, "No Connect Device", Toast.LENGTH_SHORT).show();
			codeSettingState = true;
			setCode = false;
		}
		
		return setCode;
	}
	
	/**
	 * Starts a search with frame FF F6 machine FF FF F0. The result comes back later as a reply,
	 * which getReceiveMsg decodes into settingActivity; Number is cleared first.
	 */
	public void sendAutoSearch(int device)
	{
		Number = null;
		byte[] msg = new byte[6];		
		msg[0] = (byte)0xFF;
		msg[1] = (byte)0xF6;
		msg[3] = (byte)0xFF;
		msg[4] = (byte)0xFF;
		msg[5] = (byte)0xF0;
		switch(device)
		{	
			case 0:
				msg[2] = bluetoothCode.getCode("MachineCode_TV");
				break;
			case 1:
				msg[2] = bluetoothCode.getCode("MachineCode_DVD");
				break;
			case 2:
				msg[2] = bluetoothCode.getCode("MachineCode_AUX");
				break;				
			default:
				;
		}
		
		if (getState() == State_Connected)	
			sendMessage(msg);
		else
			Toast.makeText(context, "No Connect Device", Toast.LENGTH_SHORT).show();	
	}
	
	/**
	 * Stop frame: F6, FF, machine, F0. Returns "" when not connected, otherwise the current
	 * Number, read straight after the write and not after any reply.
	 */
	public String sendStopAutoSearch(int device)
	{
		byte[] msg = new byte[4];		
		msg[0] = (byte)0xF6;
		msg[1] = (byte)0xFF;
		msg[3] = (byte)0xF0;
		switch(device)
		{
			case 0:
				msg[2] = bluetoothCode.getCode("MachineCode_TV");
				break;
			case 1:
				msg[2] = bluetoothCode.getCode("MachineCode_DVD");
				break;
			case 2:
				msg[2] = bluetoothCode.getCode("MachineCode_AUX");
				break;				
			default:
				;
		}
		
		String autoSearchNum = "";
		if (getState() == State_Connected)
		{
			sendMessage(msg);		
			autoSearchNum = getAutoSearchNum();
		}			
		else
			Toast.makeText(context, "No Connect Device", Toast.LENGTH_SHORT).show();
		
		return autoSearchNum;	
	}
	
	/**
	 * Enter-learning frame: FF, F7, machine, F0. Only devices 4 and 5 set the machine byte; other
	 * indices leave it 0.
	 */
	public void sendLearning(int device)
	{
		byte[] msg = new byte[4];		
		msg[0] = (byte)0xFF;
		msg[1] = (byte)0xF7;
		msg[3] = (byte)0xF0;
		switch(device)
		{	
			case 4:
				msg[2] = bluetoothCode.getCode("MachineCode_LEARNING1");
				break;
			case 5:
				msg[2] = bluetoothCode.getCode("MachineCode_LEARNING2");
				break;
			default:
				;
		}
		
		// debug
		Log.d(DebugTag, "code: "+byteArrayToHexString(msg));
		
		if (getState() == State_Connected)
			sendMessage(msg);
		else
			Toast.makeText(context, "No Connect Device", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Leave-learning frame: F7, FF, machine, F0. The inLearning flag is cleared here once sent,
	 * and again by getReceiveMsg when the device confirms.
	 */
	public void sendLeaveLearning(int device)
	{
		byte[] msg = new byte[4];		
		msg[0] = (byte)0xF7;
		msg[1] = (byte)0xFF;
		msg[3] = (byte)0xF0;
		switch(device)
		{	
			case 4:
				msg[2] = bluetoothCode.getCode("MachineCode_LEARNING1");
				break;
			case 5:
				msg[2] = bluetoothCode.getCode("MachineCode_LEARNING2");
				break;
			default:
				;
		}
		// debug
		Log.d(DebugTag, "code: "+byteArrayToHexString(msg));
		
		if (getState() == State_Connected)
		{
			sendMessage(msg);
			// Device 4 clears the flag on the first learning screen and every other value clears
			// it on the second, so the matching learning mode field must already be set.
			if (device == 4)
				learningMode_1.inLearning = false;
			else
				learningMode_2.inLearning = false;
			
		}			
		else
			Toast.makeText(context, "No Connect Device", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Delete-learned-key frame: F8, machine, key, F0, for learning devices 4 and 5.
	 */
	public void sendDeleteLearning(int device , String key)
	{
		byte[] msg = new byte[4];		
		msg[0] = (byte)0xF8;
		msg[3] = (byte)0xF0;
		switch(device)
		{	
			case 4:
				msg[1] = bluetoothCode.getCode("MachineCode_LEARNING1");
				break;
			case 5:
				msg[1] = bluetoothCode.getCode("MachineCode_LEARNING2");
				break;
			default:
				;
		}
		msg[2] = bluetoothCode.getCode(key);
		
		// debug
		Log.d(DebugTag, "code: "+byteArrayToHexString(msg));	
		
		if (getState() == State_Connected)
			sendMessage(msg);
		else
			Toast.makeText(context, "No Connect Device", Toast.LENGTH_SHORT).show();		
	}	
	
	// LinkBluetoothDevice回傳得MAC address並加以連接
	public void connectDevice(Intent data)
	{		
		// The address comes from the Intent extras. getRemoteDevice throws
		// IllegalArgumentException for a malformed address. connect() only starts the attempt, so
		// the log line below runs before any link exists.
		deviceAddress = data.getExtras().getString(LinkBluetoothDevice.EXTRA_DEVICE_ADDRESS);
		Log.d(DebugTag,"deviceAddress:"+deviceAddress);
		device = btAdapter.getRemoteDevice(deviceAddress);
		Toast.makeText(context, "Mac Address: "+deviceAddress, Toast.LENGTH_LONG).show();
		connect(device);
		Log.d(DebugTag,"connected....");					
	}
	
	// 取得目前的連線狀態
	public synchronized int getState() {
        // Synchronized so that UI-thread callers and worker threads see the latest value written
        // by setState.
        return mState;
    }

	/**
     * 開始執行Service
     * 伺服器端
     */
    public synchronized void start() {
    	// Returns to listening. It drops any outgoing attempt and any open link, keeps a running
    	// AcceptThread, or starts a new one if none exists.
    	if (D) Log.d(DebugTag, "start");

        // 取消可能存在的嘗試連線
        if (ConnectThread != null) {ConnectThread.cancel(); ConnectThread = null;}

        // 取消任何正在傳輸的thread
        if (ConnectedThread != null) {ConnectedThread.cancel(); ConnectedThread = null;}

        // The state is set to Listen before a new AcceptThread starts, so its loop condition and
        // its accept switch see Listen and not Connected.
        setState(State_Listen);

        // 開始AcceptThread 監聽各種連接
        if (SecureAcceptThread == null)
        {
            SecureAcceptThread = new AcceptThread(true);
            SecureAcceptThread.start();
        }
    }

    /**
     * 連接Device
     * 客端
     */
    public synchronized void connect(BluetoothDevice device)
    {
        // An outgoing attempt replaces only an earlier outgoing attempt and any open link.
        // AcceptThread keeps running, so an incoming connection can still be taken.
        if (D) Log.d(DebugTag, "connect to: " + device);

        // 如果curent的狀態是在嘗試階段，取消嘗試的workthread
        if (mState == State_Connecting)
        {
        	if (ConnectThread != null) {ConnectThread.cancel(); ConnectThread = null;}
        }

        // 取消任何正在傳輸的thread
        if (ConnectedThread != null) {ConnectedThread.cancel(); ConnectedThread = null;}

        // 開始連線thread
        ConnectThread = new ConnectThread(device);
        // Both lines run under the object lock, and ConnectThread reaches the synchronized
        // connected() only after that lock is released, so the state is always Connecting before
        // connected() can set Connected.
        ConnectThread.start();
        setState(State_Connecting);
    }

    /**
     * 開始傳輸資料 到現有的連線
     * AcceptThread 收到連線時會執行
     */
    public synchronized void connected(BluetoothSocket socket, BluetoothDevice device, final String socketType)
    {
        // Called by AcceptThread, or by ConnectThread after a successful connect. Any
        // ConnectThread still referenced here is one ConnectThread.run did not clear, and
        // cancelling it closes its socket.
        if (D) Log.d(DebugTag, "connected, Socket Type:" + socketType);

        // 取消任何正在嘗試連線的thread
        if (ConnectThread != null) {ConnectThread.cancel(); ConnectThread = null;}

        // 取消任何正在傳輸的thread
        if (ConnectedThread != null) {ConnectedThread.cancel(); ConnectedThread = null;}

        // 取消accept thread
        if (SecureAcceptThread != null) {SecureAcceptThread.cancel(); SecureAcceptThread = null;}
     
        // 開始ConnectedThread thread來管理連線並開始傳輸
        ConnectedThread = new ConnectedThread(socket, socketType);
        // ConnectedThread is assigned before setState(State_Connected), so write() never sees
        // Connected with a null thread reference.
        ConnectedThread.start();
        
        // 連接device的名字
        Message msg = mhandler.obtainMessage(MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        bundle.putString(DEVICE_NAME, device.getName());
        msg.setData(bundle);
        mhandler.sendMessage(msg);
        setState(State_Connected);
    }

    /**
     * 停止所有的thread
     */
    public synchronized void stop()
    {
        // Cancels all three threads and sets the state to None. An AcceptThread that later takes a
        // socket would close it because the state is None.
        if (D) Log.d(DebugTag, "stop");

        if (ConnectThread != null) {ConnectThread.cancel(); ConnectThread = null;}
        if (ConnectedThread != null) {ConnectedThread.cancel();  ConnectedThread = null;}
        if (SecureAcceptThread != null) {SecureAcceptThread.cancel(); SecureAcceptThread = null;}
        setState(State_None);
    }

    /**
     * Write to the ConnectedThread in an unsynchronized manner
     * @param out The bytes to write
     * @see ConnectedThread#write(byte[])
     */
    public void write(byte[] out)
    {
        // The thread reference is copied under the lock and written outside it, so a blocking
        // socket write does not hold up start, connect, connected or stop.
        ConnectedThread r;
        // Synchronize a copy of the ConnectedThread
        synchronized (this)
        {
            if (mState != State_Connected) return;
            r = ConnectedThread;
        }
        // Perform the write unsynchronized
        r.write(out);
    }

    /**
     * Indicate that the connection attempt failed and notify the UI Activity.
     */
    private void connectionFailed() {
        // Send a failure message back to the Activity
        Message msg = mhandler.obtainMessage(MESSAGE_TOAST);
        // Called from ConnectThread. The toast is posted to STATE_Handler rather than shown
        // directly, then start() goes back to listening.
        Bundle bundle = new Bundle();
        bundle.putString(TOAST, "Unable to connect device");
        msg.setData(bundle);
        mhandler.sendMessage(msg);

        // Start the service over to restart listening mode
        BluetoothService.this.start();
    }

    /**
     * Indicate that the connection was lost and notify the UI Activity.
     */
    private void connectionLost() {
        // Send a failure message back to the Activity
        Message msg = mhandler.obtainMessage(MESSAGE_TOAST);
        // Called from ConnectedThread when a read fails. It posts the toast the same way and then
        // restarts listening through start().
        Bundle bundle = new Bundle();
        bundle.putString(TOAST, "Device connection was lost");
        msg.setData(bundle);
        mhandler.sendMessage(msg);

        // Start the service over to restart listening mode
        BluetoothService.this.start();
    }
    /**
     * Set the current state of the chat connection
     * @param state  An integer defining the current connection state
     */
    private synchronized void setState(int state) {
        // arg1 carries the new state to STATE_Handler, which shows a toast for each value; arg2 is
        // unused at -1.
        if (D) Log.d(DebugTag, "setState() " + mState + " -> " + state);
        mState = state;

        // Give the new state to the Handler so the UI Activity can update
        mhandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }
    
    private void setAutoSearchNum(String num)
    {
    	Number = num;
    }
    
    private String getAutoSearchNum()
    {
    	return Number;
    }
    
    private void sendMessage(byte[] code)
    {
    	// The toast is only a notice; write() is still called, and it returns without writing
    	// unless the state is Connected.
    	if (getState() != State_Connected) 
    	{
            Toast.makeText(context, "Not connect device...", Toast.LENGTH_LONG).show();
        }
    	write(code);  
        Log.d(DebugTag, "sendMessage write out...");
    }
    
    private void getReceiveMsg(String message)
    {
    	try
    	{
			// message is lowercase hex, two characters per byte, so characters 0 to 1 and 2 to 3
			// are the first two bytes. Each if below is tested on its own. A string too short for
			// a substring throws StringIndexOutOfBoundsException, which ends the checks for that
			// message and is only logged.
			String firstByte = message.substring(0,2);
			String secondByte = message.substring(2, 4);
			if ( (firstByte.equals("fa")) && 
				   (secondByte.equals("0a") || (secondByte.equals("0b") || (secondByte.equals("0c")))))
			{
				Log.d(DebugTag,"key message:"+message);
			}
			// A code-setting reply counts as success when the third byte is 0a, 0b or 0c, for
			// example "faf50a".
			if ( (firstByte.equals("fa")) && 
				   (secondByte.equals("f5")) && (message.substring(4, 6).equals("0a") || message.substring(4, 6).equals("0b")
					|| message.substring(4, 6).equals("0c")) )
			{
				Toast.makeText(context, "Setting Sucess", Toast.LENGTH_LONG).show();
				Log.d(DebugTag,"codeSetting message sucess:"+message);
			}
			if ( (firstByte.equals("fb")) && 
				   (secondByte.equals("f5")) )
			{
				Toast.makeText(context, "Setting failed", Toast.LENGTH_LONG).show();
				Log.d(DebugTag,"codeSetting message failed:"+message);
			}
			// A learning success reply has fa f7 followed by 0e or 0f, and then tells the current
			// learning screen to refresh.
			if ( (firstByte.equals("fa")) && 
				 (secondByte.equals("f7")) && (message.substring(4, 6).equals("0e") || message.substring(4, 6).equals("0f")) )
			{
				Log.d(DebugTag,"learning message:"+message);
				learningState = true;
				Toast.makeText(context, "Learning Sucess...", Toast.LENGTH_LONG).show();
				// mainActivity and both learning modes must be set before a learning reply
				// arrives. Pager page 4 selects the first learning screen and any other page the
				// second.
				if (mainActivity.viewPager.getCurrentItem() == 4)
					learningMode_1.afterGetReceive();
				else
					learningMode_2.afterGetReceive();
			}
			if ( (firstByte.equals("fb")) && 
				 (secondByte.equals("f7")) )
			{
				Log.d(DebugTag,"learning message:"+message);
				learningState = false;
				Toast.makeText(context, "Learning Failed...", Toast.LENGTH_LONG).show();
				
			}
			// A leave-learning confirmation, f7 fa with 0e or 0f, clears inLearning on the screen
			// picked by the same pager test.
			if ((firstByte.equals("f7") && secondByte.equals("fa")) && (message.substring(4, 6).equals("0e") || message.substring(4, 6).equals("0f")) )
			{
				Toast.makeText(context, "Leave Learning....", Toast.LENGTH_LONG).show();
				if (mainActivity.viewPager.getCurrentItem() == 4)
					learningMode_1.inLearning = false;
				else
					learningMode_2.inLearning = false;
			}
			// Two reply shapes carry a searched code: fa f6 hi lo, read from characters 4 to 7,
			// and f6 fa machine hi lo, read from characters 6 to 9. Each byte is shown as a
			// decimal number, which reverses the split done in sendCodeSetting.
			if ((firstByte.equals("f6") && secondByte.equals("fa") && (message.substring(4, 6).equals("0a") || 
					message.substring(4, 6).equals("0b") ||
					message.substring(4, 6).equals("0c"))) ||
					(firstByte.equals("fa") && secondByte.equals("f6")))
			{
				
				String hexH ,hexL,NumberH,NumberL ;
				int numberH ,numberL;
				
				if (firstByte.equals("fa"))
				{
					Log.d(DebugTag,"autoSearch message:"+message);
					hexH = message.substring(4, 6);
					hexL = message.substring(6, 8);
					Log.d(DebugTag,"原始代碼: "+ hexH +hexL);
					numberH = Integer.parseInt(hexH,16);
					numberL = Integer.parseInt(hexL,16);
					NumberH = String.valueOf(numberH);
					NumberL = String.valueOf(numberL);
					// Values 0 to 9 get a leading zero so that each byte gives two decimal digits.
					// "faf6050c" gives 5 and 12, so the text "0512" is shown; a byte above 99
					// gives three digits.
					if (NumberH.length() == 0)
						NumberH = "00"+NumberH;
					if (NumberH.length() == 1)
						NumberH = "0"+NumberH;
					if (NumberL.length() == 0)
						NumberL = "00"+NumberL;
					if (NumberL.length() == 1)
						NumberL = "0"+NumberL;
					Log.d(DebugTag,"原始代碼10進制: "+ NumberH +NumberL);
					// settingActivity must be set before a search reply arrives.
					settingActivity.setEditText(NumberH+NumberL);
					Log.d(DebugTag,"autoSearch end......");
				}
				if (firstByte.equals("f6"))
				{
					// This branch also handles the strings that STATE_Handler prefixed with "f6",
					// where characters 6 to 9 are the fourth and fifth received bytes.
					Log.d(DebugTag,"autoSearch message:"+message);
					hexH = message.substring(6, 8);
					hexL = message.substring(8, 10);
					Log.d(DebugTag,"原始代碼: "+ hexH +hexL);
					numberH = Integer.parseInt(hexH,16);
					numberL = Integer.parseInt(hexL,16);
					NumberH = String.valueOf(numberH);
					NumberL = String.valueOf(numberL);
					if (NumberH.length() == 0)
						NumberH = "00"+NumberH;
					if (NumberH.length() == 1)
						NumberH = "0"+NumberH;
					if (NumberL.length() == 0)
						NumberL = "00"+NumberL;
					if (NumberL.length() == 1)
						NumberL = "0"+NumberL;
					Log.d(DebugTag,"原始代碼10進制: "+ NumberH +NumberL);
					settingActivity.setEditText(NumberH+NumberL);
					Log.d(DebugTag,"autoSearch end......");
				}
				
				
			}
			
			
    	} 
		catch (StringIndexOutOfBoundsException e)
		{
			Log.d(DebugTag, "String Index Out Of Bounds");
		}
		
				
		
    }
    
    /**
     * The byte is promoted to int before the unsigned shift, and the mask keeps only the high
     * nibble. 0xFA becomes 'f' then 'a'.
     */
    private String byteToHex (byte data)
    {
    	StringBuffer buf = new StringBuffer();
    	buf.append(toHexChar((data >>> 4) & 0x0F));
    	buf.append(toHexChar(data & 0x0F));
    	return buf.toString();
    }
    
    private char toHexChar(int i)
    {
		// 0 to 9 map to digits and 10 to 15 to lowercase a to f, the case that getReceiveMsg
		// compares against.
		if ((0 <= i) && (i <= 9))
			return (char)('0' + i);
		else
			return (char)('a' + (i-10));
    }
    
    // Hex string of every byte of the array; a read comes as an array of just the bytes read
    private String byteArrayToHexString(byte[] array){
    	StringBuffer hexString = new StringBuffer();
    	// Trailing zero bytes are data too: {FA,F6,0C,00} gives "faf60c00", and {FF,0A,05,F0}
    	// gives "ff0a05f0".
	    for (byte bytes :array){	    	
	        // Masking with 0xff turns negative bytes into 0 to 255, and values below 0x10 get a
	        // leading "0". 0x0A gives "0a" rather than "a".
	        int intVal = bytes &0xff;
	        if(intVal < 0x10){
	        	hexString.append("0");
	        }
	        hexString.append(Integer.toHexString(intVal));
	    }
    	return hexString.toString();
    }            
    
	// 讓Service按不同的State做不同的事
	private final Handler STATE_Handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Runs on the thread that constructed the service, so receivedHex and holdingFirstByte
			// are only ever touched there.
			switch (msg.what)
			{
				// 說明connect的狀態	
				case MESSAGE_STATE_CHANGE:
					if (D) Log.i(DebugTag, "MESSAGE_STATE_CHANGE: " + msg.arg1);
					// Listen and None show the same toast, so a return to listening after a
					// failure reads as not connected.
					switch (msg.arg1)
					{
						case State_Connected:
                        	Toast.makeText(context, "Device Connected....", Toast.LENGTH_SHORT).show();
                            break;
                        case State_Connecting:
                        	Toast.makeText(context, "Connecting to device....", Toast.LENGTH_SHORT).show();
                            break;
                        case State_Listen:
                        case State_None:
                        	Toast.makeText(context, "Device Not Connected....", Toast.LENGTH_SHORT).show();
                            break;
					}
					break;
				// Echo of a frame already written by ConnectedThread.write, used only for logging.
				case MESSAGE_WRITE:
					byte[] writeBuf = (byte[]) msg.obj;
					Log.d(DebugTag, "write message:"+byteArrayToHexString(writeBuf));
					break;
				case MESSAGE_READ:
		            byte[] readBuf = (byte[]) msg.obj;
		            // Clearing the flag at entry means a held byte is joined with exactly the next
		            // read. A lone "00", or a single byte arriving while something is already
		            // buffered, is not held but dispatched at once.
		            if (holdingFirstByte)
		            	holdingFirstByte = false;		
		            // Reassembly: a read of a single non-zero byte while nothing is
		            // buffered is held in receivedHex, and the next read is appended before
		            // dispatch. For example, a one-byte read "fa" followed by a four-byte read
		            // gives a 10-character string.
		            if((byteArrayToHexString(readBuf).length() == 2) && (receivedHex.equals("")) &&(!byteArrayToHexString(readBuf).equals("00")) )
		            {
		                receivedHex = byteArrayToHexString(readBuf);
		                holdingFirstByte = true;
		            }
		            Log.d(DebugTag, "read message:"+byteArrayToHexString(readBuf));
		            if(!holdingFirstByte )
		            {
	
		                receivedHex += byteArrayToHexString(readBuf);
		                // Any assembled string of exactly 10 hex characters gets "f6" in front,
		                // making it 12. getReceiveMsg then handles it as an auto-search reply and
		                // reads the number from characters 6 to 9.
		                if (receivedHex.length() == 10) 
		                	receivedHex = "f6"+receivedHex;
		                // debug
		                Log.d(DebugTag, "receivedHex message:"+receivedHex);
		                
		                // 將值丟着掉getReceiveMsg()把值判別得到學習模式後做的事情
		                getReceiveMsg(receivedHex);
		                // Cleared after each dispatch so the next message starts from empty.
		                receivedHex = "";	
		            }		
		            // Each read comes as its own copy, so clearing it touches no other read.
		            Arrays.fill(readBuf, (byte) 0);
		            break; 
		             
				// Posted by connected() with the remote device's name.
				case MESSAGE_DEVICE_NAME:
					connectedDeviceName = msg.getData().getString(DEVICE_NAME);					
					Toast.makeText(context, "Connected to " + connectedDeviceName, Toast.LENGTH_SHORT).show();
					break;
				// Used by connectionFailed and connectionLost to show their text on the handler's
				// thread.
				case MESSAGE_TOAST:					
					Toast.makeText(context, msg.getData().getString(TOAST), Toast.LENGTH_SHORT).show();
					break;
			}
		}	
	};
    
    /**
     * AcceptThread 往裝置得伺服器端去傳輸
     * 被動指令 實際上是listenning mode
     */
    private class AcceptThread extends Thread
    {
        // The local server socket
        private final BluetoothServerSocket btServerSocket;
        private String SocketType;
        @SuppressLint("NewApi")
		public AcceptThread(boolean secure)
        {
            // Registers NAME_SECURE with MY_UUID_SECURE. If listening fails, btServerSocket stays
            // null.
            BluetoothServerSocket tmp = null;
            try
            {
            	tmp = btAdapter.listenUsingRfcommWithServiceRecord(NAME_SECURE,MY_UUID_SECURE);
            }
            catch (IOException e)
            {
            	Log.e(DebugTag, "Socket Type: " + SocketType + "listen() failed", e);
            }
            btServerSocket = tmp;
        }

        /**
         * Loops until the state is Connected. accept() blocks, and cancel() closes the server
         * socket, which makes accept() throw and ends the loop.
         */
        public void run()
        {
            if (D) Log.d(DebugTag, "Socket Type: " + SocketType + "BEGIN mAcceptThread" + this);
            setName("AcceptThread" + SocketType);
            BluetoothSocket socket = null;

            // Listen to the server socket if we're not connected
            while (mState != State_Connected)
            {
                try
                {
                    // This is a blocking call and will only return on a successful connection or an exception
                    socket = btServerSocket.accept();
                }
                catch (IOException e)
                {
                	Log.e(DebugTag, "Socket Type: " + SocketType + "accept() failed", e);
                    break;
                }
                // If a connection was accepted
                if (socket != null)
                {
                    // Holding the service lock keeps the state from changing between this check
                    // and the call to connected().
                    synchronized (BluetoothService.this)
                    {
                        switch (mState)
                        {
                        case State_Listen:
                        case State_Connecting:
                            // Situation normal. Start the connected thread.
                            connected(socket, socket.getRemoteDevice(), SocketType);
                            break;
                        // With no service running, or a link already up, the extra socket is
                        // closed and the loop goes on.
                        case State_None:
                        case State_Connected:
                            // Either not ready or  already connected. Terminate new socket.
                            try
                            {
                                socket.close();
                            }
                            catch (IOException e)
                            {
                                Log.e(DebugTag, "Could not close unwanted socket", e);
                            }
                            break;
                        }
                    }
                }
            }
            if (D) Log.i(DebugTag, "END AcceptThread, socket Type: " + SocketType);
        }
 
        /**
         * Closing the server socket is the only way to unblock accept() in run.
         */
        public void cancel()
        {
            if (D) Log.d(DebugTag, "Socket Type" + SocketType + "cancel " + this);
            try
            {
                btServerSocket.close();
            }
            catch (IOException e)
            {
                Log.e(DebugTag, "Socket Type" + SocketType + "close() of server failed", e);
            }
        }
    }
    
    
    /**
     * ConnectThread 主動連線去serve端，如果成功就把event轉換manage的connection
     */
    private class ConnectThread extends Thread
    {
        private final BluetoothSocket btSocket;
        private final BluetoothDevice btDevice;
        private String SocketType;
        @SuppressLint("NewApi")
		public ConnectThread(BluetoothDevice device)
        {
            // If the socket cannot be created, btSocket stays null and run reports a failed
            // connection.
            btDevice = device;
            BluetoothSocket tmp = null;
            // Get a BluetoothSocket for a connection with the
            // given BluetoothDevice
            try
            {
            	tmp = device.createRfcommSocketToServiceRecord(MY_UUID_SECURE);
            }
            catch (IOException e)
            {
            	Log.e(DebugTag, "Socket Type: " + SocketType + "create() failed", e);
            }
            btSocket = tmp;
        }
 
        /**
         * Discovery is stopped first. A failed connect closes the socket and calls
         * connectionFailed, which restarts listening through start().
         */
        public void run() {
            Log.i(DebugTag, "BEGIN ConnectThread SocketType:" + SocketType);
            setName("ConnectThread" + SocketType);
            // Always cancel discovery because it will slow down a connection
            btAdapter.cancelDiscovery();
            // No socket could be made: report the failure as a failed connect does
            if (btSocket == null) { connectionFailed(); return; }
            // Make a connection to the BluetoothSocket
            try
            {
                // This is a blocking call and will only return on a
                // successful connection or an exception
            	btSocket.connect();
            }
            catch (IOException e)
            {
                // Close the socket
                try
                {
                    btSocket.close();
                }
                catch (IOException e2)
                {
                    Log.e(DebugTag, "unable to close() " + SocketType +
                            " socket during connection failure", e2);
                }
                connectionFailed();
                return;
            }
            // Reset the ConnectThread because we're done
            synchronized (BluetoothService.this)
            {
                // The field is cleared before connected() runs, so connected() does not cancel
                // this thread and close the socket it is about to hand over.
                ConnectThread = null;
            }
            // Start the connected thread
            connected(btSocket, btDevice, SocketType);
        }
 
        /**
         * Closing the socket makes a pending connect() in run throw IOException, which sends run
         * into its failure path.
         */
        public void cancel()
        {
            try
            {
            	btSocket.close();
            }
            catch (IOException e)
            {
            	Log.e(DebugTag, "close() of connect " + SocketType + " socket failed", e);
            }
        }
    }
    
	/**
     * ConnectedThread 所有在連線中傳輸是怎麼處理的
     */
    private class ConnectedThread extends Thread
    {
        private final BluetoothSocket btSocket;
        private final InputStream inStream;
        private final OutputStream outStream;
        private BufferedReader reader;
     
        /**
         * If either stream cannot be obtained, the error is logged and that stream field is left
         * null.
         */
        public ConnectedThread(BluetoothSocket socket, String socketType) 
        {
            Log.d(DebugTag, "create ConnectedThread: " + socketType);
            btSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            // Get the BluetoothSocket input and output streams
            try {
            	tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
	        } 
	        catch (IOException e) 
	        {
	        	Log.e(DebugTag, "temp sockets not created", e);
	        }   
            inStream = tmpIn;
            outStream = tmpOut;
        }
 
        /**
         * Each read blocks until data arrives and returns the count placed in buffer. An
         * IOException, including one caused by cancel() closing the socket, ends the loop through
         * connectionLost.
         */
        public void run() {
            Log.i(DebugTag, "BEGIN ConnectedThread");
            byte[] buffer = new byte[1024];
            int bytes = 0;// bytes returned from read()
            // Keep listening to the InputStream while connected
            while (true)
            {
                try
                {
                	// read來自input的資料
                    bytes = inStream.read(buffer);
                    Log.d(DebugTag, "ConnectedThread read bytes:"+bytes);
                    // 把Buffer Hand到STATE_Handler讓他recevice資料
                    // A copy of just this read: the next read reuses buffer, maybe before the
                    // handler has run.
                    mhandler.obtainMessage(MESSAGE_READ,bytes,-1,Arrays.copyOf(buffer, bytes)).sendToTarget();

                    
                }
                catch (IOException e)
                {
                	Log.e(DebugTag, "disconnected", e);
                    connectionLost();
                    break;
                }
            }
        }
 
        /**
         * Runs on whichever thread called BluetoothService.write, not on this reader thread. The
         * same array is posted for logging, and a write error is only logged.
         */
        public void write(byte[] buffer)
        {
            try
            {
                outStream.write(buffer);

                // 把Buffer Share給STATE_Handler看
                mhandler.obtainMessage(MESSAGE_WRITE,-1,-1,buffer).sendToTarget();
            }
            catch (IOException e)
            {
            	Log.e(DebugTag, "Exception during write", e);
            }
        }
 
        /**
         * Closing the socket unblocks the pending read in run.
         */
        public void cancel()
        {
            try
            {
            	btSocket.close();
            }
            catch (IOException e)
            {
            	Log.e(DebugTag, "close() of connect socket failed", e);
            }
        }
    }  
}
