/*
 * Shows a bitmap handed over through static fields and lets the user send it to WeChat as an
 * image. onCreate lays out the toolbar, displays mBitmap, derives a 480-pixel-wide copy for
 * sharing and registers the WeChat API. The share button does nothing until that copy exists. The
 * bottom share dialog is built once on first use, and each of its two targets passes the copy to
 * sharePic, which adds a thumbnail and sends the request through the registered api.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class PictureActivity extends BaseActivity {
    /**
     * nType and mBitmap are read in onCreate but never set in this class, so the launching code
     * must set them before starting this screen; nType 5 switches the title.
     */
    public static int nType;
    public static Bitmap mBitmap;
    public static PictureActivity pictureActivity;
    private ImageView mIvPicture;
    private TextView mTvShare,mTvTitle;
    private Dialog mShareDialog;
    /**
     * Copy of mBitmap used for sharing; it stays null when there is no mBitmap, and then the share
     * button does nothing.
     */
    private Bitmap mBitMapShare;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        pictureActivity = this;
        // InitToolbar must run before the title check below because it is what assigns mTvTitle.
        InitToolbar();
        mIvPicture = (ImageView)findViewById(R.id.picture);
        if(nType == 5){
            mTvTitle.setText("活动详情");
        }
        if(mBitmap != null){
            mIvPicture.setImageBitmap(mBitmap);
        }
        mTvShare  = (TextView)findViewById(R.id.tvshare);
        mTvShare.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mBitMapShare == null){
                    return ;
                }
                showShareDialog();
            }
        });
        // Both the share copy and the api are ready before onCreate returns, so a later share
        // click finds api set.
        InitBitmap();
        InitShareView();
        register(this);
    }

    private void InitShareView(){
        if(nType == 1){

        } else if(nType == 5){

        }
    }

    public void register(Context context){
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context,APP_ID,true);
            api.registerApp(APP_ID);
        }
    }

    /**
     * Starts from the original bitmap so that, if resizing throws, the exception is swallowed and
     * the full-size image is shared instead.
     */
    private void InitBitmap(){
        mBitMapShare = null;
        if(mBitmap != null){
            mBitMapShare = mBitmap;
        }
        if(mBitmap != null){
            try {
                mBitMapShare = ResizeBitmap(mBitmap,480);
            }
            catch (Exception e){}
        }
    }

    /**
     * Scales to width wx keeping the aspect ratio, with the height cut to a whole pixel: a
     * 1000x750 image at wx 480 gives ratio 0.75, height 360 and scale 0.48 on both axes; a
     * 1000x333 image gives 159.84, cut to 159, so the vertical scale becomes 159/333 instead of
     * 0.48.
     */
    public static Bitmap ResizeBitmap(Bitmap bitmap, int wx) {
        int img_x = bitmap.getWidth();
        int img_y = bitmap.getHeight();
        float ratXY = img_y / (float)img_x;
        float  new_x = (float)wx;
        float  new_y = wx * ratXY;
        new_y = (int)new_y;
        float scaleWidth = new_x / img_x;
        float scaleHeight = new_y / img_y;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth,scaleHeight);
        return Bitmap.createBitmap(bitmap,0,0,img_x,img_y,matrix,true);
    }

    /**
     * The dialog is created on the first tap and reused after that.
     */
    private  void   showShareDialog() {
        if (mShareDialog == null) {
            initShareDialog();
        }
        mShareDialog.show();
    }
    /**
     * Builds a full-width panel anchored to the bottom of the window; the friend button sends with
     * scene 1 and the other with scene 0, which in the WeChat SDK are the timeline and the chat
     * session.
     */
    private  void   initShareDialog() {
        mShareDialog = new Dialog(this,R.style.dialog_bottom_full);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View v = View.inflate(this,R.layout.layoutshare,null);
        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( (mShareDialog != null) && mShareDialog.isShowing() ) {
                    mShareDialog.dismiss();
                }
            }
        });
        v.findViewById(R.id.sharefriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
                sharePic(mBitMapShare,1);
            }
        });
        v.findViewById(R.id.sharewet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
                sharePic(mBitMapShare,0);
            }
        });
        // The content view is set before the size call that follows, where -1 and -2 mean
        // MATCH_PARENT width and WRAP_CONTENT height.
        window.setContentView(v);
        //设置弹出窗体的宽和高
        window.setLayout(-1, -2);
    }

    /**
     * A 60x60 thumbnail is made here and scaled again to 120x120 in share, so the thumbnail sent
     * is an enlarged 60-pixel image.
     */
    public boolean sharePic(Bitmap bmp,int nType) {
        WXImageObject imageObject = new WXImageObject(bmp);
        return share(imageObject, Bitmap.createScaledBitmap(bmp, 60, 60, true),nType);
    }

    private boolean share(WXMediaMessage.IMediaObject mediaObject, Bitmap thumb, int scene) {
        return share(mediaObject, "分享到微信", thumb,"http://share.example/page",scene);
    }

    private boolean share(WXMediaMessage.IMediaObject wxMediaObject, String title, Bitmap thumb,String webSite,int scene) {
        WXMediaMessage msg = new WXMediaMessage(wxMediaObject);
        if (title != null) {
            msg.title = title;
        }
        if (webSite != null) {
            msg.description = webSite;
        }
        if (null != thumb) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
            msg.thumbData = Bitmap2Bytes(thumbBmp);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The send time in milliseconds becomes the transaction id of this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        return api.sendReq(req);
    }

    /**
     * Encodes as JPEG at quality 100 and then recycles the bitmap, so the caller must not use it
     * afterwards; share only passes the scaled copy it has just made.
     */
    private static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        bm.recycle();
        return baos.toByteArray();
    }

    public void   InitToolbar() {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        //获取状态栏高度
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        //在toolbar顶部设置一个状态栏高度
        toolbar.setPadding(0,statusBarHeight,0,0);
        //也可以动态设置toolbar的高度
        ViewGroup.LayoutParams toolbarParams = toolbar.getLayoutParams();
        // Adding the status bar height to both the top padding and the height keeps the visible
        // bar the same size: a 168 px toolbar under a 72 px status bar becomes 240 px with 72 px
        // of padding.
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
        mTvTitle = (TextView)findViewById(R.id.tvtitle);
    }
}
