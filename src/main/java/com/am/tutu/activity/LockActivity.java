/*
 * Gesture-lock entry screen that checks a drawn pattern against the one stored in the "lock"
 * preferences. onCreate first requires a stored pattern, a saved password and a "sync_version" of
 * 12; if any is missing it goes to SignActivity and finishes. A matching pattern opens
 * MainActivity. A wrong one marks the view Wrong, shows a toast and clears the pattern one second
 * later through the handler. The forgot link offers a re-login that wipes the saved account and
 * gesture. A password dialog path lets the user go to LockSetupActivity with the "lock" extra set
 * to true.
 */
package com.am.tutu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.control.MyToast;
import com.am.tutu.utils.ClickUtil;
import com.am.tutu.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LockActivity extends BaseActivity implements LockPatternView.OnPatternListener{

    private LockPatternView lockPatternView;
    /**
     * The saved pattern, decoded once in onCreate and compared with each pattern the user finishes
     * drawing.
     */
    private List<LockPatternView.Cell> lockPattern;
    private static final String TAG = "LockActivity";

    private TextView forgetTv;
    /**
     * 输入密码弹框
     */
    private AlertDialog inputPasswordDialog;
    /**
     * Set only inside showDialog; the btn_yes branch reads it, so that branch works only after the
     * dialog has been built.
     */
    private EditText inputEt;

    /**
     * Message code for the delayed clearing of a wrong pattern; onDestroy removes pending messages
     * with this code.
     */
    private final int wrongWhat = 0;
    /**
     * A Handler built without a Looper binds to the creating thread's looper, here the main
     * thread, so clearPattern runs on the UI thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == wrongWhat){
                lockPatternView.clearPattern();
            }
        }
    };

    /**
     * statistics
     */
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
        SharedPreferences sharedPreferences = getSharedPreferences("lock", MODE_PRIVATE);

        // A null default means "no gesture saved", which the check below treats as needing
        // sign-in.
        String lockString = sharedPreferences.getString("lock_key", null);
        String password = SharedPreferencesUtil.getPassword(this);
        // Defaults to 0 when never written, so a missing value also fails the check against 12.
        int syncVersion = getSharedPreferences("sync",MODE_PRIVATE).
                getInt("sync_version",0);
        // For example, with a stored pattern and password but sync_version 11, the user is sent to
        // SignActivity instead of the lock view.
        if (lockString == null || password == null || syncVersion != 12){
            startActivity(new Intent(this,SignActivity.class));
            finish();
            // finish() does not stop onCreate, so this return is needed to skip parsing and layout
            // after leaving for sign-in.
            return;
        }

        lockPattern =  LockPatternView.stringToPattern(lockString);

        setContentView(R.layout.activity_lock);
        lockPatternView = (LockPatternView)findViewById(R.id.lock_pattern);
        forgetTv = (TextView) findViewById(R.id.tv_forget_psd);

        forgetTv.setOnClickListener(this);
        lockPatternView.setOnPatternListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_forget_psd:
                // Ignores the tap when ClickUtil reports a fast repeat click, so one tap does not
                // open two dialogs.
                if(!ClickUtil.isFastDoubleClick()){
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setMessage("忘记手势密码,需重新登录")
                            .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Both the account and the gesture are cleared before
                                    // SignActivity opens, so no stored credential is kept after
                                    // the user chooses to re-login.
                                    SharedPreferencesUtil.clearAccount(LockActivity.this);
                                    SharedPreferencesUtil.clearGesturePsd(LockActivity.this);
                                    startActivity(new Intent(LockActivity.this,SignActivity.class));
                                    finish();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .create();
                    alertDialog.show();

                }
                break;
            case R.id.tv_forget:
                if(!ClickUtil.isFastDoubleClick()){
                    // Closes the password dialog before moving on to the password-recovery screen.
                    inputPasswordDialog.cancel();
                    startActivity(new Intent(LockActivity.this,ForgetActivity.class));
                }
                break;
            case R.id.btn_yes:
                String inputPassword = inputEt.getText().toString();
                String password = SharedPreferencesUtil.getPassword(this);
                // Needs a stored password, non-empty input and an exact match; if the stored
                // password is null, the button does nothing and the dialog stays open.
                if(password != null && inputPassword.length() != 0 && inputPassword.equals(password)){
                    Intent intent = new Intent(LockActivity.this,LockSetupActivity.class);
                    // Tells LockSetupActivity it was opened from the lock screen.
                    intent.putExtra("lock",true);
                    startActivity(intent);
                    inputPasswordDialog.cancel();
                }

                break;
            case R.id.btn_no:
                inputPasswordDialog.cancel();
                break;
        }
    }

    private void showDialog(){
        // The dialog is shown before its window content is replaced; the view lookups below must
        // come after setContentView, because they search the window's new content.
        inputPasswordDialog = new AlertDialog.Builder(this).create();
        View v = View.inflate(this,R.layout.dialog_input_password,null);
        inputPasswordDialog.setView(v);
        inputPasswordDialog.show();
        inputPasswordDialog.setCanceledOnTouchOutside(false);


        Window window = inputPasswordDialog.getWindow();
        window.setContentView(R.layout.dialog_input_password);
        // Keeps the keyboard hidden when the dialog opens and resizes the layout when it appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        inputEt = (EditText) window.findViewById(R.id.et_input_psd);
        TextView forgetTv = (TextView) window.findViewById(R.id.tv_forget);
        Button noBtn = (Button) window.findViewById(R.id.btn_no);
        Button yesBtn = (Button) window.findViewById(R.id.btn_yes);

        forgetTv.setOnClickListener(this);
        noBtn.setOnClickListener(this);
        yesBtn.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void onPatternStart() {
        Log.d(TAG, "onPatternStart");
    }

    @Override
    public void onPatternCleared() {
        Log.d(TAG, "onPatternCleared");
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        Log.d(TAG, "onPatternCellAdded");
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        Log.d(TAG, "onPatternDetected");
        // List.equals compares cells pairwise in order, so the same cells drawn in a different
        // order do not match.
        if(pattern.equals(lockPattern)){
            startActivity(new Intent(LockActivity.this,MainActivity.class));
            finish();
        }else {
            // Shows the drawn pattern in the wrong state until the delayed message clears it.
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            new MyToast(this,"手势密码不对!");
            Message msg = new Message();
            msg.what = wrongWhat;
            // After 1000 ms, handleMessage sees wrongWhat and clears the pattern so the user can
            // try again.
            handler.sendMessageDelayed(msg,1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending clear so the handler does not touch the pattern view after the
        // activity is destroyed.
        if(handler != null){
            handler.removeMessages(wrongWhat);
        }
    }
}
