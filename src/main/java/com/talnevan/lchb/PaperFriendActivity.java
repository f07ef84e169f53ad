/*
 * Shows the logged-in agent's child agents, fetched from the server, and lets the user pick one to
 * hand back to the paper dispose screen. onCreate wires the views and starts the fetch. The reply
 * reaches myhandler, which stores it in listFriendInfo and calls InitList. InitList is the one
 * place the visible list is rebuilt: it filters by the search text, orders by m_bOrder, builds a
 * fresh PaperFriendAdapter and restores the saved scroll position. The selection lives in the
 * static sFriendSel plus sFriendName; the adapter's click handlers write them through the static
 * paperFriendActivity reference, and the enter button reads them.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择伙伴界面
 */
public class PaperFriendActivity extends BaseActivity
{
    private EditText    editFriend;
    private ImageView   mIvCancel;
    private TextView    mTvEnter;
    private TextView    mTvCount;
    private ImageView   mIvOrder;
    /**
     * True keeps the server's order and false lists it reversed; the mIvOrder icon toggles it.
     */
    private boolean     m_bOrder;

    private ListView       listView;
    List<Map<String, String>> listFriendInfo;
    /**
     * First visible row and its pixel offset from the list top, saved when scrolling stops so that
     * InitList can put the list back in place after it replaces the adapter.
     */
    private int            nCurItem,nTop;
    /**
     * Static, so it outlives this activity, and onCreate does not clear it; the adapter compares
     * each row's agentNum against it to decide which row is checked.
     */
    public static String   sFriendSel="";
    public String          sFriendName="";
    /**
     * Set in onCreate so that PaperFriendAdapter's click handlers can write sFriendName and call
     * InitList on the live screen.
     */
    public static PaperFriendActivity paperFriendActivity=null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_friend);

        paperFriendActivity=this;

        InitToolbar();

        // Starts empty so InitList can run from the search box or the order toggle before the
        // server reply arrives.
        listFriendInfo=new ArrayList();
        nCurItem=0;
        listView=(ListView)findViewById(R.id.listfriend);
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                //滚动停止时
                if (scrollState == 0)
                {
                    nCurItem = listView.getFirstVisiblePosition();
                    //取得列表第一个Item
                    View itemView = listView.getChildAt(0);
                    // With no visible child, as with an empty list, the offset falls back to 0.
                    nTop = itemView == null ? 0 : itemView.getTop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        editFriend=(EditText)findViewById(R.id.etfind);
        editFriend.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if(s==null) return;
                // The clear icon is shown only while the box holds text, and the list is
                // re-filtered on every edit.
                if(editFriend.getText().toString().length()>0) mIvCancel.setVisibility(View.VISIBLE);
                else mIvCancel.setVisibility(View.GONE);
                InitList();
            }
        });

        mIvCancel=(ImageView) findViewById(R.id.findcancel);
        mIvCancel.setVisibility(View.GONE);
        mIvCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Clearing the text fires afterTextChanged, which hides this icon and reloads the
                // unfiltered list.
                editFriend.setText("");
            }
        });

        mTvEnter=(TextView)findViewById(R.id.tventer);
        mTvEnter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Only a non-empty selection is passed back; otherwise a toast asks the user to
                // choose a partner and the screen stays open.
                if(sFriendSel.length()>0){
                    // Hands the chosen agentNum and agentName to the PaperDisposeActivity instance
                    // held in that class's static field, then closes this screen.
                    PaperDisposeActivity.paperDisposeActivity.SetFriendSel(sFriendSel,sFriendName);
                    finish();
                }
                else {
                    Toast.makeText(PaperFriendActivity.this,"请选择伙伴！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        mTvCount=(TextView)findViewById(R.id.tvcount);

        m_bOrder=true;
        mIvOrder=(ImageView)findViewById(R.id.plain);
        mIvOrder.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Flipping the flag swaps the icon between the two orderplain images and rebuilds
                // the list in the new direction.
                m_bOrder=!m_bOrder;
                if(m_bOrder) mIvOrder.setImageResource(R.mipmap.orderplain1);
                else mIvOrder.setImageResource(R.mipmap.orderplain2);
                InitList();
            }
        });

        GetChildList();
    }

    //初始化工具栏
    public void InitToolbar()
    {
        Toolbar toolbar=(Toolbar)findViewById(R.id.layouttoolbar);
        int nStatusBarHeight= PublicFunction.getStatusBarHeight(this);
        // The toolbar gains top padding equal to the status bar height and grows by the same
        // amount, so its own content keeps its full height below the bar; for example, a 56 px
        // toolbar under a 24 px status bar becomes 80 px tall with 24 px of top padding.
        toolbar.setPadding(0,nStatusBarHeight,0,0);
        ViewGroup.LayoutParams params=toolbar.getLayoutParams();
        params.height=params.height+nStatusBarHeight;
        toolbar.setLayoutParams(params);

        setSupportActionBar(toolbar);

        TextView tvBack =(TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        TextView tvTitle=(TextView)findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    //获取代理商的下级代理商列表,从服务端实时获取
    private void GetChildList()
    {
        // The HTTP post in GetChildAgentDb runs on this background thread because Android does not
        // allow network calls on the main thread.
        Thread thread=new Thread()
        {
            @Override
            public void run()
            {
                GetChildAgentDb();
            }
        };
        thread.start();
    }
    private void GetChildAgentDb()
    {
        Map<String,Object> map=new HashMap();
        map.put("flag","android");
        map.put("loginAgent",Global.Agent);
        map.put("param","");
        // The request body is a JSON object with flag, loginAgent set to Global.Agent, and an
        // empty param.
        final String sCmd=PublicFunction.ObjectMapToJson(map);

        Thread thread=new Thread()
        {
            @Override
            public void run()
            {
                // Posts the command to the callBackAgentList endpoint and reads code, msg and data
                // from the reply; data is parsed into one map per child agent.
                String sJson= HttpUtils.Post(sCmd,"app/agent/callBackAgentList");

                Map<String, String>mapData= PublicFunction.JsonToMap(sJson);
                sJson= PublicFunction.GetMapValue(mapData,"data");
                final List<Map<String, String>> listMap= PublicFunction.JsonDataToListMap(sJson);
                final String sCode= PublicFunction.GetMapValue(mapData,"code");
                final String sMsg=  PublicFunction.GetMapValue(mapData,"msg");
                Message msg=new Message();

                //请求代理商子节点成功
                if(sCode.equals("0"))
                {
                    // Code "0" means success, and message 273 carries the agent list; any other
                    // code sends 274 with the server's msg text.
                    msg.what=273;
                    msg.obj=listMap;
                }
                else
                {
                    msg.what=274;
                    msg.obj=sMsg;
                }
                // The result goes through myhandler so that listFriendInfo and the views are
                // touched only on the main thread.
                myhandler.sendMessage(msg);
            }
        };
        try
        {
            // run() is called directly, so this body executes on the thread started by
            // GetChildList and not on a new one; join then returns at once because this Thread
            // object was never started.
            thread.run();
            thread.join();
        }
        catch(Exception e){}
    }
    /**
     * Created during activity construction on the main thread, so it dispatches there; on 273 it
     * replaces listFriendInfo wholesale and redraws the list.
     */
    public Handler myhandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if(msg.what==273)
            {
                listFriendInfo=( List<Map<String, String>>)msg.obj;
                InitList();
            }
        }
    };

    public void InitList()
    {
        // The trimmed search text is matched as a plain, case-sensitive substring against
        // agentName, agentNum and mobile, and a row is kept if any one of them contains it.
        String sFilter=editFriend.getText().toString().trim();
        List mListFriend=new ArrayList();
        if(m_bOrder)
        {
            for(int i=0;i<listFriendInfo.size();i++)
            {
                if(sFilter.isEmpty()) mListFriend.add(listFriendInfo.get(i));
                else
                {
                    String sAgentName=PublicFunction.GetMapValue(listFriendInfo.get(i),"agentName");
                    String sMobile=PublicFunction.GetMapValue(listFriendInfo.get(i),"agentNum");
                    String sId=PublicFunction.GetMapValue(listFriendInfo.get(i),"mobile");
                    if(sAgentName.contains(sFilter)||sMobile.contains(sFilter)||sId.contains(sFilter)) mListFriend.add(listFriendInfo.get(i));
                }
            }
        }
        else
        {
            // Reverse order walks from the last index down; for example, rows A, B and C with an
            // empty filter come out as C, B, A.
            for(int i=listFriendInfo.size()-1;i>=0;i--)
            {
                if(sFilter.isEmpty()) mListFriend.add(listFriendInfo.get(i));
                else
                {
                    String sAgentName=PublicFunction.GetMapValue(listFriendInfo.get(i),"agentName");
                    String sMobile=PublicFunction.GetMapValue(listFriendInfo.get(i),"agentNum");
                    String sId=PublicFunction.GetMapValue(listFriendInfo.get(i),"mobile");
                    if(sAgentName.contains(sFilter)||sMobile.contains(sFilter)||sId.contains(sFilter)) mListFriend.add(listFriendInfo.get(i));
                }
            }
        }

        // Because a new adapter is built each time, getView re-reads sFriendSel, and this is how a
        // click in the adapter moves the check mark; the final argument 1 is the adapter's nType.
        PaperFriendAdapter friendAdapter=new PaperFriendAdapter(this,R.layout.layoutposorderfriend,mListFriend,1);
        listView.setAdapter(friendAdapter);
        // Restores the row and offset saved by the scroll listener.
        listView.setSelectionFromTop(nCurItem,nTop);
        // The total counts the rows left after filtering, not every fetched agent.
        mTvCount.setText("总计："+mListFriend.size());
    }
}
