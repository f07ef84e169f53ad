/*
 * Shows one message whose fields a caller puts in the static mapInfo before starting the activity,
 * then reports that message to the server as read. onCreate fills the text views from mapInfo and
 * passes its "id" to UpdateStatus, which posts on a worker thread. The server's reply becomes a
 * Message handled by myhandler.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class MessageInfoActivity extends BaseActivity {

    /**
     * This map is read only in onCreate, so "title", "createTime", "message" and "id" must be set
     * before the activity is created. It is shared by every instance.
     */
    public static Map<String, String> mapInfo = new HashMap<>();

    private TextView mTvTitle = null;
    private TextView mTvDatetime = null;
    private TextView mTvMessage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_info);

        InitToolbar();

        mTvTitle = (TextView) findViewById(R.id.title);
        mTvDatetime = (TextView) findViewById(R.id.datetime);
        mTvMessage = (TextView) findViewById(R.id.message);

        mTvTitle.setText(PublicFunction.GetMapValue(mapInfo, "title"));
        mTvDatetime.setText(PublicFunction.GetMapValue(mapInfo, "createTime"));
        // The eight leading spaces indent the first line of the message body.
        mTvMessage.setText("        " + PublicFunction.GetMapValue(mapInfo, "message"));

        UpdateStatus(PublicFunction.GetMapValue(mapInfo, "id"));
    }

    /**
     * This returns at once, so onCreate never waits on the network.
     */
    private void UpdateStatus(String sMessageId) {
        Thread thread = new Thread() {
            public void run() {
                UpdateMessageStatus(sMessageId);
            }
        };
        thread.start();
    }

    private void UpdateMessageStatus(String sMessageId) {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("flag", "android");
        mapParams.put("agentNum", Global.Agent);
        mapParams.put("id", sMessageId);

        final String sJsonParams = PublicFunction.ObjectMapToJson(mapParams);

        Thread thread = new Thread() {
            public void run() {
                String sResult = HttpUtils.Post(sJsonParams, "app/contentMessage/updateById");
                Map<String, String> mapData = PublicFunction.JsonToMap(sResult);
                String sCode = PublicFunction.GetMapValue(mapData, "code");
                String sMessage = PublicFunction.GetMapValue(mapData, "msg");

                Message msg = new Message();
                // Code "0" gives what 273 and any other code gives 274. Both carry the server's
                // "msg" text.
                if (sCode.equals("0")) {
                    msg.what = 273;
                    msg.obj = sMessage;
                } else {
                    msg.what = 274;
                    msg.obj = sMessage;
                }

                myhandler.sendMessage(msg);
            }
        };
        // run() executes the post on the calling thread, which is the worker started by
        // UpdateStatus, so the request finishes before this method returns.
        try {
            thread.run();
            thread.join();
        } catch (Exception ex) {
        }
    }

    public void InitToolbar() {
        final androidx.appcompat.widget.Toolbar Toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.layouttoolbar);
        /*根据最新的沉侵式状态栏样式调整标题栏*/
        int statusBarHeight = PublicFunction.getStatusBarHeight(MessageInfoActivity.this);
        // Top padding and extra height of one status-bar height keep the toolbar's content below
        // the status bar. For example, a 56 px toolbar with a 24 px status bar becomes 80 px tall.
        Toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams params = Toolbar.getLayoutParams();
        params.height += statusBarHeight;
        Toolbar.setLayoutParams(params);

        setSupportActionBar(Toolbar);

        TextView tvBack = findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView pageTitle = findViewById(R.id.tvtitle);
        pageTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * With no looper given, this handler uses the looper of the thread that builds the activity,
     * so messages from the worker are handled there.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 273:
                    String sMessage273 = (String) msg.obj;
                    break;
            }
        }
    };
}
