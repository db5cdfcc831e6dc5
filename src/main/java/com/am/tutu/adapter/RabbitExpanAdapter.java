package com.am.tutu.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.tutu.R;
import com.am.tutu.bean.GroupBean;
import com.am.tutu.bean.HutchStateBean;
import com.am.tutu.bean.RabbitBean;
import com.am.tutu.fragment.FragmentInterface;
import com.am.tutu.utils.Constant;
import com.am.tutu.utils.InitRabbitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expandable list of hutch groups. Each group has exactly one child, a grid of its cages. listList
 * holds the cage beans per group, and its index must match groupLists.
 */
public class RabbitExpanAdapter extends BaseExpandableListAdapter implements Constant,
		RabbitGridViewAdapter.GetHutchList {

	private List<GroupBean> groupLists;
	private Context context;
	private int[] initArray;
	private ArrayList<ArrayList<HutchStateBean>> listList;
	public Object owner;
	private boolean isInit;
	private boolean isFirstInit;
	private FragmentInterface fragmentInterface;
	private boolean isNewTask; //是否是新建任务
	private boolean isShowDetail; //是否显示详细
	private boolean isEditDetail; //是否可编辑详细
	private boolean isSick; //是否是疾病
	private boolean isNatural; //是否是自然发情
	private Map<Integer, Integer> childMap;
	private boolean isExpectedDate; //是否显示预产期
	private boolean isShow;
	private boolean ablactation; //是否是断奶
	
	private Map<Integer, String> childCageMap;

	/**
	 * initArray[0] is the number of lettered rows, initArray[1] the groups per row, and initArray[2] the cages
	 * per group.
	 */
	public RabbitExpanAdapter(Context context, int[] initArray, FragmentInterface fragmentInterface,
							  boolean isFirstInit, boolean isInit, boolean isNewTask, boolean isShowDetail, boolean isEditDetail,
							  boolean isNatural, boolean isSick, Map<Integer, Integer> childMap,
							  boolean isExpectedDate, boolean isShow, boolean ablactation) {
		this.context = context;
		this.initArray = initArray;
		this.isFirstInit = isFirstInit;
		this.isInit = isInit;
		this.fragmentInterface = fragmentInterface;
		listList = new ArrayList<>();
		this.isShowDetail = isShowDetail;
		this.isEditDetail = isEditDetail;
		this.isNatural = isNatural;
		this.isNewTask = isNewTask;
		this.isSick = isSick;
		this.isExpectedDate = isExpectedDate;
		this.isShow = isShow;
		this.ablactation = ablactation;
		this.childMap = childMap;


		// Builds initArray[0]*initArray[1] groups of initArray[2] empty cages, then copies state and id from
		// InitRabbitUtils.listList where indices exist. Any index error is caught and printed,
		// leaving the remaining cages at their defaults.
		if (isInit) {
			for (int i = 0; i < initArray[0] * initArray[1]; i++) {
				ArrayList<HutchStateBean> hutchStateBeanArrayList = new ArrayList<>();
				for (int j = 0; j < initArray[2]; j++) {
					hutchStateBeanArrayList.add(new HutchStateBean());
				}
				listList.add(hutchStateBeanArrayList);
			}

			try {
				for (int i = 0; i < InitRabbitUtils.listList.size(); i++) {
					// The inner bound uses the size of the first source group for every group.
					for (int j = 0; j < InitRabbitUtils.listList.get(0).size(); j++) {
						HutchStateBean hutchStateBean = listList.get(i).get(j);
						int state = InitRabbitUtils.listList.get(i).get(j).getState();
						int id = InitRabbitUtils.listList.get(i).get(j).getId();
						hutchStateBean.setState(state);
						hutchStateBean.setId(id);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		char[] chars;
		if (initArray[0] > 26) {
			chars = new char[26];
		} else {
			chars = new char[initArray[0]];
		}
		for (int i = 0; i < chars.length; i++) {
			// Row letters start at 'A' (65), so row 0 is A, row 1 is B, and so on, up to Z.
			chars[i] = (char) (i + 65);
		}
		//初始化组数据 ABC...
		groupLists = new ArrayList<>();
		// Group names are letter, dash, 1-based column. For example, initArray {2,3,…} gives,
		// A-3, B-1, B-2, B-3.
		for (int i = 0; i < chars.length; i++) {
			for (int j = 0; j < initArray[1]; j++) {
				GroupBean groupBean = new GroupBean();
				groupBean.setName(chars[i] + "-" + (j + 1));
				groupLists.add(groupBean);
			}
		}

		// In task modes the cages come from InitRabbitUtils.listList instead, filtered to those
		// with a non-zero state.
		if (isNewTask || isShowDetail || isEditDetail) {
			ArrayList<List<RabbitBean>> lists = new ArrayList<>();
			try {
				for (int i = 0; i < InitRabbitUtils.listList.size(); i++) {
					List<RabbitBean> rabbitList = new ArrayList<>();
					for (int j = 0; j < InitRabbitUtils.listList.get(i).size(); j++) {
						RabbitBean bean = InitRabbitUtils.listList.get(i).get(j);
						rabbitList.add(bean);
					}
					lists.add(rabbitList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


			// 去掉状态为0的笼子，整组为空时连同组名一起去掉
			for (int i = 0; i < lists.size(); i++) {
				List<RabbitBean> beans = lists.get(i);
				for (int j = 0; j < beans.size(); j++) {
					RabbitBean rabbitBean = beans.get(j);
					if (beans.get(j).getState() == 0) {
						beans.remove(rabbitBean);
						// Step back after a removal so the element shifted into slot j is not
						// skipped.
						j--;
					}
				}
				if (lists.get(i).size() == 0) {
					lists.remove(beans);
					// The group name is removed at the same index so groupLists stays aligned with
					// lists. This works only because names were built before filtering.
					groupLists.remove(i);
					i--;
				}
			}



			for (List<RabbitBean> list : lists) {
				ArrayList<HutchStateBean> hutchList = new ArrayList<>();
				for (RabbitBean rabbit : list) {
					HutchStateBean hutchBean = new HutchStateBean();
					hutchBean.setId(rabbit.getId());
					hutchBean.setState(rabbit.getState());
					hutchBean.setName(rabbit.getEarNumber());
					hutchBean.setCageName(rabbit.getCage());
					Log.e("sss   setCageName", "ss" + rabbit.getCage());
					hutchList.add(hutchBean);
				}
				listList.add(hutchList);
			}
			// Hands the filtered cage lists to the fragment when one was supplied.
			if (fragmentInterface != null) {
				this.fragmentInterface.getRabbitList(listList);
			}
		}
	}

	public ArrayList<ArrayList<HutchStateBean>> getListList() {
		return listList;
	}

	public void setListList(ArrayList<ArrayList<HutchStateBean>> listList) {
		this.listList = listList;
	}

	private Map<Integer, RabbitGridViewAdapter> gridsAdapters = new HashMap<>();

	/**
	 * Fills default cage names for groups whose first cage has no name yet. The dash is dropped
	 * from the group name and the 1-based index is padded to three digits. For example, group B-2
	 * and index 11 give "B2-012", and index 99 gives "B2-100".
	 */
	private void initUnexpanNmae() {
		for (int i = 0; i < groupLists.size(); i++) {
			String groupName = groupLists.get(i).getName().replaceFirst("-", "");
			if (listList.get(i).get(0).getName() == null) {
				for (int j = 0; j < initArray[2]; j++) {
					String name = null;
					if (j < 9) {
						name = groupName + "-00" + String.valueOf(j + 1);
					} else if (j < 99) {
						name = groupName + "-0" + String.valueOf(j + 1);
					} else if (j > 98) {
						name = groupName + "-" + String.valueOf(j + 1);
					}
					listList.get(i).get(j).setName(name);
				}
			}
		}
	}

	/**
	 * Ensures every group has names before the lists are returned.
	 */
	public List<ArrayList<HutchStateBean>> getRabbitList() {
		initUnexpanNmae();
		return listList;
	}


	@Override
	public int getGroupCount() {
		return groupLists.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One child per group: the grid holding all of its cages.
		return 1;
	}

	@Override
	public GroupBean getGroup(int groupPosition) {
		return null;
	}

	@Override
	public ArrayList<HutchStateBean> getChild(int groupPosition, int childPosition) {
		// The child position is ignored because each group has a single grid child.
		return listList.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A group drawn for the first time gets its cage list; a redraw adds nothing.
		while (listList.size() <= groupPosition) {
			ArrayList<HutchStateBean> hutchList = new ArrayList<>();
			for (int i = 0; i < initArray[2]; i++) {
				HutchStateBean hutchStateBean = new HutchStateBean();
				hutchStateBean.setState(0);
				hutchList.add(hutchStateBean);
			}
			listList.add(hutchList);
			if (isFirstInit && !isInit) {
				for (HutchStateBean bean : hutchList) {
					bean.setState(1);
				}
			}
		}
		// The group row is inflated fresh on every call, and the indicator follows the expanded
		// state.
		convertView = View.inflate(context, R.layout.item_group_ep, null);
		TextView textView = (TextView) convertView.findViewById(R.id.tv_group_name);
		ImageView img = (ImageView) convertView.findViewById(R.id.group_indicator);
		textView.setText(groupLists.get(groupPosition).getName());
		if (isExpanded) {
			img.setBackgroundResource(R.drawable.indicator_up);
		} else {
			img.setBackgroundResource(R.drawable.indicator_down);
		}
		return convertView;
	}

	private void selectedAll() {
		for (Map.Entry<Integer, RabbitGridViewAdapter> entry : gridsAdapters.entrySet()) {
			entry.getValue().selectAll();
		}
	}


	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_child_ep, null);
		}
		GridView gridView = (GridView) convertView.findViewById(R.id.gv_task);
		String groupName = groupLists.get(groupPosition).getName();
		Log.e("sss ", "ss" + groupName);
		String cageName = null;
		// A new grid adapter is built on each bind over the same cage list object, so changes made
		// in the grid land in listList.
		RabbitGridViewAdapter childAdapter = new RabbitGridViewAdapter(context, listList.get(groupPosition),
				groupName, cageName, groupPosition, this, isFirstInit, isInit, fragmentInterface, isNewTask,
				isShowDetail, isEditDetail, isNatural, isSick, childMap, isExpectedDate, isShow, ablactation);

		// Keeps the most recent adapter per group, overwriting earlier ones, so selectedAll
		// reaches each visible grid.
		gridsAdapters.put(groupPosition, childAdapter);
		gridView.setAdapter(childAdapter);
		gridView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press so it does not reach the list.
				return true;
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}


	@Override
	public void getHutchList(ArrayList<HutchStateBean> hutchStateBeanList, int groupPosition) {
		// Callback from a grid adapter that swaps in its edited list at the same index. Removing
		// before inserting keeps the size and order unchanged.
		listList.remove(groupPosition);
		listList.add(groupPosition, hutchStateBeanList);
	}

	/**
	 * Marks every cage in every group with state 1. Grids already on screen are not redrawn here.
	 */
	public void selectAll() {
		for (ArrayList<HutchStateBean> list : listList) {
			for (HutchStateBean bean : list) {
				bean.setState(1);
			}
		}
	}



}
