/*
 * Shows the agent's product list for offer adjustments. On creation, and again on every resume, it
 * posts the agent number to the productInfoList endpoint off the main thread. The parsed list
 * comes back through a Handler, which replaces the ListView adapter. The toolbar is extended under
 * the status bar, and its back text closes the screen.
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

public class OfferProductActivity extends BaseActivity {
    private ListView listView;
    private List<Map<String, String>> mListProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_product);
        // Stores a 10dp corner radius, converted to pixels, in a shared global; on a density-3
        // screen that is 30 px. Other screens that read Global.roundPx see this value.
        com.talnevan.lchb.Global.roundPx = PublicFunction.dp2px(this, 10);

        InitToolbar();

        listView = (ListView) findViewById(R.id.listview);
        listView.setDividerHeight(0);
        mListProduct = new ArrayList<Map<String, String>>();
        // Because onResume follows onCreate in the lifecycle, the screen's first appearance
        // triggers two requests, and each one replaces the adapter when it returns.
        GetProductList();
    }

    /**
     * Starts a background thread so the blocking HTTP post in GetProductListDb stays off the main
     * thread.
     */
    public void GetProductList() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetProductListDb();
            }
        };
        thread.start();
    }

    private void  GetProductListDb()
    {
        // Request body sent as JSON: the platform flag and the logged-in agent number from
        // Global.Agent.
        Map<String, Object> map = new HashMap<>();
        map.put("flag","android");
        map.put("loginAgentNum", Global.Agent);
        final String Data = PublicFunction.ObjectMapToJson(map);
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The response's "list" field is parsed into row maps before code is checked, so
                // the list is built even on failure. Code "0" is the only value treated as
                // success.
                Map<String, String> map = PublicFunction.JsonToMap(HttpUtils.Post(Data, "app/activity/productInfoList"));
                List<Map<String, String>> list = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(map,"list"));

                String code = PublicFunction.GetMapValue(map,"code");
                String msg = PublicFunction.GetMapValue(map,"msg");

                Message message = new Message();
                if (code.equals("0"))
                {
                    // Message 273 carries the list to the handler. Message 274 carries the server
                    // message, which handleMessage does not act on.
                    message.what = 273;
                    message.obj = list;
                }
                else {
                    message.what = 274;
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            // run() executes on the calling (background) thread
            thread.run();
            thread.join();
        }
        catch (Exception e) {

        }
    }
    /**
     * Created with the no-arg constructor while the activity is constructed, so it is bound to the
     * main looper and handleMessage can touch views.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 273) {
                List<Map<String, String>> listProduct = (List<Map<String, String>>)msg.obj;
                // Keeps the latest result so FreshList can rebuild the list from it.
                mListProduct = listProduct;
                FreshList();
            }
        }
    };

    private void FreshList() {
        List<Map<String,String>> list = mListProduct;
        // Copies the row references into a new list, so the adapter holds its own list object
        // rather than mListProduct.
        List<Map<String, String>> listOne = new ArrayList<Map<String, String>>();
        for (int i = 0;i<list.size();i++) {
            listOne.add(list.get(i));
        }
        OfferProductAdapter offerproductAdapter = new OfferProductAdapter(this,R.layout.layoutposproduct,listOne);
        listView.setAdapter(offerproductAdapter);
    }

    public void InitToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        // Adds the status bar height both as top padding and to the toolbar height, so the
        // toolbar's content keeps its size below the status bar. For example, a 56 px toolbar with
        // a 24 px status bar becomes 80 px tall with 24 px of top padding.
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams linearParams = toolbar.getLayoutParams();
        linearParams.height += statusBarHeight;
        toolbar.setLayoutParams(linearParams);
        setSupportActionBar(toolbar);
        TextView m_tvback = (TextView)findViewById(R.id.tvback);
        m_tvback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView)findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);

        PublicFunction.setAndroidNativeLightStatusBar(this, false);
    }
    protected void onResume() {
        super.onResume();
        GetProductList();
    }
}
