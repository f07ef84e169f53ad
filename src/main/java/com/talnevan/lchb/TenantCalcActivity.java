/*
 * Lists the rows returned by the tenant count endpoint for the agent in Global.Agent under two
 * title tabs and shows the sum of their counts. Clicking a tab sets m_nType, restyles both tabs
 * through FreshTitle and calls GetActivity, which starts a worker thread running GetActivityDb.
 * GetActivityDb posts the agent and m_nType as sourceType and sends either the parsed rows or the
 * reply message to myhandler. On success the handler stores the rows in m_ListActivity, rebuilds
 * the adapter and totals each row's num.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 接口名称：商户统计
 */
public class TenantCalcActivity extends BaseActivity {
    /**
     * 0 for the left tab, 1 for the right; sent as sourceType and passed to the adapter.
     */
    private int m_nType;/*来源类型*/
    private TextView mTvTitleLeft;/*标题左*/
    private TextView mTvTitleRight;/*标题右*/
    private TextView mTvTotalCount;/*总计数*/
    private ListView listView;/*列表*/
    /**
     * Holds the rows of the last successful reply; FreshList builds the adapter from it.
     */
    private List<Map<String, String>> m_ListActivity;/*统计列表*/

    /**
     * Bound to the thread that constructs the activity, so list and total updates run there
     * although replies are posted from a worker thread.
     */
    public Handler myhandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            List<Map<String, String>> ListDb;
            String sMsg;
            switch(msg.what)
            {
                case 273:/*查询成功*/
                    ListDb = (List<Map<String, String>>)msg.obj;
                    m_ListActivity=ListDb;
                    FreshList();
                    int nCalc = 0;
                    // Sums num over all rows: with nums "3" and "5" the label reads 总计：8, and an
                    // empty list gives 总计：0. Each num must parse as int.
                    for(int i=0; i<ListDb.size(); i++)
                    {
                        nCalc+= Integer.parseInt(PublicFunction.GetMapValue0(ListDb.get(i), "num"));
                    }
                    mTvTotalCount.setText("总计：" + String.valueOf(nCalc));
                    break;
                default:
                    // A failure only shows the message; the previous list and total stay on
                    // screen.
                    sMsg = (String)msg.obj;
                    PublicFunction.showToast(TenantCalcActivity.this, sMsg, true);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenant_calc);
        InitToolbar();

        // Set before FreshTitle and GetActivity, which both read it.
        m_nType=0;/*默认选中左侧标题*/
        mTvTitleLeft=(TextView)findViewById(R.id.tvtitleleft);
        Typeface fontFace = Typeface.DEFAULT_BOLD;
        mTvTitleLeft.setTypeface(fontFace);
        mTvTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_nType=0;
                FreshTitle();
                GetActivity();
            }
        });

        mTvTitleRight=(TextView)findViewById(R.id.tvtitleright);
        fontFace = Typeface.DEFAULT_BOLD;
        mTvTitleRight.setTypeface(fontFace);
        mTvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_nType=1;
                FreshTitle();
                GetActivity();
            }
        });
        // Can run before the total view is found, since FreshTitle touches only the two title
        // views.
        FreshTitle();

        mTvTotalCount=(TextView)findViewById(R.id.totalcount);

        listView=(ListView) findViewById(R.id.listview);
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(TenantCalcActivity.this, R.color.transparent))); //去掉ListView分隔线
        m_ListActivity = new ArrayList<Map<String, String>>();

        GetActivity();
    }




    /*
     * 根据查询条件获取列表
     */
    public void GetActivity() {
        // The post blocks, so it runs on a new thread; each tab click starts another one.
        new Thread() {
            public void run() {
                GetActivityDb();
            }
        }.start();
    }

    /*
     * 根据查询条件获取列表
     */
    private void GetActivityDb() {
        Map<String, Object> map = new HashMap<String, Object>();//生成json 所用map

        map.put("flag", "android");//应用类型区分
        map.put("loginAgent", Global.Agent);
        // Read on the worker thread when the request is built, so it reflects the tab selected at
        // that moment.
        map.put("sourceType", m_nType);

        //调用商户统计接口
        final String json = PublicFunction.ObjectMapToJson(map);//map 转 json 字符串
        Thread thread = new Thread() {
            public void run() {
                String sUrl = "app/operate/tentant/count";
                String result = HttpUtils.Post(json, sUrl);
                Map<String, String> map = PublicFunction.JsonToMap(result);
                List<Map<String, String>> ListDb = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(map, "data"));
                String sCode = PublicFunction.GetMapValue(map, "code");
                String sMsg = PublicFunction.GetMapValue(map, "msg");

                Message msg = new Message();
                // Success passes the parsed rows with 273; any code other than "0" passes the msg
                // string with 274.
                if (sCode.equals("0")) {
                    msg.what = 273;
                    msg.obj = ListDb;
                } else {
                    msg.what = 274;
                    msg.obj = sMsg;
                }
                myhandler.sendMessage(msg);
            }
        };
        // join() on a thread that was never started returns at once, so the wait is only the run()
        // call on this worker thread.
        try
        {
            thread.run();//直接调用线程的run()不是多线程，而是阻塞操作。
            thread.join();
        }
        catch (Exception e) {
            //忽略异常
        }
    }

    /*
     * 从接口获得活动列表刷新列表
     */
    private void FreshList() {
        // Passes m_nType as it stands when the reply is handled.
        TenantCalcAdapter adapter = new TenantCalcAdapter(this, R.layout.layouttenantcalc, m_ListActivity, m_nType);
        listView.setAdapter(adapter);
    }

    private void FreshTitle() {
        // The selected tab gets orange text and the other gets white, and each of the four states
        // uses its own background drawable.
        if(m_nType==0) {
            mTvTitleLeft.setTextColor(ContextCompat.getColor(TenantCalcActivity.this, R.color.orange));
            mTvTitleLeft.setBackgroundResource(R.drawable.booktitle1);
            mTvTitleRight.setTextColor(ContextCompat.getColor(TenantCalcActivity.this, R.color.white));
            mTvTitleRight.setBackgroundResource(R.drawable.booktitle2);
        }
        else {
            mTvTitleLeft.setTextColor(ContextCompat.getColor(TenantCalcActivity.this, R.color.white));
            mTvTitleLeft.setBackgroundResource(R.drawable.booktitle3);
            mTvTitleRight.setTextColor(ContextCompat.getColor(TenantCalcActivity.this, R.color.orange));
            mTvTitleRight.setBackgroundResource(R.drawable.booktitle4);
        }
    }

    /*
     * 初始化标题
     */
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusHeight = PublicFunction.getStatusBarHeight(this) ;
        // The status bar height is used both as top padding and as extra height, so the toolbar's
        // content keeps its original height below the status bar.
        toolbar.setPadding(0, statusHeight,0,0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        TextView tvBack=(TextView)findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
