/*
 * Shows the success result of a POS transfer or recall and returns the user automatically. The
 * static nType, set before launching, picks the transfer (1) or recall wording. Confirm, back and
 * the 3-second TimeCount each refresh the counts through PosManageActivity.posManageActivity and
 * close screens through FinishActivityManager. The history button instead opens
 * PosOrderHistoryActivity and closes only this screen. Each manual path cancels mTimeCount so the
 * timer's own finish actions do not run a second time.
 */
package com.talnevan.lchb;

import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/*
* 描述：POS机管理——机具划拨和回拨成功
* */
public class PosManageSuccessActivity extends BaseActivity {

    private TextView mTvBack;           //返回
    private TextView mTvTitle;
    private TextView mTvMessage;
    private TextView mTvTime;
    private Button mButHistory;
    private Button mButEnter;

    public static PosManageSuccessActivity posManageSuccessActivity;
    public static Map<String,String> mapInfo=new HashMap<>();

    public static int nType=0;      //1-划拨 其他-回拨

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_manage_success);

        //初始化ToolBar
        InitToolbar();

        posManageSuccessActivity=this;

        mButHistory=(Button)findViewById(R.id.buthistory);
        mButEnter=(Button)findViewById(R.id.butenter);
        mTvTitle=(TextView)findViewById(R.id.tvtitle);
        mTvMessage=(TextView)findViewById(R.id.textmessage);
        mTvTime=(TextView)findViewById(R.id.texttime);

        // The two branches differ only in the title and message text; the button actions are the
        // same.
        if(nType==1){
            mTvTitle.setText("划拨成功");
            mTvMessage.setText("划拨成功");
            mButHistory.setText("查看流动记录");
            mButEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // If posManageActivity is null, the exception is caught and the finish and
                        // cancel steps after it in this block do not run, so this screen stays
                        // open and the timer keeps counting.
                        PosManageActivity.posManageActivity.GetPosCount();
                        // Both the transfer and recall screens are closed regardless of nType.
                        FinishActivityManager.getInstance().finishActivityclass(PosOrderActivity.class);
                        FinishActivityManager.getInstance().finishActivityclass(PosReturnActivity.class);
                        // finish() only schedules the close, so the cancel on the next line still
                        // runs and stops onFinish from repeating these steps.
                        finish();
                        mTimeCount.cancel();
                    }catch (Exception ex){

                    }
                }
            });
            mButHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Opens the history screen and closes only this one; the transfer or
                        // recall screen and the management counts are left as they are.
                        PublicFunction.StartActivity(PosManageSuccessActivity.this, PosOrderHistoryActivity.class);
                        finish();
                        mTimeCount.cancel();
                    }catch (Exception ex){

                    }
                }
            });
        }else{
            mTvTitle.setText("回拨成功");
            mTvMessage.setText("回拨成功");
            mButHistory.setText("查看流动记录");
            mButEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        PosManageActivity.posManageActivity.GetPosCount();
                        FinishActivityManager.getInstance().finishActivityclass(PosOrderActivity.class);
                        FinishActivityManager.getInstance().finishActivityclass(PosReturnActivity.class);
                        finish();
                        mTimeCount.cancel();
                    }catch (Exception ex){

                    }
                }
            });
            mButHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        PublicFunction.StartActivity(PosManageSuccessActivity.this, PosOrderHistoryActivity.class);
                        finish();
                        mTimeCount.cancel();
                    }catch (Exception ex){

                    }
                }
            });
        }
        // Runs for 3000 ms with a tick every 1000 ms; the listeners above read mTimeCount only
        // when clicked, after this assignment.
        mTimeCount=new TimeCount(3000,1000);
        mTimeCount.start();
    }


    //初始化ToolBar
    public void InitToolbar(){
        Toolbar myToolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        int nTop= PublicFunction.getStatusBarHeight(PosManageSuccessActivity.this);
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
                // Cancelled first, so the timer cannot repeat these actions even if a later step
                // throws.
                mTimeCount.cancel();
                try{
                    // Back closes only the screen matching nType. For 1, the transfer screen is
                    // closed before the refresh; otherwise the refresh comes first, so a null
                    // posManageActivity stops the recall branch before anything is closed.
                    if(nType==1){
                        //1-划拨
                        FinishActivityManager.getInstance().finishActivityclass(PosOrderActivity.class);

                        PosManageActivity.posManageActivity.GetPosCount();
                        finish();
                    }else{
                        PosManageActivity.posManageActivity.GetPosCount();
                        FinishActivityManager.getInstance().finishActivityclass(PosReturnActivity.class);
                        finish();
                    }
                }catch (Exception ex){

                }
            }
        });


    }

    class TimeCount extends CountDownTimer {
        //构造CountDownTimer对象
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long arg0) {
            // Integer division truncates the remaining milliseconds; for example, 1999 ms shows 1
            // second.
            mTvTime.setText(arg0/1000+"秒后将返回机具管理");
        }

        @Override
        public void onFinish() {
            try {
                // Same sequence as the confirm button: refresh the counts, close both the transfer
                // and recall screens, then close this one. Any exception, such as one from a null
                // posManageActivity, skips the remaining steps.
                PosManageActivity.posManageActivity.GetPosCount();
                FinishActivityManager.getInstance().finishActivityclass(PosOrderActivity.class);
                FinishActivityManager.getInstance().finishActivityclass(PosReturnActivity.class);
                finish();
            }catch (Exception ex){

            }
        }
    }

    private TimeCount mTimeCount;

}
