/*
 * Promotion profile screen that fills name, code and phone from Global, loads the avatar as a
 * circle, and offers two ways to share. The share-url button opens a bottom sheet built on first
 * use and reused afterwards. Its two share buttons send the same titled web page, with a register
 * link containing Global.tcode, through the WXShare singleton; they differ only in the second
 * argument to shareByWebchat. The share-code button opens ShareActivity instead.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talnevan.lchb.share.ShareActivity;
import com.squareup.picasso.Picasso;

public class ExpandActivity extends BaseActivity {

    private ImageView mIvUserPic;
    private TextView mTvName, mTvTcode, mTvPhone, mTvShareUrl,mTvShareCode;
    /**
     * Instance from WXShare.getInstance, fetched once in onCreate and used by both share buttons.
     */
    private WXShare mShareManager;
    /**
     * Null until the first showShareDialog call; after that the same dialog, with its listeners
     * already attached, is shown again.
     */
    private Dialog mShareDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expand);
        InitToolbar();
        mIvUserPic = (ImageView) findViewById(R.id.userpic);
        mTvName = (TextView) findViewById(R.id.myname);
        mTvName.setText(Global.sRealName);
        mTvTcode = (TextView) findViewById(R.id.tcode);
        mTvTcode.setText(Global.tcode);
        mTvPhone = (TextView) findViewById(R.id.phone);
        mTvPhone.setText(Global.UserPhone);
        mTvShareUrl=(TextView)findViewById(R.id.tvshareurl);
        mTvShareUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });
        mTvShareCode=(TextView)findViewById(R.id.tvsharecode);
        mTvShareCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicFunction.StartActivity(ExpandActivity.this,ShareActivity.class);
            }
        });
        mShareManager=WXShare.getInstance(this);
        //加载头像
        try {
            // The base URL loses its last character before the image path is appended, so a base
            // ending in '/' and a path starting with '/' join with one slash: 'base/' + '/a.png'
            // gives 'base/a.png'. Any exception is swallowed and the layout's default image stays,
            // for example an empty base, where substring(0, -1) throws.
            Picasso.get()
                    .load(Global.apiUrlHtml.substring(0, Global.apiUrlHtml.length() - 1) + Global.userHeaderImage)
                    .transform(new CircleTransform()).into(mIvUserPic);
        } catch (Exception ex) {
        }
    }

    private void showShareDialog()
    {
        if (mShareDialog==null)
        {
            initShareDialog();
        }
        mShareDialog.show();
    }
    private void initShareDialog(){
        // The bottom-full style, bottom gravity and the MATCH_PARENT width set at the end make
        // this a full-width sheet anchored to the bottom edge; a touch outside it or the back key
        // cancels it.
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
        view.findViewById(R.id.sharewet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before sharing, so the sheet is gone whether or not building or
                // sending the content throws; such failures are swallowed silently.
                mShareDialog.dismiss();
                try {
                    String url="http://share.example/#/register?tcode="+Global.tcode;
                    WXShare.ShareContentWebpage contentWebpag = (WXShare.ShareContentWebpage) mShareManager.getShareContentWebpag(
                            "聚合多品牌展业工具",
                            "示例企业是一家新型互联网+综合服务企业与创业平台。公司致力于移动支付领域的营销服务与产品技术驱动的创新，依靠“支付+新金融+线上线下互联网”模式优势，由多家支付机构及第三方金融合作方提供产品。", url,R.mipmap.main2);
                    mShareManager.shareByWebchat(contentWebpag, 0);
                } catch (Exception ex) {
                }
            }
        });
        view.findViewById(R.id.sharefriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShareDialog.dismiss();
                try {
                    String url="http://share.example/#/register?tcode="+Global.tcode;
                    WXShare.ShareContentWebpage contentWebpag = (WXShare.ShareContentWebpage) mShareManager.getShareContentWebpag(
                            "聚合多品牌展业工具",
                            "示例企业是一家新型互联网+综合服务企业与创业平台。公司致力于移动支付领域的营销服务与产品技术驱动的创新，依靠“支付+新金融+线上线下互联网”模式优势，由多家支付机构及第三方金融合作方提供产品。", url,R.mipmap.main2);
                    // Same title, text, link and image as the other button; only the second
                    // argument differs, 1 here and 0 there.
                    mShareManager.shareByWebchat(contentWebpag, 1);
                } catch (Exception ex) {
                }
            }
        });
        // The inflated sheet becomes the window content first, and the following setLayout then
        // gives it full width and wrap-content height.
        window.setContentView(view);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        TextView mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only finishes this screen; it does not go through FinishActivityManager.
                finish();
            }
        });
    }
}
