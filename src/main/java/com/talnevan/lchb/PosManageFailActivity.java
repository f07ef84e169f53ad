/*
 * Shows the failure result of a POS transfer or recall and returns the user automatically. The
 * caller sets the static nType before launching: 1 selects the transfer wording, and any other
 * value selects the recall wording. onCreate starts a 3-second TimeCount whose ticks update the
 * countdown text. When the timer finishes, it refreshes PosManageActivity's counts if that screen
 * exists, closes the transfer and recall screens through FinishActivityManager, and finishes this
 * screen. The confirm and back buttons cancel the timer first so its finish actions do not run
 * after the user has left.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/*
* 描述：POS机划拨和回拨失败
* */
public class PosManageFailActivity extends BaseActivity {

    private TextView mTvBack;           //返回
    private TextView mTvTitle;
    private TextView mTvMessage;
    private TextView mTvTime;
    private Button mButOrder;

    /**
     * Static, so it keeps the last value any caller set; it is read in onCreate and again when
     * back is pressed.
     */
    public static int nType=0;      //1-划拨 其他-回拨

    public static PosManageFailActivity posManageFailActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_manage_fail);

        //初始化ToolBar
        InitToolbar();

        posManageFailActivity=this;

        mTvTitle=(TextView)findViewById(R.id.tvtitle);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);

        mTvMessage=(TextView)findViewById(R.id.message);
        mTvTime=(TextView)findViewById(R.id.texttime);
        mButOrder=(Button)findViewById(R.id.butenter);

        // Both branches attach the same confirm action; only the texts differ.
        if(nType==1){
            mTvTitle.setText("划拨失败");
            mTvMessage.setText("划拨失败");
            mButOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling keeps onFinish from firing later and closing the transfer and
                    // recall screens; the confirm button closes only this screen and does not
                    // refresh the counts.
                    mTimeCount.cancel();
                    finish();
                }
            });
        }else{
            mTvTitle.setText("回拨失败");
            mTvMessage.setText("回拨失败");
            mButOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTimeCount.cancel();
                    finish();
                }
            });
        }
        // Runs for 3000 ms with a tick every 1000 ms. It is created after the listeners are
        // attached, which works because they read mTimeCount only when clicked.
        mTimeCount=new TimeCount(3000,1000);
        mTimeCount.start();
    }


    //初始化ToolBar
    public void InitToolbar(){
        Toolbar myToolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        int nTop= PublicFunction.getStatusBarHeight(PosManageFailActivity.this);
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
                // Back closes the screen matching nType (the transfer screen for 1, the recall
                // screen otherwise) plus this one, and does not refresh the counts.
                mTimeCount.cancel();
                try{
                    if(nType==1){
                        //1-划拨
                        FinishActivityManager.getInstance().finishActivityclass(PosOrderActivity.class);
                        finish();
                    }else{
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
            // Integer division truncates, so a tick with 2999 ms left reads 2 seconds.
            mTvTime.setText(arg0/1000+"秒后将返回机具管理");
        }

        @Override
        public void onFinish() {
            try {
                // Guarded because the management screen may not have been created; the screens are
                // closed either way.
                if(PosManageActivity.posManageActivity!=null){
                    PosManageActivity.posManageActivity.GetPosCount();
                }
                FinishActivityManager.getInstance().finishActivityclass(PosOrderActivity.class);
                FinishActivityManager.getInstance().finishActivityclass(PosReturnActivity.class);
                finish();
            }catch (Exception ex){

            }
        }
    }

    private TimeCount mTimeCount;

}
