/*
 * Shows one agent's name, three pricing figures and a count, loaded on a background thread through
 * DBUtil.GetChildAgentInfo and delivered to myhandler. The caller sets the static sAgent before
 * starting the activity. That id picks the record to load. When it equals Global.Agent, the dial
 * and edit rows do nothing and the toolbar title is replaced. On message 775 the handler keeps the
 * raw map and the JSON-decoded price map. It also refills mMapDown, which the edit rows hand to
 * AddMouldActivity through that class's static fields.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class AgentInfoActivity extends BaseActivity {

    /**
     * Static handle to the most recent instance, assigned in onCreate so other classes can reach
     * this screen; nothing here clears it.
     */
    public static AgentInfoActivity agentInfoActivity;

    private TextView mTvBack;

    /**
     * Raw record from the last successful load. It starts as an empty map, so a tap before the
     * load finishes reads from an empty map.
     */
    private Map<String,String> mMapData;
    /**
     * Flat key/value pairs decoded from the JSON text stored under "price" in mMapData.
     */
    private Map<String,String> mMapPrice;
    /**
     * One map object kept for the activity's life and refilled on each load with the keys handed
     * to AddMouldActivity ("agent", "prince", "countPrince", "retNum").
     */
    private Map<String,String> mMapDown;

    private TextView mTvName;
    private ImageView mPhoneCall;
    private TextView mTvPrice;
    private RelativeLayout layoutPrice;
    private TextView mTvFee;
    private RelativeLayout layoutFee;
    private TextView mTvRet;
    private RelativeLayout layoutRet;
    private TextView mTvPosCount;

    /**
     * Must be assigned before the activity starts, because InitToolbar and GetAgentInfo both read
     * it during onCreate.
     */
    public static String sAgent = "";

    private DBUtil dbUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_info);
        // Runs before the maps and views below are set up; it only touches toolbar views and
        // sAgent.
        InitToolbar();
        agentInfoActivity = this;
        dbUtil = new DBUtil();
        mMapData = new HashMap<>();
        mMapPrice = new HashMap<>();
        mMapDown = new HashMap<>();
        mTvName = (TextView)findViewById(R.id.name);
        mPhoneCall = (ImageView)findViewById(R.id.phonecall);
        mPhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sAgent.equals(Global.Agent)) return;
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                String goToCallNumber = PublicFunction.GetMapValue(mMapData, "phone");
                intent.setData(Uri.parse("tel:"+goToCallNumber));
                startActivity(intent);
            }
        });
        mTvPrice = (TextView)findViewById(R.id.price);
        layoutPrice = (RelativeLayout)findViewById(R.id.layoutprice);
        layoutPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sAgent.equals(Global.Agent)) return;
                if(Global.EditPrice.equals("1")) return;
                // The editor gets mMapDown itself, not a copy, along with nType = 2. Both statics
                // are set before startActivity so they hold this agent's values when the editor
                // starts.
                AddMouldActivity.mMouldInfo = mMapDown;
                AddMouldActivity.nType = 2;
                Intent addSysIntent = new Intent(AgentInfoActivity.this, AddMouldActivity.class);
                startActivity(addSysIntent);
            }
        });
        mTvFee = (TextView)findViewById(R.id.fee);
        layoutFee = (RelativeLayout)findViewById(R.id.layoutfee);
        layoutFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sAgent.equals(Global.Agent)) return;
                if(Global.EditPrice.equals("1")) return;
                AddMouldActivity.mMouldInfo = mMapDown;
                AddMouldActivity.nType = 2;
                Intent addSysIntent = new Intent(AgentInfoActivity.this, AddMouldActivity.class);
                startActivity(addSysIntent);
            }
        });
        mTvRet = (TextView)findViewById(R.id.retnum);
        layoutRet = (RelativeLayout)findViewById(R.id.layoutret);
        layoutRet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the price and fee rows, this row ignores Global.EditPrice and opens the
                // editor whenever the agent differs from Global.Agent.
                if(sAgent.equals(Global.Agent)) return;
                AddMouldActivity.mMouldInfo = mMapDown;
                AddMouldActivity.nType = 2;
                Intent addSysIntent = new Intent(AgentInfoActivity.this, AddMouldActivity.class);
                startActivity(addSysIntent);
            }
        });
        mTvPosCount = (TextView)findViewById(R.id.poscount);
        // Called last so every TextView the handler writes to is already bound.
        GetAgentInfo();
    }
    public   void InitToolbar()
    {
        Toolbar mToolbarView = (Toolbar)findViewById(R.id.layouttoolbar);
        int statusbarheight = PublicFunction.getStatusBarHeight(this);
        // The toolbar is padded down by the status bar height and grown by the same amount, so its
        // content keeps its height below the status bar. This relies on the layout giving the
        // toolbar a fixed pixel height.
        mToolbarView.setPadding(0,statusbarheight,0,0);
        ViewGroup.LayoutParams lp = mToolbarView.getLayoutParams();
        lp.height+=statusbarheight;
        mToolbarView.setLayoutParams(lp);
        setSupportActionBar(mToolbarView);
        mTvBack = (TextView)findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView mTitle = (TextView)findViewById(R.id.tvtitle);
        if(sAgent.equals(Global.Agent)) mTitle.setText("我的政策");
    }

    public void GetAgentInfo()
    {
        // The loading dialog opened here is closed only by the handler's 775 and 776 branches.
        LoadingUtil.Loading_show(this);
        new Thread(){
            @Override
            public void run() {
                // The query runs off the main thread; myhandler is passed so the result comes back
                // as a message instead of touching views from this thread.
                dbUtil.GetChildAgentInfo(sAgent,myhandler);
            }
        }.start();
    }
    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, the
     * main thread, so handleMessage may update views.
     */
    public Handler myhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // agent info loaded
                case 775:
                {
                    Map<String,String> mMap = (Map<String,String>)msg.obj;
                    Map<String,String> jsonMap = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mMap,"price"));
                    mMapData = mMap;
                    mMapPrice = jsonMap;
                    mMapDown.put("agent",sAgent);
                    // Keys are renamed on copy: "price" to "prince", "countPrice" to
                    // "countPrince", "retnum" to "retNum".
                    mMapDown.put("prince",PublicFunction.GetMapValue(mMapPrice,"price"));
                    mMapDown.put("countPrince",PublicFunction.GetMapValue(mMapPrice,"countPrice"));
                    mMapDown.put("retNum",PublicFunction.GetMapValue(mMapPrice,"retnum"));
                    mTvName.setText(PublicFunction.GetMapValue(mMap,"agentName"));
                    // Price is shown with a percent sign; fee and return get the yuan sign 元.
                    mTvPrice.setText(PublicFunction.GetMapValue000(jsonMap,"price") + "%");
                    mTvFee.setText(PublicFunction.GetMapValue000(jsonMap,"countPrice") + "元");
                    mTvRet.setText(PublicFunction.GetMapValue000(jsonMap,"retnum") + "元");
                    mTvPosCount.setText(PublicFunction.GetMapValue0(mMap,"posCount"));
                    LoadingUtil.Dialog_close();
                }
                break;
                // query failed
                case 776:
                {
                    LoadingUtil.Dialog_close();
                }
                break;
            }
        }
    };
}
