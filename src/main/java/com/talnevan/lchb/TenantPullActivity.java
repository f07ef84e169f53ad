/*
 * Shows a fixed image from resources and lets the user save it to the public DCIM folder or share
 * it through the WeChat SDK. onCreate builds the toolbar and wires a long press and the save
 * button to SaveBitmap. It wires the share button to a bottom dialog whose two buttons call
 * sharePic with different scene values. InitBitmap keeps a copy scaled to 480 pixels wide in
 * mBitMapShare, which both saving and sharing use. register creates the API handle that every
 * share request is sent through.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TenantPullActivity extends BaseActivity {
    private ImageView mIvPicture;
    public static TenantPullActivity pictureActivity = null;
    /**
     * Static, so any bitmap left here by earlier code is shown at once, before InitBitmap replaces
     * it with the resource image.
     */
    public static Bitmap mBitmap;
    private TextView mTvShare;
    private Dialog mShareDialog;
    private Bitmap mBitMapShare;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenant_pull);

        pictureActivity = this;

        InitToolbar();

        mIvPicture = findViewById(R.id.picture);
        mIvPicture.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SaveBitmap(mBitMapShare);
                return true;
            }
        });
        if (mBitmap != null) {
            mIvPicture.setImageBitmap(mBitmap);
        }

        mTvShare = findViewById(R.id.tvshare);
        mTvShare.setTypeface(Typeface.DEFAULT_BOLD);
        mTvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBitMapShare == null) return;
                showShareDialog();
            }
        });

        InitBitmap();
        InitShareView();

        register(this);

        PublicFunction.WriteStoragePermissions(this);
    }

    public void register(Context context) {
        // The null check makes repeated calls reuse one handle and register the app id only once
        // per instance.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, APP_ID, true);
            api.registerApp(APP_ID);
        }
    }

    private void InitBitmap() {
        mBitMapShare = null;
        // mBitMapShare first points at the full-size image, so it is still set if resizing throws
        // and the exception is swallowed.
        mBitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.tenantpullpic)).getBitmap();
        if (mBitmap != null) {
            mBitMapShare = mBitmap;
            try {
                mIvPicture.setImageBitmap(mBitmap);
                mBitMapShare = ResizeBitmap(mBitmap, 480);
            } catch (Exception e) {
            }
        }
    }

    private void InitShareView() {

    }

    // Scales the bitmap to the given width, keeping its aspect ratio
    public static Bitmap ResizeBitmap(Bitmap bm, int newWidth) {
        // Height follows the original ratio. A 1080 by 1920 image asked for 480 wide gives a ratio
        // of 1.7778 and a new height of (int) 853.33 = 853. The scales are then 0.4444 across and
        // 0.4443 down, giving about 480 by 853.
        int width = bm.getWidth();
        int height = bm.getHeight();
        float htWidthScale = height / (float) width;

        int newHeight = (int) (htWidthScale * newWidth);
        float htWdith = (float) newHeight / height;
        float scaleWidth = newWidth / (float) width;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, htWdith);

        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return resizedBitmap;
    }

    private void showShareDialog() {
        // The dialog is built on first use and reused afterwards with the same listeners.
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

        View sharedView = View.inflate(this, R.layout.layoutshare, null);
        sharedView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mShareDialog && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
            }
        });
        sharedView.findViewById(R.id.sharefriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
                // Scene 1 is the SDK's timeline value and 0 below is its chat-session value. Both
                // buttons send the 480-wide shared bitmap.
                sharePic(mBitMapShare, 1);
            }
        });
        sharedView.findViewById(R.id.sharewet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
                sharePic(mBitMapShare, 0);
            }
        });

        window.setContentView(sharedView);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


    }

    public boolean sharePic(Bitmap bmp, int type) {
        // The image object carries the full bitmap, and a 60 by 60 copy serves as the thumbnail
        // source.
        WXImageObject imgObj = new WXImageObject(bmp);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 60, 60, true);
        return share(imgObj, thumbBmp, type);
    }


    /**
     * Supplies a fixed title and link text, which the full overload puts into the message title
     * and description.
     */
    private boolean share(WXMediaMessage.IMediaObject mediaObject, Bitmap bitmap, int type) {
        String title = "分享到微信";
        String sURL = "http://share.example/invite";
        return share(mediaObject, title, bitmap, sURL, type);
    }

    private boolean share(WXMediaMessage.IMediaObject mediaObject, String title, Bitmap bitmap, String url, int type) {
        WXMediaMessage message = new WXMediaMessage(mediaObject);
        if (title != null) {
            message.title = title;
        }
        if (url != null) {
            message.description = url;
        }
        if (bitmap != null) {
            // The thumbnail is scaled again, to 120 by 120, and stored as JPEG bytes in thumbData.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
            byte[] bytes = Bitmap2Bytes(thumbBmp);
            message.thumbData = bytes;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request a distinct transaction string, which
        // the SDK echoes back in its response.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // The caller's type goes straight into the scene, so only 0 or 1 select a known target.
        req.scene = type;
        return api.sendReq(req);
    }

    private static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is recycled after compression and must not be drawn or reused after this
        // call.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        bm.recycle();
        return baos.toByteArray();
    }

    public void InitToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        // Adds the status bar height both as top padding and to the toolbar height, so the content
        // sits below the status bar. For example, a 168 px toolbar with a 72 px status bar becomes
        // 240 px tall with 72 px of top padding.
        int nStatusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, nStatusBarHeight, 0, 0);
        ViewGroup.LayoutParams rl = toolbar.getLayoutParams();
        rl.height = rl.height + nStatusBarHeight;
        toolbar.setLayoutParams(rl);
        setSupportActionBar(toolbar);

        TextView tvBack = findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvSave = findViewById(R.id.tvsave);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveBitmap(mBitMapShare);
            }
        });
    }

    public void SaveBitmap(Bitmap bitmap) {

        // Nothing is written when no scaled bitmap exists.
        if (bitmap == null) return;
        String fileName;
        File file;
        // The name is the current time in the yyyyMMddHHmmss pattern plus ".jpg". Two saves within
        // the same second reuse the name, and the later one overwrites the file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        fileName = sdf.format(new Date()) + ".jpg";

        File desDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        file = new File(desDir + "//" + fileName);

        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();

            // insertImage adds the written file to the media store so galleries can list it. The
            // toast appears only if every step completed without an IOException.
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
            Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            // On a write failure the error is only printed, and the user sees no message.
            e.printStackTrace();
        }

    }

}
