/*
 * Collects a reason for one permission change and sends it with the agent, power code and
 * requested result that PowerActivity puts in the static fields before the launch. A TextWatcher
 * keeps an "n/140" counter for the trimmed reason. The enter button calls ChangePower, which runs
 * DBUtil.SetAuth on a worker thread and gets its reply through myhandler. On success it asks
 * PowerActivity to reload its permissions and then closes itself.
 */
package com.talnevan.lchb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/*权限变更*/
public class PowerChangeActivity extends BaseActivity {
    private TextView mTvBack;

    private DBUtil dbUtil;

    private EditText mEtReason;
    private Button mButEnter;
    private TextView mTvLength;

    /**
     * Filled in by PowerActivity before each launch: sPower is "1", "2" or "3", and sResult is "1"
     * to turn on or "2" to turn off.
     */
    public static String sAgent = "";
    public static String sPower = "";
    public static String sResult = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_change);
        InitToolbar();
        dbUtil = new DBUtil();

        mTvLength = findViewById(R.id.tvlength);

        mEtReason = findViewById(R.id.etreason);
        mEtReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters after trimming, so "  ab " shows "2/140"; the 140 is display
                // text only and no limit is enforced here.
                String tem = s.toString().trim();
                String len = "";
                if(tem.length()>0){
                    len = String.valueOf(tem.length());
                }else{
                    len = "0";
                }
                len+="/140";
                mTvLength.setText(len);
            }
        });

        mButEnter = findViewById(R.id.enter);
        mButEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePower();
            }
        });
    }

    public void ChangePower(){
        LoadingUtil.Setting_show(PowerChangeActivity.this);
        Thread loginThread = new Thread() {
            @Override
            public void run() {
                // The reason is read inside the worker thread, at the moment the request is sent,
                // and is trimmed before sending.
                String reason = mEtReason.getText().toString().trim();
                dbUtil.SetAuth(sAgent,sPower,sResult,reason,myhandler);
            }
        };
        loginThread.start();
    }

    //initToolbar()方法
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);

        //状态栏高度
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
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
                PowerChangeActivity.this.finish();
            }
        });
    }

    public Handler myhandler = new Handler() {
        //覆写该方法
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x1073:
                    Toast.makeText(PowerChangeActivity.this,"申请已发送",Toast.LENGTH_SHORT).show();
                    LoadingUtil.Dialog_close();
                    // Depends on powerActivity having been set by a PowerActivity created earlier;
                    // the reload there brings its switches back in line with the stored
                    // permissions before this screen finishes.
                    PowerActivity.powerActivity.GetAgentAuth();
                    PowerChangeActivity.this.finish();
                    break;
                case 0x1074:
                    Toast.makeText(PowerChangeActivity.this,"申请发送失败",Toast.LENGTH_SHORT).show();
                    // On failure the screen stays open, so the user can send the same reason
                    // again.
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };
}
