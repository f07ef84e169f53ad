/*
 * Shows what a home-page banner links to: a WebView loads the link under a toolbar titled with the
 * banner name. The caller fills the two static fields before starting the activity. A link without
 * an http or https scheme is resolved under Global.apiUrlHtml.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/*
        首页轮播图点开的内容：标题为轮播图名称，显示其链接的图片或页面
*/

public class ImageActivity extends BaseActivity {

    public static String sImageUrl = "";  //轮播图链接（启动前由首页设置）
    public static String sImageName = ""; //轮播图名称

    private TextView mTvTitle;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        InitToolbar();

        // InitToolbar sets mTvTitle, so it must run before this line.
        mTvTitle.setText(sImageName);

        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        // The page can be pinch-zoomed without on-screen zoom buttons.
        settings.setDisplayZoomControls(false);
        //缩放至屏幕的大小
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps links that are clicked inside this WebView.
        webView.setWebViewClient(new WebViewClient());

        //链接为相对路径时在H5地址下
        String sUrl = sImageUrl;
        if (!sUrl.startsWith("http://") && !sUrl.startsWith("https://")) {
            // One leading slash is dropped: /img/a.png and img/a.png both become apiUrlHtml +
            // "img/a.png". An empty link loads apiUrlHtml itself.
            sUrl = Global.apiUrlHtml + (sUrl.startsWith("/") ? sUrl.substring(1) : sUrl);
        }
        webView.loadUrl(sUrl);
    }

    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int top = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, top, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += top;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);

        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen directly, without walking the WebView's history first.
                finish();
            }
        });

        mTvTitle = (TextView) findViewById(R.id.tvtitle);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
