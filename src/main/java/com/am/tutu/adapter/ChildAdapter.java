/*
 * Lists RabbitKitten records, one freshly inflated item_child row each. A row shows the date taken
 * from the finish time and the prepared number, both as text and as the level of a progress bar.
 * addList swaps in a new list and redraws, while the constructor only stores its list.
 */
package com.am.tutu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.am.tutu.R;
import com.am.tutu.bean.RabbitKitten;
import com.am.tutu.utils.DateUtil;

import java.util.ArrayList;

public class ChildAdapter extends BaseAdapter{
    private ArrayList<RabbitKitten> kittenList;
    private Context context;

    public ChildAdapter(Context context, ArrayList<RabbitKitten> kittenList) {
        this.context = context;
        this.kittenList = kittenList;
    }

    public void addList(ArrayList<RabbitKitten> kittenList) {
        this.kittenList = kittenList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return kittenList != null ? kittenList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.item_child, null);
        TextView dateTv= (TextView) view.findViewById(R.id.tv_date);
        TextView amountTv= (TextView) view.findViewById(R.id.tv_amount);
        ProgressBar pb= (ProgressBar) view.findViewById(R.id.pb_child);
        RabbitKitten rabbitKitten = kittenList.get(position);
        String finishTime = rabbitKitten.getFinishTime();
        // The finish time is passed through DateUtil.extractDate, and its result is shown as the
        // row's date.
        String date = DateUtil.extractDate(finishTime);
        dateTv.setText(date);
        amountTv.setText(String.valueOf(rabbitKitten.getPrepareNumber()));
        // The prepared number sets the bar directly, so it is measured against the progress bar's
        // own max from the layout. A count above that max shows as a full bar.
        pb.setProgress(rabbitKitten.getPrepareNumber());
        return view;
    }
}
