/*
 * Lists the agents under the agent in Global.Agent and shows that agent's own parent in a header.
 * GetData runs two requests in turn on one worker thread, the child-list POST and the parent GET,
 * and each posts a message to myhandler. Message 273 stores the list in listAgent and rebuilds the
 * adapter through InitList, 275 stores the parent map and fills the header, and 274 and 276 handle
 * failures. The search box and its cancel icon re-run GetData with the current text as the filter.
 * The order icon flips m_bOrder and rebuilds the list locally, without a new request.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyChildActivity extends BaseActivity{
    /**
     * The last list received from the server, in server order. InitList never modifies it; it only
     * copies it forward or reversed.
     */
    private List<Map<String, String>> listAgent;
    private ListView listView;
    /**
     * true shows listAgent in server order and false shows it reversed; onCreate sets it to true.
     */
    private boolean m_bOrder;
    private RelativeLayout layoutFind, layoutParent, layoutMyInfo;
    private EditText editName;
    private ImageView mIvOrder, mIvCancel, mIvParentPic, mIvParentPhone;
    private TextView mTvParentName, mTvParentTcode, mTvCount;
    /**
     * Parent-agent fields from the last successful parent request, read by FreshParentView and by
     * the dial button.
     */
    private Map<String, String> mParentInfo;

    public Handler myhandler = new Handler() {
        //重写handleMessage()方法，此方法在UI线程运行
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 273:
                    Map<String, String> returnMap = (Map<String,String>)msg.obj;
                    // The data field of the envelope is itself parsed into a list of maps. It
                    // replaces listAgent wholesale, so a filtered search result fully supersedes
                    // the earlier list.
                    List<Map<String, String>> listRecords = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(returnMap, "data"));
                    listAgent = listRecords;
                    InitList();
                    LoadingUtil.Dialog_close();
                    break;
                case 274:		// 交易数据错误
                    LoadingUtil.Dialog_close();
                    break;
                case 275:
                    mParentInfo = (Map<String,String>)msg.obj;

                    FreshParentView();
                    break;
                case 276:		// 上级信息获取失败
                    // A failed parent lookup hides the whole parent header. No branch here shows
                    // it again, so a later success only fills its views.
                    layoutParent.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mychild);

        InitToolbar();

        listAgent = new ArrayList<>();
        mParentInfo = new HashMap<>();

        editName = (EditText)findViewById(R.id.etfind);

        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The cancel icon appears only while the box has text, including whitespace-only
                // text, even though GetData trims the text before searching.
                if(editable.toString().length() > 0)
                {
                    mIvCancel.setVisibility(View.VISIBLE);
                }
                else
                {
                    mIvCancel.setVisibility(View.GONE);
                }
            }
        });

        editName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a query. Clearing listAgent first has
                // no visible effect until the handler's 273 message rebuilds the adapter.
                // Returning true consumes the action; other actions fall through to default
                // handling.
                if(actionId== EditorInfo.IME_ACTION_SEARCH) {
                    listAgent.clear();
                    GetData();
                    PublicFunction.hideIM(MyChildActivity.this, editName);
                    return true;
                }
                return false;
            }
        });

        mIvCancel = (ImageView)findViewById(R.id.findcancel);
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") also fires afterTextChanged, which hides this icon; GetData then
                // reloads with an empty filter.
                editName.setText("");
                GetData();
            }
        });
        mIvCancel.setVisibility(View.GONE);

        layoutFind = (RelativeLayout)findViewById(R.id.layoutfind);

        mIvParentPic = (ImageView)findViewById(R.id.userpic);
        mTvParentName = (TextView)findViewById(R.id.parentname);
        mTvParentTcode = (TextView)findViewById(R.id.parenttcode);

        mIvParentPhone = (ImageView)findViewById(R.id.parentphone);
        mIvParentPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the parent's mobile number filled in, so
                // no call permission is involved.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PublicFunction.GetMapValue(mParentInfo, "mobile")));
                startActivity(intent);
            }
        });

        layoutParent = (RelativeLayout)findViewById(R.id.layoutparent);

        layoutMyInfo = (RelativeLayout)findViewById(R.id.layoutmyinfo);
        layoutMyInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The target agent is handed to PersonInfoActivity through the static sAgentId,
                // set to the current agent before the activity starts.
                PersonInfoActivity.sAgentId = Global.Agent;
                Intent intent = new Intent(MyChildActivity.this, PersonInfoActivity.class);
                startActivity(intent);
            }
        });

        mTvCount = (TextView)findViewById(R.id.tvcount);

        m_bOrder = true;
        mIvOrder = (ImageView) findViewById(R.id.ivplain);
        mIvOrder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Toggling re-sorts only the already loaded listAgent. The icon shows orderplain1
                // for forward order and orderplain2 for reverse order.
                m_bOrder = !m_bOrder;
                if(m_bOrder)
                {
                    mIvOrder.setImageResource(R.mipmap.orderplain1);
                }
                else
                {
                    mIvOrder.setImageResource(R.mipmap.orderplain2);
                }
                InitList();
            }
        });

        listView = (ListView)findViewById(R.id.listchild);

        GetData();
    }

    public void InitToolbar()
    {
        final Toolbar toolbar = findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        TextView tvsn = (TextView)findViewById(R.id.tvback);
        tvsn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyChildActivity.this.finish();
            }
        });
        TextView tv = findViewById(R.id.tvtitle);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
    }


    /**
     * The filter text is read and trimmed on the worker before both requests run, so a search for
     * "  abc " sends "abc".
     */
    private void GetData()
    {
        new Thread(){
            public void run() {
                String findName = editName.getText().toString().trim();
                GetChildList(findName);
                GetParentInfo();
            }
        }.start();
    }

    private void GetChildList(String findName)
    {
        Map<String, Object> params = new HashMap<>();
        // The request body carries a fixed flag, the current agent as loginAgent and the trimmed
        // search text as param; an empty search sends an empty string.
        params.put("flag", "android");
        params.put("loginAgent", Global.Agent);
        params.put("param", findName);

        String post = PublicFunction.ObjectMapToJson(params);

        final String finalJson = post;
        Thread thread = new Thread(){
            @Override
            public void run() {
                String ret = HttpUtils.Post(finalJson, "app/agent/callBackAgentList");
                Map<String, String> retMap = PublicFunction.JsonToMap(ret);
                String code = PublicFunction.GetMapValue(retMap, "code");
                String msg = PublicFunction.GetMapValue(retMap, "msg");
                Message message=new Message();
                // On success the whole envelope map goes to the handler, which extracts data
                // itself. On failure msg is sent, which case 274 ignores beyond closing the
                // dialog.
                if(code.equals("0"))
                {
                    message.what = 273;
                    message.obj = retMap;
                }
                else
                {
                    message.what = 274;
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };
        try{
            thread.run();
            thread.join();
        }catch (Exception e) {
        }
    }

    private void GetParentInfo()
    { // 查询我的上级信息

        Map<String, Object> params = new HashMap<>();


        PublicFunction.ObjectMapToJson(params);

        Thread thread = new Thread(){
            @Override
            public void run() {
                // The agent id is appended to the path by HttpUtils.Get. Unlike the child list,
                // the data field is parsed into a flat map here, before posting.
                String ret = HttpUtils.Get("app/agent/myParent/", Global.Agent);
                Map<String, String> retMap = PublicFunction.JsonToMap(ret);
                String data = PublicFunction.GetMapValue(retMap, "data");
                String code = PublicFunction.GetMapValue(retMap, "code");
                String msg = PublicFunction.GetMapValue(retMap, "msg");
                Map<String, String> datas = PublicFunction.JsonToMap(data);
                Message message=new Message();
                if(code.equals("0"))
                {
                    message.what = 275;
                    message.obj = datas;
                }
                else
                {
                    message.what = 276;
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };
        try{
            thread.run();
            thread.join();
        }catch (Exception e) {
        }
    }

    private void FreshParentView()
    {
        mTvParentName.setText(PublicFunction.GetMapValue(mParentInfo, "agentName"));
        mTvParentTcode.setText("推荐码：" + PublicFunction.GetMapValue(mParentInfo, "agentNum"));
        String pic = PublicFunction.GetMapValue(mParentInfo, "avatar");
        // Without an avatar value, the image view keeps whatever it showed before. A present
        // avatar path is appended to Global.apiUrlHtml and loaded through Picasso with a
        // CircleTransform. Exceptions thrown while starting the load are swallowed, which also
        // leaves the old image in place.
        if(!pic.isEmpty())
        {
            String urlphoto = Global.apiUrlHtml + pic;
            try{
                Picasso.get().load(urlphoto).transform(new CircleTransform()).into(mIvParentPic);
            }catch(Exception e){

            }

        }
    }

    /**
     * Builds a fresh copy on each call so listAgent keeps server order. For example, with [A, B,
     * C] and m_bOrder false, the loop runs i = 2, 1, 0 and yields [C, B, A]. The total label
     * counts the copy, which always equals listAgent.size(). A new adapter is set on every call
     * rather than the old one being updated.
     */
    private void InitList()
    {
        List<Map<String, String>> listRecords = new ArrayList<>();
        if(m_bOrder)
        {
            for (int i = 0; i < listAgent.size(); i++) {
                listRecords.add(listAgent.get(i));
            }
        }
        else
        {
            for (int i = listAgent.size()-1; i >= 0; i--) {
                listRecords.add(listAgent.get(i));
            }
        }
        mTvCount.setText("总计：" + listRecords.size());
        MyChildAdapter mychildsAdapter = new MyChildAdapter(MyChildActivity.this, R.layout.layoutmychild, listRecords);
        listView.setAdapter(mychildsAdapter);
    }

}
