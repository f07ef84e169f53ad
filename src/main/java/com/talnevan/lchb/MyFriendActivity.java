/*
 * Lists the current agent's child agents with a live name or phone filter, and opens the detail
 * screen for a tapped entry. onCreate binds the views and then calls GetData, which shows a
 * loading dialog and fetches the list on a background thread; DBUtil posts the result to
 * myhandler, which stores it in listFriend and calls InitList. InitList rebuilds the filtered
 * list, adapter, click handler and count from listFriend and the search box on every call, so both
 * a new result and every keystroke go through it. Target screens get their input through static
 * fields set before startActivity.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFriendActivity extends BaseActivity {
    /**
     * Points to the most recently created instance, assigned in onCreate.
     */
    public static MyFriendActivity myFriendActivity;
    private DBUtil dbUtil;
    private Map<String, String> mFriendInfo;
    private TextView mTvBack;
    private ListView listView;
    private TextView mTvName;
    private ImageView mIvCall;
    private TextView mTvTcode;
    private TextView mTvComName;
    private TextView mTvCount;
    private List<Map<String, String>> listFriend;
    private List<Map<String, String>> listFriendFind;
    private EditText editFind;
    private RelativeLayout layoutPersonInfo;
    private RelativeLayout layoutNewFriend;
    /**
     * Created while the activity is constructed on the main thread, so its messages run there and
     * InitList may touch views.
     */
    public Handler myhandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                // Code 4137 carries the child list in msg.obj; it replaces listFriend, refreshes
                // the list and closes the loading dialog.
                case 4137:
                    listFriend = (List<Map<String, String>>) msg.obj;

                    InitList();

                    LoadingUtil.Dialog_close();
                    break;
                // Code 4144 only closes the dialog and keeps the current list.
                case 4144:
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
        setContentView(R.layout.activity_my_friend);

        InitToolbar();

        myFriendActivity = this;

        dbUtil = new DBUtil();

        mFriendInfo = new HashMap<String, String>();

        listFriend = new ArrayList<Map<String, String>>();
        listFriendFind = new ArrayList<Map<String, String>>();

        editFind = findViewById(R.id.etfind);
        // Each edit refilters; InitList reads the trimmed box text itself, so the local string
        // below is not needed.
        editFind.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String strFind = s.toString();

                InitList();
            }
        });

        mTvName = findViewById(R.id.resname);
        mTvTcode = findViewById(R.id.tcode);
        mTvComName = findViewById(R.id.comname);
        mIvCall = findViewById(R.id.dianhua);
        mIvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call.
                intent.setData(Uri.parse("tel:" + PublicFunction.GetMapValue(mFriendInfo, "phone")));
                startActivity(intent);
            }
        });

        layoutPersonInfo = findViewById(R.id.personinfo);
        layoutPersonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen gets the id through this static field, so it must be set
                // before startActivity.
                PersonInfoActivity.sAgentId = Global.Agent;

                Intent intent = new Intent(MyFriendActivity.this, PersonInfoActivity.class);
                startActivity(intent);
            }
        });

        layoutNewFriend = findViewById(R.id.newpersion);
        layoutNewFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the target's mode through a static field before launching it.
                PersonList2Activity.nType = 1;

                Intent intent = new Intent(MyFriendActivity.this, PersonList2Activity.class);
                startActivity(intent);
            }
        });

        listView = findViewById(R.id.listfriend);

        mTvCount = findViewById(R.id.count);

        mTvName.setText(Global.AgentName);
        mTvTcode.setText("推荐码：" + Global.tcode);

        // Runs last so that listView and mTvCount are bound before the handler's InitList uses
        // them.
        GetData();
    }

    public void GetData(){
        // The dialog stays open until myhandler receives 4137 or 4144.
        LoadingUtil.Loading_show(this);

        Thread thread = new Thread(){
            public void run(){
                dbUtil.GetChildList(Global.Agent, myhandler);
            }
        };
        thread.start();
    }

    /**
     * Filters listFriend by a case-sensitive substring match on agentName or phone; a blank or
     * whitespace-only query keeps every entry. Example: if the query is "13" and only the second
     * of three friends has a phone containing it, listTemp holds that one map and the count reads
     * "1个".
     */
    public void InitList(){
        String strFind = editFind.getText().toString().trim();
        // A fresh local list captured by the click listener, so tapped row i maps to entry i of
        // the filter that built this adapter.
        final List<Map<String, String>> listTemp = new ArrayList<Map<String, String>>();
        if(strFind.length() > 0){
            for(int i = 0; i < listFriend.size(); i++){
                if(PublicFunction.GetMapValue(listFriend.get(i), "agentName").contains(strFind) ||
                        PublicFunction.GetMapValue(listFriend.get(i), "phone").contains(strFind)){
                    listTemp.add(listFriend.get(i));
                }
            }
        }else{
            for(int i = 0; i < listFriend.size(); i++){
                listTemp.add(listFriend.get(i));
            }
        }

        String[] strArray = new String[listTemp.size()];
        String[] strCode = new String[listTemp.size()];
        int j = 0;
        // j moves in step with i, so strArray[i] is the name of listTemp entry i.
        for(int i = 0; i < listTemp.size(); i++){
            strArray[j] = PublicFunction.GetMapValue(listTemp.get(i), "agentName");
            j++;
        }
        List<Map<String, String>> listCurrent = new ArrayList<Map<String, String>>();
        for(int i = 0; i < strArray.length; i++){
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("textName", strArray[i]);
            listCurrent.add(map1);
        }

        // Each row shows only the textName value, placed in R.id.name of the row layout.
        SimpleAdapter simperAdapter = new SimpleAdapter(this,
                listCurrent, R.layout.layoutmyfriend,
                new String[] {"textName"}, new int[] {R.id.name});
        listView.setAdapter(simperAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes listTemp, not listFriend, because the rows come from
                // the filtered list.
                PersonInfoActivity.sAgentId = PublicFunction.GetMapValue(listTemp.get(i), "agent");

                Intent intent = new Intent(MyFriendActivity.this, PersonInfoActivity.class);
                startActivity(intent);
            }
        });

        mTvCount.setText(listTemp.size() + "个");
    }

    public void InitToolbar(){
        final Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusHeight = PublicFunction.getStatusBarHeight(this);  //获取状态栏高度
        toolbar.setPadding(0, statusHeight, 0, 0);  //设置Toolbar的状态栏高度
        //动态设置Toolbar的高度，这里的Toolbar的高度等于统一的状态栏高度+Toolbar默认高度
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        // Example: with a 24 px status bar and a 56 px toolbar, the toolbar becomes 80 px tall
        // with 24 px of top padding, so its content sits below the status bar.
        layoutParams.height += statusHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);  //将Toolbar显示到界面

        mTvBack = (TextView) findViewById(R.id.tvback);

        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
