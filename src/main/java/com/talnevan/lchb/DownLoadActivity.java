/*
 * Shows a product's download page in a WebView and lets the user share that page to WeChat. The
 * public static nProduct chooses the page loaded in onCreate and, when a share button is clicked,
 * the link, title, description and thumbnail that are sent. onCreate sets up the toolbar,
 * registers the WeChat API handle, configures the WebView, loads the page and attaches a listener
 * that hands .apk downloads to another app. The toolbar's share button opens a bottom dialog that
 * is built once on first use. Its two buttons send a webpage message either to the WeChat timeline
 * or to a chat.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class DownLoadActivity extends BaseActivity {

    /**
     * WeChat application id, passed both when the API handle is created and when the app is
     * registered, so both calls use the same value.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private WebView webView;
    /**
     * WeChat API handle created by register; both share listeners call sendReq on it without a
     * null check, so register must have run before any share click.
     */
    private IWXAPI api;
    /**
     * Share dialog, built by initShareDialog on the first share tap and reused on later taps.
     */
    private Dialog mShareDialog;
    /**
     * Product code read in onCreate and again in each share click; because it is static, its value
     * is shared with other code and outlives any one instance of this activity.
     */
    public static int nProduct = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_load);
        InitToolbar();
        // Registration happens during onCreate, before the user can reach the share buttons that
        // use api.
        register(this);
        webView = findViewById(R.id.webviewdownload);
        WebSettings webSettings = webView.getSettings();
        // Built-in zoom together with a wide viewport and overview mode opens the page zoomed out
        // to the screen width and lets the user zoom in.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Setting a WebViewClient keeps link clicks inside this WebView instead of passing them to
        // an external browser; onPageFinished adds nothing to the default behaviour.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // Load the download page of the selected product
        if (nProduct == 5) {
            webView.loadUrl("https://tyfagent1.allinpay.com/h5/download.html");
        } else if (nProduct == 6) {
            webView.loadUrl("https://tyfagent1.allinpay.com/plush5/download.html");
        } else if (nProduct == 7) {
            webView.loadUrl("http://www.eeepay.cn/v2_asbdpos.html?from=singlemessage");
        } else if (nProduct == 9) {
            webView.loadUrl("http://zqb.shengpay.com/cp-h5-nfcmerchant/download.html");
        } else if (nProduct == 10) {
            webView.loadUrl("http://www.eeepay.cn/v2_asbdpos.html?from=singlemessage");
        } else {
            webView.loadUrl("https://tyfagent1.allinpay.com/plush5/download.html");
        }
        // Downloads started by the page go to MyDownLoad instead of being handled by the WebView.
        webView.setDownloadListener(new MyDownLoad());
    }

    /**
     * The handle is created and registered only while api is null, so repeated calls keep the
     * first handle.
     */
    public void register(Context context) {
        if(null == api) {
            api = WXAPIFactory.createWXAPI(context, APP_ID, true);
            api.registerApp(APP_ID);
        }
    }

    /**
     * Builds the dialog lazily on the first call; later calls only show the existing instance.
     */
    private void showShareDialog() {
        if (mShareDialog == null) {
            initShareDialog();
        }
        mShareDialog.show();
    }

    private void initShareDialog() {
        // A dialog anchored to the bottom with its own animation, which can be dismissed with back
        // or by tapping outside it.
        mShareDialog = new Dialog(this, R.style.dialog_bottom_full);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View shareWindow = View.inflate(this, R.layout.layoutshare, null);
        // Cancel only dismisses the dialog, and the isShowing check skips the call when the dialog
        // is already hidden.
        shareWindow.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((mShareDialog != null) && (mShareDialog.isShowing())) {
                    mShareDialog.dismiss();
                }
            }
        });
        // Timeline share: closes the dialog, then builds a webpage message from nProduct and sends
        // it through api.
        shareWindow.findViewById(R.id.sharefriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
                try {
                    WXWebpageObject webpage = new WXWebpageObject();
                    // This link is shared when nProduct is outside 5 to 10; the branches below
                    // replace it for each known code.
                    webpage.webpageUrl = "https://tyfagent1.allinpay.com/h5/download.html";
                    if (nProduct == 5) {
                        webpage.webpageUrl = "https://tyfagent1.allinpay.com/h5/download.html";
                    } else if (nProduct == 6) {
                        webpage.webpageUrl = "https://tyfagent1.allinpay.com/plush5/download.html";
                    } else if (nProduct == 7) {
                        webpage.webpageUrl = "http://www.eeepay.cn/v2_asbdpos.html?from=singlemessage";
                    } else if (nProduct == 8) {
                        webpage.webpageUrl = "https://tyfagent1.allinpay.com/plush5/download.html";
                    } else if (nProduct == 9) {
                        webpage.webpageUrl = "http://zqb.shengpay.com/cp-h5-nfcmerchant/download.html";
                    } else if (nProduct == 10) {
                        webpage.webpageUrl = "https://tyfagent1.allinpay.com/plush5/download.html";
                    }
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    // These title and description values apply to codes outside 5 to 10, and such
                    // messages carry no thumbnail because setThumbImage is called only in the
                    // branches below.
                    msg.title = "通易付";
                    msg.description = "小微商户金融服务专家";
                    if (nProduct == 5) {
                        msg.title = "通易付";
                        msg.description = "小微商户金融服务专家";
                        // The thumbnail is decoded from an app resource again on every share.
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.courselogotyf2);
                        msg.setThumbImage(thumb);
                    } else if (nProduct == 6) {
                        msg.title = "通易付PLUS";
                        msg.description = "小微商户金融服务专家";
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.courselogotyfplus2);
                        msg.setThumbImage(thumb);
                    } else if (nProduct == 7) {
                        msg.title = "安POS";
                        msg.description = "支付安心 收款放心";
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.courselogoanpos2);
                        msg.setThumbImage(thumb);
                    } else if (nProduct == 8) {
                        msg.title = "通易付MPOS";
                        msg.description = "小微商户金融服务专家";
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.courselogotyf2);
                        msg.setThumbImage(thumb);
                    } else if (nProduct == 9) {
                        msg.title = "盛付通";
                        msg.description = "支付改变生活";
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.courselogosft2);
                        msg.setThumbImage(thumb);
                    } else if (nProduct == 10) {
                        msg.title = "立刷";
                        msg.description = "助力每位创业者实现梦想";
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.courselogols2);
                        msg.setThumbImage(thumb);
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds becomes the transaction string that
                    // identifies this request.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // WXSceneTimeline posts to the user's timeline; the chat listener below uses
                    // WXSceneSession instead.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    api.sendReq(req);
                } catch (Exception e) {

                }
            }
        });
        // Chat share: builds a message from nProduct in the same way and sends it to a WeChat
        // conversation.
        shareWindow.findViewById(R.id.sharewet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
                try {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = "https://tyfagent1.allinpay.com/h5/download.html";
                    if (nProduct == 5) {
                        webpage.webpageUrl = "https://tyfagent1.allinpay.com/h5/download.html";
                    } else if (nProduct == 6) {
                        webpage.webpageUrl = "https://tyfagent1.allinpay.com/plush5/download.html";
                    } else if (nProduct == 7) {
                        webpage.webpageUrl = "http://www.eeepay.cn/v2_asbdpos.html?from=singlemessage";
                    } else if (nProduct == 8) {
                        webpage.webpageUrl = "https://tyfagent1.allinpay.com/plush5/download.html";
                    } else if (nProduct == 9) {
                        webpage.webpageUrl = "http://zqb.shengpay.com/cp-h5-nfcmerchant/download.html";
                    } else if (nProduct == 10) {
                        webpage.webpageUrl = "https://tyfagent1.allinpay.com/plush5/download.html";
                    }
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = "通易付";
                    msg.description = "小微商户金融服务专家";
                    if (nProduct == 5) {
                        msg.title = "通易付";
                        msg.description = "小微商户金融服务专家";
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.courselogotyf2);
                        msg.setThumbImage(thumb);
                    } else if (nProduct == 6) {
                        msg.title = "通易付PLUS";
                        msg.description = "小微商户金融服务专家";
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.courselogotyfplus2);
                        msg.setThumbImage(thumb);
                    } else if (nProduct == 7) {
                        msg.title = "安POS";
                        msg.description = "支付安心 收款放心";
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.courselogoanpos2);
                        msg.setThumbImage(thumb);
                    } else if (nProduct == 8) {
                        msg.title = "通易付MPOS";
                        msg.description = "小微商户金融服务专家";
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.courselogotyfplus2);
                        msg.setThumbImage(thumb);
                    } else if (nProduct == 9) {
                        msg.title = "盛付通";
                        msg.description = "支付改变生活";
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.courselogosft2);
                        msg.setThumbImage(thumb);
                    } else if (nProduct == 10) {
                        msg.title = "立刷";
                        msg.description = "助力每位创业者实现梦想";
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.courselogols2);
                        msg.setThumbImage(thumb);
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // WXSceneSession sends the message to a chat picked in WeChat rather than to
                    // the timeline.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                } catch (Exception e) {

                }
            }
        });
        window.setContentView(shareWindow);
        // Full screen width, with height wrapped to the share layout; together with the bottom
        // gravity this gives a sheet along the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Moves the toolbar content below the status bar by adding the status bar height both as top
     * padding and to the toolbar height, so the content area keeps its size. For example, a 56px
     * toolbar with a 24px status bar becomes 80px tall with 24px of top padding.
     */
    public void InitToolbar() {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += statusBarHeight;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        TextView tvBack = findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvShare = findViewById(R.id.tvshare);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share dialog, building it on the first tap.
                showShareDialog();
            }
        });
    }

    /**
     * Handles downloads started by the page. Only a URL ending in .apk is handed to the system as
     * an ACTION_VIEW intent so another app can open it; all other downloads are ignored.
     */
    class MyDownLoad implements DownloadListener{

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // endsWith checks the whole URL and is case-sensitive, so a link with a query string
            // after .apk, or ending in .APK, does not match.
            if (url.endsWith(".apk")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }

        }
    }

}
