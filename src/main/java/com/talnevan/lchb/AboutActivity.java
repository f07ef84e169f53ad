/*
 * Shows the installed app version and a line with two tappable agreement titles, each of which
 * opens WebViewActivity after setting a different static type code. onCreate sets up the toolbar,
 * reads versionName from the PackageManager, then builds one SpannableString in which a color
 * span, a size span and a click span cover the same character range for each title. InitToolbar
 * grows the toolbar under the status bar and makes the back label finish the screen.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class AboutActivity extends BaseActivity {
    private TextView mTvBack;
    private TextView mTvVersion;
    private TextView mTvService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        InitToolbar();
        // Stays empty if the package lookup fails, so the label then reads just "V".
        String appVersionName = "";
        try {
            //获取包管理器的实例
            PackageManager packageManager = this.getPackageManager();
            //通过包名获取程序包的信息
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            //获取版本
            appVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mTvVersion = (TextView) findViewById(R.id.version);
        mTvVersion.setText("V" + appVersionName);
        mTvService = (TextView) findViewById(R.id.sevicepaper);

        SpannableString ss = new SpannableString("《服务协议》和《隐私协议》");
        ForegroundColorSpan what = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
        ForegroundColorSpan what1 = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
        // "《服务协议》" is 6 characters, so the first title spans 0 to 6. The second starts after "和"
        // at 7 and ends at 13, the full length, leaving only "和" unstyled.
        ss.setSpan(what,0,"《服务协议》".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(what1,"《服务协议》和".length(),"《服务协议》和《隐私协议》".length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The true flag makes 15 a density-independent size, so the titles render at 15sp whatever
        // the TextView's own size is.
        AbsoluteSizeSpan sswhat = new AbsoluteSizeSpan(15,true);//设置字体大小15sp
        AbsoluteSizeSpan sswhat1 = new AbsoluteSizeSpan(15,true);//设置字体大小15sp
        ss.setSpan(sswhat,0,"《服务协议》".length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(sswhat1,"《服务协议》和".length(),"《服务协议》和《隐私协议》".length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The static type is assigned before startActivity so the value is already in
                // place when WebViewActivity is created: 6 for the service agreement here and 7
                // for the privacy link below.
                WebViewActivity.nType = 6;
                Intent intent = new Intent(com.talnevan.lchb.AboutActivity.this, WebViewActivity.class);
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                //去掉链接的下划线
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(clickableSpan,0,"《服务协议》".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.nType = 7;

                Intent intent = new Intent(com.talnevan.lchb.AboutActivity.this, WebViewActivity.class);
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                //去掉链接的下划线
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(clickableSpan1,"《服务协议》和".length(),"《服务协议》和《隐私协议》".length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        //清除点击高亮色,否则点击之后内容部分会有背景颜色块
        mTvService.setHighlightColor(0);
        //还需要将TextView的LinkMovementMethod设置为点击事件
        mTvService.setMovementMethod(LinkMovementMethod.getInstance());
        // The spans are attached before setText, and LinkMovementMethod is set on this view, so
        // taps reach the ClickableSpans.
        mTvService.setText(ss);

    }

    public void InitToolbar(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);

        // The top padding and the height both grow by the status bar height, so the toolbar draws
        // under the status bar while its content area keeps its original height.
        int statusHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusHeight, 0, 0);
        //获取toolbar的布局参数
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        //增加toolbar的高度
        lp.height += statusHeight;
        //重新设置toolbar的参数
        toolbar.setLayoutParams(lp);

        setSupportActionBar(toolbar);

        mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }
}
