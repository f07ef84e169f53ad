/*
 * Shows the details of one wallet bill entry. On creation it binds the toolbar and text views,
 * then requests the entry from app/walletBill/getDetal/ using the "walletId" held in the static
 * mapInfo. The response is posted to myhandler. Code "0" delivers the data map, which replaces
 * mMapBookInfo and drives FreshView. Any other code only closes the loading dialog.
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

public class McMoneyBookInfoActivity extends BaseActivity {

    /**
     * Filled by other screens. Only "walletId" is read from it, and the value present when
     * GetMoneyBookInfo runs is the one sent.
     */
    public static Map<String, String> mapInfo = new HashMap<String, String>();

    /**
     * Points at the most recently created instance; it is set in onCreate and never cleared here.
     */
    public static McMoneyBookInfoActivity mcMoneyBookInfoActivity;

    private RelativeLayout mLayout1, mLayout2, mLayout3, mLayout4;

    private TextView mTvName,mTvMoney,mTvName1,mTvValue1,mTvName2,mTvValue2,mTvName3,mTvValue3,mTvName4,mTvValue4;

    /**
     * Starts empty and is replaced wholesale by the response data map; FreshView and GetStatus
     * read only this map.
     */
    private Map<String, String> mMapBookInfo = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mc_money_book_info);

        mcMoneyBookInfoActivity=this;

        InitToolbar();

        mTvName=(TextView) findViewById(R.id.tvname);
        mTvMoney=(TextView) findViewById(R.id.tvmoney);
        mTvName1=(TextView) findViewById(R.id.tvname1);
        mTvValue1=(TextView) findViewById(R.id.tvvalue1);
        mTvName2=(TextView) findViewById(R.id.tvname2);
        mTvValue2=(TextView) findViewById(R.id.tvvalue2);
        mTvName3=(TextView) findViewById(R.id.tvname3);
        mTvValue3=(TextView) findViewById(R.id.tvvalue3);
        mTvName4=(TextView) findViewById(R.id.tvname4);
        mTvValue4=(TextView) findViewById(R.id.tvvalue4);

        mLayout4=(RelativeLayout) findViewById(R.id.layout4);


        GetMoneyBookInfo();
    }

    private void GetMoneyBookInfo(){
        Map<String,String> map=new HashMap<String,String>();
        String json= PublicFunction.ObjectMapToJson(map);
        Thread thread = new Thread() {
            @Override
            public void run(){
                String result= HttpUtils.Get("app/walletBill/getDetal/",PublicFunction.GetMapValue(mapInfo,"walletId"));
                Map<String,String> mapResult= PublicFunction.JsonToMap(result);

                String sData=PublicFunction.GetMapValue(mapResult,"data");
                String sCode=PublicFunction.GetMapValue(mapResult,"code");
                String sMsg=PublicFunction.GetMapValue(mapResult,"msg");

                Map<String,String> mapData= PublicFunction.JsonToMap(sData);

                // Message code 273 carries the parsed data map and 274 the server's msg text;
                // myhandler switches on these two values.
                Message message=new Message();
                if (sCode.equals("0")){
                    message.what=273;
                    message.obj=mapData;
                }else {
                    message.what=274;
                    message.obj=sMsg;
                }

                myhandler.sendMessage(message);
            }
        };
        try {
            thread.run();
            thread.join();
        }catch (Exception e){
        }
    }

    private void FreshView(){

        // The amount is shown with a yuan sign prefix and formatted by GetMapValue000.
        mTvMoney.setText("￥"+PublicFunction.GetMapValue000(mMapBookInfo,"tradeMoney"));
        mTvValue1.setText(GetStatus());
        // The settlement row always shows fixed text (manual settlement), whatever the response
        // holds.
        mTvValue2.setText("人工结算");
        mTvValue3.setText(PublicFunction.GetMapValue(mMapBookInfo,"tradeTime"));
        mTvValue4.setText(PublicFunction.GetMapValue(mMapBookInfo,"reasonRes"));

        // The reason row stays visible only for a refused withdrawal ("100"); for example,
        // tradeStatus "2" hides it. Nothing here shows it again once hidden.
        if (!PublicFunction.GetMapValue(mMapBookInfo,"tradeStatus").equals("100")){
            mLayout4.setVisibility(View.GONE);
        }
    }

    /**
     * Maps tradeStatus codes to display text: "1" reward credited, "2" withdrawal pending review,
     * "3" reviewed, "4" paid out, "100" refused. Any other value, including a missing one, gives
     * an empty string.
     */
    private String GetStatus(){

        String sStatus=PublicFunction.GetMapValue(mMapBookInfo,"tradeStatus");

        if (sStatus.equals("1")){
            return "发货奖励已到账";
        }else if(sStatus.equals("2")){
            return "提现申请待审核";
        }else if(sStatus.equals("3")){
            return "提现申请已审核";
        }else if(sStatus.equals("4")){
            return "提现成功已打款";
        }else if(sStatus.equals("100")){
            return "提现申请已拒绝";
        }

        return "";
    }
    /**
     * Created without an explicit Looper during construction on the main thread, so messages sent
     * from other threads are handled on the main thread, where views may be changed.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 273:
                    Map<String,String> mapData=(Map<String,String>)msg.obj;
                    mMapBookInfo=mapData;
                    FreshView();
                    // Both 273 and 274 close the loading dialog, so a failed response does not
                    // leave it open; the 274 msg text is not displayed.
                    LoadingUtil.Dialog_close();
                    break;
                case 274:
                    LoadingUtil.Dialog_close();
                    break;
                default:
                    break;
            }
        }
    };

    public void InitToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.layouttoolbar);

        // Extends the toolbar under the status bar. For example, a 56px toolbar with a 24px status
        // bar becomes 80px tall with 24px top padding, keeping its content below the bar. This
        // relies on the layout height being a fixed size rather than a wrap_content or
        // match_parent constant.
        int top= PublicFunction.getStatusBarHeight(this);
        mToolbar.setPadding(0,top,0,0);

        ViewGroup.LayoutParams layoutParams =  mToolbar.getLayoutParams();
        layoutParams.height = layoutParams.height + top;
        mToolbar.setLayoutParams(layoutParams);

        setSupportActionBar(mToolbar);

        TextView tvBack=(TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle=(TextView) findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
