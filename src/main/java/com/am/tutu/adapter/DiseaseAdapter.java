/*
 * Lists disease records held in a two-dimensional String array, where element 0 of each row is a
 * date-time string and element 1 is a name. Each position inflates a new
 * item_rabbit_disease_detail view, and getItem returns null.
 */
package com.am.tutu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.am.tutu.R;
import com.am.tutu.utils.DateUtil;

public class DiseaseAdapter extends BaseAdapter {
    private String[][] rabbitString;
    private Context context;

    public DiseaseAdapter(Context context, String[][] rabbitString) {
        this.context = context;
        this.rabbitString = rabbitString;

    }

    @Override
    public int getCount() {
        return rabbitString != null ? rabbitString.length : 0;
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
        View view = View.inflate(context, R.layout.item_rabbit_disease_detail, null);
        TextView dateTv= (TextView) view.findViewById(R.id.tv_date);
        TextView nameTv= (TextView) view.findViewById(R.id.tv_name);
        // Every inner array needs at least two elements, or indexing element 1 throws. Element 0
        // goes through DateUtil.extractDate before it is shown.
        String date = DateUtil.extractDate(rabbitString[position][0]);
        dateTv.setText(date);
        nameTv.setText(rabbitString[position][1]);
        return view;
    }
}
