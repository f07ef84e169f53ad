/*
 * Shows a success screen that closes itself together with a registered PaperActivity when the user
 * taps back, return or bill, or when a five-second countdown ends. Every exit goes through
 * FinishActivityManager.finishActivityclass, so only instances registered there are closed. The
 * bill button opens BusinessHistoryActivity first. The inner CountDownTimer rewrites the notice
 * text on each tick and runs the same close on finish.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class ExchangeSuccessActivity extends BaseActivity {

    private TextView mTvReturn, mTvNotice, mTvBill;
    private TimeCount mTime;
    /**
     * Holds the most recently created instance, assigned in onCreate.
     */
    public  static ExchangeSuccessActivity exchangeSuccessActivity=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_success);
        exchangeSuccessActivity=this;
        InitToolbar();
        mTvNotice=(TextView)findViewById(R.id.tvnotice);
        mTvReturn=(TextView)findViewById(R.id.tvreturn);
        mTvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FinishActivityManager.getInstance().finishActivityclass(PaperActivity.class);
                FinishActivityManager.getInstance().finishActivityclass(ExchangeSuccessActivity.class);
            }
        });
        mTvBill=(TextView)findViewById(R.id.tvbill);
        mTvBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started before the two finish calls, so this activity is still a live context
                // for the launch.
                PublicFunction.StartActivity(ExchangeSuccessActivity.this,BusinessHistoryActivity.class);
                FinishActivityManager.getInstance().finishActivityclass(PaperActivity.class);
                FinishActivityManager.getInstance().finishActivityclass(ExchangeSuccessActivity.class);
            }
        });
        // 5000 ms in total with 1000 ms ticks gives about five onTick calls before onFinish closes
        // the screen.
        mTime=new ExchangeSuccessActivity.TimeCount(5000, 1000);
        mTime.start();
    }

    /**
     * Pushes toolbar content below the status bar by adding the bar height both as top padding and
     * to the toolbar height. For example, a 56-pixel toolbar under a 24-pixel status bar becomes
     * 80 pixels tall, with its content area still 56.
     */
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,statusHeight,0,0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height+=statusHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        TextView mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FinishActivityManager.getInstance().finishActivityclass(PaperActivity.class);
                FinishActivityManager.getInstance().finishActivityclass(ExchangeSuccessActivity.class);
            }
        });
        ((TextView)findViewById(R.id.tvtitle)).setTypeface(Typeface.DEFAULT_BOLD);
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            FinishActivityManager.getInstance().finishActivityclass(PaperActivity.class);
            FinishActivityManager.getInstance().finishActivityclass(ExchangeSuccessActivity.class);
        }

        @Override
        public void onTick(long ms) {
            // Integer division truncates, so 3999 ms left shows 3s; the text says the wallet page
            // returns after that many seconds.
            mTvNotice.setText(ms / 1000 + "s后将返回我的钱包页面");
        }
    }
}
