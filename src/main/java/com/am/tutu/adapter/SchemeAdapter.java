/*
 * Shows a list with one text row per string and a final row holding an input field and an add
 * button. setSelection stores the chosen position and asks the list to redraw, and getView
 * compares each row's position with that stored index to decide which text row gets the pressed
 * background.
 */
package com.am.tutu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.tutu.R;

import java.util.ArrayList;

public class SchemeAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;

    private ArrayList<String> stringList;

    /**
     * Index of the highlighted row. -1 matches no position because rows start at 0, so nothing is
     * highlighted until setSelection is called.
     */
    private int currentIndex = -1;

    /**
     * The list is kept by reference, so changes the caller makes to it show up at the next redraw.
     */
    public SchemeAdapter(Context context,ArrayList<String> stringList){
        this.context =context;
        this.stringList = stringList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView, which reads the list's size, is never called
        // for it. Any other list gets the trailing add row as well.
        return stringList == null ? 0 : stringList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    //刷新数据
    public void setSelection(int position)
    {
        // The redraw is needed because getView reads currentIndex only when rows are rebuilt. For
        // example, setSelection(2) colors the third text row, while
        // setSelection(stringList.size()) highlights nothing, because that position is the add
        // row.
        currentIndex = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        // The position equal to the list size is the trailing add row.
        if(position == stringList.size()){
            view = View.inflate(context, R.layout.item_mymethod,null);
            EditText et_method = (EditText) view.findViewById(R.id.et_method);
            Button btn_add_method = (Button) view.findViewById(R.id.btn_add_method);
            btn_add_method.setOnClickListener(this);
        }else {
            // A new row is inflated on every call and convertView is not reused, so a row drawn
            // earlier never keeps an old highlight.
            view =  View.inflate(context, R.layout.item_method,null);
            TextView tv = (TextView) view.findViewById(R.id.tv_default_method);
            RelativeLayout root = (RelativeLayout) view.findViewById(R.id.root_item);
            // Only the matching row is recolored; the other rows keep the layout's own background.
            if (currentIndex == position){
                root.setBackgroundColor(context.getResources().getColor(R.color.tech_item_bg_press));
            }
            tv.setText(stringList.get(position));

        }
        return view;
    }

    @Override
    public void onClick(View v) {

    }
}
