/*
 * Shows the screen after a successful withdrawal, counts down five seconds, and then leaves.
 * onCreate sets the layout, keeps the instance in a static field, builds the title bar, attaches
 * handlers to the return and bill buttons, and finally starts a TimeCount that writes the
 * remaining seconds into the notice view. Every way out asks FinishActivityManager to close
 * activities by class. Return and back close GetMoneyActivity and finish this screen. The bill
 * button first opens MoneyBookActivity and then closes the reward and withdrawal screens. The
 * countdown's end closes the reward screens and this class. onDestroy cancels the timer if one was
 * created.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class GetMoneySuccessActivity extends BaseActivity {

    private TextView mTvReturn; //返回收益余额页面
    private TextView mTvBill;   //收益账单

    /**
     * Holds the most recent instance, assigned in onCreate.
     */
    public static GetMoneySuccessActivity getMoneySuccessActivity;

    private TextView mTvNotice;

    private TimeCount mTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //提现成功
        setContentView(R.layout.activity_get_money_success);
        getMoneySuccessActivity=this;

        //标题栏
        InitToolbar();
        // Found before the countdown starts, since each tick sets its text.
        mTvNotice= super.findViewById(R.id.tvnotice);

        mTvReturn= super.findViewById(R.id.tvreturn);
        mTvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭
                FinishActivityManager.getInstance().finishActivityclass(GetMoneyActivity.class);
                finish();
            }
        });
        mTvBill= super.findViewById(R.id.tvbill);
        mTvBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开收益账单
                PublicFunction.StartActivity(GetMoneySuccessActivity.this, MoneyBookActivity.class);
                FinishActivityManager.getInstance().finishActivityclass(OtherRewardActivity.class);
                FinishActivityManager.getInstance().finishActivityclass(RichRewardActivity.class);
                FinishActivityManager.getInstance().finishActivityclass(DealRewardActivity.class);
                FinishActivityManager.getInstance().finishActivityclass(ActRewardActivity.class);
                FinishActivityManager.getInstance().finishActivityclass(GetMoneyActivity.class);
                finish();
            }
        });
        //倒计时
        mTime=new TimeCount(5*1000,1000);
        mTime.start();
    }

    @Override
    protected void onDestroy() {
        // The null check skips cancel when onCreate never reached the timer's creation.
        if (mTime != null) {
            mTime.cancel();
        }
        super.onDestroy();
    }

    /*定义一个倒计时的内部类*/
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            FinishActivityManager.getInstance().finishActivityclass(OtherRewardActivity.class);
            FinishActivityManager.getInstance().finishActivityclass(RichRewardActivity.class);
            FinishActivityManager.getInstance().finishActivityclass(DealRewardActivity.class);
            FinishActivityManager.getInstance().finishActivityclass(ActRewardActivity.class);
            // Ends this screen through the manager by its class.
            FinishActivityManager.getInstance().finishActivityclass(GetMoneySuccessActivity.class);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Whole seconds only: 1800 ms remaining gives 1800/1000 = 1, so "1s…" is shown.
            mTvNotice.setText(millisUntilFinished/1000+"s后将返回我的钱包页面");
        }
    }



    //初始化标题栏
    public void InitToolbar(){
        // The status bar height is added to both the top padding and the layout height, so the
        // toolbar's visible part keeps its size under the bar. For example, a 56 px height with a
        // 24 px bar becomes 80 px. Views are looked up here, so it runs after setContentView.
        Toolbar toolbar= super.findViewById(R.id.layouttoolbar);
        int statusBarHeight= PublicFunction.getStatusBarHeight(this);
        //增加Padding
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        //高度增加
        ViewGroup.LayoutParams layoutParams=toolbar.getLayoutParams();
        layoutParams.height+= statusBarHeight;
        toolbar.setLayoutParams(layoutParams);

        setSupportActionBar(toolbar);
        TextView tvback= super.findViewById(R.id.tvback);
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                FinishActivityManager.getInstance().finishActivityclass(GetMoneyActivity.class);
                finish();
            }
        });
        TextView tvTitle= super.findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

}
