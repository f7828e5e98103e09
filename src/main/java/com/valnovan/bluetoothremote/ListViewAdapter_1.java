/*
 * Supplies the rows of LearningMode_1's key-edit dialog, each showing a learned key's drawable and
 * a delete icon. Tapping delete maps the row's drawable back to that key's tag. It then sends a
 * learning start and a delete request for mode 4 through the service, shows a toast, and calls
 * LearningMode_1.deleteListViewItem with the row position. data is the caller's list, held by
 * reference.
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

public class ListViewAdapter_1 extends BaseAdapter{

	private ArrayList<HashMap<String, Object>> data;
	private Context context = null;
	private LayoutInflater layoutInflater = null;
	private LearningMode_1 othersMode=null;
	private BluetoothService bluetoothService=null;
	
	public ListViewAdapter_1(Context context, ArrayList<HashMap<String, Object>> data, LearningMode_1 othersMode, BluetoothService bluetoothService){
		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
		this.othersMode=othersMode;
		this.bluetoothService=bluetoothService;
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
		// The row position doubles as the item id.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		// A new row view is inflated on every call; convertView is not reused.
		View view = layoutInflater.inflate(R.layout.mode_others_setting_dialog_listview_item,null);
		ImageButton itemImg = (ImageButton)view.findViewById(R.id.mode_others_setting_listview_item_img);
		ImageView deleteImg = (ImageView)view.findViewById(R.id.mode_others_setting_listview_item_delete);
		
		// "img" must hold an Integer drawable id; the cast fails on any other type.
		itemImg.setImageResource((Integer)data.get(position).get("img"));
		deleteImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A drawable outside these eight cases sends nothing, but the toast and the list
				// deletion still happen.
				switch((Integer)data.get(position).get("img")){    
					case R.drawable.tv_power:
						bluetoothService.sendLearning(4);
						bluetoothService.sendDeleteLearning(4, "Power_OTHER");
						break;
					case R.drawable.sub:
						bluetoothService.sendLearning(4);
						bluetoothService.sendDeleteLearning(4, "Select1sub_OTHER");
						break;
					case R.drawable.plus:
						bluetoothService.sendLearning(4);
						bluetoothService.sendDeleteLearning(4, "Select1plus_OTHER");
						break;
					case R.drawable.others_mode:
						bluetoothService.sendLearning(4);
						bluetoothService.sendDeleteLearning(4, "Mode_OTHER");
						break;
					case R.drawable.others_pro:
						bluetoothService.sendLearning(4);
						bluetoothService.sendDeleteLearning(4, "Pro_OTHER");
						break;
					case R.drawable.sub2:
						bluetoothService.sendLearning(4);
						bluetoothService.sendDeleteLearning(4, "Select2sub_OTHER");
						break;
					case R.drawable.plus2:
						bluetoothService.sendLearning(4);
						bluetoothService.sendDeleteLearning(4, "Select2plus_OTHER");
						break;
					case R.drawable.tv_layout3_ok:
						bluetoothService.sendLearning(4);
						bluetoothService.sendDeleteLearning(4, "Ok_OTHER");
						break;
				}
				Toast.makeText(context, "Delete Finish", Toast.LENGTH_SHORT).show();
				// position is captured when the row is bound, and LearningMode_1 uses it to pick
				// the entry to remove.
				othersMode.deleteListViewItem(position);
			}
		});
		
		return view;
	}
	
}
