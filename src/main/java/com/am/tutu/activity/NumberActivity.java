/*
 * Provides an on-screen numeric keypad that builds a number string in a text field and returns it
 * to the launching activity. Each digit button and the point button append their character through
 * show, which reads the field's trimmed text and writes it back with the character added, so the
 * field itself holds all the state. The ok button puts that text into a result Intent and
 * finishes, cancel finishes without a result, and the clear button empties the field. The layout
 * must be set in onCreate before init looks up the views.
 */
package com.am.tutu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.http.HttpPostBase;
import com.umeng.analytics.MobclickAgent;

public class NumberActivity extends BaseActivity implements View.OnClickListener {

    private Button numBtn_0, numBtn_1, numBtn_2, numBtn_3, numBtn_4, numBtn_5, numBtn_6, numBtn_7, numBtn_8, numBtn_9,
            numBtn_ok, numBtn_cancel, numBtn_point, numBtn_clear;
    private EditText numEt;
    /**
     * Result code sent back with the entered number. Cancel never calls setResult, so there the
     * caller gets the platform's default cancelled code, and this value marks a confirmed entry.
     */
    public int RESULT_CODE = 6;


	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics pairs this call with the one in onPause to time how long this screen is
		// shown.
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
        HttpPostBase.InitLoginFlag(this);

        // Must run before setContentView, because Android throws if a window feature is requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_number);
        // Depends on the views inflated just above; calling it earlier would leave findViewById
        // returning null.
        init();
    }

    private void init() {
        numBtn_0 = (Button) findViewById(R.id.num_0);
        numBtn_1 = (Button) findViewById(R.id.num_1);
        numBtn_2 = (Button) findViewById(R.id.num_2);
        numBtn_3 = (Button) findViewById(R.id.num_3);
        numBtn_4 = (Button) findViewById(R.id.num_4);
        numBtn_5 = (Button) findViewById(R.id.num_5);
        numBtn_6 = (Button) findViewById(R.id.num_6);
        numBtn_7 = (Button) findViewById(R.id.num_7);
        numBtn_8 = (Button) findViewById(R.id.num_8);
        numBtn_9 = (Button) findViewById(R.id.num_9);
        numBtn_ok = (Button) findViewById(R.id.num_ok);
        numBtn_cancel = (Button) findViewById(R.id.num_cancel);
        numBtn_point = (Button) findViewById(R.id.num_point);
        numBtn_clear = (Button) findViewById(R.id.num_dedete);
        numEt = (EditText) findViewById(R.id.num_et);

        // All fourteen buttons share this one listener, and onClick tells them apart by view id.
        numBtn_0.setOnClickListener(this);
        numBtn_1.setOnClickListener(this);
        numBtn_2.setOnClickListener(this);
        numBtn_3.setOnClickListener(this);
        numBtn_4.setOnClickListener(this);
        numBtn_5.setOnClickListener(this);
        numBtn_6.setOnClickListener(this);
        numBtn_7.setOnClickListener(this);
        numBtn_8.setOnClickListener(this);
        numBtn_9.setOnClickListener(this);
        numBtn_point.setOnClickListener(this);
        numBtn_ok.setOnClickListener(this);
        numBtn_cancel.setOnClickListener(this);
        numBtn_clear.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The base class handles every click first, before the keypad cases below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.num_0:
                show("0");
                break;
            case R.id.num_1:
                show("1");
                break;
            case R.id.num_2:
                show("2");
                break;
            case R.id.num_3:
                show("3");
                break;
            case R.id.num_4:
                show("4");
                break;
            case R.id.num_5:
                show("5");
                break;
            case R.id.num_6:
                show("6");
                break;
            case R.id.num_7:
                show("7");
                break;
            case R.id.num_8:
                show("8");
                break;
            case R.id.num_9:
                show("9");
                break;

            case R.id.num_point:
                // The point is appended like a digit, so "12" becomes "12.".
                show(".");
                break;

            case R.id.num_ok:
                Intent in = new Intent();
                // Sent under the key "num" as the field's trimmed text, which is empty if nothing
                // was typed.
                in.putExtra("num", numEt.getText().toString().trim());
                setResult(RESULT_CODE, in);
                finish();
                break;

            case R.id.num_cancel:
                finish();
                break;

            case R.id.num_dedete:
                // Empties the whole entry at once; this handler has no single-character delete.
                numEt.setText("");
                break;
        }
    }

    /**
     * Rebuilds the text rather than inserting at the cursor: trimmed current text plus num, so "3"
     * plus "7" gives "37", which then replaces the field's content.
     */
    public void show(String num) {
        String str = numEt.getText().toString().trim();
        str += num;
        numEt.setText(str);
    }
}
