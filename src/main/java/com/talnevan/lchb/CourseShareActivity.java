/*
 * Shows a product-specific share page from which the user can share a download link for that
 * product to WeChat, either to the timeline or to a single chat. The static nProduct, set before
 * launch, drives the whole screen. onCreate picks the background and download-button style from
 * it, the download button passes it on to DownLoadActivity, and the share handlers use it to pick
 * the link, title, description and thumbnail. onCreate builds the toolbar, whose share button
 * opens a bottom dialog created on first use, and registers the WeChat API once so both share
 * handlers can send through it.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class CourseShareActivity extends BaseActivity {

    /**
     * It is read each time onCreate or a share handler runs, so it must be set before the activity
     * starts. Being static, it keeps the last value across instances, and its default of 0 takes
     * the fallback branches.
     */
    public static int nProduct;// 5 通易付 6 通易付PLUS 7 安POS 8 通易付MPOS 9 盛付通 10 立刷

    /**
     * Created once by register and shared by both share handlers. It stays null until onCreate has
     * run.
     */
    private IWXAPI api;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private ImageView mIvBackGround;
    private TextView mTvDownLoad;
    private Dialog mShareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_share);

        InitToolbar();

        // Called in onCreate so api is non-null before any share tap. The toolbar listeners
        // attached just above can only fire after onCreate returns.
        register(this);

        mIvBackGround = (ImageView)findViewById(R.id.background);
        mTvDownLoad = (TextView)findViewById(R.id.download) ;

        // Value 8 has no branch here. Like 0 or any unknown value, it takes the final else, which
        // pairs the default background with shapecorner14.
        if (nProduct == 5){
            mIvBackGround.setImageResource(R.mipmap.backgroundtyf);
            mTvDownLoad.setBackgroundResource(R.drawable.shapecorner11);
        }
        else if (nProduct == 6){
            mIvBackGround.setImageResource(R.mipmap.backgroundtyfplus);
            mTvDownLoad.setBackgroundResource(R.drawable.shapecorner14);
        }
        else if (nProduct == 7){
            mIvBackGround.setImageResource(R.mipmap.backgroundanpos);
            mTvDownLoad.setBackgroundResource(R.drawable.shapecorner11);
        }
        else if (nProduct == 9){
            mIvBackGround.setImageResource(R.mipmap.backgroundsft);
            mTvDownLoad.setBackgroundResource(R.drawable.shapecorner11);
        }
        else if (nProduct == 10){
            mIvBackGround.setImageResource(R.mipmap.backgroundls);
            mTvDownLoad.setBackgroundResource(R.drawable.shapecorner11);
        }
        else {
            mIvBackGround.setImageResource(R.mipmap.backgroundtyf);
            mTvDownLoad.setBackgroundResource(R.drawable.shapecorner14);
        }

        // Padding is set after the background because assigning a background drawable can replace
        // the view's padding with the drawable's own. The 12dp is converted to pixels for the
        // current screen density.
        mTvDownLoad.setPadding(0,PublicFunction.dp2px(CourseShareActivity.this,12),0,PublicFunction.dp2px(CourseShareActivity.this,12));

        mTvDownLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the value into the download screen's static field before starting it, so
                // that screen shows the same product.
                DownLoadActivity.nProduct = nProduct;
                PublicFunction.StartActivity(CourseShareActivity.this,DownLoadActivity.class);
            }
        });
    }

    /**
     * The null check means repeated calls neither create a second API object nor register the app
     * ID again.
     */
    public void register(Context context) {
        if (api == null){
            api = WXAPIFactory.createWXAPI(context, APP_ID, true);
            api.registerApp(APP_ID);
        }
    }

    /**
     * The dialog is built on the first tap and then reused. Its listeners read nProduct at click
     * time, not at build time, so a reused dialog still follows the current value.
     */
    private void showShareDialog(){
        if (mShareDialog == null){
            initShareDialog();
        }
        mShareDialog.show();
    }

    private void initShareDialog(){
        // Tapping outside the dialog or pressing back dismisses it. The window is pinned to the
        // bottom edge with a slide animation style.
        mShareDialog = new Dialog(this,R.style.dialog_bottom_full);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);

        // Inflated without a parent view. The final width and height are set later by
        // window.setLayout.
        View inflate = View.inflate(this, R.layout.layoutshare, null);

        inflate.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before dismissing because this listener belongs to the dialog's own
                // content. It only acts if the dialog is still showing.
                if ((mShareDialog != null) && (mShareDialog.isShowing())) {
                    mShareDialog.dismiss();
                }
            }
        });

        //微信朋友圈监听
        inflate.findViewById(R.id.sharefriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the message is built, so it closes even if
                // sending fails. Any exception below is caught, and nothing further happens.
                mShareDialog.dismiss();
                try {
                    WXWebpageObject webpage = new WXWebpageObject();
                    // This default link covers values without a branch. The chain below overrides
                    // it for 5 through 10, and the branch for 5 repeats the default.
                    webpage.webpageUrl = "https://tyfagent1.allinpay.com/h5/download.html";
                    if (nProduct == 5){
                        webpage.webpageUrl = "https://tyfagent1.allinpay.com/h5/download.html";
                    }
                    else if (nProduct == 6){
                        webpage.webpageUrl = "https://tyfagent1.allinpay.com/plush5/download.html";
                    }
                    else if (nProduct == 7){
                        webpage.webpageUrl = "http://www.eeepay.cn/v2_asbdpos.html?from=singlemessage";
                    }
                    else if (nProduct == 8){
                        webpage.webpageUrl = "https://tyfagent1.allinpay.com/plush5/download.html";
                    }
                    else if (nProduct == 9){
                        webpage.webpageUrl = "http://zqb.shengpay.com/cp-h5-nfcmerchant/download.html";
                    }
                    else if (nProduct == 10){
                        webpage.webpageUrl = "https://tyfagent1.allinpay.com/plush5/download.html";
                    }
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    // The default title and description cover unmatched values. Those values send
                    // no thumbnail, because setThumbImage is only called inside the branches.
                    msg.title = "通易付";
                    msg.description = "小微商户金融服务专家";

                    if (nProduct == 5){
                        msg.title = "通易付";
                        msg.description = "小微商户金融服务专家";
                        // The thumbnail is decoded from a mipmap resource on every tap. Product 8
                        // reuses the same image as 6.
                        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.courselogotyf2));
                    }
                    else if (nProduct == 6){
                        msg.title = "通易付PLUS";
                        msg.description = "小微商户金融服务专家";
                        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.courselogotyfplus2));
                    }
                    else if (nProduct == 7){
                        msg.title = "安POS";
                        msg.description = "支付安心 收款放心";
                        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.courselogoanpos2));
                    }
                    else if (nProduct == 8){
                        msg.title = "通易付MPOS";
                        msg.description = "小微商户金融服务专家";
                        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.courselogotyfplus2));
                    }
                    else if (nProduct == 9){
                        msg.title = "盛付通";
                        msg.description = "支付改变生活";
                        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.courselogosft2));
                    }
                    else if (nProduct == 10){
                        msg.title = "立刷";
                        msg.description = "助力每位创业者实现梦想";
                        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.courselogols2));
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // 将req的transaction设置为一个字符串，用于唯一标识一个请求。
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // 发送到朋友圈
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;

                    // Sends through the api created in register. The scene set above is the only
                    // difference between this handler and the chat handler below.
                    api.sendReq(req);

                }
                catch (Exception e){

                }
            }
        });

        //微信好友监听
        inflate.findViewById(R.id.sharewet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the timeline handler, with the same link, title, description and
                // thumbnail for each product. Only the target scene differs.
                mShareDialog.dismiss();

                try {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = "https://tyfagent1.allinpay.com/h5/download.html";

                    if (nProduct == 5){
                        webpage.webpageUrl = "https://tyfagent1.allinpay.com/h5/download.html";
                    }
                    else if (nProduct == 6){
                        webpage.webpageUrl = "https://tyfagent1.allinpay.com/plush5/download.html";
                    }
                    else if (nProduct == 7){
                        webpage.webpageUrl = "http://www.eeepay.cn/v2_asbdpos.html?from=singlemessage";
                    }
                    else if (nProduct == 8){
                        webpage.webpageUrl = "https://tyfagent1.allinpay.com/plush5/download.html";
                    }
                    else if (nProduct == 9){
                        webpage.webpageUrl = "http://zqb.shengpay.com/cp-h5-nfcmerchant/download.html";
                    }
                    else if (nProduct == 10){
                        webpage.webpageUrl = "https://tyfagent1.allinpay.com/plush5/download.html";
                    }
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = "通易付";
                    msg.description = "小微商户金融服务专家";

                    if (nProduct == 5){
                        msg.title = "通易付";
                        msg.description = "小微商户金融服务专家";
                        // For example, with nProduct 5 the message carries the default link, the
                        // first title and description pair, and the courselogotyf2 thumbnail.
                        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.courselogotyf2));
                    }
                    else if (nProduct == 6){
                        msg.title = "通易付PLUS";
                        msg.description = "小微商户金融服务专家";
                        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.courselogotyfplus2));
                    }
                    else if (nProduct == 7){
                        msg.title = "安POS";
                        msg.description = "支付安心 收款放心";
                        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.courselogoanpos2));
                    }
                    else if (nProduct == 8){
                        msg.title = "通易付MPOS";
                        msg.description = "小微商户金融服务专家";
                        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.courselogotyfplus2));
                    }
                    else if (nProduct == 9){
                        msg.title = "盛付通";
                        msg.description = "支付改变生活";
                        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.courselogosft2));
                    }
                    else if (nProduct == 10){
                        msg.title = "立刷";
                        msg.description = "助力每位创业者实现梦想";
                        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.courselogols2));
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // 将req的transaction设置为一个字符串，用于唯一标识一个请求。
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // 发送到微信好友会话
                    req.scene = SendMessageToWX.Req.WXSceneSession;

                    api.sendReq(req);

                }
                catch (Exception e){

                }
            }
        });

        // Content is set only after every listener is attached. setLayout follows so its full
        // width and wrap-content height apply to the dialog window, which makes it a full-width
        // sheet at the bottom.
        window.setContentView(inflate);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);// 设置窗口宽度
    }

    public void InitToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        // Adds the status bar height to the toolbar's height and pads its top by the same amount,
        // so the toolbar's content area keeps its size below the status bar. For example, a 168px
        // toolbar with a 72px status bar becomes 240px tall with 72px of top padding. This needs
        // the layout to give the toolbar a fixed height, because MATCH_PARENT and WRAP_CONTENT are
        // negative constants.
        int height = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,height,0,0);
        ViewGroup.LayoutParams param = toolbar.getLayoutParams();
        param.height = param.height + height;
        toolbar.setLayoutParams(param);
        // Registered as the action bar only after its size and padding are adjusted.
        setSupportActionBar(toolbar);
        TextView mTvBack = (TextView)findViewById(R.id.tvback);

        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this screen. The static nProduct keeps its value for the next
                // launch.
                finish();
            }
        });

        TextView mTvShare = (TextView)findViewById(R.id.tvshare);

        mTvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share sheet, building the dialog on the first tap.
                showShareDialog();
            }
        });
    }

}
