/*
 * Shows the shop address list as a web page and feeds the signed-in user's data into it. onCreate
 * wipes web storage, cache and form data, enables JavaScript and DOM storage, and exposes an
 * AndroidtoJs object to page scripts as "android". It also sends page titles and JavaScript alerts
 * to the activity. InitView loads the page, and FreshData installs a WebViewClient that calls the
 * page's initialData function with values from Global whenever a page finishes loading. FreshView
 * reloads the page and installs that client again, and the static addressHtmlActivity lets other
 * classes reach the running instance.
 */
package com.talnevan.lchb;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

public class AddressHtmlActivity extends BaseActivity {

    /**
     * Assigned in onCreate, so it points at the most recently created instance.
     */
    public static AddressHtmlActivity addressHtmlActivity;
    private WebView webView;
    /**
     * Built once, when the activity object is constructed, from the current value of
     * Global.apiUrlHtml.
     */
    private String sUrl = Global.apiUrlHtml +"happ/shop/addressList.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_html);
        addressHtmlActivity = this;

        InitToolbar();

        // Deletes the web storage of every origin before anything loads, so the page starts
        // without data saved in earlier sessions.
        WebStorage.getInstance().deleteAllData();

        webView = (WebView) findViewById(R.id.webview);
        // 清除缓存和表单数据
        webView.clearCache(true);
        webView.clearFormData();
        WebSettings webSettings = webView.getSettings();
        // 设置WebView属性，运行执行js脚本
        webSettings.setJavaScriptEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // 设置允许访问文件数据
        webSettings.setAllowFileAccess(true);
        // File access stays on, but scripts in file URLs may not read other files or reach other
        // origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAppCacheEnabled(true);
        // 设置允许访问内容提供者数据
        webSettings.setAllowContentAccess(true);
        // 设置可以使用localStorage
        webSettings.setDomStorageEnabled(true);

        // Page scripts reach a new AndroidtoJs object under the global name "android".
        webView.addJavascriptInterface(new AndroidtoJs(), "android");

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A null title leaves the current activity title unchanged.
                if (null != title) {
                    AddressHtmlActivity.this.setTitle(title);
                }
            }

            //不支持js的alert弹窗，需要自己监听然后通过dialog弹窗
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Overriding this shows the page's alert text in a native dialog instead of
                // relying on the WebView default.
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(AddressHtmlActivity.this);
                localBuilder.setTitle("提示");
                localBuilder.setMessage(message);
                localBuilder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // confirm() releases the page script that is waiting on alert();
                                // the dialog cannot be cancelled, so OK is the only way to close
                                // it.
                                result.confirm();

                            }
                        });
                localBuilder.setCancelable(false);
                localBuilder.create().show();
                // Returning true tells the WebView the alert was handled here.
                return true;
            }

        });

        InitView();
    }

    public void InitView() {
        webView.loadUrl(sUrl);
        // Setting the client right after loadUrl is enough because onPageFinished fires later, on
        // a later main-thread callback.
        FreshData();
    }

    public void FreshView() {
        webView.reload();
        // The reload and the new client together make initialData run again with the current
        // Global values.
        FreshData();
    }

    public void FreshData() {
        // Values are read now, not when the page finishes; for example, Agent "A1" and UserId "7"
        // give javascript:initialData('A1','<phone>','<token>','7').
        final String script = "javascript:initialData(" + "'"
                + Global.Agent + "'" + ","
                + "'" + Global.UserPhone + "'" + ","
                + "'" + Global.token + "'" + ","
                + "'" + Global.UserId + "'" +")";

        // This replaces any earlier WebViewClient and fires after every finished page, including
        // in-page navigations, so each page gets initialData.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The script's return value is ignored.
                webView.evaluateJavascript(script,new ValueCallback<String>() {     //只有android 4.4及以上系统才兼容
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
    }

    public void InitToolbar() {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);

        // 沉浸式状态栏处理 begin
        int nStatusHeight = PublicFunction.getStatusBarHeight(this);
        //重点
        toolbar.setPadding(0,nStatusHeight, 0, 0);
        //重点
        ViewGroup.LayoutParams params3 = toolbar.getLayoutParams();
        // The toolbar grows by the status-bar height, and the top padding set above keeps its
        // content below the status bar.
        params3.height = params3.height + nStatusHeight;
        toolbar.setLayoutParams(params3);

        // The toolbar is hidden, yet it is still installed as the support action bar.
        toolbar.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        // 沉浸式状态栏处理 end

        TextView tvBack;
        tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 返回时判断webview是否可以返回，可以则返回webview历史浏览地址
                        // 否则关闭当前页面
                        if(webView.canGoBack()){
                            webView.goBack();
                        } else {
                            finish();
                        }
                    }
                }
        );

        TextView tvTitle;
        tvTitle = (TextView) findViewById(R.id.tvtitle);
        Typeface fontFace = Typeface.DEFAULT_BOLD;
        tvTitle.setTypeface(fontFace);

        // 沉浸式状态栏处理 begin
        PublicFunction.setAndroidNativeLightStatusBar(this,false);
        // 沉浸式状态栏处理 end
    }
}
