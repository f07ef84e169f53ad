/*
 * Shows a reach-count table for one of two source types, chosen by two title tabs, with activity
 * names in a left column and per-stage counts in a list beside them. Picking a tab stores the type
 * in m_nType, restyles the tabs through FreshTitle, and calls GetActivity, which posts the type
 * and login agent to the server away from the UI thread. The reply returns through myhandler on
 * the main thread, where FreshView splits it into a name list for FreshActivity and a row list for
 * FreshList. m_nType is shared by the request and the detail link, so it must be set before
 * GetActivity runs.
 */
package com.talnevan.lchb;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReachCalcActivity extends BaseActivity {

    private TextView mTvTitleLeft;
    private TextView mTvTitleRight;
    /**
     * Source type: 0 for the left tab, 1 for the right. It is sent as sourceType and handed to the
     * detail screen.
     */
    private int m_nType;
    private TextView tvDetail;
    private TextView mTvTotalCount;
    private ListView listView;
    private LinearLayout layoutActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reach_calc);

        InitToolbar();

        // Start on the left tab; the FreshTitle call and the first GetActivity below both read
        // this value.
        m_nType = 0;
        mTvTitleLeft = (TextView)findViewById(R.id.tvtitleleft);
        mTvTitleLeft.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each tab sets the type before FreshTitle and GetActivity so that the styling and
                // the request both use the new value.
                m_nType = 0;
                FreshTitle();
                GetActivity();
            }
        });

        mTvTitleRight = (TextView)findViewById(R.id.tvtitleright);
        mTvTitleRight.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                m_nType = 1;
                FreshTitle();
                GetActivity();
            }
        });

        tvDetail = (TextView)findViewById(R.id.detail);

        // FreshTitle touches tvDetail, so it can only run after tvDetail has been looked up above.
        FreshTitle();

        mTvTotalCount = (TextView)findViewById(R.id.totalcount);

        listView = (ListView)findViewById(R.id.listview);
        // A transparent, zero-height divider lets the 40dp row cells sit flush so they line up
        // with the 40dp name cells in layoutActivity.
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));
        listView.setDividerHeight(0);

        layoutActivity = (LinearLayout)findViewById(R.id.layoutactivity);

        // This repeats the setup FreshTitle has just applied; since m_nType is 0 here, the detail
        // link is shown.
        if(m_nType == 0) {
            tvDetail.setVisibility(View.VISIBLE);
            tvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReachCalcDetailActivity.m_nType = m_nType;
                    PublicFunction.StartActivity(ReachCalcActivity.this, ReachCalcDetailActivity.class);
                }
            });
        } else {
            tvDetail.setVisibility(View.INVISIBLE);
            tvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // Initial load for the left tab.
        GetActivity();
    }

    /**
     * The whole fetch runs off the UI thread; results come back only as messages to myhandler.
     */
    public void GetActivity() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetActivityDb();
            }
        };
        thread.start();
    }

    private void GetActivityDb() {
        // sourceType carries the selected tab, so the returned counts belong to that tab.
        Map<String, Object> mapObj = new HashMap<String, Object>();
        mapObj.put("flag", "android");
        mapObj.put("loginAgent", Global.Agent);
        mapObj.put("sourceType", m_nType);
        final String Json = PublicFunction.ObjectMapToJson(mapObj);
        Thread thread = new Thread() {
            @Override
            public void run() {

                String json = HttpUtils.Post(Json, "app/operate/standard/count");

                Map<String, String> jsonMap = PublicFunction.JsonToMap(json);

                String jsondata = PublicFunction.GetMapValue(jsonMap, "data");
                List<Map<String, String>> listmap = PublicFunction.JsonDataToListMap(jsondata);

                String retval = PublicFunction.GetMapValue(jsonMap, "code");
                String retmsg = PublicFunction.GetMapValue(jsonMap, "msg");

                Message message = new Message();
                // A code of "0" means success and sends the whole reply map as message 273; any
                // other code sends the server's msg text as 274, which is shown as a toast.
                if (retval.equals("0")) {
                    message.what = 273;
                    message.obj = jsonMap;
                } else {
                    message.what = 274;
                    message.obj = retmsg;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            // run() executes the HTTP call synchronously on the thread started by GetActivity, so
            // network work stays off the UI thread. join then returns at once because this thread
            // object is never started.
            thread.run();//单线程
            thread.join();
        } catch (Exception e) {
        }
    }

    /**
     * The activity is constructed on the main thread, so this no-argument Handler binds to the
     * main looper and may update views.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 273:
                    Map<String, String> jsonMap = (Map<String, String>)msg.obj;
                    FreshView(jsonMap);
                    // The total comes from countNum in the top-level reply, not from summing the
                    // rows.
                    mTvTotalCount.setText("总计：" + PublicFunction.GetMapValue0(jsonMap, "countNum"));
                    break;
                // Covers every non-success message, whose obj is the error text as a String.
                default:
                    String str = (String) msg.obj;
                    PublicFunction.showToast(ReachCalcActivity.this, str, true);
                    break;
            }
        }
    };

    /**
     * Builds parallel lists: listActivity[i] names listBody[i], which FreshList places at list row
     * i+1, after the header.
     */
    private void FreshView(Map<String, String> jsonMap) {
        List<String> listActivity = new ArrayList<>();
        List<List<String>> listBody = new ArrayList<>();

        // maxNum sets the column count; a non-numeric value makes parseInt throw on the main
        // thread.
        int nMax = Integer.parseInt(PublicFunction.GetMapValue0(jsonMap, "maxNum"));
        List<Map<String, String>> listMap = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(jsonMap, "data"));
        for(int i=0; i<listMap.size(); i++) {
            listActivity.add(PublicFunction.GetMapValue(listMap.get(i), "activityName"));
            List<String> listData = new ArrayList<>();
            List<Map<String, String>> listCount = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(listMap.get(i), "countVoList"));
            for(int j=0; j<listCount.size(); j++) {
                listData.add(PublicFunction.GetMapValue0(listCount.get(j), "standardNum") + "个");
            }
            // Pads short rows with "/" up to nMax so every row has at least nMax cells. For
            // example, nMax 3 with counts 5 and 2 gives 5个, 2个, /. Rows longer than nMax are kept
            // as they are.
            for(int j=0; j<nMax; j++) {
                if(j >= listData.size()) {
                    listData.add("/");
                }
            }
            listBody.add(listData);
        }

        FreshActivity(listActivity);
        FreshList(listBody, nMax);
    }

    private void FreshList(List<List<String>> list, int nMax) {
        List<List<String>> listRows = new ArrayList<>();

        List<String> listTitle = new ArrayList<>();
        // Captions exist only for the first five stages, so with nMax above 5 the header stops at
        // five cells while data rows can be wider.
        for(int i=0; i<nMax; i++) {
            if(i == 0) {
                listTitle.add("第一阶段");
            } else if(i == 1) {
                listTitle.add("第二阶段");
            } else if(i == 2) {
                listTitle.add("第三阶段");
            } else if(i == 3) {
                listTitle.add("第四阶段");
            } else if(i == 4) {
                listTitle.add("第五阶段");
            }
        }
        // The header has to be row 0, because ReachCalcAdapter styles position 0 as the header.
        listRows.add(listTitle);

        for(int i=0; i<list.size(); i++) {
            List<String> listData = new ArrayList<>();
            listRows.add(list.get(i));
        }
        ReachCalcAdapter adapter = new ReachCalcAdapter(ReachCalcActivity.this, R.layout.layoutreachcalc, listRows);
        listView.setAdapter(adapter);
    }

    private void FreshActivity(List<String> list) {
        // Clears the names from the previous load so that switching tabs does not stack them.
        layoutActivity.removeAllViews();

        for(int i=0; i<list.size(); i++) {
            TextView textview = new TextView(this);
            textview.setTextColor(ContextCompat.getColor(this, R.color.black));
            textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textview.setText(list.get(i));
            textview.setPadding(PublicFunction.dp2px(this, 10f), PublicFunction.dp2px(this, 5f), 10, PublicFunction.dp2px(this, 5f));
            textview.setBackgroundColor(Color.WHITE);
            textview.setBackgroundResource(R.drawable.reachstatus5);
            textview.setGravity(Gravity.CENTER);
            // Full width and 40dp high, matching the height of each cell that ReachCalcAdapter
            // draws.
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PublicFunction.dp2px(this, 40f));
            textview.setLayoutParams(layoutparams);

            layoutActivity.addView(textview, layoutparams);
        }
    }

    private void FreshTitle() {
        if(m_nType == 0) {
            mTvTitleLeft.setTextColor(ContextCompat.getColor(this, R.color.orange));
            mTvTitleLeft.setBackgroundResource(R.drawable.booktitle1);
            mTvTitleRight.setTextColor(ContextCompat.getColor(this, R.color.white));
            mTvTitleRight.setBackgroundResource(R.drawable.booktitle2);
        } else {
            mTvTitleLeft.setTextColor(ContextCompat.getColor(this, R.color.white));
            mTvTitleLeft.setBackgroundResource(R.drawable.booktitle3);
            mTvTitleRight.setTextColor(ContextCompat.getColor(this, R.color.orange));
            mTvTitleRight.setBackgroundResource(R.drawable.booktitle4);
        }

        // Only type 0 has a detail view. For type 1 the link is hidden and its listener is
        // replaced with an empty one.
        if(m_nType == 0) {
            tvDetail.setVisibility(View.VISIBLE);
            tvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type is handed over through a static field, copied at click time, before
                    // the detail screen is started.
                    ReachCalcDetailActivity.m_nType = m_nType;
                    PublicFunction.StartActivity(ReachCalcActivity.this, ReachCalcDetailActivity.class);
                }
            });
        } else {
            tvDetail.setVisibility(View.INVISIBLE);
            tvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    public void InitToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        // The toolbar grows by the status bar height and pads its content down by the same amount,
        // so its own content keeps its original height below the status bar.
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams myparams = toolbar.getLayoutParams();
        myparams.height += statusBarHeight;
        toolbar.setLayoutParams(myparams);

        setSupportActionBar(toolbar);

        TextView textViewBack = (TextView)findViewById(R.id.tvback);
        textViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The back text closes this screen.
                finish();
            }
        });

    }

}
