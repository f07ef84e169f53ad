/*
 * Promotion statistics screen that shows the user's code with a copy button, loads total business
 * count, valid transaction count and income from DBUtil, and offers the same bottom share sheet
 * used elsewhere. onCreate wires the views and then calls GetData, which shows a loading dialog
 * and queries on a background thread. DBUtil reports back through myhandler, which writes the
 * three figures on success and closes the loading dialog for every message. The detail button
 * opens InComeRichActivity and the toolbar share button opens ShareActivity.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talnevan.lchb.share.ShareActivity;

import java.util.Map;

public class ExpandLsActivity extends BaseActivity {

    private TextView mTvTcode, mTvCopy, mTvShareUrl,mTvDetail, mTvTotalCount, mTvCount, mTvMoney;
    /**
     * Created in onCreate before GetData runs, so the worker thread sees it set.
     */
    private DBUtil dbUtil;
    private WXShare mShareManager;
    private Dialog mShareDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expand_ls);
        InitToolbar();
        dbUtil = new DBUtil();
        mTvTcode = (TextView) findViewById(R.id.tvtcode);
        mTvTcode.setText(Global.tcode);
        mTvCopy = (TextView) findViewById(R.id.tvcopy);
        mTvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tcode = Global.tcode;
                // A new CopyButtonLibrary is built on each tap from the current Global.tcode, so a
                // changed code is picked up.
                CopyButtonLibrary mcb = new CopyButtonLibrary(ExpandLsActivity.this, mTvCopy);
                mcb.init(tcode);
            }
        });
        mTvShareUrl = (TextView) findViewById(R.id.tvshareurl);
        mTvShareUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });
        mTvTotalCount = (TextView) findViewById(R.id.tvtotalcount);
        mTvCount = (TextView) findViewById(R.id.tvcount);
        mTvMoney = (TextView) findViewById(R.id.tvmoney);
        mTvDetail = (TextView) findViewById(R.id.tvdetail);
        mTvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ExpandLsActivity.this, InComeRichActivity.class);
                startActivity(intent);
            }
        });
        mShareManager=WXShare.getInstance(this);
        // Called last, after all three result views are found, because the handler writes into
        // them when the reply arrives.
        GetData();
    }

    void GetData() {
        // In this screen only myhandler closes the dialog opened here, so the query has to end in
        // a posted message for the dialog to go away.
        LoadingUtil.Loading_show(ExpandLsActivity.this);
        new Thread() {
            @Override
            public void run() {
                // Runs off the UI thread; the result comes back as a Message to myhandler rather
                // than as a return value.
                dbUtil.GetPromoteInfo(Global.Agent, myhandler);
            }
        }.start();
    }

    /**
     * Built during field initialisation, which runs on the UI thread when the activity is created.
     * The no-argument Handler therefore binds to the main looper, and handleMessage may touch
     * views.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 4419 carries a Map in msg.obj whose Sum, validSum and money entries fill
                // the three counters, each read through GetMapValue0. Money gets the yuan suffix,
                // so 12.5 shows as '12.5元'.
                case 4419:
                    Map result = (Map) msg.obj;
                    //业务总量
                    mTvTotalCount.setText(PublicFunction.GetMapValue0(result, "Sum"));
                    //有效交易笔数
                    mTvCount.setText(PublicFunction.GetMapValue0(result, "validSum"));
                    //收入金额
                    mTvMoney.setText(PublicFunction.GetMapValue0(result, "money") + "元");
                    LoadingUtil.Dialog_close();
                    break;
                // 4420 and any other code only close the loading dialog, leaving the counters as
                // the layout set them.
                case 4420:
                    LoadingUtil.Dialog_close();
                    break;
                default:
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    private void showShareDialog()
    {
        // Builds the sheet on first use only; later taps reuse it with its listeners already
        // attached.
        if (mShareDialog==null)
        {
            initShareDialog();
        }
        mShareDialog.show();
    }
    private void initShareDialog(){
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
                // Dismissed before the share attempt; any exception from building or sending the
                // content is swallowed.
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
                            "聚合多品牌展业工具", "示例企业是一家新型互联网+综合服务企业与创业平台。公司致力于移动支付领域的营销服务与产品技术驱动的创新，依靠“支付+新金融+线上线下互联网”模式优势，由多家支付机构及第三方金融合作方提供产品。", url,R.mipmap.main2);
                    // Same page and link as the other button, with 1 instead of 0 as the second
                    // argument.
                    mShareManager.shareByWebchat(contentWebpag, 1);
                } catch (Exception ex) {
                }
            }
        });
        window.setContentView(view);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Adds the status bar height both as top padding and to the toolbar height, so the content
     * sits below the status bar at its original size. A 56-pixel toolbar under a 24-pixel bar
     * becomes 80 pixels.
     */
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
                finish();
            }
        });
        TextView mTvShare = (TextView) findViewById(R.id.tvshare);
        mTvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicFunction.StartActivity(ExpandLsActivity.this, ShareActivity.class);
            }
        });
    }
}
