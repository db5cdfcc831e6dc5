/*
 * Shows a centred popup list of diseases and remembers the one the user picks. A click stores the
 * chosen SickBean, passes it to the fragment's refreshDisease and closes the popup. getSickBean
 * then returns that choice, or null before any click.
 */
package com.am.tutu.control;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.am.tutu.R;
import com.am.tutu.adapter.DiseaseSolutionAdapter;
import com.am.tutu.bean.SickBean;
import com.am.tutu.fragment.FragmentInterface;

import java.util.List;

public class MySickPopWindow {
	public SickBean getSickBean() {
		return sickBean;
	}

	private List<SickBean> sickList;
	private TextView textView,detailTv;
	private DiseaseSolutionAdapter adapter;
	private PopupWindow popupWindow;
	private View parrent;
	private Context context;
	private FragmentInterface changeInterface;
	private SickBean sickBean;
	public MySickPopWindow(Context context, TextView textView, TextView detailTv, View parrent ,  FragmentInterface changeInterface, List<SickBean> sickList) {
		this.context = context;
		this.textView = textView;
		this.parrent = parrent;
		this.changeInterface = changeInterface;
		this.sickList = sickList;
		this.detailTv = detailTv;
		initPop();
	}

	private void initPop() {
		View contentView = View.inflate(context, R.layout.pop_lv_addtype, null);
		ListView listview = (ListView) contentView.findViewById(R.id.lv_addtype);
		// Logs each disease entry once, when the popup is built.
		for (int i = 0; i < sickList.size(); i++) {
			Log.i("+++sickList"+i,""+String.valueOf(sickList.get(i)));
		}
		adapter = new DiseaseSolutionAdapter(context,sickList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				sickBean = adapter.getItem(position);
				changeInterface.refreshDisease(sickBean);
				popupWindow.dismiss();
			}
		});
		// Fixed width of 400 pixels; the height wraps the list.
		popupWindow = new PopupWindow(contentView, 400, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public void showPop(int [] position){
		// Still fills the caller's array with the text view's screen position, but the popup is
		// centred on the parent with zero offsets, so that position does not move it.
		textView.getLocationOnScreen(position);
		popupWindow.showAtLocation(parrent, Gravity.CENTER,0, 0);
	}
}
