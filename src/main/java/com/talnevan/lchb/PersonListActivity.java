/*
 * Shows one of five lists for an agent, chosen by the static nType (1 to 5), with sAgentId and
 * sDate as the query inputs. Callers must set all three before the activity starts. GetData shows
 * a loading dialog and runs the matching DBUtil query on a background thread, passing myhandler.
 * The handler closes the dialog on any of ten codes. The five odd codes from 0x1035 to 0x1043
 * carry a list that replaces listPerson and rebuilds the adapter through InitList. nType also sets
 * the toolbar title and is passed to PersonListAdapter.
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

public class PersonListActivity extends BaseActivity {

    public static PersonListActivity personListActivity;
    private TextView mTvBack;
    private TextView mTvTitle;
    private ListView listView;

    private DBUtil dbUtil;
    private List<Map<String, String>> listPerson;
    /**
     * Query inputs passed in through static fields. They keep their values across instances until
     * overwritten.
     */
    public static String sAgentId = "";
    /**
     * Used only by nType 1 to 3. Types 4 and 5 query by agent id alone.
     */
    public static String sDate = "";
    public static int nType;  // 1:新增商户 2:在网商户 3:直推伙伴(按日期) 4:直推伙伴 5:直推商户

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_list);

        InitToolbar();

        personListActivity = this;
        dbUtil = new DBUtil();
        listView = (ListView)findViewById(R.id.listperson);
        // Starts empty so InitList has a non-null list even before any result arrives.
        listPerson = new ArrayList<Map<String, String>>();

        GetData();
    }

    public void GetData()
    {
        // The loading dialog is closed only by myhandler. For an nType outside 1 to 5 no query
        // runs and nothing here closes it.
        LoadingUtil.Loading_show(PersonListActivity.this);
        new Thread() {
            @Override
            public void run() {
                // Each branch calls a different DBUtil query with the same handler. The reply
                // codes tell the handler whether obj holds a list.
                if(nType == 1) {
                    dbUtil.GetNewTenant(sAgentId, sDate, myhandler);
                }
                else
                if(nType == 2) {
                    dbUtil.GetOnLineTenant(sAgentId, sDate, myhandler);
                }
                else
                if(nType == 3) {
                    dbUtil.GetJuniorPartner(sAgentId, sDate, myhandler);
                }
                else
                if(nType == 4) {
                    dbUtil.GetChildInfo(sAgentId, myhandler);
                }
                else
                if(nType == 5) {
                    dbUtil.GetTenantInfo(sAgentId, myhandler);
                }
            }
        }.start();
    }

    public void InitToolbar()
    {
        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        // Adds the status bar height to the toolbar's top padding and height, so the title row
        // sits below the status bar.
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
                PersonListActivity.this.finish();
            }
        });

        mTvTitle = (TextView)findViewById(R.id.tvtitle);
        // Types 3 and 4 show the same title. Any other value keeps the layout's default text.
        if(nType == 1)
        {
            mTvTitle.setText("新增商户");
        }
        else
        if(nType == 2)
        {
            mTvTitle.setText("在网商户");
        }
        else
        if(nType == 3)
        {
            mTvTitle.setText("直推伙伴");
        }
        else
        if(nType == 4)
        {
            mTvTitle.setText("直推伙伴");
        }
        else
        if(nType == 5)
        {
            mTvTitle.setText("直推商户");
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
                        // Success codes (0x1035, 0x1037, 0x1039, 0x1041, 0x1043) cast obj to a
                        // list of maps, store it and rebuild the list. The even codes between them
                        // only dismiss the dialog, leaving the current list as it is.
                        case 0x1035:
                        {
                            List<Map<String, String>> mList = (List<Map<String, String>>)msg.obj;
                            listPerson = mList;
                            InitList();
                            LoadingUtil.Dialog_close();
                            break;
                        }
                        case 0x1036:
                        {
                            LoadingUtil.Dialog_close();
                            break;
                        }
                        case 0x1037:
                        {
                            List<Map<String, String>> mList = (List<Map<String, String>>)msg.obj;
                            listPerson = mList;
                            InitList();
                            LoadingUtil.Dialog_close();
                            break;
                        }
                        case 0x1038:
                        {
                            LoadingUtil.Dialog_close();
                            break;
                        }
                        case 0x1039:
                        {
                            List<Map<String, String>> mList = (List<Map<String, String>>)msg.obj;
                            listPerson = mList;
                            InitList();
                            LoadingUtil.Dialog_close();
                            break;
                        }
                        case 0x1040:
                        {
                            LoadingUtil.Dialog_close();
                            break;
                        }
                        case 0x1041:
                        {
                            List<Map<String, String>> mList = (List<Map<String, String>>)msg.obj;
                            listPerson = mList;
                            InitList();
                            LoadingUtil.Dialog_close();
                            break;
                        }
                        case 0x1042:
                        {
                            LoadingUtil.Dialog_close();
                            break;
                        }
                        case 0x1043:
                        {
                            List<Map<String, String>> mList = (List<Map<String, String>>)msg.obj;
                            listPerson = mList;
                            InitList();
                            LoadingUtil.Dialog_close();
                            break;
                        }
                        case 0x1044:
                        {
                            LoadingUtil.Dialog_close();
                            break;
                        }
                    }
           }
   };

   public void InitList()
   {
       // nType is passed on so PersonListAdapter can lay out the row for the list kind that was
       // queried.
       PersonListAdapter listadapter = new PersonListAdapter(this, R.layout.layoutpersonlist, listPerson, nType);
       listView.setAdapter(listadapter);
   }

}
