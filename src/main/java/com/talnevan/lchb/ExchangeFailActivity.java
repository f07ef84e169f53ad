/*
 * Shows an exchange failure screen that closes itself after a five-second countdown. The return
 * button, the back button and the end of the timer each finish both PaperActivity and this
 * activity through FinishActivityManager. The bill button starts BusinessHistoryActivity before
 * closing the same two. TimeCount ticks once a second and writes the remaining seconds into the
 * notice text.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class ExchangeFailActivity extends BaseActivity {

    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static ExchangeFailActivity exchangeFailActivity;
    private TextView mTvNotice;
    private TextView mTvBill;
    private TextView mTvReturn;
    /**
     * Countdown started at the end of onCreate.
     */
    private TimeCount mTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_fail);
        exchangeFailActivity = this;
        InitToolbar();
        mTvNotice = findViewById(R.id.tvnotice);
        mTvReturn = findViewById(R.id.tvreturn);
        mTvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FinishActivityManager.getInstance().finishActivityclass(PaperActivity.class);
                FinishActivityManager.getInstance().finishActivityclass(ExchangeFailActivity.class);
            }
        });
        mTvBill = findViewById(R.id.tvbill);
        mTvBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history screen is started before the two activities are finished, so it is
                // what remains visible.
                PublicFunction.StartActivity(ExchangeFailActivity.this, BusinessHistoryActivity.class);
                FinishActivityManager.getInstance().finishActivityclass(PaperActivity.class);
                FinishActivityManager.getInstance().finishActivityclass(ExchangeFailActivity.class);
            }
        });
        // 5000 ms in total, with a tick every 1000 ms.
        mTime = new TimeCount(5000, 1000);
        mTime.start();
    }

    /**
     * Countdown whose ticks update the notice and whose end closes the same activities as the
     * buttons.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            FinishActivityManager.getInstance().finishActivityclass(PaperActivity.class);
            FinishActivityManager.getInstance().finishActivityclass(ExchangeFailActivity.class);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction. The first tick comes right after start with
            // slightly under 5000 ms left, so the notice reads 4s, then counts down.
            mTvNotice.setText(millisUntilFinished / 1000 + "s后将返回创业金页面");
        }
    }

    public void InitToolbar() {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += statusBarHeight;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        TextView tvBack = findViewById(R.id.tvback);
        // Back closes PaperActivity as well as this screen, matching the return button rather than
        // only finishing this activity.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FinishActivityManager.getInstance().finishActivityclass(PaperActivity.class);
                FinishActivityManager.getInstance().finishActivityclass(ExchangeFailActivity.class);
            }
        });
        TextView tvTitle = findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

}
