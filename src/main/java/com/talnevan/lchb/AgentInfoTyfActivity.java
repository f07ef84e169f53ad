/*
 * Shows one child agent's name, POS count, two rate-plus-fee settings and three money amounts, and
 * opens editors for them. onCreate binds the views and starts GetAgentInfo, which shows a loading
 * dialog and calls dbUtil.GetChildAgentInfo on a new thread with myhandler. The main-thread
 * handler parses the "price" JSON from the result on message 775 and fills the views. Taps hand
 * sAgent and mMapPrice to ChangePriceTyfActivity or ChangeReturnTyfActivity through their static
 * fields. Callers must set sAgent before starting this screen.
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

public class AgentInfoTyfActivity extends BaseActivity {

    public static AgentInfoTyfActivity agentInfoTyfActivity;

    private TextView mTvBack;
    private TextView mTvName;
    private RelativeLayout layoutPrice5;
    private RelativeLayout layoutPrice6;
    private RelativeLayout layoutRetA;
    private RelativeLayout layoutRetB;
    private RelativeLayout layoutRetC;
    private TextView mTvPrice5;
    private TextView mTvPrice6;
    private TextView mTvRetA;
    private TextView mTvRetB;
    private TextView mTvRetC;

    private TextView mTvPosCount;

    /**
     * Read by InitToolbar and GetAgentInfo during onCreate, so it has to be assigned before the
     * activity starts.
     */
    public static String sAgent = "";
    private Map<String,String> mMapData;
    /**
     * Replaced by a new map on every successful load, and the click handlers read the field at tap
     * time, so they always pass the latest parsed prices.
     */
    private Map<String,String> mMapPrice;

    private ImageView mPhoneCall;

    private DBUtil dbUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_info_tyf);
        InitToolbar();
        // Set after InitToolbar, so that method can rely on sAgent but not on this reference.
        agentInfoTyfActivity = this;
        dbUtil = new DBUtil();
        mMapData = new HashMap<>();
        mMapPrice = new HashMap<>();

        mTvName = (TextView) findViewById(R.id.name);
        mPhoneCall = (ImageView) findViewById(R.id.phonecall);
        mPhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dial button is inactive on the user's own record; before loading, mMapData
                // is the empty map from onCreate.
                if (sAgent.equals(Global.Agent)) return;
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PublicFunction.GetMapValue(mMapData,"phone")));
                startActivity(intent);
            }
        });

        mTvPrice5 = (TextView) findViewById(R.id.price5);
        layoutPrice5 = (RelativeLayout) findViewById(R.id.layoutprice5);
        layoutPrice5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rate rows check Global.EditPrice as well as the own-record check, while the
                // three return rows below check only the own-record rule.
                if (Global.EditPrice.equals("1")) return;
                if (sAgent.equals(Global.Agent)) return;
                // The target screen reads these statics, so they must be written before
                // startActivity.
                ChangePriceTyfActivity.sAgentId = sAgent;
                ChangePriceTyfActivity.mMapPrice = mMapPrice;
                // nType tells the editor which pair is being edited: 1 for this row and 2 for the
                // second rate row, which shows shareRate2 and shareFee2.
                ChangePriceTyfActivity.nType = 1;
                Intent intent = new Intent(AgentInfoTyfActivity.this,ChangePriceTyfActivity.class);
                startActivity(intent);
            }
        });
        mTvPrice6 = (TextView) findViewById(R.id.price6);
        layoutPrice6 = (RelativeLayout) findViewById(R.id.layoutprice6);
        layoutPrice6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.EditPrice.equals("1")) return;
                if (sAgent.equals(Global.Agent)) return;
                ChangePriceTyfActivity.sAgentId = sAgent;
                ChangePriceTyfActivity.mMapPrice = mMapPrice;
                ChangePriceTyfActivity.nType = 2;
                Intent intent = new Intent(AgentInfoTyfActivity.this,ChangePriceTyfActivity.class);
                startActivity(intent);
            }
        });

        mTvRetA = (TextView) findViewById(R.id.retnuma);
        layoutRetA = (RelativeLayout) findViewById(R.id.layoutreta);
        layoutRetA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three return rows open the same editor with the same data and pass no row
                // type, so the editor cannot tell which row was tapped.
                if (sAgent.equals(Global.Agent)) return;
                ChangeReturnTyfActivity.sAgentId = sAgent;
                ChangeReturnTyfActivity.mMapPrice = mMapPrice;
                Intent intent = new Intent(AgentInfoTyfActivity.this,ChangeReturnTyfActivity.class);
                startActivity(intent);
            }
        });
        mTvRetB = (TextView) findViewById(R.id.retnumb);
        layoutRetB = (RelativeLayout) findViewById(R.id.layoutretb);
        layoutRetB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sAgent.equals(Global.Agent)) return;
                ChangeReturnTyfActivity.sAgentId = sAgent;
                ChangeReturnTyfActivity.mMapPrice = mMapPrice;
                Intent intent = new Intent(AgentInfoTyfActivity.this,ChangeReturnTyfActivity.class);
                startActivity(intent);
            }
        });
        mTvRetC = (TextView) findViewById(R.id.retnumc);
        layoutRetC = (RelativeLayout) findViewById(R.id.layoutretc);
        layoutRetC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sAgent.equals(Global.Agent)) return;
                ChangeReturnTyfActivity.sAgentId = sAgent;
                ChangeReturnTyfActivity.mMapPrice = mMapPrice;
                Intent intent = new Intent(AgentInfoTyfActivity.this,ChangeReturnTyfActivity.class);
                startActivity(intent);
            }
        });
        mTvPosCount = (TextView) findViewById(R.id.poscount);

        // Called after every view is bound, because the reply writes into all of them.
        GetAgentInfo();
    }

    /**
     * The query runs on a worker thread and reports only through myhandler; code 776 just closes
     * the dialog.
     */
    public void GetAgentInfo() {
        LoadingUtil.Loading_show(this);
        new Thread() {
            public void run() {
                dbUtil.GetChildAgentInfo(sAgent, myhandler);
            }
        }.start();
    }

    public void InitToolbar(){
        //将我们自定义的toolbar作为应用的XxActivity的actionbar
        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,statusBarHeight,0,0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // Adds the status bar height to the toolbar. For example, 56 + 24 = 80 px with a 24 px top
        // padding, so the content sits below the status bar.
        params.height += statusBarHeight;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);

        mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgentInfoTyfActivity.this.finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);

        // The title is changed only for the user's own record.
        if (sAgent.equals(Global.Agent)) {
            tvTitle.setText("我的政策");
        }
    }

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and may
     * touch views.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 775:
                    Map<String,String> map = (Map<String, String>) msg.obj;
                    // The "price" entry of the result is itself a JSON string, parsed into the map
                    // that feeds every rate and money view.
                    Map<String,String> mapprice = PublicFunction.JsonToMap(PublicFunction.GetMapValue(map,"price"));
                    mMapData = map;
                    mMapPrice = mapprice;

                    mTvName.setText(PublicFunction.GetMapValue(map,"agentName"));
                    // Joins rate and fee as rate + "%+" + fee + "元/笔"; if the lookups return "0.6"
                    // and "3", the text is "0.6%+3元/笔".
                    String strPrice5 = PublicFunction.GetMapValue000(mapprice,"shareRate1") + "%" + "+" + PublicFunction.GetMapValue000(mapprice,"shareFee1") + "元/笔";
                    mTvPrice5.setText(strPrice5);
                    String strPrice6 = PublicFunction.GetMapValue000(mapprice,"shareRate2") + "%" + "+" + PublicFunction.GetMapValue000(mapprice,"shareFee2") + "元/笔";
                    mTvPrice6.setText(strPrice6);
                    // The money amounts come from the parsed price map, but the POS count on the
                    // last line comes from the outer result map.
                    mTvRetA.setText(PublicFunction.GetMapValue0(mapprice,"standMoney1")+"元");
                    mTvRetB.setText(PublicFunction.GetMapValue0(mapprice,"standMoney2")+"元");
                    mTvRetC.setText(PublicFunction.GetMapValue0(mapprice,"standMoney3")+"元");
                    mTvPosCount.setText(PublicFunction.GetMapValue0(map,"posCount")+"台");
                    LoadingUtil.Dialog_close();
                    break;
                // On code 776 no field or view is updated, so any earlier values stay on screen.
                case 776:
                    LoadingUtil.Dialog_close();
                    break;
            }
        }

    };
}
