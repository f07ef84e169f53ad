/*
 * Shows the POS products the logged-in agent can act on. onCreate sets up the toolbar and list,
 * then GetProductList starts a background thread that posts the agent number to the server and
 * parses the reply. The result comes back to the UI thread through myhandler, as message 273 with
 * the list or 274 with the server message. Only 273 is handled: it stores the list in mListProduct
 * and rebuilds the adapter in FreshList.
 */
package com.talnevan.lchb.posmanage;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talnevan.lchb.BaseActivity;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.HttpUtils;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//可操作的产品
public class PosProductActivity extends BaseActivity {

    private ListView listView;
    private List<Map<String, String>> mListProduct;

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it runs
     * on the main thread and may touch views; code 274 falls to default and nothing is shown.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 273: {
                    List<Map<String, String>> listData = (List<Map<String, String>>) msg.obj;
                    mListProduct = listData;
                    FreshList();
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_product);
        // Global.roundPx is shared static state, set here from 10 dp before the list is filled.
        Global.roundPx = PublicFunction.dp2px(PosProductActivity.this, 10.0F);
        //toolbar的初始化
        InitToolbar();

        listView = findViewById(R.id.listview);
        listView.setDividerHeight(0);
        mListProduct = new ArrayList<>();
        GetProductList();
    }

    public void GetProductList() {
        new Thread() {
            @Override
            public void run() {
                GetProductListDb();
            }
        }.start();
    }

    private void GetProductListDb() {
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("flag", "android");
        infoMap.put("loginAgentNum", Global.Agent);
        // The request body is JSON with flag android and the global agent number; it is built
        // before the inner thread, so that thread only reads the finished string.
        final String json = PublicFunction.ObjectMapToJson(infoMap);

        Thread server_thread = new Thread() {
            @Override
            public void run() {
                String strJson = HttpUtils.Post(json, "app/pos/getCanBeHandlePosInfo");
                //解析返回的json串内容
                Map<String, String> resultMap = PublicFunction.JsonToMap(strJson);
                List<Map<String, String>> listData = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(resultMap, "list"));
                String sCode = PublicFunction.GetMapValue(resultMap, "code");
                String sMsg = PublicFunction.GetMapValue(resultMap, "msg");
                //更新界面
                Message message = new Message();
                // Only code "0" sends the parsed list as 273; any other code sends msg as 274,
                // which leaves the current list in place.
                if (sCode.equals("0")) {
                    message.what = 273;
                    message.obj = listData;
                } else {
                    message.what = 274;
                    message.obj = sMsg;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            // run() executes the request on the calling thread, which is the background thread
            // started by GetProductList, so the network call stays off the UI thread; join returns
            // at once because this thread object is never started. If the request or parsing
            // throws, the exception is caught here and no message is sent.
            server_thread.run();
            server_thread.join();// 等待所有任务都执行结束
        } catch (Exception e) {
        }
    }

    private void FreshList() {
        // Copies mListProduct into a new list and makes a new adapter each time, so the adapter
        // never shares the list object the handler assigned.
        List<Map<String, String>> listTmp = mListProduct;
        List<Map<String, String>> listData = new ArrayList<>();
        for (int i = 0; i < listTmp.size(); i++) {
            listData.add(listTmp.get(i));
        }
        PosProductAdapter listAdapter = new PosProductAdapter(PosProductActivity.this, R.layout.layoutposproduct, listData);
        listView.setAdapter(listAdapter);
    }

    //初始化toolbar
    public void InitToolbar() {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        int height = PublicFunction.getStatusBarHeight(PosProductActivity.this);
        // The toolbar extends under the status bar: top padding and height both grow by the status
        // bar height. For example, a 150 px toolbar with a 60 px status bar becomes 210 px, and
        // its content starts 60 px down. This relies on layoutParams.height being a fixed pixel
        // size.
        toolbar.setPadding(0, height, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height = layoutParams.height + height;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        TextView tvback = findViewById(R.id.tvback);
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvtitle = findViewById(R.id.tvtitle);
        tvtitle.setTypeface(Typeface.DEFAULT_BOLD);

        PublicFunction.setAndroidNativeLightStatusBar(PosProductActivity.this, false);
    }
}
