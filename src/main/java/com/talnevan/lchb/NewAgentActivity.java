/*
 * Shows a list of agents loaded on a background thread and filters it locally by the text typed in
 * a search box. onCreate wires the search field and the list view, then GetNewFriendList shows a
 * loading dialog and starts a thread that calls dbUtil.GetNewAgent with Global.Agent and
 * myhandler. The handler stores the delivered list in listAgent and calls InitList. InitList
 * rebuilds the adapter from listAgent and the current filter, both after a load and on every edit
 * of the search text. Tapping a row hands that row's "agent" value to a detail activity chosen by
 * Global.CurCompanyType.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewAgentActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private EditText mEtFind;
    private List<Map<String,String>> listAgent;
    private ListView listView;

    private DBUtil dbUtil;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * handleMessage and the InitList call in it run there and not on the worker thread.
     */
    public Handler myhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 4225:
                    // A message with what 4225 must carry the whole list in obj; it replaces
                    // listAgent outright and is redrawn through the current filter.
                    List<Map<String,String>> list=(List<Map<String,String>>)msg.obj;
                    listAgent=list;
                    InitList();
                    LoadingUtil.Dialog_close();
                    break;
                case 4226:
                    // A 4226 message only closes the dialog and leaves listAgent unchanged, so a
                    // first load shows an empty list. Any other what value is ignored and leaves
                    // the dialog open.
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_agent);

        InitToolbar();

        dbUtil=new DBUtil();
        mEtFind=(EditText)findViewById(R.id.etfind);
        mEtFind.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable==null)
                    return;
                // Each edit filters the full listAgent again, so the filter does not narrow
                // cumulatively and deleting characters brings rows back.
                InitList();
            }
        });

        // listAgent must be non-null before the first text change or handler message reaches
        // InitList.
        listAgent=new ArrayList<>();
        listView=(ListView)findViewById(R.id.listfriend);
        listView.setOnItemClickListener(this);
        // The fetch starts last, after listView and its listener exist, so a reply can be drawn at
        // once.
        GetNewFriendList();
    }

    private void GetNewFriendList()
    {
        LoadingUtil.Loading_show(NewAgentActivity.this);
        // The database call runs off the main thread, and its result comes back only through
        // myhandler.
        final Thread connThread = new Thread() {
            public void run() {
                dbUtil.GetNewAgent(Global.Agent,myhandler);
            }
        };
        connThread.start();
    }

    private void InitList()
    {
        // The filter is trimmed, so "  138 " matches a phone "13800001111". An empty filter shows
        // every row.
        String strfind=mEtFind.getText().toString().trim();
        List<Map<String,String>> showList=new ArrayList<>();
        for(int i=0;i<listAgent.size();i++)
        {
            if(strfind.isEmpty())
            {
                showList.add(listAgent.get(i));
            }
            else
            {
                String strphone=PublicFunction.GetMapValue(listAgent.get(i),"phone");
                String strname=PublicFunction.GetMapValue(listAgent.get(i),"agentName");
                // The match is a case-sensitive substring test on phone or agentName. A row
                // matching both fields is still added only once.
                if(strphone.contains(strfind)||strname.contains(strfind))
                {
                    showList.add(listAgent.get(i));
                }
            }
        }
        NewChildAdapter adapter = new NewChildAdapter(NewAgentActivity.this, R.layout.layoutnewchild,showList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // CurCompanyType must be non-null. "1", "2", "4" and "5" each open their own activity,
        // while "6" to "9" and any other value, "3" included, open AgentInfoHtmlActivity.
        if(Global.CurCompanyType.equals("1"))
        {
            // The agent value goes to the target through a field on that activity's static
            // instance, set before startActivity, not through Intent extras. getItemAtPosition
            // reads the filtered list, so the position matches the row on screen.
            AgentInfoActivity.agentInfoActivity.sAgent = PublicFunction.GetMapValue((Map<String,String>)parent.getItemAtPosition(position), "agent");
            startActivity(new Intent(NewAgentActivity.this, AgentInfoActivity.class));
        }
        else if(Global.CurCompanyType.equals("2"))
        {
            AgentInfoTfActivity.agentInfoTfActivity.sAgent = PublicFunction.GetMapValue((Map<String,String>)parent.getItemAtPosition(position), "agent");
            startActivity(new Intent(NewAgentActivity.this, AgentInfoTfActivity.class));
        }
        else if(Global.CurCompanyType.equals("4"))
        {
            AgentInfoXzfActivity.agentInfoXzfActivity.sAgent = PublicFunction.GetMapValue((Map<String,String>)parent.getItemAtPosition(position), "agent");
            startActivity(new Intent(NewAgentActivity.this, AgentInfoXzfActivity.class));
        }
        else if(Global.CurCompanyType.equals("5"))
        {
            AgentInfoTyfActivity.agentInfoTyfActivity.sAgent = PublicFunction.GetMapValue((Map<String,String>)parent.getItemAtPosition(position), "agent");
            startActivity(new Intent(NewAgentActivity.this, AgentInfoTyfActivity.class));
        }else if(Global.CurCompanyType.equals("6")){
            AgentInfoHtmlActivity.agentInfoHtmlActivity.sAgent = PublicFunction.GetMapValue((Map<String,String>)parent.getItemAtPosition(position), "agent");
            startActivity(new Intent(NewAgentActivity.this, AgentInfoHtmlActivity.class));

        }else if(Global.CurCompanyType.equals("7")){
            AgentInfoHtmlActivity.agentInfoHtmlActivity.sAgent = PublicFunction.GetMapValue((Map<String,String>)parent.getItemAtPosition(position), "agent");
            startActivity(new Intent(NewAgentActivity.this, AgentInfoHtmlActivity.class));

        }else if(Global.CurCompanyType.equals("8")){
            AgentInfoHtmlActivity.agentInfoHtmlActivity.sAgent = PublicFunction.GetMapValue((Map<String,String>)parent.getItemAtPosition(position), "agent");
            startActivity(new Intent(NewAgentActivity.this, AgentInfoHtmlActivity.class));
        }else if(Global.CurCompanyType.equals("9")){
            AgentInfoHtmlActivity.agentInfoHtmlActivity.sAgent = PublicFunction.GetMapValue((Map<String,String>)parent.getItemAtPosition(position), "agent");
            startActivity(new Intent(NewAgentActivity.this, AgentInfoHtmlActivity.class));
        }else{
            AgentInfoHtmlActivity.agentInfoHtmlActivity.sAgent = PublicFunction.GetMapValue((Map<String,String>)parent.getItemAtPosition(position), "agent");
            startActivity(new Intent(NewAgentActivity.this, AgentInfoHtmlActivity.class));
        }
    }

    /*
    标题栏初始化
     */
    private TextView mTvBack;
    public void InitToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        //状态栏间距处理
        int p=PublicFunction.getStatusBarHeight(this);
        // The top padding pushes toolbar content below the status bar, and height grows by the
        // same amount so the content area keeps its size. With a 72 px status bar, a 168 px
        // toolbar becomes 240 px.
        toolbar.setPadding(0,p,0,0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height+=p;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);

        mTvBack=(TextView)findViewById(R.id.tvback);
        // The back label simply finishes this activity.
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewAgentActivity.this.finish();
            }
        });
    }
}
