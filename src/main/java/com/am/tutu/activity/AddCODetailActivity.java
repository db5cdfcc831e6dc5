/*
 * Collects one income or expense entry from a form and posts it to the server. The radio group
 * sets type to 0 or 1, swaps the category list in the popup and relabels the counterparty field.
 * Count and price edits recompute the money field. Save builds a DetailBean from the field text,
 * checks the network and sends the fields through RequestServerTask. parseData reports the outcome
 * to the handler as message 0 or 1; on 0 the screen closes and sets ComeOutFragment.isModify.
 */
package com.am.tutu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.adapter.AddDetailTypeListAdapter;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.DetailBean;
import com.am.tutu.control.MyDatePiker;
import com.am.tutu.control.MyToast;
import com.am.tutu.fragment.ComeOutFragment;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.utils.ClickUtil;
import com.am.tutu.utils.Constant;
import com.am.tutu.utils.NetUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddCODetailActivity extends BaseActivity {
    LinearLayout dateLinear, addtypeLinear;
    ImageView backIv;
    Button saveBtn;
    TextView dateTv, addtypeTv, buyernameTv;
    EditText countEt, priceEt, moneyEt, standardEt, buyerEt, phoneEt;
    PopupWindow addTypePop;
    AddDetailTypeListAdapter addtypeAdapter;
    /**
     * Only a placeholder; setDataBean replaces it with a fresh bean on each save, so no values
     * carry over between attempts.
     */
    DetailBean detailBean = new DetailBean();
    /**
     * 0 while rb_addcome is checked and 1 for rb_addout; setDataBean sends it as the text "0" or
     * "1" in r.type.
     */
    int type = 0;
    /**
     * Read from the "from" intent extra, default 0; any nonzero value makes a successful save also
     * broadcast "close".
     */
    int from = 0;//从哪里过来的
    View standardView,buyerView;

    private MyDatePiker datePiker;
    private RadioGroup rgCo;

    /**
     * Each switch resets the category text to the first entry of the new list, so the shown
     * category always comes from the list that matches type.
     */
    RadioGroup.OnCheckedChangeListener typeChangedListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_addcome:
                    type = 0;
                    setBuyerCome();//设置采购商
                    addtypeAdapter.changeListData(Constant.comeType);
                    addtypeTv.setText(Constant.comeType[0]);
                    break;
                case R.id.rb_addout:
                    type = 1;
                    setBuyerOut();//设置销售商
                    addtypeAdapter.changeListData(Constant.outType);
                    addtypeTv.setText(Constant.outType[0]);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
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
        MyApplication.getInstance().addActivity(this);
        // Runs before setContentView, like the other screens that extend BaseActivity.
        HttpPostBase.InitLoginFlag(this);
        setContentView(R.layout.activity_add_codetail);
        from = getIntent().getIntExtra("from", 0);
        // The activity is passed both as context and as the receiver of getDate, which gets the
        // picked date.
        datePiker = new MyDatePiker(this, this);
        initViews();
        // This creates addtypeAdapter, which typeChangedListener uses; a radio check change before
        // this call would find the adapter null.
        initTypePop();
    }

    private void initViews() {
        backIv = (ImageView) findViewById(R.id.iv_adddetail_back);
        rgCo = (RadioGroup) findViewById(R.id.rg_add_detail);
        standardView=findViewById(R.id.line_adddetail_standard);
        buyerView=findViewById(R.id.line_adddetail_buyer);
        dateLinear = (LinearLayout) findViewById(R.id.ll_adddetail_date);
        addtypeLinear = (LinearLayout) findViewById(R.id.ll_adddetail_addtype);
        buyernameTv = (TextView) findViewById(R.id.tv_buyername);
        addtypeTv = (TextView) findViewById(R.id.tv_adddetail_addtype);
        countEt = (EditText) findViewById(R.id.et_adddetail_count);
        priceEt = (EditText) findViewById(R.id.et_adddetail_price);
        moneyEt = (EditText) findViewById(R.id.et_adddetail_money);
        standardEt = (EditText) findViewById(R.id.et_adddetail_standard);
        buyerEt = (EditText) findViewById(R.id.et_adddetail_buyer);
        phoneEt = (EditText) findViewById(R.id.et_adddetail_phone);
        saveBtn = (Button) findViewById(R.id.btn_adddetail_save);
        dateTv = (TextView) findViewById(R.id.tv_adddetail_date);
        // The date starts as today's date from getCurrentDate until the user picks another.
        dateTv.setText(datePiker.getCurrentDate());
        backIv.setOnClickListener(this);
        dateLinear.setOnClickListener(this);
        addtypeLinear.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        rgCo.setOnCheckedChangeListener(typeChangedListener);
        // Count and price share afterTextChanged; moneyEt is not watched, so a hand-edited total
        // stays until count or price changes again.
        countEt.addTextChangedListener(this);
        priceEt.addTextChangedListener(this);
    }


    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // Both fields are reread on every change, so it does not matter which one fired the call.
        String count = countEt.getText().toString().trim();
        String price = priceEt.getText().toString().trim();
        try {
            // If either field is empty, moneyEt keeps its last total and is not cleared.
            if (!(count.length() == 0)&&!(price.length()==0)) {
                float countL = Float.parseFloat(count);
                float priceL = Float.parseFloat(price);
                // Rounds count × price to two decimals: 2.5 × 3.333 = 8.3325, ×100 = 833.25,
                // rounds to 833, /100 gives 8.33. Float math can still print a value such as
                // 8.329999; large totals are written without exponent.
                float result = Math.round(countL * priceL * 100) / 100f;//保留两位小数点
                moneyEt.setText(new BigDecimal(Float.toString(result)).toPlainString());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * The picked date replaces dateTv's text, which setDataBean later sends as r.addTime.
     */
    @Override
    public void getDate(String date) {
        dateTv.setText(date);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_adddetail_back:
                finish();
                break;
            case R.id.ll_adddetail_date:
                // Taps that ClickUtil flags as a fast double click are ignored, so one quick
                // double tap cannot open two dialogs or send two saves.
                if (!ClickUtil.isFastDoubleClick()) {
                    datePiker.showDateDialog();
                }
                break;
            case R.id.ll_adddetail_addtype:
                if (!ClickUtil.isFastDoubleClick()) {
                    // Centered in the window that holds addtypeLinear, not anchored below it.
                    addTypePop.showAtLocation(addtypeLinear, Gravity.CENTER, 0, 0);
                }
                break;
            case R.id.btn_adddetail_save:
                if (!ClickUtil.isFastDoubleClick()) {
                    setDataBean();
                }
                break;
        }
    }

    private void setBuyerCome() {
        buyernameTv.setText("采购商");
    }

    private void setBuyerOut() {
        buyernameTv.setText("销售商");
    }

    /**
     * 通过反射修改 NumberPicker 分割线颜色
     */
    private void setDatePickerDividerColor(DatePicker datePicker) {
        // Expects the DatePicker's first child to be a LinearLayout whose first child holds the
        // NumberPickers; any other layout throws ClassCastException. Each picker's private
        // mSelectionDivider is replaced with a green_main ColorDrawable, and errors from the
        // reflective set are printed and skipped.
        LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);

        LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);

            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        pf.set(picker, new ColorDrawable(getResources().getColor(R.color.green_main)));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    // Stops scanning the fields once mSelectionDivider has been handled for this
                    // picker.
                    break;
                }
            }
        }

    }

    /****************
     * 显示和隐藏虚拟键盘 间歇性switch
     ************************/
    void setInputKeyboardVisibleAndGone() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard between shown and hidden rather than forcing one
        // state.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    private void setDataBean() {
        String money = moneyEt.getText().toString();
        // Only the money field is required; count, price, standard, buyer and phone may be empty
        // and are sent as empty strings.
        if (TextUtils.isEmpty(money)) {
            new MyToast(this, "请补充完明细");
        } else {
            detailBean = new DetailBean();
            detailBean.setAddTime(dateTv.getText().toString());
            detailBean.setAddType(addtypeTv.getText().toString());
            detailBean.setAmount(countEt.getText().toString());
            detailBean.setBusiness(buyerEt.getText().toString());
            detailBean.setBusinessPhone(phoneEt.getText().toString());
            detailBean.setMoney(money);
            detailBean.setStandard(standardEt.getText().toString());
            detailBean.setPrice(priceEt.getText().toString());
            detailBean.setType(type + "");
            addData();
        }
    }

    /**
     * 添加数据到服务器
     */
    private void addData() {
        // Without a network only a toast is shown, and nothing is queued for later.
        if (!NetUtils.isNetworkAvaliable(this)) {
            new MyToast(this, "当前网络不可用");
        } else {
            // All nine bean fields are sent with the "r." prefix; type and addTime are never
            // empty, because the radio state and the date text always supply them.
            List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
            paramslist.add(new BasicNameValuePair("r.type", detailBean.getType()));
            paramslist.add(new BasicNameValuePair("r.addTime", detailBean.getAddTime()));
            paramslist.add(new BasicNameValuePair("r.amount", detailBean.getAmount()));
            paramslist.add(new BasicNameValuePair("r.standard", detailBean.getStandard()));
            paramslist.add(new BasicNameValuePair("r.price", detailBean.getPrice()));
            paramslist.add(new BasicNameValuePair("r.money", detailBean.getMoney()));
            paramslist.add(new BasicNameValuePair("r.addType", detailBean.getAddType()));
            paramslist.add(new BasicNameValuePair("r.business", detailBean.getBusiness()));
            paramslist.add(new BasicNameValuePair("r.businessPhone", detailBean.getBusinessPhone()));
            // The activity is the callback, so parseData receives the response and
            // onLoadDataFailed receives errors.
            RequestServerTask task = new RequestServerTask(this,
                    "http://203.0.113.10/rabbit2/payincome/pay-income-process.html?methodType=add&type=json",
                    paramslist, this);
            task.execute(BaseBean.class);
        }

    }

    @Override
    public void onLoadDataSuccess(BaseBean baseBean) {

    }

    /**
     * The failure tag is both shown to the user and logged.
     */
    @Override
    public void onLoadDataFailed(String tag) {
        new MyToast(this, tag);
        Log.d("zm_tutu", "tag---->  " + tag);
    }

    /**
     * Runs off the UI thread, so the result is passed to the handler as a message and not shown
     * here. A status other than "200" or unreadable JSON posts message 1.
     */
    @Override
    public BaseBean parseData(String data) {
        // The returned bean stays empty; the save outcome reaches the UI only through the handler
        // messages.
        DetailBean bean = new DetailBean();
        try {
            JSONObject json = new JSONObject(data);
            String status = json.getString("status");
            if (SUCCESS_STATUS.equals(status)) {
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(1);
        }

        return bean;
    }

    /**
     * Created with the activity on the UI thread, so handleMessage can show toasts and finish the
     * screen.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Only screens opened with a nonzero "from" send the "close" action, for
                    // whatever receiver listens for it.
                    if (from != 0) {
                        sendBroadcast(new Intent("close"));
                    }
                    new MyToast(AddCODetailActivity.this, "保存成功");
                    finish();
                    // A static flag, set after finish is requested; it still runs because finish
                    // does not return early from this method.
                    ComeOutFragment.isModify = true;
                    break;
                case 1:
                    new MyToast(AddCODetailActivity.this, "保存失败");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示添加类型Pop
     */
    private void initTypePop() {
        View contentView = getLayoutInflater()
                .inflate(R.layout.pop_lv_addtype, null);
        ListView listview = (ListView) contentView.findViewById(R.id.lv_addtype);
        // Starts with Constant.comeType, matching the initial type 0.
        addtypeAdapter = new AddDetailTypeListAdapter(this, Constant.comeType);
        listview.setAdapter(addtypeAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Copies the tapped category into addtypeTv, which is what setDataBean sends as
                // r.addType.
                addtypeTv.setText((String) addtypeAdapter.getItem(position));
                addTypePop.dismiss();
            }
        });
        // Width is 300 pixels, and the height follows the list.
        addTypePop = new PopupWindow(contentView, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
        addTypePop.setFocusable(true);
        addTypePop.setOutsideTouchable(true);
        // A non-null background lets taps outside the popup and the back key dismiss it.
        addTypePop.setBackgroundDrawable(new BitmapDrawable());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending save results, so no toast or finish runs for a destroyed activity.
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
        }
    }
    private void clearUIData(){
    }
}
