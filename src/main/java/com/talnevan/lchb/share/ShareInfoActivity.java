/*
 * Shows a poster image or a video that the user can share to WeChat, taking the mode from the
 * static m_nType (1 for image, anything else for video) and the source from m_sPath. onCreate
 * wires the views and queues a handler message whose handling runs FreshView, which either loads
 * the poster and the avatar through Picasso or reads video metadata and builds an ExoPlayer. Once
 * both poster and avatar have arrived in image mode, AddCode may stamp a footer with avatar, name,
 * invite code and a QR code onto the poster, and the share buttons send the result held in
 * m_bitmap. The back key, the cancel text and the toolbar button slide a share panel in and out,
 * and the fullscreen button flips the static bFull and the requested screen orientation.
 */
package com.talnevan.lchb.share;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talnevan.lchb.BaseActivity;
import com.talnevan.lchb.CircleTransform;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ShareInfoActivity extends BaseActivity {
    /**
     * 1 selects image sharing and any other value selects video; FreshView and both share buttons
     * read it, so a change only takes effect on the next refresh or click.
     */
    public static int m_nType = 1;
    /**
     * Poster image URL in mode 1, video URI otherwise; the video share link also appends it as its
     * video parameter.
     */
    public static String m_sPath = "";
    /**
     * Points at the most recently created instance, set in onCreate.
     */
    public static ShareInfoActivity shareInfoActivity;
    private ImageView mIvPaper;
    private PlayerView mVideoPlayer;
    private SimpleExoPlayer m_player;
    /**
     * Static, so a new instance starts in the previous fullscreen state, which FreshView then
     * applies to the toolbar and button icon.
     */
    private static boolean bFull = false;
    private ImageButton mButtonFull;
    /**
     * Duration in milliseconds and size in pixels, written by the metadata thread; all three drop
     * to 0 when reading fails, and then the aspect test picks landscape.
     */
    private float videoTimes = 0f;
    private float videoWidth = 0f;
    private float videoHeight = 0f;
    private IWXAPI api;
    /**
     * The bitmap that is displayed and shared, possibly with the footer drawn on; null until the
     * poster loads.
     */
    private Bitmap m_bitmap;
    private Bitmap m_bitmapUser;
    /**
     * Same reference as the undecorated poster, kept so the avatar callback can rebuild m_bitmap
     * without drawing the footer a second time.
     */
    private Bitmap m_bitmapPoster;
    private TextView mTvCancel;
    private TextView mTvWeixin, mTvFriend;
    private RelativeLayout layoutShare;
    public TranslateAnimation showAnimation, hideAnimation;
    /**
     * Text encoded into the footer QR code; AddCode skips the whole footer when it is shorter than
     * 3 characters.
     */
    private String mShareUri;
    private String mUserName;
    private Toolbar toolbar;
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Collects the storage permissions not yet granted; emptied on every check.
     */
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Matched against the request code in onRequestPermissionsResult.
     */
    private final int mRequestCode = 100;//权限请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_info);


        // Must run before anything touches toolbar, since the fullscreen click and FreshView
        // change its visibility.
        InitToolbar();

        // Creates the WeChat API object once; both share paths send through api.
        register(this);
        shareInfoActivity = this;
        // Starting both as null makes AddCode and the image display wait until the Picasso
        // callbacks fill them.
        m_bitmap = null;
        m_bitmapUser = null;
        mShareUri = "http://share.example/happ/mall/register.html?agentNum=" + Global.Agent;
        mUserName = Global.sRealName;

        mTvCancel = findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // INVISIBLE keeps the panel's layout space; the hide animation plays from the
                // current position down by one panel height.
                layoutShare.startAnimation(hideAnimation);
                layoutShare.setVisibility(View.INVISIBLE);
            }
        });

        mTvWeixin = findViewById(R.id.sharewet);
        mTvWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scene 0 is a chat session; in image mode a click does nothing until the poster
                // has loaded.
                if (m_nType == 1) {
                    if (m_bitmap == null) {
                        return;
                    }
                    sharePic(m_bitmap, 0);
                } else {
                    ShareVideoUrl(0);
                }

            }
        });
        mTvFriend = findViewById(R.id.sharefriend);
        mTvFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the chat button but with scene 1, the timeline.
                if (m_nType == 1) {
                    if (m_bitmap == null) {
                        return;
                    }
                    sharePic(m_bitmap, 1);
                } else {
                    ShareVideoUrl(1);
                }

            }
        });
        mIvPaper = findViewById(R.id.ivpic);
        mVideoPlayer = findViewById(R.id.video);
        layoutShare = findViewById(R.id.layoutshare);

        mButtonFull = findViewById(R.id.exo_fullscreen_button);
        mButtonFull.setImageResource(R.mipmap.exo_controls_fullscreen_enter);
        mButtonFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the static flag; the orientation requested afterwards depends on the
                // stored video size.
                bFull = !bFull;
                if (bFull == true) {
                    mButtonFull.setImageResource(R.mipmap.exo_controls_fullscreen_exit);
                    FullScreenEnter();
                    toolbar.setVisibility(View.GONE);
                } else {
                    mButtonFull.setImageResource(R.mipmap.exo_controls_fullscreen_enter);
                    FullScreenExit();
                    toolbar.setVisibility(View.VISIBLE);
                }
            }


        });

        // Y moves from one own-height below its place to its place in 200 ms, so the panel slides
        // up into view.
        showAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setDuration(200);

        // Reverse of the show animation: slides the panel down by its own height.
        hideAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        hideAnimation.setDuration(200);

        // Runtime permission requests only exist from Android 6.0 (API 23) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initPermission();
        }
        //没有用户头像时使用默认头像
        if (Global.userHeaderImage.isEmpty() == true) {
            // Gives AddCode an avatar right away when the user has none; the default is also
            // loaded again through Picasso in FreshView.
            m_bitmapUser = ((BitmapDrawable) getResources().getDrawable(R.mipmap.studyuserpic)).getBitmap();
        }

        // Ends with a handler message, so FreshView runs on a later pass of the main looper, after
        // onCreate has returned.
        PostFresh();

    }

    /**
     * Asks for the whole permissions array, not only the missing entries, whenever at least one is
     * not granted; the answer comes back through onRequestPermissionsResult.
     */
    private void initPermission() {
        //检查权限
        mPermissionList.clear();
        //检查文件权限
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.size() > 0) {
            //需要授权
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);//申请权限
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mRequestCode == requestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
            }
        }

    }

    private void FullScreenEnter() {

        // For example 720 x 1280 gives portrait and 1920 x 1080 gives landscape; equal sizes,
        // including 0 x 0 before metadata arrives, give landscape.
        if (videoHeight > videoWidth) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void FullScreenExit() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    private void getVideoWidthAndHeightAndVideoTimes(String videoPath) {
        // The retriever is read on a background thread, because the map overload of setDataSource
        // accepts a remote URL and may block.
        final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());//通过文件路径进行初始化
                    //毫秒
                    videoTimes = Float.parseFloat(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    videoWidth = Float.parseFloat(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    videoHeight = Float.parseFloat(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                } catch (Exception ex) {
                    videoTimes = 0f;
                    videoWidth = 0f;
                    videoHeight = 0f;
                } finally {
                    // Released in finally so the native retriever is freed on both success and
                    // failure.
                    try { mediaMetadataRetriever.release(); } catch (Exception ignored) {}
                }
            }
        }.start();
    }


    public void register(Context context) {
        if (api == null) {
            // The null guard keeps repeated calls from creating and registering a second API
            // object.
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    /**
     * Built during construction on the main thread with no looper argument, so handleMessage runs
     * on the main thread; 0x111 is the only message acted on.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0x111) {
                FreshView();
            }

        }
    };

    /**
     * run() is called directly, so the body runs synchronously on the calling thread, and join on
     * a thread that was never started returns at once; the net effect is one message queued to
     * myhandler.
     */
    private void PostFreshThread() {
        Thread t = new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 0x111;
                myhandler.sendMessage(msg);

            }
        };

        try {
            t.run();
            t.join();

        } catch (Exception e) {

        }
    }

    /**
     * Wraps PostFreshThread the same way, so the whole chain stays synchronous up to the enqueue.
     */
    private void PostFresh() {
        Thread t = new Thread() {
            @Override
            public void run() {
                PostFreshThread();

            }
        };

        try {
            t.run();
            t.join();

        } catch (Exception e) {

        }
    }

    /**
     * Kept in a field because Picasso holds Targets only weakly; a local Target could be collected
     * before the load finishes.
     */
    Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap loadedBitmap, Picasso.LoadedFrom from) {
            //得到BitMap对象
            m_bitmap = Bitmap.createBitmap(loadedBitmap);
            // Keeps the plain poster, since AddCode replaces m_bitmap with a new composite and
            // leaves this reference untouched.
            m_bitmapPoster = m_bitmap;
            // Any exception inside AddCode is swallowed, leaving m_bitmap as the undecorated
            // poster.
            if (ShareActivity.m_bAddCode == true) {
                try {
                    AddCode();
                } catch (Exception e) {

                }
            }
            // The image is shown only once both bitmaps exist, whichever callback arrives second.
            if (m_bitmap != null && m_bitmapUser != null) {
                try {
                    mIvPaper.setImageBitmap(m_bitmap);
                } catch (Exception e) {

                }
            }


        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };


    /**
     * Avatar callback; it may run before or after the poster callback.
     */
    Target targetUser = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap loadedBitmap, Picasso.LoadedFrom from) {
            //得到BitMap对象
            m_bitmapUser = Bitmap.createBitmap(loadedBitmap);
            if (m_bitmapPoster != null) {
                // When the poster arrived first it may already carry a footer drawn with the
                // default avatar, so the copy starts again from the clean poster.
                m_bitmap = Bitmap.createBitmap(m_bitmapPoster);
            }
            if (ShareActivity.m_bAddCode == true) {
                try {
                    AddCode();
                } catch (Exception e) {

                }
            }

            if (m_bitmap != null && m_bitmapUser != null) {
                try {
                    mIvPaper.setImageBitmap(m_bitmap);
                } catch (Exception e) {

                }
            }

        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    private void FreshView() {
        // Reapplies the fullscreen state, so a refresh after the back key restores the toolbar and
        // the enter icon.
        if (bFull == true) {
            toolbar.setVisibility(View.INVISIBLE);
            mButtonFull.setImageResource(R.mipmap.exo_controls_fullscreen_exit);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            mButtonFull.setImageResource(R.mipmap.exo_controls_fullscreen_enter);
        }

        if (m_nType == 1) {
            // Picasso loads asynchronously and calls target back on the main thread.
            Picasso.get().load(m_sPath).into(target);

            if (Global.userHeaderImage.isEmpty() == false) {

                // Drops the last character of the base URL, whatever it is, before appending the
                // image path; e.g. "base/" and "/a.png" give "base/a.png".
                String sUrl = Global.apiUrlHtml.substring(0, Global.apiUrlHtml.length() - 1);
           Picasso.get().load(sUrl +Global.userHeaderImage).transform(new CircleTransform()).into(targetUser);
            } else {
                Picasso.get().load(R.mipmap.studyuserpic).transform(new CircleTransform()).into(targetUser);
            }
            mVideoPlayer.setVisibility(View.GONE);
            mIvPaper.setVisibility(View.VISIBLE);

        } else {
            // The metadata thread has only just started, so the orientation test below uses the
            // sizes already stored from an earlier read, or 0.
            getVideoWidthAndHeightAndVideoTimes(m_sPath);
            mVideoPlayer.setVisibility(View.VISIBLE);
            mIvPaper.setVisibility(View.GONE);


            if (bFull == true) {
                if (videoHeight > videoWidth) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }

            // Builds a new player each time FreshView runs in video mode, including after the back
            // key leaves fullscreen.
            initExo();
        }
    }

    private void initExo() {
        List<String> urls = new ArrayList<String>();
        urls.add(m_sPath);
        // Releasing the previous player first keeps two players from holding decoders at once.
        if (m_player != null) {
            m_player.release();
        }
        m_player = new SimpleExoPlayer.Builder(this).build();
        mVideoPlayer.setPlayer(m_player);
        MediaSource mediaSource = buildMediaSource(Uri.parse(urls.get(0)));
        // Resets the position to the start but keeps other player state.
        m_player.prepare(mediaSource, true, false);
        mVideoPlayer.setUseController(true);
    }

    private MediaSource buildMediaSource(Uri uri) {

        // The package name is passed as the HTTP user agent.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "com.talnevan.lchb");
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);

    }


    /**
     * Works only when m_bitmap and m_bitmapUser are both set, and writes the composite back into
     * m_bitmap.
     */
    public void AddCode() {
        //加入二维码
        if (mShareUri.length() < 3) {
            return;
        }

        if (m_bitmap == null) {
            return;
        }
        if (m_bitmapUser == null) {
            return;
        }
        Bitmap myBitmap = Bitmap.createBitmap(m_bitmap);
        int w = myBitmap.getWidth();
        int h = myBitmap.getHeight();
        // QR code is square, 40 dp per side.
        int codeheight = PublicFunction.dp2px(this, 40);
        Bitmap qrcodebitmap = createQRImage(mShareUri, codeheight, codeheight);

        String mUserID = mUserName;

        //底部区域高度
        int footerH = PublicFunction.dp2px(this, 70);
        int footerB = PublicFunction.dp2px(this, 10);

        //底图上部显示的海报区域高度
        int headerH = h - footerH;

        // 底部半透明区域
        // 底部区域
        Bitmap footerBg = Bitmap.createBitmap(
                w - PublicFunction.dp2px(this, 20), footerH - PublicFunction.dp2px(this, 10),
                Bitmap.Config.ARGB_8888);
        Canvas fCanvas = new Canvas(footerBg);
        fCanvas.drawColor(getResources().getColor(R.color.shareblackhalf));
        fCanvas.save();
        fCanvas.restore();

        //底部半透明区域圆角
        if (footerBg != null) {
            int b_r = PublicFunction.dp2px(this, 10);
            footerBg = Bitmap.createBitmap(PublicFunction
                    .getRoundBitmap(footerBg, b_r));
        }

        //头像区域
        //系统默认头像
        Bitmap bmHeadIcon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.sharepic2);
        bmHeadIcon = PublicFunction.ResizeBitmap(bmHeadIcon, PublicFunction.dp2px(this, 40));


        int dw = bmHeadIcon.getWidth();
        int dh = bmHeadIcon.getHeight();

        //头像位置
        int px = PublicFunction.dp2px(this, 20);
        // Avatar 20 dp from the left edge, with its bottom 20 dp above the footer bottom.
        int pu = footerH - dh - PublicFunction.dp2px(this, 20);


        //用户头像
        Bitmap bmHeadIcon2 = Bitmap.createBitmap(m_bitmapUser);
        try {
            if (bmHeadIcon2 != null) {
                bmHeadIcon2 = PublicFunction.ResizeBitmap(bmHeadIcon2, dw);
            }
        } catch (Exception ex) {

        }


        if (bmHeadIcon2 == null) {
            //头像设为默认头像
            bmHeadIcon2 = bmHeadIcon;
        }


        //二维码位置
        int pr = w - qrcodebitmap.getWidth() - PublicFunction.dp2px(this, 20);
        // A null QR code (empty text or encoding failure) throws here, and the callers' catch
        // leaves m_bitmap unchanged.
        int pc = footerH - qrcodebitmap.getHeight() - PublicFunction.dp2px(this, 20);

        //底部区域
        Bitmap footerArea = Bitmap.createBitmap(w, footerH, Bitmap.Config.ARGB_8888);
        Canvas fCanvas2 = new Canvas(footerArea);

        //绘图
        fCanvas2.drawBitmap(bmHeadIcon2, px, pu, null);
        fCanvas2.drawBitmap(qrcodebitmap, pr, pc, null);

        fCanvas2.save();
        fCanvas2.restore();

        // Text starts 10 dp right of the avatar; the name line's top sits level with the avatar
        // top.
        px = px + dw + PublicFunction.dp2px(this, 10);
        footerArea = drawText(this, footerArea, Global.sRealName, 14,
                Color.WHITE, px, pu);
        // Second line is placed 12 dp above the avatar bottom, to show the invite code.
        pu = pu + dh - PublicFunction.dp2px(this, 12);
        footerArea = drawText(this, footerArea, "邀请码：" + Global.Agent, 12,
                Color.WHITE, px, pu);


        // 合成图片
        Bitmap resultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        resultBitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawColor(getResources().getColor(R.color.white));
        canvas.drawBitmap(myBitmap, 0, 0, null);
        canvas.drawBitmap(footerBg, footerB, headerH, null);
        canvas.drawBitmap(footerArea, 0, headerH, null);
        canvas.save();
        canvas.restore();

        m_bitmap = Bitmap.createBitmap(resultBitmap);
    }


    /*
     * Function:生成二维码
     * @param:文本内容，图片宽度，图片高度
     * @return:二维码图片
     * */
    public static Bitmap createQRImage(String content, int widthPix, int heightPix) {
        // Returns null for empty content or when encoding fails.
        try {
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }
            // 配置参数
            Map<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // A margin of 1 keeps a quiet zone one module wide around the code.
            hints.put(EncodeHintType.MARGIN, "1");
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
                    widthPix, heightPix, hints);
            // Row-major buffer: pixel (x, y) sits at y * widthPix + x, e.g. width 120 puts (5, 2)
            // at 245.
            int[] pixels = new int[widthPix * heightPix];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black, the rest opaque white, so the code
                        // shows on any background.
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Draws into the bitmap it is given, which must be mutable, and returns that same object.
     */
    public static Bitmap drawText(Context context, Bitmap bitmap, String text,
                                  int sp, int textColor, int paddingLeft, int paddingTop) {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(PublicFunction.sp2px(context, sp));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int height_str = bounds.height();
        // Places the baseline one text height below paddingTop, so the glyph tops land near
        // paddingTop; e.g. paddingTop 30 with height 40 puts the baseline at 70.
        int y = paddingTop + height_str;
        Bitmap mBitmap = bitmap;
        Canvas canvas = new Canvas(mBitmap);
        canvas.drawText(text, paddingLeft, y, paint);
        return mBitmap;
    }

    //初始化标题栏
    public void InitToolbar() {
        //设定标题
        toolbar = findViewById(R.id.layouttoolbar);
        // Top padding and extra height are the status bar height, so the toolbar content keeps its
        // height below the status bar; e.g. 168 px plus 72 px gives 240 px with 72 px padding.
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);

        setSupportActionBar(toolbar);//设置支持ToolBar

        PublicFunction.setAndroidNativeLightStatusBar(this, true);

        RelativeLayout backlayout = findViewById(R.id.layoutback);
        backlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        RelativeLayout layoutdown = findViewById(R.id.layoutdownload);
        layoutdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Animates in only while hidden, so repeated taps don't replay the slide.
                if (layoutShare.isShown() == false) {
                    layoutShare.startAnimation(showAnimation);
                    layoutShare.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    @Override
    protected void onDestroy() {

        // Releases the player before the superclass teardown; any exception, including one from
        // super.onDestroy, is swallowed.
        try {
            if (m_player != null) {
                m_player.release();
            }

            super.onDestroy();
        } catch (Exception e) {

        }
    }

    /**
     * True when a file or directory exists at the path.
     */
    private static boolean checkFile(String filePath) {
        boolean flag = false;
        File file = new File(filePath);
        if (file.exists()) {
            flag = true;
        }
        return flag;
    }

    public void saveBitmap(Context context, Bitmap bmp) {
        //将图片保存到本地的方法
        String filename = System.currentTimeMillis() + ".png";
        File appDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(appDir.getPath() + "/" + filename);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Adds a copy to the MediaStore gallery; the toast reports success only when that
            // insert doesn't throw.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), filename, null);

            Toast.makeText(this, "保存成功，请您到 相册/图库 中查看", Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        //通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
    }


    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        // Handles only the back key on key down; returning true stops the default back handling.
        if (KeyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //按了返回键，但已经不能返回，则执行退出
            if (m_nType == 1) {
                if (layoutShare.isShown() == true) {
                    layoutShare.startAnimation(hideAnimation);
                    layoutShare.setVisibility(View.INVISIBLE);
                } else {
                    finish();
                }
            } else {
                // In video fullscreen, back first leaves fullscreen: FreshView restores the
                // toolbar and portrait orientation and rebuilds the player.
                if (bFull == true) {
                    bFull = !bFull;
                    FreshView();
                } else {
                    if (layoutShare.isShown() == true) {
                        layoutShare.startAnimation(hideAnimation);
                        layoutShare.setVisibility(View.INVISIBLE);
                    } else {
                        finish();
                    }
                }

            }
            return true;
        } else
            return super.onKeyDown(KeyCode, event);
    }

    private boolean ShareVideoUrl(int nType) {
        // Shows a "WeChat not installed" toast and reports failure without sending.
        if (!PublicFunction.isWeixinAvilible(this)) {
            PublicFunction.showToast(this, "微信未安装", true);
            return false;
        }


        //视频分享的处理
        WXVideoObject video = new WXVideoObject();
        // The shared link carries the agent number, the real name and the video path as query
        // parameters, appended as they are.
        String name = "http://share.example/happ/mall/course/ShareVideo.html?agentNum=" + Global.Agent + "&";

        name = name + "name=" + Global.sRealName + "&";
        name = name + "video=" + m_sPath;
        video.videoUrl = name;

        //用 WXVideoObject 对象初始化一个 WXMediaMessage 对象

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = video;

        //填写标题, 描述, 缩略图:
        msg.title = "联创伙伴";
        msg.description = "联创未来 共赢未来";

        // Bitmap2Bytes recycles this thumbnail after compressing it.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.main2);
        byte[] thumbBitmap = Bitmap2Bytes(thumb);
        msg.thumbData = thumbBitmap;

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //transaction字段用于唯一标识一个请求
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // 0 sends to a chat and 1 to the timeline, as passed by the two share buttons.
        req.scene = nType;

        //调用api接口发送数据到微信
        return api.sendReq(req);
    }


    public boolean sharePic(Bitmap bm, int nType) {
        if (!PublicFunction.isWeixinAvilible(this)) {
            PublicFunction.showToast(this, "微信未安装", true);
            return false;
        }

        WXImageObject image = new WXImageObject(bm);
        // Small thumbnail, rescaled to 120 x 120 in share before it is compressed.
        Bitmap thumb = Bitmap.createScaledBitmap(bm, 60, 60, true);
        return this.share(image, thumb, nType);
    }

    private boolean share(WXMediaMessage.IMediaObject object, Bitmap bitmap, int nType) {
        // Uses a fixed title, "Share to WeChat", and a fixed description for image shares.
        return share(object, "分享到微信", bitmap, "http://link.example/share", nType);
    }

    private boolean share(WXMediaMessage.IMediaObject object, String text,
                          Bitmap thumb, String description,
                          int nType) {
        WXMediaMessage msg = new WXMediaMessage(object);
        if (text != null)
            msg.title = text;

        if (description != null)
            msg.description = description;

        if (thumb != null) {
            // Bitmap2Bytes recycles this scaled bitmap, not the thumb passed in.
            Bitmap bmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
            msg.thumbData = Bitmap2Bytes(bmp);
        }


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = nType;
        return api.sendReq(req);
    }

    /**
     * Compresses to JPEG at quality 100 and then recycles the input, so callers must not use that
     * bitmap afterwards.
     */
    private static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        bm.recycle();
        return baos.toByteArray();
    }


}
