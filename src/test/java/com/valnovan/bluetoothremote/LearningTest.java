/*
 * Robolectric tests for learning keys on pages 4 and 5. Each test checks three things: the frames
 * the box receives, the toasts, and the rows written to the app's SQLite database. Each test
 * starts a fresh install through App, and @After closes whatever activity the test ended with.
 */
package com.valnovan.bluetoothremote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.valnovan.bluetoothremote.stubs.IrRemoteBox;
import com.valnovan.bluetoothremote.stubs.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LearningTest
{
	private App app;
	
	@After
	public void close()
	{
		app.close();
	}
	
	/** The DrawId column of a learning page's table. */
	private static List<Integer> table(String name)
	{
		// The database is opened read-only on the same file the app writes, so each call sees the
		// rows committed so far.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Launcher.DATA_DIR + "/BluetoothRemote.db", null, SQLiteDatabase.OPEN_READONLY);
		List<Integer> ids = new ArrayList<Integer>();
		try (Cursor c = db.rawQuery("select DrawId from " + name, null))
		{
			while (c.moveToNext())
				ids.add(c.getInt(0));
		}
		db.close();
		return ids;
	}
	
	/** Long-presses a key, confirms, and taps it, so that the box learns it. */
	private void learn(int key)
	{
		// The long press asks first; only after OK does the next tap go to the box to be learned.
		app.view(key).performLongClick();
		App.confirm();
		App.tap(app.view(key));
	}
	
	/** Opens the learned-key editor with the bar's setting button and gives its list. */
	private ListView editor()
	{
		app.view(R.id.main_button_setting).performClick();
		return (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mode_others_setting_listview);
	}
	
	@Test
	public void aKeyLearnedOnPage4IsKeptAndSentAndLearningEndsWithTheBarsBack()
	{
		app = App.start().connect();
		app.page(4);
		learn(R.id.mode_others_btn_power);
		// Learning the key yields exactly two frames.
		assertEquals(Arrays.asList("FFF70EF0", "FF0E00F0"), App.frames(2));
		App.waitFor(() -> ShadowToast.showedToast("Learning Sucess..."));
		// The reset means the next waitFor needs a new success toast, one that comes from the
		// second tap.
		ShadowToast.reset();
		App.tap(app.view(R.id.mode_others_btn_power));
		App.waitFor(() -> ShadowToast.showedToast("Learning Sucess..."));
		assertEquals(Arrays.asList(R.drawable.tv_power), table("LearningMode_1"));
		
		app.view(R.id.main_button_back).performClick();
		App.waitFor(() -> ShadowToast.showedToast("Leave Learning...."));
		App.tap(app.view(R.id.mode_others_btn_power));
		App.tap(app.view(R.id.mode_others_btn_mode));
		// Seven frames in all. Two come from learning and one from the second tap. The back button
		// adds two leave-learning frames. The learned power key then adds two, and the mode key,
		// never learned, adds none.
		assertEquals(Arrays.asList("FFF70EF0", "FF0E00F0", "FF0E00F0", "F7FF0EF0", "F7FF0FF0", "FF0E00F0", "FF0E00F0"),
				App.frames(7));
		assertEquals(2, IrRemoteBox.infrared.size());
		
		// An answer starting FB is the learning failure case.
		App.boxSays(0xFB, 0xF7, 0x0E);
		assertEquals("Learning Failed...", ShadowToast.getTextOfLatestToast());
		
		// After the restart the learned key is read back from the database, so the editor lists
		// one row.
		app = app.restart();
		app.page(4);
		assertEquals(1, editor().getAdapter().getCount());
	}
	
	@Test
	public void theEditorShowsATipOrTheLearnedKeysAndDeletesThem()
	{
		app = App.start().connect();
		app.page(5);
		// With nothing learned on page 5, the setting button shows a tip instead of a list.
		app.view(R.id.main_button_setting).performClick();
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.main.getString(R.string.mode_others_msg_no_learning), shadowOf(tip).getMessage());
		App.confirm();
		
		learn(R.id.mode_others2_ok);
		App.waitFor(() -> table("learningMode_2").size() == 1);
		App.tap(app.view(R.id.mode_others2_btn_mode));
		App.waitFor(() -> table("learningMode_2").size() == 2);
		ListView keys = editor();
		assertEquals(2, keys.getAdapter().getCount());
		int before = IrRemoteBox.received.size();
		// Pressing delete on row 0 sends two frames and removes that key's row from the table.
		keys.getAdapter().getView(0, null, keys).findViewById(R.id.mode_others_setting_listview_item_delete).performClick();
		App.idle();
		assertEquals(Arrays.asList("FFF70FF0", "F80F07F0"), App.frames(before + 2).subList(before, before + 2));
		assertEquals(Arrays.asList(R.drawable.others_mode), table("learningMode_2"));
		// The list is read again from the latest dialog, the one on screen after the delete.
		keys = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mode_others_setting_listview);
		assertEquals(1, keys.getAdapter().getCount());
	}
}
