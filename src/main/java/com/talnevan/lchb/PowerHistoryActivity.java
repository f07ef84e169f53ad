/*
 * Lists the permission change history for Global.Agent, with a search box that filters as the user
 * types. onCreate calls GetPowerHistory, whose reply arrives as message 0x399 in myhandler. The
 * full list is kept in listHistory, and InitList builds the shown subset from it. Every edit of
 * the search box runs InitList again against the same full list, so searching needs no new fetch.
 */
package com.talnevan.lchb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*权限历史*/
public class PowerHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TextView mTvBack;
    private EditText mEtFind;

    /**
     * Full result of the last fetch; it starts empty, so text typed before the reply arrives shows
     * an empty list.
     */
    private List<Map<String,String>> listHistory;
    private List<Map<String,String>> listHistoryCur;
    private ListView listView;

    private DBUtil dbUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_history);
        InitToolbar();

        listHistory = new ArrayList<>();
        listHistoryCur = new ArrayList<>();
        dbUtil = new DBUtil();

        mEtFind = findViewById(R.id.etfind);
        mEtFind.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s==null){
                    return;
                }
                InitList();
            }
        });

        listView = findViewById(R.id.listhistory);

        GetPowerHistory();
    }

    //initToolbar()方法
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);

        //状态栏高度
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);//添加状态栏高度的padding
        ViewGroup.LayoutParams layout = toolbar.getLayoutParams();//修改toolbar的高度为toolbar+状态栏高度
        layout.height += statusBarHeight;
        toolbar.setLayoutParams(layout);

        setSupportActionBar(toolbar);//设置为ActionBar

        //返回按钮
        mTvBack = findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PowerHistoryActivity.this.finish();
            }
        });
    }

    private void GetPowerHistory(){
        // The request is made straight from onCreate with no worker thread or loading dialog; the
        // handler acts only on 0x399.
        dbUtil.GetAuthInfo(Global.Agent,myhandler);
    }

    private void InitList(){
        // Trimmed search text; when it is empty, every record is kept.
        String sTem = mEtFind.getText().toString().trim();
        List<Map<String , String>> list = new ArrayList<>();
        for(int i = 0 ; i < listHistory.size() ; i++){
            /*是否需要搜索*/
            if(sTem.isEmpty()){
                list.add(listHistory.get(i));
            }else{
                /*判断是否包含*/
                String phone = PublicFunction.GetMapValue(listHistory.get(i),"phone");
                String agentName = PublicFunction.GetMapValue(listHistory.get(i),"agentName");
                // A case-sensitive substring test on phone or agentName; e.g. "138" keeps a record
                // whose phone is "13800001111".
                if(phone.contains(sTem) || agentName.contains(sTem)){
                    list.add(listHistory.get(i));
                }
            }
        }
        /*根据条件获取列表*/
        listHistoryCur = list;
        // Each call builds a new adapter over the filtered list and replaces the old one.
        PowerHistoryAdapter accAdapter = new PowerHistoryAdapter(PowerHistoryActivity.this, R.layout.layoutpowerhistory, list);
        listView.setAdapter(accAdapter);
    }

    public Handler myhandler = new Handler() {
        //覆写该方法
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x399:
                    // msg.obj is cast to a list of maps that replaces the full list, and InitList
                    // then applies whatever search text is already typed.
                    List<Map<String,String>> listInfo = (List<Map<String,String>>)msg.obj;
                    listHistory = listInfo;
                    InitList();
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
