/*
 * Shows a list of reach detail rows fetched from the server, filtered by one of five tabs and by
 * an activity chosen in a right-side drawer. onCreate wires up the tabs, the drawer and its
 * buttons, then calls GetActivity to load the activity filter options and GetData to load the
 * rows. Each loader posts its HTTP request on a background thread and passes the parsed result to
 * myhandler by message code: 273/274 for the activity list and 275/276 for the detail rows. The
 * handler runs on the UI thread, where it either builds the filter entries or swaps in a new list
 * adapter. The selected tab (m_nDataType) and the chosen activity id (m_sActivitySel) are the
 * shared state that each detail request reads.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReachCalcDetailActivity extends BaseActivity {
    /**
     * Static, so one value is shared by every instance of this class. GetReachDetail sends it as
     * sourceType, and nothing in this class assigns it.
     */
    public static int m_nType;
    private TextView mTvAll, mTvOne, mTvTwo, mTvThree, mTvFour;
    private View mLineAll, mLineOne, mLineTwo, mLineThree, mLineFour;
    private ListView listView;
    private TextView mTvTotalCount;
    /**
     * Selected tab, from 0 to 4. Tab 0 means all and is sent as an empty info filter, and
     * FreshSubTitle treats any value above 3 as the fourth tab.
     */
    public int m_nDataType;
    public DrawerLayout drawerLayout;
    private RelativeLayout main_right_drawer_layout;
    private LinearLayout layoutActivity;
    /**
     * Maps each activity id to its filter entry so FreshFilterView can restyle them. The all entry
     * is stored under the empty key, which is also the value of m_sActivitySel when nothing is
     * chosen.
     */
    private Map<String,TextView> m_MapTvAcvivity;
    /**
     * Activity rows from the server. Each row is read for activityName and activityId when the
     * filter entries are built.
     */
    private List<Map<String,String>> m_ListActivity;
    /**
     * Chosen activity id, sent as-is as activityId. The empty string selects the all entry.
     */
    private String m_sActivitySel;
    private TextView mTvReset,mTvEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reach_calc_detail);
        InitToolbar();

        // Starts on the all tab. Each tab click below sets its index, restyles the tabs and
        // reloads the list at once, whereas the activity filter only reloads on Enter.
        m_nDataType = 0;
        mTvAll = (TextView)findViewById(R.id.tvall);mTvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nDataType = 0;
                FreshSubTitle();
                GetData();
            }
        });
        mLineAll = (View)findViewById(R.id.lineall);

        mTvOne = (TextView)findViewById(R.id.tvone);mTvOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nDataType = 1;
                FreshSubTitle();
                GetData();
            }
        });
        mLineOne = (View)findViewById(R.id.lineone);
        mTvTwo = (TextView)findViewById(R.id.tvtwo);mTvTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nDataType = 2;
                FreshSubTitle();
                GetData();
            }
        });
        mLineTwo= (View)findViewById(R.id.linetwo);
        mTvThree = (TextView)findViewById(R.id.tvthree);mTvThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nDataType = 3;
                FreshSubTitle();
                GetData();
            }
        });
        mLineThree= (View)findViewById(R.id.linethree);
        mTvFour= (TextView)findViewById(R.id.tvfour);mTvFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nDataType = 4;
                FreshSubTitle();
                GetData();
            }
        });
        mLineFour= (View)findViewById(R.id.linefour);
        mTvTotalCount= findViewById(R.id.totalcount);
        listView = (ListView) findViewById(R.id.listview);

        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        drawerLayout.setScrimColor(ContextCompat.getColor(this,R.color.dialogbg));
        // Locked closed so the drawer cannot be swiped open. It opens only through the filter
        // button and closes through Enter or the back key.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        main_right_drawer_layout = (RelativeLayout) findViewById(R.id.main_right_drawer_layout);

        final TextView tvFilter = (TextView) findViewById(R.id.tvfilter);
        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restyles before opening so the highlighted entry matches the current selection,
                // even after Reset was pressed without Enter.
                FreshFilterView();
                drawerLayout.openDrawer(main_right_drawer_layout);
            }
        });

        mTvReset = (TextView)findViewById(R.id.reset);
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset only clears and re-highlights the selection; the list keeps its old rows
                // until Enter calls GetData.
                m_sActivitySel = "";
                FreshFilterView();
            }
        });
        mTvEnter = (TextView)findViewById(R.id.enter);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetData();
                drawerLayout.closeDrawer(main_right_drawer_layout);
            }
        });

        FreshSubTitle();

        // These must be set before GetActivity runs, because the 273 reply builds filter entries
        // into layoutActivity and m_MapTvAcvivity.
        layoutActivity = findViewById(R.id.layoutactivity);
        m_MapTvAcvivity = new HashMap<String,TextView>();
        m_ListActivity = new ArrayList<Map<String,String>>();
        m_sActivitySel = "";

        GetActivity();
        GetData();
    }


    /**
     * Created on the UI thread during construction, so the no-argument Handler binds to the main
     * looper. Every message below is therefore handled on the thread where views may be touched.
     */
    public Handler myhandler = new Handler()
    {
        //重写消息处理函数
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what) {
                // Success reply from GetActivityDb: replaces the activity list and builds one
                // filter entry per row.
                case 273:
                    //活动列表获取成功，生成筛选项
                    List<Map<String,String>> values = (List<Map<String,String>>)msg.obj;
                    m_ListActivity = values;
                    InitFilterView();
                    break;
                // The error paths (274, 276 and any other code) show the server msg as a toast and
                // close the loading dialog.
                case 274:
                    String info1 = (String)msg.obj;
                    PublicFunction.showToast(ReachCalcDetailActivity.this, info1, true);
                    LoadingUtil.Dialog_close();
                    break;
                case 275:
                    //明细获取成功，刷新列表
                    List<Map<String,String>> data = (List<Map<String,String>>)msg.obj;
                    FreshList(data);
                    // The total is the number of rows returned; for example, 12 rows give "总计：12".
                    mTvTotalCount.setText("总计："+data.size());
                    LoadingUtil.Dialog_close();
                    break;
                case 276:
                    String info2 = (String)msg.obj;
                    PublicFunction.showToast(ReachCalcDetailActivity.this, info2, true);
                    LoadingUtil.Dialog_close();
                    break;
                default:
                    String info3 = (String)msg.obj;
                    PublicFunction.showToast(ReachCalcDetailActivity.this, info3, true);
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };
    public void GetActivity()
    {
        // Keeps the network call off the UI thread; GetActivityDb then posts its result to
        // myhandler.
        new Thread() {
            public void run() {
                GetActivityDb();
            }
        }.start();
    }
    private void GetActivityDb() {
        Map<String, Object> tempInfo = new HashMap<String,Object>();
        // Request body: flag android, an empty productCode and type "1". It is serialized to JSON
        // once, before the worker body runs.
        tempInfo.put("flag","android");
        tempInfo.put("productCode","");
        tempInfo.put("type","1");

        final String JsonData = PublicFunction.ObjectMapToJson(tempInfo);  //map转成json
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The response is read as JSON with code, msg and data fields. data is parsed into
                // a list of string maps even when code is not "0".
                String RetMsg = HttpUtils.Post(JsonData, "app/product/select");
                Map<String, String> MapInfo = PublicFunction.JsonToMap(RetMsg);
                String data = PublicFunction.GetMapValue(MapInfo, "data");
                List<Map<String,String>> values;
                values = PublicFunction.JsonDataToListMap(data);

                String code = PublicFunction.GetMapValue(MapInfo, "code");
                String msg = PublicFunction.GetMapValue(MapInfo, "msg");
                Message message = new Message();
                // Only code "0" counts as success; any other code sends the msg text instead.
                if(code.equals("0")){
                    message.what = 273;
                    message.obj = values;
                }
                else{
                    message.what = 274;
                    message.obj=msg;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            // run() is called directly, so the request body executes on the thread that
            // GetActivity started, and join follows once that call has returned. Any exception
            // inside is caught and dropped.
            thread.run();
            thread.join();
        } catch (Exception e) {

        }
    }
    public void GetData()
    {
        //显示进度框
        LoadingUtil.Loading_show(this);
        new Thread() {
            public void run() {
                GetReachDetail();
            }
        }.start();
    }

    private void GetReachDetail() {
        Map<String, Object> tempInfo = new HashMap<String,Object>();
        tempInfo.put("flag","android");
        // Both values are read when the request is built, so a tab or filter change followed by
        // GetData sends the new values.
        tempInfo.put("activityId",m_sActivitySel);
        String type = String.valueOf(m_nDataType);
        // Sends the tab index as text, with 0 mapped to empty. For example, tab 3 sends info "3"
        // and the all tab sends "".
        tempInfo.put("info",type.equals("0")?"":type);
        tempInfo.put("loginAgent", Global.Agent);
        tempInfo.put("sourceType",m_nType);

        final String JsonData = PublicFunction.ObjectMapToJson(tempInfo);  //map转成json
        Thread thread = new Thread() {
            @Override
            public void run() {
                String RetMsg = HttpUtils.Post(JsonData, "app/operate/standard/detail");
                Map<String, String> MapInfo = PublicFunction.JsonToMap(RetMsg);
                String data = PublicFunction.GetMapValue(MapInfo, "data");
                List<Map<String,String>> values;
                values = PublicFunction.JsonDataToListMap(data);

                String code = PublicFunction.GetMapValue(MapInfo, "code");
                String msg = PublicFunction.GetMapValue(MapInfo, "msg");
                Message message = new Message();
                // Success sends the parsed rows to case 275; failure sends msg to case 276.
                if(code.equals("0")){
                    message.what = 275;
                    message.obj = values;
                }
                else{
                    message.what = 276;
                    message.obj=msg;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            // Same direct run() as in GetActivityDb: the post executes on the thread that GetData
            // started.
            thread.run();
            thread.join();
        } catch (Exception e) {

        }
    }

    /**
     * Builds the drawer entries: a fixed all entry keyed by the empty id, then one entry per
     * activity. Clicking an entry changes the selection without reloading the list.
     */
    private void InitFilterView()
    {


        // The all entry starts highlighted (orange, shapereach1), which matches the empty initial
        // selection.
        final TextView textView = new TextView(this);
        textView.setTextColor(ContextCompat.getColor(this, R.color.orange));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setText("全部");
        textView.setPadding(15,20,15,0);
        textView.setBackgroundResource(R.drawable.shapereach1);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(PublicFunction.dp2px(this,220), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only this first entry gets a top margin; every entry gets a 10dp bottom margin, so the
        // gaps between entries stay even. Every entry is fixed at 220dp wide.
        Params.setMargins(0,PublicFunction.dp2px(this,10), 0, PublicFunction.dp2px(this,10));
        textView.setLayoutParams(Params);
        layoutActivity.addView(textView,Params);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_sActivitySel = "";
                FreshFilterView();
            }
        });

        // Empties the id-to-view map before refilling it from m_ListActivity.
        m_MapTvAcvivity.clear();
        m_MapTvAcvivity.put("",textView);
        for (int i=0;i<m_ListActivity.size();i++)
        {
            final TextView textView1 = new TextView(this);
            textView1.setTextColor(ContextCompat.getColor(this, R.color.black));
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView1.setText(PublicFunction.GetMapValue(m_ListActivity.get(i),"activityName"));
            textView1.setPadding(15,20,15,0);
            textView1.setBackgroundResource(R.drawable.shapereach2);
            textView1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // Captured per iteration so each listener sets its own id.
            final String activity = PublicFunction.GetMapValue(m_ListActivity.get(i),"activityId");
            LinearLayout.LayoutParams Params1 = new LinearLayout.LayoutParams(PublicFunction.dp2px(this,220), ViewGroup.LayoutParams.WRAP_CONTENT);
            Params1.setMargins(0,0, 0, PublicFunction.dp2px(this,10));
            textView1.setLayoutParams(Params1);
            layoutActivity.addView(textView1,Params1);

            textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    m_sActivitySel = activity;
                    FreshFilterView();
                }
            });

            // Keyed by activityId, so a repeated id replaces the earlier entry in the map and only
            // the latest view is restyled. An activity with an empty id would replace the all
            // entry.
            m_MapTvAcvivity.put(activity,textView1);
        }
    }
    /**
     * Highlights the entry whose key equals m_sActivitySel and resets every other entry. If no key
     * matches, no entry is highlighted.
     */
    private void FreshFilterView()
    {
        for (Map.Entry<String,TextView> data:m_MapTvAcvivity.entrySet())
        {
            if(data.getKey().equals(m_sActivitySel))
            {
                data.getValue().setTextColor(ContextCompat.getColor(this, R.color.orange));
                data.getValue().setBackgroundResource(R.drawable.shapereach1);
            }
            else{
                data.getValue().setTextColor(ContextCompat.getColor(this, R.color.black));
                data.getValue().setBackgroundResource(R.drawable.shapereach2);
            }
        }
    }
    private void FreshList(List<Map<String, String>> values)
    {
        // Builds a new adapter for each reply, replacing the whole list rather than updating rows.
        TenantCalcDetailAdapter apt = new TenantCalcDetailAdapter(ReachCalcDetailActivity.this, R.layout.layouttenantcalcdetail, values);
        listView.setAdapter(apt);
    }
    public void InitToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        // Pushes the toolbar content below the status bar. For example, a 56px toolbar with a 24px
        // status bar becomes 80px tall with 24px of top padding.
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        mToolbar.setPadding(0,statusBarHeight,0,0);
        ViewGroup.LayoutParams layoutParams = mToolbar.getLayoutParams();
        // Adds to the height already in the layout params, so this must run once, after
        // setContentView.
        layoutParams.height = layoutParams.height + statusBarHeight;
        mToolbar.setLayoutParams(layoutParams);
        setSupportActionBar(mToolbar);

        final TextView tvback = (TextView) findViewById(R.id.tvback);
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView mTitle =(TextView) findViewById(R.id.tvtitle);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }
    /**
     * Shows the selected tab in orange with its underline visible and turns the others black with
     * hidden underlines. Values 0 to 3 map to their own tabs, and anything else falls through to
     * the fourth.
     */
    public void FreshSubTitle() {
        if(m_nDataType == 0)
        {
            mTvAll.setTextColor(ContextCompat.getColor(this, R.color.orange));
            mLineAll.setVisibility(View.VISIBLE);
            mTvOne.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineOne.setVisibility(View.INVISIBLE);
            mTvTwo.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineTwo.setVisibility(View.INVISIBLE);
            mTvThree.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineThree.setVisibility(View.INVISIBLE);
            mTvFour.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineFour.setVisibility(View.INVISIBLE);
        }
        else if(m_nDataType==1)
        {
            mTvAll.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineAll.setVisibility(View.INVISIBLE);
            mTvOne.setTextColor(ContextCompat.getColor(this, R.color.orange));
            mLineOne.setVisibility(View.VISIBLE);
            mTvTwo.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineTwo.setVisibility(View.INVISIBLE);
            mTvThree.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineThree.setVisibility(View.INVISIBLE);
            mTvFour.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineFour.setVisibility(View.INVISIBLE);
        }
        else if(m_nDataType==2)
        {
            mTvAll.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineAll.setVisibility(View.INVISIBLE);
            mTvOne.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineOne.setVisibility(View.INVISIBLE);
            mTvTwo.setTextColor(ContextCompat.getColor(this, R.color.orange));
            mLineTwo.setVisibility(View.VISIBLE);
            mTvThree.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineThree.setVisibility(View.INVISIBLE);
            mTvFour.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineFour.setVisibility(View.INVISIBLE);
        }
        else if(m_nDataType==3)
        {
            mTvAll.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineAll.setVisibility(View.INVISIBLE);
            mTvOne.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineOne.setVisibility(View.INVISIBLE);
            mTvTwo.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineTwo.setVisibility(View.INVISIBLE);
            mTvThree.setTextColor(ContextCompat.getColor(this, R.color.orange));
            mLineThree.setVisibility(View.VISIBLE);
            mTvFour.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineFour.setVisibility(View.INVISIBLE);
        }
        else{
            mTvAll.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineAll.setVisibility(View.INVISIBLE);
            mTvOne.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineOne.setVisibility(View.INVISIBLE);
            mTvTwo.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineTwo.setVisibility(View.INVISIBLE);
            mTvThree.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineThree.setVisibility(View.INVISIBLE);
            mTvFour.setTextColor(ContextCompat.getColor(this, R.color.orange));
            mLineFour.setVisibility(View.VISIBLE);
        }
    }
    /**
     * A back key-down closes the drawer if it is open and finishes the activity only when it is
     * closed. That event is not passed to super, while every other event is.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        //判断触发的是否为返回键按下
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&  event.getAction() == KeyEvent.ACTION_DOWN) {
            if(drawerLayout.isDrawerOpen(main_right_drawer_layout))
            {
                drawerLayout.closeDrawer(main_right_drawer_layout);
            }
            else{
                finish();
            }
            return false;
        }else {
            return super.dispatchKeyEvent(event);
        }

    }
}
