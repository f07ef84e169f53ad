/*
 * Lists the current agent's tenants with a live name or phone filter, and opens the tenant detail
 * screen for a tapped entry. onCreate binds the views and calls GetData, which shows a loading
 * dialog and has DBUtil fetch tenants on a background thread and post them to myhandler. On code
 * 4151 the handler stores the list and calls InitList, which rebuilds listTenantFind, the adapter
 * and the count. Unlike a fresh local list, listTenantFind is a shared field cleared on each
 * rebuild, and the click handler reads it when a row is tapped.
 */
package com.talnevan.lchb;

import android.content.Intent;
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
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTenantActivity extends BaseActivity {
    public static MyTenantActivity myTenantActivity;
    private DBUtil dbUtil;
    private ListView listView;
    private TextView mTvCount;
    private TextView mTvBack;
    private List<Map<String, String>> listTenant;
    private List<Map<String, String>> listTenantFind;
    private EditText editFind;
    /**
     * Bound to the main thread when the activity is constructed, so InitList and the dialog close
     * run on the UI thread.
     */
    public Handler myhandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                // Code 4151 carries the tenant list in msg.obj and refreshes the screen from it.
                case 4151:
                    listTenant = (List<Map<String, String>>) msg.obj;
                    InitList();

                    LoadingUtil.Dialog_close();
                    break;

                // Code 4152 only closes the dialog and keeps the current list.
                case 4152:
                    LoadingUtil.Dialog_close();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytenant);

        InitToolbar();

        myTenantActivity = this;
        dbUtil = new DBUtil();

        listTenant = new ArrayList<Map<String, String>>();
        listTenantFind = new ArrayList<Map<String, String>>();

        editFind = findViewById(R.id.etfind);
        editFind.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // InitList reads the trimmed box text itself, so this local string is not needed.
                String strFind = s.toString();

                InitList();
            }
        });

        listView = findViewById(R.id.listtenant);

        mTvCount = findViewById(R.id.count);

        // Runs after listView and mTvCount are bound, since the result handler calls InitList,
        // which uses both.
        GetData();
    }

    public void GetData(){
        // The dialog stays open until myhandler receives 4151 or 4152.
        LoadingUtil.Loading_show(this);

        Thread thread = new Thread(){
            public void run(){
                dbUtil.GetTenantInfo(Global.Agent, myhandler);
            }
        };
        thread.start();
    }

    public void InitToolbar(){
        final Toolbar toolbar = findViewById(R.id.layouttoolbar);
        int statusHeight = PublicFunction.getStatusBarHeight(this);  //获取状态栏高度
        toolbar.setPadding(0, statusHeight, 0, 0);  //设置Toolbar的状态栏高度
        //动态设置Toolbar的高度，这里的Toolbar的高度等于统一的状态栏高度+Toolbar默认高度
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        // Example: with a 24 px status bar and a 56 px toolbar, the toolbar becomes 80 px tall
        // with 24 px of top padding.
        layoutParams.height += statusHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);  //将Toolbar显示到界面

        mTvBack = findViewById(R.id.tvback);

        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Filters listTenant by a case-sensitive substring match on tenantName or phone; a blank query
     * keeps every tenant. Example: with the query "A", tenants "A1" and "B2" and neither phone
     * containing "A", only "A1" stays and the count reads "1个".
     */
    public void InitList(){
        String strFind = editFind.getText().toString().trim();
        // Cleared first because the field persists between calls; without it each keystroke would
        // add duplicates.
        listTenantFind.clear();
        if(strFind.length() > 0){
            for(int i = 0; i < listTenant.size(); i++){
                if(PublicFunction.GetMapValue(listTenant.get(i), "tenantName").contains(strFind) ||
                        PublicFunction.GetMapValue(listTenant.get(i), "phone").contains(strFind)){
                    listTenantFind.add(listTenant.get(i));
                }
            }
        }else{
            for(int i = 0; i < listTenant.size(); i++){
                listTenantFind.add(listTenant.get(i));
            }
        }

        String[] strArray = new String[listTenantFind.size()];
        String[] strCode = new String[listTenantFind.size()];
        int j = 0;
        // j moves in step with i, so strArray[i] is the name of listTenantFind entry i.
        for(int i = 0; i < listTenantFind.size(); i++){
            strArray[j] = PublicFunction.GetMapValue(listTenantFind.get(i), "tenantName");
            j++;
        }
        List<Map<String, String>> listCurrent = new ArrayList<Map<String, String>>();
        for(int i = 0; i < strArray.length; i++){
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("textName", strArray[i]);
            listCurrent.add(map1);
        }

        // Reuses the friend row layout, placing each tenant name in R.id.name.
        SimpleAdapter simperAdapter = new SimpleAdapter(this,
                listCurrent, R.layout.layoutmyfriend,
                new String[] {"textName"}, new int[] {R.id.name});
        listView.setAdapter(simperAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads listTenantFind at tap time, which matches the rows because each rebuild
                // resets the list and the adapter together; the tenant number is handed over
                // through the target's static field before launch.
                TenantInfoActivity.sTenantId = PublicFunction.GetMapValue(listTenantFind.get(i), "tenantNum");

                Intent intent = new Intent(MyTenantActivity.this, TenantInfoActivity.class);
                startActivity(intent);
            }
        });

        // Shows the number of tenants that pass the filter, not the total fetched.
        mTvCount.setText(listTenantFind.size() + "个");
    }
}
