/*
 * Shows each entry of a list of maps as a row whose button image comes from the entry's "img" key,
 * and gives each row a delete icon. Tapping the icon maps that image to a learned-key name and
 * sends a learning command and a delete command for it over the shared BluetoothService. It then
 * shows a toast and asks the owning LearningMode_2 to drop the row at that position.
 */
package com.valnovan.bluetoothremote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.valnovan.bluetoothremote.bluetooth.BluetoothService;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdapter_2 extends BaseAdapter{
	private Context context;
	/**
	 * Each map must hold an Integer drawable id under "img". Both getView and the delete handler
	 * unbox it, so a missing or non-Integer value throws.
	 */
	private ArrayList<HashMap<String, Object>> data;
	private LayoutInflater layoutInflater;
	private LearningMode_2 othersMode = null;
	
	private BluetoothService bluetoothService = null;
	
	public ListViewAdapter_2(Context context,ArrayList<HashMap<String, Object>> data,LearningMode_2 othersMode,BluetoothService bluetoothService ){
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
		this.othersMode = othersMode;
		this.bluetoothService = bluetoothService;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = layoutInflater.inflate(R.layout.mode_others_setting_dialog_listview_item, null);
		ImageButton itemImg = (ImageButton) view.findViewById(R.id.mode_others_setting_listview_item_img);
		ImageView deleteImg = (ImageView) view.findViewById(R.id.mode_others_setting_listview_item_delete);
		itemImg.setImageResource((Integer) data.get(position).get("img"));
		
		deleteImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The drawable id picks the name to delete. For example, R.drawable.plus2 sends
				// sendLearning(5) and then sendDeleteLearning(5, "Select2plus_OTHER"). Any other
				// image sends nothing, but the toast still shows and the row is still removed
				// below.
				switch ((Integer)data.get(position).get("img")) {
					case R.drawable.others_mode:
						bluetoothService.sendLearning(5);
						bluetoothService.sendDeleteLearning(5, "Mode_OTHER");
						break;
					case R.drawable.others_pro:
						bluetoothService.sendLearning(5);
						bluetoothService.sendDeleteLearning(5, "Pro_OTHER");
						break;
					case R.drawable.plus:
						bluetoothService.sendLearning(5);
						bluetoothService.sendDeleteLearning(5, "Select1plus_OTHER");
						break;
					case R.drawable.plus2:
						bluetoothService.sendLearning(5);
						bluetoothService.sendDeleteLearning(5, "Select2plus_OTHER");
						break;
					case R.drawable.sub:
						bluetoothService.sendLearning(5);
						bluetoothService.sendDeleteLearning(5, "Select1sub_OTHER");
						break;
					case R.drawable.sub2:
						bluetoothService.sendLearning(5);
						bluetoothService.sendDeleteLearning(5, "Select2sub_OTHER");
						break;
					case R.drawable.tv_layout3_ok:
						bluetoothService.sendLearning(5);
						bluetoothService.sendDeleteLearning(5, "Ok_OTHER");
						break;
					case R.drawable.tv_power:
						bluetoothService.sendLearning(5);
						bluetoothService.sendDeleteLearning(5, "Power_OTHER");
						break;
					default:
						break;
				}
				Toast.makeText(context, "Delete Finish", Toast.LENGTH_SHORT).show();
				// position was captured when this row was built, so it is the index the row had at
				// that moment.
				othersMode.deleteListViewItem(position);
			}
		});
		
		return view;
	}

}
