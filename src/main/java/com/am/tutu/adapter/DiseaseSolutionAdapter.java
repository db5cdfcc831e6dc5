/*
 * Lists SickBean entries, each as a freshly inflated item_disease view with the sick type as the
 * name and the saved idea text as the detail. getItem returns the bean at a position. getView
 * reads the same list, trims both strings and writes them, along with the farm id, to the error
 * log before showing them.
 */
package com.am.tutu.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.am.tutu.R;
import com.am.tutu.bean.SickBean;

import java.util.List;

public class DiseaseSolutionAdapter extends BaseAdapter {
    private List<SickBean> sickList;
    private Context context;

    public DiseaseSolutionAdapter(Context context, List<SickBean> sickList) {
        this.context = context;
        this.sickList = sickList;
    }

    @Override
    public int getCount() {
        return sickList == null ? 0 : sickList.size();
    }

    @Override
    public SickBean getItem(int position) {
        return sickList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.item_disease, null);
        TextView nameTv = (TextView) view.findViewById(R.id.tv_disease_name);
        TextView detailTv = (TextView) view.findViewById(R.id.tv_disease_detail);
        // Both getters must return non-null strings, since trim is called on them directly.
        // Leading and trailing spaces are dropped for display, while the log lines below print the
        // untrimmed detail next to the trimmed one.
        String name = sickList.get(position).getSickType().trim();
        String detail = sickList.get(position).getSaveOnlyidea().trim();
        Log.e("（病）String name:",name);
        Log.e("（治疗方案）String detail:",detail);
        Log.e("String  ++++","farmID"+sickList.get(position).getFarmId());
        Log.e("String  ++++","myDetailTv"+sickList.get(position).getSaveOnlyidea());
        sickList.get(position).getFarmId();
        nameTv.setText(name);
        detailTv.setText(detail);
        return view;
    }
}
