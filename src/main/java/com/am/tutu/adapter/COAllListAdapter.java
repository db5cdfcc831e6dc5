/*
 * Renders one row per DetailAllBean with a date, income, expense and net amount, using a list that
 * addData replaces wholesale. getView follows the recycled-view pattern: it creates a ViewHolder
 * with the four TextViews when a row is first inflated and stores it in the tag for later reuse.
 */
package com.am.tutu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.am.tutu.R;
import com.am.tutu.bean.DetailAllBean;

import java.util.ArrayList;

public class COAllListAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<DetailAllBean> datalist;

	/**
	 * Leaves both fields null, so getCount reports 0 until addData supplies a list.
	 */
	public COAllListAdapter() {
	}

	public COAllListAdapter(Context context, ArrayList<DetailAllBean> list) {
		this.mContext = context;
		this.datalist = list;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list rather than appending to it, then triggers a redraw.
	 */
	public void addData(ArrayList<DetailAllBean> list) {
		this.datalist = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist != null && datalist.size() > 0 ? datalist.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		DetailAllBean tempBean = datalist.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_coall, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_coall_item_time);
			viewHolder.tvComeMoney = (TextView) convertView
					.findViewById(R.id.tv_coall_item_comemoney);
			viewHolder.tvOutMoney = (TextView) convertView
					.findViewById(R.id.tv_coall_item_outmoney);
			viewHolder.tvMoney = (TextView) convertView
					.findViewById(R.id.tv_coall_item_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvTime.setText(tempBean.getDate());
		// Income always gets a "+" prefix and expense a "-" prefix, whatever the stored strings
		// hold.
		viewHolder.tvComeMoney.setText("+" + tempBean.getComeMoney());
		viewHolder.tvOutMoney.setText("-" + tempBean.getOutMoney());
		// The net amount string is parsed as a double to choose its sign prefix. "12.5" shows as
		// "+12.5", while "-3" or "0" is shown unchanged because a negative value already carries
		// its minus sign. A non-numeric string makes parseDouble throw.
		if (Double.parseDouble(tempBean.getCoMoney()) > 0) {
			viewHolder.tvMoney.setText("+" + tempBean.getCoMoney());
		} else {
			viewHolder.tvMoney.setText(tempBean.getCoMoney());
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tvTime;
		private TextView tvComeMoney;
		private TextView tvOutMoney;
		private TextView tvMoney;
	}
}
