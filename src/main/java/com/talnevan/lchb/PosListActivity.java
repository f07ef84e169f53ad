/*
 * Fetches the POS machines of one agent and lists their serial numbers with a total count. GetData
 * starts a background thread that performs the HTTP request and posts the parsed reply to
 * myhandler. myhandler runs on the main thread, stores the rows in listPos and rebuilds the list.
 * A toggle image flips m_bOrder and rebuilds the list from the stored rows without fetching again.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosListActivity extends BaseActivity {
    public static PosListActivity posListActivity;
    /**
     * Agent id the caller sets before starting this screen; it is passed to the request as the
     * argument after the path.
     */
    public static String sAgentId = "";
    private TextView mTvCount ;
    private ListView listView;
    private List<Map<String,String>> listPos;
    /**
     * True shows listPos in reverse order, false in the order received; it starts as true.
     */
    private boolean m_bOrder;
    private ImageView mIvOrder;
    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_list);
        InitToolbar();
        posListActivity = this;
        mTvCount = (TextView)findViewById(R.id.tvcount);
        mIvOrder = (ImageView) findViewById(R.id.ivplain);
        m_bOrder = true;
        mIvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the order, swaps the icon to match and re-renders from listPos.
                m_bOrder = !m_bOrder;
                if(m_bOrder){
                    mIvOrder.setImageResource(R.mipmap.orderplain1);
                }
                else{
                    mIvOrder.setImageResource(R.mipmap.orderplain2);
                }
                InitList();
            }
        });
        listView = (ListView)findViewById(R.id.listpos);
        // Starts empty so InitList still works if the toggle is tapped before the reply arrives.
        listPos = new ArrayList<>();
        GetData();
    }

    public void GetData(){
        new Thread() {
            public void run() {
                GetPosList(); //请求接口数据
            }
        }.start();
    }

    private void GetPosList() {
        Map<String, String> params = new HashMap<String, String>();
        PublicFunction.ObjectMapToJson(params);
        Thread thread = new Thread() {
            @Override
            public void run() {
                String sRet = HttpUtils.Get("app/machinePosInfo/posList/",sAgentId);
                Map<String,String> map = PublicFunction.JsonToMap(sRet);
                PublicFunction.GetMapValue(map,"data");
                String sCode = PublicFunction.GetMapValue(map,"code");
                String sMsg = PublicFunction.GetMapValue(map,"msg");
                Message message = new Message();
                // Code "0" passes the whole reply map as 273 so the handler can read both data and
                // num; any other code passes only the message text as 274.
                if (sCode.equals("0")) {
                    message.what = 273;
                    message.obj = map;
                } else {
                    message.what = 274;
                    message.obj = sMsg;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            thread.run();
            thread.join();
        } catch (Exception e) {
        }
    }

    /**
     * Built during activity construction, so it is bound to the main thread's looper and
     * handleMessage can touch views even though the message is sent from a worker thread.
     */
    public Handler  myhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 274:
                    break;
                case 273:
                    Map<String,String> map = (Map<String, String>) msg.obj;
                    String sData = PublicFunction.GetMapValue(map,"data");
                    List<Map<String,String>> list = PublicFunction.JsonDataToListMap(sData);
                    String num = PublicFunction.GetMapValue0(map,"num");
                    mTvCount.setText("总计：" + num);
                    // listPos is replaced, not appended to, so a repeat GetData shows only the
                    // latest reply.
                    listPos = list;
                    InitList();
                    LoadingUtil.Dialog_close();
                    break;
                case 4100:
                    LoadingUtil.Dialog_close();
                    break;

            }
        }
    };
    /**
     * Builds a fresh copy in the chosen order and a new adapter each time, leaving listPos
     * unchanged: with listPos A, B, C and m_bOrder true the rows read C, B, A.
     */
    public void InitList(){
        List<Map<String,String>> listTemp = new ArrayList<>();
        if(m_bOrder){
            for(int i=listPos.size()-1;i>=0;i--){
                listTemp.add(listPos.get(i));
            }
        }
        else {
            for(int i=0;i<listPos.size();i++){
                listTemp.add(listPos.get(i));
            }
        }
        PosListAdapter adapter = new PosListAdapter(this,R.layout.layoutposlist,listTemp);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
    }
    public void   InitToolbar() {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        //获取状态栏高度
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        //在toolbar顶部设置一个状态栏高度
        toolbar.setPadding(0,statusBarHeight,0,0);
        //也可以动态设置toolbar的高度
        ViewGroup.LayoutParams toolbarParams = toolbar.getLayoutParams();
        toolbarParams.height += statusBarHeight;
        toolbar.setLayoutParams(toolbarParams);
        setSupportActionBar(toolbar);
        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvtitle = (TextView) findViewById(R.id.tvtitle);
        tvtitle.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
