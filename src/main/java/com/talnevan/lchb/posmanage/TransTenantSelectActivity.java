/*
 * Tenant picker: loads the agent's transferable tenants from the server, filtered by the search
 * text, and lists them with TransTenantSelAdapter. GetTenantList starts a worker that posts the
 * query and passes the parsed records to myhandler. The handler stores them in listFriendInfo and
 * rebuilds the list through InitList. The scroll position saved when scrolling stops is restored
 * after each rebuild, and an empty result shows the no-data layout instead of the list.
 */
package com.talnevan.lchb.posmanage;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talnevan.lchb.BaseActivity;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.HttpUtils;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransTenantSelectActivity extends BaseActivity {
    List<Map<String,String>> listFriendInfo;

    private ListView listView;
    /**
     * Index of the first visible row and its top offset in pixels, saved when scrolling stops and
     * passed to setSelectionFromTop after a reload.
     */
    private int nCurItem;
    private int nTop;
    private EditText editFriend;
    private TextView mTvFind;
    private ImageView mIvCancel;

    private RelativeLayout layoutNobody;
    /**
     * Static handle that the adapter checks before asking FinishActivityManager to close this
     * screen after a pick.
     */
    public static TransTenantSelectActivity transTenantSelectActivity;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_tenant_select);
        InitToolbar();
        transTenantSelectActivity = this;
        listFriendInfo  = new ArrayList<Map<String, String>>();
        nCurItem = 0;
        listView = (ListView)findViewById(R.id.listfriend);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //停止滑动(SCROLL_STATE_IDLE)时记录当前位置
                if(scrollState == 0){
                    nCurItem = listView.getFirstVisiblePosition();
                    View view1 = listView.getChildAt(0);
                    // getChildAt(0) is null when no rows are shown, and then the offset falls back
                    // to 0.
                    nTop = (view1 == null) ? 0 : view1.getTop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        editFriend = findViewById(R.id.etfind);
        editFriend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int befo, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the search box has text; the listener reads
                // mIvCancel when it fires, by which point the lines below have assigned it.
                if(s != null) {
                    if(editFriend.getText().toString().length() > 0){
                        mIvCancel.setVisibility(View.VISIBLE);
                    }
                    else{
                        mIvCancel.setVisibility(View.GONE);
                    }
                }
            }
        });
        mIvCancel = findViewById(R.id.findcancel);
        mIvCancel.setVisibility(View.GONE);
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text hides the icon through the watcher but does not reload the
                // list; a reload needs the find button.
                editFriend.setText("");
            }
        });
        mTvFind = findViewById(R.id.textfind);
        mTvFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches with the current text, then hides the keyboard.
                GetTenantList();
                PublicFunction.hideIM(TransTenantSelectActivity.this,editFriend);
            }
        });

        layoutNobody = (RelativeLayout)findViewById(R.id.layoutnobody);

        // The first load runs with an empty search box, so tenantInfo is sent as an empty string.
        GetTenantList();

    }

    public void InitToolbar()
    {
        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        int nHeigth = PublicFunction.getStatusBarHeight(TransTenantSelectActivity.this);
        toolbar.setPadding(0,nHeigth,0,0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += nHeigth;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        PublicFunction.setAndroidNativeLightStatusBar(TransTenantSelectActivity.this,false);
        TextView mTvBack = findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransTenantSelectActivity.this.finish();
            }
        });
        TextView mTvTitle = findViewById(R.id.tvtitle);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private void GetTenantList()
    {
        Thread thread = new Thread() {
            public void run() {
                GetTenantListDb();
            }
        };
        thread.start();
    }
    private void GetTenantListDb()
    {
        // Asks for page 1 with up to 1000 rows; the filter goes in a nested data object holding
        // the login agent and the trimmed search text.
        Map<String, Object> tinymap = new HashMap<String, Object>();
        tinymap.put("flag", "android");
        tinymap.put("limit", "1000");
        tinymap.put("page", "1");
        Map<String,Object> dmap = new HashMap<>();
        dmap.put("loginAgentNum", Global.Agent);
        dmap.put("tenantInfo", editFriend.getText().toString().trim());
        tinymap.put("data", dmap);

        String data = PublicFunction.ObjectMapToJson(tinymap);
        Thread thread = new Thread() {
            public void run() {
                Map<String,String> map = PublicFunction.JsonToMap(HttpUtils.Post(data,"app/getTransTenantListInfo"));
                // The rows sit two levels down: the reply's list field is a JSON object whose
                // records field holds the array that is parsed into maps.
                String sDataList = PublicFunction.GetMapValue(map,"list");
                Map<String,String> mapObject = PublicFunction.JsonToMap(sDataList);
                String records = PublicFunction.GetMapValue(mapObject,"records");
                List<Map<String,String>> listInfo = PublicFunction.JsonDataToListMap(records);
                String code = PublicFunction.GetMapValue(map,"code");
                String msg = PublicFunction.GetMapValue(map,"msg");
                Message message = new Message();
                // Code "0" sends the records as 273; any other code sends msg as 274.
                if(code.equals("0")){
                    message.what = 273;
                    message.obj = listInfo;
                }
                else{
                    message.what = 274;
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            // run() executes the body on the worker thread started by GetTenantList, keeping the
            // post off the main thread.
            thread.run();
            thread.join();
        } catch (Exception e) {

        }
    }

    public  Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only 273 is handled; a 274 reply leaves the current list in place and shows nothing.
            switch (msg.what) {
                case 273:
                    List<Map<String,String>> listInfo = (List<Map<String, String>>) msg.obj;
                    listFriendInfo = listInfo;
                    InitList();
                    break;
            }
        }
    };

    public void InitList()
    {
        // The records are copied into a new list, and a new adapter is set on every load, which
        // resets the list, so the saved position is reapplied below.
        List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
        for (int i = 0; i < listFriendInfo.size(); i++) {
            list1.add(listFriendInfo.get(i));
        }
        TransTenantSelAdapter adapter = new TransTenantSelAdapter(TransTenantSelectActivity.this,R.layout.layouttranstenantsel,list1,1);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setSelectionFromTop(nCurItem,nTop);

        // An empty result hides the list, keeping its space with INVISIBLE, and shows
        // layoutNobody; otherwise the reverse.
        if(list1.isEmpty()) {
            listView.setVisibility(View.INVISIBLE);
            layoutNobody.setVisibility(View.VISIBLE);
        }
        else{
            listView.setVisibility(View.VISIBLE);
            layoutNobody.setVisibility(View.INVISIBLE);
        }
    }
}
