/*
 * Lists the agent's machine transfer records in one of two directions, incoming or outgoing,
 * chosen by two tab labels, with an optional filter on the other agent's name and a toggle that
 * reverses the displayed order. Each fetch clears the list, bumps nRequestId and posts to the
 * flowRecord endpoint on a worker thread. The reply reaches myhandler on the main thread tagged
 * with the id it was started under, and a reply whose id is no longer current is dropped. InitList
 * then rebuilds the visible list from mListHistory in the chosen order.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisposeHistoryActivity extends BaseActivity {
    private TextView mTvUp;
    private TextView mTvDown;
    private View mLineUp;
    private View mLineDown;

    private EditText mEtName;
    private ImageView mIvFindCancel;
    private TextView mTvTotalCount;

    private ImageView mIvOrder;

    /**
     * true shows records in the order the server returned them, false shows them reversed;
     * toggling only redraws and never refetches.
     */
    private boolean m_bOrder;

    private ListView listView;
    /**
     * Records from the latest accepted reply, in server order; the handler fills it and InitList
     * reads it.
     */
    private List<Map<String,String>> mListHistory;

    private RelativeLayout layoutNodata;

    private int nHistoryType = 0; //1是转入 2是转出

    /**
     * Id of the newest fetch, bumped on the main thread in GetData and read by the worker and the
     * handler, hence volatile.
     */
    private volatile int nRequestId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispose_history);

        InitToolbar();

        mTvUp = (TextView)findViewById(R.id.textup);
        mTvUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs restyles them and refetches records for the new direction.
                nHistoryType = 1;
                FreshHistoryType();

                mListHistory.clear();
                GetData();
            }
        });
        mTvDown = (TextView)findViewById(R.id.textdown);
        mTvDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nHistoryType = 2;
                FreshHistoryType();

                mListHistory.clear();
                GetData();
            }
        });
        mLineUp = findViewById(R.id.lineup);
        mLineDown = findViewById(R.id.linedown);

        mEtName  = (EditText)findViewById(R.id.editname);
        mEtName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a fetch; other editor actions return
                // false and fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mListHistory.clear();
                    GetData();
                    //关闭软件盘
                    PublicFunction.hideIM(DisposeHistoryActivity.this,mEtName);
                    return true;
                }
                return false;
            }
        });
        mIvFindCancel = (ImageView) findViewById(R.id.findcancel);
        mIvFindCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the filter fetches again with an empty name.
                mEtName.setText("");
                GetData();
            }
        });
        mIvFindCancel.setVisibility(View.INVISIBLE);
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the trimmed filter text is non-empty.
                String str = mEtName.getText().toString().trim();
                if(str.length()>0)
                    mIvFindCancel.setVisibility(View.VISIBLE);
                else
                    mIvFindCancel.setVisibility(View.INVISIBLE);
            }
        });

        mTvTotalCount = (TextView)findViewById(R.id.totalcount);

        m_bOrder = true;
        mIvOrder = (ImageView)findViewById(R.id.ivorder);
        mIvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_bOrder=!m_bOrder;
                if(m_bOrder)
                    mIvOrder.setImageResource(R.mipmap.orderplain1);
                else
                    mIvOrder.setImageResource(R.mipmap.orderplain2);

                // Rebuilds the list in the new order from data already held.
                InitList();
            }
        });
        listView = (ListView)findViewById(R.id.listhistory);
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(this,R.color.background))); //分割线之初始化
        layoutNodata = (RelativeLayout)findViewById(R.id.layoutnodata);

        mListHistory = new ArrayList<Map<String, String>>();

        // Opens on the incoming tab and starts the first fetch.
        nHistoryType = 1;
        FreshHistoryType();
        GetData();
    }

    public void InitToolbar()
    {
        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        int statusHeight = PublicFunction.getStatusBarHeight(DisposeHistoryActivity.this);
        toolbar.setPadding(0, statusHeight, 0, 0);

        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += statusHeight;
        toolbar.setLayoutParams(params);

        setSupportActionBar(toolbar);

        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = (TextView)findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Highlights the selected tab and shows its underline; a type other than 1 or 2 leaves the
     * styles unchanged.
     */
    private void FreshHistoryType()
    {
        if(nHistoryType==1)
        {
            mTvUp.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            mLineUp.setVisibility(View.VISIBLE);
            mTvDown.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            mLineDown.setVisibility(View.INVISIBLE);
        }
        else  if(nHistoryType==2)
        {
            mTvUp.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            mLineUp.setVisibility(View.INVISIBLE);
            mTvDown.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            mLineDown.setVisibility(View.VISIBLE);
        }
    }

    private void GetData()
    {
        // Clearing the list and bumping the id together means an older reply arriving later is
        // dropped and cannot add its rows to the new list.
        mListHistory.clear();
        nRequestId++;

        Thread thread = new Thread()
        {
            @Override
            public void run() {
                // The filter text and direction are read when the worker runs, not when the tap
                // happened.
                String strFriendAgent = mEtName.getText().toString().trim();
                if(nHistoryType==1)
                {
                    GetRecord(strFriendAgent,"machine","in");
                }
                else
                {
                    GetRecord(strFriendAgent,"machine","out");
                }
            }
        };
        thread.start();
    }

    private void GetRecord(String friendAgent, String cabinType, String flowType)
    {
        // Captures the id current when the request is built so the reply can be matched against
        // later fetches. For example, if a fetch tagged 3 is followed by one tagged 4 before its
        // reply arrives, the reply tagged 3 is ignored.
        final int nRequest = nRequestId;
        Map<String,Object> map = new HashMap<>();
        map.put("flag","android");
        map.put("agentNum",Global.Agent);
        map.put("friendAgent",friendAgent);
        map.put("flowType",flowType);
        map.put("cabinType",cabinType);

        // Request body: a caller flag, this agent, the name filter, the direction and the cabin
        // type.
        final String json = PublicFunction.ObjectMapToJson(map);
        Thread thread = new Thread()
        {
            @Override
            public void run() {
                String url = "app/machinePosInfo/flowRecord";
                String strJson = HttpUtils.Post(json,url);
                Map<String,String> map = PublicFunction.JsonToMap(strJson);
                String code = PublicFunction.GetMapValue(map,"code");
                String message = PublicFunction.GetMapValue(map,"msg");
                Message mess = new Message();
                // A code of "0" means success and the whole reply map is passed on as 273;
                // otherwise only the msg text is sent, as 274.
                if(code.equals("0"))
                {
                    mess.what=273;
                    mess.obj = map;
                }
                else
                {
                    mess.what=274;
                    mess.obj = message;
                }
                mess.arg1 = nRequest;
                myhandler.sendMessage(mess);
            }
        };
        try {
            // run() is called directly, so the request executes on the current thread, the GetData
            // worker, and finishes before GetRecord returns; join returns at once because this
            // Thread was never started.
            thread.run();
            thread.join();
        } catch (Exception e) {

        }
    }

    public Handler myhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drop replies from a fetch that a newer GetData call has superseded.
            if(msg.arg1 != nRequestId)
                return;
            switch (msg.what)
            {
                case 273:
                {
                    Map<String,String> map = (Map)msg.obj;
                    // data holds the records as a JSON array string, and count is the total shown
                    // in the header, taken from the reply rather than from the list size.
                    String data = PublicFunction.GetMapValue(map,"data");
                    List<Map<String,String>> listData = PublicFunction.JsonDataToListMap(data);

                    String strCount = PublicFunction.GetMapValue(map,"count");
                    mTvTotalCount.setText("总计："+strCount);

                    mListHistory.clear();
                    for(int i=0;i< listData.size();i++)
                    {
                        mListHistory.add(listData.get(i));
                    }

                    InitList();
                }
                break;
                case 274:
                {
                    // On failure the list, already emptied by GetData, is shown as the no-data
                    // view.
                    mTvTotalCount.setText("总计：0");
                    InitList();
                }
                break;
            }
        }
    };

    private void InitList()
    {
        // An empty list swaps the ListView for the no-data layout.
        if(mListHistory.size()>0)
        {
            listView.setVisibility(View.VISIBLE);
            layoutNodata.setVisibility(View.GONE);
        }
        else
        {
            listView.setVisibility(View.GONE);
            layoutNodata.setVisibility(View.VISIBLE);
        }

        // A fresh copy in display order goes to the adapter, so reversing never reorders
        // mListHistory itself.
        List<Map<String,String>> mListShow = new ArrayList<Map<String, String>>();
        if(m_bOrder)
        {
            for(int i=0;i<mListHistory.size();i++)
            {
                mListShow.add(mListHistory.get(i));
            }
        }
        else{
            for(int i= mListHistory.size()-1;i>=0;i--)
            {
                mListShow.add(mListHistory.get(i));
            }
        }

        // A new adapter is built on each call and is also given nHistoryType.
        DisposeHistoryAdapter adapter = new DisposeHistoryAdapter(DisposeHistoryActivity.this,R.layout.layoutdisposehistory,mListShow,nHistoryType);
        listView.setAdapter(adapter);
    }
}
