/*
 * Shows the POS terminal management screen. onCreate binds the counter views and the transfer and
 * recall tiles, wires each tile to its screen, and then calls GetPosCount. GetPosCount starts a
 * background thread that runs GetPosCountDb, which fetches the counts over HTTP. GetPosCountDb
 * posts either the parsed data map (what 273) or the server message (what 274) to myhandler.
 * myhandler runs on the main thread, where it writes the figures into the text views or shows a
 * toast. The static posManageActivity lets the success and fail screens call GetPosCount to
 * refresh these figures after a transfer or recall.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/*
* 描述：POS机管理
* */
public class PosManageActivity extends BaseActivity {

    private TextView mTvBack;           //返回
    private TextView mTvHistory;        //历史查询

    private LinearLayout layoutPosCount;    //全部库存
    private TextView mTvPosCount;
    private TextView mTvPosUnBound;         //未绑定数量
    private TextView mTvPosBound;           //已绑定数量
    private TextView mTvPosTest;            //测试数量
    private TextView mTvPosReach;           //达标数量

    private RelativeLayout layoutOrder;     //机具划拨
    private RelativeLayout layoutRet;        //机具回拨
    private TextView mTvOrderAble;          //可划拨单数
    private TextView mTvReturnAble;         //可回拨单数

    /**
     * Set in onCreate to the most recently created instance; PosManageSuccessActivity and
     * PosManageFailActivity call GetPosCount through it, so it stays null until this screen has
     * been created once.
     */
    public static PosManageActivity posManageActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_manage);

        //初始化ToolBar
        InitToolbar();

        posManageActivity=this;

        mTvHistory=(TextView)findViewById(R.id.tvhistory);
        mTvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到划拨历史记录
                Intent intent=new Intent(PosManageActivity.this,PosOrderHistoryActivity.class);
                startActivity(intent);
            }
        });

        layoutPosCount=(LinearLayout)findViewById(R.id.layoutposcount);
        layoutPosCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到机具库存查询
                Intent intent=new Intent(PosManageActivity.this,PosFindActivity.class);
                startActivity(intent);
            }
        });

        mTvPosCount=(TextView)findViewById(R.id.poscount);
        mTvPosCount.setTypeface(Typeface.DEFAULT_BOLD);

        mTvPosUnBound=(TextView)findViewById(R.id.countunbound);
        mTvPosUnBound.setTypeface(Typeface.DEFAULT_BOLD);

        mTvPosBound=(TextView)findViewById(R.id.countbound);
        mTvPosBound.setTypeface(Typeface.DEFAULT_BOLD);

        mTvPosTest=(TextView)findViewById(R.id.counttest);
        mTvPosTest.setTypeface(Typeface.DEFAULT_BOLD);

        mTvPosReach=(TextView)findViewById(R.id.countreach);
        mTvPosReach.setTypeface(Typeface.DEFAULT_BOLD);

        layoutOrder=(RelativeLayout)findViewById(R.id.layoutorder);
        layoutOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到机具划拨
                Intent intent=new Intent(PosManageActivity.this,PosOrderActivity.class);
                startActivity(intent);
            }
        });

        layoutRet=(RelativeLayout)findViewById(R.id.layoutreturn);
        layoutRet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到机具回拨
                Intent intent=new Intent(PosManageActivity.this,PosReturnActivity.class);
                startActivity(intent);
            }
        });

        mTvOrderAble=(TextView)findViewById(R.id.textposordercount);
        mTvReturnAble=(TextView)findViewById(R.id.textposreturncount);

        // Called only after every text view is bound, because myhandler writes into all of them
        // when the reply arrives.
        GetPosCount();
    }


    /**
     * Returns at once; the request runs on a new thread so the main thread is not blocked, and
     * results come back only through myhandler. Each call starts a fresh thread, so repeated calls
     * issue repeated requests.
     */
    public void GetPosCount(){
        Thread thread=new Thread(){
            @Override
            public void run() {
                GetPosCountDb();
            }
        };
        thread.start();
    }

    /**
     * Runs on the thread started by GetPosCount.
     */
    private void GetPosCountDb(){
        Map<String,String>mapPost=new HashMap<String,String>();
        PublicFunction.ObjectMapToJson(mapPost);
        Thread thread=new Thread(){
            public void run(){
                String url="app/machinePosInfo/posCount/";
                // The reply is parsed as JSON whose code, msg and data fields are read below, with
                // data itself parsed as a second JSON object holding the counters.
                String result= HttpUtils.Get(url,Global.Agent);
                Map<String,String> map = PublicFunction.JsonToMap(result);
                String strData= PublicFunction.GetMapValue(map,"data");
                String strCode=PublicFunction.GetMapValue(map,"code");
                String strMsg=PublicFunction.GetMapValue(map,"msg");

                Map<String,String>mapData = PublicFunction.JsonToMap(strData);
                Message message=new Message();
                // Only the literal code "0" leads to the data map being posted; any other code
                // posts the msg text instead.
                if(strCode.equals("0")){
                    //返回码为0表示成功
                    message.what=273;
                    message.obj=mapData;
                }else{
                    message.what=274;
                    message.obj=strMsg;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            // run() executes the body directly on the current thread, the one started by
            // GetPosCount, rather than starting another thread, so join returns at once because
            // the thread was never started. Any exception from the request or parsing lands in the
            // empty catch, and no message is posted.
            thread.run();
            thread.join();
        }catch (Exception ex){
        }
    }

    /**
     * Built during construction on the main thread, so handleMessage runs on the UI thread, where
     * the setText calls and the toast must happen.
     */
    public  Handler myhandler=new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                case 273:{
                    //处理接口返回的数据
                    Map<String,String>mapResult=(Map<String,String>)msg.obj;

                    mTvPosCount.setText("机具库存(台)："+PublicFunction.GetMapValue0(mapResult,"posNum"));

                    // The server key standard fills the reach view and unStandard fills the test
                    // view; unBindPos and bindPos fill the unbound and bound counters.
                    mTvPosUnBound.setText(PublicFunction.GetMapValue0(mapResult,"unBindPos"));
                    mTvPosBound.setText(PublicFunction.GetMapValue0(mapResult,"bindPos"));
                    mTvPosReach.setText(PublicFunction.GetMapValue0(mapResult,"standard"));
                    mTvPosTest.setText(PublicFunction.GetMapValue0(mapResult,"unStandard"));

                    // transfer and callbackNum become the labels under the transfer and recall
                    // tiles.
                    mTvOrderAble.setText("可划拨(台)："+PublicFunction.GetMapValue0(mapResult,"transfer"));
                    mTvReturnAble.setText("可回拨(台)："+PublicFunction.GetMapValue0(mapResult,"callbackNum"));
                }
                break;
                case 274:
                {
                    String strMsg=(String)msg.obj;
                    //显示错误信息
                    PublicFunction.showToast(PosManageActivity.this, strMsg, true);
                }
                break;
            }
        }
    };


    //初始化ToolBar
    public void InitToolbar(){
        Toolbar myToolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        // Moves the toolbar content below the status bar: the status bar height becomes top
        // padding and is added to the toolbar height. For example, a 150 px toolbar with a 72 px
        // status bar becomes 222 px tall with 72 px of top padding.
        int nTop=PublicFunction.getStatusBarHeight(PosManageActivity.this);
        myToolbar.setPadding(0,nTop,0,0);
        ViewGroup.LayoutParams params1 = myToolbar.getLayoutParams();
        params1.height+=nTop;
        myToolbar.setLayoutParams(params1);
        //设置Toolbar
        setSupportActionBar(myToolbar);

        mTvBack=(TextView)findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle=(TextView)findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);

        // The transfer and recall tile captions are bolded here as well, although they sit outside
        // the toolbar.
        TextView tvOrder=(TextView)findViewById(R.id.textposorder);
        tvOrder.setTypeface(Typeface.DEFAULT_BOLD);

        TextView tvReturn=(TextView)findViewById(R.id.textposreturn);
        tvReturn.setTypeface(Typeface.DEFAULT_BOLD);
    }


}
