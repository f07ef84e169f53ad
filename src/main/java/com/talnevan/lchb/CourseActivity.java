/*
 * Shows a course image for the product selected by the static nProduct and lets the user share it
 * to WeChat as an image. onCreate registers the WeChat API, then GetImage loads through DBUtil on
 * a worker thread whose result reaches myhandler; InitBitmap takes the first image's URL, reuses
 * or fills the Global.mPic cache, and prepares a 640-pixel-wide copy for sharing. The toolbar's
 * share label opens a bottom dialog, built once, whose two buttons send that copy to a chat or to
 * the timeline.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourseActivity extends BaseActivity {
    private DBUtil dbUtil;
    private ImageView mIvPicture;                                               //照片
    List<Map<String,String>> listImage;
    /**
     * Set by the caller before starting this screen; its value picks which product's image is
     * requested.
     */
    public static int nProduct;
    public static Bitmap mBitmap;
    /**
     * Scaled copy of mBitmap that gets shared; it stays null until an image has loaded.
     */
    private Bitmap mBitMapShare;
    // 微信的APPID
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    private Dialog mShareDialog;                                //分享框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);

        InitToolbar();

        mIvPicture = (ImageView)findViewById(R.id.picture);
        listImage = new ArrayList<Map<String,String>>();

        register(this);
        dbUtil = new DBUtil();
        GetImage();
    }

    private void GetImage() {
        // The loading dialog opened here is closed by the handler on both the success and the
        // failure message.
        LoadingUtil.Loading_show(CourseActivity.this);
        Thread th = new Thread(){
            public void run(){
                dbUtil.GetCourseImage("4", String.valueOf(nProduct), myhandler);
            }
        };
        th.start();
    }


    /**
     * Handled on the main thread, so InitBitmap can set the image view directly; 0x1083 carries
     * the image list, 0x1084 only closes the loading dialog.
     */
    public Handler myhandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0x1083:
                    listImage = (List<Map<String,String>>) msg.obj;
                    InitBitmap();
                    LoadingUtil. Dialog_close();
                    break;
                case 0x1084:			//更新失败
                    LoadingUtil. Dialog_close();
                    break;
            }
        };
    };

    public void register(Context context) {
        // The API object is created and registered with the app id only once per instance; the
        // true flag asks the SDK to check the app signature.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, APP_ID, true);
            api.registerApp(APP_ID);
        }
    }

    //对位图进行比例绘图
    public static Bitmap ResizeBitmap(Bitmap bitmap, int newWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Height is scaled by the same ratio as width: a 1280x720 image at newWidth 640 gives
        // ratio 0.5625, newHeight 360 and a 0.5 scale on both axes. The height is cut to whole
        // pixels before its scale is taken, so 1000x333 gives 213.12, cut to 213, and a y scale of
        // 213/333.
        float roate = (float) height / width;
        float newHeight = newWidth * roate;
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / (float) width,
                (int) newHeight / (float) height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    //打开分享框
    private void showShareDialog() {
        // Built on first use and then reused, so its listeners are attached only once.
        if (mShareDialog == null) {
            initShareDialog();
        }
        mShareDialog.show();
    }

    private void initShareDialog() {
        mShareDialog = new Dialog(this, R.style.dialog_bottom_full);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view = View.inflate(this, R.layout.layoutshare, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareDialog != null && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
            }
        });
        // 微信分享bitmap图片
        view.findViewById(R.id.sharefriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before sharing; any exception from building or sending the
                // share is dropped, leaving the screen unchanged.
                mShareDialog.dismiss();
                try {
                    // Scene 1 is the SDK's timeline scene.
                    sharePic(mBitMapShare,1);
                }
                catch(Exception exception) {}
            }
        });
        view.findViewById(R.id.sharewet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
                try {
                    // Scene 0 is the SDK's chat-session scene.
                    sharePic(mBitMapShare,0);
                }
                catch(Exception exception) {}
            }
        });

        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 分享图片(图片)到好友
     */
    public boolean sharePic(Bitmap bitmap, int nFriend) {
        WXImageObject mImageObj = new WXImageObject(
                bitmap);
        // This 60x60 thumbnail is scaled again to 120x120 in share, so the attached thumbnail is
        // the small image enlarged.
        Bitmap thumpNail = Bitmap.createScaledBitmap(bitmap, 60, 60, true);
        return share(mImageObj, thumpNail, nFriend);
    }

    private boolean share(WXMediaMessage.IMediaObject iMediaObject, Bitmap bitmap, int nFriend) {
        // The fixed title and web address become the message's title and description.
        String msgTitle = "分享到微信";
        String sWeb = "http://share.example/app";
        return share(iMediaObject, msgTitle, bitmap, sWeb, nFriend);
    }

    private boolean share(WXMediaMessage.IMediaObject iMediaObject, String msgTitle,
                          Bitmap bitmap, String sWeb, int nFriend) {
        WXMediaMessage mediaMessage = new WXMediaMessage(iMediaObject);
        if(null != msgTitle){
            mediaMessage.title = msgTitle;
        }
        if(null != sWeb){
            mediaMessage.description = sWeb;
        }
        if (bitmap != null) {
            // If the given bitmap were already 120x120, createScaledBitmap may return that same
            // object, and Bitmap2Bytes would then recycle the caller's bitmap.
            Bitmap thumBmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
            byte[] bytes_thumb = Bitmap2Bytes(thumBmp);
            mediaMessage.thumbData = bytes_thumb;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags the request so its response can be matched.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = mediaMessage;
        // nFriend is passed straight through as the SDK scene value.
        req.scene = nFriend;
        // Reports whether the SDK accepted the request for sending, not whether the user finished
        // the share.
        return api.sendReq(req);
    }

    private static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting; the source is recycled right after, so callers
        // must not use it again.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        bitmap.recycle();
        return baos.toByteArray();
    }

    public void InitToolbar()
    {
        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        int Height = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,Height,0,0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();

        params.height = params.height + Height;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);

        TextView tv = (TextView)findViewById(R.id.tvback);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseActivity.this.finish();
            }
        });
        TextView tvShare = (TextView)findViewById(R.id.tvshare);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
    }

    private void InitBitmap() {
        // An empty result leaves the image view blank and the share copy unset.
        if(listImage.isEmpty()){
            return;
        }
        //图片
        try {
            String url =  PublicFunction.GetMapValue(listImage.get(0), "img");
            // Global.mPic is a shared cache keyed by URL, so an already loaded URL is not fetched
            // again.
            if (Global.mPic.containsKey(url)) {
                mBitmap = Global.mPic.get(url);
            } else {
                Bitmap bitmap = PublicFunction.GetUrlBitmap(url);
                mBitmap = bitmap;
                Global.mPic.put(url, bitmap);
            }
            mIvPicture.setImageBitmap(mBitmap);
            // Any exception in this block is dropped, leaving the earlier image and share copy in
            // place.
            mBitMapShare = ResizeBitmap(mBitmap, 640);
        } catch (Exception exception) {}
    }
}
