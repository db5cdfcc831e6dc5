/*
 * Hosts an initialization flow in a single container, showing either a hutch fragment or a rabbit
 * fragment. The "init_bundle" intent extra picks the start: "init_which" 0 shows the hutch
 * fragment, and any other value hands a new InitRabbitFragment, the fragment manager and the
 * "init_array" counts to GetRabbit. The two replace overloads let the screen switch the container
 * later, to a rabbit fragment carrying counts or back to the hutch fragment. Both fragments are
 * cached in fields and reused on repeated switches.
 */
package com.am.tutu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.am.tutu.MyApplication;
import com.am.tutu.R;
import com.am.tutu.fragment.InitHutchFragment;
import com.am.tutu.fragment.InitRabbitFragment;
import com.am.tutu.http.GetRabbit;
import com.am.tutu.http.HttpPostBase;
import com.umeng.analytics.MobclickAgent;

public class InitActivity extends BaseActivity {
    private ImageView backIV;

    private FragmentManager fragmentManager;
    private InitHutchFragment hutchFragment;
    private InitRabbitFragment rabbitFragment;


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
        // Turns off the analytics library's automatic per-activity duration tracking for this
        // screen.
        MobclickAgent.openActivityDurationTrack(false);
        setContentView(R.layout.activity_init);
        init();
    }



    private void init(){

        // Must be assigned before addWhichFragment, since both of its branches use the manager.
        fragmentManager = getSupportFragmentManager();
        addWhichFragment();


    }

    private void addWhichFragment(){
        // getBundleExtra returns null when the extra is absent, and the next line would then
        // throw, so callers must always supply "init_bundle".
        Bundle bundle = getIntent().getBundleExtra("init_bundle");
        // getInt returns 0 for a missing key, so a bundle without "init_which" shows the hutch
        // fragment.
        int which = bundle.getInt("init_which");
        if(which == 0){
            addHutchFragment();
        }else {
            int[] amountArray = bundle.getIntArray("init_array");
            // A fresh fragment is passed here rather than the cached rabbitFragment field, so that
            // field stays unset along this path.
            new GetRabbit(this,new InitRabbitFragment(),fragmentManager,amountArray,false);
        }

    }

    private void addHutchFragment(){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Created lazily once and reused for every later switch back to the hutch view.
        if(hutchFragment == null){
            hutchFragment = new InitHutchFragment();
        }
        transaction.replace(R.id.init_container,hutchFragment);
        transaction.commit();
    }

    private void addRabbitFragment(int[] amount,int rabbitNum){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(rabbitFragment == null){
            rabbitFragment = new InitRabbitFragment();
        }
        // The fragment is tagged with a string resource so it can later be looked up by that tag
        // through the fragment manager.
        String tag = this.getResources().getString(R.string.init_intent_name);
        Bundle bundle = new Bundle();
        bundle.putIntArray("amount",amount);
        bundle.putInt("rabbitNum",rabbitNum);
        // Besides the counts, the arguments carry "list" set to "not" for the fragment to read.
        bundle.putString("list","not");
        rabbitFragment.setArguments(bundle);

        transaction.replace(R.id.init_container,rabbitFragment,tag);
        transaction.commit();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(event.getAction() == MotionEvent.ACTION_DOWN){
            float x = event.getX();
            float y = event.getY();
        }
        return super.onTouchEvent(event);
    }


    @Override
    public void replace(int[] amount,int rabbitNum) {
        addRabbitFragment(amount,rabbitNum);
    }

    @Override
    public void replace() {
        // Runs the base-class behaviour before putting the hutch fragment back in the container.
        super.replace();
        addHutchFragment();
    }
}
