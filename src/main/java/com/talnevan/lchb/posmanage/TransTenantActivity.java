/*
 * Screen for transferring a tenant and its sn to another agent. The user picks a tenant on one
 * screen and a friend on another, then confirms in a dialog, and the choice is posted to the
 * server. The tenant picker writes back through the static transTenantActivity reference and the
 * public setters. onResume then redraws the tenant, friend and enter button from the stored
 * strings. Confirming starts a worker thread that builds the JSON request and posts it, and
 * myhandler gets the reply, shows a toast with the result and closes this screen.
 */
package com.talnevan.lchb.posmanage;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.talnevan.lchb.BaseActivity;
import com.talnevan.lchb.FinishActivityManager;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.HttpUtils;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.HashMap;
import java.util.Map;

public class TransTenantActivity extends BaseActivity {
    private RelativeLayout layoutTenant;
    private TextView mTvTenant;
    private RelativeLayout layoutFriend;
    private TextView mTvFriend;
    private TextView mTvEnter;

    private Dialog mEnterDialog;

    /**
     * Static handle to the live instance so TransTenantSelAdapter can store the chosen tenant on
     * it; reassigned on each onCreate.
     */
    public static TransTenantActivity transTenantActivity;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_tenant);
        transTenantActivity = this;
        mEnterDialog = null;
        InitToolbar();
        layoutTenant = findViewById(R.id.layouttenant);
        layoutTenant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tenant picker; its rows call SetTenantSel on transTenantActivity and
                // close the picker, so onResume here then shows the pick.
                PublicFunction.StartActivity(TransTenantActivity.this,TransTenantSelectActivity.class);
            }
        });
        mTvTenant = findViewById(R.id.tvtenant);
        mTvTenant.setText(m_sFriendName);
        layoutFriend = findViewById(R.id.layoutfriend);
        layoutFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(TransTenantActivity.this,
                        TransFriendActivity.class);
                startActivity(intent1);
            }
        });
        mTvFriend = findViewById(R.id.tvfriend);
        mTvEnter = findViewById(R.id.butenter);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitEnterDialog();
            }
        });
        // Starts disabled; onResume runs after onCreate, and FreshEnterView replaces this
        // background and clickability from the stored selections.
        mTvEnter.setBackgroundResource(R.drawable.shapebutton5);
        mTvEnter.setClickable(false);
    }

    public void InitToolbar()
    {
        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        // The toolbar gets top padding equal to the status bar height and grows by the same
        // amount, so its content sits below the status bar. Example: a 56 px toolbar with a 24 px
        // status bar becomes 80 px tall with 24 px top padding.
        int nHeigth = PublicFunction.getStatusBarHeight(TransTenantActivity.this);
        toolbar.setPadding(0,nHeigth,0,0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += nHeigth;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        TextView mTvBack = findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransTenantActivity.this.finish();
            }
        });
        TextView mTvTitle = findViewById(R.id.tvtitle);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        PublicFunction.setAndroidNativeLightStatusBar(TransTenantActivity.this,false);
    }

    public void FreshEnterView()
    {
        // The button is enabled only when both a tenant and a friend number are stored; e.g. a
        // tenant picked but no friend yet keeps it greyed and unclickable.
        if(m_sTenantNum.isEmpty() || m_sFriendNum.isEmpty()){
            mTvEnter.setBackgroundResource(R.drawable.shapebuttonenable);
            mTvEnter.setClickable(false);
            return;
        }

        mTvEnter.setBackgroundResource(R.drawable.shapebuttonable);
        mTvEnter.setClickable(true);
    }

    /**
     * Selections filled by the pickers; an empty string means nothing is chosen, which the Fresh*
     * methods test with isEmpty.
     */
    private String m_sTenantNum="";
    private String m_sTenantName="";
    private String m_sTenantSn="";
    private String m_sFriendNum="";
    private String m_sFriendName="";
    /**
     * Stores the chosen friend; nothing is redrawn here, and the view updates on the next
     * onResume.
     */
    public void SetFriendSel(String sFriendNum,String sFriendName)
    {
        m_sFriendNum = sFriendNum;
        m_sFriendName = sFriendName;
    }

    public void SetTenantSel(String sTenantNum,String sTenantName,String sTenantSn)
    {
        m_sTenantNum = sTenantNum;
        m_sTenantName = sTenantName;
        m_sTenantSn = sTenantSn;
    }

    /**
     * Runs the request off the main thread; the selections are read when the worker runs, after
     * the dialog has closed.
     */
    public void TransTenant()
    {
        Thread thread = new Thread() {
            public void run() {
                TransTenantDb(m_sTenantNum,m_sTenantSn,m_sFriendNum);
            }
        };
        thread.start();
    }

    private void TransTenantDb(String sTenantNum,String sTenantSn,String sFriendNum)
    {
        // Request body: agentNum is the destination (the friend), loginAgentNum is the logged-in
        // agent from Global, plus the tenant number and its sn.
        Map<String, Object> tinymap = new HashMap<String, Object>();
        tinymap.put("flag", "android");
        tinymap.put("agentNum", sFriendNum);
        tinymap.put("loginAgentNum",Global.Agent);
        tinymap.put("tenantNum", sTenantNum);
        tinymap.put("sn", sTenantSn);
        String data = PublicFunction.ObjectMapToJson(tinymap);
        Thread thread = new Thread() {
            public void run() {
                Map<String, String> map = PublicFunction.JsonToMap(HttpUtils.Post(data, "app/transTenantInfo"));
                String code = PublicFunction.GetMapValue(map, "code");
                String msg = PublicFunction.GetMapValue(map, "msg");
                Message message = new Message();
                // A code of "0" means success and sends the whole reply map as 277; any other code
                // sends the server msg as 278 for the toast.
                if (code.equals("0")) {
                    message.what = 277;
                    message.obj = map;
                } else {
                    message.what = 278;
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            // run() executes the body on the current thread, which is the worker from TransTenant,
            // so the blocking HttpUtils.Post stays off the main thread and the result reaches the
            // UI only through myhandler.
            thread.run();
            thread.join();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        // Redraws from the stored selections each time the screen comes back to the front, which
        // is how picks made on other screens appear.
        FreshFriendView();
        FreshTenantView();
        FreshEnterView();
        super.onResume();
    }

    private void FreshFriendView()
    {
        // Updates only when a friend is set, showing name and number as e.g. "A(1001)" in black;
        // with none, the layout's placeholder text stays.
        if(!m_sFriendNum.isEmpty()){
            mTvFriend.setText(m_sFriendName+"("+m_sFriendNum+")");
            mTvFriend.setTextColor(ContextCompat.getColor(TransTenantActivity.this,
                    R.color.black));
        }
    }

    private void FreshTenantView()
    {
        if(!m_sTenantNum.isEmpty()){
            mTvTenant.setText(m_sTenantName);
            mTvTenant.setTextColor(ContextCompat.getColor(TransTenantActivity.this,
                    R.color.black));
        }
    }
    public void InitEnterDialog()
    {
        // A fresh dialog is built on every press of the enter button; the listeners check
        // mEnterDialog before dismissing.
        mEnterDialog = new Dialog(this, R.style.LoadingDialogStyle);//创建自定义样式dialog
        View rootView = View.inflate(this, R.layout.layoutordercheck, null); //获得dialog的view
        TextView mytitle = rootView.findViewById(R.id.texttitle);
        mytitle.setText("确认迁移");
        TextView mytext = rootView.findViewById(R.id.textexplain);
        mytext.setText("确认将机具进行迁移吗？迁出后将无法迁回.");
        TextView enter = rootView.findViewById(R.id.enter);
        TextView cancel = rootView.findViewById(R.id.cancel);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mEnterDialog != null) {
                    // The dialog is dismissed before the transfer starts, so the request runs with
                    // no dialog shown.
                    mEnterDialog.dismiss();
                    TransTenant();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mEnterDialog != null) {
                    mEnterDialog.dismiss();
                }
            }
        });

        mEnterDialog.setContentView(rootView);
        mEnterDialog.setCancelable(true); //设置可以通过返回键取消
        mEnterDialog.setCanceledOnTouchOutside(true); //设置可以点击屏幕外区域可取消
        mEnterDialog.show();

        // The width is set after show() to 0.67 of the screen width, truncated: a 1080 px wide
        // display gives 723 px.
        Display d = this.getWindowManager().getDefaultDisplay(); // 取得屏幕的默认分辨率
        WindowManager.LayoutParams p = mEnterDialog.getWindow().getAttributes();  // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.67);    //宽度设置为屏幕的0.67
        mEnterDialog.getWindow().setAttributes(p);     //设置生效
    }

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs on the
     * UI thread, where the toast and finish are allowed.
     */
    public  Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Both outcomes show a toast and then close this screen through
                // FinishActivityManager; the success map is cast, but only the fixed text is
                // shown.
                case 277:
                    Map<String, String> map = (Map)msg.obj;
                    PublicFunction.showToast(TransTenantActivity.this, "迁移成功",true);
                    FinishActivityManager.getInstance().finishActivityclass(TransTenantActivity.class);
                    break;
                case 278:
                    String msg2 = (String)msg.obj;
                    PublicFunction.showToast(TransTenantActivity.this, msg2,true);
                    FinishActivityManager.getInstance().finishActivityclass(TransTenantActivity.class);
                    break;
            }
        }
    };
}
