/*
 * Shows a searchable list of agents fetched from the server and lets the user pick one to pass
 * back to the order or refund screen. onCreate wires the views and starts GetChildList, whose
 * worker thread posts the request and hands the parsed list to myhandler. The handler stores it in
 * listFriendInfo and calls InitList, which is also rerun on every search edit and order toggle.
 * InitList filters and orders listFriendInfo into a fresh adapter, restoring the scroll position
 * the scroll listener saved. The enter button reads the choice from the static sFriendSel and the
 * field sFriendName.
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

public class PosOrderFriendActivity extends BaseActivity {
    /**
     * Full server list in server order; it starts empty and is replaced whole by myhandler, and
     * InitList only reads it.
     */
    List<Map<String,String>> listFriendInfo;

    private EditText editFriend;
    private ListView listView;
    /**
     * nCurItem and nTop hold the first visible row and its pixel offset, saved when scrolling
     * stops, so a rebuilt adapter reopens at the same place.
     */
    private int nTop,nCurItem;
    public String sFriendName = "";
    private ImageView mIvCancel,mIvOrder;
    private TextView mTvEnter,mTvCount;
    /**
     * True shows the list in server order, false in reverse; toggled by mIvOrder.
     */
    private boolean m_bOrder;
    public static int nType = 0;// 1 订单 2 退款

    /**
     * Set in onCreate so other screens can reach the live instance.
     */
    public static PosOrderFriendActivity posOrderFriendActivity = null;
    public static String sFriendSel = "";

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * handleMessage runs there and may touch views. It acts only on 0x111; any other code,
     * including 0x112, is ignored.
     */
    public Handler myhandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                case 0x111:
                    listFriendInfo = (List<Map<String, String>>) msg.obj;

                    PosOrderFriendActivity.this.InitList();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_order_friend);
        InitToolbar();

        posOrderFriendActivity = PosOrderFriendActivity.this;

        listFriendInfo = new ArrayList<Map<String,String>>();
        // Start at the top; InitList passes nCurItem and nTop to setSelectionFromTop before any
        // scroll has happened.
        nCurItem = 0;
        listView = (ListView) findViewById(R.id.listfriend);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    nCurItem = listView.getFirstVisiblePosition();
                    View v = listView.getChildAt(0);
                    // With no child row, such as an empty list, the offset falls back to 0.
                    nTop = (v == null) ? 0 : v.getTop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        editFriend = (EditText) findViewById(R.id.etfind);
        editFriend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }

                // The cancel icon is visible only while the box has text; mIvCancel is assigned
                // further down, which works because the watcher fires only on later edits.
                if (editFriend.getText().toString().length()>0) {
                    mIvCancel.setVisibility(View.VISIBLE);
                } else {
                    mIvCancel.setVisibility(View.GONE);
                }
                PosOrderFriendActivity.this.InitList();
            }
        });
        mIvCancel = (ImageView) findViewById(R.id.findcancel);
        mIvCancel.setVisibility(View.GONE);
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers afterTextChanged, which hides the icon and shows the
                // full list again.
                editFriend.setText("");
            }
        });

        mTvEnter = (TextView) findViewById(R.id.tventer);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sFriendSel is static, so a choice made on an earlier visit still counts here.
                if (sFriendSel.length()>0) {
                    if (nType == 1) {
                        if (PosOrderActivity.posOrderActivity != null) {
                            PosOrderActivity.posOrderActivity.SetFriendSel(sFriendSel, sFriendName);
                        }
                    } else if (nType == 2) {
                        if (PosReturnActivity.posReturnActivity != null) {
                            PosReturnActivity.posReturnActivity.SetFriendSel(sFriendSel, sFriendName);
                        }
                    }
                    // For an nType other than 1 or 2 the screen closes without passing the choice
                    // on.
                    PosOrderFriendActivity.this.finish();
                } else {
                    Toast.makeText(PosOrderFriendActivity.this,"请选择伙伴！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mTvCount = (TextView) findViewById(R.id.tvcount);

        m_bOrder = true;
        mIvOrder = (ImageView) findViewById(R.id.plain);
        mIvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_bOrder = !m_bOrder;
                if (m_bOrder) {
                    mIvOrder.setImageResource(R.mipmap.orderplain1);
                } else {
                    mIvOrder.setImageResource(R.mipmap.orderplain2);
                }

                //刷新列表
                PosOrderFriendActivity.this.InitList();
            }
        });

        // Loading runs off the main thread; the list stays empty until myhandler receives the
        // result.
        GetChildList();
    }

    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,statusHeight,0,0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        // Adds the status bar height to both the top padding and the height, so the bar's content
        // sits below the status bar. For example, a 56 px toolbar with a 24 px status bar becomes
        // 80 px with 24 px of top padding.
        layoutParams.height += statusHeight;
        toolbar.setLayoutParams(layoutParams);

        setSupportActionBar(toolbar);

        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PosOrderFriendActivity.this.finish();
            }
        });

        // 自定义标题文字的样式
        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private void GetChildList() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetChildAgentDb();
            }
        };
        thread.start();
    }

    /**
     * Runs on the worker started by GetChildList; it posts the current agent to the agent list
     * endpoint and reports through myhandler.
     */
    private void GetChildAgentDb() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("flag", "android");
        map.put("loginAgent", Global.Agent);
        map.put("param", "");
        String json = PublicFunction.ObjectMapToJson(map);

        final String finalStr = json;
        Thread thread = new Thread() {
            @Override
            public void run() {
                // This call blocks, which is why the method must not run on the main thread.
                String sResult = HttpUtils.Post(finalStr,"app/agent/callBackAgentList");
                Map<String,String> mapResult = PublicFunction.JsonToMap(sResult);

                List<Map<String,String>> listChildList = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapResult,"data"));
                String code = PublicFunction.GetMapValue(mapResult, "code");
                String msg = PublicFunction.GetMapValue(mapResult, "msg");

                Message message = new Message();
                // Only code "0" delivers the list as 0x111; otherwise the server's msg text is
                // sent as 0x112.
                if (code.equals("0")) {
                    message.what = 0x111;
                    message.obj = listChildList;
                } else {
                    message.what = 0x112; //结果码非0
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            // run() executes the body on the current thread, that is, the worker from
            // GetChildList, not on a new thread.
            thread.run();
            thread.join();
        } catch (Exception e) {
        }
    }

    public void InitList() {
        // The search text is trimmed, so a box holding only spaces shows every entry.
        String sFind = editFriend.getText().toString().trim();
        //列表显示
        List<Map<String,String>> list = new ArrayList<Map<String, String>>();

        if (m_bOrder) {
            for (int i=0;i<listFriendInfo.size();i++) {
                if (sFind.isEmpty()) {
                    list.add(listFriendInfo.get(i));
                } else {
                    String agentName = PublicFunction.GetMapValue(listFriendInfo.get(i),"agentName");
                    String agentNum = PublicFunction.GetMapValue(listFriendInfo.get(i),"agentNum");
                    String mobile = PublicFunction.GetMapValue(listFriendInfo.get(i),"mobile");
                    // The match is a case-sensitive substring test on three fields: searching
                    // "138" keeps any agent whose name, number or mobile contains "138".
                    if (agentName.contains(sFind) || agentNum.contains(sFind)
                            || mobile.contains(sFind)) {
                        list.add(listFriendInfo.get(i));
                    }
                }
            }
        } else {
            // The same filter runs from the last entry down, so with three agents A, B and C the
            // reversed list reads C, B, A.
            for (int i=listFriendInfo.size()-1;i>=0;i--) {
                if (sFind.isEmpty()) {
                    list.add(listFriendInfo.get(i));
                } else {
                    String agentName = PublicFunction.GetMapValue(listFriendInfo.get(i),"agentName");
                    String agentNum = PublicFunction.GetMapValue(listFriendInfo.get(i),"agentNum");
                    String mobile = PublicFunction.GetMapValue(listFriendInfo.get(i),"mobile");
                    if (agentName.contains(sFind) || agentNum.contains(sFind)
                            || mobile.contains(sFind)) {
                        list.add(listFriendInfo.get(i));
                    }
                }
            }
        }
        // A new adapter is built on each call rather than updating the old one, so the scroll
        // position must be restored just after.
        PosOrderFriendAdapter adapter = new PosOrderFriendAdapter(this,R.layout.layoutposorderfriend,list,1);
        listView.setAdapter(adapter);
        listView.setSelectionFromTop(nCurItem, nTop);

        // The count shows filtered entries, not the whole server list.
        mTvCount.setText("总计：" + list.size());
    }
}
