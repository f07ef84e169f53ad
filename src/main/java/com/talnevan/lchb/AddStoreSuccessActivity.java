/*
 * Shows a success notice that counts down five seconds and then closes the screen. The user can
 * also close it early with the return or back buttons. The inner TimeCount timer, started in
 * onCreate, rewrites mTvNotice on each tick and finishes the activity when it runs out.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class AddStoreSuccessActivity extends BaseActivity {

    private TextView mTvNotice;
    private TextView mTvReturn;
    private TimeCount mTime; //计时器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_store_success);
        InitToolbar();
        mTvNotice = (TextView) findViewById(R.id.tvnotice);
        mTvReturn = (TextView) findViewById(R.id.tvreturn);
        mTvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddStoreSuccessActivity.this.finish();
            }
        });
        // 5000 ms in total, ticking once every 1000 ms.
        mTime = new TimeCount(5000, 1000); //5秒
        mTime.start(); //开始
    }

    /**
     * Declared as an inner class so it can reach mTvNotice and finish the enclosing activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval); //构建倒计时器
        }

        @Override
        public void onFinish() { //当倒计数完成时，被调用
            AddStoreSuccessActivity.this.finish();
        }

        /**
         * Integer division rounds the remaining time down to whole seconds; for example, 3999 ms
         * left shows "3s". The message says the app will return to the sub-operations-center
         * management page after that many seconds.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            //当倒计时一次完成时，被调用
            mTvNotice.setText(millisUntilFinished / 1000 + "s后将返回子运营中心管理页面");
        }
    }


    /**
     * Adds the status bar height both to the toolbar's height and to its top padding, so the
     * toolbar content sits below the status bar without shrinking.
     */
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int nPara = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, nPara, 0, 0);
        ViewGroup.LayoutParams mPar = toolbar.getLayoutParams();
        mPar.height = mPar.height + nPara;
        toolbar.setLayoutParams(mPar);
        setSupportActionBar(toolbar);

        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddStoreSuccessActivity.this.finish();
            }
        });
        //找到标题TextView，并设置字型
        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

}
