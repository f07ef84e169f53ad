/*
 * Shows the current agent's POS machine flow records, with an inbound tab and an outbound tab, a
 * name filter and a switch between forward and reverse display order. Each query gets a number in
 * GetData and runs on a worker thread, where GetRecord posts a JSON request and sends the reply as
 * a Message to myhandler. myhandler drops any reply that does not carry the newest number and
 * appends the rest to mListHistory. InitList then rebuilds the adapter from that list and shows
 * either the list or the empty-state layout. GetData must not run before onCreate creates
 * mListHistory.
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

public class PosOrderHistoryActivity extends BaseActivity {
    private TextView mTvUp;
    private TextView mTvDown;

    private View mLineUp;
    private View mLineDown;

    private ImageView mIvFindCancel;

    private RelativeLayout layoutNodata;
    private ListView listView;

    /**
     * Set to the newest created instance in onCreate so other code can reach it statically.
     */
    public static PosOrderHistoryActivity posOrderHistoryActivity;

    private EditText mEtName;
    private TextView mTvTotalCount;

    /**
     * 1 selects the inbound ("in") records and 2 the outbound ("out") records; FreshHistoryType,
     * GetData and the adapter all read it.
     */
    private int nHistoryType = 0;
    /**
     * True shows records in the order received, false in reverse; the button starts in the true
     * state.
     */
    private boolean m_bOrder;
    private ImageView mIvOrder;

    /**
     * Holds the records of the newest accepted reply; GetData clears it, myhandler appends to it
     * and InitList reads it.
     */
    private List<Map<String,String>> mListHistory;

    /**
     * Raised on the main thread by each GetData call; myhandler accepts only replies stamped with
     * its current value.
     */
    private int mLatestRequest = 0;
    /**
     * Passes the query number from GetData's worker thread into GetRecord's message; this works
     * only because GetRecord runs its inner thread body on that same worker thread.
     */
    private final ThreadLocal<Integer> mRequestId = new ThreadLocal<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_order_history);

        InitToolbar();

        posOrderHistoryActivity = this;

        mTvUp = (TextView)findViewById(R.id.textup);
        mTvUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nHistoryType = 1;
                FreshHistoryType();

                mListHistory.clear();
                GetData();
            }
        });
        mTvDown = (TextView)findViewById(R.id.textdown);
        mTvDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nHistoryType = 2;
                FreshHistoryType();

                mListHistory.clear();
                GetData();
            }
        });

        mLineUp = (View)findViewById(R.id.lineup);
        mLineDown = (View)findViewById(R.id.linedown);

        mEtName = (EditText)findViewById(R.id.editname);
        mEtName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a query; other actions return false so
                // the default handling goes on.
                if(i == EditorInfo.IME_ACTION_SEARCH){
                    mListHistory.clear();
                    GetData();

                    PublicFunction.hideIM(PosOrderHistoryActivity.this,mEtName);

                    return true;
                }
                return false;
            }
        });
        mIvFindCancel = (ImageView)findViewById(R.id.findcancel);
        mIvFindCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which hides this button again, and the
                // reload then fetches records with an empty name filter.
                mEtName.setText("");

                GetData();
            }
        });
        mIvFindCancel.setVisibility(View.INVISIBLE);

        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed, so a field holding only spaces keeps the clear button
                // hidden.
                String sContent = mEtName.getText().toString().trim();
                if(sContent.length() > 0)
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
            public void onClick(View view) {
                // Only the display order changes; InitList reorders the records already loaded
                // without sending a new request.
                m_bOrder = !m_bOrder;
                if(m_bOrder)
                    mIvOrder.setImageResource(R.mipmap.orderplain1);
                else
                    mIvOrder.setImageResource(R.mipmap.orderplain2);

                InitList();
            }
        });

        listView = (ListView)findViewById(R.id.listhistory);
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(PosOrderHistoryActivity.this,R.color.background)));
        layoutNodata = (RelativeLayout)findViewById(R.id.layoutnodata);

        mListHistory = new ArrayList<>();

        // The screen opens on the inbound tab and loads it straight away.
        nHistoryType = 1;
        FreshHistoryType();
        GetData();
    }
    public void InitToolbar(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        // The toolbar grows by the status bar height and is padded by the same amount, so a 56px
        // bar under a 24px status bar becomes 80px tall and keeps 56px for its content.
        int nStatusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,nStatusBarHeight,0,0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += nStatusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        TextView mTvBack = (TextView)findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView mTvTitle = (TextView)findViewById(R.id.tvtitle);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }
    /**
     * Colours the selected tab's text with the primary colour, shows its underline and dims the
     * other tab; any value other than 1 or 2 leaves both tabs unchanged.
     */
    private void FreshHistoryType(){
        if(nHistoryType == 1){
            mTvUp.setTextColor(ContextCompat.getColor(PosOrderHistoryActivity.this,R.color.colorPrimary));
            mLineUp.setVisibility(View.VISIBLE);
            mTvDown.setTextColor(ContextCompat.getColor(PosOrderHistoryActivity.this,R.color.backcolor));
            mLineDown.setVisibility(View.INVISIBLE);
        }
        else if(nHistoryType == 2){
            mTvUp.setTextColor(ContextCompat.getColor(PosOrderHistoryActivity.this,R.color.backcolor));
            mLineUp.setVisibility(View.INVISIBLE);
            mTvDown.setTextColor(ContextCompat.getColor(PosOrderHistoryActivity.this,R.color.colorPrimary));
            mLineDown.setVisibility(View.VISIBLE);
        }
    }
    private void GetData(){
        mListHistory.clear();
        // Each call takes a new number: tapping inbound and then outbound quickly gives queries 1
        // and 2, and a late reply to query 1 is then ignored.
        final int nRequest = ++mLatestRequest;

        new Thread() {
            @Override
            public void run() {
                mRequestId.set(nRequest);
                // The filter is read when the worker runs, so it reflects the field's text at that
                // moment.
                String sName = mEtName.getText().toString().trim();

                // Any value other than 1 takes the outbound branch.
                if(nHistoryType == 1)
                    GetRecord(sName,"machine","in");
                else
                    GetRecord(sName,"machine","out");
            }
        }.start();
    }
    /**
     * Sends the agent number, the name filter as friendAgent, the flow direction and the cabin
     * type as a JSON body, then blocks the calling thread until the reply has been handed to
     * myhandler.
     */
    private void GetRecord(String sUserName,String sCabinType,String sFlowType){
        Map<String,Object> listParam = new HashMap<>();
        listParam.put("flag","android");
        listParam.put("agentNum", Global.Agent);
        listParam.put("friendAgent",sUserName);
        listParam.put("flowType",sFlowType);
        listParam.put("cabinType",sCabinType);

        final String json = PublicFunction.ObjectMapToJson(listParam);

        Thread thread = new Thread() {
            @Override
            public void run() {
                String sReturn = HttpUtils.Post(json,"app/machinePosInfo/flowRecord");
                Map<String,String> mapReturn = PublicFunction.JsonToMap(sReturn);

                String sCode = PublicFunction.GetMapValue(mapReturn,"code");
                String sMsg = PublicFunction.GetMapValue(mapReturn,"msg");

                // 273: success with the whole response, 274: failure with message
                Message message = new Message();
                // The thread-local is read on the current thread, which is GetData's worker,
                // because run() is called directly instead of start().
                message.arg1 = mRequestId.get();
                if(sCode.equals("0")){
                    message.what = 273;
                    message.obj = mapReturn;
                }
                else {
                    message.what = 274;
                    message.obj = sMsg;
                }
                myhandler.sendMessage(message);
            }
        };

        // run() executes on the calling thread, so the request stays synchronous here
        try {
            thread.run();
            thread.join();
        }
        catch (Exception e){

        }
    }
    /**
     * Built during field initialisation on the main thread, so the no-argument Handler binds to
     * that thread's looper and handleMessage can update views safely.
     */
    public Handler myhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops stale replies: with mLatestRequest at 2, a message whose arg1 is 1 returns
            // here without touching the list or the total.
            if(msg.arg1 != mLatestRequest)
                return;

            switch (msg.what){
                case 273:
                    Map<String,String> mapData = (Map<String, String>) msg.obj;
                    // The "data" field is parsed into one string map per record, and "count" gives
                    // the total the server reports.
                    List<Map<String,String>> listData = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapData,"data"));
                    String sCount = PublicFunction.GetMapValue(mapData,"count");

                    mTvTotalCount.setText("总计：" + sCount);

                    // Records are appended, not replaced, because GetData has already emptied the
                    // list for this query.
                    for(int i = 0;i < listData.size();i++){
                        mListHistory.add(listData.get(i));
                    }

                    InitList();

                    break;
                case 274:
                    // On failure the list stays as GetData cleared it, so InitList shows the
                    // empty-state layout; the server message in obj is not displayed.
                    mTvTotalCount.setText("总计：0");
                    InitList();
                    break;
            }
        }
    };
    private void InitList(){
        // With no records, the empty-state layout takes the list's place.
        if(mListHistory.size() > 0){
            listView.setVisibility(View.VISIBLE);
            layoutNodata.setVisibility(View.GONE);
        }
        else {
            listView.setVisibility(View.GONE);
            layoutNodata.setVisibility(View.VISIBLE);
        }

        List<Map<String,String>> listShow = new ArrayList<>();
        // The copy leaves mListHistory in received order: records A, B, C show as A, B, C when
        // m_bOrder is true and as C, B, A when it is false.
        if(m_bOrder){
            for(int i = 0;i < mListHistory.size();i++)
                listShow.add(mListHistory.get(i));
        }
        else{
            for(int i = mListHistory.size() - 1;i >= 0;i--)
                listShow.add(mListHistory.get(i));
        }

        // A new adapter is built on each call from the ordered copy and the current history type.
        OrderHistoryAdapter orderHistoryAdapter = new OrderHistoryAdapter(
                PosOrderHistoryActivity.this,
                R.layout.layoutorderhistory,listShow,
                nHistoryType);
        listView.setAdapter(orderHistoryAdapter);
    }
}
