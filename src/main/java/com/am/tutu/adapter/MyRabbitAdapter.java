/*
 * Backs a list whose first row is a fixed header and whose other rows each show one
 * RabbitStateBean. getCount adds one for the header, and getItem and getView subtract one from the
 * position to index stateList, so position 1 shows stateList[0]. The adapter is also the click
 * listener for the header's search area and its three image buttons. Each of those clicks starts
 * SearchActivity or HistoryActivity unless ClickUtil reports a fast repeat. addList swaps in a new
 * list and redraws.
 */
package com.am.tutu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.tutu.R;
import com.am.tutu.activity.HistoryActivity;
import com.am.tutu.activity.SearchActivity;
import com.am.tutu.bean.RabbitStateBean;
import com.am.tutu.utils.ClickUtil;

import java.util.ArrayList;
import java.util.List;

public class MyRabbitAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<RabbitStateBean> stateList;


	public MyRabbitAdapter(List<RabbitStateBean> stateList, Context context) {
		this.stateList = stateList;
		this.context = context;

	}

	@Override
	public int getCount() {
		// With a null list only the header row is counted; with three beans the list shows four
		// rows.
		return stateList != null ? stateList.size() + 1 : 1;
	}

	/**
	 * Replaces the list reference instead of appending to it, then asks the view to redraw every
	 * row.
	 */
	public void addList(ArrayList<RabbitStateBean> stateList) {
		this.stateList = stateList;
		notifyDataSetChanged();
	}

	@Override
	public RabbitStateBean getItem(int position) {
		// Only valid for positions from 1 up, since position 0 is the header and has no bean.
		return stateList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, so colours set for one row never carry over into
		// another.
		if (position == 0) {
			convertView = View.inflate(context, R.layout.item_myrabbit_head, null);
			RelativeLayout serchRoot = (RelativeLayout) convertView.findViewById(R.id.my_rabbit_search);
			ImageView breedIv = (ImageView) convertView.findViewById(R.id.bredding_iv);
			ImageView productionIv = (ImageView) convertView.findViewById(R.id.Reproduction_iv);
			ImageView diseaseIv = (ImageView) convertView.findViewById(R.id.disease_iv);
			breedIv.setOnClickListener(this);
			productionIv.setOnClickListener(this);
			diseaseIv.setOnClickListener(this);
			serchRoot.setOnClickListener(this);
			convertView.setClickable(false);
		} else {
			convertView = View.inflate(context, R.layout.item_myrabbit_lv, null);
			TextView earNum = (TextView) convertView.findViewById(R.id.tv_myrabbit_num);
			TextView breedingNum = (TextView) convertView.findViewById(R.id.tv_myrabbit_breeding);
			TextView exceptedNum = (TextView) convertView.findViewById(R.id.tv_pregnant);
			TextView kittenNum = (TextView) convertView.findViewById(R.id.tv_litter);
			// Position 1 maps to index 0, matching the extra header row counted in getCount.
			RabbitStateBean stateBean = stateList.get(position - 1);
			earNum.setText(stateBean.getEarNum());
			// The counts are ints and go through String.valueOf, because setText with an int would
			// be read as a string resource id.
			breedingNum.setText(String.valueOf(stateBean.getBreedingNum()));
			exceptedNum.setText(String.valueOf(stateBean.getExceptedNum()));
			kittenNum.setText(String.valueOf(stateBean.getKittenNum()));
			int rabbitState = stateBean.getRabbitState();
			// State 1 colours the whole row red and state 2 yellow; any other state keeps the
			// layout's default colour.
			if (rabbitState == 1) {
				earNum.setTextColor(context.getResources().getColor(R.color.calendar_red));
				breedingNum.setTextColor(context.getResources().getColor(R.color.calendar_red));
				exceptedNum.setTextColor(context.getResources().getColor(R.color.calendar_red));
				kittenNum.setTextColor(context.getResources().getColor(R.color.calendar_red));
			} else if (rabbitState == 2) {
				earNum.setTextColor(context.getResources().getColor(R.color.yellow));
				breedingNum.setTextColor(context.getResources().getColor(R.color.yellow));
				exceptedNum.setTextColor(context.getResources().getColor(R.color.yellow));
				kittenNum.setTextColor(context.getResources().getColor(R.color.yellow));
			}
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Every branch checks ClickUtil.isFastDoubleClick first, so a quick second tap does not
		// start a second activity.
		switch (v.getId()) {
			case R.id.my_rabbit_search:
				if (!ClickUtil.isFastDoubleClick()) {
					context.startActivity(new Intent(context, SearchActivity.class));
				}
				break;
			case R.id.bredding_iv:
				if (!ClickUtil.isFastDoubleClick()) {
					// The three history buttons open the same activity and differ only in the
					// historyName string extra they pass.
					Intent intent = new Intent(context, HistoryActivity.class);
					intent.putExtra("historyName", "配种记录");
					context.startActivity(intent);
				}
				break;
			case R.id.Reproduction_iv:
				if (!ClickUtil.isFastDoubleClick()) {
					Intent intent = new Intent(context, HistoryActivity.class);
					intent.putExtra("historyName", "繁殖记录");
					context.startActivity(intent);
				}
				break;
			case R.id.disease_iv:
				if (!ClickUtil.isFastDoubleClick()) {
					Intent intent = new Intent(context, HistoryActivity.class);
					intent.putExtra("historyName", "疾病记录");
					context.startActivity(intent);
				}
				break;
		}
	}

	private class ViewHolder {
		TextView earNum;
		TextView breedingNum;
		TextView exceptedNum;
		TextView kittenNum;
	}
}
