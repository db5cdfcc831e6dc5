/*
 * A settings screen with a single checkbox that turns income-and-expense password checking on or
 * off. The box starts from the value SharedPreferencesUtil.getState returns, and every toggle is
 * written back at once through saveState, so there is no separate confirm step. The back icon
 * simply finishes the screen.
 */
package com.am.tutu.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 是否开启收支密码验证
 */
public class IsInputActivity extends BaseActivity {


    private TextView title;
    private ImageView back;
    private CheckBox isCb;

    /**
     * Mirrors only the most recent toggle; it starts true whatever the stored state is, and the
     * saved preference is the real source of truth.
     */
    private boolean isinput=true;

    private LinearLayout ensureBtn;
    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        HttpPostBase.InitLoginFlag(this);
        setContentView(R.layout.activity_is_input);
        title = (TextView) findViewById(R.id.tv_task_title);
        boolean isChecked = SharedPreferencesUtil.getState(IsInputActivity.this);
        Log.e("state-----------------", isChecked + "");
        back = (ImageView) findViewById(R.id.iv_psd_back);

        back.setOnClickListener(this);
        isCb= (CheckBox) findViewById(R.id.is_input);
        // The stored state is applied before the listener is attached, so this initial setChecked
        // does not trigger a save.
        isCb.setChecked(isChecked);
        isCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isinput = isChecked;
                // Persisted on each change, so leaving the screen by any route keeps the last
                // choice.
                SharedPreferencesUtil.saveState(IsInputActivity.this, isinput);
                Log.e("isinput:", isinput + "");
            }
        });
        title.setText("开启收支密码验证");

    }

    @Override
    public void onClick(View v){
        // The base class handles the click first; this switch then reacts only to the back icon.
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_psd_back:
                finish();
                break;

        }
    }
}
