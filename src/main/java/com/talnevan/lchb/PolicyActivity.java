/*
 * Shows a menu of three policy rows, each opening the shared web view screen with a different page
 * selector. The toolbar is extended under the status bar and gets a bold title and a back button
 * that closes this screen.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class PolicyActivity extends BaseActivity {
    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        InitToolbar();
        RelativeLayout layoutSale = (RelativeLayout) findViewById(R.id.layoutsale);
        layoutSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selector is a static field on WebViewActivity, so it is written before the
                // activity is started; the three rows use 2, 6 and 7.
                WebViewActivity.nType = 2;
                PublicFunction.StartActivity(PolicyActivity.this,WebViewActivity.class);
            }
        });
        RelativeLayout layoutServer = (RelativeLayout) findViewById(R.id.layoutserver);
        layoutServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.nType = 6;
                PublicFunction.StartActivity(PolicyActivity.this,WebViewActivity.class);
            }
        });
        RelativeLayout layoutPersonal = (RelativeLayout) findViewById(R.id.layoutpersonal);
        layoutPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.nType = 7;
                PublicFunction.StartActivity(PolicyActivity.this,WebViewActivity.class);
            }
        });
    }

    public void InitToolbar(){
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        //获取状态栏高度
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        //在toolbar顶部设置一个状态栏高度
        toolbar.setPadding(0,statusBarHeight,0,0);
        //也可以动态设置toolbar的高度
        ViewGroup.LayoutParams toolbarParams = toolbar.getLayoutParams();
        // The same height was added as top padding above, so the toolbar grows by the status bar
        // height while its content area keeps its size.
        toolbarParams.height += statusBarHeight;
        toolbar.setLayoutParams(toolbarParams);
        setSupportActionBar(toolbar);
        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvtitle = (TextView) findViewById(R.id.tvtitle);
        tvtitle.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
