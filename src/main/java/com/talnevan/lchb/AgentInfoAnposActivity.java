/*
 * Shows one agent's name, four rates, a share percentage, four return amounts and a device count.
 * The data is loaded on a background thread through DBUtil.GetChildAgentInfo and delivered to
 * myhandler. The caller sets the static sAgent first. When it equals Global.Agent, the dial and
 * edit rows do nothing and the title is replaced. Rate and percentage rows open
 * ChangePriceAnposActivity, and return rows open ChangeReturnAnposActivity. Each passes sAgent and
 * the decoded price map through the target's static fields. When Global.EditPrice is "1", the rate
 * and return rows ignore taps and show a right arrow.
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

public class AgentInfoAnposActivity extends BaseActivity {
    /**
     * Static handle to the latest instance, assigned in onCreate; nothing here clears it.
     */
    public static AgentInfoAnposActivity agentInfoAnposActivity;

    private TextView mTvBack;

    /**
     * Raw record from the last successful load. It is empty until then, so a dial tap before
     * loading reads from an empty map.
     */
    private Map<String,String> mMapData;
    /**
     * JSON fields decoded from mMapData's "price" entry. Each load replaces the whole map object,
     * so editors opened earlier keep the map they were handed.
     */
    private Map<String,String> mMapPrice;

    private TextView mTvName;
    private ImageView mPhoneCall;
    private TextView mTvPrice1;
    private RelativeLayout layoutPrice1;
    private TextView mTvPrice2;
    private RelativeLayout layoutPrice2;
    private TextView mTvPrice3;
    private RelativeLayout layoutPrice3;
    private TextView mTvPrice4;
    private RelativeLayout layoutPrice4;
    private TextView mTvPersent;
    private RelativeLayout layoutPersent;
    private TextView mTvRetA;
    private RelativeLayout layoutRetA;
    private TextView mTvRetB;
    private RelativeLayout layoutRetB;
    private TextView mTvRetC;
    private RelativeLayout layoutRetC;
    private TextView mTvRetD;
    private RelativeLayout layoutRetD;
    private TextView mTvPosCount;

    /**
     * Must be set before launch, since InitToolbar and GetAgentInfo read it in onCreate.
     */
    public static String sAgent = "";

    private DBUtil dbUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_info_anpos);
        // Runs before the other fields are initialised; it only touches toolbar views and sAgent.
        InitToolbar();
        agentInfoAnposActivity = this;
        dbUtil = new DBUtil();
        mMapData = new HashMap<>();
        mMapPrice = new HashMap<>();
        mTvName = (TextView)findViewById(R.id.name);
        mPhoneCall = (ImageView)findViewById(R.id.phonecall);
        mPhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sAgent.equals(Global.Agent)) return;
                Intent intent = new Intent(Intent.ACTION_DIAL);
                String goToCallNumber = PublicFunction.GetMapValue(mMapData, "phone");
                intent.setData(Uri.parse("tel:"+goToCallNumber));
                startActivity(intent);
            }
        });
        mTvPrice1 = (TextView)findViewById(R.id.price1);
        layoutPrice1 = (RelativeLayout)findViewById(R.id.layoutprice1);
        layoutPrice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both guards return before any static is written, so with EditPrice "1" or the
                // agent equal to Global.Agent the tap does nothing.
                if(Global.EditPrice.equals("1")) return;
                if(sAgent.equals(Global.Agent)) return;
                // The editor receives the current mMapPrice by reference, not a copy. Before the
                // first load completes, that is the empty map created in onCreate.
                ChangePriceAnposActivity.sAgentId = sAgent;
                ChangePriceAnposActivity.mMapPrice = mMapPrice;
                Intent addSysIntent = new Intent(AgentInfoAnposActivity.this, ChangePriceAnposActivity.class);
                startActivity(addSysIntent);
            }
        });
        mTvPrice2 = (TextView)findViewById(R.id.price2);
        layoutPrice2 = (RelativeLayout)findViewById(R.id.layoutprice2);
        // Rows 2 to 4 repeat row 1 exactly; none of them tells the editor which rate was tapped,
        // since the intent carries no extras.
        layoutPrice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Global.EditPrice.equals("1")) return;
                if(sAgent.equals(Global.Agent)) return;
                ChangePriceAnposActivity.sAgentId = sAgent;
                ChangePriceAnposActivity.mMapPrice = mMapPrice;
                Intent addSysIntent = new Intent(AgentInfoAnposActivity.this, ChangePriceAnposActivity.class);
                startActivity(addSysIntent);
            }
        });
        mTvPrice3 = (TextView)findViewById(R.id.price3);
        layoutPrice3 = (RelativeLayout)findViewById(R.id.layoutprice3);
        layoutPrice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Global.EditPrice.equals("1")) return;
                if(sAgent.equals(Global.Agent)) return;
                ChangePriceAnposActivity.sAgentId = sAgent;
                ChangePriceAnposActivity.mMapPrice = mMapPrice;
                Intent addSysIntent = new Intent(AgentInfoAnposActivity.this, ChangePriceAnposActivity.class);
                startActivity(addSysIntent);
            }
        });
        mTvPrice4 = (TextView)findViewById(R.id.price4);
        layoutPrice4 = (RelativeLayout)findViewById(R.id.layoutprice4);
        layoutPrice4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Global.EditPrice.equals("1")) return;
                if(sAgent.equals(Global.Agent)) return;
                ChangePriceAnposActivity.sAgentId = sAgent;
                ChangePriceAnposActivity.mMapPrice = mMapPrice;
                Intent addSysIntent = new Intent(AgentInfoAnposActivity.this, ChangePriceAnposActivity.class);
                startActivity(addSysIntent);
            }
        });
        mTvPersent = (TextView)findViewById(R.id.persent);
        layoutPersent = (RelativeLayout)findViewById(R.id.layoutpersent);
        layoutPersent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the rate rows, the percentage row has no EditPrice guard and opens the
                // price editor whenever the agent differs from Global.Agent.
                if(sAgent.equals(Global.Agent)) return;
                ChangePriceAnposActivity.sAgentId = sAgent;
                ChangePriceAnposActivity.mMapPrice = mMapPrice;
                Intent addSysIntent = new Intent(AgentInfoAnposActivity.this, ChangePriceAnposActivity.class);
                startActivity(addSysIntent);
            }
        });
        mTvRetA = (TextView)findViewById(R.id.retnuma);
        layoutRetA = (RelativeLayout)findViewById(R.id.layoutreta);
        layoutRetA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Global.EditPrice.equals("1")) return;
                if(sAgent.equals(Global.Agent)) return;
                // Return rows pass the same agent id and price map, but to
                // ChangeReturnAnposActivity's static fields.
                ChangeReturnAnposActivity.sAgentId = sAgent;
                ChangeReturnAnposActivity.mMapPrice = mMapPrice;
                Intent addSysIntent = new Intent(AgentInfoAnposActivity.this, ChangeReturnAnposActivity.class);
                startActivity(addSysIntent);
            }
        });
        mTvRetB = (TextView)findViewById(R.id.retnumb);
        layoutRetB = (RelativeLayout)findViewById(R.id.layoutretb);
        // Rows B to D repeat row A with no indication of which amount was tapped.
        layoutRetB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Global.EditPrice.equals("1")) return;
                if(sAgent.equals(Global.Agent)) return;
                ChangeReturnAnposActivity.sAgentId = sAgent;
                ChangeReturnAnposActivity.mMapPrice = mMapPrice;
                Intent addSysIntent = new Intent(AgentInfoAnposActivity.this, ChangeReturnAnposActivity.class);
                startActivity(addSysIntent);
            }
        });
        mTvRetC = (TextView)findViewById(R.id.retnumc);
        layoutRetC = (RelativeLayout)findViewById(R.id.layoutretc);
        layoutRetC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Global.EditPrice.equals("1")) return;
                if(sAgent.equals(Global.Agent)) return;
                ChangeReturnAnposActivity.sAgentId = sAgent;
                ChangeReturnAnposActivity.mMapPrice = mMapPrice;
                Intent addSysIntent = new Intent(AgentInfoAnposActivity.this, ChangeReturnAnposActivity.class);
                startActivity(addSysIntent);
            }
        });
        mTvRetD = (TextView)findViewById(R.id.retnumd);
        layoutRetD = (RelativeLayout)findViewById(R.id.layoutretd);
        layoutRetD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Global.EditPrice.equals("1")) return;
                if(sAgent.equals(Global.Agent)) return;
                ChangeReturnAnposActivity.sAgentId = sAgent;
                ChangeReturnAnposActivity.mMapPrice = mMapPrice;
                Intent addSysIntent = new Intent(AgentInfoAnposActivity.this, ChangeReturnAnposActivity.class);
                startActivity(addSysIntent);
            }
        });
        mTvPosCount = (TextView)findViewById(R.id.poscount);
        // The load is only started here. Its result arrives as a message queued on the main
        // thread, so the views are filled after onCreate returns.
        GetAgentInfo();
        // Under EditPrice "1", the same setting that makes these eight rows ignore taps, their
        // texts get an end-side arrow. The percentage text is left unchanged.
        if(Global.EditPrice.equals("1"))
        {
            // One Drawable instance is shared by all eight TextViews.
            Drawable nav_up = getResources().getDrawable(R.mipmap.rightarrwhite);
            mTvPrice1.setCompoundDrawablesWithIntrinsicBounds(null,null,nav_up,null);
            mTvPrice2.setCompoundDrawablesWithIntrinsicBounds(null,null,nav_up,null);
            mTvPrice3.setCompoundDrawablesWithIntrinsicBounds(null,null,nav_up,null);
            mTvPrice4.setCompoundDrawablesWithIntrinsicBounds(null,null,nav_up,null);

            mTvRetA.setCompoundDrawablesWithIntrinsicBounds(null,null,nav_up,null);
            mTvRetB.setCompoundDrawablesWithIntrinsicBounds(null,null,nav_up,null);
            mTvRetC.setCompoundDrawablesWithIntrinsicBounds(null,null,nav_up,null);
            mTvRetD.setCompoundDrawablesWithIntrinsicBounds(null,null,nav_up,null);
        }
    }

    public void GetAgentInfo()
    {
        // The dialog opened here is closed only by the 775 and 776 branches of myhandler.
        LoadingUtil.Loading_show(this);
        new Thread(){
            @Override
            public void run() {
                // The query runs off the main thread; passing myhandler lets the result come back
                // as a message.
                dbUtil.GetChildAgentInfo(sAgent,myhandler);
            }
        }.start();
    }
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, the
     * main thread, so handleMessage may set view text.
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
                    // The "price" entry holds JSON text that is decoded into a flat string map.
                    Map<String,String> jsonMap = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mMap,"price"));
                    mMapData = mMap;
                    mMapPrice = jsonMap;
                    mTvName.setText(PublicFunction.GetMapValue(mMap,"agentName"));
                    // Rates are read with GetMapValue0000 and get a percent sign. The amounts
                    // below are read with GetMapValue0 and get the yuan sign 元.
                    String price1 = PublicFunction.GetMapValue0000(jsonMap,"shareRate1") + "%";
                    mTvPrice1.setText(price1);
                    String price2 = PublicFunction.GetMapValue0000(jsonMap,"shareRate2") + "%";
                    mTvPrice2.setText(price2);
                    String price3 = PublicFunction.GetMapValue0000(jsonMap,"qrcodeRate") + "%";
                    mTvPrice3.setText(price3);
                    String price4 = PublicFunction.GetMapValue0000(jsonMap,"shareRate") + "%";
                    mTvPrice4.setText(price4);
                    String persent = PublicFunction.GetMapValue0(jsonMap,"shareProfitPercent");
                    // A value of "0" is displayed as 60, so a stored "0" shows "60%" while "45"
                    // shows "45%". Only the label changes; mMapPrice keeps the original value.
                    persent = persent.equals("0") ? "60" : persent;
                    mTvPersent.setText(persent + "%");
                    mTvRetA.setText(PublicFunction.GetMapValue0(jsonMap,"standMoney1") + "元");
                    mTvRetB.setText(PublicFunction.GetMapValue0(jsonMap,"standMoney2") + "元");
                    mTvRetC.setText(PublicFunction.GetMapValue0(jsonMap,"standMoney3") + "元");
                    mTvRetD.setText(PublicFunction.GetMapValue0(jsonMap,"standMoney4") + "元");
                    // The count comes from the outer record, not the decoded JSON, and gets the
                    // unit 台.
                    mTvPosCount.setText(PublicFunction.GetMapValue0(mMap,"posCount")+"台");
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
    public   void InitToolbar()
    {
        Toolbar mToolbarView = (Toolbar)findViewById(R.id.layouttoolbar);
        int statusbarheight = PublicFunction.getStatusBarHeight(this);
        // The toolbar is padded down by the status bar height and its height grows by the same
        // amount, so its content keeps its size. This relies on the layout giving a fixed pixel
        // height.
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
        // For any other agent the title keeps the text set in the layout.
        if(sAgent.equals(Global.Agent)) mTitle.setText("我的政策");
    }
}
