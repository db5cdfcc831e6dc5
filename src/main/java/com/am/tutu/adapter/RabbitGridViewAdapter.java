/*
 * Binds a grid of cage cells for one group; each cell shows a generated or stored name and a cage
 * number, and is coloured green or white from its bean's state. The boolean flags given at
 * construction choose the mode. In new-task mode state 0 marks a selected cell, and in the init
 * modes state 1 does. Taps and a long-press popup flip states and report each change to the
 * FragmentInterface through addRabbit, removeRabbit and changeRabbitText. getView writes each
 * display name back into its bean, and a second line in that name later decides the highlight in
 * the edit-detail and sick modes, where a second popup appends a chosen sick type. The touch
 * handlers set clickPosition, currentPostion and hutchBean before showing the popups that read
 * them.
 */
package com.am.tutu.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.tutu.R;
import com.am.tutu.bean.HutchStateBean;
import com.am.tutu.fragment.FragmentInterface;
import com.am.tutu.utils.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 任务模块，兔笼列表适配器
 */
public class RabbitGridViewAdapter extends BaseAdapter implements Constant {
    private Context context;
    private ArrayList<HutchStateBean> hutchList;
    private String groupName;
    private String cageName;
    private int groupPosition;
    private GetHutchList getHutchList;
    /**
     * Start of a long-press range, set from clickPosition by the popup's range-start item; it
     * returns to 0 after a range end.
     */
    private int startLongClick;
    private int endLongClick;
    /**
     * Cell last long-pressed; the type popup's range items read it, so it is set before that popup
     * is shown.
     */
    private int clickPosition;
    private PopupWindow addTypePop;
    private AddDetailTypeListAdapter addtypeAdapter;
    private PopupWindow faildPop;
    private PopupWindow sickTypePop;
    private AddDetailTypeListAdapter sickTypeAdapter;
    /**
     * Bean last tapped in sick edit mode; the sick popup renames this bean, so the tap handler
     * sets it before opening that popup.
     */
    private HutchStateBean hutchBean;
    private boolean isNewTask;
    private boolean isFirstInit;
    private boolean isInit;
    private boolean isRealTime;
    private FragmentInterface fragmentInterface;
    /**
     * Cell last tapped, -1 until the first tap; the sick popup reports it to the fragment as the
     * position.
     */
    private int currentPostion = -1;
    private Boolean isEditDetail;
    private boolean isShowDetail;
    private boolean isSick;
    /**
     * Counts keyed by bean id; when non-null it also swaps which state the first colouring branch
     * draws green.
     */
    private Map<Integer, Integer> childMap;
    private boolean ablactation;


    public Object owner;
    private boolean isNatural;
    private boolean isShow;
    private Map<Integer, String> childCageMap;

    /**
     * @param isFirstInit   是否首次初始化
     * @param isInit        是否选择过
     */
    public RabbitGridViewAdapter(Context context, List<HutchStateBean> hutchList, String groupName, String cageName, int groupPosition, GetHutchList getHutchList, boolean isFirstInit, boolean isInit, FragmentInterface fragmentInterface, boolean isNewTask, boolean isShowDetail, boolean isEditDetail, boolean isNatural, boolean isSick, Map<Integer, Integer> childMap, boolean isRealTime, boolean isShow, boolean ablactation) {
        this.ablactation = ablactation;
        this.context = context;
        // The list passed in must be an ArrayList or this cast throws; the adapter keeps the
        // caller's list and changes its beans in place.
        this.hutchList = (ArrayList<HutchStateBean>) hutchList;
        // Hyphens are stripped so that generated names have one hyphen before the number; for
        // example, group "A-1" yields "A1-001".
        this.groupName = groupName.replace("-", "");
        this.cageName = cageName;
        this.groupPosition = groupPosition;
        this.getHutchList = getHutchList;
        this.isFirstInit = isFirstInit;
        this.isInit = isInit;
        this.fragmentInterface = fragmentInterface;
        this.isNewTask = isNewTask;
        this.isShowDetail = isShowDetail;
        this.isEditDetail = isEditDetail;
        this.isNatural = isNatural;
        this.isSick = isSick;
        this.isRealTime = isRealTime;
        this.isShow = isShow;
        this.childMap = childMap;
        this.childCageMap = childCageMap;
        // Both popups are built once here and reused for every cell.
        initTypePop();
        initSickPop();
    }


    @Override
    public int getCount() {
        return hutchList.size();
    }

