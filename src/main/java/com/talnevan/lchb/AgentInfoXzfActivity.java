/*
 * Shows one agent's record and the rates, fees, returns and device count stored for it. The agent
 * id comes from the static sAgent, which must be set before the activity starts. A background
 * thread asks DBUtil for the record, and myhandler fills the views on the UI thread. The handler
 * also replaces mMapData and mMapPrice, which the click handlers read when opening the dialer or
 * the edit screens. When sAgent equals Global.Agent, every click handler returns early and the
 * toolbar title changes, so the screen is read-only for the current agent's own record.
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

public class AgentInfoXzfActivity extends BaseActivity {

    /**
     * Static reference to the most recently created instance, assigned in onCreate, so other code
     * can reach it without an intent.
     */
    public static AgentInfoXzfActivity agentInfoXzfActivity;
    /**
     * Agent id to display; read by InitToolbar, every click handler and GetAgentInfo, so it has to
     * be assigned before this activity is created.
     */
    public static String sAgent = "";

    private DBUtil dbUtil;
    private TextView mTvBack;
    private TextView mTvName;
    private ImageView mPhoneCall;
    private TextView mTvPriceNotFrozen;
    private RelativeLayout layoutNotFrozen;
    private TextView mTvPriceOldFrozen;
    private RelativeLayout layoutOldFrozen;
    private TextView mTvPriceNewFrozen;
    private RelativeLayout layoutNewFrozen;
    private TextView mTvPriceCost1;
    private RelativeLayout layoutCost1;
    private TextView mTvPriceCost2;
    private RelativeLayout layoutCost2;
    private TextView mTvFee;
    private RelativeLayout layoutFee;
    private TextView mTvRetA;
    private RelativeLayout layoutRetA;
    private TextView mTvRetB;
    private RelativeLayout layoutRetB;
    private TextView mTvRetC;
    private RelativeLayout layoutRetC;
    private TextView mTvPosCount;

    /**
     * Raw record from the last successful load; it starts empty and is replaced as a whole in
     * myhandler, never merged.
     */
    private Map<String, String> mMapData;
    /**
     * Rate and fee values parsed from the record's "price" JSON; the same map reference is handed
     * to the edit screens.
     */
    private Map<String, String> mMapPrice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_info_xzf);

        // Runs before the views are wired, and its title check relies on sAgent already holding
        // the agent id.
        InitToolbar();

        agentInfoXzfActivity = this;
        dbUtil = new DBUtil();
        mMapData = new HashMap<String, String>();
        mMapPrice = new HashMap<String, String>();

        mTvName = (TextView) findViewById(R.id.name);
        mPhoneCall = (ImageView) findViewById(R.id.phonecall);
        mPhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current agent's own record offers no dial action.
                if (sAgent.equals(Global.Agent))
                    return;

                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent intent = new Intent("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + PublicFunction.GetMapValue(mMapData, "phone")));
                startActivity(intent);
            }
        });
        mTvPriceNotFrozen = (TextView) findViewById(R.id.pricenotfrozen);
        layoutNotFrozen = (RelativeLayout) findViewById(R.id.layoutnotfrozen);
        layoutNotFrozen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sAgent.equals(Global.Agent))
                    return;
                // The price rows are also blocked when Global.EditPrice is "1"; the return rows
                // further down skip this check.
                if (Global.EditPrice.equals("1"))
                    return;

                // The target screen gets the agent and the price map through static fields rather
                // than intent extras, so these fields are set just before startActivity. A tap
                // before loading finishes passes the empty map created in onCreate.
                ChangePriceXzfActivity.sAgentId = sAgent;
                ChangePriceXzfActivity.mMapPrice = mMapPrice;
                Intent intent = new Intent(AgentInfoXzfActivity.this, ChangePriceXzfActivity.class);
                startActivity(intent);
            }
        });
        mTvPriceOldFrozen = (TextView) findViewById(R.id.priceoldfrozen);
        layoutOldFrozen = (RelativeLayout) findViewById(R.id.layoutoldfrozen);
        layoutOldFrozen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sAgent.equals(Global.Agent))
                    return;
                if (Global.EditPrice.equals("1"))
                    return;

                ChangePriceXzfActivity.sAgentId = sAgent;
                ChangePriceXzfActivity.mMapPrice = mMapPrice;
                Intent intent = new Intent(AgentInfoXzfActivity.this, ChangePriceXzfActivity.class);
                startActivity(intent);
            }
        });
        mTvPriceNewFrozen = (TextView) findViewById(R.id.pricenewfrozen);
        layoutNewFrozen = (RelativeLayout) findViewById(R.id.layoutnewfrozen);
        layoutNewFrozen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sAgent.equals(Global.Agent))
                    return;
                if (Global.EditPrice.equals("1"))
                    return;

                ChangePriceXzfActivity.sAgentId = sAgent;
                ChangePriceXzfActivity.mMapPrice = mMapPrice;
                Intent intent = new Intent(AgentInfoXzfActivity.this, ChangePriceXzfActivity.class);
                startActivity(intent);
            }
        });
        mTvPriceCost1 = (TextView) findViewById(R.id.pricecost1);
        layoutCost1 = (RelativeLayout) findViewById(R.id.layoutcost1);
        layoutCost1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sAgent.equals(Global.Agent))
                    return;
                if (Global.EditPrice.equals("1"))
                    return;

                ChangePriceXzfActivity.sAgentId = sAgent;
                ChangePriceXzfActivity.mMapPrice = mMapPrice;
                Intent intent = new Intent(AgentInfoXzfActivity.this, ChangePriceXzfActivity.class);
                startActivity(intent);
            }
        });
        mTvPriceCost2 = (TextView) findViewById(R.id.pricecost2);
        layoutCost2 = (RelativeLayout) findViewById(R.id.layoutcost2);
        layoutCost2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sAgent.equals(Global.Agent))
                    return;
                if (Global.EditPrice.equals("1"))
                    return;

                ChangePriceXzfActivity.sAgentId = sAgent;
                ChangePriceXzfActivity.mMapPrice = mMapPrice;
                Intent intent = new Intent(AgentInfoXzfActivity.this, ChangePriceXzfActivity.class);
                startActivity(intent);
            }
        });
        mTvFee = (TextView) findViewById(R.id.fee);
        layoutFee = (RelativeLayout) findViewById(R.id.layoutfee);
        layoutFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sAgent.equals(Global.Agent))
                    return;
                if (Global.EditPrice.equals("1"))
                    return;

                ChangePriceXzfActivity.sAgentId = sAgent;
                ChangePriceXzfActivity.mMapPrice = mMapPrice;
                Intent intent = new Intent(AgentInfoXzfActivity.this, ChangePriceXzfActivity.class);
                startActivity(intent);
            }
        });
        mTvRetA = (TextView) findViewById(R.id.retnuma);
        layoutRetA = (RelativeLayout) findViewById(R.id.layoutreta);
        layoutRetA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sAgent.equals(Global.Agent))
                    return;

                // Return rows open ChangeReturnXzfActivity with the same price map, and they open
                // it whatever Global.EditPrice holds.
                ChangeReturnXzfActivity.sAgentId = sAgent;
                ChangeReturnXzfActivity.mMapPrice = mMapPrice;
                Intent intent = new Intent(AgentInfoXzfActivity.this, ChangeReturnXzfActivity.class);
                startActivity(intent);
            }
        });
        mTvRetB = (TextView) findViewById(R.id.retnumb);
        layoutRetB = (RelativeLayout) findViewById(R.id.layoutretb);
        layoutRetB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sAgent.equals(Global.Agent))
                    return;

                ChangeReturnXzfActivity.sAgentId = sAgent;
                ChangeReturnXzfActivity.mMapPrice = mMapPrice;
                Intent intent = new Intent(AgentInfoXzfActivity.this, ChangeReturnXzfActivity.class);
                startActivity(intent);
            }
        });
        mTvRetC = (TextView) findViewById(R.id.retnumc);
        layoutRetC = (RelativeLayout) findViewById(R.id.layoutretc);
        layoutRetC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sAgent.equals(Global.Agent))
                    return;

                ChangeReturnXzfActivity.sAgentId = sAgent;
                ChangeReturnXzfActivity.mMapPrice = mMapPrice;
                Intent intent = new Intent(AgentInfoXzfActivity.this, ChangeReturnXzfActivity.class);
                startActivity(intent);
            }
        });
        mTvPosCount = (TextView) findViewById(R.id.poscount);

        // The views are looked up first because the handler writes to them as soon as data
        // arrives.
        GetAgentInfo();
    }

    /**
     * Shows the loading dialog and then runs the database call off the UI thread; DBUtil reports
     * back only through myhandler, so the dialog stays open until a 775 or 776 message arrives.
     */
    public void GetAgentInfo() {
        LoadingUtil.Loading_show(this);
        new Thread() {
            public void run() {
                dbUtil.GetChildAgentInfo(sAgent, myhandler);
            }
        }.start();
    }

    /**
     * Created with no looper argument while the activity is being constructed on the main thread,
     * so it is bound to that looper and handleMessage can update views directly.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 775://获取代理商信息
                    Map<String, String> mapData = (Map<String, String>) msg.obj;
                    // The record's "price" entry is itself a JSON string, parsed into a second map
                    // that holds the rate and fee keys.
                    Map<String, String> mapPrice = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mapData, "price"));
                    // Both fields are replaced here so later clicks send the loaded maps to the
                    // edit screens, not the empty ones from onCreate.
                    mMapData = mapData;
                    mMapPrice = mapPrice;
                    mTvName.setText(PublicFunction.GetMapValue(mapData, "agentName"));
                    // Rate fields get a "%" suffix, the fee and the three return amounts get "元",
                    // and the device count gets "台".
                    mTvPriceNotFrozen.setText(PublicFunction.GetMapValue000(mapPrice, "notFrozen") + "%");
                    mTvPriceOldFrozen.setText(PublicFunction.GetMapValue000(mapPrice, "oldFrozen") + "%");
                    mTvPriceNewFrozen.setText(PublicFunction.GetMapValue000(mapPrice, "newFrozen") + "%");
                    mTvPriceCost1.setText(PublicFunction.GetMapValue000(mapPrice, "costOne") + "%");
                    mTvPriceCost2.setText(PublicFunction.GetMapValue000(mapPrice, "costTwo") + "%");
                    mTvFee.setText(PublicFunction.GetMapValue000(mapPrice, "price") + "元");
                    mTvRetA.setText(PublicFunction.GetMapValue000(mapPrice, "returnOne") + "元");
                    mTvRetB.setText(PublicFunction.GetMapValue000(mapPrice, "returnTwo") + "元");
                    mTvRetC.setText(PublicFunction.GetMapValue000(mapPrice, "returnThree") + "元");
                    mTvPosCount.setText(PublicFunction.GetMapValue0(mapData, "posCount") + "台");
                    // The dialog is closed only after every field is set.
                    LoadingUtil.Dialog_close();
                    break;
                // This code only closes the dialog; the views and both maps keep whatever they
                // held before.
                case 776:
                    LoadingUtil.Dialog_close();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Places the toolbar under a translucent status bar and wires back and title.
     */
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        // Top padding pushes the toolbar content below the status bar.
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams localLayoutParams = toolbar.getLayoutParams();
        // The height grows by the same amount so the content keeps its full height; for example, a
        // 56 px toolbar with a 24 px status bar becomes 80 px with 24 px of padding, leaving 56 px
        // for the content.
        localLayoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(localLayoutParams);
        setSupportActionBar(toolbar);

        mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
        // The default title from the layout stays unless the shown agent is the current one.
        if (sAgent.equals(Global.Agent))
            tvTitle.setText("我的政策");
    }

}
