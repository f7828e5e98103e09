package com.valnovan.bluetoothremote.bluetooth;

import java.util.HashMap;

/**
 * Maps button names of the form Function_DEVICE to the one-byte code for that button. Names are
 * matched exactly and case-sensitively, so a caller must use them as spelled here.
 */
public class BluetoothCode
{
	private HashMap<String,Byte> codeMap;
	
	public BluetoothCode()
	{
		codeMap = new HashMap<String, Byte>();
		// setCode must run after the map is created, or its first put would throw a
		// NullPointerException.
		setCode();
	}
	
	/**
	 * Returns null for any name not entered in setCode. Unboxing that result into a primitive byte
	 * would throw a NullPointerException.
	 */
	public Byte getCode(String keyname)
	{
		return codeMap.get(keyname);
	}
	
	/**
	 * Codes repeat across devices and within one device, so a byte alone cannot be turned back
	 * into a key name. Putting a name that already exists would silently replace its earlier
	 * value.
	 */
	private void setCode()
	{
		//電視控制
		codeMap.put("Power_TV",(byte) 0x00);				//電視電源
		codeMap.put("Mute_TV",(byte) 0x11);					//靜音
		codeMap.put("Volplus_TV", (byte)0x0d);				//音量+
		codeMap.put("Volsub_TV", (byte)0x0e);				//音量-
		codeMap.put("CHplus_TV", (byte)0x0f);				//頻道+
		codeMap.put("CHsub_TV", (byte)0x10);				//頻道-
		codeMap.put("Input_TV", (byte)0x0c);				//電視輸入源切換
		codeMap.put("Subtitle_TV", (byte)0x29);				//字幕
		codeMap.put("MainFun_Menu_TV", (byte)0x12);			//主功能字
		codeMap.put("MainFun_Back_TV", (byte)0x27);			//功能字後退
		codeMap.put("MainFun_Guide_TV", (byte)0x24);		//功能字指南
		codeMap.put("MainFun_Info_TV", (byte)0x25);			//功能字資訊
		codeMap.put("MainFun_Up_TV", (byte)0x13);			//功能字上
		codeMap.put("MainFun_Down_TV", (byte)0x14);			//功能字下
		codeMap.put("MainFun_Left_TV", (byte)0x15);			//功能字左
		codeMap.put("MainFun_Right_TV", (byte)0x16);		//功能字右
		codeMap.put("MainFun_Ok_TV", (byte)0x17);			//功能字確認
		codeMap.put("Num_0_TV", (byte)0x0a);				//數字0
		codeMap.put("Num_1_TV", (byte)0x01);				//數字1
		codeMap.put("Num_2_TV", (byte)0x02);				//數字2
		codeMap.put("Num_3_TV", (byte)0x03);				//數字3
		codeMap.put("Num_4_TV", (byte)0x04);				//數字4
		codeMap.put("Num_5_TV", (byte)0x05);				//數字5
		codeMap.put("Num_6_TV", (byte)0x06);				//數字6
		codeMap.put("Num_7_TV", (byte)0x07);				//數字7
		codeMap.put("Num_8_TV", (byte)0x08);				//數字8
		codeMap.put("Num_9_TV", (byte)0x09);				//數字9
		// Shares 0x17 with MainFun_Ok_TV, so both buttons send the same byte.
		codeMap.put("Num_Enter_TV", (byte)0x17);			//數字確認
		codeMap.put("Num_Return_TV", (byte)0x0b);			//數字取消
		codeMap.put("Subfun_R_TV", (byte)0x20);				//功能選項紅
		codeMap.put("Subfun_G_TV", (byte)0x21);				//功能選項綠
		codeMap.put("Subfun_B_TV", (byte)0x23);				//功能選項藍
		codeMap.put("Subfun_Y_TV", (byte)0x22);				//功能選項黃
		codeMap.put("Record_Start_TV", (byte)0x19);			//啟動
		codeMap.put("Record_Pause_TV", (byte)0x1a);			//暫停
		codeMap.put("Record_Stop_TV", (byte)0x1d);			//停止
		codeMap.put("Record_FastForward_TV", (byte)0x1b);	//快進
		codeMap.put("Record_Rewind_TV", (byte)0x18);		//倒回
		codeMap.put("Record_Rec_TV", (byte)0x1e);			//錄影
		codeMap.put("Record_Save_TV", (byte)0x26);			//儲存

		//DVD控制
		codeMap.put("Power_DVD",(byte) 0x00);				//DVD電源
		codeMap.put("Mute_DVD",(byte) 0x11);				//靜音
		codeMap.put("Volplus_DVD", (byte)0x0d);				//音量+
		codeMap.put("Volsub_DVD", (byte)0x0e);				//音量-
		codeMap.put("SECplus_DVD", (byte)0x0f);				//上一曲
		codeMap.put("SECsub_DVD", (byte)0x10);				//下一曲
		codeMap.put("Stop_DVD", (byte)0x1d);				//停止播放
		codeMap.put("Quit_DVD", (byte)0x33);				//退出當前影片
		codeMap.put("Start_DVD", (byte)0x19);				//開始/暫停播放開關
		codeMap.put("Pause_DVD", (byte)0x1a);				//暫停
		codeMap.put("Rewind_DVD", (byte)0x18);				//倒回
		codeMap.put("FastForward_DVD", (byte)0x1b);			//快進
		codeMap.put("MainFun_Menu_DVD", (byte)0x12);		//主功能字
		codeMap.put("MainFun_Back_DVD", (byte)0x27);		//功能字後退
		codeMap.put("MainFun_Guide_DVD", (byte)0x24);		//功能字指南
		codeMap.put("MainFun_Subtitle_DVD", (byte)0x29);	//功能字字幕開關
		codeMap.put("MainFun_Up_DVD", (byte)0x13);			//功能字上
		codeMap.put("MainFun_Down_DVD", (byte)0x14);		//功能字下
		codeMap.put("MainFun_Left_DVD", (byte)0x15);		//功能字左
		codeMap.put("MainFun_Right_DVD", (byte)0x16);		//功能字右
		codeMap.put("MainFun_Ok_DVD", (byte)0x17);			//功能字確認
		codeMap.put("Num_0_DVD", (byte)0x0a);				//數字0
		codeMap.put("Num_1_DVD", (byte)0x01);				//數字1
		codeMap.put("Num_2_DVD", (byte)0x02);				//數字2
		codeMap.put("Num_3_DVD", (byte)0x03);				//數字3
		codeMap.put("Num_4_DVD", (byte)0x04);				//數字4
		codeMap.put("Num_5_DVD", (byte)0x05);				//數字5
		codeMap.put("Num_6_DVD", (byte)0x06);				//數字6
		codeMap.put("Num_7_DVD", (byte)0x07);				//數字7
		codeMap.put("Num_8_DVD", (byte)0x08);				//數字8
		codeMap.put("Num_9_DVD", (byte)0x09);				//數字9
		codeMap.put("Num_Enter_DVD", (byte)0x17);			//數字確認
		codeMap.put("Subfun_R_DVD", (byte)0x20);			//功能選項紅
		codeMap.put("Subfun_G_DVD", (byte)0x21);			//功能選項綠
		codeMap.put("Subfun_B_DVD", (byte)0x23);			//功能選項藍
		codeMap.put("Subfun_Y_DVD", (byte)0x22);			//功能選項黃
		codeMap.put("Record_Rec_DVD", (byte)0x1e);			//錄影
	
		//Aux控制
		codeMap.put("Power_AUX",(byte) 0x00);				//AUX電源
		codeMap.put("Mute_AUX",(byte) 0x11);				//靜音
		codeMap.put("Volplus_AUX", (byte)0x0d);				//音量+
		codeMap.put("Volsub_AUX", (byte)0x0e);				//音量-
		codeMap.put("Repeat_AUX", (byte)0x14);				//重覆
		codeMap.put("Random_AUX", (byte)0x15);				//隨機
		codeMap.put("Input_AUX", (byte)0x0c);				//輸入源
		codeMap.put("Stop_AUX", (byte)0x1d);				//停止播放
		codeMap.put("Quit_AUX", (byte)0x33);				//退出當前項目
		codeMap.put("Play_Pause_AUX", (byte)0x19);			//開始/暫停
		codeMap.put("Pre_AUX", (byte)0x18);					//上一曲
		codeMap.put("Next_AUX", (byte)0x1B);				//下一曲
		codeMap.put("Num_0_AUX", (byte)0x0a);				//數字0
		codeMap.put("Num_1_AUX", (byte)0x01);				//數字1
		codeMap.put("Num_2_AUX", (byte)0x02);				//數字2
		codeMap.put("Num_3_AUX", (byte)0x03);				//數字3
		codeMap.put("Num_4_AUX", (byte)0x04);				//數字4
		codeMap.put("Num_5_AUX", (byte)0x05);				//數字5
		codeMap.put("Num_6_AUX", (byte)0x06);				//數字6
		codeMap.put("Num_7_AUX", (byte)0x07);				//數字7
		codeMap.put("Num_8_AUX", (byte)0x08);				//數字8
		codeMap.put("Num_9_AUX", (byte)0x09);				//數字9
		codeMap.put("Radio_OK_AUX", (byte)0x31);				//")*"
		codeMap.put("Radio_Dot_AUX", (byte)0x32);				//"@+"
		codeMap.put("Radio_AM_AUX", (byte)0x34);				//AM
		codeMap.put("Radio_FM_AUX", (byte)0x35);				//FM
		codeMap.put("Radio_Scan_AUX", (byte)0x36);				//預選/搜尋開關
		// 0x57 is the largest code in the map. It is below 0x80, so every (byte) cast here keeps
		// its value positive.
		codeMap.put("Highplus_AUX", (byte)0x54);				//高音+
		codeMap.put("Highsub_AUX", (byte)0x55);					//高音-
		codeMap.put("Lowplus_AUX", (byte)0x56);					//低音+
		codeMap.put("Lowsub_AUX", (byte)0x57);					//低音-

		//Air control
		codeMap.put("Power_AC",(byte) 0x01);				//開/關
		codeMap.put("WindDirection_AC",(byte) 0x02);		//風向/定時關機
		codeMap.put("WindDirection_Up_Down_AC",(byte) 0x03);//上下送風
		codeMap.put("WindDirection_Left_Right_AC",(byte)0x04);	//左右送風
		codeMap.put("WindVelocity_AC",(byte) 0x05);			//風速/定時開機/健康
		codeMap.put("Tempplus_AC",(byte) 0x06);				//溫度+
		codeMap.put("Tempsub_AC",(byte) 0x07);				//溫度-
		codeMap.put("Mode_AC",(byte) 0x08);					//模式選擇
		codeMap.put("Clear_RTC_AC",(byte) 0x10);			//解除RTC
		codeMap.put("TurnON_RTC_AC",(byte) 0x11);			//開機RTC
		codeMap.put("TurnOFF_RTC_AC",(byte) 0x12);			//關機RTC
		codeMap.put("Hour_RTC_AC",(byte) 0x13);				//時間RTC
		codeMap.put("Frugal_AC",(byte) 0x21);				//省電
		codeMap.put("Turbo_AC",(byte) 0x22);				//強力
		codeMap.put("Sleep_AC",(byte) 0x23);				//標準風
		codeMap.put("Fresh_AC",(byte) 0x24);				//舒適
		codeMap.put("Exchange_AC",(byte) 0x25);				//熱交換
		codeMap.put("Health_AC",(byte) 0x26);				//健康開關
	
		//其他設定
		codeMap.put("Power_OTHER",(byte)0x00);				//待機功能
		codeMap.put("Mode_OTHER",(byte)0x01);				//模式選擇
		codeMap.put("Pro_OTHER",(byte)0x02);				//學習功能
		codeMap.put("Select1plus_OTHER",(byte)0x03);		//C+
		codeMap.put("Select1sub_OTHER",(byte)0x04);			//C-
		codeMap.put("Select2plus_OTHER",(byte)0x05);		//V+
		codeMap.put("Select2sub_OTHER",(byte)0x06);			//V-
		codeMap.put("Ok_OTHER",(byte)0x07);					//確定
		
		// Device codes share the map with button codes, so one lookup by name serves both.
		codeMap.put("MachineCode_TV",(byte)0x0A);			//電視
		codeMap.put("MachineCode_DVD",(byte)0x0B);			//DVD
		codeMap.put("MachineCode_AUX",(byte)0x0C);			//AUX
		codeMap.put("MachineCode_AC",(byte)0x0D);			//空調
		codeMap.put("MachineCode_LEARNING1",(byte)0x0E);	//學習1
		codeMap.put("MachineCode_LEARNING2",(byte)0x0F);	//學習2
		
	}
	
	/**
	 * Parses a string of binary digits into a byte. For example, "00010001" gives 17, which
	 * becomes "11" in hex and then 0x11.
	 */
	private Byte binaryStringToByte(String binaryString)
	{
		// Values from 128 to 255 wrap negative: "11111111" gives 255, which becomes -1. Non-binary
		// input throws NumberFormatException, as does a value that does not fit in an int, such as
		// 32 ones.
		return Integer.valueOf(Integer.toHexString(Integer.valueOf(binaryString, 2)), 16).byteValue();
	}
}
