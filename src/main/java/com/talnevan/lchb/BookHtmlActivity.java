/*
 * Shows the order list web page in a WebView under a custom toolbar. onCreate builds the toolbar,
 * turns on JavaScript and DOM storage, exposes a bridge object, and sets a chrome client that
 * copies the page title into the toolbar and turns alert() into a native dialog; InitView then
 * installs the page client and loads sUrl. When an accepted page finishes loading, the client
 * calls the page's initialData with the login values from Global. The back key and the toolbar
 * back button both step back through WebView history before closing.
 */
package com.talnevan.lchb;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

/*
        我的订单（H5页面）
*/

public class BookHtmlActivity extends BaseActivity {

    private WebView webView;
    private TextView mTvTitle;
    /**
     * Target page, built by appending a fixed path to Global.apiUrlHtml; it is also the reference
     * URL passed to PublicFunction.IsAppPage.
     */
    private String sUrl = Global.apiUrlHtml + "happ/shop/orderList.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_html);

        // Runs before the WebView setup because the chrome client writes into mTvTitle, which
        // InitToolbar assigns.
        InitToolbar();

        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // 设置WebView属性，运行执行js脚本
        webSettings.setJavaScriptEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // 页面自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Page scripts reach the AndroidtoJs instance under the global name android.
        webView.addJavascriptInterface(new AndroidtoJs(), "android");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (null != title) {
                    mTvTitle.setText(title);
                }
            }

            //不支持js的alert弹窗，需要自己监听然后通过dialog弹窗
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Without this override the WebView shows nothing for alert(). The dialog cannot
                // be cancelled, so OK is the only way out and always calls result.confirm();
                // returning true tells the WebView the alert is handled.
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(BookHtmlActivity.this);
                localBuilder.setTitle("提示");
                localBuilder.setMessage(message);
                localBuilder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                result.confirm();
                            }
                        });
                localBuilder.setCancelable(false);
                localBuilder.create().show();
                return true;
            }
        });

        InitView();
    }

    public void InitView() {
        // FreshData installs the WebViewClient before loadUrl, so onPageFinished is already
        // watched for the first page.
        FreshData();
        webView.loadUrl(sUrl);
    }

    //页面加载完后把登录信息传给页面（只传给本应用的H5页面）
    public void FreshData() {
        // Built once here from the current Global values, each wrapped in single quotes; a value
        // changed later is not picked up until FreshData runs again.
        final String script = "javascript:initialData(" + "'"
                + Global.Agent + "'" + ","
                + "'" + Global.UserPhone + "'" + ","
                + "'" + Global.token + "'" + ","
                + "'" + Global.UserId + "'" + ")";

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Pages that PublicFunction.IsAppPage does not accept against sUrl get no script,
                // so the login values are only sent to pages it accepts.
                if (!PublicFunction.IsAppPage(url, sUrl)) {
                    return;
                }
                webView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
    }

    // 点击返回上一页面而不是退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event is handled, and it is consumed in both branches so the default
        // back action does not run for it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void InitToolbar() {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);

        // 沉浸式状态栏处理 begin
        int nStatusHeight = PublicFunction.getStatusBarHeight(this);
        // The toolbar extends under the status bar: top padding and height both grow by the status
        // bar height, so a 56 px toolbar under a 24 px bar becomes 80 px with 56 px left for its
        // content.
        toolbar.setPadding(0, nStatusHeight, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height = params.height + nStatusHeight;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        // 沉浸式状态栏处理 end

        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回时判断webview是否可以返回，可以则返回webview历史浏览地址
                // 否则关闭当前页面
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        mTvTitle = (TextView) findViewById(R.id.tvtitle);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);

        PublicFunction.setAndroidNativeLightStatusBar(this, false);
    }
}
