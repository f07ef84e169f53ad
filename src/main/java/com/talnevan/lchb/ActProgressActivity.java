/*
 * Hosts the HTML activity-progress page in a WebView and passes it the session values once it has
 * loaded. Each creation clears all web storage, the cache and form data, and exposes AndroidtoJs
 * to the page as "android". The static actProgressActivity reference lets other code reach the
 * live screen, and onDestroy clears it. FreshData installs the WebViewClient that calls the page's
 * initialData after loading. SendPayStatus replaces that client, so later page loads no longer get
 * the session call. The back key and the back label step back through WebView history before
 * finishing.
 */
package com.talnevan.lchb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

public class ActProgressActivity extends BaseActivity {
    private WebView webView;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to that instance, so an
     * older screen being destroyed cannot wipe a newer screen's reference.
     */
    public static ActProgressActivity actProgressActivity = null;
    private String sUrl = Global.apiUrlHtml + "happ/mall/activity_progress.html";
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_progress);
        InitToolbar();
        actProgressActivity = this;
        // WebStorage is process-wide, so this clears stored web data for every WebView in the app,
        // not just this one.
        WebStorage.getInstance().deleteAllData();

        webView = (WebView) findViewById(R.id.webview);

        webView.clearCache(true);
        webView.clearFormData();

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);  //允许使用js
        webSettings.setDomStorageEnabled(true);//设置适应Html5 //重点是这个设置
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true

        // 这三者设置是为了让页面自适应屏幕
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);


        // Page scripts reach this object as window.android.
        webView.addJavascriptInterface(new AndroidtoJs(), "android");

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if(title != null){
                    // Routes the page title to the overloaded setTitle(String) below, which writes
                    // the toolbar's text view.
                    setTitle(title);
                }
            }

            //覆盖 Javascript 中的 Alert 提示框
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Replaces the page's JavaScript alert with a native dialog that cannot be
                // cancelled, so the page only resumes through OK, which confirms the JsResult.
                // Returning true tells the WebView the alert was handled.
                AlertDialog.Builder b = new AlertDialog.Builder(ActProgressActivity.this)
                        .setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                });
                b.setCancelable(false);
                b.create().show();
                return true;
            }

        });
        InitView();
    }

    public void InitView(){
        // Loading is asynchronous, so FreshData installs the client right after this call on the
        // same thread, before onPageFinished can fire.
        webView.loadUrl(sUrl);

        FreshData();
    }

    public void FreshView()
    {
        // Reloads the page and installs a new client, which captures the current Global values
        // again.
        webView.reload();
        FreshData();
    }
    public void FreshData(){
        // Built once when FreshData runs, giving e.g. javascript:initialData('A','P','T','U').
        // Later changes to Global are not seen until FreshData runs again.
        final String arg5 = "javascript:initialData('" + Global.Agent + "','"+ Global.UserPhone + "','"+ Global.token +"','" + Global.UserId + "')";
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url){
                super.onPageFinished(view, url);
                // Injection is skipped when PublicFunction.IsAppPage rejects the finished URL
                // against sUrl, so other pages loaded in this WebView do not receive the session
                // values.
                if (!PublicFunction.IsAppPage(url, sUrl)) {
                    return;
                }
                webView.evaluateJavascript(arg5, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
    }


    private void SendPayStatus(String sStatus){
        // Sends the status to the page currently shown, as javascript:payStatus('<status>').
        final String arg5 = "javascript:payStatus('" + sStatus + "')";

        webView.evaluateJavascript(arg5, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
        // From here on, finished page loads do nothing extra, because this client replaces the one
        // FreshData installed.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url){
                super.onPageFinished(view, url);
            }
        });
    }

    public void setTitle(String sTitle) {
        TextView mTvTitle = (TextView) findViewById(R.id.tvtitle);
        mTvTitle.setText(sTitle);
    }




    public void Call(String sPhone){

        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so it
        // needs no call permission.
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:" + sPhone));
        startActivity(intent);
    }


    private static void showAlert(Context context, String message) {
        showAlert(context, message, null);
    }


    private static void showAlert(Context context, String message, DialogInterface.OnDismissListener cb) {
        new android.app.AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.confirm, null).setOnDismissListener(cb).show();
    }

    private static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Formats each entry as "key=>value" on its own line and returns "null" for a null bundle.
     */
    private static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            sb.append(key).append("=>").append(bundle.get(key)).append("\n");
        }
        return sb.toString();
    }

    // 点击返回上一页面而不是退出浏览器
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed on its down event in both branches, so the superclass never
        // handles it. The WebView goes back a page while it has history, otherwise the screen
        // closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(webView.canGoBack()){
                webView.goBack();
            }
            else
            {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //页面关闭后AndroidtoJs不再调用本页
        if (actProgressActivity == this) {
            actProgressActivity = null;
        }
    }

    public void InitToolbar(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);

        int statusHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusHeight, 0, 0);
        //获取toolbar的布局参数
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        //增加toolbar的高度
        lp.height += statusHeight;
        //重新设置toolbar的参数
        toolbar.setLayoutParams(lp);

        setSupportActionBar(toolbar);

        PublicFunction.setAndroidNativeLightStatusBar(ActProgressActivity.this,false);
        TextView viewById = (TextView) findViewById(R.id.tvtitle);
        viewById.setTypeface(Typeface.DEFAULT_BOLD);
        viewById.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

            }
        });

        //返回键
        TextView textView = (TextView) findViewById(R.id.tvback);
        textView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Mirrors the back-key handling so the toolbar's back label also walks back
                // through the page history first.
                if(webView.canGoBack()){
                    webView.goBack();
                }
                else
                {
                    finish();
                }
            }

        });
    }
}
