/*
 * Runs the business-record filter screen, with two independent choices: a data scope (all, mine,
 * team) in three fixed buttons, and a product chosen from chips built from the server list.
 * Selections live in static fields, so they survive closing and reopening the screen. Each tap
 * only updates these fields and repaints the matching group; nothing is applied until Enter passes
 * both values to WorkFragment and closes. The product list is fetched on a worker thread and
 * handed to myhandler, which builds the chips on the UI thread and then highlights the current
 * selection.
 */
package com.talnevan.lchb;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessFilterActivity extends BaseActivity {

    private TextView mTvAll, mTvMy, mTvTeam, mTvReset, mTvEnter;

    private List<Map<String, String>> m_ListProduct;
    private Map<String, TextView> m_MapTvProduct;
    private FlexboxLayout layoutProduct;
    /**
     * Product id of the selected chip; the empty string means the "全部" chip, which InitProductView
     * registers under the key "".
     */
    public static String m_sProductSel = "";
    /**
     * Matches the buttons: mTvAll sets 1, mTvMy sets 2, mTvTeam sets 3, and Reset returns it to 1.
     */
    public static int m_nDataType = 1;     //1,全部  2,我的推广  3,团队

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_business_filter);
        InitToolbar();

        layoutProduct = (FlexboxLayout) findViewById(R.id.layoutproduct);
        m_MapTvProduct = new HashMap<>();
        m_ListProduct = new ArrayList<>();

        mTvAll = (TextView) findViewById(R.id.tvall);
        mTvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nDataType = 1;
                FreshDataView();
            }
        });
        mTvMy = (TextView) findViewById(R.id.tvmy);
        mTvMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nDataType = 2;
                FreshDataView();
            }
        });
        mTvTeam = (TextView) findViewById(R.id.tvteam);
        mTvTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nDataType = 3;
                FreshDataView();
            }
        });

        mTvReset = (TextView) findViewById(R.id.reset);
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset clears both choices and repaints both groups, but like every tap it is
                // applied only when Enter is pressed.
                m_sProductSel = "";
                m_nDataType = 1;
                FreshProductView();
                FreshDataView();
            }
        });
        mTvEnter = (TextView) findViewById(R.id.enter);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hands the static selections to the shared WorkFragment instance, so that
                // fragment must already exist when Enter is tapped.
                WorkFragment.workFragment.SetFilterData(m_sProductSel, m_nDataType);
                finish();
            }
        });

        // The product chips appear later, once the handler receives the server list; the scope
        // buttons are painted at once from the current m_nDataType.
        GetProductList();
        FreshDataView();
    }

    /**
     * Exactly one scope button gets the selected look (filterstatus1 and maincolor) and the other
     * two get the plain look; for example, m_nDataType 2 highlights only mTvMy. Any value outside
     * 1 to 3 leaves the buttons unchanged.
     */
    private void FreshDataView() {
        if (m_nDataType == 1) {
            mTvAll.setBackgroundResource(R.drawable.filterstatus1);
            mTvAll.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
            mTvMy.setBackgroundResource(R.drawable.filterstatus2);
            mTvMy.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvTeam.setBackgroundResource(R.drawable.filterstatus2);
            mTvTeam.setTextColor(ContextCompat.getColor(this, R.color.black));

        } else if (m_nDataType == 2) {
            mTvAll.setBackgroundResource(R.drawable.filterstatus2);
            mTvAll.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvMy.setBackgroundResource(R.drawable.filterstatus1);
            mTvMy.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
            mTvTeam.setBackgroundResource(R.drawable.filterstatus2);
            mTvTeam.setTextColor(ContextCompat.getColor(this, R.color.black));

        } else if (m_nDataType == 3) {
            mTvAll.setBackgroundResource(R.drawable.filterstatus2);
            mTvAll.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvMy.setBackgroundResource(R.drawable.filterstatus2);
            mTvMy.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvTeam.setBackgroundResource(R.drawable.filterstatus1);
            mTvTeam.setTextColor(ContextCompat.getColor(this, R.color.maincolor));

        }
    }

    /**
     * Starts a worker thread so the HTTP request in GetProductListDb does not block the UI thread.
     */
    private void GetProductList() {
        Thread rt = new Thread() {
            public void run() {
                GetProductListDb();
            }
        };

        rt.start();
    }

    private void GetProductListDb() {
        // Runs the request, unpacks code, msg and data from the JSON reply, and posts the result
        // to myhandler: 273 with the product list when code is "0", otherwise 274 with the server
        // message.
        Thread rt = new Thread() {
            public void run() {
                String sUrl = "app/product";

                Map<String, String> inMap;

                String sRet = HttpUtils.Get(sUrl, "");
                inMap = PublicFunction.JsonToMap(sRet);
                String sData = PublicFunction.GetMapValue(inMap, "data");
                List<Map<String, String>> listGet = PublicFunction.JsonDataToListMap(sData);
                String sCode = PublicFunction.GetMapValue(inMap, "code");
                String sMsg = PublicFunction.GetMapValue(inMap, "msg");

                Message message = new Message();
                if (sCode.equals("0")) {
                    message.what = 273;
                    message.obj = listGet;
                } else {
                    message.what = 274;
                    message.obj = sMsg;
                }

                myhandler.sendMessage(message);
            }
        };

        try {
            // run() executes the body directly on the calling thread, which is the worker started
            // by GetProductList, so the request stays off the UI thread.
            rt.run();
            rt.join();
        } catch (Exception e) {
        }

    }

    /**
     * Made with the no-argument Handler constructor while the activity is being built on the main
     * thread, so handleMessage runs on the UI thread and may touch views.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 273:

                    // On success the server list replaces m_ListProduct; the chips are then built
                    // and recolored so the saved m_sProductSel shows as selected.
                    m_ListProduct = (List<Map<String, String>>) msg.obj;
                    InitProductView();
                    FreshProductView();

                    break;
                default:

                    // For 274 or any other code the list is emptied, so only the "全部" chip is
                    // built, and it already has the selected look.
                    m_ListProduct.clear();
                    InitProductView();

                    break;
            }
        }
    };

    /**
     * Adds a "全部" chip followed by one chip per product to the flexbox, and records each chip in
     * m_MapTvProduct under its product id so FreshProductView can find it.
     */
    private void InitProductView() {
        TextView mTv = new TextView(BusinessFilterActivity.this);
        mTv.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTv.setText("全部");
        // Every chip is 110dp wide, with 10dp top and bottom padding, a 15dp right margin and a
        // 10dp bottom margin; the product chips below repeat these sizes.
        mTv.setPadding(0, PublicFunction.dp2px(BusinessFilterActivity.this, 10), 0, PublicFunction.dp2px(BusinessFilterActivity.this, 10));
        mTv.setBackgroundResource(R.drawable.filterstatus1);
        mTv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PublicFunction.dp2px(BusinessFilterActivity.this, 110), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, PublicFunction.dp2px(BusinessFilterActivity.this, 15), PublicFunction.dp2px(BusinessFilterActivity.this, 10));
        mTv.setLayoutParams(layoutParams);
        layoutProduct.addView(mTv, layoutParams);

        mTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_sProductSel = "";
                FreshProductView();
            }
        });

        // The map is rebuilt here, keyed by product id; if two products share an id, the later
        // chip replaces the earlier one, and only the later chip is recolored.
        m_MapTvProduct.clear();
        m_MapTvProduct.put("", mTv);

        for (int i = 0; i < m_ListProduct.size(); i++) {
            mTv = new TextView(BusinessFilterActivity.this);
            mTv.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTv.setText(PublicFunction.GetMapValue(m_ListProduct.get(i), "productName"));
            mTv.setPadding(0, PublicFunction.dp2px(BusinessFilterActivity.this, 10), 0, PublicFunction.dp2px(BusinessFilterActivity.this, 10));
            mTv.setBackgroundResource(R.drawable.filterstatus2);
            mTv.setGravity(Gravity.CENTER);

            // Copied into a final local so each click listener keeps its own product id.
            final String activityId = PublicFunction.GetMapValue(m_ListProduct.get(i), "id");
            layoutParams = new LinearLayout.LayoutParams(PublicFunction.dp2px(BusinessFilterActivity.this, 110), ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, PublicFunction.dp2px(BusinessFilterActivity.this, 15), PublicFunction.dp2px(BusinessFilterActivity.this, 10));
            mTv.setLayoutParams(layoutParams);
            layoutProduct.addView(mTv, layoutParams);

            mTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    m_sProductSel = activityId;
                    FreshProductView();
                }
            });

            m_MapTvProduct.put(activityId, mTv);
        }
    }

    /**
     * Goes through every registered chip and gives the selected look only to the one whose key
     * equals m_sProductSel; for example, the default "" highlights the "全部" chip.
     */
    private void FreshProductView() {
        for (Map.Entry<String, TextView> entry : m_MapTvProduct.entrySet()) {
            if (entry.getKey().equals(m_sProductSel)) {
                entry.getValue().setTextColor(ContextCompat.getColor(this, R.color.maincolor));
                entry.getValue().setBackgroundResource(R.drawable.filterstatus1);
            } else {
                entry.getValue().setTextColor(ContextCompat.getColor(this, R.color.black));
                entry.getValue().setBackgroundResource(R.drawable.filterstatus2);
            }
        }
    }

    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.layouttoolbar);

        // Adds the status bar height to both the top padding and the height of the toolbar, so its
        // content sits below the status bar; for example, a 168px toolbar with a 72px status bar
        // grows to 240px.
        int statusBarHeight1 = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight1, 0, 0);
        ViewGroup.LayoutParams params1 = toolbar.getLayoutParams();
        params1.height += statusBarHeight1;
        toolbar.setLayoutParams(params1);

        this.setSupportActionBar(toolbar);

        PublicFunction.setAndroidNativeLightStatusBar(this, false);

        ImageView mImageView = findViewById(R.id.tvback);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
