/*
 * Lists rabbit state records with one row each, showing the record's ear number. addList swaps in
 * a new list and tells the list view to redraw. The list is held by reference rather than copied.
 */
package com.am.tutu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.am.tutu.R;
import com.am.tutu.bean.RabbitStateBean;

import java.util.List;

public class SearchAdapater extends BaseAdapter {

    private List<RabbitStateBean> rabbitBeanList;
    private Context context;

    public SearchAdapater(List<RabbitStateBean> rabbitBeanList, Context context) {
        this.rabbitBeanList = rabbitBeanList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
        return rabbitBeanList.size();
    }

    @Override
    public RabbitStateBean getItem(int position) {
        return rabbitBeanList.get(position);
    }

    public void addList(List<RabbitStateBean> rabbitBeanList){
        this.rabbitBeanList = rabbitBeanList;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each record's own id rather than its position.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row, so convertView is never reused.
        View view = View.inflate(context,R.layout.item_myrabbit_lv,null);
        TextView earNumTv = (TextView) view.findViewById(R.id.tv_myrabbit_num);
        //设置兔耳号
        earNumTv.setText(rabbitBeanList.get(position).getEarNum());
        return view;
    }
}
