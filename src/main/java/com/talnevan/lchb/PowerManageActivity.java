/*
 * Shows a searchable list of agents that loads in the background, and opens a screen for one agent
 * when it is tapped. onCreate wires the views and then calls GetChildInfo, which shows a loading
 * dialog and asks DBUtil, on a worker thread, to report back to myhandler. The handler stores the
 * full list in listAgent and calls InitList, which filters that list by the search text into
 * listAgentCur and rebinds the list view. Each edit of the search box repeats the filtering. Item
 * taps read from listAgentCur, so tapped positions always match the rows currently shown.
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

public class PowerManageActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    private DBUtil dbUtil;

    private TextView mTvBack;
    private TextView mTvHistory;
    private EditText mEtFind;
    private ListView listView;
    /**
     * Full list as delivered by the handler; it is never filtered in place, so clearing the search
     * brings every agent back.
     */
    private List<Map<String, String>> listAgent;
    /**
     * Rows currently held by the adapter; replaced on every InitList call so that onItemClick
     * positions index into it.
     */
    private List<Map<String, String>> listAgentCur;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_powermanage);
        
        InitToolbar();
        
        mTvHistory = (TextView) findViewById(R.id.powerhistory);
        mTvHistory.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(PowerManageActivity.this, PowerHistoryActivity.class);
                startActivity(intent);
            }
        });
        
        listAgent = new ArrayList<Map<String, String>>();
        listAgentCur = new ArrayList<Map<String, String>>();

        dbUtil = new DBUtil();

        mEtFind = (EditText) findViewById(R.id.etfind);
        mEtFind.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void afterTextChanged(Editable s)
            {
                if (s == null)
                    return;

                // The whole filter reruns on every edit, so each typed character rebuilds the
                // adapter from listAgent.
                InitList();
            }
        });

        listView = (ListView) findViewById(R.id.listchild);
        listView.setOnItemClickListener(this);

        GetChildInfo();
    }

    public void InitToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        // The toolbar gets top padding equal to the status bar height and grows by the same
        // amount, so its content keeps its size while sitting below the status bar; e.g. 56 px
        // tall with a 24 px bar becomes 80 px tall with 24 px of top padding.
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);

        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);

        setSupportActionBar(toolbar);
    
        mTvBack = (TextView)findViewById(R.id.tvback); 
        mTvBack.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                PowerManageActivity.this.finish();
            }
        });
    }
    
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
        // The chosen agent reaches PowerActivity through its static sAgent field, set before the
        // start, not through an Intent extra; arg2 indexes the filtered list the adapter was built
        // from.
        PowerActivity.sAgent = PublicFunction.GetMapValue(listAgentCur.get(arg2), "agent");
        Intent intent = new Intent(PowerManageActivity.this, PowerActivity.class);
        startActivity(intent);    
    }
    
    private void GetChildInfo()
    {
        LoadingUtil.Loading_show(this);

        // The query runs off the UI thread; its result comes back as a message to myhandler, which
        // also closes the loading dialog.
        new Thread()
        {
            public void run()
            {
                dbUtil.GetChildInfoWYX(Global.Agent, myhandler);
            }
        }.start();
    }

    private void InitList()
    {
        String sFind = mEtFind.getText().toString().trim();

        List<Map<String, String>> listCur = new ArrayList<Map<String, String>>();
        for (int i = 0; i < listAgent.size(); i++)
        {
            // An empty query keeps every agent. Otherwise a row stays when its phone or agentName
            // contains the trimmed text, case-sensitively; e.g. "138" keeps phone "13800001111".
            if (sFind.isEmpty())
            {
                listCur.add(listAgent.get(i));
            }
            else
            {
                String sPhone = PublicFunction.GetMapValue(listAgent.get(i), "phone");
                String sAgentName = PublicFunction.GetMapValue(listAgent.get(i), "agentName");
                if (sPhone.contains(sFind) || sAgentName.contains(sFind))
                {
                    listCur.add(listAgent.get(i));
                }
            }
        }

        listAgentCur = listCur;
        PowerManageAdapter adapter = new PowerManageAdapter(this, R.layout.layoutpowermanage, listCur);
        listView.setAdapter(adapter);
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may update
     * listAgent and the list view.
     */
    public Handler myhandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            int what = msg.what;

            switch (what)
            {
                // child info loaded
                case 375:
                    {
                        @SuppressWarnings("unchecked")
                        List<Map<String, String>> temp = (List<Map<String, String>>) msg.obj;
                        // Replaces the whole list and reapplies the current search text, so a
                        // query typed while loading still filters the result.
                        listAgent = temp;
                        PowerManageActivity.this.InitList();
                        LoadingUtil.Dialog_close();
                    }
                    break;

                // child info failed
                case 376:
                {
                    LoadingUtil.Dialog_close();
                }
            }

        }
    };

}
