/*
 * Shows the detail of one money record, identified by the orderId in the static mapInfo. onCreate
 * binds the text views, then GetData starts a worker that sends a GET to app/walletBill/detail/
 * and posts the result to myhandler. A code of "0" delivers the parsed data map as message 273,
 * which FreshView renders; anything else arrives as 274, which only closes the loading dialog. The
 * static moneyBookInfoActivity field holds the current instance once onCreate has run.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;
import java.util.Map;

public class MoneyBookInfoActivity extends BaseActivity {
    /**
     * Input for this screen: only its orderId entry is read. Since the field is static, it has to
     * be filled before the activity is created.
     */
    public static Map<String, String> mapInfo = new HashMap<>();
    private Map<String, String> mMapBookInfo = new HashMap<>();
    private RelativeLayout mLayout1, mLayout2, mLayout3, mLayout4, mLayout5;
    private TextView mTvName, mTvMoney;
    private TextView mTvName1, mTvValue1;
    private TextView mTvName2, mTvValue2;
    private TextView mTvName3, mTvValue3;
    private TextView mTvName4, mTvValue4;
    private TextView mTvName5, mTvValue5;
    /**
     * Set to this instance in onCreate so other code can reach it without a reference.
     */
    public static MoneyBookInfoActivity moneyBookInfoActivity;

    public Handler myhandler = new Handler() {
        //重写handleMessage()方法，此方法在UI线程运行
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 273:
                    Map<String, String> mapBookInfo = (Map<String, String>)msg.obj;

                    // The new map replaces the previous one before FreshView reads it. The 274
                    // branch leaves mMapBookInfo and the views untouched.
                    mMapBookInfo = mapBookInfo;
                    FreshView();
                    LoadingUtil.Dialog_close();
                    break;
                case 274:		// 交易数据错误
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_book_info);

        InitToolbar();

        mTvName = (TextView)findViewById(R.id.tvname);
        mTvMoney = (TextView)findViewById(R.id.tvmoney);

        mTvName1 = (TextView)findViewById(R.id.tvname1);
        mTvValue1 = (TextView)findViewById(R.id.tvvalue1);

        mTvName2 = (TextView)findViewById(R.id.tvname2);
        mTvValue2 = (TextView)findViewById(R.id.tvvalue2);

        mTvName3 = (TextView)findViewById(R.id.tvname3);
        mTvValue3 = (TextView)findViewById(R.id.tvvalue3);

        mTvName4 = (TextView)findViewById(R.id.tvname4);
        mTvValue4 = (TextView)findViewById(R.id.tvvalue4);

        mTvName5 = (TextView)findViewById(R.id.tvname5);
        mTvValue5 = (TextView)findViewById(R.id.tvvalue5);

        moneyBookInfoActivity = MoneyBookInfoActivity.this;

        GetData();
    }


    /**
     * Moves the request off the UI thread; results come back only through myhandler.
     */
    public void GetData()
    {
        new Thread(){
            @Override
            public void run() {
                GetMoneyBookInfo();
            }
        }.start();
    }

    private void GetMoneyBookInfo()
    {  // 明细

        Map<String, Object> params = new HashMap<>();

        PublicFunction.ObjectMapToJson(params);

        Thread thread = new Thread(){
            @Override
            public void run() {
                // orderId is read from mapInfo and appended to the path by HttpUtils.Get. The
                // response is parsed twice: first the envelope for code, msg and data, then the
                // data string itself into the flat map that FreshView reads.
                String ret = HttpUtils.Get("app/walletBill/detail/",  PublicFunction.GetMapValue(mapInfo, "orderId"));
                Map<String, String> retMap = PublicFunction.JsonToMap(ret);
                String data = PublicFunction.GetMapValue(retMap, "data");
                String code = PublicFunction.GetMapValue(retMap, "code");
                String msg = PublicFunction.GetMapValue(retMap, "msg");
                Map<String, String> datas = PublicFunction.JsonToMap(data);
                Message message=new Message();
                // Only the exact string "0" counts as success. A missing or different code falls
                // through to 274 with msg as the payload, which the handler does not display.
                if(code.equals("0"))
                {
                    message.what = 273;
                    message.obj = datas;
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

    private void FreshView()
    {

        // Money fields go through GetMapValue000 and get a yuan-sign prefix. cashCard is passed
        // through ChangeBankId before display, and createTime is shown as received.
        mTvMoney.setText("￥" + PublicFunction.GetMapValue000(mMapBookInfo, "applyMoney"));

        mTvValue1.setText(GetMoneyType());
        mTvValue2.setText("￥" + PublicFunction.GetMapValue000(mMapBookInfo, "taxMoney"));
        mTvValue3.setText("￥" + PublicFunction.GetMapValue000(mMapBookInfo, "fetchMoney"));
        mTvValue4.setText(PublicFunction.ChangeBankId(PublicFunction.GetMapValue(mMapBookInfo, "cashCard")));
        mTvValue5.setText(PublicFunction.GetMapValue(mMapBookInfo, "createTime"));
    }

    /**
     * Translates moneyType into a withdrawal label; for example "7" gives the terminal-activation
     * reward withdrawal text. Codes outside the eight listed leave the value view blank. This code
     * set differs from the adapter's awardType mapping, so the two tables are not interchangeable.
     */
    private String GetMoneyType()
    {
        String ret = "";
        String typ = PublicFunction.GetMapValue(mMapBookInfo, "moneyType");
        if(typ.equals("10"))
            ret = "商户服务费奖励提现";
        else if(typ.equals("11"))
            ret = "伙伴服务费奖励提现";
        else if(typ.equals("2"))
            ret = "押金奖励提现";
        else if(typ.equals("3"))
            ret = "激活达标奖励提现";
        else if(typ.equals("4"))
            ret = "团队激活阶梯奖励提现";
        else if(typ.equals("5"))
            ret = "拓新服务奖励提现";
        else if(typ.equals("7"))
            ret = "终端激活奖励提现";
        else if(typ.equals("8"))
            ret = "其他奖励提现";
        return ret;
    }

    /**
     * Extends the toolbar under the status bar. The status bar height is added both as top padding
     * and to the layout height, so the toolbar's content area keeps its original height. For
     * example, a 56px toolbar with a 24px status bar becomes 80px tall with 24px of top padding.
     */
    public void InitToolbar()
    {
        final Toolbar toolbar = findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        TextView tvBack = (TextView)findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoneyBookInfoActivity.this.finish();
            }
        });
        TextView tv = findViewById(R.id.tvtitle);
        tv.setTypeface(Typeface.DEFAULT_BOLD);

    }
}
