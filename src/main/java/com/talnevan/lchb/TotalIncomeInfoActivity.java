/*
 * Shows one month's income breakdown for the agent. onCreate binds the views and calls GetData,
 * which shows a loading dialog and queries DBUtil on a background thread, passing myhandler. The
 * handler gets the result map on the handler's thread, fills six amount fields, sums them into the
 * total and closes the dialog. The static sDate holds the month and is shared by GetData and the
 * handler.
 */
package com.talnevan.lchb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.Map;

public class TotalIncomeInfoActivity extends BaseActivity {
    /**
     * Read by GetData and the handler, and rewritten in place by GetData.
     */
    public static String sDate = "";
    /**
     * Set in onCreate to the running instance, so other code can reach it statically.
     */
    public static TotalIncomeInfoActivity totalIncomeInfoActivity;
    private DBUtil dbUtil;
    private TextView mTvAct,mTvBack,mTvDate,mTvFee,mTvOther,mTvPaper,mTvPull,mTvTeam,mTvTotal;
    /**
     * Message 4241 carries a map of amounts, and 4242 only closes the loading dialog. Either way
     * the dialog opened by GetData is closed.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4241:
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    String sSrcDate = sDate;
                    SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月");
                    SimpleDateFormat format0 = new SimpleDateFormat("yyyyMM");
                    // sDate arrives here without dashes, as yyyyMM, and is shown with year and
                    // month suffixes. If parsing fails, the unformatted sDate is shown.
                    try {
                        sSrcDate = format1.format(format0.parse(sSrcDate));
                    } catch (Exception e) {
                    }
                    mTvDate.setText(sSrcDate);
                    mTvAct.setText("￥" + PublicFunction.GetMapValue000(map, "returnMoney"));
                    mTvFee.setText("￥" + PublicFunction.GetMapValue000(map, "dealAllotMoney"));
                    mTvTeam.setText("￥" + PublicFunction.GetMapValue000(map, "teamMoney"));
                    mTvPaper.setText("￥" + PublicFunction.GetMapValue000(map, "voucherMoney"));
                    mTvPull.setText("￥" + PublicFunction.GetMapValue000(map, "awardMoney"));
                    mTvOther.setText("￥" + PublicFunction.GetMapValue000(map, "activatityMoney"));
                    // The total is worked out from the six map values again, parsed as doubles,
                    // rather than read back from the text views.
                    double total =
                            Double.parseDouble(PublicFunction.GetMapValue000(map, "returnMoney"))
                                    + Double.parseDouble(PublicFunction.GetMapValue000(map, "dealAllotMoney"))
                                    + Double.parseDouble(PublicFunction.GetMapValue000(map, "teamMoney"))
                                    + Double.parseDouble(PublicFunction.GetMapValue000(map, "voucherMoney"))
                                    + Double.parseDouble(PublicFunction.GetMapValue000(map, "awardMoney"))
                                    + Double.parseDouble(PublicFunction.GetMapValue000(map, "activatityMoney"));
                    mTvTotal.setText("￥" + PublicFunction.DoubleToString(total));
                    LoadingUtil.Dialog_close();
                    break;
                // The fields keep their layout text, and only the dialog is closed.
                case 4242:
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_income_info);
        InitToolbar();
        totalIncomeInfoActivity = this;
        dbUtil = new DBUtil();
        mTvDate = (TextView) findViewById(R.id.tvdate);
        mTvTotal = (TextView) findViewById(R.id.tvtotal);
        mTvAct = (TextView) findViewById(R.id.tvact);
        mTvFee = (TextView) findViewById(R.id.tvfee);
        mTvTeam = (TextView) findViewById(R.id.tvteam);
        mTvPaper = (TextView) findViewById(R.id.tvpaper);
        mTvPull = (TextView) findViewById(R.id.tvpull);
        mTvOther = (TextView) findViewById(R.id.tvother);
        // This must run after the views are bound, because the handler writes to them.
        GetData();
    }

    public void GetData() {
        LoadingUtil.Loading_show(this);
        new Thread() {
            @Override
            public void run() {
                // This strips dashes from the static field itself, so the handler and any later
                // reads see the yyyyMM form.
                sDate = sDate.replaceAll("-", "");
                dbUtil.GetCountMoneyInfo(Global.Agent, sDate, myhandler);
            }
        }.start();
    }

    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        //仅仅是改变Toolbar的高度
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        // The top padding pushes the toolbar content below the status bar. The height grows by the
        // same amount so the content area keeps its size.
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height = layoutParams.height + statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back label closes this screen.
                finish();
            }
        });
    }
}
