/*
 * Shows the agent's incoming total, a content text and a list of entries fetched from a wallet
 * endpoint, with a placeholder layout when the list is empty. onCreate binds the views and calls
 * GetBook, which clears mListBook and runs GetBookDb on a new thread. GetBookDb posts the agent
 * number, parses the response and hands the result to myhandler as a Message. The handler fills
 * mListBook, rebuilds the adapter through InitList and sets the total and content texts.
 */
package com.talnevan.lchb;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IncomingActivity extends BaseActivity{

    private TextView mTvTotal;
    private TextView mTvContent;
    private ListView listView;
    private RelativeLayout layoutNodata;

    private List<Map<String, String>> mListBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incoming);

        InitToolbar();

        mTvTotal = (TextView)findViewById(R.id.incoming);
        mTvContent = (TextView)findViewById(R.id.content);
        listView = (ListView)findViewById(R.id.listview);
        // Dividers between rows are painted with the background colour.
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.background));
        listView.setDivider(colorDrawable);

        layoutNodata = (RelativeLayout)findViewById(R.id.layoutnodata);

        mListBook = new ArrayList<>();

        GetBook();
    }

    private void GetBook(){
        // Cleared before the request so a failed load leaves it empty and InitList shows the
        // placeholder.
        mListBook.clear();

        new Thread(){
            public void run() {
                GetBookDb();
            }
        }.start();
    }

    private void GetBookDb(){
        Map<String,Object> mapData = new HashMap<>();
        mapData.put("flag","android");
        mapData.put("loginAgentNum", Global.Agent);
        final String sParaJson = PublicFunction.ObjectMapToJson(mapData);

        Thread th = new Thread() {
            public void run() {
                try {

                    String returnUrl = "app/wallet/monthNoInWallet";
                    String sResult =  HttpUtils.Post(sParaJson,returnUrl);
                    Map<String, String> mapResult = PublicFunction.JsonToMap(sResult);

                    String scode = PublicFunction.GetMapValue(mapResult,"code");
                    String msg = PublicFunction.GetMapValue(mapResult,"msg");
                    String data = PublicFunction.GetMapValue(mapResult,"data");
                    // The data field is itself JSON and is parsed into a second map. On success
                    // only that inner map reaches the handler under code 273; any other code sends
                    // msg under 274. An exception anywhere is dropped and nothing is posted.
                    Map<String,String> mapData = PublicFunction.JsonToMap(data);

                    Message message = new Message();
                    if(scode.equals("0")){
                        message.what = 273;
                        message.obj = mapData;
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

        // run() executes the body on the calling thread started by GetBook; th is never started,
        // so join returns at once.
        try {
            th.run();
            th.join();
        } catch (Exception e) {
        }
    }

    /**
     * Bound to the main thread's looper because it is created with the activity, so the view
     * updates below are allowed.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 273:{
                    Map<String,String> mapData = (Map<String,String>) msg.obj;

                    // The inner map's list field holds the rows; allMoney is read through
                    // GetMapValue000 and content through GetMapValue.
                    List<Map<String,String>> list = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapData,"list"));
                    for(int i=0;i<list.size();i++){
                        mListBook.add(list.get(i));
                    }

                    InitList();

                    String allMoney = PublicFunction.GetMapValue000(mapData,"allMoney");
                    mTvTotal.setText(allMoney);

                    String content = PublicFunction.GetMapValue(mapData,"content");
                    mTvContent.setText(content);
                }
                break;
                // mListBook is still empty here, so InitList hides the list and shows the
                // placeholder.
                case 274:{
                    InitList();
                }
            }
        }
    };

    private void InitList(){
        // Exactly one of the two views is visible: at least one row shows the list, zero rows show
        // layoutNodata.
        if(mListBook.size()>0) {
            listView.setVisibility(View.VISIBLE);
            layoutNodata.setVisibility(View.GONE);
        }
        else{
            listView.setVisibility(View.GONE);
            layoutNodata.setVisibility(View.VISIBLE);
        }

        // A copy is handed to the adapter so it does not hold mListBook itself.
        List<Map<String, String>> list = new ArrayList<>();

        for(int i=0;i<mListBook.size();i++){
            list.add(mListBook.get(i));
        }

        IncomingAdapter adapter = new IncomingAdapter(IncomingActivity.this, R.layout.layoutincoming,list);
        listView.setAdapter(adapter);
    }
    
    public void InitToolbar(){
        Toolbar toolbar = findViewById(R.id.layouttoolbar);

        // The status bar height is added both as top padding and to the toolbar height, so the
        // toolbar content sits below the status bar.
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

        PublicFunction.setAndroidNativeLightStatusBar(this, false);
    }
}
