/*
 * Shows one course page whose image is fetched in the background and can be shared to WeChat.
 * onCreate sets up the toolbar and enter button, registers the WeChat client and starts a worker
 * thread that asks DBUtil for the image list. DBUtil posts the result to myhandler. The handler
 * loads the first entry's bitmap from the Global.mPic cache or by URL, keeps it in static mBitmap
 * and builds a 640-pixel-wide share copy. The enter button hands mBitmap to CourseActivity, and
 * the share label opens a bottom dialog that sends the copy to a WeChat chat or the timeline.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

public class CourseLsActivity extends BaseActivity{

    /**
     * The handler is built with the no-argument constructor while the activity's fields are
     * initialised on the main thread, so it is bound to the main looper. Messages from the worker
     * thread are therefore handled on the UI thread.
     */
    public Handler myhandler=new Handler(){

        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch(msg.what){
                // Code 4227 carries the image list in msg.obj. The bitmaps are prepared before the
                // loading dialog is closed.
                case 4227:
                    listImage=(List<Map<String,String>>)msg.obj;
                    InitBitmap();
                    LoadingUtil.Dialog_close();
                    break;
                // Code 4228 only closes the loading dialog and leaves listImage and both bitmaps
                // unchanged.
                case 4228:
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    private DBUtil dbUtil;
    /**
     * Assigned only by the 4227 message, so it stays null until that message arrives.
     */
    List<Map<String,String>> listImage;
    private TextView mTvCourseLs;

    /**
     * Static, so the last loaded image outlives this activity and is seen by later instances. The
     * enter button passes it on as it stands, which is null if no load has succeeded yet.
     */
    public static Bitmap mBitmap;
    private Dialog mShareDialog;
    private IWXAPI api;
    /**
     * The 640-pixel-wide copy of mBitmap used for sharing. It stays null until InitBitmap gets
     * past the resize.
     */
    private Bitmap mBitMapShare;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_ls);
        InitToolbar();

        mTvCourseLs=findViewById(R.id.butenter);
        mTvCourseLs.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // The code and the image are written to CourseActivity's static fields before it
                // starts, because they travel that way instead of through the Intent.
                CourseActivity.nProduct=10;
                CourseActivity.mBitmap=mBitmap;
                Intent intent=new Intent(CourseLsActivity.this,CourseActivity.class);
                startActivity(intent);
            }
        });
        mTvCourseLs.setTypeface(Typeface.DEFAULT_BOLD);
        register(this);
        dbUtil=new DBUtil();
        GetImage();
    }

    private void GetImage(){
        // The lookup runs on its own thread so the UI is not blocked, and its result comes back as
        // a message to myhandler.
        new Thread(){
            @Override
            public void run(){
                dbUtil.GetCourseImage("4","10",myhandler);
            }
        }.start();
    }

    public void register(Context context){
        // The null check means the client is created and registered once per activity instance,
        // even if register is called again.
        if(api==null){
            api=WXAPIFactory.createWXAPI(context,"YOUR_WECHAT_APP_ID",true);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    private void InitBitmap(){
        // An empty result leaves mBitmap and mBitMapShare as they were.
        if(listImage.isEmpty())
            return;
        // Any failure in the lookup, the load or the resize is dropped. The fields keep whatever
        // was assigned before the failure.
        try{
            // Only the first entry's img value is used. A cached bitmap is reused by its URL, and
            // a newly loaded one is added to the cache.
            String strUrl=PublicFunction.GetMapValue(listImage.get(0),"img");
            if(Global.mPic.containsKey(strUrl))
                mBitmap=Global.mPic.get(strUrl);
            else{
                mBitmap=PublicFunction.GetUrlBitmap(strUrl);
                Global.mPic.put(strUrl,mBitmap);
            }
            int w=640;
            mBitMapShare=ResizeBitmap(mBitmap,w);
        }
        catch(Exception e){}
    }

    /**
     * Scales the bitmap to newWidth while keeping its aspect ratio. The x factor is
     * newWidth/width. The target height is height*newWidth/width truncated to an int, and dividing
     * it by height gives the y factor. For a 1280x720 image and a newWidth of 640, wScale is 0.5
     * and the height becomes (int)(0.5625*640)=360. hScale is then 360/720=0.5, and the result is
     * 640x360.
     */
    public static Bitmap ResizeBitmap(Bitmap bitmap,int newWidth){
        int width=bitmap.getWidth();
        int height=bitmap.getHeight();
        float wScale=width;//计算缩放比例
        float hScale=height;
        float scale=newWidth;
        wScale=scale/wScale;
        hScale=hScale/width;
        hScale=(int)(hScale*newWidth)/(float)height;
        Matrix matrix=new Matrix();
        matrix.postScale(wScale,hScale);
        //得到新的图片
        Bitmap newbm=Bitmap.createBitmap(bitmap,0,0,width,height,matrix,true);
        return newbm;
    }

    public void InitToolbar(){
        Toolbar toolbar=(Toolbar)findViewById(R.id.layouttoolbar);
        int statusBarHeight=PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,statusBarHeight,0,0);
        ViewGroup.LayoutParams lp=toolbar.getLayoutParams();
        lp.height+=statusBarHeight;
        toolbar.setLayoutParams(lp);
        setSupportActionBar(toolbar);
        TextView tvBack=(TextView)findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                finish();
            }
        });
        TextView tvTitle=(TextView)findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        TextView tvName=(TextView)findViewById(R.id.textname);
        tvName.setTypeface(Typeface.DEFAULT_BOLD);
        TextView tvShare=(TextView)findViewById(R.id.tvshare);
        // The share label opens the WeChat share dialog.
        tvShare.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                showShareDialog();
            }
        });
    }

    private void showShareDialog(){
        // The dialog is built on first use and kept for later taps.
        if(mShareDialog == null){
            initShareDialog();
        }
        mShareDialog.show();
    }

    private void initShareDialog(){
        // The dialog is anchored to the bottom, full width and as tall as its content. It can be
        // dismissed by tapping outside it or pressing back.
        mShareDialog=new Dialog(this,R.style.dialog_bottom_full);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        Window window=mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view=View.inflate(this,R.layout.layoutshare,null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Dismisses only when the dialog exists and is showing.
                if(mShareDialog != null && mShareDialog.isShowing()){
                    mShareDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.sharefriend).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                mShareDialog.dismiss();
                // Any exception from sharing is dropped, for example when no share image has been
                // loaded yet.
                try{
                    // WXSceneTimeline posts to the timeline, while the handler below uses
                    // WXSceneSession to send to a chat.
                    sharePic(mBitMapShare,SendMessageToWX.Req.WXSceneTimeline);
                }
                catch(Exception e){}
            }
        });
        view.findViewById(R.id.sharewet).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                mShareDialog.dismiss();
                try{
                    sharePic(mBitMapShare,SendMessageToWX.Req.WXSceneSession);
                }
                catch(Exception e){}
            }
        });
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The full bitmap becomes the image payload and a 60x60 copy becomes the thumbnail. The result
     * says whether the request was handed to WeChat, which the click handlers ignore.
     */
    public boolean sharePic(Bitmap bm,int scene){
        WXImageObject localWXImageObject=new WXImageObject(bm);
        Bitmap bm_thumbnail=Bitmap.createScaledBitmap(bm,60,60,true);
        return share(localWXImageObject,bm_thumbnail,scene);
    }

    private boolean share(WXMediaMessage.IMediaObject paramIMediaObject,Bitmap bm_thumbnail,int scene){
        String title="分享到微信";
        String url="http://share.example/course";
        return share(paramIMediaObject,title,bm_thumbnail,url,scene);
    }

    private boolean share(WXMediaMessage.IMediaObject paramIMediaObject,String title,
                          Bitmap bm_thumbnail,String url,int scene){
        WXMediaMessage localWXMediaMessage=new WXMediaMessage(paramIMediaObject);
        if(title != null)
            localWXMediaMessage.title=title;
        // The url argument fills the description field of the message.
        if(url != null)
            localWXMediaMessage.description=url;
        if(bm_thumbnail != null){
            // The 60x60 thumbnail is scaled again to 120x120 and encoded as JPEG bytes for
            // thumbData.
            Bitmap bitmap_=Bitmap.createScaledBitmap(bm_thumbnail,120,120,true);
            localWXMediaMessage.thumbData=Bitmap2Bytes(bitmap_);
        }
        SendMessageToWX.Req localReq=new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id, so each request gets its
        // own id.
        localReq.transaction=String.valueOf(System.currentTimeMillis());
        localReq.message=localWXMediaMessage;
        localReq.scene=scene;
        return api.sendReq(localReq);
    }

    /**
     * Encodes at JPEG quality 100 and then recycles the bitmap it was given. Callers must
     * therefore pass a copy they no longer need, as share does with its 120x120 thumbnail.
     */
    private static byte[] Bitmap2Bytes(Bitmap bmp){
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG,100,baos);
        bmp.recycle();
        return baos.toByteArray();
    }
}
