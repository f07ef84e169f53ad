/*
 * Shows two wallet balance pairs, totals and available amounts under keys jhdb/jhdbkt and yj/yjkt,
 * loaded from "app/walletBill/myWallet/". From each pair the user can open the income detail list
 * or the withdrawal screen. GetWalletInfo starts a background thread, and GetWalletInfoDb runs the
 * request on that thread, parses the JSON and posts the result to myhandler. The handler stores
 * the data in the static m_mapData and fills the text views. The withdrawal buttons read the same
 * map and hand the available amount to GetMoneyActivity through its static sMoneyAble.
 */
package com.talnevan.lchb;

import android.content.Intent;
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

public class ActRewardActivity extends BaseActivity {
    public static ActRewardActivity actRewardActivity = null;
    private TextView mTvReachTotal;
    private TextView mTvReachMoney;
    private TextView mTvReachDetail;
    private TextView mTvReachGetMoney;//提现按钮
    private RelativeLayout layoutReach;
    private RelativeLayout layoutReachMoney;

    private TextView mTvCashTotal;
    private TextView mTvCashMoney;
    private TextView mTvCashDetail;
    private TextView mTvCashGetMoney;//提现按钮
    private RelativeLayout layoutCash;
    private RelativeLayout layoutCashMoney;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_reward);
        actRewardActivity = this;
        InitToolbar();
        mTvReachTotal = (TextView) findViewById(R.id.actreachtotal);
        mTvReachMoney= (TextView) findViewById(R.id.actreachmoney);
        mTvReachDetail = (TextView) findViewById(R.id.tvactreachdetail);
        mTvReachDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(com.talnevan.lchb.ActRewardActivity.this, InComeActivity.class);
                startActivity(intent);
            }
        });
        mTvReachGetMoney = (TextView) findViewById(R.id.actreachget);
        mTvReachGetMoney.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Takes whatever m_mapData holds at click time. That is empty until the first
                // successful response and, because the map is static, may still hold data from an
                // earlier instance of this screen.
                String sAble = PublicFunction.GetMapValue000(m_mapData,"jhdb");
                GetMoneyActivity.sMoneyAble =  PublicFunction.GetMapValue000(m_mapData,"jhdbkt") ;
                Intent intent = new Intent(com.talnevan.lchb.ActRewardActivity.this,GetMoneyActivity.class);
                startActivity(intent);
            }
        });
        layoutReach = (RelativeLayout) findViewById(R.id.layoutreach);
        layoutReachMoney = (RelativeLayout) findViewById(R.id.layoutreachget);
        mTvCashTotal = (TextView) findViewById(R.id.cashtotal);
        mTvCashMoney = (TextView) findViewById(R.id.cashmoney);
        mTvCashDetail = (TextView) findViewById(R.id.tvcashdetail);
        mTvCashDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(com.talnevan.lchb.ActRewardActivity.this, InComeActivity.class);
                startActivity(intent);
            }
        });
        mTvCashGetMoney = (TextView) findViewById(R.id.cashget);
        mTvCashGetMoney.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The cash withdrawal passes the yjkt available amount, just as the reach button
                // passes jhdbkt.
                String sAble = PublicFunction.GetMapValue000(m_mapData,"yj");
                GetMoneyActivity.sMoneyAble =  PublicFunction.GetMapValue000(m_mapData,"yjkt") ;
                Intent intent = new Intent(com.talnevan.lchb.ActRewardActivity.this,GetMoneyActivity.class);
                startActivity(intent);
            }
        });
        layoutCash = (RelativeLayout) findViewById(R.id.layoutcash);
        layoutCashMoney = (RelativeLayout) findViewById(R.id.layoutcashget);
        GetWalletInfo();
    }

    public void GetWalletInfo() {
        // Keeps the blocking HTTP request off the main thread.
        new Thread() {
            @Override
            public void run() {
                GetWalletInfoDb();
            }
        }.start();
    }
    private void GetWalletInfoDb() {
        Map<String, String> map = new HashMap<String, String>();

        String sJsonData = PublicFunction.ObjectMapToJson(map);
        Thread t = new Thread() {
            public void run() {
                // The response is expected as JSON with code, msg and data fields, and data is
                // parsed again into its own map.
                Map<String,String> mapJsonData = PublicFunction.JsonToMap(HttpUtils.Get("app/walletBill/myWallet/",Global.Agent));

                String sData = PublicFunction.GetMapValue(mapJsonData,"data");
                String sCode = PublicFunction.GetMapValue(mapJsonData,"code");
                String sMsg = PublicFunction.GetMapValue(mapJsonData,"msg");
                Map<String,String> mapData = PublicFunction.JsonToMap(sData);
                Message msg = new Message();
                // Code "0" means success and sends 0x111 with the data map. Any other code sends
                // 0x112 with the server's message text.
                if(sCode.equals("0")){
                    msg.what = 0x111;
                    msg.obj = mapData;

                }
                else{
                    msg.what = 0x112;
                    msg.obj = sMsg;
                }
                myhandler.sendMessage(msg);
            }
        };
        try {
            // run() executes the body directly on the current background thread rather than
            // starting t. join() on a never-started thread returns at once, so the request
            // finishes before this method returns.
            t.run();
            t.join();
        } catch (Exception e) {

        }
    }

    /**
     * Created during field initialisation with no explicit looper, so it binds to the thread
     * building the activity. handleMessage therefore runs where the views can be updated.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x111:
                    // Success replaces the shared map, then refreshes the views and closes the
                    // loading dialog. Failure only closes the dialog, and the message in msg.obj
                    // is not shown.
                    m_mapData = (Map)msg.obj;
                    FreshView();
                    LoadingUtil.Dialog_close();
                    break;
                case 0x112:

                    LoadingUtil.Dialog_close();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Static, so the last fetched wallet data outlives this activity and is shared with later
     * instances until the next successful response.
     */
    public static Map<String ,String> m_mapData= new HashMap<String ,String>();


    /**
     * Writes the four values to their views: jhdb and jhdbkt to the reach total and available
     * amount, yj and yjkt to the cash total and available amount.
     */
    private void FreshView(){

        String sJhdb = PublicFunction.GetMapValue000(m_mapData,"jhdb");
        mTvReachTotal .setText(sJhdb);

        String sJhdbkt = PublicFunction.GetMapValue000(m_mapData,"jhdbkt");
        mTvReachMoney.setText(sJhdbkt);

        String sYj = PublicFunction.GetMapValue000(m_mapData,"yj");
        mTvCashTotal .setText(sYj);

        String sYjkt = PublicFunction.GetMapValue000(m_mapData,"yjkt");
        mTvCashMoney.setText(sYjkt);

    }



    public void InitToolbar(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);

        int statusHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusHeight, 0, 0);
        //获取toolbar的布局参数
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        //增加toolbar的高度
        lp.height += statusHeight;
        //重新设置toolbar的参数
        toolbar.setLayoutParams(lp);

        setSupportActionBar(toolbar);

        //返回键
        TextView textView = (TextView) findViewById(R.id.tvback);
        textView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        Typeface fontFace = Typeface.DEFAULT_BOLD;
        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
        tvTitle.setTypeface(fontFace);
    }


}
