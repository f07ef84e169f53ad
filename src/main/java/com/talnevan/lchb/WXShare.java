/*
 * Shares a web page link to WeChat through the WeChat open SDK. One lazily made instance holds the
 * application context and an IWXAPI registered with APP_ID. A caller builds a ShareContent, for
 * example through getShareContentWebpag, and passes it with a scene code to shareByWebchat. That
 * method turns it into a webpage message with an optional thumbnail and sends the request.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

//微信分享（网页链接）
public class WXShare {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static WXShare mInstance;
    private Context mContext;
    private IWXAPI mWXApi;

    private WXShare(Context context) {
        // The application context is kept instead of the passed one, so the static instance does
        // not hold an Activity alive.
        mContext = context.getApplicationContext();
        // The third argument asks the SDK to check the app signature, and registerApp has to run
        // before sendReq is used.
        mWXApi = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
        mWXApi.registerApp(APP_ID);
    }

    /**
     * Only the context of the first call is used; later calls ignore their argument and return the
     * same instance.
     */
    public static WXShare getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WXShare(context);
        }
        return mInstance;
    }

    /**
     * Supplies the four values shareByWebchat reads; getPictureResource must give a drawable
     * resource id for the thumbnail.
     */
    public abstract static class ShareContent {
        protected abstract String getTitle();
        protected abstract String getContent();
        protected abstract String getURL();
        protected abstract int getPictureResource();
    }

    //分享网页的内容：标题、描述、链接、缩略图资源
    public static class ShareContentWebpage extends ShareContent {
        private String title;
        private String content;
        private String url;
        private int pictureResource;

        public ShareContentWebpage(String title, String content, String url, int pictureResource) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.pictureResource = pictureResource;
        }

        @Override
        protected String getTitle() {
            return title;
        }

        @Override
        protected String getContent() {
            return content;
        }

        @Override
        protected String getURL() {
            return url;
        }

        @Override
        protected int getPictureResource() {
            return pictureResource;
        }
    }

    public ShareContent getShareContentWebpag(String title, String content, String url, int pictureResource) {
        return new ShareContentWebpage(title, content, url, pictureResource);
    }

    //nShareType：0 微信好友，1 朋友圈
    public void shareByWebchat(ShareContent shareContent, int nShareType) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareContent.getURL();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareContent.getTitle();
        msg.description = shareContent.getContent();
        // decodeResource gives null when the id is not a decodable image, and then the message is
        // sent without a thumbnail.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), shareContent.getPictureResource());
        if (bitmap != null) {
            //缩略图不能超过32k
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
            msg.setThumbImage(thumb);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction id, which the
        // SDK hands back in its response.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Only 1 selects the timeline; 0 and any other value send to a chat.
        if (nShareType == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline; // 发送到朋友圈
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession; // 发送给好友
        }
        mWXApi.sendReq(req);
    }
}
