/*
 * Shows one agent's rate and reward policy and lets the signed-in user open editors for it. The
 * static sAgent picks the agent and must be set before the activity starts. onCreate binds the
 * rows and their click handlers, then GetAgentInfo fetches the agent on a worker thread, and
 * myhandler fills the rows on the UI thread when message 775 arrives. When sAgent equals
 * Global.Agent, the user is viewing their own policy: the title changes, and dialing and editing
 * do nothing. Edits are passed to the editor activities through their static fields instead of
 * Intent extras.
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

public class AgentInfoTyfplusActivity extends BaseActivity {

    private TextView mTvBack;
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
     * Static handle to the most recently created instance, assigned in onCreate; it keeps pointing
     * at that instance after it finishes.
     */
    public static AgentInfoTyfplusActivity agentInfoTyfplusActivity;
    /**
     * Id of the agent to show; callers set it before starting this activity, and every click
     * handler compares it with Global.Agent.
     */
    public static String sAgent = "";
    private DBUtil dbUtil;
    /**
     * Raw agent record from the last successful load; it stays empty until message 775 arrives.
     */
    private Map<String, String> mMapData;
    /**
     * Price policy parsed from the record's "price" JSON; the editor activities receive this same
     * map object, not a copy.
     */
    private Map<String, String> mMapPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_info_tyfplus);

        InitToolbar();

        // Set before GetAgentInfo runs, so the static handle exists by the time any load finishes.
        agentInfoTyfplusActivity=AgentInfoTyfplusActivity.this;
        dbUtil=new DBUtil();
        mMapData=new HashMap<>();
        mMapPrice=new HashMap<>();

        mTvName=(TextView) findViewById(R.id.name);
        mPhoneCall=(ImageView) findViewById(R.id.phonecall);
        mPhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dialing is skipped when the shown agent is the signed-in user.
                if(!sAgent.equals(Global.Agent)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL only opens the dialer with the number filled in, so no
                    // call-phone permission is needed; the number comes from mMapData, which is
                    // empty until the load succeeds.
                    Uri data = Uri.parse("tel:" + PublicFunction.GetMapValue(mMapData, "phone"));
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        });
        mTvPrice1=(TextView) findViewById(R.id.price1);
        layoutPrice1=(RelativeLayout) findViewById(R.id.layoutprice1);
        layoutPrice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A value of "1" blocks editing; this same check guards the four price rows and
                // the four return rows.
                if(Global.EditPrice.equals("1")){
                    //如果用户没有修改价格等政策权限
                    return;
                }
                if(!sAgent.equals(Global.Agent)) {
                    // Static fields are the hand-off to the editor, so they must be assigned
                    // before startActivity; a tap before loading finishes passes the empty map
                    // created above.
                    ChangePriceTyfplusActivity.sAgentId=sAgent;
                    ChangePriceTyfplusActivity.mMapPrice=mMapPrice;
                    Intent i=new Intent(AgentInfoTyfplusActivity.this,ChangePriceTyfplusActivity.class);
                    startActivity(i);
                }
            }
        });
        // The second, third and fourth price rows below repeat the first row's checks and open the
        // same editor.
        mTvPrice2=(TextView) findViewById(R.id.price2);
        layoutPrice2=(RelativeLayout) findViewById(R.id.layoutprice2);
        layoutPrice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Global.EditPrice.equals("1")){
                    //如果用户没有修改价格等政策权限
                    return;
                }
                if(!sAgent.equals(Global.Agent)) {
                    ChangePriceTyfplusActivity.sAgentId=sAgent;
                    ChangePriceTyfplusActivity.mMapPrice=mMapPrice;
                    Intent i=new Intent(AgentInfoTyfplusActivity.this,ChangePriceTyfplusActivity.class);
                    startActivity(i);
                }
            }
        });
        mTvPrice3=(TextView) findViewById(R.id.price3);
        layoutPrice3=(RelativeLayout) findViewById(R.id.layoutprice3);
        layoutPrice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Global.EditPrice.equals("1")){
                    //如果用户没有修改价格等政策权限
                    return;
                }
                if(!sAgent.equals(Global.Agent)) {
                    ChangePriceTyfplusActivity.sAgentId=sAgent;
                    ChangePriceTyfplusActivity.mMapPrice=mMapPrice;
                    Intent i=new Intent(AgentInfoTyfplusActivity.this,ChangePriceTyfplusActivity.class);
                    startActivity(i);
                }
            }
        });
        mTvPrice4=(TextView) findViewById(R.id.price4);
        layoutPrice4=(RelativeLayout) findViewById(R.id.layoutprice4);
        layoutPrice4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Global.EditPrice.equals("1")){
                    //如果用户没有修改价格等政策权限
                    return;
                }
                if(!sAgent.equals(Global.Agent)) {
                    ChangePriceTyfplusActivity.sAgentId=sAgent;
                    ChangePriceTyfplusActivity.mMapPrice=mMapPrice;
                    Intent i=new Intent(AgentInfoTyfplusActivity.this,ChangePriceTyfplusActivity.class);
                    startActivity(i);
                }
            }
        });
        mTvPersent=(TextView) findViewById(R.id.persent);
        layoutPersent=(RelativeLayout) findViewById(R.id.layoutpersent);
        layoutPersent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the price rows, this handler does not consult Global.EditPrice; it opens
                // the price editor whenever the agent is not the signed-in one.
                if(!sAgent.equals(Global.Agent)) {
                    ChangePriceTyfplusActivity.sAgentId=sAgent;
                    ChangePriceTyfplusActivity.mMapPrice=mMapPrice;
                    Intent i=new Intent(AgentInfoTyfplusActivity.this,ChangePriceTyfplusActivity.class);
                    startActivity(i);
                }
            }

        });
        mTvRetA=(TextView) findViewById(R.id.retnuma);
        layoutRetA=(RelativeLayout) findViewById(R.id.layoutreta);
        // The four return rows open the return editor instead, with the same two checks as the
        // price rows.
        layoutRetA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Global.EditPrice.equals("1")){
                    //如果用户没有修改价格等政策权限
                    return;
                }
                if(!sAgent.equals(Global.Agent)){
                    ChangeReturnTyfplusActivity.sAgentId=sAgent;
                    ChangeReturnTyfplusActivity.mMapPrice=mMapPrice;
                    Intent i=new Intent(AgentInfoTyfplusActivity.this,ChangeReturnTyfplusActivity.class);
                    startActivity(i);
                }
            }

        });
        mTvRetB=(TextView) findViewById(R.id.retnumb);
        layoutRetB=(RelativeLayout) findViewById(R.id.layoutretb);
        layoutRetB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Global.EditPrice.equals("1")){
                    //如果用户没有修改价格等政策权限
                    return;
                }
                if(!sAgent.equals(Global.Agent)){
                    ChangeReturnTyfplusActivity.sAgentId=sAgent;
                    ChangeReturnTyfplusActivity.mMapPrice=mMapPrice;
                    Intent i=new Intent(AgentInfoTyfplusActivity.this,ChangeReturnTyfplusActivity.class);
                    startActivity(i);
                }
            }

        });
        mTvRetC=(TextView) findViewById(R.id.retnumc);
        layoutRetC=(RelativeLayout) findViewById(R.id.layoutretc);
        layoutRetC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Global.EditPrice.equals("1")){
                    //如果用户没有修改价格等政策权限
                    return;
                }
                if(!sAgent.equals(Global.Agent)){
                    ChangeReturnTyfplusActivity.sAgentId=sAgent;
                    ChangeReturnTyfplusActivity.mMapPrice=mMapPrice;
                    Intent i=new Intent(AgentInfoTyfplusActivity.this,ChangeReturnTyfplusActivity.class);
                    startActivity(i);
                }
            }

        });
        mTvRetD=(TextView) findViewById(R.id.retnumd);
        layoutRetD=(RelativeLayout) findViewById(R.id.layoutretd);
        layoutRetD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Global.EditPrice.equals("1")){
                    //如果用户没有修改价格等政策权限
                    return;
                }
                if(!sAgent.equals(Global.Agent)){
                    ChangeReturnTyfplusActivity.sAgentId=sAgent;
                    ChangeReturnTyfplusActivity.mMapPrice=mMapPrice;
                    Intent i=new Intent(AgentInfoTyfplusActivity.this,ChangeReturnTyfplusActivity.class);
                    startActivity(i);
                }
            }

        });
        // Device count is display-only and has no click handler.
        mTvPosCount=(TextView) findViewById(R.id.poscount);

        // Started only after every view is found, because myhandler writes to these views when the
        // result arrives.
        GetAgentInfo();

        // Without edit rights, the white right-arrow drawable goes on the eight guarded rows; the
        // share-percent row keeps its layout drawable.
        if(Global.EditPrice.equals("1")){
            //如果用户没有修改价格等政策权限
            Drawable rightarrw=getResources().getDrawable(R.mipmap.rightarrwhite);
            mTvPrice1.setCompoundDrawablesWithIntrinsicBounds(null,null,rightarrw,null);
            mTvPrice2.setCompoundDrawablesWithIntrinsicBounds(null,null,rightarrw,null);
            mTvPrice3.setCompoundDrawablesWithIntrinsicBounds(null,null,rightarrw,null);
            mTvPrice4.setCompoundDrawablesWithIntrinsicBounds(null,null,rightarrw,null);
            mTvRetA.setCompoundDrawablesWithIntrinsicBounds(null,null,rightarrw,null);
            mTvRetB.setCompoundDrawablesWithIntrinsicBounds(null,null,rightarrw,null);
            mTvRetC.setCompoundDrawablesWithIntrinsicBounds(null,null,rightarrw,null);
            mTvRetD.setCompoundDrawablesWithIntrinsicBounds(null,null,rightarrw,null);
        }
    }

    /**
     * Shows the loading dialog, then runs the lookup off the UI thread; DBUtil reports back by
     * sending 775 or 776 to myhandler, which closes the dialog in both cases. Each call starts a
     * new thread.
     */
    public void GetAgentInfo(){
        LoadingUtil.Loading_show(AgentInfoTyfplusActivity.this);
        Thread thread=new Thread(){
            @Override
            public void run() {
                // sAgent is read when the thread runs, not when GetAgentInfo is called.
                dbUtil.GetChildAgentInfo(sAgent,myhandler);
            }
        };
        thread.start();
    }

    /**
     * Extends the toolbar under the status bar. Example: a layout height of 150 px with a 72 px
     * status bar gives a 222 px toolbar whose content starts 72 px down.
     */
    public void InitToolbar(){
        Toolbar mToolbar=(Toolbar) findViewById(R.id.layouttoolbar);
        //设置mToolbar 到标题栏
        //获取状态栏高度
        int statusbarHeight=PublicFunction.getStatusBarHeight(this);
        //给标题栏设置上边padding值
        mToolbar.setPadding(0,statusbarHeight,0,0);
        ViewGroup.LayoutParams parames= mToolbar.getLayoutParams();
        // Height is raised by the same amount as the top padding, so the toolbar's content area
        // keeps its original size.
        parames.height=parames.height+statusbarHeight;
        mToolbar.setLayoutParams(parames);
        // Must follow the size change so the action bar is installed with the adjusted toolbar.
        setSupportActionBar(mToolbar);

        mTvBack=(TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgentInfoTyfplusActivity.this.finish();
            }
        });

        TextView txtTitle=(TextView) findViewById(R.id.tvtitle);
        // Only the own-policy case renames the title; otherwise the layout's title text stays.
        if(sAgent.equals(Global.Agent)){
            txtTitle.setText("我的政策");
        }
    }

    /**
     * Created during activity construction on the main thread, so the no-argument Handler binds to
     * the main looper and its updates run on the UI thread.
     */
    public Handler myhandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // 775 carries the agent record in msg.obj; 776 signals a failed request; any other
            // code is ignored and leaves the dialog open.
            switch (msg.what){
                case 775:{
                    Map<String, String> mMap = (Map<String, String>) msg.obj;
                    // The record's "price" entry holds a JSON string, which is parsed into its own
                    // map.
                    Map<String,String> mapPrice = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mMap,"price"));

                    // Both fields are replaced with new map objects, so an editor that was opened
                    // before this point keeps the older map.
                    mMapData=mMap;
                    mMapPrice=mapPrice;

                    mTvName.setText(PublicFunction.GetMapValue(mMap,"agentName"));
                    // The four rate rows use GetMapValue0000 and a "%" suffix, while the
                    // share-percent and reward rows use GetMapValue0.
                    String sShareRate1=PublicFunction.GetMapValue0000(mapPrice,"shareRate1")+"%";
                    mTvPrice1.setText(sShareRate1);
                    String sShareRate2=PublicFunction.GetMapValue0000(mapPrice,"shareRate2")+"%";
                    mTvPrice2.setText(sShareRate2);
                    String sQrcodeRate=PublicFunction.GetMapValue0000(mapPrice,"qrcodeRate")+"%";
                    mTvPrice3.setText(sQrcodeRate);
                    String sShareRate=PublicFunction.GetMapValue0000(mapPrice,"shareRate")+"%";
                    mTvPrice4.setText(sShareRate);
                    String sShareProfitPercent=PublicFunction.GetMapValue0(mapPrice,"shareProfitPercent")+"%";
                    mTvPersent.setText(sShareProfitPercent);
                    // Reward amounts for tiers 1 to 4 come from standMoney1 to standMoney4 and are
                    // shown with a "元" suffix.
                    mTvRetA.setText(PublicFunction.GetMapValue0(mapPrice,"standMoney1")+"元");
                    mTvRetB.setText(PublicFunction.GetMapValue0(mapPrice,"standMoney2")+"元");
                    mTvRetC.setText(PublicFunction.GetMapValue0(mapPrice,"standMoney3")+"元");
                    mTvRetD.setText(PublicFunction.GetMapValue0(mapPrice,"standMoney4")+"元");
                    // posCount is read from the outer record, not from the price map.
                    mTvPosCount.setText(PublicFunction.GetMapValue0(mMap,"posCount")+"台");

                    // Closed only after all the views are filled.
                    LoadingUtil.Dialog_close();
                    break;
                }
                // On failure the views keep whatever they showed before, and a first load leaves
                // the maps empty.
                case 776:{
                    //请求失败
                    LoadingUtil.Dialog_close();
                    break;
                }
            }
        }
    };
}
