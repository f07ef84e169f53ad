/*
 * Shows one agent's details and rate settings: onCreate wires the views, then GetAgentInfo starts
 * a background thread that calls dbUtil.GetChildAgentInfo with the static sAgent and myhandler. On
 * what 775 the handler stores the reply as mMapData, parses its "price" JSON into mMapPrice and
 * fills the name, rate, amount and device-count views; both 775 and 776 close the loading dialog
 * opened by GetAgentInfo. Tapping a rate or amount row hands sAgent and mMapPrice to
 * ChangePriceTyfmposActivity or ChangeReturnTyfmposActivity through their static fields before
 * starting them. Every editing and dialing action is skipped when sAgent equals Global.Agent.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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

public class AgentInfoTyfmposActivity extends BaseActivity {

    /**
     * Set to the current instance in onCreate so other code can reach this screen through a static
     * field.
     */
    public static AgentInfoTyfmposActivity agentInfoTyfmposActivity;

    /**
     * Id of the agent to show; callers must assign it before starting the activity, because
     * onCreate reads it both for the title check in InitToolbar and for the request in
     * GetAgentInfo. When it equals Global.Agent, taps on the rows and the phone icon do nothing
     * and the title text changes.
     */
    public static String sAgent = "";

    /**
     * Whole reply from the last successful load; starts empty in onCreate and is replaced, not
     * merged, on what 775. Only its "phone" entry is read later, by the dial button.
     */
    private Map<String, String> mMapData;
    /**
     * Parsed "price" object from the reply; this same map instance is handed to the editor
     * activities, so a tap before the load finishes gives them the empty map created in onCreate.
     */
    private Map<String, String> mMapPrice;

    private TextView mTvBack;
    private TextView mTvName;
    private TextView mTvPrice1;
    private TextView mTvPrice2;
    private TextView mTvPrice3;
    private TextView mTvPrice4;
    private TextView mTvPersent;

    private TextView mTvRetA;
    private TextView mTvRetB;
    private TextView mTvRetC;
    private TextView mTvRetD;

    private ImageView mPhoneCall;

    private RelativeLayout layoutPrice1;
    private RelativeLayout layoutPrice2;
    private RelativeLayout layoutPrice3;
    private RelativeLayout layoutPrice4;
    private RelativeLayout layoutPersent;
    private RelativeLayout layoutRetA;
    private RelativeLayout layoutRetB;
    private RelativeLayout layoutRetC;
    private RelativeLayout layoutRetD;

    private TextView mTvPosCount;

    private DBUtil dbUtil;

    //创建消息处理器对象
    public Handler myhandler = new Handler() {
        //通过复写handlerMessage方法来处理消息
        public void handleMessage(android.os.Message msg) {
            // Created by the field initializer while the activity is constructed on the main
            // thread, this handler is bound to the main looper, so the view updates below run on
            // the UI thread even though the request runs on the worker thread from GetAgentInfo.
            super.handleMessage(msg);
            Map<String, String> mapRet;
            switch (msg.what) {
                // agent info loaded
                case 775:
                    // The unchecked cast assumes the sender put a Map<String, String> in msg.obj;
                    // anything else throws ClassCastException here.
                    mapRet = (Map<String, String>) msg.obj;
                    // The "price" entry is itself a JSON string, so it is turned into a second map
                    // that holds all the rate and amount keys read below.
                    Map<String, String> mapPrice = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mapRet, "price"));
                    // Both fields are replaced before the views are filled, so later taps on any
                    // row pass the freshly loaded data.
                    mMapData = mapRet;
                    mMapPrice = mapPrice;
                    mTvName.setText(PublicFunction.GetMapValue(mapRet, "agentName"));

                    // Rates get a "%" suffix: if GetMapValue0000 returns "0.55" for shareRate1,
                    // the view shows "0.55%". shareRate1, shareRate2, qrcodeRate and shareRate
                    // fill price1 through price4 in that order.
                    String sPrice00 = PublicFunction.GetMapValue0000(mapPrice, "shareRate1") + "%";
                    mTvPrice1.setText(sPrice00);

                    sPrice00 = PublicFunction.GetMapValue0000(mapPrice, "shareRate2") + "%";
                    mTvPrice2.setText(sPrice00);

                    sPrice00 = PublicFunction.GetMapValue0000(mapPrice, "qrcodeRate") + "%";
                    mTvPrice3.setText(sPrice00);

                    sPrice00 = PublicFunction.GetMapValue0000(mapPrice, "shareRate") + "%";
                    mTvPrice4.setText(sPrice00);

                    // shareProfitPercent is read through GetMapValue0 instead, the same helper
                    // used for the amounts and the device count.
                    sPrice00 = PublicFunction.GetMapValue0(mapPrice, "shareProfitPercent") + "%";
                    mTvPersent.setText(sPrice00);

                    // The four standMoney values fill the rows that open
                    // ChangeReturnTyfmposActivity, each with a "元" suffix, so "200" becomes
                    // "200元".
                    mTvRetA.setText(PublicFunction.GetMapValue0(mapPrice, "standMoney1") + "元");
                    mTvRetB.setText(PublicFunction.GetMapValue0(mapPrice, "standMoney2") + "元");
                    mTvRetC.setText(PublicFunction.GetMapValue0(mapPrice, "standMoney3") + "元");
                    mTvRetD.setText(PublicFunction.GetMapValue0(mapPrice, "standMoney4") + "元");

                    // posCount comes from the top-level reply, not from the price map, with "台"
                    // appended.
                    String posCount = PublicFunction.GetMapValue0(mapRet, "posCount") + "台";
                    mTvPosCount.setText(posCount);

                    // Closing the dialog last keeps it up until every view is set; what 776 closes
                    // it without touching any view, so the previous texts and maps stay.
                    LoadingUtil.Dialog_close();
                    break;
                // request failed
                case 776:
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before InitToolbar and the findViewById calls below, since they
        // look up views inside it.
        setContentView(R.layout.activity_agent_info_tyfmpos);
        InitToolbar();

        agentInfoTyfmposActivity = this;

        // The maps start empty so the click handlers and the dial button have a non-null map to
        // pass or read before the first reply arrives.
        dbUtil = new DBUtil();
        mMapData = new HashMap<>();
        mMapPrice = new HashMap<>();

        mTvName = (TextView) findViewById(R.id.name);

        mPhoneCall = (ImageView) findViewById(R.id.phonecall);
        mPhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                if (!sAgent.equals(Global.Agent)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + PublicFunction.GetMapValue(mMapData, "phone"));
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        });

        mTvPrice1 = (TextView) findViewById(R.id.price1);
        layoutPrice1 = (RelativeLayout) findViewById(R.id.layoutprice1);
        layoutPrice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Global.EditPrice is "1" the tap is ignored before the agent check; the four
                // rate rows and the four amount rows all begin with this test.
                if (Global.EditPrice.equals("1")) {
                    return;
                }

                if (!sAgent.equals(Global.Agent)) {
                    // The target reads its inputs from static fields, so they must be set before
                    // startActivity; mMapPrice is passed by reference, not copied.
                    ChangePriceTyfmposActivity.sAgentId = sAgent;
                    ChangePriceTyfmposActivity.mMapPrice = mMapPrice;
                    Intent intent = new Intent(AgentInfoTyfmposActivity.this, ChangePriceTyfmposActivity.class);
                    startActivity(intent);
                }
            }
        });

        mTvPrice2 = (TextView) findViewById(R.id.price2);
        layoutPrice2 = (RelativeLayout) findViewById(R.id.layoutprice2);
        layoutPrice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.EditPrice.equals("1")) {
                    return;
                }

                if (!sAgent.equals(Global.Agent)) {
                    ChangePriceTyfmposActivity.sAgentId = sAgent;
                    ChangePriceTyfmposActivity.mMapPrice = mMapPrice;
                    Intent intent = new Intent(AgentInfoTyfmposActivity.this, ChangePriceTyfmposActivity.class);
                    startActivity(intent);
                }
            }
        });

        mTvPrice3 = (TextView) findViewById(R.id.price3);
        layoutPrice3 = (RelativeLayout) findViewById(R.id.layoutprice3);
        layoutPrice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.EditPrice.equals("1")) {
                    return;
                }

                if (!sAgent.equals(Global.Agent)) {
                    ChangePriceTyfmposActivity.sAgentId = sAgent;
                    ChangePriceTyfmposActivity.mMapPrice = mMapPrice;
                    Intent intent = new Intent(AgentInfoTyfmposActivity.this, ChangePriceTyfmposActivity.class);
                    startActivity(intent);
                }
            }
        });

        mTvPrice4 = (TextView) findViewById(R.id.price4);
        layoutPrice4 = (RelativeLayout) findViewById(R.id.layoutprice4);
        layoutPrice4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.EditPrice.equals("1")) {
                    return;
                }

                if (!sAgent.equals(Global.Agent)) {
                    ChangePriceTyfmposActivity.sAgentId = sAgent;
                    ChangePriceTyfmposActivity.mMapPrice = mMapPrice;
                    Intent intent = new Intent(AgentInfoTyfmposActivity.this, ChangePriceTyfmposActivity.class);
                    startActivity(intent);
                }
            }
        });

        mTvPersent = (TextView) findViewById(R.id.persent);
        layoutPersent = (RelativeLayout) findViewById(R.id.layoutpersent);
        layoutPersent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other eight rows, this one has no Global.EditPrice test, so it opens
                // ChangePriceTyfmposActivity whenever sAgent differs from Global.Agent.
                if (!sAgent.equals(Global.Agent)) {
                    ChangePriceTyfmposActivity.sAgentId = sAgent;
                    ChangePriceTyfmposActivity.mMapPrice = mMapPrice;
                    Intent intent = new Intent(AgentInfoTyfmposActivity.this, ChangePriceTyfmposActivity.class);
                    startActivity(intent);
                }
            }
        });

        mTvRetA = (TextView) findViewById(R.id.retnuma);
        layoutRetA = (RelativeLayout) findViewById(R.id.layoutreta);
        layoutRetA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.EditPrice.equals("1")) {
                    return;
                }

                if (!sAgent.equals(Global.Agent)) {
                    // Amount rows open ChangeReturnTyfmposActivity with the same static hand-off
                    // the rate rows use.
                    ChangeReturnTyfmposActivity.sAgentId = sAgent;
                    ChangeReturnTyfmposActivity.mMapPrice = mMapPrice;
                    Intent intent = new Intent(AgentInfoTyfmposActivity.this, ChangeReturnTyfmposActivity.class);
                    startActivity(intent);
                }
            }
        });

        mTvRetB = (TextView) findViewById(R.id.retnumb);
        layoutRetB = (RelativeLayout) findViewById(R.id.layoutretb);
        layoutRetB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.EditPrice.equals("1")) {
                    return;
                }

                if (!sAgent.equals(Global.Agent)) {
                    ChangeReturnTyfmposActivity.sAgentId = sAgent;
                    ChangeReturnTyfmposActivity.mMapPrice = mMapPrice;
                    Intent intent = new Intent(AgentInfoTyfmposActivity.this, ChangeReturnTyfmposActivity.class);
                    startActivity(intent);
                }
            }
        });

        mTvRetC = (TextView) findViewById(R.id.retnumc);
        layoutRetC = (RelativeLayout) findViewById(R.id.layoutretc);
        layoutRetC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.EditPrice.equals("1")) {
                    return;
                }

                if (!sAgent.equals(Global.Agent)) {
                    ChangeReturnTyfmposActivity.sAgentId = sAgent;
                    ChangeReturnTyfmposActivity.mMapPrice = mMapPrice;
                    Intent intent = new Intent(AgentInfoTyfmposActivity.this, ChangeReturnTyfmposActivity.class);
                    startActivity(intent);
                }
            }
        });

        mTvRetD = (TextView) findViewById(R.id.retnumd);
        layoutRetD = (RelativeLayout) findViewById(R.id.layoutretd);
        layoutRetD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.EditPrice.equals("1")) {
                    return;
                }

                if (!sAgent.equals(Global.Agent)) {
                    ChangeReturnTyfmposActivity.sAgentId = sAgent;
                    ChangeReturnTyfmposActivity.mMapPrice = mMapPrice;
                    Intent intent = new Intent(AgentInfoTyfmposActivity.this, ChangeReturnTyfmposActivity.class);
                    startActivity(intent);
                }
            }
        });

        mTvPosCount = (TextView) findViewById(R.id.poscount);

        // The request starts before the arrow drawables are set, but the reply can only be applied
        // after onCreate returns, because myhandler runs on this same main thread.
        GetAgentInfo();

        // With EditPrice "1" a right arrow is drawn at the end of the four rate texts and the four
        // amount texts; the percentage text gets none.
        if (Global.EditPrice.equals("1")){
            Drawable rightarrow = getResources().getDrawable(R.mipmap.rightarrwhite);
            mTvPrice1.setCompoundDrawablesWithIntrinsicBounds(null, null, rightarrow, null);
            mTvPrice2.setCompoundDrawablesWithIntrinsicBounds(null, null, rightarrow, null);
            mTvPrice3.setCompoundDrawablesWithIntrinsicBounds(null, null, rightarrow, null);
            mTvPrice4.setCompoundDrawablesWithIntrinsicBounds(null, null, rightarrow, null);
            mTvRetA.setCompoundDrawablesWithIntrinsicBounds(null, null, rightarrow, null);
            mTvRetB.setCompoundDrawablesWithIntrinsicBounds(null, null, rightarrow, null);
            mTvRetC.setCompoundDrawablesWithIntrinsicBounds(null, null, rightarrow, null);
            mTvRetD.setCompoundDrawablesWithIntrinsicBounds(null, null, rightarrow, null);
        }
    }

    public void GetAgentInfo() {
        // The dialog is shown on the calling main thread before the worker starts; in this class
        // it is closed only by myhandler's 775 or 776 case.
        LoadingUtil.Loading_show(AgentInfoTyfmposActivity.this);
        new Thread() {
            @Override
            public void run() {
                // The lookup runs off the main thread, and myhandler is passed along so the result
                // can come back to the UI thread.
                dbUtil.GetChildAgentInfo(sAgent, myhandler);
            }
        }.start();
    }

    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        // The toolbar is stretched under the status bar: with a 56px toolbar and a 24px status
        // bar, top padding becomes 24 and height 80, leaving 56px for the toolbar content.
        int statusHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusHeight, 0, 0);
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        lp.height += statusHeight;
        toolbar.setLayoutParams(lp);
        setSupportActionBar(toolbar);
        mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without setting a result.
                finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
        // The title is changed only when viewing Global.Agent; otherwise the layout's own title
        // text stays.
        if (sAgent.equals(Global.Agent)) {
            tvTitle.setText("我的政策");
        }
    }
}
