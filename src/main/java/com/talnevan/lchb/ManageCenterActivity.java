/*
 * Shows a management dashboard with an activation count spread over three progress bars, two money
 * totals, and tappable areas that open other screens. onCreate binds the views and click handlers,
 * then calls GetData. GetData requests the wallet bill endpoint, parses the JSON reply and posts a
 * message to myhandler. The handler stores or clears m_mapData, and FreshView redraws everything
 * from that map. The static manageCenterActivity field points at the latest created instance, and
 * back presses are intercepted only when Global.roleId is "6".
 */
package com.talnevan.lchb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class ManageCenterActivity extends BaseActivity {
    /**
     * Set in onCreate to the most recently created instance so other code can reach it statically;
     * nothing here clears it.
     */
    public static ManageCenterActivity manageCenterActivity;
    private TextView mTvHistory, mTvMoneyTotal, mTvGetMoney, mTvMoneyAble, mTvActCount;
    /**
     * Latest server data keyed by field name; FreshView reads it, a success message replaces it
     * and a failure message empties it.
     */
    private Map<String, String> m_mapData;
    private ProgressBar mPbOne, mPbTwo, mPbThree;
    private ImageView mIvPbOne, mIvPbTwo, mIvPbThree;

    private TextView mTvPbOne, mTvPbTwo, mTvPbThree;
    private RelativeLayout layoutBook, layoutStore;
    /**
     * Receives GetData's result. A 273 message carries the parsed data map. A 274 message carries
     * the server's msg text, which is ignored; the map is cleared instead, so FreshView redraws
     * from an empty map.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 273:
                    m_mapData = (Map<String, String>) msg.obj;
                    FreshView();
                    break;
                case 274:
                    m_mapData.clear();
                    FreshView();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_center);
        manageCenterActivity = this;

        InitToolbar();

        mTvActCount = (TextView) this.findViewById(R.id.actcount);

        mPbOne = (ProgressBar) this.findViewById(R.id.progress1);
        mPbTwo = (ProgressBar) this.findViewById(R.id.progress2);
        mPbThree = (ProgressBar) this.findViewById(R.id.progress3);

        mIvPbOne = (ImageView) this.findViewById(R.id.ivmidleft);
        mIvPbTwo = (ImageView) this.findViewById(R.id.ivmidright);
        mIvPbThree = (ImageView) this.findViewById(R.id.ivright);

        mTvPbOne = (TextView) this.findViewById(R.id.tvmidleft);
        mTvPbTwo = (TextView) this.findViewById(R.id.tvmidright);
        mTvPbThree = (TextView) this.findViewById(R.id.tvright);

        layoutBook = this.findViewById(R.id.layoutorder);
        layoutBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicFunction.StartActivity(ManageCenterActivity.this,
                        McBookActivity.class);
            }
        });
        layoutStore = this.findViewById(R.id.layoutstore);
        layoutStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicFunction.StartActivity(ManageCenterActivity.this,
                        McStoreActivity.class);
            }
        });
        mTvHistory = (TextView) this.findViewById(R.id.tvhistory);
        mTvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicFunction.StartActivity(ManageCenterActivity.this,
                        McMoneyBookActivity.class);
            }
        });
        mTvMoneyTotal = (TextView) this.findViewById(R.id.mcmoney);
        mTvMoneyAble = (TextView) this.findViewById(R.id.mcmoneyable);
        mTvGetMoney = (TextView) this.findViewById(R.id.mcgetmoney);
        mTvGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicFunction.StartActivity(ManageCenterActivity.this,
                        McGetMoneyActivity.class);
            }
        });
        // Starts empty so a failure message has a map to clear even before any data has arrived.
        m_mapData = new HashMap<String, String>();
        GetData();
    }

    /**
     * Treats the three bars as consecutive segments of one 0 to 1000 activation scale, sized 200,
     * 300 and 500. For example, 350 fills bar one and puts 150 on bar two. 700 fills the first two
     * bars and puts 200 on bar three. Anything above 1000 fills all three.
     */
    private void FreshView() {
        String strActive = PublicFunction.GetMapValue0(m_mapData, "activateNum");
        // The count is shown with a trailing slash, so 120 displays as "120/".
        mTvActCount.setText(strActive + "/");
        String strActAll = PublicFunction.GetMapValue000(m_mapData, "zje");
        mTvMoneyTotal.setText(strActAll);
        String strActAble = PublicFunction.GetMapValue000(m_mapData, "ktje");
        mTvMoneyAble.setText(strActAble);
        mPbOne.setMax(200);
        mPbTwo.setMax(300);
        mPbThree.setMax(500);
        int iActive = Integer.parseInt(strActive);
        if (iActive <= 200) {
            mPbOne.setProgress(iActive);
            mPbTwo.setProgress(0);
            mPbThree.setProgress(0);
        } else if (iActive <= 500) {
            mPbOne.setProgress(200);
            mPbTwo.setProgress(iActive - 200);
            mPbThree.setProgress(0);
            // Only this middle branch recolours the first segment's label.
            mTvPbOne.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
        } else if (iActive <= 1000) {
            mPbOne.setProgress(200);
            mPbTwo.setProgress(300);
            mPbThree.setProgress(iActive - 500);
        } else {
            mPbOne.setProgress(200);
            mPbTwo.setProgress(300);
            mPbThree.setProgress(500);
        }
    }

    /**
     * Calls HttpUtils.Get on the wallet bill endpoint with Global.Agent and unwraps the reply's
     * data object into a map. The result goes to myhandler as a queued message, so the views
     * update only when the handler processes it. The thread body is invoked through run() and then
     * joined.
     */
    private void GetData() {
        final Map<String, String> map = new HashMap<String, String>();
        final String baseURL = "app/walletBill/v2/walletBill/";
        Thread th = new Thread() {
            public void run() {
                String ret = HttpUtils.Get(baseURL, Global.Agent);
                Map<String, String> retmap = PublicFunction.JsonToMap(ret);
                String strData = PublicFunction.GetMapValue(retmap, "data");
                String strRetCode = PublicFunction.GetMapValue(retmap, "code");
                String strRetMsg = PublicFunction.GetMapValue(retmap, "msg");
                Map<String, String> data = PublicFunction.JsonToMap(strData);
                Message msg = new Message();
                // The code is compared as a string, so only exactly "0" counts as success and
                // posts the data map.
                if (strRetCode.equals("0")) {
                    msg.what = 273;
                    msg.obj = data;
                } else {
                    msg.what = 274;
                    msg.obj = strRetMsg;
                }
                myhandler.sendMessage(msg);
            }
        };
        try {
            th.run();
            th.join();
        } catch (Exception e) {

        }
    }

    /**
     * Pushes the toolbar down under the status bar: top padding and height both grow by the status
     * bar height, so the visible content keeps its original height. The back label finishes the
     * activity.
     */
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        TextView tvBack = (TextView) this.findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        PublicFunction.setAndroidNativeLightStatusBar(this, false);
    }

    // time of the last back press, for the press-twice-to-exit check
    private long clickBackTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The press-twice exit applies only to role "6"; every other role gets the superclass's
        // default key handling.
        if (Global.roleId.equals("6")) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
                // A press more than 2000 ms after the previous one only shows the prompt and
                // restarts the window. A second press within that window finishes the activity and
                // ends the process. Because clickBackTime starts at 0, the first press always
                // prompts.
                if (System.currentTimeMillis() - clickBackTime > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    clickBackTime = System.currentTimeMillis();
                } else {
                    finish();
                    System.exit(0);
                }
                // Returning true consumes the back key, so the default finish does not also run.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
