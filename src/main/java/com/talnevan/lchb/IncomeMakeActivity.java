/*
 * Shows a detail list for one record, fetched from one of two server endpoints depending on the
 * static m_sId. An empty id posts the agent and m_sMonth to a promote-detail endpoint; otherwise
 * the id is sent with a GET to a terminal-detail endpoint. onCreate binds the views and calls
 * GetData, which clears listIncome and runs the request on a new background thread. The parsed
 * result reaches myhandler as a Message, and the handler appends rows to listIncome, sets the
 * summary text, rebuilds the adapter through InitList and closes the loading dialog.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IncomeMakeActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance and passed to each adapter that InitList builds.
     */
    public static InComeType m_incomeType = InComeType.FWF;

    private TextView mTvTotalCount;
    private TextView mTvTitle1,mTvTitle2,mTvTitle3;

    List<Map<String,String>> listIncome;
    private ListView listView;

    /**
     * m_sMonth and m_sId are static and are read when onCreate calls GetData, so they need to be
     * set before the activity is created.
     */
    public static String m_sMonth = "";
    public static String m_sId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_make);

        InitToolbar();

        mTvTotalCount = (TextView)findViewById(R.id.totalcount);
        mTvTitle1 = (TextView)findViewById(R.id.text1);
        mTvTitle2 = (TextView)findViewById(R.id.text2);
        mTvTitle3 = (TextView)findViewById(R.id.text3);

        mTvTitle1.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTitle2.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTitle3.setTypeface(Typeface.DEFAULT_BOLD);

        listIncome = new ArrayList<>();
        listView = findViewById(R.id.listview);

        InitTitle();
        GetData();
    }

    private void InitTitle(){
    }

    public void GetData(){
        // Cleared on the UI thread before the request starts, so rows from an earlier load are not
        // shown twice; the handler refills it.
        listIncome.clear();

        new Thread(){
            public void run() {
                // The request methods below run on this background thread, keeping network work
                // off the UI thread.
                if (m_sId.isEmpty()) GetMakeMonthDetail(); else GetTerminalDetail();
            }
        }.start();
    }

    private void GetMakeMonthDetail(){
        Map<String,Object> mapData = new HashMap<>();
        mapData.put("flag","android");
        mapData.put("loginAgent", Global.Agent);
        mapData.put("acttiveMonth", m_sMonth);
        final String sParaJson = PublicFunction.ObjectMapToJson(mapData);

        Thread th = new Thread() {
            public void run() {
                try {

                    String returnUrl = "app/walletBill/promoteDetail";
                    String sResult =  HttpUtils.Post(sParaJson,returnUrl);
                    Map<String, String> mapResult = PublicFunction.JsonToMap(sResult);

                    List<Map<String,String>> list = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapResult,"data"));

                    String scode = PublicFunction.GetMapValue(mapResult,"code");
                    String msg = PublicFunction.GetMapValue(mapResult,"msg");

                    Message message = new Message();
                    // Code "0" sends the whole parsed map as 273, and any other code sends the msg
                    // text as 274. If the request or parsing throws, the exception is dropped, no
                    // message is sent and the handler never runs for this request.
                    if(scode.equals("0")){
                        message.what = 273;
                        message.obj = mapResult;
                    }
                    else
                    {
                        message.what = 274;
                        message.obj = msg;
                    }

                    myhandler.sendMessage(message);
                } catch (Exception e) {
                }
            }
        };

        // run() executes the body on the calling thread, the one started in GetData; th itself is
        // never started, so join returns at once.
        try {
            th.run();
            th.join();
        } catch (Exception e) {
        }
    }

    private void GetTerminalDetail(){
        Thread th = new Thread() {
            public void run() {
                try {
                    String returnUrl = "app/walletBill/terminalDetail/" ;

                    String sResult =  HttpUtils.Get(returnUrl, m_sId);
                    Map<String, String> mapResult = PublicFunction.JsonToMap(sResult);

                    List<Map<String,String>> list = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapResult,"data"));

                    String scode = PublicFunction.GetMapValue(mapResult,"code");
                    String msg = PublicFunction.GetMapValue(mapResult,"msg");

                    Message message = new Message();
                    // Reported as 275 and 276, apart from the month codes, so the handler can
                    // format each result differently.
                    if(scode.equals("0")){
                        message.what = 275;
                        message.obj = mapResult;
                    }
                    else
                    {
                        message.what = 276;
                        message.obj = msg;
                    }

                    myhandler.sendMessage(message);

                } catch (Exception e) {
                }
            }
        };

        try {
            th.run();
            th.join();
        } catch (Exception e) {
        }
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * the main thread's looper and handleMessage may update views.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 273:{
                    Map<String,String> mapResult = (Map<String,String>) msg.obj;

                    List<Map<String,String>> list1 = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapResult,"data"));
                    // The count shown comes from the server's num field, not from list1.size().
                    String num = PublicFunction.GetMapValue0(mapResult,"num");
                    mTvTotalCount.setText("共"+num+"个");

                    for(int i=0;i<list1.size();i++){
                        listIncome.add(list1.get(i));
                    }

                    InitList();

                    LoadingUtil.Dialog_close();
                }
                break;
                case 275:{
                    Map<String,String> mapResult = (Map<String,String>) msg.obj;

                    List<Map<String,String>> list1 = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapResult,"data"));

                    // Here the count is the number of returned rows, and each row's money is
                    // parsed and summed; e.g. rows with money 10.5 and 4.5 give sNum "2" and
                    // dTotalMoney 15.0.
                    int num = list1.size();
                    String sNum = String.valueOf(num);;

                    Double dTotalMoney = 0.0;
                    for(int i=0;i<list1.size();i++){
                        listIncome.add(list1.get(i));

                        String sMoney = PublicFunction.GetMapValue000(list1.get(i),"money");
                        dTotalMoney +=Double.valueOf(sMoney);
                    }

                    String sTotalMoney = PublicFunction.DoubleToString(dTotalMoney);

                    mTvTotalCount.setText("激活机具："+sNum+"台，新增商户累计交易量："+sTotalMoney+"元");

                    InitList();

                    LoadingUtil.Dialog_close();
                }
                break;
                case 276:{
                    mTvTotalCount.setText("激活机具：0台，新增商户累计交易量：0.00元");
                    LoadingUtil.Dialog_close();
                }
                break;
                case 274:{
                    mTvTotalCount.setText("总计：共0笔，共0.00元");
                    LoadingUtil.Dialog_close();
                }
                break;
                default:{
                    LoadingUtil.Dialog_close();
                }
                break;
            }
        }
    };

    /**
     * Copies listIncome into a fresh list and installs a new adapter on each call, so the adapter
     * does not share the activity's list.
     */
    private void InitList(){
        List<Map<String, String>> list = new ArrayList<>();

        for(int i=0;i<listIncome.size();i++){
            list.add(listIncome.get(i));
        }

        IncomeMakeAdapter adapter = new IncomeMakeAdapter(IncomeMakeActivity.this, R.layout.layoutincomemake,list,m_incomeType);
        listView.setAdapter(adapter);
    }


    /**
     * Adds the status bar height both as top padding and to the toolbar height, keeping the
     * content area the same size below the status bar; e.g. a 56 px toolbar under a 24 px status
     * bar becomes 80 px tall with 24 px top padding.
     */
    public void InitToolbar(){
        Toolbar toolbar = findViewById(R.id.layouttoolbar);

        int height = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,height,0,0);

        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height +=height;

        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        TextView tvBack = (TextView)findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView tvTitle = (TextView)findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        String sTitle = "明细详情";
        tvTitle.setText(sTitle);
    }
}