    @Override
    public HutchStateBean getItem(int position) {
        return hutchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    public List<HutchStateBean> getHutchList() {
        return this.hutchList;
    }

    public int getGroupPosition() {
        return groupPosition;
    }


    /**
     * Binds one cell: it derives the name, writes name and cage back into the bean, picks colours
     * from the mode flags and state, and installs new tap and long-press listeners that capture
     * this position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reused views keep their earlier colours and visibility except where a branch below sets
        // them again.
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_gv_task, null);
            holder.root = (RelativeLayout) convertView.findViewById(R.id.item_gv_root);
            holder.cageroot = (LinearLayout) convertView.findViewById(R.id.item_gv_cageroot);
            holder.name = (TextView) convertView.findViewById(R.id.item_gv_state);
            holder.cagename2 = (TextView) convertView.findViewById(R.id.item_ge_cage2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = null;
        String cagename = null;
        // Both init modes rebuild the name from the position with three-digit padding: position 0
        // gives "<group>-001", 9 gives "-010" and 99 gives "-100".
        if (isInit || isFirstInit) {  //初次初始化兔笼
            if (position < 9) {
                name = groupName + "-00" + String.valueOf(position + 1);
            } else if (position < 99) {
                name = groupName + "-0" + String.valueOf(position + 1);
            } else if (position > 98) {
                name = groupName + "-" + String.valueOf(position + 1);
            }
            cagename = hutchList.get(position).getCageName();
        } else {  //编辑过则赋值为编辑后的名字
            name = hutchList.get(position).getName();
            cagename = hutchList.get(position).getCageName();
            Log.i("sss", "else" + cagename);
        }



        // The newline check stops a count line from being added to a stored name that already has
        // a second line.
        if (ablactation) {

            // Any failure here, such as a null name, is only printed, and the cell keeps the name
            // it had before this step.
            try {
                if (childMap != null && !name.contains("\n")) {
                    name = name + "\n" + "存活" + String.valueOf(childMap.get(hutchList.get(position).getId()));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        if (isRealTime) {


            // A fixed count line is added only when no earlier step gave the name a second line,
            // so at most one suffix line appears.
            if (!name.contains("\n"))
                name = name + "\n" + "共8只";
        }
        // The decorated name is stored on purpose: the edit and sick tap handlers and the sick
        // popup later test it for a newline.
        hutchList.get(position).setName(name);
        hutchList.get(position).setCageName(cagename);
        holder.name.setText(name);
        holder.cagename2.setText("笼号:" + cagename);

        // First colouring branch: without childMap, state 1 is white and state 0 green; with
        // childMap the colours swap and the cage row is made visible only in real-time mode.
        if (isNewTask || ((isShowDetail) && isNatural) || ((isEditDetail) && isNatural) || (isSick)) {
            if (null == childMap) {
                if (1 == hutchList.get(position).getState()) {
                    holder.root.setBackgroundResource(R.color.white);
                    holder.name.setTextColor(context.getResources().getColor(R.color.co_dateortype));
                    holder.cageroot.setVisibility(View.VISIBLE);
                    holder.cagename2.setTextColor(context.getResources().getColor(R.color.co_dateortype));

                } else if (hutchList.get(position).getState() == 0) {
                    holder.root.setBackgroundResource(R.color.green_main);
                    holder.name.setTextColor(context.getResources().getColor(R.color.white));
                    holder.cageroot.setVisibility(View.VISIBLE);
                    holder.cagename2.setTextColor(context.getResources().getColor(R.color.co_dateortype));
                }
            } else {
                if (1 == hutchList.get(position).getState()) {
                    holder.root.setBackgroundResource(R.color.green_main);
                    holder.name.setTextColor(context.getResources().getColor(R.color.white));
                    holder.cagename2.setTextColor(context.getResources().getColor(R.color.white));
                    if (isRealTime) {
                        holder.cageroot.setVisibility(View.VISIBLE);
                        holder.cagename2.setTextColor(context.getResources().getColor(R.color.co_dateortype));
                    }
                } else if (hutchList.get(position).getState() == 0) {
                    holder.root.setBackgroundResource(R.color.white);
                    holder.name.setTextColor(context.getResources().getColor(R.color.co_dateortype));
                    holder.cagename2.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        } else {

            // Second branch: state 1 is green and anything else white, and the cage row is shown
            // only when isShow is set.
            if (isFirstInit || isInit || ((isShowDetail) && !isNatural) || ((isEditDetail && !isNatural))) {
                if (1 == hutchList.get(position).getState()) {
                    holder.root.setBackgroundResource(R.color.green_main);
                    holder.name.setTextColor(context.getResources().getColor(R.color.white));
                    if (isShow) {
                        holder.cageroot.setVisibility(View.VISIBLE);
                        holder.cagename2.setTextColor(context.getResources().getColor(R.color.co_dateortype));
                    }

                } else {
                    holder.root.setBackgroundResource(R.color.white);
                    holder.name.setTextColor(context.getResources().getColor(R.color.co_dateortype));
                    if (isShow) {
                        holder.cageroot.setVisibility(View.VISIBLE);
                        holder.cagename2.setTextColor(context.getResources().getColor(R.color.co_dateortype));
                    }
                }
            } else if (isRealTime && isShow) {
                Log.i("realtime", "re");
                holder.cageroot.setVisibility(View.VISIBLE);
                holder.cagename2.setTextColor(context.getResources().getColor(R.color.co_dateortype));
            }
        }
        if (isEditDetail && !isNatural) {
            holder.root.setClickable(false);
        }
        final ViewHolder holder1 = holder;
        // Outside edit-detail mode, a long press records the cell and opens the type popup at the
        // name's on-screen coordinates.
        holder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (!isEditDetail) {
                    clickPosition = position;
                    int[] location = new int[2];
                    holder1.name.getLocationOnScreen(location);
                    addTypePop.showAtLocation(holder1.root, Gravity.NO_GRAVITY, location[0], location[1]);

                }
                // A long press that opened the menu is consumed, so no click follows it.
                return !isEditDetail;

            }
        });
        // Mode flags are checked in order: new task, init, natural edit, non-natural edit without
        // sick, sick edit. Any other combination changes no state but still refreshes.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.item_gv_root) {
                    currentPostion = position;
                    HutchStateBean bean = hutchList.get(position);
                    int state = hutchList.get(position).getState();
                    // In new-task mode state 0 means selected: 0 to 1 deselects and lowers the
                    // count by one, and 1 to 0 selects and raises it.
                    if (isNewTask) {

                        if (state == 0) {

                            bean.setState(1);
                            fragmentInterface.changeRabbitText(-1);
                            fragmentInterface.removeRabbit(bean);
                        } else {


                            bean.setState(0);
                            fragmentInterface.changeRabbitText(1);
                            fragmentInterface.addRabbit(bean);
                        }
                    } else {


                        // The init modes use the opposite meaning, with state 1 as selected.
                        if (isFirstInit || isInit) {
                            if (state == 0) {
                                bean.setState(1);
                                fragmentInterface.changeRabbitText(1);
                                fragmentInterface.addRabbit(bean);

                            } else {
                                bean.setState(0);
                                fragmentInterface.changeRabbitText(-1);
                                fragmentInterface.removeRabbit(bean);

                            }
                        } else if (isNatural && isEditDetail) {

                            // Natural edit reports the tapped bean and its position to the
                            // fragment, toggles it, and then resets every other cell from its name
                            // alone.
                            fragmentInterface.getRabbitName(bean);
                            fragmentInterface.getCageName(bean);
                            fragmentInterface.getPosition(getGroupPosition(), position);
                            if (state == 0) {
                                bean.setState(1);

                            } else {
                                bean.setState(0);
                            }
                            // Each other cell gets the state its branch draws green exactly when
                            // its name has a newline: 0 without childMap, 1 with it. With
                            // childMap, an "A1-002\n..." cell gets 1 and a plain one gets 0.
                            for (int i = 0; i < hutchList.size(); i++) {
                                if (i != position) {
                                    boolean contains = hutchList.get(i).getName().contains("\n");
                                    if (childMap == null) {
                                        if (contains) {
                                            hutchList.get(i).setState(0);
                                        } else {
                                            hutchList.get(i).setState(1);
                                        }
                                    } else {
                                        if (contains) {
                                            hutchList.get(i).setState(1);
                                        } else {
                                            hutchList.get(i).setState(0);

                                        }
                                    }
                                }
                            }

                        } else if (!isNatural && isEditDetail && !isSick) {
                            // Non-natural edit toggles like the init modes and reports the
                            // position, cage name and count change on every tap.
                            fragmentInterface.getPosition(getGroupPosition(), position);
                            if (state == 0) {
                                bean.setState(1);
                                fragmentInterface.getCageName(bean);
                                fragmentInterface.changeRabbitText(1);
                                fragmentInterface.addRabbit(bean);
                            } else {
                                bean.setState(0);
                                fragmentInterface.getCageName(bean);
                                fragmentInterface.changeRabbitText(-1);
                                fragmentInterface.removeRabbit(bean);
                            }
                        } else if (isSick && isEditDetail) {
                            // The tapped bean is kept for the sick popup, which opens over the
                            // cell; choosing an item there renames this bean.
                            hutchBean = hutchList.get(position);
                            int[] location = new int[2];
                            holder1.name.getLocationOnScreen(location);
                            sickTypePop.showAtLocation(holder1.root, Gravity.NO_GRAVITY, location[0], location[1]);

                            // Every other cell is reset: a name with a second line gives state 0
                            // and a plain name gives 1.
                            for (int i = 0; i < hutchList.size(); i++) {
                                if (i != position) {
                                    boolean contains = hutchList.get(i).getName().contains("\n");
                                    if (contains) {
                                        hutchList.get(i).setState(0);
                                    } else {
                                        hutchList.get(i).setState(1);

                                    }
                                }
                            }
                            // A tapped cell at state 0 whose name has a second line stays at 0;
                            // every other tapped cell toggles.
                            if (state == 0) {
                                if (hutchList.get(position).getName().contains("\n")) {
                                } else {
                                    bean.setState(1);
                                }
                            } else {
                                bean.setState(0);
                            }
                        }


                    }
                    // Rebinding redraws every cell from the states set above.
                    adapterNotify();

                }

            }
        });
        // Binding the last cell passes the whole list to the callback, and this happens on each
        // bind of that cell.
        if (position == hutchList.size() - 1) {
            getHutchList.getHutchList(hutchList, groupPosition);
        }
        return convertView;
    }

    /**
     * Holds the child views found once per inflated cell, so rebinding skips the lookups.
     */
    private class ViewHolder {
        private RelativeLayout root;
        private TextView name;
        private TextView cagename2;
        private LinearLayout cageroot;
    }

    private void adapterNotify() {
        notifyDataSetChanged();
    }

    /**
     * Receives this group's list, carrying the names and cage names that getView wrote back,
     * together with the group's position.
     */
    public interface GetHutchList {
        void getHutchList(ArrayList<HutchStateBean> hutchList, int groupPosition);
    }

    public void selectAll() {
    }

    /**
     * Forwards the bean at position to the fragment; the popup loops call it once for each cell
     * they flip.
     */
    public void addRabbit(ArrayList<HutchStateBean> hutchList, int position) {

        fragmentInterface.addRabbit(hutchList.get(position));

    }

    public void removeRabbit(ArrayList<HutchStateBean> hutchList, int position) {
        fragmentInterface.removeRabbit(hutchList.get(position));

    }

    /**
     * Builds the popup that lists sickType; it opens only from the sick edit tap, which sets
     * hutchBean and currentPostion first.
     */
    private void initSickPop() {
        //创建pop
        View contentView = View.inflate(context, R.layout.pop_lv_addtype, null);
        ListView listview = (ListView) contentView.findViewById(R.id.lv_addtype);
        sickTypeAdapter = new AddDetailTypeListAdapter(context, sickType);
        listview.setAdapter(sickTypeAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Any earlier second line is cut off, so a new pick replaces it: "A1-003\nX"
                // becomes "A1-003", a newline and the chosen entry.
                String name = hutchBean.getName();
                if (name.contains("\n")) {
                    int i = hutchBean.getName().indexOf("\n");
                    name = name.substring(0, i);
                }


                // Item 1 raises the count by one and items 0, 2 and 3 lower it; any other position
                // leaves the name unchanged but still reports below.
                switch (position) {
                    case 0:
                        hutchBean.setName(name + "\n" + sickType[0]);
                        fragmentInterface.changeRabbitText(-1);
                        break;
                    case 1:
                        hutchBean.setName(name + "\n" + sickType[1]);
                        fragmentInterface.changeRabbitText(1);
                        break;
                    case 2:
                        hutchBean.setName(name + "\n" + sickType[2]);
                        fragmentInterface.changeRabbitText(-1);
                        break;
                    case 3:
                        hutchBean.setName(name + "\n" + sickType[3]);
                        fragmentInterface.changeRabbitText(-1);
                        break;

                }
                // The fragment receives the renamed bean and the last tapped position, then the
                // grid redraws to show the new second line.
                fragmentInterface.getRabbitName(hutchBean);
                fragmentInterface.getCageName(hutchBean);
                fragmentInterface.getPosition(getGroupPosition(), currentPostion);
                notifyDataSetChanged();
                sickTypePop.dismiss();
            }
        });
        // The popup is 200 px wide with wrap-content height and is focusable and
        // outside-touchable, so a tap elsewhere closes it. A background drawable is set because
        // older Android versions dismiss on outside touch only when the popup has one.
        sickTypePop = new PopupWindow(contentView, 200, ViewGroup.LayoutParams.WRAP_CONTENT);
        sickTypePop.setFocusable(true);
        sickTypePop.setOutsideTouchable(true);
        sickTypePop.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Builds the long-press popup from selectedType: items 0 and 1 select or deselect every cell,
     * and items 2 and 3 mark the ends of a range that is then selected.
     */
    private void initTypePop() {
        //创建pop
        View contentView = View.inflate(context, R.layout.pop_lv_addtype, null);
        ListView listview = (ListView) contentView.findViewById(R.id.lv_addtype);
        addtypeAdapter = new AddDetailTypeListAdapter(context, selectedType);
        listview.setAdapter(addtypeAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                switch (position) {
                    case 0://全选
                        // Only unselected cells flip (1 to 0 in new-task mode, 0 to 1 in the init
                        // modes) and are counted, and the total goes to the fragment in one call;
                        // in other modes the change is 0.
                        try {
                            int changeNum = 0;
                            for (int i = 0; i < hutchList.size(); i++) {
                                if (isNewTask) {
                                    if (hutchList.get(i).getState() == 1) {
                                        hutchList.get(i).setState(0);
                                        addRabbit(hutchList, i);
                                        changeNum++;
                                    }
                                } else {
                                    if (isInit || isFirstInit) {
                                        if (hutchList.get(i).getState() == 0) {
                                            hutchList.get(i).setState(1);
                                            addRabbit(hutchList, i);
                                            changeNum++;
                                        }
                                    }
                                }
                            }
                            fragmentInterface.changeRabbitText(changeNum);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        adapterNotify();
                        break;
                    case 1://全不选
                        // Deselecting mirrors selecting: only selected cells flip back, so
                        // changeNum ends at minus the number removed, for example -3 for three
                        // cells.
                        int i = 0;
                        int changeNum = 0;

                        for (i = 0; i < hutchList.size(); i++) {
                            if (isNewTask) {
                                if (hutchList.get(i).getState() == 0) {
                                    hutchList.get(i).setState(1);
                                    removeRabbit(hutchList, i);
                                    changeNum--;
                                }
                            } else {
                                if (isInit || isFirstInit) {
                                    if (hutchList.get(i).getState() == 1) {
                                        hutchList.get(i).setState(0);
                                        removeRabbit(hutchList, i);
                                        changeNum--;
                                    }
                                }
                            }

                        }
                        fragmentInterface.changeRabbitText(changeNum);

                        adapterNotify();
                        break;
                    case 2://长按开始
                        // Only records the last long-pressed cell; no state changes until the end
                        // item is picked.
                        startLongClick = clickPosition;
                        break;
                    case 3://长按结束
                        int changeNum1 = 0;
                        endLongClick = clickPosition;
                        // The range is inclusive and works in either order: start 2 with end 5, or
                        // start 5 with end 2, both select cells 2 to 5. Equal ends take the else
                        // loop and select one cell.
                        if (endLongClick > startLongClick) {
                            for (int i1 = startLongClick; i1 <= endLongClick; i1++) {
                                if (isNewTask) {
                                    if (hutchList.get(i1).getState() == 1) {
                                        hutchList.get(i1).setState(0);
                                        addRabbit(hutchList, i1);
                                        changeNum1++;
                                    }
                                } else {
                                    if (isInit || isFirstInit) {
                                        if (hutchList.get(i1).getState() == 0) {
                                            hutchList.get(i1).setState(1);
                                            addRabbit(hutchList, i1);
                                            changeNum1++;
                                        }
                                    }
                                }
                            }
                        } else {
                            for (int i1 = endLongClick; i1 <= startLongClick; i1++) {
                                if (isNewTask) {
                                    if (hutchList.get(i1).getState() == 1) {
                                        hutchList.get(i1).setState(0);
                                        addRabbit(hutchList, i1);
                                        changeNum1++;
                                    }
                                } else {
                                    if (isInit || isFirstInit) {
                                        if (hutchList.get(i1).getState() == 0) {
                                            hutchList.get(i1).setState(1);
                                            addRabbit(hutchList, i1);
                                            changeNum1++;
                                        }
                                    }

                                }
                            }


                        }
                        fragmentInterface.changeRabbitText(changeNum1);

                        adapterNotify();
                        // Because start returns to 0, an end picked without a new start selects
                        // from cell 0.
                        startLongClick = 0;
                        break;
                }
                // Every item, including the range start, closes the popup.
                addTypePop.dismiss();
            }
        });

        // The popup uses the same settings as the sick popup but is 250 px wide.
        addTypePop = new PopupWindow(contentView, 250, ViewGroup.LayoutParams.WRAP_CONTENT);
        addTypePop.setFocusable(true);
        addTypePop.setOutsideTouchable(true);
        addTypePop.setBackgroundDrawable(new BitmapDrawable());


    }
}
