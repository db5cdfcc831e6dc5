/*
 * Fills a grid of type names from a String array and draws every cell in one shared text color.
 * That color starts as the black color resource and can be changed with setTextColor. Cells reuse
 * recycled views by keeping their TextView in the view tag.
 */
package com.am.tutu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.am.tutu.R;

public class COTypeGridAdapter extends BaseAdapter {
	private String[] typeList;
	private Context mContext;
	private int textColor;

	public COTypeGridAdapter(Context context, String[] typeList) {
		this.mContext = context;
		this.typeList = typeList;
		textColor = context.getResources().getColor(R.color.black);
		notifyDataSetChanged();
	}

	/**
	 * Takes a resolved color int, not a resource id, and redraws all cells so the new color
	 * applies at once.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_cotype_gv, null);
			view = (TextView) convertView.findViewById(R.id.tv_cotype_type);
			convertView.setTag(view);
		} else {
			view = (TextView) convertView.getTag();
		}
		// The color is set again on every bind because a recycled cell may still carry the color
		// it had before setTextColor was called.
		view.setTextColor(textColor);
		view.setText(typeList[position]);
		return convertView;
	}
}
