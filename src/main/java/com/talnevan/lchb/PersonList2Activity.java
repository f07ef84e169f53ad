/*
 * Lists partners returned by DBUtil.GetNewReport for Global.Agent and uses nType only to pick the
 * title. GetData shows a loading dialog and runs the query on a background thread, passing
 * myhandler to receive the result. The handler closes the dialog on 0x1045 or 0x1046. Only 0x1045
 * carries a list in obj, which replaces listPerson and rebuilds the adapter.
 */
package com.talnevan.lchb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonList2Activity extends BaseActivity {

    public static PersonList2Activity personList2Activity;
    private TextView mTvBack;
    private TextView mTvTitle;
    private ListView listView;

    private DBUtil dbUtil;
    private List<Map<String, String>> listPerson;
    /**
     * Static, so it must be set before the activity starts and keeps its value for later
     * instances. Only 1 changes the title.
     */
    public static int nType;  // 1:新人报到

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_list2);

        InitToolbar();

        personList2Activity = this;
        // Created before GetData, whose background thread dereferences it.
        dbUtil = new DBUtil();
        listView = (ListView)findViewById(R.id.listperson);
        // Starts empty so the field is non-null before the first result arrives.
        listPerson = new ArrayList<Map<String, String>>();

        GetData();
    }

    public void GetData()
    {
        // The dialog is shown on the main thread before the query. Only the two handler cases
        // below close it.
        LoadingUtil.Loading_show(PersonList2Activity.this);
        new Thread() {
            @Override
            public void run() {
                // The query reports back by sending messages to myhandler rather than by returning
                // a value.
                dbUtil.GetNewReport(Global.Agent, myhandler);
            }
        }.start();
    }

    public void InitToolbar()
    {
        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        // Adds the status bar height to the toolbar's top padding and height so its content clears
        // the status bar.
        int height = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, height, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += height;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);

        mTvBack = (TextView)findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonList2Activity.this.finish();
            }
        });

        mTvTitle = (TextView)findViewById(R.id.tvtitle);
        if(nType == 1)
        {
            mTvTitle.setText("新人报到");
        }
    }

    /**
     * 主线程Handler
     */

    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // obj holds the result list. The adapter is rebuilt from scratch rather than
                // updating an existing one.
                case 0x1045:
                {
                    List<Map<String, String>> mList = (List<Map<String, String>>)msg.obj;
                    listPerson = mList;
                    InitList();
                    LoadingUtil.Dialog_close();
                    break;
                }
                case 0x1046:
                    {
                        LoadingUtil.Dialog_close();
                        break;
                    }
            }
        }
    };

    public void InitList()
    {
        // A new adapter is set for each result. PersonList2Adapter receives the list reference
        // without a copy.
        PersonList2Adapter listadapter = new PersonList2Adapter(this, R.layout.layoutpersonlist2, listPerson);
        listView.setAdapter(listadapter);
    }
}
