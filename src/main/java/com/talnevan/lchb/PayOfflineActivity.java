/*
 * Shows the amount due and the receiving account from the global system config, lets the user pick
 * a transfer receipt image, and uploads it. onCreate reads the static sMoney and mOrderInfo once,
 * so they must be set before the activity starts. Tapping the image opens a picker, and
 * onActivityResult decodes the chosen image into mBitmap. The submit button refuses to continue
 * until mBitmap is set. Submit JPEG-encodes and Base64-encodes the image on the main thread, then
 * calls DBUtil.OfflinePay on a worker thread, passing myhandler so the 4357 and 4358 cases can
 * close the loading dialog and show a toast on the main thread.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.ByteArrayOutputStream;

/*
        线下支付：显示应付金额和公司收款账户，上传转账凭证图片后提交（DBUtil.OfflinePay）
        调用处（PayActivity）在打开前设置sMoney和mOrderInfo
*/

public class PayOfflineActivity extends BaseActivity {

    /**
     * Ties the picker launched from the image click to onActivityResult, which ignores results
     * carrying any other request code.
     */
    private static final int REQUEST_PICK = 101;

    /**
     * Assigned the running instance in onCreate.
     */
    public static PayOfflineActivity payOfflineActivity;
    /**
     * Read only once in onCreate, so changing it later does not update the amount already shown.
     */
    public static String sMoney = "";
    /**
     * Only its no field is used; when it is null, Submit sends an empty order number.
     */
    public static OrderInfo mOrderInfo;

    private DBUtil dbUtil;
    private ImageView mIvPic;
    /**
     * Null until a pick decodes successfully; the submit button uses this null check to block
     * submission without a receipt.
     */
    private Bitmap mBitmap;

    /**
     * Built during construction on the main thread, so the no-argument Handler binds to the main
     * Looper and the worker thread in Submit can post UI work through it.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4357://提交成功
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(PayOfflineActivity.this, "转账凭证已提交，请等待平台确认", false);
                    // On success the screen closes; on failure it stays open so the user can
                    // retry.
                    finish();
                    break;
                case 4358:
                    LoadingUtil.Dialog_close();
                    String sMsg = (String) msg.obj;
                    // The cast assumes msg.obj is a String; a null or empty message falls back to
                    // the default failure text.
                    if (sMsg == null || sMsg.isEmpty()) {
                        sMsg = "提交失败！";
                    }
                    PublicFunction.showToast(PayOfflineActivity.this, sMsg, false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_offline);
        payOfflineActivity = this;
        InitToolbar();
        dbUtil = new DBUtil();

        TextView tvMoney = (TextView) findViewById(R.id.tvmoney);
        tvMoney.setText("￥" + sMoney);

        //公司收款账户
        TextView tvComName = (TextView) findViewById(R.id.tvcomname);
        TextView tvBank = (TextView) findViewById(R.id.tvbank);
        TextView tvBankNum = (TextView) findViewById(R.id.tvbanknum);
        // GetMapValue returns "" for a missing key, so absent config still shows the labels with
        // empty values.
        tvComName.setText("汇款账户：" + PublicFunction.GetMapValue(Global.mapSysConfig, "account"));
        tvBank.setText("汇款渠道：" + PublicFunction.GetMapValue(Global.mapSysConfig, "bank"));
        tvBankNum.setText("汇款账号：" + PublicFunction.GetMapValue(Global.mapSysConfig, "accountNumber"));

        //点击图片选择转账凭证
        mIvPic = (ImageView) findViewById(R.id.pic);
        mIvPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                try {
                    startActivityForResult(intent, REQUEST_PICK);
                } catch (Exception e) {
                    PublicFunction.showToast(PayOfflineActivity.this, "没有可用的相册", false);
                }
            }
        });

        TextView tvEnter = (TextView) findViewById(R.id.enter);
        tvEnter.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mBitmap == null) {
                    PublicFunction.showToast(PayOfflineActivity.this, "请先上传转账凭证", false);
                    return;
                }
                Submit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when the user cancelled, when the request code belongs to another request,
        // or when no content URI came back.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // ReadImage keeps doubling the sample size while the result stays at least 960 px wide.
        // For example, a 4000 px wide photo decodes at inSampleSize 4, giving 1000 px.
        Bitmap bitmap = PublicFunction.ReadImage(this, data.getData(), 960);
        if (bitmap == null) {
            PublicFunction.showToast(this, "图片读取失败！", false);
            return;
        }
        // A later pick replaces the earlier bitmap, so only the last chosen receipt is submitted.
        mBitmap = bitmap;
        mIvPic.setImageBitmap(mBitmap);
    }

    //凭证转为base64后提交
    private void Submit() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80 JPEG. NO_WRAP keeps the Base64 text on one line with no inserted newlines.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        final String sBase64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        // Copied into final locals so the anonymous thread can capture them as fixed values.
        final String sNo = mOrderInfo == null ? "" : mOrderInfo.no;
        // The dialog opened here is closed by the handler in both its success and failure cases.
        LoadingUtil.Setting_show(this);
        new Thread() {
            @Override
            public void run() {
                // Runs off the main thread; the handler passed in is how the result gets back to
                // the UI.
                dbUtil.OfflinePay(sNo, sBase64, myhandler);
            }
        }.start();
    }

    /**
     * Adds the status bar height both as top padding and to the toolbar height, so the bar sits
     * under the status bar while its content stays below it. For example, a 147 px toolbar with a
     * 63 px status bar becomes 210 px tall with 63 px of top padding.
     */
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += statusBarHeight;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);

        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setText("线下支付");
    }
}
