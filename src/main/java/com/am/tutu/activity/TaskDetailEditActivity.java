/*
 * Shows one farm task and lets the user record per-rabbit results before sending them to the
 * server. init() reads the TaskBean from the launching intent, shows the rows and labels that fit
 * its trimmed task type, and builds a RabbitExpanAdapter from the "init_array" extra and a set of
 * type-specific flags. The adapter is handed this activity, and the overridden callbacks
 * (getRabbitList, getPosition, getRabbitName, getCageName, addRabbit, removeRabbit,
 * changeRabbitText) keep shared state: the grouped rabbit lists, the flat hutchList to submit, the
 * selected position and bean, and running counts. The two buttons write an annotation after a "\n"
 * in the selected rabbit's name, or a cage name, and then put the bean back into its group. The
 * done button opens EnsureDialog, and commit() sends the task id plus per-type parallel parameter
 * lists; the reply is parsed as IsSuceedBean.
 */
package com.am.tutu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.adapter.RabbitExpanAdapter;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.HutchStateBean;
import com.am.tutu.bean.IsSuceedBean;
import com.am.tutu.bean.TaskBean;
import com.am.tutu.control.EnsureDialog;
import com.am.tutu.control.MyToast;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.utils.ClickUtil;
import com.am.tutu.utils.Constant;
import com.am.tutu.utils.NetUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TaskDetailEditActivity extends BaseActivity {

    private TextView amountTv;
    private TaskBean taskBean;
    private Map<Integer, String> childCageMap;
    private int taskId;
    private Map<Integer, Integer> childMap;
    /**
     * Starts from the bundle's "task_state" int and is shown as a count; changeRabbitText moves it
     * and never lets it go below 0. The Sick branch resets it to 0.
     */
    private int manMadeAmount;
    /**
     * Counts Breeding annotations made with btn_selected; re-annotating a rabbit that already has
     * one leaves it unchanged.
     */
    private int naturalAmount;
    private Button selectedBtn;
    private TextView titleTv;

    private EditText breedEt;

    /**
     * Must match the result code NumberActivity returns, together with REQUEST_CODE, before
     * onActivityResult uses the returned number.
     */
    private int RESULT_CODE=6;

    private TextView selectedTv;
    private TextView stateTv;
    /**
     * The rabbits sent on commit. getRabbitList fills it with every bean of every group, addRabbit
     * and removeRabbit adjust it, and postRabbitList walks it in order.
     */
    private ArrayList<HutchStateBean> hutchList=new ArrayList<HutchStateBean>();
    private View line2;
    private TextView typeTv;
    private RabbitExpanAdapter expanAdapter;
    /**
     * In Ablactation, starts as the number of childMap entries; RealTime and Ablactation
     * annotations then adjust it, with a net change of zero when a rabbit is re-annotated.
     */
    private int totalAmount;
    /**
     * RealTime running sum of entered litter sizes; a re-annotation subtracts the old count before
     * adding the new one.
     */
    private int totalChildAmount;
    /**
     * Ablactation running sum of survivors, seeded from the childMap values and shown in totalTv.
     */
    private int surriveChildAmount;
    private LinearLayout sickRoot;
    private TextView breedTv;
    /**
     * The letters "A" to "Z" built by initCharList; isBreedInputCorrect checks the first character
     * of an input against it.
     */
    private ArrayList<String> characterList;
    private View breedLine;
    private TextView totalTv;
    private LinearLayout stateRoot,typeRoot;
    private Button selectCageBtn;
    private LinearLayout classifyRoot;
    private RelativeLayout amoutRoot;
    private TextView sickTv;
    private EditText cageEt;
    private TextView classifyTypeTv;
    private TextView dateTv;
    private LinearLayout dateRoot;
    /**
     * The adapter's groups, stored by getRabbitList. Both buttons replace the selected child in it
     * and hand it back to the adapter.
     */
    private ArrayList<ArrayList<HutchStateBean>> lists;
    private TextView classifyTv;
    private ExpandableListView expanList;
    private TextView earNumTv;
    /**
     * The bean last passed to getRabbitName or getCageName, which both buttons edit. It stays null
     * until one of those callbacks runs.
     */
    private HutchStateBean hutchStateBean;
    /**
     * -1 means no rabbit has been chosen yet; getPosition sets the real group and child indices.
     */
    private int groupPositon=-1,childPositon=-1;
    /**
     * Keyed by bean id, so editing the same rabbit again replaces its entry instead of adding one.
     */
    private HashMap<Integer,HutchStateBean> hutchHashMap=new HashMap<Integer,HutchStateBean>();
    private ImageView backIv;
    /**
     * The task detail code; for Breeding, 0 and 1 pick the two modes marked manual and natural in
     * the code's comments. commit() passes it to postRabbitList.
     */
    private int type;

    private TextView commitTv;

    /**
     * Request code for NumberActivity, started when the cage field is tapped.
     */
    private int REQUEST_CODE=3;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics agent can measure time on this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with the application's activity list before any layout work
        // happens.
        MyApplication.getInstance().addActivity(this);
        HttpPostBase.InitLoginFlag(this);
        setContentView(R.layout.activity_task_edit);
        // init() needs the content view set first, because it looks up every view by id.
        init();
    }

    private void init() {
        initCharList();
        // The launching intent must carry a "task_bundle" bundle with "task_state", a serializable
        // "taskDetailBean" TaskBean and "task_id"; without it, the reads below fail.
        Bundle bundle=getIntent().getBundleExtra("task_bundle");
        manMadeAmount=bundle.getInt("task_state");
        taskBean= (TaskBean) bundle.getSerializable("taskDetailBean");
        taskId=bundle.getInt("task_id");
        childMap=taskBean.getChildMap();
        sickRoot= (LinearLayout) findViewById(R.id.sick_root);
        sickTv= (TextView) findViewById(R.id.sick_tv_class);
        Log.i("zm_tutu","taskbean:"+taskBean.toString());
        backIv= (ImageView) findViewById(R.id.iv_task_back);
        commitTv= (TextView) findViewById(R.id.tv_task_done);
        classifyTv= (TextView) findViewById(R.id.tv_classify);
        totalTv= (TextView) findViewById(R.id.tv_total);
        titleTv= (TextView) findViewById(R.id.tv_task_title);
        amoutRoot= (RelativeLayout) findViewById(R.id.amoutRoot);
        LinearLayout rabbit_root = (LinearLayout) findViewById(R.id.selected_rabbit_root);
        RelativeLayout bredding_rabbit_root = (RelativeLayout) findViewById(R.id.bredding_rabbit_root);
        RelativeLayout cage_root = (RelativeLayout) findViewById(R.id.cage_num_root);
        View rabbitLine=findViewById(R.id.rabbit_line);
        breedLine=findViewById(R.id.breed_line);
        amountTv= (TextView) findViewById(R.id.tv_amount);
        selectedTv= (TextView) findViewById(R.id.tv_complete_amount);
        earNumTv= (TextView) findViewById(R.id.tv_earnum);
        breedEt= (EditText) findViewById(R.id.et_breeding);
        cageEt= (EditText) findViewById(R.id.et_cage);
        // With TYPE_NULL the keyboard cannot type into the cage field, so a cage number comes from
        // NumberActivity, opened by the click listener added below.
        cageEt.setInputType(InputType.TYPE_NULL);
        cageEt.requestFocus();
        stateTv= (TextView) findViewById(R.id.tv_state);
        dateTv= (TextView) findViewById(R.id.tv_time);
        classifyTypeTv= (TextView) findViewById(R.id.tv_class);
        typeTv= (TextView) findViewById(R.id.tv_type);
        breedTv= (TextView) findViewById(R.id.tv_breed_classify);
        line2=findViewById(R.id.line2);
        // Shows only the first ten characters of the execute time, so that string must be at least
        // ten characters long.
        dateTv.setText(taskBean.getExecuteTime().substring(0,10));
        type=taskBean.getTaskDetail();

        // Each branch compares the trimmed task type, makes its rows visible and sets its labels
        // and title. A type that matches no branch keeps the layout's default visibility.
        if("Breeding".equals(taskBean.getTaskType().trim())){//配种
            // Manual breeding only sets the label; natural breeding also shows the rabbit and
            // breeding rows, where a partner is entered per doe.
            if(type==0){//人工
                typeTv.setText("人 工");
            }else if (type==1){//自然
                typeTv.setText("自 然");
                rabbit_root.setVisibility(View.VISIBLE);
                bredding_rabbit_root.setVisibility(View.VISIBLE);
                rabbitLine.setVisibility(View.VISIBLE);
                breedLine.setVisibility(View.VISIBLE);
            }
            LinearLayout breed = (LinearLayout) findViewById(R.id.breeding_root);
            amoutRoot.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            breed.setVisibility(View.VISIBLE);
            cage_root.setVisibility(View.VISIBLE);
            cageEt.setHint("输入笼号");
            cageEt.setHintTextColor(getResources().getColor(R.color.hint_color));
            classifyTypeTv.setText("配种");
            titleTv.setText("任务详情-配种");
        }else if("Fetus".equals(taskBean.getTaskType().trim())){//摸胎
            amoutRoot.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            try {
                cage_root.setVisibility(View.VISIBLE);
                cageEt.setHint("输入笼号");
                cageEt.setHintTextColor(getResources().getColor(R.color.hint_color));
            } catch (Exception e) {
                Log.i("zm_tutu","e"+e);
            }
            classifyTv.setText("怀孕总计:");
            classifyTypeTv.setText("摸胎");
            titleTv.setText("任务详情-摸胎");
        }else if("Self".equals(taskBean.getTaskType().trim())){//自建
            amoutRoot.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            classifyTv.setText("");
            classifyTypeTv.setText("自建任务");
            titleTv.setText("任务详情-自建任务");
        }else if("Supplement".equals(taskBean.getTaskType().trim())){//补料
            amoutRoot.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            cage_root.setVisibility(View.VISIBLE);
            cageEt.setHint("输入笼号");
            cageEt.setHintTextColor(getResources().getColor(R.color.hint_color));
            classifyTv.setText("总计:");
            classifyTypeTv.setText("怀孕母兔补料");
            titleTv.setText("任务详情-怀孕母兔补料");
        }else if("ExpectedDate".equals(taskBean.getTaskType().trim())){//预产期
            amoutRoot.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            cage_root.setVisibility(View.VISIBLE);
            cageEt.setHint("输入笼号");
            cageEt.setHintTextColor(getResources().getColor(R.color.hint_color));
            classifyTv.setText("总计:");
            classifyTypeTv.setText("预产母兔挂产箱");
            titleTv.setText("任务详情-预产母兔挂产箱");
        }else if("RealTime".equals(taskBean.getTaskType().trim())){//实产期
            // RealTime swaps the amount row for the total row, and its breeding field accepts only
            // numbers for the litter size.
            LinearLayout totalRoot= (LinearLayout) findViewById(R.id.total_root);
            TextView childTv= (TextView) findViewById(R.id.tv_breed_rabbit);
            View line=findViewById(R.id.init_line_type);

            totalRoot.setVisibility(View.VISIBLE);
            amoutRoot.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);

            rabbit_root.setVisibility(View.VISIBLE);
            bredding_rabbit_root.setVisibility(View.VISIBLE);
            rabbitLine.setVisibility(View.VISIBLE);
            breedLine.setVisibility(View.VISIBLE);

            line2.setVisibility(View.VISIBLE);

            breedEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            breedEt.setHint("最大不超过20只");
            breedEt.setHintTextColor(getResources().getColor(R.color.hint_color));
            childTv.setText("当前产仔:");
            breedTv.setText("兔子总计:");
            // In RealTime the type label shows the starting manMadeAmount count instead of a
            // breeding mode.
            typeTv.setText(manMadeAmount+"只");
            classifyTypeTv.setText("实产期");
            titleTv.setText("任务详情-检查实产期母兔产仔情况、更换垫草并记录产仔数、根据兔场情况对产仔7-15小时的母兔建立配种任务（血配）");
        }else if("Sick".equals(taskBean.getTaskType().trim())){//疾病
            amoutRoot.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            selectedTv.setVisibility(View.GONE);
            classifyTv.setVisibility(View.GONE);
            sickRoot.setVisibility(View.VISIBLE);
            classifyTv.setText("治疗成功:");
            classifyTypeTv.setText("疾病");
            titleTv.setText("任务详情-疾病");
            // Sick shows the task's solution text in the sick row, and the completed-count views
            // above are hidden.
            sickTv.setText(taskBean.getSolution());
        }else if("Ablactation".equals(taskBean.getTaskType())){//断乳
            // Ablactation uses the same layout as RealTime, with the numeric field holding the
            // survivor count.
            LinearLayout totalRoot= (LinearLayout) findViewById(R.id.total_root);
            TextView childTv= (TextView) findViewById(R.id.tv_breed_rabbit);
            View line=findViewById(R.id.init_line_type);
            totalRoot.setVisibility(View.VISIBLE);
            amoutRoot.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            rabbit_root.setVisibility(View.VISIBLE);
            bredding_rabbit_root.setVisibility(View.VISIBLE);
            rabbitLine.setVisibility(View.VISIBLE);
            breedLine.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            childTv.setText("存活数量:");
            breedTv.setText("存活兔仔:");
            breedEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            classifyTypeTv.setText("30-35日龄仔兔断奶并防球虫及腹泻");
            titleTv.setText("任务详情-30-35日龄仔兔断奶并防球虫及腹泻");
            breedTv.setText("断奶母兔:");
        }else if("Two".equals(taskBean.getTaskType().trim())){
            amoutRoot.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            classifyTv.setText("完成总计:");

            classifyTypeTv.setText("2-5日龄仔兔防缺奶防冻死、母兔防乳房炎");
            titleTv.setText("任务详情-2-5日龄仔兔防缺奶防冻死、母兔防乳房炎");
        }else if("Eight".equals(taskBean.getTaskType().trim())){
            amoutRoot.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            classifyTv.setText("完成总计:");
            classifyTypeTv.setText("8-13日龄仔兔黄尿病、母兔球虫病");
            titleTv.setText("任务详情-8-13日龄仔兔黄尿病、母兔球虫病");

        }else if("Twenty".equals(taskBean.getTaskType().trim())){
            amoutRoot.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            classifyTv.setText("完成总计:");
            classifyTypeTv.setText("20-25日龄仔兔防球虫、腹泻");
            titleTv.setText("任务详情-20-25日龄仔兔防球虫、腹泻");
        }else if("TwentyFive".equals(taskBean.getTaskType().trim())){
            amoutRoot.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            classifyTv.setText("完成总计:");
            classifyTypeTv.setText("25日龄仔兔注射大肠杆菌疫苗");
            titleTv.setText("任务详情-25日龄仔兔注射大肠杆菌疫苗");
        }else if("Forty".equals(taskBean.getTaskType().trim())){
            amoutRoot.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            classifyTv.setText("完成总计:");
            classifyTypeTv.setText("35-40日龄断奶幼兔注射瘟巴二联苗或瘟巴魏三联苗");
            titleTv.setText("任务详情-35-40日龄断奶幼兔注射瘟巴二联苗或瘟巴魏三联苗");
        }else if("Fifty".equals(taskBean.getTaskType().trim())){
            amoutRoot.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            classifyTv.setText("完成总计:");
            classifyTypeTv.setText("50-60日龄幼兔驱虫");
            titleTv.setText("任务详情-50-60日龄幼兔驱虫");
        }else if("Sixty".equals(taskBean.getTaskType().trim())){
            amoutRoot.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            classifyTv.setText("完成总计:");
            classifyTypeTv.setText("60-65日龄幼兔防球虫及腹泻");
            titleTv.setText("任务详情-60-65日龄幼兔防球虫及腹泻");
        }else if("SixtyFive".equals(taskBean.getTaskType().trim())){
            amoutRoot.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            classifyTv.setText("完成总计:");
            classifyTypeTv.setText("65日龄獭兔幼兔注射第二次瘟巴疫苗");
            titleTv.setText("任务详情-65日龄獭兔幼兔注射第二次瘟巴疫苗");
        }else if("Eighty".equals(taskBean.getTaskType().trim())){
            amoutRoot.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            classifyTv.setText("完成总计:");
            classifyTypeTv.setText("80日龄左右肉兔出栏");
            titleTv.setText("任务详情-80日龄左右肉兔出栏");
        }else if("SevenOestrus".equals(taskBean.getTaskType().trim())){
            amoutRoot.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            classifyTv.setText("完成总计:");
            classifyTypeTv.setText("产仔7-10日龄母兔视发情情况建立配种任务");
            titleTv.setText("任务详情-产仔7-10日龄母兔视发情情况建立配种任务");
        }else if("TwelveOestrus".equals(taskBean.getTaskType().trim())){
            amoutRoot.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            classifyTv.setText("完成总计:");
            classifyTypeTv.setText("产仔12-18日龄母兔视发情情况建立配种任务");
            titleTv.setText("任务详情-产仔12-18日龄母兔视发情情况建立配种任务");
        }else if("ThirtyFiveOestrus".equals(taskBean.getTaskType().trim())){
            amoutRoot.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            classifyTv.setText("完成总计:");
            classifyTypeTv.setText("产仔30-35日龄断奶母兔视发情情况建立配种任务");
            titleTv.setText("任务详情-产仔30-35日龄断奶母兔视发情情况建立配种任务");
        }
        stateTv.setText(taskBean.getTaskState());
        amountTv.setText(manMadeAmount+"只");
        selectedBtn= (Button) findViewById(R.id.btn_selected);
        selectCageBtn= (Button) findViewById(R.id.btn_selectcage);
        // The activity is the click listener for all five views, so onClick dispatches them by
        // view id.
        selectedBtn.setOnClickListener(this);
        selectCageBtn.setOnClickListener(this);
        backIv.setOnClickListener(this);
        commitTv.setOnClickListener(this);
        cageEt.setOnClickListener(this);
        // Read straight from the intent extras, not from the task bundle. When it is absent, no
        // adapter is built, the list stays empty and selectedTv keeps its layout text.
        int[]initArray=getIntent().getIntArrayExtra("init_array");
        expanList= (ExpandableListView) findViewById(R.id.et_detail_edit);
        if (initArray==null)return;
        // Adapter constructor: context, the id array, this activity as callback receiver, eleven
        // booleans and an optional child map. The natural-breeding call differs from the manual
        // one only in the sixth boolean.
        if("Breeding".equals(taskBean.getTaskType().trim())){//配种
            try {
                if (type==1){
                    expanAdapter = new RabbitExpanAdapter(this, initArray, this, false,false,false,false,true,true,false,null,false,true,false);

                }else{
                    expanAdapter = new RabbitExpanAdapter(this, initArray, this, false,false,false,false,true,false,false,null,false,true,false);

                }

            } catch (Throwable e) {
                e.printStackTrace();
            }

        }else if ("RealTime".equals(taskBean.getTaskType().trim())){//实产期
            // RealTime and Ablactation pass childMap to the adapter and rename the select button,
            // because existing per-doe values are being edited.
            expanAdapter=new RabbitExpanAdapter(this,initArray,this,false,false,false,false,true,true,false,childMap,true,true,false);
            selectedBtn.setText("修改");
        }else if ("Ablactation".equals(taskBean.getTaskType().trim())){//断乳
            expanAdapter=new RabbitExpanAdapter(this,initArray,this,false,false,false,false,true,true,false,childMap,false,false,true);
            // Counts childMap entries and sums their values to seed the totals. For example {5=6,
            // 9=4} gives totalAmount 2 and surriveChildAmount 10. childMap must be non-null here.
            for (Iterator iterator=childMap.entrySet().iterator();iterator.hasNext();){
                Map.Entry entry= (Map.Entry) iterator.next();
                surriveChildAmount+= (int) entry.getValue();
                totalAmount++;
            }
            selectedBtn.setText("修改");
            totalTv.setText("共"+totalAmount+"只母兔产仔，存活兔仔"+ surriveChildAmount+"只");
        }else if ("Fetus".equals(taskBean.getTaskType().trim())){//摸胎
            expanAdapter=new RabbitExpanAdapter(this,initArray,this,false,false,false,false,true,false,false,null,false,true,false);
        } else if ("Supplement".equals(taskBean.getTaskType().trim())){//补料
            expanAdapter=new RabbitExpanAdapter(this,initArray,this,false,false,false,false,true,false,false,null,false,true,false);
        }else if ("ExpectedDate".equals(taskBean.getTaskType().trim())){//预产期
            expanAdapter=new RabbitExpanAdapter(this,initArray,this,false,false,false,false,true,false,false,null,false,true,false);
        }else if("Sick".equals(taskBean.getTaskType().trim())){
            // Sick counts completed rabbits from zero, whatever task_state held.
            manMadeAmount=0;
            // Compared with the common call, Sick's only change is the third boolean after the
            // child-map argument, which is set to true.
            expanAdapter = new RabbitExpanAdapter(this, initArray, this, false,false,false,false,true,false,true,null,false,false,false);

        }else if("Two".equals(taskBean.getTaskType().trim())){
            expanAdapter = new RabbitExpanAdapter(this, initArray, this, false,false,false,false,true,false,false,null,false,false,false);

        }else if("Sixty".equals(taskBean.getTaskType().trim())){
            expanAdapter = new RabbitExpanAdapter(this, initArray, this, false,false,false,false,true,false,false,null,false,false,false);

        }else if("SixtyFive".equals(taskBean.getTaskType().trim())){
            expanAdapter = new RabbitExpanAdapter(this, initArray, this, false,false,false,false,true,false,false,null,false,false,false);

        }else if("Eighty".equals(taskBean.getTaskType().trim())){
            expanAdapter = new RabbitExpanAdapter(this, initArray, this, false,false,false,false,true,false,false,null,false,false,false);

        }else if("Eight".equals(taskBean.getTaskType().trim())){
            expanAdapter = new RabbitExpanAdapter(this, initArray, this, false,false,false,false,true,false,false,null,false,false,false);

        }else if("Twenty".equals(taskBean.getTaskType().trim())){
            expanAdapter = new RabbitExpanAdapter(this, initArray, this, false,false,false,false,true,false,false,null,false,false,false);

        }else if("TwentyFive".equals(taskBean.getTaskType().trim())){
            expanAdapter = new RabbitExpanAdapter(this, initArray, this, false,false,false,false,true,false,false,null,false,false,false);

        }else if("Forty".equals(taskBean.getTaskType().trim())){
            expanAdapter = new RabbitExpanAdapter(this, initArray, this, false,false,false,false,true,false,false,null,false,false,false);

        }else if("Fifty".equals(taskBean.getTaskType().trim())){
            expanAdapter = new RabbitExpanAdapter(this, initArray, this, false,false,false,false,true,false,false,null,false,false,false);

        }else if("SevenOestrus".equals(taskBean.getTaskType().trim())){
            expanAdapter = new RabbitExpanAdapter(this, initArray, this, false,false,false,false,true,false,false,null,false,false,false);

        }else if("TwelveOestrus".equals(taskBean.getTaskType().trim())){
            expanAdapter = new RabbitExpanAdapter(this, initArray, this, false,false,false,false,true,false,false,null,false,false,false);

        }else if("ThirtyFiveOestrus".equals(taskBean.getTaskType().trim())){
            expanAdapter = new RabbitExpanAdapter(this, initArray, this, false,false,false,false,true,false,false,null,false,false,false);

        }else{
            // Any other type, "Self" included, hides the amount row again and leaves expanAdapter
            // null.
            amoutRoot.setVisibility(View.GONE);
        }
        selectedTv.setText(manMadeAmount+"只");
        expanList.setAdapter(expanAdapter);

        if(expanAdapter!=null){
            // Expands every group so all rabbits are visible without tapping each header.
            for(int i=0;i<expanAdapter.getGroupCount();i++){
                expanList.expandGroup(i);
            }
        }
    }

    @Override
    public void getRabbitList(ArrayList<ArrayList<HutchStateBean>> lists) {
        // Keeps the adapter's list object itself, so later in-place edits change the same groups
        // the adapter holds.
        this.lists=lists;
        // Every bean goes into hutchList, so until removeRabbit runs, all listed rabbits are
        // submitted. Calling this again appends the same beans a second time.
        for (ArrayList<HutchStateBean> stateBeans:lists){
            for (HutchStateBean hutchStateBean:stateBeans){
                hutchList.add(hutchStateBean);
            }
        }
    }

    @Override
    public void getRabbitName(HutchStateBean hutchStateBean) {
        super.getRabbitName(hutchStateBean);
        this.hutchStateBean=hutchStateBean;
        try {
            String name = hutchStateBean.getName();
            // Shows only the text before the first "\n", because annotations are appended after
            // it. For example "A12\nB7" shows "A12".
            if(name.contains("\n")){
                int i=hutchStateBean.getName().indexOf("\n");
                name=name.substring(0,i);
            }
            earNumTv.setText(name);
            Log.i("zm_tutu",name);
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    @Override
    public void getCageName(HutchStateBean hutchStateBean) {
        super.getCageName(hutchStateBean);
        this.hutchStateBean=hutchStateBean;
        try {
            String cagename = hutchStateBean.getCageName();
            // The label prefix written here becomes part of the field's text. btn_selectcage later
            // reads that text, and it fails the numeric check until NumberActivity replaces it.
            cageEt.setText("笼号："+cagename);
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    @Override
    public void getPosition(int groupPositon, int childPositon) {
        super.getPosition(groupPositon, childPositon);
        this.groupPositon=groupPositon;
        this.childPositon=childPositon;
        // Only natural Breeding and ExpectedDate mark the other groups through changeColor when a
        // rabbit is picked.
        if ("Breeding".equals(taskBean.getTaskType().trim())){
            if (type==1){
                changeColor();
            }
        }else if("ExpectedDate".equals(taskBean.getTaskType().trim())){
            changeColor();
        }

        // Hands the possibly re-marked groups back so the rows redraw. This needs a non-null
        // expanAdapter and lists.
        expanAdapter.setListList(lists);
        expanAdapter.notifyDataSetChanged();

    }

    @Override
    public void changeSick() {
        super.changeSick();
    }

    // Marks the unnamed rabbits of every group except the selected one as used.
    private void changeColor() {
        for (int i = 0; i < expanAdapter.getGroupCount(); i++) {
            if(i!=groupPositon){
                // This local hutchList shadows the field; only the group's beans are changed, not
                // the submission list.
                ArrayList<HutchStateBean>hutchList=lists.get(i);
                for (HutchStateBean hutchStateBean:hutchList){
                    if(!hutchStateBean.getName().contains("\n")){
                        hutchStateBean.setState(1);
                    }
                }
            }
        }
    }

    @Override
    public void addRabbit(HutchStateBean hutchStateBean) {
        super.addRabbit(hutchStateBean);
        // Appends without checking for duplicates, so the caller decides whether the bean is
        // already present.
        hutchList.add(hutchStateBean);

    }

    @Override
    public void removeRabbit(HutchStateBean hutchStateBean) {
        super.removeRabbit(hutchStateBean);
        // Removes only the first element equal to the bean.
        hutchList.remove(hutchStateBean);
    }

    @Override
    public void changeRabbitText(int num) {
        super.changeRabbitText(num);
        // Negative num lowers the count. For example 1 plus -3 gives -2, which is clamped to 0
        // before display.
        manMadeAmount+=num;
        if (manMadeAmount<0){
            manMadeAmount=0;
        }
        selectedTv.setText(manMadeAmount+"只");
    }

    @Override
    public void changeCageNum(int num) {
    }

    private void initCharList() {
        characterList=new ArrayList<String>();
        for (int i=0;i<26;i++){
            // 65 is the character code of 'A', so i from 0 to 25 yields "A" to "Z".
            characterList.add(String.valueOf((char) (i+65)));
        }
    }

    private boolean isBreedInputCorrect(String input){
        boolean flag=false;
        // Needs a "-" that is neither the first nor the last character, looking only at the first
        // dash.
        if (input.contains("-")&&input.indexOf("-")!=0&&input.indexOf("-")!=input.length()-1){
            // Inputs longer than six characters are refused before being split.
            if(input.length()>6){
                new MyToast(this,"太长了!");
            }else{
                String charStr=input.substring(0,1);
                int i=input.indexOf("-");
                // The first character must be one letter from "A" to "Z", followed by at most two
                // digits, a dash, and at most three digits. "B1-345" passes. "A-12" fails because
                // the empty text before the dash does not parse as a number.
                String intStr1=input.substring(1,i);
                String intStr2=input.substring(i+1,input.length());
                Log.i("zm_tutu",intStr1);
                Log.i("zm_tutu",intStr2);
                if (!characterList.contains(charStr)){
                    new MyToast(this,"输入格式错误！");
                } else if (!((intStr2.length() <= 3) && (intStr1.length() <= 2))){
                    new MyToast(this,"输入格式错误！");

                }else{
                    try {
                        Integer.parseInt(intStr1);
                        Integer.parseInt(intStr2);
                        flag=true;
                    } catch (NumberFormatException e) {
                        new MyToast(this,"输入格式错误！");
                        e.printStackTrace();
                    }

                }
            }
        }else{
            new MyToast(this,"输入格式错误！");
        }
        // Each failed check shows its own toast and leaves the flag false.
        return flag;
    }

    private boolean isExpectedDateInputCorrect(String input){
        boolean flag=false;
        try {
            // Accepts text of at most two characters that parses to 20 or less. "20" passes, "21"
            // fails on the value check, and "100" fails on length.
            if(input.length()>2){
                new MyToast(this,"数字太大了!");
            }else if(Integer.parseInt(input)>20){
                new MyToast(this,"最大不能超过20只");


            }else{
                flag=true;

            }
        } catch (Throwable e) {
            new MyToast(this,"输入格式错误！");
            e.printStackTrace();
        }
        return flag;
    }

    private boolean isCageExpectedDateInputCorrect(String input){
        boolean flag=false;
        try {
            // At most four characters, so the largest plain number accepted is 9999.
            if(input.length()>4){
                new MyToast(this,"数字太大了!");
            }else if(Integer.parseInt(input)>10000){
                new MyToast(this,"最大不能超过10000只");
            }else{
                flag=true;
            }
        } catch (Throwable e) {
            new MyToast(this,"输入格式错误！");
            e.printStackTrace();
        }
        return flag;
    }


    @Override
    public void onClick(View v) {
        // The base class sees every click before the id switch below.
        super.onClick(v);
        switch (v.getId()){

            case R.id.time_root:
                // The time and state rows only debounce here and do nothing else.
                if (ClickUtil.isFastDoubleClick()){
                    return;
                }
                break;
            case R.id.iv_task_back:
                finish();
                break;
            case R.id.tv_task_done:
                if (ClickUtil.isFastDoubleClick()){
                    return;
                }
                // The dialog is given this activity; commit() below is the override that starts
                // the upload.
                new EnsureDialog(this, this);
                break;
            case R.id.state_root:
                if (ClickUtil.isFastDoubleClick()){
                    return;
                }
                break;
            case R.id.btn_selected:
                if (ClickUtil.isFastDoubleClick()){
                    return;
                }
                // Text typed for the selected rabbit: a partner for Breeding, a litter size for
                // RealTime, a survivor count for Ablactation.
                String name = breedEt.getText().toString().trim();
                if (name.length()==0){
                    new MyToast(this,"输入不能为空！");

                    return;
                }
                // Only the state where both indices are unset counts as no selection, as set by
                // getPosition.
                if (groupPositon==-1&&childPositon==-1){
                    new MyToast(this,"请选择兔子！");
                    return;
                }
                // hutchStateBean must already have been set by getRabbitName or getCageName, or
                // this line fails.
                String firstName=hutchStateBean.getName();
                if("Breeding".equals(taskBean.getTaskType().trim())){
                    if (name.length()==0){
                        new MyToast(this,"输入不能为空!");

                        return;
                    }
                    // A re-annotation replaces the old suffix. "A12\nB3" with input "B7" becomes
                    // "A12\nB7", and naturalAmount goes down and back up, so it ends where it
                    // started.
                    if (firstName.contains("\n")){
                        int i = firstName.indexOf("\n");
                        firstName=firstName.substring(0,i);
                        naturalAmount--;
                    }
                    naturalAmount++;
                    hutchStateBean.setName(firstName+ "\n" + name);
                }else if("RealTime".equals(taskBean.getTaskType().trim())){
                    // name format: firstName + "\n共" + count + "只"
                    if (!isExpectedDateInputCorrect(name)) {
                        // An invalid count exits the switch, so the rabbit and the lists stay
                        // untouched.
                        break;
                    }
                    try {
                        if (firstName.contains("\n")) {
                            int i = firstName.indexOf("\n");
                            // From "A12\n共5只", index i+2 skips the "\n" and the first label
                            // character, and length-1 drops the last one, leaving "5". That 5 is
                            // taken off the totals before the new count is added.
                            String sumChildStr = firstName.substring(i + 2, firstName.length() - 1);
                            firstName = firstName.substring(0, i);
                            totalChildAmount -= Integer.parseInt(sumChildStr);
                            totalAmount--;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    totalAmount++;
                    hutchStateBean.setName(firstName + "\n" + "共" + name + "只");
                    totalChildAmount+=Integer.parseInt(name);
                    // The displayed totals are recomputed from hutchList, not from the two
                    // counters updated here.
                    refreshRealtimeData();
                }else if("Ablactation".equals(taskBean.getTaskType().trim())){//断乳
                    // name format: firstName + "\n存活" + count
                    if (!isExpectedDateInputCorrect(name)){
                        return;
                    }
                    try {
                        if (firstName.contains("\n")){
                            int i = firstName.indexOf("\n");
                            // From "A12\n存活4", index i+3 skips the "\n" and the two-character
                            // label, leaving "4".
                            String sumStr = firstName.substring(i + 3, firstName.length());
                            firstName=firstName.substring(0,i);
                            surriveChildAmount-=Integer.parseInt(sumStr);
                            totalAmount--;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    totalAmount++;
                    hutchStateBean.setName(firstName+"\n"+"存活"+name);
                    surriveChildAmount+=Integer.parseInt(name);
                    totalTv.setText("共"+totalAmount+"只母兔产仔，存活兔仔"+surriveChildAmount+"只");

                }
                // State 0 is what btn_selectcage needs before it writes a cage name, so the
                // annotation has to come before the cage.
                hutchStateBean.setState(0);
                hutchHashMap.put(hutchStateBean.getId(),hutchStateBean);
                breedEt.setText(null);
                cageEt.setText(null);

                // Replaces the child at the selected indices with the edited bean, which needs
                // lists to be set and the indices to still be valid.
                lists.get(groupPositon).remove(childPositon);
                lists.get(groupPositon).add(childPositon,hutchStateBean);
                expanAdapter.setListList(lists);
                expanAdapter.notifyDataSetChanged();
                // For every type in this path, selectedTv shows naturalAmount in place of the
                // manMadeAmount text written elsewhere.
                selectedTv.setText(naturalAmount+"只");

                break;
            case R.id.et_cage:
                Log.i("Chufa", "Chufa");
                // NumberActivity's result comes back in onActivityResult under REQUEST_CODE.
                Intent in = new Intent(this, NumberActivity.class);
                startActivityForResult(in, REQUEST_CODE);
                break;
            case R.id.btn_selectcage:
                if (ClickUtil.isFastDoubleClick()){
                    return;
                }
                // This is either a number returned by NumberActivity or the labelled text written
                // by getCageName.
                String cagename = cageEt.getText().toString().trim();
                if (cagename.length()==0){
                    new MyToast(this,"输入不能为空！");
                    return;
                }
                if (groupPositon==-1&&childPositon==-1){
                    new MyToast(this,"请选择兔子！");
                    return;
                }
                if("Breeding".equals(taskBean.getTaskType().trim())){//配种
                    // Each of the four cage-based types checks the number first, then writes it
                    // only when a bean is selected and in state 0.
                    if (!isCageExpectedDateInputCorrect(cagename)){
                        break;
                    }
                    if (cagename.length()==0){
                        new MyToast(this,"输入不能为空!");
                        return;
                    }
                    try {
                        if (hutchStateBean==null){
                            new MyToast(this,"请选择兔子");
                            break;
                        }
                        // The cage name is written only while the rabbit is in state 0.
                        if (hutchStateBean.getState()==0){
                            hutchStateBean.setCageName(cagename);
                            Log.i("sss","cagename"+cagename);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if ("Supplement".equals(taskBean.getTaskType().trim())){//补料

                    if (!isCageExpectedDateInputCorrect(cagename)){
                        break;
                    }
                    try {
                        if (hutchStateBean==null){
                            new MyToast(this,"请选择兔子");
                            break;
                        }
                        if (hutchStateBean.getState()==0){
                            hutchStateBean.setCageName(cagename);
                            Log.i("sss","cagename"+cagename);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if("Fetus".equals(taskBean.getTaskType().trim())){//摸胎
                    if (!isCageExpectedDateInputCorrect(cagename)){
                        break;
                    }
                    try {
                        if (hutchStateBean==null){
                            new MyToast(this,"请选择兔子");
                            break;
                        }
                        if (hutchStateBean.getState()==0){
                            hutchStateBean.setCageName(cagename);
                            Log.i("sss","cagename"+cagename);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if("ExpectedDate".equals(taskBean.getTaskType().trim())){//预产期
                    if (!isCageExpectedDateInputCorrect(cagename)){
                        break;
                    }
                    try {
                        if (hutchStateBean==null){
                            new MyToast(this,"请选择兔子");
                            break;
                        }
                        if (hutchStateBean.getState()==0){
                            hutchStateBean.setCageName(cagename);
                            Log.i("sss","cagename"+cagename);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This runs for every task type, even those that set no cage name above. A rabbit
                // already in hutchList is not counted or added again.
                hutchStateBean.setState(1);
                hutchHashMap.put(hutchStateBean.getId(), hutchStateBean);
                cageEt.setText(null);
                if (!hutchList.contains(hutchStateBean)){
                    changeRabbitText(1);
                    addRabbit(hutchStateBean);
                }
                // Right after the field is cleared, this refills it with the bean's stored cage
                // name and its label.
                getCageName(hutchStateBean);
                // Puts the bean back at its selected position so the adapter shows its new state
                // and cage.
                lists.get(groupPositon).remove(childPositon);
                lists.get(groupPositon).add(childPositon,hutchStateBean);
                expanAdapter.setListList(lists);
                expanAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate and again each time the screen returns, such as after
        // NumberActivity, so RealTime totals match hutchList.
        if (taskBean!=null&&taskBean.getTaskType()!=null&&"RealTime".equals(taskBean.getTaskType().trim())){
            refreshRealtimeData();
        }
    }

    private void refreshRealtimeData(){
        if (hutchList!=null){
            int rabbitCount=0,kittenCount=0;
            for (HutchStateBean hutchStateBean:hutchList){
                // Only beans with a positive count are counted. For counts 5, 0 and 3, this gives
                // 2 rabbits and 8 kittens.
                int count=hutchStateBean.extractRealTimeCount();
                if (count>0){
                    ++rabbitCount;
                    kittenCount+=count;
                }
            }
            totalTv.setText("共"+rabbitCount+"只兔子产仔，产仔总数"+kittenCount+"只");
        }
    }


    @Override
    public void commit() {
        // Uses the detail code read from the TaskBean in init().
        postRabbitList(type);
    }

    private void postRabbitList(int type) {
        // Without a network, a toast is shown and nothing is sent.
        if (!NetUtils.isNetworkAvaliable(this)) {
            new MyToast(this, "当前网络不可用！");
            return;
        }
        List<NameValuePair> paramslist=new ArrayList<NameValuePair>();
        // "id" is always the first pair. The Sick check below subtracts it before counting rabbit
        // pairs.
        paramslist.add(new BasicNameValuePair("id",String.valueOf(taskId)));

        if("Breeding".equals(taskBean.getTaskType().trim())){//配种
            if (type==0){//人工
                // Manual breeding interleaves each doe's id with its cage name, which may be
                // whatever the bean holds if no cage was written.
                for (HutchStateBean hutchStateBean:hutchList){
                    paramslist.add(new BasicNameValuePair("rabbitList",String.valueOf(hutchStateBean.getId())));
                    Log.i("zm_tutu","母兔："+hutchStateBean.getName());
                    paramslist.add(new BasicNameValuePair("rabbitList4",hutchStateBean.getCageName()));
                }
            }else if (type==1){//自然
                Iterator<HutchStateBean> iterator = hutchList.iterator();
                while(iterator.hasNext()){
                    HutchStateBean hutchStateBean = iterator.next();
                    String name = hutchStateBean.getName();
                    // Natural breeding sends only annotated does. The second loop uses the same
                    // filter and order, so the nth rabbitList2 and rabbitList4 belong to the nth
                    // rabbitList.
                    if (name.contains("\n")){
                        paramslist.add(new BasicNameValuePair("rabbitList",String.valueOf(hutchStateBean.getId())));
                        Log.i("zm_tutu","母兔："+name);
                        Log.i("zm_tutu","笼号n："+hutchStateBean.getCageName());
                    }
                }

                iterator = hutchList.iterator();//自然配种：公兔
                while(iterator.hasNext()) {
                    HutchStateBean hutchStateBean = iterator.next();
                    String name = hutchStateBean.getName();
                    String cageName = hutchStateBean.getCageName();
                    if (name.contains("\n")) {
                        int i = name.indexOf("\n");
                        // Sends the text after "\n" as the partner, e.g. "B7" from "A12\nB7".
                        paramslist.add(new BasicNameValuePair("rabbitList2", name.substring(i + 1, name.length())));
                        paramslist.add(new BasicNameValuePair("rabbitList4",cageName));
                        Log.i("zm_tutu", "公兔：" + name.substring(i + 1, name.length()));
                    }
                }
            }
        }else if ("RealTime".equals(taskBean.getTaskType().trim())){//实产期
            Iterator<HutchStateBean> iterator = hutchList.iterator();
            while(iterator.hasNext()){
                HutchStateBean hutchStateBean = iterator.next();
                String name = hutchStateBean.getName();
                // Every doe is sent in rabbitList, matching rabbitList2 below; a doe without a
                // recorded litter is sent as "8".
                paramslist.add(new BasicNameValuePair("rabbitList",String.valueOf(hutchStateBean.getId())));
                Log.i("zm_tutu","产仔兔子："+name);
            }
            iterator = hutchList.iterator();
            while(iterator.hasNext()){
                HutchStateBean hutchStateBean = iterator.next();
                String name = hutchStateBean.getName();
                String str;
                if (name.contains("\n")){
                    // Takes the text between the first two label characters, so "A12\n共5只" sends
                    // "5".
                    int i = name.indexOf("共");
                    int j=name.indexOf("只");
                   str=name.substring(i + 1, j);
                }else{
                    str="8";
                }
                paramslist.add(new BasicNameValuePair("rabbitList2",str));
                Log.i("zm_tutu","仔兔总数："+str);

            }

        }else if ("Ablactation".equals(taskBean.getTaskType().trim())) {//断乳
            Iterator<HutchStateBean> iterator = hutchList.iterator();
            while(iterator.hasNext()){
                HutchStateBean hutchStateBean = iterator.next();
                String name = hutchStateBean.getName();
                paramslist.add(new BasicNameValuePair("rabbitList",String.valueOf(hutchStateBean.getId())));
                Log.i("zm_tutu","产仔兔子："+name);

            }
            iterator = hutchList.iterator();
            while(iterator.hasNext()){
                HutchStateBean hutchStateBean = iterator.next();
                String name = hutchStateBean.getName();
                String str;
                if (name.contains("\n")){
                    int i = name.indexOf("\n");
                    // Skips "\n" and the two-character label, so "A12\n存活4" sends "4"; an
                    // unannotated doe sends "8".
                    str=name.substring(i + 3, name.length());
                }else{
                    str="8";
                }
                paramslist.add(new BasicNameValuePair("rabbitList2",str));
                Log.i("zm_tutu","存活兔仔："+str);

            }
        }else if("Sick".equals(taskBean.getTaskType().trim())){//疾病
            Iterator<HutchStateBean> iterator = hutchList.iterator();
            while(iterator.hasNext()){
                HutchStateBean hutchStateBean = iterator.next();
                String name = hutchStateBean.getName();
                // Only annotated rabbits are sent, and their suffix must equal one of the first
                // four Constant.sickType entries to get an index from 0 to 3.
                if (name.contains("\n")){
                    paramslist.add(new BasicNameValuePair("rabbitList",String.valueOf(hutchStateBean.getId())));
                    Log.i("zm_tutu","生病："+name);
                }

            }
            iterator = hutchList.iterator();
            while(iterator.hasNext()){
                HutchStateBean hutchStateBean = iterator.next();
                String name = hutchStateBean.getName();
                if (name.contains("\n")){
                    int i = name.indexOf("\n");
                    String substring=name.substring(i + 1, name.length());
                    if (substring.equals(Constant.sickType[0])){
                        paramslist.add(new BasicNameValuePair("rabbitList2", String.valueOf(0)));
                        Log.i("zm_tutu","生病ID："+String.valueOf(0));
                    }else if (substring.equals(Constant.sickType[1])){
                        paramslist.add(new BasicNameValuePair("rabbitList2", String.valueOf(1)));
                        Log.i("zm_tutu","生病ID："+String.valueOf(1));
                    }else if (substring.equals(Constant.sickType[2])){
                        paramslist.add(new BasicNameValuePair("rabbitList2", String.valueOf(2)));
                        Log.i("zm_tutu","生病ID："+String.valueOf(2));
                    }else if (substring.equals(Constant.sickType[3])){
                        paramslist.add(new BasicNameValuePair("rabbitList2", String.valueOf(3)));
                        Log.i("zm_tutu","生病ID："+String.valueOf(3));

                        }
                }
            }
            // Counts id/type pairs after "id". With three rabbits all annotated and matched, 7
            // params give (7-1)/2=3 and the request goes ahead. One unannotated rabbit gives 5
            // params, so 2≠3; one unmatched suffix gives 6, (6-1)/2=2, so it is refused.
            if ((paramslist.size()-1)/2!=hutchList.size()){
                Log.i("zm_tutu","(paramslist.size()-1: "+(paramslist.size()-1));
                Log.i("zm_tutu","hutchList.size(): "+hutchList.size());

                new MyToast(this,"有未选择的兔子，请检查!");
                return;
            }


        }else if("Supplement".equals(taskBean.getTaskType().trim())){//补料
            Iterator<HutchStateBean> iterator = hutchList.iterator();
            while(iterator.hasNext()){
                HutchStateBean hutchStateBean = iterator.next();
                String name = hutchStateBean.getCageName();
                // The first loop sends ids and the second sends cage names in the same hutchList
                // order, so the kth rabbitList4 belongs to the kth rabbitList.
                paramslist.add(new BasicNameValuePair("rabbitList",String.valueOf(hutchStateBean.getId())));
                Log.i("zm_tutu","产仔兔子："+name);

            }
            iterator = hutchList.iterator();
            while(iterator.hasNext()){
                HutchStateBean hutchStateBean = iterator.next();
                String name = hutchStateBean.getCageName();
                // The cage name is sent as stored.
                paramslist.add(new BasicNameValuePair("rabbitList4",name));
                Log.i("zm_tutu","笼子数："+name);

            }
        }else if("Fetus".equals(taskBean.getTaskType().trim())){//摸胎
            Iterator<HutchStateBean> iterator = hutchList.iterator();
            while(iterator.hasNext()){
                HutchStateBean hutchStateBean = iterator.next();
                String name = hutchStateBean.getCageName();
                paramslist.add(new BasicNameValuePair("rabbitList",String.valueOf(hutchStateBean.getId())));
                Log.i("zm_tutu","产仔兔子："+name);
            }
            iterator = hutchList.iterator();
            while(iterator.hasNext()){
                HutchStateBean hutchStateBean = iterator.next();
                String name = hutchStateBean.getCageName();
                paramslist.add(new BasicNameValuePair("rabbitList4",name));
                Log.i("zm_tutu","笼子数："+name);
            }
        }else if("ExpectedDate".equals(taskBean.getTaskType().trim())){//预产期
            Iterator<HutchStateBean> iterator = hutchList.iterator();
            while(iterator.hasNext()){
                HutchStateBean hutchStateBean = iterator.next();
                String name = hutchStateBean.getCageName();
                paramslist.add(new BasicNameValuePair("rabbitList",String.valueOf(hutchStateBean.getId())));
                Log.i("zm_tutu","笼子数："+name);
            }
            iterator = hutchList.iterator();
            while(iterator.hasNext()){
                HutchStateBean hutchStateBean = iterator.next();
                String name = hutchStateBean.getCageName();
                paramslist.add(new BasicNameValuePair("rabbitList4",name));
                Log.i("zm_tutu","笼子数："+name);
            }
        }else {
            // Every other type sends only rabbit ids.
            for (HutchStateBean hutchStateBean:hutchList){
                paramslist.add(new BasicNameValuePair("rabbitList",String.valueOf(hutchStateBean.getId())));
                Log.i("zm_tutu","母兔："+hutchStateBean.getName());
            }

        }
        // The task is given this activity as callback receiver, so the reply reaches parseData and
        // then onLoadDataSuccess or onLoadDataFailed.
        RequestServerTask serverTask=new RequestServerTask(this, "http://203.0.113.10/rabbit2/task/update-task.html?type=json",paramslist,this);
        Log.i("zm_tutu","Paramslist:"+paramslist.size());
        serverTask.execute(new Class[] { BaseBean.class});

    }

    @Override
    public BaseBean parseData(String dataStr) {
        Gson gson=new GsonBuilder().create();
        // Every reply is parsed as IsSuceedBean; Gson throws if the text is not valid JSON for it.
        return gson.fromJson(dataStr, IsSuceedBean.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadDataSuccess(BaseBean baseBean) {
        super.onLoadDataSuccess(baseBean);
        if (baseBean instanceof IsSuceedBean){
            // Status 200 broadcasts "Refresh" so listening screens can reload, then closes this
            // one. Any other status shows the server's message.
            if(((IsSuceedBean)baseBean).getStatus()==200){
                new MyToast(this,"提交成功！");
                sendBroadcast(new Intent("Refresh"));
                finish();
            }else{
                new MyToast(this,((IsSuceedBean)baseBean).getMessage());
            }
        }
    }

    @Override
    public void onLoadDataFailed(String tag) {
        super.onLoadDataFailed(tag);
        // Every failure shows the same toast; the tag is not looked at.
        new MyToast(this,"没有数据！");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("Main", "requestCode:" + requestCode + "resultCode:" + resultCode);

        // Both codes must match, and then data must be non-null. For example a returned "12" puts
        // "12" in the cage field for btn_selectcage to check.
        if (REQUEST_CODE == requestCode && RESULT_CODE == resultCode) {
            String num = data.getStringExtra("num");
            Log.i("zm_tutu", "num" + num);
            cageEt.setText(num);
        }
    }
}
