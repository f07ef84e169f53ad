/*
 * Hosts the business-centre H5 page in a WebView and links it to native features. The page calls
 * into the activity through the AndroidtoJs object registered as "android", which reaches this
 * instance through the static htmlActivity field that onCreate sets and onDestroy clears. Results
 * go back to the page by evaluating its JavaScript functions initialData, payStatus and
 * takePhotoResult. Blocking work (payment, image download, upload) runs off the main thread. Its
 * outcome arrives on myhandler as a message code, and myhandler updates the page or shows a toast
 * on the main thread. Photo picking takes the path TakePhoto, then onActivityResult, then
 * HttpUtils.PostFile, then myhandler case 787 or 788, then SendPhotoPath.
 */
package com.talnevan.lchb;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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

import com.alipay.sdk.app.PayTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/*
        商务中心（H5页面），页面通过AndroidtoJs调用本页的方法
*/

public class HtmlActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the same instance, so
     * destroying an older instance never clears a newer one.
     */
    public static HtmlActivity htmlActivity;
    /**
     * Message code the payment thread uses to route the payment result map to myhandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Request code for the gallery picker; onActivityResult ignores results with any other code.
     */
    private static final int REQUEST_PHOTO = 101;
    private WebView webView;
    private TextView mTvTitle;
    /**
     * Besides being the first page loaded, FreshData uses it through IsAppPage to decide which
     * finished pages receive the login data.
     */
    private String sUrl = Global.apiUrlHtml + "happ/mall/businessCenter.html";

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch the WebView. Messages come from the payment thread (SDK_PAY_FLAG), from the
     * HttpUtils.PostFile callbacks (787 and 788) and from the DownLoadImg thread (789 and 790).
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    //支付结果回传页面，9000为支付成功
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // A null status is sent as an empty string; string concatenation would
                    // otherwise put the text null into the payStatus call.
                    String resultStatus = payResult.getResultStatus();
                    SendPayStatus(resultStatus == null ? "" : resultStatus);
                }
                break;
                case 787://图片上传成功，路径回传页面
                {
                    // Closes the "提交中" dialog that onActivityResult opened before the upload.
                    LoadingUtil.Dialog_close();
                    String sRes = (String) msg.obj;
                    Map<String, String> map = PublicFunction.JsonToMap(sRes);
                    // The data field of the response is parsed again as JSON to read its path
                    // value.
                    Map<String, String> mapData = PublicFunction.JsonToMap(PublicFunction.GetMapValue(map, "data"));
                    String sPath = PublicFunction.GetMapValue(mapData, "path");
                    // Success needs both code "0" and a non-empty path; any other code or an empty
                    // path is reported as a failed upload.
                    if (PublicFunction.GetMapValue(map, "code").equals("0") && !sPath.isEmpty()) {
                        SendPhotoPath(sPath);
                    } else {
                        PublicFunction.showToast(HtmlActivity.this, "图片上传失败！", false);
                    }
                }
                break;
                case 788://图片上传失败
                    // The error text HttpUtils puts in msg.obj is not shown; the user sees the
                    // fixed message.
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(HtmlActivity.this, "图片上传失败！", false);
                    break;
                case 789://图片保存成功
                    // Sent by DownLoadImg when MediaStore returned a URI for the inserted image.
                    PublicFunction.showToast(HtmlActivity.this, "保存成功，请您到 相册/图库 中查看", false);
                    break;
                case 790://图片保存失败
                    PublicFunction.showToast(HtmlActivity.this, "保存失败", false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        // Set before the page loads, so calls from the page's scripts can reach this instance from
        // the start.
        htmlActivity = this;

        InitToolbar();

        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // 设置WebView属性，运行执行js脚本
        webSettings.setJavaScriptEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // Scripts in file: URLs get no access to other files or other origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // 页面自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Methods called from the page through this object run on a WebView thread, not the main
        // thread. For that reason FreshView and TakePhoto hand their work to runOnUiThread.
        webView.addJavascriptInterface(new AndroidtoJs(), "android");

        // The chrome client feeds page titles into the toolbar and turns script alerts into native
        // dialogs.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (null != title) {
                    // mTvTitle was set by InitToolbar, which runs earlier in onCreate, before any
                    // title can arrive.
                    mTvTitle.setText(title);
                }
            }

            //不支持js的alert弹窗，需要自己监听然后通过dialog弹窗
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(HtmlActivity.this);
                localBuilder.setTitle("提示");
                localBuilder.setMessage(message);
                localBuilder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The page's script stays blocked until confirm is called. The
                                // dialog cannot be cancelled, so OK is the only way out and
                                // confirm is always reached.
                                result.confirm();
                            }
                        });
                localBuilder.setCancelable(false);
                localBuilder.create().show();
                return true;
            }
        });

        // Runs after the settings and the bridge are installed, so the first load already has
        // them.
        InitView();
    }

    public void InitView() {
        // FreshData must install its WebViewClient before loadUrl, or the first onPageFinished
        // would not send the login data.
        FreshData();
        webView.loadUrl(sUrl);
    }

    //页面要求刷新（从js线程调用）
    public void FreshView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rebuilds the script with the current Global values before reloading, so the
                // reloaded page gets fresh login data.
                FreshData();
                webView.reload();
            }
        });
    }

    //页面加载完后把登录信息传给页面（只传给本应用的H5页面）
    public void FreshData() {
        // The values are read once, now. For example, Agent A1, phone 138, token t and user 9 give
        // javascript:initialData('A1','138','t','9'). If the login changes later, FreshData must
        // be called again, which FreshView does.
        final String script = "javascript:initialData(" + "'"
                + Global.Agent + "'" + ","
                + "'" + Global.UserPhone + "'" + ","
                + "'" + Global.token + "'" + ","
                + "'" + Global.UserId + "'" + ")";

        // Each call replaces the previous WebViewClient, so only the latest script is ever sent.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!PublicFunction.IsAppPage(url, sUrl)) {
                    return;
                }
                // Every finished load of a matching page, including reloads and going back, sends
                // the data again; the value the script returns is ignored.
                webView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
    }

    //拨打页面上的电话
    public void Call(String sPhone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to press
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + sPhone));
        startActivity(intent);
    }

    //页面给出的支付宝订单串，拉起支付宝支付，结果通过payStatus回传页面
    public void sendToAlipay(final String sOrderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment flow ends, which is why it runs on its own
                // thread. The result map is posted to myhandler so that SendPayStatus touches the
                // WebView on the main thread.
                PayTask alipay = new PayTask(HtmlActivity.this);
                Map<String, String> result = alipay.payV2(sOrderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                myhandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void SendPayStatus(String sStatus) {
        // Called on the main thread from myhandler; status 9000 becomes
        // javascript:payStatus('9000').
        final String script = "javascript:payStatus('" + sStatus + "')";
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    //页面要求选一张照片：从相册选取，上传后把路径通过takePhotoResult回传页面
    public void TakePhoto() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any app that serves image content can answer. If none is installed,
                // startActivityForResult throws and the user gets the "no gallery" toast.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                try {
                    startActivityForResult(intent, REQUEST_PHOTO);
                } catch (Exception e) {
                    PublicFunction.showToast(HtmlActivity.this, "没有可用的相册", false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick and an empty result all return here, and the page
        // receives no takePhotoResult call.
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Copies the picked content into a local file, passing 1080 on. A null file means the
        // image could not be read, so nothing is uploaded.
        File file = PublicFunction.SavePickedImage(this, data.getData(), 1080);
        if (file == null) {
            PublicFunction.showToast(this, "图片读取失败！", false);
            return;
        }
        // The dialog shown here is closed by both upload branches of myhandler, 787 and 788.
        LoadingUtil.Setting_show(this);
        Map<String, String> mapDataRes = new HashMap<>();
        mapDataRes.put("agentNum", Global.Agent);
        mapDataRes.put("imageType", "6"); //6 H5页面的照片
        mapDataRes.put("flag", "android");
        // Returns at once; the upload runs asynchronously and reports back as message 787 or 788.
        HttpUtils.PostFile("app/common/uploadImage", mapDataRes, file, myhandler, 787, 788);
    }

    private void SendPhotoPath(String sPath) {
        // For example, path a/b.jpg becomes javascript:takePhotoResult('a/b.jpg').
        final String script = "javascript:takePhotoResult('" + sPath + "')";
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    //下载页面上的图片保存到相册
    public void DownLoadImg(final String sImgUrl) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Fetches the image over the network on this new thread, off the main thread.
                Bitmap bitmap = PublicFunction.GetUrlBitmap(sImgUrl);
                String sUri = null;
                if (bitmap != null) {
                    try {
                        // Inserts the bitmap into the gallery under a title made from the current
                        // time in milliseconds; an exception leaves sUri null.
                        sUri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
                                System.currentTimeMillis() + ".jpg", null);
                    } catch (Exception e) {
                    }
                }
                // Exactly one message is sent: 789 when a URI came back, or 790 for a null bitmap,
                // an exception or a null URI.
                myhandler.sendEmptyMessage(sUri != null ? 789 : 790);
            }
        };
        thread.start();
    }

    // 点击返回上一页面而不是退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here; any other key goes to the default handling.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //页面关闭后AndroidtoJs不再调用本页
        if (htmlActivity == this) {
            htmlActivity = null;
        }
    }

    public void InitToolbar() {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);

        // 沉浸式状态栏处理 begin
        int nStatusHeight = PublicFunction.getStatusBarHeight(this);
        // The toolbar is pushed down under the status bar. For example, a 150px toolbar under a
        // 60px status bar becomes 210px tall, with its content starting 60px down.
        toolbar.setPadding(0, nStatusHeight, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height = params.height + nStatusHeight;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        // 沉浸式状态栏处理 end

        TextView tvBack = (TextView) findViewById(R.id.tvback);
        // Behaves like the back key in onKeyDown.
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
