package com.valnovan.bluetoothremote;

import android.content.Context;
import android.view.View;

/** 抽象類別 Mode
 *  用來作為各項 Mode 的父類別
 *  
 *  包含
 *  context
 *  mView : 子類別傳入的頁面 View
 *  vWidth : 螢幕寬度
 *  vHeight : 螢幕高度
 *  
 */
public abstract class Mode {
	
	protected Context context = null;
	protected View mView = null;
	
	protected int vHeight;
	protected int vWidth;
	
	/**
	 * Width comes before height. MainActivity passes the full screen size in pixels.
	 */
	public Mode(Context context, View view, int vWidth, int vHeight){
		this.context = context;
		this.mView = view;
		this.vWidth = vWidth;
		this.vHeight = vHeight;
	}
	
	protected abstract void init();
	
	protected abstract void initWindow();
	
	protected abstract void adjustWindow();
	
	/**
	 * Called on each mode whenever the activity window gains focus.
	 */
	protected abstract void initOnWindowFocusChanged();
	
}
