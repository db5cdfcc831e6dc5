/*
 * Shows the hutch grid for placing rabbits after hutch setup, and keeps two totals on screen:
 * hutches and rabbits. onAttach stores the host as ActivityInterface. onCreateView then inflates
 * the layout, and initView reads the arguments of the fragment tagged by init_intent_name to pick
 * a fresh or reloaded mode, build the RabbitExpanAdapter and fill in the totals. The adapter
 * receives this fragment as its FragmentInterface, and changeRabbitText keeps the shown rabbit
 * total in step. The done button hands the adapter to PostRabbit, while in reloaded mode a
 * two-step dialog leads to the host's replace().
 */
package com.am.tutu.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.tutu.R;
import com.am.tutu.adapter.RabbitExpanAdapter;
import com.am.tutu.control.MyExpandableListView;
import com.am.tutu.control.MyToast;
import com.am.tutu.http.PostRabbit;
import com.am.tutu.utils.XRTextView;
import com.umeng.analytics.MobclickAgent;

/**
 * 初始化完成后，初始化兔子
 * 
 */
public class InitRabbitFragment extends BaseFragment implements
		FragmentInterface {

	private TextView totalHutchTV;
	private TextView totalRabbitTV;
	private TextView done;
	private ImageView goBack;

	private ActivityInterface anInterface;
	private RabbitExpanAdapter adapter;
	private XRTextView explainTV;
	private MyExpandableListView expandableListView;
	/**
	 * Product of the three amount dimensions, e.g. amount {2, 3, 4} gives 24 hutches.
	 */
	private int hutchNum;
	// 兔子总体初始化一般从0开始，但如果加载历史数据时，这里的值会随之改变
	private int rabbitNum;
	private View view;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("初始化兔子");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("初始化兔子");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_init_rabbit, null);
		initView();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement ActivityInterface;
		// both replace() in the dialog and PostRabbit use this reference.
		anInterface = (ActivityInterface) activity;
	}

	/*
	 * 当要重新初始化时，给出警告,重新初始化会清除原来的数据
	 */
	private void showEnsureDialog() {
		// Two confirmations are chained: the first positive button only opens a second dialog, and
		// only that second positive button calls anInterface.replace(); either cancel button just
		// dismisses its dialog.
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setMessage("已经初始化过了，是否重新初始化！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						AlertDialog againDialog = new AlertDialog.Builder(
								getActivity())
								.setMessage("重新初始化会删除现有数据，确定？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												anInterface.replace();
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										}).create();
						againDialog.show();

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		dialog.show();
	}

	private void initView() {

		totalHutchTV = (TextView) view.findViewById(R.id.total_hutch_tv);
		totalRabbitTV = (TextView) view.findViewById(R.id.total_rabbit_tv);
		done = (TextView) view.findViewById(R.id.tv_init_done);
		goBack = (ImageView) view.findViewById(R.id.tv_init_back);
		explainTV = (XRTextView) view.findViewById(R.id.fragment_init_explain);
		explainTV.setText("说明：\n1.此页面为在兔笼初始后的笼内添加兔子。        \n"
				+ "2.此处选择兔笼默认放置母兔，请将放置种公兔笼位取消不选中，并用数字对种公兔笼位编号以便于自然配种时输入种公兔号（阿拉伯数字）。       \n"
				+ " 3.不明之处，可联系本公司客服电话12345678901");
		expandableListView = (MyExpandableListView) view
				.findViewById(R.id.rabbit_el);

		String tag = getResources().getString(R.string.init_intent_name);

		// The arguments come from whichever fragment is registered under the init tag, not
		// necessarily this one, so such a fragment must already exist before this view is built.
		Bundle arguments = getFragmentManager().findFragmentByTag(tag)
				.getArguments();

		// The string "list" under key "list" marks a reload of existing data: the rabbit total is
		// taken from the arguments and the user is asked to confirm re-initialisation; any other
		// value takes the fresh branch below.
		if ("list".equals(arguments.get("list"))) {

			int[] intArray = arguments.getIntArray("amount");
			hutchNum = intArray[0] * intArray[1] * intArray[2];
			adapter = new RabbitExpanAdapter(getActivity(), intArray, this,
					false, true, false, false, false, false, false, null, false,
					false, false);
			rabbitNum = arguments.getInt("rabbitNum");
			showEnsureDialog();

		} else {

			int[] intArray = arguments.getIntArray("amount");
			hutchNum = intArray[0] * intArray[1] * intArray[2];
			// In a fresh setup every hutch starts counted as holding one rabbit, so 24 hutches
			// give a starting rabbit total of 24, later adjusted through changeRabbitText.
			rabbitNum = hutchNum;
			adapter = new RabbitExpanAdapter(getActivity(), intArray, this,
					true, false, false, false, false, false, false, null,
					false, false, false);

		}
		expandableListView.setAdapter(adapter);

		// 展开一个父项控制只能打开一张列表
		expandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {

						// Collapses every group except the one just opened, so at most one list
						// stays open; changeExplain runs inside the loop, so the explanation
						// switches only when another group exists.
						for (int i = 0; i < adapter.getGroupCount(); i++) {
							if (groupPosition != i) {
								expandableListView.collapseGroup(i);
								changeExplain();
							}
						}

					}
				});
		totalHutchTV.setText(String.valueOf(hutchNum));
		totalRabbitTV.setText(String.valueOf(rabbitNum));
		// Both buttons route to this fragment's onClick, which switches on the view id.
		done.setOnClickListener(this);
		goBack.setOnClickListener(this);

	}

	/**
	 * 当展开子项时改变说明
	 */
	public void changeExplain() {
		explainTV.setText("说明：\n长按兔子，会出现全选、全不选，设为起点、设为终点。"
				+ "选择全选，会选中此排内所有兔子，"
				+ "选择全不选，不会选中兔子，选择设为起点 ，表示选中兔子时，以此号为起点开始选中兔子，"
				+ "选择设为终点，表示选择种兔时，从选为起点到终点的所有兔子。");

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);// 继承重写会有此方法
		switch (v.getId()) {
		case R.id.tv_init_back:

			getActivity().finish();
			break;

		case R.id.tv_init_done:
			// PostRabbit reads the selections from the adapter; a false return means no rabbit was
			// chosen, and the toast below is shown.
			PostRabbit postRabbit = new PostRabbit(adapter, getActivity(),
					anInterface);
			boolean hasRabbit = postRabbit.postRabbit();
			if (!hasRabbit) {
				new MyToast(getActivity(), "不能为空，请至少选择一只兔子");
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void changeRabbitText(int num) {
		// num is added as a delta, so a total of 24 with num -1 becomes 23; the text view is
		// refreshed at once.
		rabbitNum += num;
		totalRabbitTV.setText(String.valueOf(rabbitNum));

	}

}
