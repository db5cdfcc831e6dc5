/*
 * Custom title bar that inflates its own layout with a back icon, a title and a done button. Back
 * finishes the hosting activity, and done calls commit, which subclasses can override.
 */
package com.am.tutu.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.tutu.R;
import com.am.tutu.activity.BaseActivity;

public class TitlebarControl extends LinearLayout implements View.OnClickListener {
    private TextView titleTv;
    private Context context;

    public TextView getTitleTv() {
        return titleTv;
    }

    /**
     * Builds no layout and sets no listeners, so titleTv stays null; only the constructor below,
     * which takes attributes, inflates the bar.
     */
    public TitlebarControl(Context context) {
        super(context);
    }

    public TitlebarControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.control_titlebar, this);
        ImageView backIv = (ImageView) view.findViewById(R.id.iv_back);
        titleTv = (TextView) view.findViewById(R.id.tv_title);
        TextView done = (TextView)view.findViewById(R.id.tv_done);
        backIv.setOnClickListener(this);
        done.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                ((BaseActivity) context).finish();
                break;
            case R.id.tv_done:
                commit();
                break;
        }
    }

    public void commit() {

    }
}
