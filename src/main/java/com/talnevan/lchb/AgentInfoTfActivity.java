/*
 * Shows one child agent's name, POS count and five rate values, and opens an editor for those
 * rates. onCreate binds the views, then GetAgentInfo shows a loading dialog and runs
 * dbUtil.GetChildAgentInfo on a new thread, handing it myhandler. The handler runs on the main
 * thread, since it was created there. On message 775 it parses the "price" JSON out of the result
 * map, fills the text views and copies the five rates into mMapDown. The caller must set the
 * static sAgent before starting this screen, because InitToolbar and GetAgentInfo both read it
 * while onCreate runs.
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

public class AgentInfoTfActivity extends BaseActivity {

    /**
     * Set to the newest instance in onCreate and never cleared in this class.
     */
    public static AgentInfoTfActivity agentInfoTfActivity;

    private TextView mTvBack;
    private TextView mTvName;

    private RelativeLayout layoutCommonSalePrice;
    private RelativeLayout layoutCommonPrice;
    private RelativeLayout layoutRealSalePrice;
    private RelativeLayout layoutRealPrice;
    private RelativeLayout layoutPrice;

    private TextView mTvCommonSalePrice;
    private TextView mTvCommonPrice;
    private TextView mTvRealSalePrice;
    private TextView mTvRealPrice;
    private TextView mTvPrice;

    private TextView mTvPosCount;

    private ImageView mPhoneCall;

    /**
     * Raw result map from the loader; it holds the phone number used by the dial button and stays
     * empty until message 775 arrives.
     */
    private Map<String,String> mMapData;
    private Map<String,String> mMapPrice;
    /**
     * Created once in onCreate and only ever updated with put, so it is the same object each
     * editor launch receives; each load overwrites the same six keys.
     */
    private Map<String,String> mMapDown;

    /**
     * Id of the agent to show, written by whoever opens this screen; comparing it with
     * Global.Agent tells whether the user is viewing their own record.
     */
    public static String sAgent = "";

    private DBUtil dbUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_info_tf);
        InitToolbar();
        // Assigned after InitToolbar, so that method sees sAgent but not this static reference.
        agentInfoTfActivity = this;
        dbUtil = new DBUtil();
        mMapData = new HashMap<>();
        mMapPrice = new HashMap<>();
        mMapDown = new HashMap<>();

        mTvName = (TextView) findViewById(R.id.name);
        mPhoneCall = (ImageView) findViewById(R.id.phonecall);
        mPhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dial button does nothing when the shown agent is the current user.
                if (sAgent.equals(Global.Agent)) return;
                // If tapped before loading finishes, mMapData is still the empty map from
                // onCreate.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PublicFunction.GetMapValue(mMapData,"phone")));
                startActivity(intent);
            }
        });

        mTvCommonSalePrice = (TextView) findViewById(R.id.commonsaleprice);
        layoutCommonSalePrice = (RelativeLayout) findViewById(R.id.layoutcommonsaleprice);
        // All five rate rows share this handler logic, so a change here must be repeated in the
        // other four.
        layoutCommonSalePrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sAgent.equals(Global.Agent)) return;
                // Editing is also blocked when Global.EditPrice is "1", on top of the own-record
                // check above.
                if (Global.EditPrice.equals("1")) return;
                // The statics are set before startActivity because the editor reads them instead
                // of Intent extras; a tap before loading passes an empty mMapDown.
                AddMouldTfActivity.mMouldInfo = mMapDown;
                AddMouldTfActivity.nType = 2;
                Intent intent = new Intent(AgentInfoTfActivity.this,AddMouldTfActivity.class);
                startActivity(intent);
            }
        });

        mTvCommonPrice = (TextView) findViewById(R.id.commonprice);
        layoutCommonPrice = (RelativeLayout) findViewById(R.id.layoutcommonprice);
        layoutCommonPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sAgent.equals(Global.Agent)) return;
                if (Global.EditPrice.equals("1")) return;
                AddMouldTfActivity.mMouldInfo = mMapDown;
                AddMouldTfActivity.nType = 2;
                Intent intent = new Intent(AgentInfoTfActivity.this,AddMouldTfActivity.class);
                startActivity(intent);
            }
        });

        mTvRealSalePrice = (TextView) findViewById(R.id.realsaleprice);
        layoutRealSalePrice = (RelativeLayout) findViewById(R.id.layoutrealsaleprice);
        layoutRealSalePrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sAgent.equals(Global.Agent)) return;
                if (Global.EditPrice.equals("1")) return;
                AddMouldTfActivity.mMouldInfo = mMapDown;
                AddMouldTfActivity.nType = 2;
                Intent intent = new Intent(AgentInfoTfActivity.this,AddMouldTfActivity.class);
                startActivity(intent);
            }
        });

        mTvRealPrice = (TextView) findViewById(R.id.realprice);
        layoutRealPrice = (RelativeLayout) findViewById(R.id.layoutrealprice);
        layoutRealPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sAgent.equals(Global.Agent)) return;
                if (Global.EditPrice.equals("1")) return;
                AddMouldTfActivity.mMouldInfo = mMapDown;
                AddMouldTfActivity.nType = 2;
                Intent intent = new Intent(AgentInfoTfActivity.this,AddMouldTfActivity.class);
                startActivity(intent);
            }
        });

        mTvPrice = (TextView) findViewById(R.id.price);
        layoutPrice = (RelativeLayout) findViewById(R.id.layoutprice);
        layoutPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sAgent.equals(Global.Agent)) return;
                if (Global.EditPrice.equals("1")) return;
                AddMouldTfActivity.mMouldInfo = mMapDown;
                AddMouldTfActivity.nType = 2;
                Intent intent = new Intent(AgentInfoTfActivity.this,AddMouldTfActivity.class);
                startActivity(intent);
            }
        });
        mTvPosCount = (TextView) findViewById(R.id.poscount);
        // Called last so every view field is bound before the handler can write to it.
        GetAgentInfo();
    }

    /**
     * The toolbar is pushed down by the status bar height. For example, a 24 px status bar on a 56
     * px toolbar gives a height of 80 and a top padding of 24, so its content stays 56 px tall
     * below the status bar.
     */
    public void InitToolbar(){
        //将我们自定义的toolbar作为应用的XxActivity的actionbar
        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,statusBarHeight,0,0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += statusBarHeight;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);

        mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgentInfoTfActivity.this.finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);

        // The title text is replaced only when this is the user's own record, which is why sAgent
        // must be set before onCreate.
        if (sAgent.equals(Global.Agent)) {
            tvTitle.setText("我的政策");
        }
    }

    public void GetAgentInfo() {
        LoadingUtil.Loading_show(this);
        // The lookup runs off the main thread and replies only through myhandler, so all view
        // updates happen in handleMessage.
        new Thread() {
            public void run() {
                dbUtil.GetChildAgentInfo(sAgent, myhandler);
            }
        }.start();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish is called first so the up arrow always closes this screen, whatever the
        // superclass returns.
        finish();
        return super.onSupportNavigateUp();
    }

    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 775 carries the result map in msg.obj; its "price" entry is a JSON string
                // that is turned into its own map.
                case 775:
                    Map<String,String> map = (Map<String, String>) msg.obj;

                    Map<String,String> mapprice = PublicFunction.JsonToMap(PublicFunction.GetMapValue(map,"price"));
                    mMapData = map;
                    mMapPrice = mapprice;

                    // The agent id and all five rates are copied under the same keys, so mMapDown
                    // stays the single map handed to the editor.
                    mMapDown.put("agent",sAgent);
                    mMapDown.put("commonSalePrice",PublicFunction.GetMapValue(mMapPrice,"commonSalePrice"));
                    mMapDown.put("commonPrice",PublicFunction.GetMapValue(mMapPrice,"commonPrice"));
                    mMapDown.put("realSalePrice",PublicFunction.GetMapValue(mMapPrice,"realSalePrice"));
                    mMapDown.put("realPrice",PublicFunction.GetMapValue(mMapPrice,"realPrice"));
                    mMapDown.put("price",PublicFunction.GetMapValue(mMapPrice,"price"));

                    mTvName.setText(PublicFunction.GetMapValue(map,"agentName"));
                    // Four values get a "%" suffix, while the plain price gets "元" and the POS
                    // count gets no unit.
                    mTvCommonSalePrice.setText(PublicFunction.GetMapValue000(mapprice,"commonSalePrice") + "%");
                    mTvCommonPrice.setText(PublicFunction.GetMapValue000(mapprice,"commonPrice") + "%");
                    mTvRealSalePrice.setText(PublicFunction.GetMapValue000(mapprice,"realSalePrice") + "%");
                    mTvRealPrice.setText(PublicFunction.GetMapValue000(mapprice,"realPrice") + "%");
                    mTvPrice.setText(PublicFunction.GetMapValue000(mapprice,"price") + "元");
                    mTvPosCount.setText(PublicFunction.GetMapValue0(map,"posCount"));
                    LoadingUtil.Dialog_close();
                    break;
                // Code 776 only closes the loading dialog, so the views keep whatever they showed
                // before.
                case 776:
                    LoadingUtil.Dialog_close();
                    break;
            }
        }

    };
}
