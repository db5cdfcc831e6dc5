/*
 * Shows a drop-down list of strings over a text view and applies the item the user clicks. If the
 * text changes to one of the first three task types, the activity's task page is replaced. If the
 * item is one of the first two breed types, the breeding type is set. Every click then writes the
 * item into the text view, asks the fragment to refresh its disease data and closes the popup.
 */
package com.am.tutu.control;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.am.tutu.R;
import com.am.tutu.adapter.AddDetailTypeListAdapter;
import com.am.tutu.fragment.ActivityInterface;
import com.am.tutu.fragment.FragmentInterface;
import com.am.tutu.utils.Constant;

public class MyPopWindow  {
	private String [] msg;
	private TextView textView;
	private AddDetailTypeListAdapter adapter;
	private PopupWindow popupWindow;
	private View parrent;
	private Context context;
	private String [] msgSick;
	private FragmentInterface changeInterface;

	private ActivityInterface activityInterface;

	public MyPopWindow(Context context, TextView textView, View parrent, String [] msg , ActivityInterface listener, FragmentInterface changeInterface) {
		this.context = context;
		this.textView = textView;
		this.msg = msg;
		this.parrent = parrent;
		this.activityInterface = listener;
		this.changeInterface = changeInterface;
		msgSick = msg;
		initPop();
	}

	private void initPop() {
		View contentView = View.inflate(context, R.layout.pop_lv_addtype, null);
		ListView listview = (ListView) contentView.findViewById(R.id.lv_addtype);
		adapter = new AddDetailTypeListAdapter(context,msg);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				String item = (String) adapter.getItem(position);
				// Compares with the old text before it is overwritten below, so picking the task
				// type already shown does not replace the page again.
				if (!textView.getText().toString().equals(item)) {
					if (Constant.taskType[0].equals(item)) {
						activityInterface.replace(0);
					} else if (Constant.taskType[1].equals(item)) {
						activityInterface.replace(1);
					}else if (Constant.taskType[2].equals(item)) {
						System.out.println("ssssssssssssssssssss选择自定义");
						activityInterface.replace(2);
					}
				}

				// Checked even when the text is unchanged, so picking the same breed type again
				// sets it again.
				if (Constant.breedType[0].equals(item)) {
					activityInterface.setBreedingType(0);
				} else if (Constant.breedType[1].equals(item)) {
					activityInterface.setBreedingType(1);
				}
				textView.setText(item);
				changeInterface.refreshDisease();
				popupWindow.dismiss();
			}
		});
		// Fixed width of 250 pixels; the height wraps the list.
		popupWindow = new PopupWindow(contentView, 250, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Being focusable and outside-touchable with a background set lets a touch outside the
		// list dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public void showPop(int [] position){
		// Fills the caller's array, which needs at least two slots, with the text view's screen
		// position, and places the popup's top-left corner there.
		textView.getLocationOnScreen(position);
		popupWindow.showAtLocation(parrent, Gravity.NO_GRAVITY,position[0], position[1]);
	}
}
