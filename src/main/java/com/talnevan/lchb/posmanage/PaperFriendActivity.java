/*
 * Shows a list of agents for the logged-in agent (Global.Agent) and lets the user search it.
 * onCreate wires the views and loads the full child-agent list. The find button runs either that
 * load or a keyword search, and the clear icon empties the text and reloads the full list. Each
 * load posts to the server on a background thread and sends the parsed rows to myhandler, which
 * stores them in listFriendInfo and calls InitList to rebuild the adapter. The scroll listener
 * keeps nCurItem and nTop, so each rebuild returns to where scrolling last stopped.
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

public class PaperFriendActivity extends BaseActivity {
    /**
     * Set to the newest instance in onCreate; being public and static, it can be reached from any
     * class.
     */
    public static PaperFriendActivity paperFriendActivity;

    private ListView listView;
    /**
     * Latest rows delivered by myhandler; each load replaces it wholesale rather than appending,
     * and InitList reads it.
     */
    List<Map<String,String>> listFriendInfo;
    private ImageView mIvCancel;
    private EditText editFriend;
    private TextView mTvFind;
    private RelativeLayout layoutNobody;

    /**
     * First visible list position and its top offset in pixels, captured when scrolling stops and
     * passed to setSelectionFromTop after each reload; both start at 0, so the first load shows
     * the top of the list.
     */
    private int nCurItem,nTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_friend);
        InitToolbar();
        paperFriendActivity=this;
        listFriendInfo=new ArrayList<>();
        nCurItem=0;
        listView=(ListView)findViewById(R.id.listfriend);
        // 设置ListView的OnScrollListener
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 终于不移动了，记录第一个可见项的索引
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Only the idle state is recorded, so positions passed during a fling are
                    // ignored. Example: if scrolling stops with item 5 first and its top 30 px
                    // above the list edge, nCurItem becomes 5 and nTop -30, and the next InitList
                    // puts item 5 back in that spot.
                    nCurItem=listView.getFirstVisiblePosition();
                    // 记录当前第一个可见项的 Y坐标
                    View itemView = listView.getChildAt(0);
                    // An empty list has no child at index 0, so the offset falls back to 0.
                    nTop=(itemView == null) ? 0 : itemView.getTop();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        editFriend=(EditText)findViewById(R.id.etfind);
        editFriend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only toggles the clear icon; searching waits for the find button. The length is
                // taken before trimming, so text made only of spaces still shows the icon.
                if (s==null)
                    return;
                String sFind=editFriend.getText().toString();
                int n=sFind.length();
                if (n>0) {
                    mIvCancel.setVisibility(View.VISIBLE);
                }
                else
                {
                    mIvCancel.setVisibility(View.GONE);
                }
            }
        });
        mIvCancel=(ImageView)findViewById(R.id.findcancel);
        mIvCancel.setVisibility(View.GONE);
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this icon; the full
                // unfiltered list is then reloaded.
                editFriend.setText("");
                GetChildList();
            }
        });
        mTvFind=(TextView)findViewById(R.id.textfind);
        mTvFind.setOnClickListener(new View.OnClickListener() {//先查询，再隐藏键盘
            @Override
            public void onClick(View v) {
                String sFind=editFriend.getText().toString().trim();
                // Text that is blank after trimming means no filter, so the full child list is
                // loaded instead of a search.
                if (sFind.isEmpty())
                    GetChildList();
                else
                    GetFriendFind();
                // The keyboard is hidden as soon as the load has been started on its worker
                // thread, without waiting for the result.
                PublicFunction.hideIM(PaperFriendActivity.this,editFriend);
            }
        });
        layoutNobody=(RelativeLayout)findViewById(R.id.layoutnobody);
        GetChildList();
    }
    /**
     * Extends the toolbar under the status bar. Top padding and height both grow by the status bar
     * height, so the toolbar content keeps its size below the status bar. Example: a 150 px
     * toolbar with a 60 px status bar becomes 210 px tall with 60 px of top padding.
     */
    public void InitToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int StatusHeight=PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, StatusHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams=toolbar.getLayoutParams();
        layoutParams.height+=StatusHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        PublicFunction.setAndroidNativeLightStatusBar(this,false);
        TextView tvBack=(TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle=(TextView) findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }
    /**
     * Starts a worker thread so the network call in GetChildAgentDb never runs on the main thread.
     */
    private void GetChildList() {
        Thread thread=new Thread()
        {
            public void run() {
                GetChildAgentDb();
            }
        };
        thread.start();
    }
    /**
     * Posts the login agent with an empty param to app/agent/callBackAgentList and reads the rows
     * from the reply's data field. Code "0" becomes message 275 carrying the rows; any other code
     * becomes 276 carrying the server msg. The inner thread's run() is called directly, so the
     * post executes on the caller's thread, which is the worker started by GetChildList.
     */
    private void GetChildAgentDb()
    {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("flag", "android");
        paramMap.put("loginAgent", Global.Agent);
        paramMap.put("param","");
        String svalue = PublicFunction.ObjectMapToJson(paramMap);
        //调用后台
        Thread thread = new Thread() {
            public void run() {
                String sKey = "app/agent/callBackAgentList";
                String sresult = HttpUtils.Post(svalue, sKey);
                Map<String, String> resultMap = new HashMap<>();
                resultMap = PublicFunction.JsonToMap(sresult);
                String sChild = PublicFunction.GetMapValue(resultMap, "data");
                List<Map<String, String>> listData=PublicFunction.JsonDataToListMap(sChild);

                String sCode = PublicFunction.GetMapValue(resultMap, "code");
                String sMessage = PublicFunction.GetMapValue(resultMap, "msg");
                Message msg = new Message();
                if (sCode.equals("0")) {
                    msg.what = 275;
                    msg.obj = listData;
                } else {
                    msg.what = 276;
                    msg.obj = sMessage;
                }
                myhandler.sendMessage(msg);
            }
        };
        try {
            thread.run();
            thread.join();
        } catch (Exception ex) {
        }
    }
    /**
     * Uses the same worker-thread wrapper as GetChildList, but for the keyword search.
     */
    private void GetFriendFind() {
        Thread thread=new Thread()
        {
            public void run() {
                GetFriendFindDb();
            }
        };
        thread.start();
    }
    /**
     * Sends the trimmed search text as agentInfo to app/trans/getAgentList; the rows come from the
     * list field, not data. Code "0" becomes message 273 and any other code becomes 274. The text
     * is read from editFriend on the worker thread at the moment the request is built.
     */
    private void GetFriendFindDb()
    {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("flag", "android");
        paramMap.put("loginAgent", Global.Agent);
        paramMap.put("agentInfo", editFriend.getText().toString().trim());
        String svalue = PublicFunction.ObjectMapToJson(paramMap);
        //调用后台
        Thread thread = new Thread() {
            public void run() {
                String sKey = "app/trans/getAgentList";
                String sresult = HttpUtils.Post(svalue, sKey);
                Map<String, String> resultMap = new HashMap<>();
                resultMap = PublicFunction.JsonToMap(sresult);
                String sChild = PublicFunction.GetMapValue(resultMap, "list");
                List<Map<String, String>> listData=PublicFunction.JsonDataToListMap(sChild);

                String sCode = PublicFunction.GetMapValue(resultMap, "code");
                String sMessage = PublicFunction.GetMapValue(resultMap, "msg");
                Message msg = new Message();
                if (sCode.equals("0")) {
                    msg.what = 273;
                    msg.obj = listData;
                } else {
                    msg.what = 274;
                    msg.obj = sMessage;
                }
                myhandler.sendMessage(msg);
            }
        };
        try {
            thread.run();
            thread.join();
        } catch (Exception ex) {
        }
    }
    /**
     * Created on the thread that constructs the activity, which is the main thread, so
     * handleMessage can update views. Only the success codes 273 and 275 have cases; the error
     * text carried by 274 and 276 is dropped, and the current list stays on screen.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 273://好友名单
                    listFriendInfo=(List<Map<String, String>>)msg.obj;
                    InitList();
                    break;
                case 275://获取子级代理列表
                    listFriendInfo=(List<Map<String, String>>)msg.obj;
                    InitList();
                    break;
            }
        }
    };
    /**
     * Rebuilds the list from listFriendInfo. The rows are copied into a new list, a fresh
     * PaperFriendAdapter replaces the old one, and the saved scroll position is reapplied. When no
     * rows arrive, the list is hidden and layoutNobody shows in its place; otherwise the reverse.
     */
    public void InitList(){
        List<Map<String,String>> list=new ArrayList<>();
        for (int i=0;i<listFriendInfo.size();i++) {
            list.add(listFriendInfo.get(i));
        }
        PaperFriendAdapter adapter = new PaperFriendAdapter(this,R.layout.layoutposorderfriend,list,1);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        // Setting a new adapter puts the list back at the top, so the position saved by the scroll
        // listener is restored here.
        listView.setSelectionFromTop(nCurItem, nTop);
        if (list.isEmpty())
        {
            listView.setVisibility(View.INVISIBLE);
            layoutNobody.setVisibility(View.VISIBLE);
        }
        else
        {
            listView.setVisibility(View.VISIBLE);
            layoutNobody.setVisibility(View.INVISIBLE);
        }
    }
}
