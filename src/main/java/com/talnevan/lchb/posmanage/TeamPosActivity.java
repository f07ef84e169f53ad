/*
 * Shows four team terminal counts for the logged-in agent and opens TeamPosInfoActivity when the
 * info block is tapped. onCreate binds the views and calls GetData, which starts a worker thread
 * that posts the agent number to the server. The worker wraps the reply in a Message for
 * myhandler, which fills the counters on the main thread. A reply with any code other than "0"
 * sets all four counters to "0".
 */
package com.talnevan.lchb.posmanage;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talnevan.lchb.BaseActivity;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.HttpUtils;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.HashMap;
import java.util.Map;

public class TeamPosActivity extends BaseActivity {

    /**
     * Counters filled by myhandler from the teamSnTotal, noActiveTotal, doingSnTotal and
     * finishSnTotal fields of the reply.
     */
    private TextView mTvTotalCount,mTvUnact,mTvReachTest,mTvreached;
    private RelativeLayout layoutInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_pos);
        InitToolbar();
        mTvTotalCount = findViewById(R.id.totalcount);
        mTvUnact = findViewById(R.id.unact);
        mTvReachTest = findViewById(R.id.reachtest);
        mTvreached = findViewById(R.id.reached);
        layoutInfo = findViewById(R.id.layoutinfo);

        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicFunction.StartActivity(TeamPosActivity.this,TeamPosInfoActivity.class);
            }
        });

        GetData();
    }

    /**
     * The status bar height is added both as top padding and to the layout height, so the
     * toolbar's content keeps its own height below the status bar: a 48 px toolbar under a 24 px
     * status bar becomes 72 px with 24 px of padding.
     */
    public void InitToolbar() {

        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        int nStatusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, nStatusBarHeight, 0, 0);

        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += nStatusBarHeight;
        toolbar.setLayoutParams(layoutParams);

        setSupportActionBar(toolbar);

        PublicFunction.setAndroidNativeLightStatusBar(this,false);

        TextView tvBack = findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private void GetData() {

        // The network call must stay off the main thread, so it runs in this worker; views are
        // touched only through myhandler.
        Thread test = new Thread() {
            public void run() {
                GetDataDb();
            }
        };
        test.start();
    }

    private void GetDataDb() {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("flag", "android");
        map.put("loginAgentNum", Global.Agent);
        final String json = PublicFunction.ObjectMapToJson(map);
        Thread testAddMachine = new Thread() {
            public void run() {
                String jsonResponse = HttpUtils.Post(json, "app/team/getTeamSnInfo");
                Map<String, String> retMap = PublicFunction
                        .JsonToMap(jsonResponse);
                String code = PublicFunction.GetMapValue(retMap, "code");
                String info = PublicFunction.GetMapValue(retMap, "msg");
                Message message = new Message();
                // Only code "0" counts as success; the whole response map goes to the handler,
                // which parses its data field a second time.
                if(code.equals("0")) {
                    message.what = 0x111;
                    message.obj = retMap;
                }
                else {
                    message.what = 0x112;
                    message.obj = info;
                }
                myhandler.sendMessage(message);
            }
        };

        try {
            // run() executes the request body on the calling thread, here the worker started by
            // GetData, so the HTTP call stays off the main thread.
            testAddMachine.run();
            testAddMachine.join();
        } catch (Exception e) {

        }
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it is bound to the main looper and handleMessage may update views.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x111:
                    Map<String, String> retValue = (Map<String, String>) msg.obj;
                    String data = PublicFunction.GetMapValue(retValue,"data");
                    // data arrives as a nested JSON string, so it is parsed into its own map
                    // before the totals are read.
                    Map<String, String> retData = PublicFunction.JsonToMap(data);
                    mTvTotalCount.setText(PublicFunction.GetMapValue0(retData,"teamSnTotal"));
                    mTvUnact.setText(PublicFunction.GetMapValue0(retData,"noActiveTotal"));
                    mTvReachTest.setText(PublicFunction.GetMapValue0(retData,"doingSnTotal"));
                    // 转正
                    mTvreached.setText(PublicFunction.GetMapValue0(retData,"finishSnTotal"));
                    break;
                case 0x112:
                    // The server's msg is carried in msg.obj but not shown; the counters are reset
                    // to "0" instead.
                    mTvTotalCount.setText("0");
                    mTvUnact.setText("0");
                    mTvReachTest.setText("0");
                    mTvreached.setText("0");
                    break;
                default:
                    break;
            }
        }
    };
}
