/*
 * Supplies the rows of a picker list of type names used when adding a detail, backed by a plain
 * String array that changeListData can replace later. Each row inflates item_addtype_lv once and
 * keeps its TextView in the view tag, so a recycled row skips the lookup.
 */
package com.am.tutu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.am.tutu.R;

//添加详情时戴选框的适配器
public class AddDetailTypeListAdapter extends BaseAdapter {
	private String[] typeList;
	private Context mContext;

	public AddDetailTypeListAdapter(Context context, String[] typeList) {
		this.mContext = context;
		this.typeList = typeList;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the whole array reference and asks the attached list to redraw. A null array gives
	 * an empty list because getCount then returns 0.
	 */
	public void changeListData(String[] typeList) {
		this.typeList = typeList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return typeList != null ? typeList.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return typeList != null && typeList.length > 0 ? typeList[position]
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view;
		// A null convertView means no row is being recycled, so the layout is inflated and its
		// TextView is cached in the tag. Otherwise the cached TextView is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_addtype_lv, null);
			view = (TextView) convertView.findViewById(R.id.tv_addtype_type);
			convertView.setTag(view);
		} else {
			view = (TextView) convertView.getTag();
		}
		view.setText(typeList[position]);
		return convertView;
	}

}
