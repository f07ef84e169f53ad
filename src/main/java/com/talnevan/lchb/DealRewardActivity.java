/*
 * Shows two reward balances, a total and an available amount for each of the tenant and agent
 * sides, fetched from the "app/walletBill/myWallet/" endpoint. onCreate binds the views, fills the
 * tenant figures from the static map left by any earlier load, wires the detail and withdrawal
 * clicks, and starts a background fetch. The fetch runs off the main thread and posts a Message to
 * myhandler. On success the handler swaps in the new map and refreshes all four figures through
 * FreshView, and on either outcome it closes the loading dialog. Withdrawal clicks pass the
 * matching available amount to GetMoneyActivity through its static sMoneyAble field before
 * starting it.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;
import java.util.Map;

public class DealRewardActivity extends BaseActivity {

    public static DealRewardActivity dealRewardActivity;
    /**
     * Static, so values outlive any single instance: onCreate reads it before the fetch returns,
     * so the first display shows whatever an earlier load stored. A successful fetch replaces the
     * whole map rather than merging into it.
     */
    public static Map<String, String> m_mapData = new HashMap<String, String>();
    private TextView mTvTenantTotal;

    private TextView mTvTenantMoney;

    private TextView mTvAgentTotal;

    private TextView mTvAgentMoney;

    private TextView mTvTenantGetMoney;

    private TextView mTvAgentGetMoney;

    private TextView mTvTenantDetail;

    private TextView mTvAgentDetail;

    private ImageView mIvNotice;

    private RelativeLayout layoutAgent;

    private RelativeLayout layoutTenant;

    private RelativeLayout layoutAgentMoney;

    private RelativeLayout layoutTenantMoney;

    /**
     * A Handler built without a Looper binds to the thread that constructs it, here the main
     * thread that creates the activity, so handleMessage may update views.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 273:

                    // The success message carries the parsed "data" object as a map, and it must
                    // be stored before FreshView reads it.
                    m_mapData = (Map<String, String>) msg.obj;

                    FreshView();

                    LoadingUtil.Dialog_close();

                    break;

                case 274:
                    // On failure only the dialog is closed, so the views keep their previous
                    // values.
                    LoadingUtil.Dialog_close();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_reward);
        dealRewardActivity = this;

        InitToolbar();

        mTvTenantTotal = (TextView)findViewById(R.id.tenanttotal);
        // Only the tenant figures are filled here; the agent figures keep their layout defaults
        // until FreshView runs.
        String shfwf = PublicFunction.GetMapValue000(m_mapData, "shfwf");
        mTvTenantTotal.setText(shfwf);

        mTvTenantMoney = (TextView)findViewById(R.id.tenantmoney);
        final String shfwfkt = PublicFunction.GetMapValue000(m_mapData, "shfwfkt");
        mTvTenantMoney.setText(shfwfkt);

        mTvTenantDetail = (TextView)findViewById(R.id.tvtenantdetail);
        mTvTenantDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent= new Intent(DealRewardActivity.this, InComeActivity.class);
                startActivity(intent);
            }
        });

        mTvTenantGetMoney = (TextView)findViewById(R.id.tenantget);
        mTvTenantGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time rather than reusing the value captured above, so a withdrawal
                // uses the most recently loaded amount.
                GetMoneyActivity.sMoneyAble = PublicFunction.GetMapValue000(m_mapData, "shfwfkt");
                Intent intent= new Intent(DealRewardActivity.this, GetMoneyActivity.class);
                startActivity(intent);
            }
        });

        layoutAgent = (RelativeLayout)findViewById(R.id.layoutagent);
        layoutAgentMoney = (RelativeLayout)findViewById(R.id.layoutagentget);

        mTvAgentTotal = (TextView)findViewById(R.id.agenttotal);

        mTvAgentMoney = (TextView)findViewById(R.id.agentmoney);

        mTvAgentDetail = (TextView)findViewById(R.id.tvagentdetail);
        mTvAgentDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent= new Intent(DealRewardActivity.this, InComeDealActivity.class);
                startActivity(intent);
            }
        });

        mTvAgentGetMoney = (TextView)findViewById(R.id.agentget);
        mTvAgentGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String sDlfwfkt = PublicFunction.GetMapValue000(m_mapData, "dlfwfkt");
                String sDlfwf = PublicFunction.GetMapValue000(m_mapData, "dlfwf");
                // The agent button passes the available agent amount ("dlfwfkt"), in the same
                // static slot the tenant button fills with "shfwfkt".
                GetMoneyActivity.sMoneyAble = sDlfwfkt;
                Intent intent = new Intent(DealRewardActivity.this, GetMoneyActivity.class);
                startActivity(intent);
            }
        });
        layoutAgent = (RelativeLayout)findViewById(R.id.layoutagent);
        layoutAgentMoney = (RelativeLayout)findViewById(R.id.layoutagentget);

        mIvNotice = (ImageView)findViewById(R.id.agentnotice);
        mIvNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Popup(view);
            }
        });

        // Started last, so every view FreshView writes to is already bound.
        GetWalletInfo();

    }

    public void Popup(View view){
        View popView = getLayoutInflater().inflate(R.layout.layout_popup_view, null);
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);//响应外部触摸事件
        // showAsDropDown places the popup below the anchor's bottom-left corner; the negative
        // offsets shift it 35dp left and 65dp up, converted to pixels for the screen density.
        popupWindow.showAsDropDown(view, PublicFunction.dp2px(DealRewardActivity.this,-35), PublicFunction.dp2px(DealRewardActivity.this,-65));
    }

    public void GetWalletInfo() {

        // The network call must stay off the main thread, and this worker hosts the whole fetch.
        Thread mthread = new Thread() {
            public void run() {
                GetWalletInfoDb();
            }
        };

        mthread.start();
    }

    private void GetWalletInfoDb() {

        String url = "app/walletBill/myWallet/";

        Map<String, String> m = new HashMap<String, String>();

        final String vData = PublicFunction.ObjectMapToJson(m);

        Thread thread = new Thread() {

            @Override

            public void run() {

                // The response is expected to be JSON with "code", "msg" and "data" fields; "data"
                // is itself parsed into a second map below.
                String ret = HttpUtils.Get(url, Global.Agent);

                Map<String, String> mJson = PublicFunction.JsonToMap(ret);

                String data = PublicFunction.GetMapValue(mJson, "data");

                String sCode = PublicFunction.GetMapValue(mJson, "code");

                String sMsg = PublicFunction.GetMapValue(mJson, "msg");

                Map<String, String> dataMap = PublicFunction.JsonToMap(data);

                Message m = new Message();

                // Only the code "0" counts as success; any other value takes the failure branch
                // with the server's message.
                if (sCode.equals("0")) {

                    m.what = 273;

                    m.obj = dataMap;

                } else {

                    m.what = 274;

                    m.obj = sMsg;

                }

                // sendMessage queues the message on the main thread's looper, so the view updates
                // happen there rather than on this worker.
                myhandler.sendMessage(m);

            }

        };

        try {

            // run() executes the body directly on the current thread, the worker started by
            // GetWalletInfo, so join returns at once. If anything throws, the exception is
            // dropped, no message reaches myhandler and Dialog_close is not called.
            thread.run();

            thread.join();

        } catch (Exception ex) {

        }

    }

    /**
     * Runs on the main thread, called from myhandler after the map is replaced, and it rewrites
     * the tenant figures that onCreate already set.
     */
    private void FreshView() {

        String dlfwfkt = PublicFunction.GetMapValue000(m_mapData, "dlfwfkt");

        mTvAgentMoney.setText(dlfwfkt);

        String dlfwf = PublicFunction.GetMapValue000(m_mapData, "dlfwf");

        mTvAgentTotal.setText(dlfwf);

        mTvTenantTotal.setText(PublicFunction.GetMapValue000(m_mapData, "shfwf"));

        mTvTenantMoney.setText(PublicFunction.GetMapValue000(m_mapData, "shfwfkt"));

    }

    public void InitToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        // The toolbar sits under the status bar. Top padding moves its content below the bar, and
        // the height grows by the same amount so the content area keeps its size: a 56px toolbar
        // with a 24px status bar becomes 80px tall with 24px of padding.
        int height = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,height,0,0);
        ViewGroup.LayoutParams param = toolbar.getLayoutParams();
        param.height = param.height + height;
        toolbar.setLayoutParams(param);
        setSupportActionBar(toolbar);
        TextView mTvBack = (TextView)findViewById(R.id.tvback);

        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back label closes this screen and returns to the previous one.
                finish();
            }
        });
    }
}
