/*
 * Shows a filter screen with two choices, a data scope (all, own or team) and a product picked
 * from a list loaded over HTTP, and passes both back to AgentInfoActivity when the user confirms.
 * onCreate wires the scope buttons, then starts a background thread that fetches "app/product" and
 * posts the result to myhandler. The handler, running on the main thread, builds one chip per
 * product plus an "全部" chip and highlights the current pick. Both selections live in static
 * fields, so they survive this activity closing and are shown again the next time it opens.
 */
package com.talnevan.lchb.friend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexboxLayout;
import com.talnevan.lchb.BaseActivity;
import com.talnevan.lchb.HttpUtils;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AgentFilterActivity extends BaseActivity {
    /**
     * Static, so the last scope chosen is kept between openings of this screen; FreshDataView only
     * styles the values 1, 2 and 3, and any other value leaves the buttons unchanged.
     */
    public static int m_nDataType = 1;  // 1 全部  2 自己 3 团队
    /**
     * Holds a product id, or "" for all products; it matches the keys of m_MapTvProduct, so
     * FreshProductView can find the chip to highlight.
     */
    public static String m_sProductSel = "";  // 默认全部
    private TextView mTvAll;
    private TextView mTvMy;
    private TextView mTvTeam;
    private TextView mTvReset;
    private TextView mTvEnter;

    private FlexboxLayout layoutProduct;
    /**
     * Maps a product id to its chip, with "" mapped to the "全部" chip.
     */
    private Map<String, TextView> m_MapTvProduct;
    private List<Map<String, String>> m_ListProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_filter);

        InitToolbar();

        // The map and list must exist before GetProductList runs, because the handler reads and
        // clears them when the reply arrives.
        layoutProduct = findViewById(R.id.layoutproduct);
        m_MapTvProduct = new HashMap<>();
        m_ListProduct = new ArrayList<>();

        mTvAll = findViewById(R.id.tvall);
        mTvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nDataType = 1;
                FreshDataView();
            }
        });

        mTvMy = findViewById(R.id.tvmy);
        mTvMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nDataType = 2;
                FreshDataView();
            }
        });

        mTvTeam = findViewById(R.id.tvteam);
        mTvTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nDataType = 3;
                FreshDataView();
            }
        });

        // Reset only restores the defaults on screen; nothing reaches AgentInfoActivity until
        // Enter is pressed.
        mTvReset = findViewById(R.id.reset);
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_sProductSel = "";
                m_nDataType = 1;
                FreshProductView();
                FreshDataView();
            }
        });

        mTvEnter = findViewById(R.id.enter);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands both selections to the AgentInfoActivity instance held in its static
                // field, then closes this screen.
                AgentInfoActivity.agentInfoActivity.SetFilterData(m_sProductSel, m_nDataType);
                finish();
            }
        });

        // The product request is asynchronous, so the product chips appear later, while the scope
        // buttons are styled at once by the next call.
        GetProductList();
        FreshDataView();
    }

    /**
     * Gives the button matching m_nDataType the filterstatus1 background and the main color, and
     * gives the other two filterstatus2 and black.
     */
    private void FreshDataView() {
        if (m_nDataType == 1) {
            mTvAll.setBackgroundResource(R.drawable.filterstatus1);
            mTvAll.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
            mTvMy.setBackgroundResource(R.drawable.filterstatus2);
            mTvMy.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvTeam.setBackgroundResource(R.drawable.filterstatus2);
            mTvTeam.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        else if (m_nDataType == 2) {
            mTvAll.setBackgroundResource(R.drawable.filterstatus2);
            mTvAll.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvMy.setBackgroundResource(R.drawable.filterstatus1);
            mTvMy.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
            mTvTeam.setBackgroundResource(R.drawable.filterstatus2);
            mTvTeam.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        else if (m_nDataType == 3) {
            mTvAll.setBackgroundResource(R.drawable.filterstatus2);
            mTvAll.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvMy.setBackgroundResource(R.drawable.filterstatus2);
            mTvMy.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvTeam.setBackgroundResource(R.drawable.filterstatus1);
            mTvTeam.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
        }
    }

    /**
     * Moves the network call off the main thread; the result comes back only through myhandler.
     */
    private void GetProductList() {
        new Thread() {
            @Override
            public void run() {
                GetProductListDb();
            }
        }.start();
    }

    /**
     * Calling run() instead of start() executes the body on the current thread, which is the one
     * GetProductList started, so the request still stays off the main thread.
     */
    private void GetProductListDb() {
        Thread t = new Thread() {
            public void run() {
                String result = HttpUtils.Get("app/product", "");
                Map<String, String> resultmap = PublicFunction.JsonToMap(result);
                List<Map<String, String>> list = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(resultmap, "data"));
                String code = PublicFunction.GetMapValue(resultmap, "code");
                String msg = PublicFunction.GetMapValue(resultmap, "msg");

                Message message = new Message();
                // A "code" of "0" means success and sends the parsed product list as message 273;
                // any other code sends the server message as 274.
                if (code.equals("0")) {
                    message.what = 273;
                    message.obj = list;
                } else {
                    message.what = 274;
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            t.run();
            t.join();
        }
        catch (Exception e) {

        }
    }
    /**
     * Adds the "全部" chip first, styled as selected, then one chip per entry of m_ListProduct,
     * labelled with "productName" and keyed by "id".
     */
    private void InitProductView(){
        TextView tvinit = new TextView(this);
        tvinit.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
        tvinit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvinit.setText("全部");
        tvinit.setPadding(0, PublicFunction.dp2px(this, 10), 0, PublicFunction.dp2px(this, 10));
        tvinit.setBackgroundResource(R.drawable.filterstatus1);
        tvinit.setGravity(Gravity.CENTER);
        // Each chip is 110dp wide, with a 15dp right margin and a 10dp bottom margin, so the
        // flexbox wraps them into rows.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PublicFunction.dp2px(this, 110), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, PublicFunction.dp2px(this, 15), PublicFunction.dp2px(this, 10));
        tvinit.setLayoutParams(layoutParams);
        layoutProduct.addView(tvinit,layoutParams);
        tvinit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_sProductSel  = "";
                FreshProductView();
            }
        });

        // Rebuilds the lookup from scratch, so it holds only the chips made in this call.
        m_MapTvProduct.clear();
        m_MapTvProduct.put("", tvinit);

        for (int i = 0; i < m_ListProduct.size(); ++i) {
            TextView tv = new TextView(this);
            tv.setTextColor(ContextCompat.getColor(this, R.color.black));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setText(PublicFunction.GetMapValue(m_ListProduct.get(i), "productName"));
            tv.setPadding(0, PublicFunction.dp2px(this, 10), 0, PublicFunction.dp2px(this, 10));
            tv.setBackgroundResource(R.drawable.filterstatus2);
            tv.setGravity(Gravity.CENTER);
            // Captured as final so each click listener stores its own product id into
            // m_sProductSel.
            final String activityId = PublicFunction.GetMapValue(m_ListProduct.get(i), "id");
            layoutParams = new LinearLayout.LayoutParams(PublicFunction.dp2px(this, 110), ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, PublicFunction.dp2px(this, 15), PublicFunction.dp2px(this, 10));
            tv.setLayoutParams(layoutParams);
            layoutProduct.addView(tv,layoutParams);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    m_sProductSel  = activityId;
                    FreshProductView();
                }
            });

            // If two products share an id, the later chip replaces the earlier one here, and the
            // earlier chip is then never restyled.
            m_MapTvProduct.put(activityId, tv);
        }
    }
    /**
     * Highlights the chip whose key equals m_sProductSel and resets every other chip; if no key
     * matches, no chip is highlighted.
     */
    private void FreshProductView(){
        Iterator iter = m_MapTvProduct.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            if ((entry.getKey().equals(m_sProductSel))) {
                ((TextView) entry.getValue()).setTextColor(ContextCompat.getColor(this, R.color.maincolor));
                ((TextView) entry.getValue()).setBackgroundResource(R.drawable.filterstatus1);
            }
            else {
                ((TextView) entry.getValue()).setTextColor(ContextCompat.getColor(this, R.color.black));
                ((TextView) entry.getValue()).setBackgroundResource(R.drawable.filterstatus2);
            }
        }
    }
    /**
     * Pushes the toolbar's content below the status bar and binds the back arrow to finish().
     */
    public void InitToolbar(){
        Toolbar layouttoolbar = findViewById(R.id.layouttoolbar);
        //修改toolbar高度使其向下错位，为了让出空间为显示StatusBar做铺垫
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        layouttoolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams params = layouttoolbar.getLayoutParams();
        // The height grows by the same amount as the top padding, so the toolbar content keeps its
        // size: a 150px toolbar with a 60px status bar becomes 210px with 60px padding.
        params.height += statusBarHeight;
        layouttoolbar.setLayoutParams(params);

        setSupportActionBar(layouttoolbar);
        PublicFunction.setAndroidNativeLightStatusBar(this, false);
        ImageView imgback = (ImageView)findViewById(R.id.tvback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Created as a field of the activity on the main thread, so handleMessage runs there and may
     * build views.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 273: {
                    // FreshProductView is needed after InitProductView because InitProductView
                    // always marks "全部" as selected, while the static m_sProductSel may still hold
                    // a product from an earlier visit.
                    m_ListProduct = (List<Map<String, String>>) msg.obj;
                    InitProductView();
                    FreshProductView();
                    break;
                }
                // On failure only the "全部" chip is built, and it is shown as selected even if
                // m_sProductSel still holds a product id.
                default:{
                    m_ListProduct.clear();
                    InitProductView();
                    break;
                }
            }
        }
    };
}
