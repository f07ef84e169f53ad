/*
 * Shows one partner's profile and counters, loaded from the server for the id in the static
 * sAgentId, which must be set before the activity opens. onCreate binds the views and wires the
 * dial and device-count rows, then calls GetData. GetData starts a background thread that runs the
 * HTTP request and posts the parsed result to myhandler. The handler then replaces mFriendInfo and
 * calls FreshInfo on the main thread. When sAgentId matches Global.Agent, the dial row and arrow
 * are hidden, the count row gets no click action, and the title is not changed.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class PersonInfoActivity extends BaseActivity {

    /**
     * Static reference to the latest created instance, reassigned in every onCreate.
     */
    public static PersonInfoActivity personInfoActivity;
    /**
     * Id whose details are fetched and shown. It is static, so it keeps its value across instances
     * until a caller overwrites it.
     */
    public static String sAgentId = "";
    /**
     * Holds the detail fields as string pairs. It starts empty and is replaced by the handler once
     * the request succeeds.
     */
    private Map<String, String> mFriendInfo;

    private ImageView mIvUserPic;
    private TextView mTvName;
    private TextView mTvTcode;
    private TextView mTvPhone;
    private TextView mTvCount;
    private TextView mTvActCount;
    private TextView mTvChild;
    private TextView mTvTenant;
    private TextView mTvGranChild;
    private TextView mTvGranTenant;
    private RelativeLayout layoutCall;
    private RelativeLayout layoutCount;
    private TextView mTvRigntArr;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);

        InitToolbar();

        personInfoActivity = this;

        mIvUserPic = (ImageView)findViewById(R.id.userpic);       // 头像

        mTvName = (TextView)findViewById(R.id.resname);           // 姓名
        mTvTcode = (TextView)findViewById(R.id.tcode);            // 编号

        layoutCall = (RelativeLayout)findViewById(R.id.layoutphone);
        // Reads the mobile number when tapped, not when bound. A tap before the data arrives dials
        // using whatever GetMapValue returns for a missing key.
        layoutCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:"+ PublicFunction.GetMapValue(mFriendInfo, "mobile")));
                startActivity(intent);
            }
        });

        layoutCount = (RelativeLayout)findViewById(R.id.layoutcount);
        mTvRigntArr = (TextView)findViewById(R.id.rigntarr);
        // Comparing with Global.Agent decides whether the page shows the current agent or another
        // partner. Only other partners get a dial row and a tappable device list.
        if(sAgentId.equals(Global.Agent)) {
            layoutCall.setVisibility(View.GONE);
            mTvRigntArr.setVisibility(View.GONE);
        }
        else {
            layoutCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is handed over through PosListActivity's static field, so it must be
                    // set before the activity is started.
                    PosListActivity.sAgentId = sAgentId;
                    PublicFunction.StartActivity(PersonInfoActivity.this, PosListActivity.class);
                }
            });
        }

        mTvPhone = (TextView)findViewById(R.id.infophone);        // 电话
        mTvCount = (TextView)findViewById(R.id.infocount);        // 设备总数
        mTvActCount = (TextView)findViewById(R.id.infoactcount);  // 激活量
        mTvChild = (TextView)findViewById(R.id.infochildcount);   // 下级伙伴
        mTvTenant = (TextView)findViewById(R.id.infotenantcount); // 激活商户
        mTvGranChild = (TextView)findViewById(R.id.infogrson);    // 下下伙伴
        mTvGranTenant = (TextView)findViewById(R.id.infogrsontenant);    // 下下商户

        // The map must be non-null before GetData, because the dial listener and FreshInfo both
        // read it.
        mFriendInfo = new HashMap<String, String>();

        GetData();
    }

    /**
     * 后台线程获取伙伴信息
     */

    public void GetData()
    {
        // Keeps the network call off the main thread. The result comes back only through
        // myhandler.
        new Thread() {
            @Override
            public void run() {
                GetAgentInfo();
            }
        }.start();
    }

    /**
     * 获取好友详细信息
     */

    private void GetAgentInfo()
    {
        Map<String, String> mapDate = new HashMap<String, String>();
        String sJsonData = PublicFunction.ObjectMapToJson(mapDate);
        // Parses the response twice: first the envelope with code, msg and data, then the data
        // string into the flat map that FreshInfo reads.
        Thread thread = new Thread() {
            @Override
            public void run() {
                String url = "app/agent/myDetail/";
                String sData = HttpUtils.Get(url, sAgentId);
                Map<String, String> jsonMap = PublicFunction.JsonToMap(sData);
                String ResData = PublicFunction.GetMapValue(jsonMap, "data");
                String ResCode = PublicFunction.GetMapValue(jsonMap, "code");
                String ResMsg = PublicFunction.GetMapValue(jsonMap, "msg");
                Map<String, String> ResDataMap = PublicFunction.JsonToMap(ResData);
                Message message = new Message();
                // Only the code "0" counts as success (what 0x111 with the map). Any other code
                // sends 0x112 with the server message as a string.
                if (ResCode.equals("0")) {
                    message.what = 0x111;
                    message.obj = ResDataMap;
                } else {
                    message.what = 0x112;
                    message.obj = ResMsg;
                }
                myhandler.sendMessage(message);
            }
        };

        try {
            // run() executes the body directly on the current thread, the one GetData started.
            // join() then returns at once because this Thread object was never started, and any
            // exception thrown is swallowed.
            thread.run();
            thread.join();
        } catch (Exception ex) {
        }
    }

    /**
     * 更新界面
     */

    public void FreshInfo()
    {
        // The avatar value is a path that is joined to Global.apiUrlHtml. An empty value leaves
        // the image view untouched.
        String sUserPic = PublicFunction.GetMapValue(mFriendInfo, "avatar");
        if(!sUserPic.isEmpty()) {
            sUserPic = Global.apiUrlHtml + sUserPic;
            try {
                // Picasso loads the image asynchronously and crops it with CircleTransform.
                // Exceptions while setting up the request are ignored, so a bad URL leaves the
                // default image.
                Picasso.get().load(sUserPic).transform(new CircleTransform()).into(mIvUserPic);
            }
            catch (Exception ex)
            {}
        }

        mTvName.setText(PublicFunction.GetMapValue(mFriendInfo, "agentName"));
        mTvTcode.setText("编号：" + PublicFunction.GetMapValue(mFriendInfo, "agentNum"));

        mTvPhone.setText(PublicFunction.GetMapValue(mFriendInfo, "mobile"));
        // The counter fields use GetMapValue0, while the text fields above use GetMapValue.
        mTvCount.setText(PublicFunction.GetMapValue0(mFriendInfo, "snCount"));
        mTvActCount.setText(PublicFunction.GetMapValue0(mFriendInfo, "activiteSnCount"));
        mTvChild.setText(PublicFunction.GetMapValue0(mFriendInfo, "childAgentCount"));
        mTvTenant.setText(PublicFunction.GetMapValue0(mFriendInfo, "tentantCount"));
        mTvGranChild.setText(PublicFunction.GetMapValue0(mFriendInfo, "interpulsionAgentCount"));
        mTvGranTenant.setText(PublicFunction.GetMapValue0(mFriendInfo, "interpulsionTentantCount"));
    }

    /**
     * 主线程Handler
     */

    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only 0x111 updates the screen. The 0x112 failure message, and any other code, is
            // ignored, so the previous contents stay.
            if(msg.what == 0x111)
            {
                Map<String, String> ResMap = (Map<String, String>)msg.obj;
                mFriendInfo = ResMap;
                FreshInfo();
            }
        }
    };

    /**
     * 标题栏，点击返回按钮关闭页面
     */

    public void InitToolbar()
    {
        // Adds the status bar height to both the top padding and the height of the toolbar, so the
        // toolbar content sits below a translucent status bar. For example, a 150-pixel toolbar
        // with a 63-pixel status bar becomes 213 tall with 63 padding.
        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        int height = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, height, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += height;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);

        TextView tvBack = (TextView)findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonInfoActivity.this.finish();
            }
        });
        TextView tvTitle = (TextView)findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        // The layout's default title is kept for the current agent's own page; other partners get
        // the partner-detail title.
        if(!sAgentId.equals(Global.Agent)) {
            tvTitle.setText("伙伴详情");
        }
    }
}
