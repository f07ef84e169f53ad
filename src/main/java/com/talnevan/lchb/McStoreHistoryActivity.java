/*
 * Shows the current agent's in and out flow records, fetched from the server and optionally
 * filtered by a partner-agent name from the search box. The tab taps, the search key and the
 * cancel icon each set nHistoryType or the search text, then call GetData, which runs the request
 * on a worker thread and hands the parsed reply to myhandler. The handler copies the rows into
 * mListHistory and calls InitList, which builds a new adapter with the rows in forward or reversed
 * order depending on m_bOrder. mListHistory is the shared store between these steps, so it must
 * exist before the first request is made.
 */
package com.talnevan.lchb;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class McStoreHistoryActivity extends BaseActivity {

    private ImageView mIvOrder;
    /**
     * Set to the current instance in onCreate so other classes can reach it; nothing in this class
     * resets it.
     */
    public static McStoreHistoryActivity mcStoreHistoryActivity;

    /**
     * GetRecord sends flowType in when this is 1 and out for any other value, while
     * FreshHistoryType only styles the tabs for 1 and 2.
     */
    private int nHistoryType = 0;  //1-入库 2-出库

    private ListView listView;
    private RelativeLayout layoutNodata;
    private EditText mEtName;
    private ImageView mIvFindCancel;
    private TextView mTvTotalCount,mTvUp,mTvDown;
    private View mLineUp,mLineDown;

    /**
     * Holds the rows of the latest reply in server order. GetData empties it before each request
     * and message 273 refills it; InitList reads it but never reorders it.
     */
    private List<Map<String,String>> mListHistory;

    /**
     * True shows rows in server order and false shows them reversed; mIvOrder toggles it without
     * making a new request.
     */
    private boolean      m_bOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mc_store_history);

        //初始化toolbar
        InitToolbar();

        mcStoreHistoryActivity = this;

        mTvUp = findViewById(R.id.textup);
        mTvUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restyles the tabs first and then reloads, so the list is emptied before the new
                // reply arrives.
                nHistoryType = 1;
                FreshHistoryType();
                mListHistory.clear();
                GetData();
            }
        });
        mTvDown = findViewById(R.id.textdown);
        mTvDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nHistoryType = 2;
                FreshHistoryType();
                mListHistory.clear();
                GetData();
            }
        });

        mLineUp = findViewById(R.id.lineup);
        mLineDown = findViewById(R.id.linedown);

        mEtName = findViewById(R.id.editname);
        mEtName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search key starts a query; returning false for any other
                // action lets the default handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mListHistory.clear();
                    GetData();

                    PublicFunction.hideIM(McStoreHistoryActivity.this,mEtName) ;
                    return true;
                }
                return false;
            }
        });

        mIvFindCancel = findViewById(R.id.findcancel);
        mIvFindCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged, which hides this icon again, and the
                // reload then queries with an empty partner filter.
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
            public void afterTextChanged(Editable editable) {
                // The text is trimmed before the check, so input made only of spaces keeps the
                // cancel icon hidden.
                if (mEtName.getText().toString().trim().length() > 0) {
                    mIvFindCancel.setVisibility(View.VISIBLE);
                } else {
                    mIvFindCancel.setVisibility(View.INVISIBLE);
                }
            }
        });

        mTvTotalCount = findViewById(R.id.totalcount);

        m_bOrder = true;
        mIvOrder = findViewById(R.id.ivorder);
        mIvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the order and redraws from the rows already held, with no server call; for
                // example rows a,b,c are shown as c,b,a.
                m_bOrder = !m_bOrder;
                if (m_bOrder) {
                    mIvOrder.setImageResource(R.mipmap.orderplain1);
                } else {
                    mIvOrder.setImageResource(R.mipmap.orderplain2);
                }

                InitList();
            }
        });

        //设置listView
        listView = (ListView) findViewById(R.id.listhistory);
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(this,R.color.background))); // 设置颜色

        layoutNodata = findViewById(R.id.layoutnodata);
        // Created before the first GetData below, because the click handlers, GetData and the
        // message handler all clear or fill this list.
        mListHistory = new ArrayList<Map<String,String>>();

        // The default tab is inbound, and FreshHistoryType depends on the tab views found above.
        nHistoryType = 1;
        FreshHistoryType();

        // 获取查询数据
        GetData();
    }

    //设置toolbar
    public void InitToolbar() {
        //与styles中toolbar中对应
        Toolbar toolbar = findViewById(R.id.layouttoolbar);

        //通知栏高度
        int statusHeight = PublicFunction.getStatusBarHeight(this);

        //设置当前activity上边距
        toolbar.setPadding(0,statusHeight,0,0);

        //设置toolbar高度
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        // Grows the toolbar by the status bar height so its content keeps its original height
        // below the new top padding; for example 56 px plus a 24 px status bar gives 80 px.
        layoutParams.height = statusHeight + layoutParams.height;
        toolbar.setLayoutParams(layoutParams);

        setSupportActionBar(toolbar);
        // 通过findViewById找到刚刚自己编写的控件
        TextView mtvback = (TextView) findViewById(R.id.tvback);

        mtvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //沉浸式
        PublicFunction.setAndroidNativeLightStatusBar(this,false);
    }

    //定义消息
    public Handler myhandler = new Handler() {
        // The handler is created with the activity on the UI thread, so this code may touch views;
        // worker threads reach the UI only by sending these messages.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 273 : //查询返回
                    // For message 273 the object is the whole parsed reply map, with the rows
                    // stored as JSON text under data and the total under count.
                    Map<String ,String > messageMap = (Map<String ,String>)msg.obj;
                    List<Map<String ,String >> listMap = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(messageMap,"data"));
                    String strCount = PublicFunction.GetMapValue(messageMap,"count");
                    mTvTotalCount.setText("总计："+strCount);
                    // Cleared again before copying, so only this reply's rows are kept; they are
                    // copied in server order.
                    mListHistory.clear();
                    for(int i = 0; i < listMap.size(); i++){
                        mListHistory.add(listMap.get(i));
                    }

                    //构建初始化list
                    InitList();
                    break;
                case 274 : //查询出错
                    // The count becomes 0 and InitList redraws from mListHistory, which GetData
                    // emptied when the request began, so the no-data panel normally shows.
                    mTvTotalCount.setText("总计："+"0");
                    //构建初始化list
                    InitList();
                    break;
            }
        }
    };

    /**
     * Highlights the chosen tab with the main color and its underline and turns the other tab
     * black; any value other than 1 or 2 leaves the styling unchanged.
     */
    private void FreshHistoryType() {
        if (nHistoryType == 1) {
            mTvUp.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mLineUp.setVisibility(View.VISIBLE);
            mTvDown.setTextColor(ContextCompat.getColor(this,R.color.black));
            mLineDown.setVisibility(View.INVISIBLE);
        } else if (nHistoryType == 2) {
            mTvUp.setTextColor(ContextCompat.getColor(this,R.color.black));
            mLineUp.setVisibility(View.INVISIBLE);
            mTvDown.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mLineDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 查询数据信息
     */
    private void GetData(){
        //清空历史记录
        mListHistory.clear();

        // The network work runs off the UI thread; the search text and tab type are read inside
        // the thread, so they reflect their values when it runs.
        new Thread(){
            public void run(){
                String strFriendAgent = mEtName.getText().toString().trim();
                if (nHistoryType == 1) {
                    GetRecord(strFriendAgent,"cabin","in");
                } else {
                    GetRecord(strFriendAgent,"cabin","out");
                }
            }
        }.start();
    }

    /**
     * 根据输入的普商内容查询记录
     */
    private void GetRecord(final String strFriendAgent,final String cabinType,final String flowType) {
        //传入参数
        Map<String , Object> mapPar = new HashMap<>();
        mapPar.put("flag","android");
        mapPar.put("agentNum",Global.Agent); //当前普商
        mapPar.put("friendAgent",strFriendAgent); //输入普商
        mapPar.put("flowType",flowType); //查询业务
        mapPar.put("cabinType",cabinType); //查询柜类型
        // All five fields go into one JSON body; cabinType is always cabin when called from
        // GetData.
        final String strPara = PublicFunction.ObjectMapToJson(mapPar);

        //线程
        Thread threadPost = new Thread(){
            public void run(){
                // A blocking POST on the worker thread; the reply is parsed as a JSON object and
                // its code, msg, data and count fields are read.
                String strResult = HttpUtils.Post(strPara,"app/machinePosInfo/flowRecord");

                Map<String,String> map = PublicFunction.JsonToMap(strResult);
                // A code of "0" sends the whole map as message 273; any other code sends 274
                // carrying the msg text.
                if (PublicFunction.GetMapValue(map,"code").equals("0")) {
                    Message successMsg = new Message();
                    successMsg.obj = map;
                    successMsg.what = 273;
                    myhandler.sendMessage(successMsg);
                } else {
                    String strMsg = PublicFunction.GetMapValue(map,"msg");

                    Message failMsg = new Message();
                    failMsg.what = 274;
                    failMsg.obj = strMsg;
                    myhandler.sendMessage(failMsg);
                }
            }
        };

        // run() executes the request body directly on the calling worker thread, so GetRecord
        // returns only after the message has been sent.
        try {
            threadPost.run();
            threadPost.join();
        } catch (Exception e) {

        }
    }

    private void InitList() {

        // Switches between the list and the no-data panel based on whether any rows are held.
        if (mListHistory.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            layoutNodata.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            layoutNodata.setVisibility(View.VISIBLE);
        }

        // Builds a separate copy so mListHistory stays in server order; toggling the order twice
        // therefore restores the original sequence.
        List<Map<String,String>> listFinal = new ArrayList<>();

        if (m_bOrder) {
            for (int i = 0; i < mListHistory.size(); i++) {
                listFinal.add(mListHistory.get(i));
            }
        } else {
            for (int i = mListHistory.size() - 1; i >= 0; i--) {

                listFinal.add(mListHistory.get(i));
            }
        }

        // A new adapter is created on every call and receives the ordered copy together with
        // nHistoryType.
        StoreHistoryAdapter listAdapter = new StoreHistoryAdapter(this,R.layout.layoutstorehistory,listFinal,nHistoryType);
        listView.setAdapter(listAdapter);
    }
}
