/*
 * Shows one agent's details (name, three rates, a percentage, four amounts and two counts) and
 * lets the user open edit screens for them. The agent id comes from the static sAgent, which must
 * be set before the activity starts, because InitToolbar and the load both read it during
 * onCreate. onCreate binds the views and click listeners, then GetAgentInfo asks DBUtil on a
 * worker thread to post a message to myhandler, which fills mMapData, mMapPrice and the text views
 * on the main thread. Tapping a rate or amount row hands sAgent and the current mMapPrice to
 * ChangePriceSftActivity or ChangeReturnSftActivity through their static fields. These screens do
 * not open when sAgent equals Global.Agent, and most rows also stay closed while Global.EditPrice
 * is "1".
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

public class AgentInfoSftActivity extends BaseActivity {



    private TextView mTvBack;
    private DBUtil dbUtil;
    private TextView mTvName;
    private ImageView mPhoneCall;
    private TextView mTvRetA;
    private RelativeLayout layoutRetA;
    private TextView mTvRetB;
    private RelativeLayout layoutRetB;
    private TextView mTvRetC;
    private RelativeLayout layoutRetC;
    private TextView mTvRetD;
    private RelativeLayout layoutRetD;
    private TextView mTvPrice1;
    private RelativeLayout layoutPrice1;
    private TextView mTvPrice2;
    private RelativeLayout layoutPrice2;
    private TextView mTvPrice3;
    private RelativeLayout layoutPrice3;
    private TextView mTvPersent;
    private RelativeLayout layoutPersent;
    private TextView mTvPosCount;
    private TextView mTvTenantCount;
    /**
     * Raw fields of the loaded agent record; the phone button reads its "phone" entry. It starts
     * as an empty map, so lookups made before the load finishes still have a non-null map.
     */
    private Map<String,String> mMapData;
    /**
     * Rate map parsed from the record's "price" JSON. Listeners read this field at tap time, so
     * they pass on whichever map is current at that moment.
     */
    private Map<String,String> mMapPrice;
    /**
     * Public static reference to the most recently created instance, set in onCreate, so any class
     * can reach it.
     */
    public static AgentInfoSftActivity agentInfoSftActivity;
    /**
     * Agent id this screen shows. When it equals Global.Agent the screen is read-only: the title
     * changes, and neither the phone button nor any row opens anything.
     */
    public static String sAgent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_info_sft);
        // Runs right after setContentView because it looks up the toolbar, back and title views
        // from that layout.
        InitToolbar();
        agentInfoSftActivity = this;
        dbUtil = new DBUtil();
        mMapData = new HashMap<>();
        mMapPrice = new HashMap<>();

        mTvName = (TextView)findViewById(R.id.name);
        mPhoneCall = (ImageView)findViewById(R.id.phonecall);
        mPhoneCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dialing is skipped when the screen shows Global.Agent itself. Otherwise the
                // number is the "phone" entry of mMapData, so a tap before loading finishes uses
                // whatever GetMapValue yields for a missing key.
                if (!sAgent.equals(Global.Agent)) {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PublicFunction.GetMapValue(mMapData,"phone")));//跳转到拨号界面，同时传递电话号码
                    startActivity(dialIntent);
                }
            }
        });

        mTvPrice1 = (TextView)findViewById(R.id.price1);
        layoutPrice1 = (RelativeLayout)findViewById(R.id.layoutprice1);
        layoutPrice1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With EditPrice "1", the three rate rows and the four amount rows ignore taps.
                // onCreate also adds a right arrow to each of these seven texts in that case.
                if (Global.EditPrice.equals("1"))
                {
                    return;
                }

                if (!sAgent.equals(Global.Agent))
                {
                    // The id and the map are handed over through static fields, not Intent extras.
                    // The map is passed as a reference to the same object, so changes the next
                    // screen makes to it are visible here.
                    ChangePriceSftActivity.sAgentId = sAgent;
                    ChangePriceSftActivity.mMapPrice = mMapPrice;

                    Intent intent = new Intent(AgentInfoSftActivity.this,ChangePriceSftActivity.class);
                    startActivity(intent);
                }
            }
        });

        mTvPrice2 = (TextView)findViewById(R.id.price2);
        layoutPrice2 = (RelativeLayout)findViewById(R.id.layoutprice2);
        layoutPrice2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Global.EditPrice.equals("1"))
                {
                    return;
                }

                if (!sAgent.equals(Global.Agent))
                {
                    ChangePriceSftActivity.sAgentId = sAgent;
                    ChangePriceSftActivity.mMapPrice = mMapPrice;

                    Intent intent = new Intent(AgentInfoSftActivity.this,ChangePriceSftActivity.class);
                    startActivity(intent);
                }
            }
        });

        mTvPrice3 = (TextView)findViewById(R.id.price3);
        layoutPrice3 = (RelativeLayout)findViewById(R.id.layoutprice3);
        layoutPrice3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Global.EditPrice.equals("1"))
                {
                    return;
                }

                if (!sAgent.equals(Global.Agent))
                {
                    ChangePriceSftActivity.sAgentId = sAgent;
                    ChangePriceSftActivity.mMapPrice = mMapPrice;

                    Intent intent = new Intent(AgentInfoSftActivity.this,ChangePriceSftActivity.class);
                    startActivity(intent);
                }
            }
        });

        mTvPersent = (TextView)findViewById(R.id.persent);
        layoutPersent = (RelativeLayout)findViewById(R.id.layoutpersent);
        layoutPersent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // This row checks only the agent, not Global.EditPrice, so it opens
                // ChangePriceSftActivity in either mode.
                if (!sAgent.equals(Global.Agent))
                {
                    ChangePriceSftActivity.sAgentId = sAgent;
                    ChangePriceSftActivity.mMapPrice = mMapPrice;

                    Intent intent = new Intent(AgentInfoSftActivity.this,ChangePriceSftActivity.class);
                    startActivity(intent);
                }
            }
        });


        mTvRetA = (TextView)findViewById(R.id.retnuma);
        layoutRetA = (RelativeLayout)findViewById(R.id.layoutreta);
        layoutRetA.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Global.EditPrice.equals("1"))
                {
                    return;
                }


                // Amount rows follow the same rules as rate rows but open ChangeReturnSftActivity.
                // That screen receives the same mMapPrice, which holds the fixed standMoney
                // entries.
                if (!sAgent.equals(Global.Agent))
                {
                    ChangeReturnSftActivity.sAgentId = sAgent;
                    ChangeReturnSftActivity.mMapPrice = mMapPrice;

                    Intent intent = new Intent(AgentInfoSftActivity.this,ChangeReturnSftActivity.class);
                    startActivity(intent);
                }
            }
        });

        mTvRetB = (TextView)findViewById(R.id.retnumb);
        layoutRetB = (RelativeLayout)findViewById(R.id.layoutretb);
        layoutRetB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Global.EditPrice.equals("1"))
                {
                    return;
                }

                if (!sAgent.equals(Global.Agent))
                {
                    ChangeReturnSftActivity.sAgentId = sAgent;
                    ChangeReturnSftActivity.mMapPrice = mMapPrice;

                    Intent intent = new Intent(AgentInfoSftActivity.this,ChangeReturnSftActivity.class);
                    startActivity(intent);
                }
            }
        });

        mTvRetC = (TextView)findViewById(R.id.retnumc);
        layoutRetC = (RelativeLayout)findViewById(R.id.layoutretc);
        layoutRetC.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Global.EditPrice.equals("1"))
                {
                    return;
                }

                if (!sAgent.equals(Global.Agent))
                {
                    ChangeReturnSftActivity.sAgentId = sAgent;
                    ChangeReturnSftActivity.mMapPrice = mMapPrice;

                    Intent intent = new Intent(AgentInfoSftActivity.this,ChangeReturnSftActivity.class);
                    startActivity(intent);
                }
            }
        });

        mTvRetD = (TextView)findViewById(R.id.retnumd);
        layoutRetD = (RelativeLayout)findViewById(R.id.layoutretd);
        layoutRetD.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Global.EditPrice.equals("1"))
                {
                    return;
                }

                if (!sAgent.equals(Global.Agent))
                {
                    ChangeReturnSftActivity.sAgentId = sAgent;
                    ChangeReturnSftActivity.mMapPrice = mMapPrice;

                    Intent intent = new Intent(AgentInfoSftActivity.this,ChangeReturnSftActivity.class);
                    startActivity(intent);
                }
            }
        });

        mTvPosCount = (TextView)findViewById(R.id.poscount);
        mTvTenantCount = (TextView)findViewById(R.id.tenantcount);

        // Called only after every view is bound, because the handler writes to all of them when
        // the result arrives.
        GetAgentInfo();

        // Only the seven rows that ignore taps in this mode get the arrow; the percentage text is
        // left without one.
        if (Global.EditPrice.equals("1"))
        {
            Drawable rightarr = getResources().getDrawable(R.mipmap.rightarrwhite);

            mTvPrice1.setCompoundDrawablesWithIntrinsicBounds(null,null,rightarr,null);
            mTvPrice2.setCompoundDrawablesWithIntrinsicBounds(null,null,rightarr,null);
            mTvPrice3.setCompoundDrawablesWithIntrinsicBounds(null,null,rightarr,null);
            mTvRetA.setCompoundDrawablesWithIntrinsicBounds(null,null,rightarr,null);
            mTvRetB.setCompoundDrawablesWithIntrinsicBounds(null,null,rightarr,null);
            mTvRetC.setCompoundDrawablesWithIntrinsicBounds(null,null,rightarr,null);
            mTvRetD.setCompoundDrawablesWithIntrinsicBounds(null,null,rightarr,null);
        }
    }

    public void GetAgentInfo() {
        // The loading dialog shown here is closed by myhandler on message 775 or 776.
        LoadingUtil.Loading_show(AgentInfoSftActivity.this);
        new Thread(){
            @Override
            public void run() {
                // The query runs off the main thread, and DBUtil reports back by sending a message
                // to myhandler, so the views are updated on the handler's thread.
                dbUtil.GetChildAgentInfo(sAgent,myhandler);
            }
        }.start();
    }
    /**
     * Created during field initialisation, which happens on the main thread. The no-argument
     * Handler therefore binds to the main looper, and handleMessage may touch views.
     */
    public Handler myhandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 775:
                    // For 775 the message object is cast to a string map; any other object type
                    // would throw ClassCastException here.
                    Map<String,String> mapData = (Map<String, String>) msg.obj;

                    // The "price" entry holds JSON text, and PublicFunction.JsonToMap turns it
                    // into the rate map.
                    Map<String,String> mapPrice = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mapData,"price"));

                    // Both fields are replaced rather than merged, so a repeat load discards the
                    // values from the earlier one.
                    mMapData = mapData;
                    mMapPrice = mapPrice;

                    mTvName.setText(PublicFunction.GetMapValue(mapData,"agentName"));

                    // The three rates are read with GetMapValue0000, while the percentage, the
                    // amounts and the counts use GetMapValue0. Each value gets a "%" suffix.
                    String price1 = PublicFunction.GetMapValue0000(mapPrice,"shareRate1")+"%";
                    mTvPrice1.setText(price1);

                    String price2 = PublicFunction.GetMapValue0000(mapPrice,"shareRate2")+"%";
                    mTvPrice2.setText(price2);

                    String price3 = PublicFunction.GetMapValue0000(mapPrice,"qrcodeRate")+"%";
                    mTvPrice3.setText(price3);

                    String persent = PublicFunction.GetMapValue0(mapPrice,"shareProfitPercent")+"%";
                    mTvPersent.setText(persent);

                    //四笔奖励金额写死
                    mMapPrice.put("standMoney1","99");
                    mMapPrice.put("standMoney2","99");
                    mMapPrice.put("standMoney3","208");
                    mMapPrice.put("standMoney4","199");

                    // After the assignment above, mapPrice and mMapPrice are the same object, so
                    // these reads see the fixed values. For example, standMoney3 always shows as
                    // "208元", whatever the server sent.
                    mTvRetA.setText(PublicFunction.GetMapValue0(mapPrice,"standMoney1")+"元");
                    mTvRetB.setText(PublicFunction.GetMapValue0(mapPrice,"standMoney2")+"元");
                    mTvRetC.setText(PublicFunction.GetMapValue0(mapPrice,"standMoney3")+"元");
                    mTvRetD.setText(PublicFunction.GetMapValue0(mapPrice,"standMoney4")+"元");

                    // Counts are shown as returned, without a suffix.
                    mTvPosCount.setText(PublicFunction.GetMapValue0(mapData,"posCount"));
                    mTvTenantCount.setText(PublicFunction.GetMapValue0(mapData,"tenantCount"));

                    LoadingUtil.Dialog_close();
                    break;

                // 776 only closes the dialog; the views keep their layout text and both maps stay
                // unchanged.
                case 776:

                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };
    public void InitToolbar()
    {
        androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) this.findViewById(R.id.layouttoolbar);

        // Pushes the toolbar content below the status bar: the top padding and the height both
        // grow by that bar's height.
        int naviHeight = PublicFunction.getStatusBarHeight(this);

        toolbar.setPadding(0,naviHeight,0,0);

        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // Example: with a layout height of 56 and naviHeight 24, the toolbar becomes 80 tall and
        // its content starts 24 down, so the visible bar keeps its 56.
        params.height += naviHeight;
        toolbar.setLayoutParams(params);

        this.setSupportActionBar(toolbar);

        mTvBack = (TextView)findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AgentInfoSftActivity.this.finish();
            }
        });


        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);

        // When the shown agent is Global.Agent itself, the title is replaced; otherwise the
        // layout's own title stays.
        if (sAgent.equals(Global.Agent))
        {
            tvTitle.setText("我的政策");
        }



    }

}
