/*
 * Shows a row of calendar day cells, each labelled with a one-character Chinese weekday taken from
 * its CalendarBean, and highlights the one cell chosen through setSelection. Each call to getView
 * inflates a new item_calendar view instead of reusing convertView, and tags it "calendar".
 */
package com.am.tutu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.tutu.R;
import com.am.tutu.bean.CalendarBean;

import java.util.List;

public class CalendarAdapter extends BaseAdapter {
    private Context context;
    private List<CalendarBean> calendarBeanList;
    /**
     * Position of the highlighted cell. It starts at -1, which matches no position, so nothing is
     * highlighted until setSelection runs.
     */
    private int currentIndex = -1;

    public CalendarAdapter(Context context, List<CalendarBean> calendarBeanList) {
        this.context = context;
        this.calendarBeanList = calendarBeanList;
    }

    @Override
    public int getCount() {
        return calendarBeanList == null ? 0 : calendarBeanList.size();
    }

    @Override
    public CalendarBean getItem(int position) {
        return calendarBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Stores the position and redraws every cell. The previously selected cell loses its highlight
     * because its view is rebuilt without the background.
     */
    public void setSelection(int position){
         this.currentIndex = position;
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.item_calendar, null);
        LinearLayout calendarRoot = (LinearLayout) view.findViewById(R.id.calendar_root);
        TextView dayOfWeek = (TextView) view.findViewById(R.id.tv_day_of_week);
        CalendarBean calendarBean = calendarBeanList.get(position);
        dayOfWeek.setText(week(calendarBean));
        // Only the selected position gets the selected drawable. Other cells keep the layout's
        // default background, since each view is freshly inflated.
        if(currentIndex == position){
            calendarRoot.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selected));
        }
        view.setTag("calendar");
        return view;
    }

    /**
     * Maps the day-of-week number to its Chinese character, counting 1 as Sunday through 7 as
     * Saturday; for example, 2 yields "一" (Monday). Any value outside 1 to 7 leaves the result
     * null, and the TextView then shows empty text.
     */
    private String week(CalendarBean calendarBean) {
        String week = null;
        switch (calendarBean.getDay_of_week()) {

            case 1:
                week = "日";
                break;
            case 2:
                week = "一";
                break;
            case 3:
                week = "二";
                break;
            case 4:
                week = "三";
                break;
            case 5:
                week = "四";
                break;
            case 6:
                week = "五";
                break;
            case 7:
                week = "六";
                break;
        }
        return week;
    }

    private class ViewHolder {
        LinearLayout calendarRoot;
        TextView dayOfWeek;
        TextView dayOfMonth;
    }
}
