/*
 * Binds income and expense records to list rows showing date, category and a signed amount. Row
 * views are reused through a ViewHolder stored as the view's tag.
 */
package com.am.tutu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.am.tutu.R;
import com.am.tutu.bean.DetailBean;
import com.am.tutu.utils.DateUtil;

import java.util.ArrayList;

/**
 * 收支明细列表：日期、类型和带符号的金额
 */
public class COListAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<DetailBean> datalist;

	public COListAdapter(Context context, ArrayList<DetailBean> list) {
		this.mContext = context;
		this.datalist = list;
	}

	/**
	 * Replaces the whole list with the given one rather than appending, then redraws.
	 */
	public void addData(ArrayList<DetailBean> list) {
		this.datalist = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public Object getItem(int position) {
		// The size check only guards the empty case; any non-empty list indexes directly.
		return datalist != null && datalist.size() > 0 ? datalist.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		DetailBean tempBean = datalist.get(position);
		// Inflates and looks up the three views only when no recycled row is given; recycled rows
		// reuse the holder from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_co, null);
			viewHolder = new ViewHolder();
			viewHolder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_co_item_date);
			viewHolder.tvType = (TextView) convertView
					.findViewById(R.id.tv_co_item_type);
			viewHolder.tvMoney = (TextView) convertView
					.findViewById(R.id.tv_co_item_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvDate.setText(DateUtil.extractDate(tempBean.getAddTime()));
		viewHolder.tvType.setText(tempBean.getAddType());
		// 收入为"0"，支出为"1"
		viewHolder.tvMoney.setText(("0".equals(tempBean.getType()) ? "+" : "-") + tempBean.getMoney());
		return convertView;
	}

	class ViewHolder {
		private TextView tvDate;
		private TextView tvType;
		private TextView tvMoney;
	}
}
