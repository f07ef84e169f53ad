/*
 * Shows three permission switches for the agent held in the static sAgent, and sends any toggle to
 * PowerChangeActivity as a change request. onCreate wires the switches and then calls
 * GetAgentAuth, which runs DBUtil.GetAgentAuth on a worker thread. The reply comes back through
 * myhandler on the main thread, is stored in mPower and is applied to the switches by InitView.
 * Before each launch, the click handlers copy the agent, a power code and the requested result
 * into PowerChangeActivity's static fields, so sAgent must be set before this activity starts. The
 * static powerActivity reference lets PowerChangeActivity start a reload once a request has been
 * sent.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/*权限*/
public class PowerActivity extends BaseActivity {
    /**
     * Set in onCreate, so it points at the most recently created instance; PowerChangeActivity
     * calls GetAgentAuth on it after a successful request.
     */
    public static PowerActivity powerActivity;
    private TextView mTvBack;

    private SwitchCompat mScCalc;
    private SwitchCompat mScMoney;
    private SwitchCompat mScRet;

    private DBUtil dbUtil;
    /**
     * Permission values from the last successful fetch, read by the keys "dealAllot",
     * "allotExtract" and "activateExtract"; it stays empty until the handler stores a reply.
     */
    private Map<String, String> mPower;

    public static String sAgent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power);
        InitToolbar();
        powerActivity = this;
        dbUtil = new DBUtil();

        mPower = new HashMap<String,String>();

        mScCalc = findViewById(R.id.switchcalc);
        mScCalc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PowerChangeActivity.sAgent = PowerActivity.sAgent;
                // Power code "1" goes with this switch, which InitView ties to dealAllot; the
                // switch's new checked state is sent as "1" (on) or "2" (off).
                PowerChangeActivity.sPower = "1";
                if(mScCalc.isChecked()){
                    PowerChangeActivity.sResult = "1";
                }else{
                    PowerChangeActivity.sResult = "2";
                }
                Intent intent = new Intent(PowerActivity.this, PowerChangeActivity.class);
                PowerActivity.this.startActivity(intent);
                // Re-applies the stored values, so the switch goes back to its last fetched state;
                // the new state only shows after the request succeeds and GetAgentAuth reloads
                // mPower.
                PowerActivity.this.InitView();
            }
        });
        mScMoney = findViewById(R.id.switchmoney);
        mScMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PowerChangeActivity.sAgent = PowerActivity.sAgent;
                // Code "2" goes with this switch, which InitView ties to allotExtract.
                PowerChangeActivity.sPower = "2";
                if(mScMoney.isChecked()){
                    PowerChangeActivity.sResult = "1";
                }else{
                    PowerChangeActivity.sResult = "2";
                }
                Intent intent = new Intent(PowerActivity.this, PowerChangeActivity.class);
                PowerActivity.this.startActivity(intent);
                PowerActivity.this.InitView();
            }
        });
        mScRet = findViewById(R.id.switchret);
        mScRet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PowerChangeActivity.sAgent = PowerActivity.sAgent;
                // Code "3" goes with this switch, which InitView ties to activateExtract.
                PowerChangeActivity.sPower = "3";
                if(mScRet.isChecked()){
                    PowerChangeActivity.sResult = "1";
                }else{
                    PowerChangeActivity.sResult = "2";
                }
                Intent intent = new Intent(PowerActivity.this, PowerChangeActivity.class);
                PowerActivity.this.startActivity(intent);
                PowerActivity.this.InitView();
            }
        });

        /*获取权限信息*/
        GetAgentAuth();
    }

    public void GetAgentAuth(){
        // The loading dialog is closed only in myhandler, on message 0x1071 or 0x1072.
        LoadingUtil.Loading_show(PowerActivity.this);
        Thread loginThread = new Thread() {
            @Override
            public void run() {
                dbUtil.GetAgentAuth(sAgent, myhandler);
            }
        };
        loginThread.start();
    }

    //initToolbar()方法
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);

        //状态栏高度
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        // The top padding and the added height are the same amount, so the toolbar content keeps
        // its size below the status bar; e.g. 56 px with a 24 px bar becomes 80 px tall with 24 px
        // of top padding.
        toolbar.setPadding(0, statusBarHeight, 0, 0);//添加状态栏高度的padding
        ViewGroup.LayoutParams layout = toolbar.getLayoutParams();//修改toolbar的高度为toolbar+状态栏高度
        layout.height += statusBarHeight;
        toolbar.setLayoutParams(layout);

        setSupportActionBar(toolbar);//设置为ActionBar

        //返回按钮
        mTvBack = findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PowerActivity.this.finish();
            }
        });
    }

    private void InitView(){
        // Each value is compared with "1" (checked) and "2" (unchecked); any other value, such as
        // one for a missing key, leaves that switch as it is.
        String activeExtract = PublicFunction.GetMapValue(mPower,"activateExtract");
        String dealAllot = PublicFunction.GetMapValue(mPower,"dealAllot");
        String allotExtract = PublicFunction.GetMapValue(mPower,"allotExtract");
        if(dealAllot.equals("1")){
            mScCalc.setChecked(true);
        }else if(dealAllot.equals("2")){
            mScCalc.setChecked(false);
        }
        if(allotExtract.equals("1")){
            mScMoney.setChecked(true);
        }else if(allotExtract.equals("2")){
            mScMoney.setChecked(false);
        }
        if(activeExtract.equals("1")){
            mScRet.setChecked(true);
        }else if(activeExtract.equals("2")){
            mScRet.setChecked(false);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    public Handler myhandler = new Handler() {
        //覆写该方法
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x1071:
                    // For 0x1071, msg.obj is cast to Map<String,String>, and that map replaces
                    // mPower as a whole before the switches are refreshed.
                    Map<String,String> mapInfo = (Map<String,String>)msg.obj;
                    mPower = mapInfo;
                    InitView();
                    LoadingUtil.Dialog_close();
                    break;
                case 0x1072:
                    // For 0x1072 only the dialog closes, so mPower and the switches keep their
                    // earlier state.
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };


}
