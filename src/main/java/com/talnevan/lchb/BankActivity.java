/*
 * Collects a bank card's number, issuing bank, reserved phone, an SMS code and a card photo, then
 * posts them as JSON either as part of real-name verification or as a bank card change, depending
 * on the static nType. The photo path runs from a tap on the card image through a bottom sheet, a
 * TakePhoto capture or gallery pick with 3:2 crop, takeSuccess, PostPic, and finally myhandler
 * case 787, which stores the uploaded path in m_sCardBank and fills in the card number. The SMS
 * path runs from GetCode to a 60-second TimeCount and the handler's SMS cases, which store sRef
 * for the later submission. Verification also reads identity fields kept by CardActivity, so that
 * screen's data must be filled before submitting here.
 */
package com.talnevan.lchb;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankActivity  extends TakePhotoActivity {
    private EditText mEditBankNum;
    private EditText mEditBankName;
    private EditText mEditBankPhone;
    private EditText mEditCode;

    /**
     * Helper that sends the SMS-code request and posts its reply to myhandler.
     */
    private DBUtil dbUtil;
    /**
     * Set true when a code request starts and false when the handler reports the SMS request
     * failed.
     */
    boolean bGetCode;
    /**
     * Countdown that locks the get-code text for 60000 ms after each request.
     */
    private TimeCount mTime;
    private TextView mTvGetCode;
    private TextView mTvProvePerson;
    private Button mButProve;
    private Button mButBefore;
    private Dialog mSelectDialog;
    private ImageView mImageBank;
    /**
     * Once true (set by handler case 785 for type "0" or "1"), a tap on the card image shows a
     * toast instead of opening the picker.
     */
    private boolean bCheckOut;
    /**
     * Picker target: 0 until the card image is tapped, then 4; the dialog buttons and takeSuccess
     * act only on 4, and it is also sent as the upload's imageType "4".
     */
    private int nStatus;
    /**
     * Reference from a successful SMS request; it stays "" until then and is sent as "ref" with
     * either submission.
     */
    private String sRef;

    /**
     * Server path of the uploaded card photo, filled by handler case 787; submission is refused
     * while it is empty.
     */
    private String m_sCardBank;
    private String m_sBankNum;
    private String m_sBankName;
    private String m_sBankPhone;
    private String m_sCode;

    /**
     * TakePhoto instance from the base activity; every capture and gallery pick goes through it,
     * and its results return through takeSuccess.
     */
    private TakePhoto takePhoto;
    private Uri imageUri;
    /**
     * Crop options for the card photo with a 3:2 aspect ratio, matching a card's landscape shape.
     */
    private CropOptions cropOptionsBank;
    /**
     * Compression limits of 500*1024 = 512000 bytes and 480 pixels, applied to every photo before
     * takeSuccess reads its compressed path.
     */
    private CompressConfig compressConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank);


        // Registers the activity so FinishActivityManager can close it along with others.
        FinishActivityManager.getInstance().addActivity(this);
        InitToolbar();
        dbUtil = new DBUtil();
        // 60000 ms total with 1000 ms ticks gives one countdown update per second.
        mTime = new TimeCount(60000, 1000);
        mSelectDialog = null;

        // Start every field as "" so the length checks in BankProve and BankProveChange never meet
        // null.
        sRef = "";
        m_sCardBank = "";
        m_sBankNum = "";
        m_sBankName = "";
        m_sBankPhone = "";
        m_sCode = "";

        mImageBank = (ImageView) findViewById(R.id.imagebank);
        mImageBank.setOnClickListener(mListener);

        mEditBankNum = (EditText) findViewById(R.id.editnum);
        mEditBankName = (EditText) findViewById(R.id.editname);
        mEditBankPhone = (EditText) findViewById(R.id.editphone);
        mEditCode = (EditText) findViewById(R.id.editcode);
        // Pre-fills the reserved phone with the logged-in user's phone; the user may still edit it
        // before requesting a code.
        mEditBankPhone.setText(Global.UserPhone);
        mTvGetCode = (TextView) findViewById(R.id.getcode);
        mTvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetCode();
            }
        });

        mTvProvePerson = (TextView) findViewById(R.id.proveperson);
        mTvProvePerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text link submits without requiring an SMS code (bSms false, proveType "2").
                if (nType == 1)
                    BankProve(false);
                else
                    BankProveChange(false);
            }
        });
        mButBefore = (Button)findViewById(R.id.butbefore);
        mButBefore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mButProve = (Button)findViewById(R.id.butprove);
        // The main button submits with an SMS code required (bSms true, proveType "1");
        // OnSingleClickListener is used so quick repeated taps do not submit twice.
        mButProve.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (nType == 1)
                    BankProve(true);
                else
                    BankProveChange(true);
            }
        });
        // The "before" button is offered only in verification mode; in change mode the toolbar
        // back text is the way out.
        if (nType == 1)
            mButBefore.setVisibility(View.VISIBLE);
        else
            mButBefore.setVisibility(View.GONE);

        GetProveInfo();
        bCheckOut = false;
        nStatus = 0;

        // Fetched once here; the dialog handlers and takeSuccess reuse this instance.
        takePhoto = getTakePhoto();
        // 设置裁剪参数
        cropOptionsBank = new CropOptions.Builder().setAspectX(3).setAspectY(2).setWithOwnCrop(false).create();
        // 设置压缩参数
        compressConfig = new CompressConfig.Builder()
                .setMaxSize(500*1024)
                .setMaxPixel(480)
                .create();
        // Compression must be enabled before any pick, because takeSuccess reads getCompressPath.
        takePhoto.onEnableCompress(compressConfig, true);
        // Exposes this instance through a static field so other classes can reach it.
        bankActivity = (BankActivity)this;
        // Runtime permission requests exist only from API 23, hence the version check and the
        // @TargetApi on initPermission.
        if (android.os.Build.VERSION.SDK_INT>=23)
            initPermission();
    }
    /**
     * Request code matched in onRequestPermissionsResult to recognise this activity's own request.
     */
    private final int mRequestCode = 100;
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    // 创建一个mPermissionList，逐个判断哪些权限未授予，未授予的权限存储到mPerrrmissionList中
    List<String> mPermissionList = new ArrayList<>();
    @TargetApi(23)
    private void initPermission(){
        // Cleared first so repeated calls do not pile up duplicate entries.
        mPermissionList.clear();
        // 逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);  // 添加还未授予的权限到mPermissionList中
            }
        }
        // 申请权限
        if (mPermissionList.size() > 0) { // 有权限没有通过，需要申请
            // A request is made only when at least one of the three permissions is still missing;
            // otherwise nothing is shown.
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        }
    }
    // 请求权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to the request made with mRequestCode (100) are examined.
        if (mRequestCode == requestCode) {  // 回调参数，是自己指定的值
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

                }
            }
        }
    }
    /**
     * Sets up a transparent status bar, extends the toolbar under it, and applies verification or
     * change-card styling according to nType, so nType must be set before the activity is created.
     */
    public void InitToolbar(){
        PublicFunction.setAndroidNativeLightStatusBar(this, true);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //锁定竖屏
        //设置系统栏背景为透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop the window draws its own system bar backgrounds, so the status bar
            // colour can be set to transparent; older versions fall back to the translucent-status
            // flag.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }


        // Wraps the content view so it resizes properly when the soft keyboard opens while the
        // layout extends under the status bar.
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content), this);

        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        // The toolbar now sits under the status bar, so its top padding and height both grow by
        // the bar's height; for example a 150 px toolbar with a 60 px status bar becomes 210 px
        // with its content still 150 px tall below the bar.
        int statusHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusHeight, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += statusHeight;
        toolbar.setLayoutParams(params);

        TextView tvBack = (TextView)findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView)findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);

        TextView tvReason = (TextView)findViewById(R.id.reason);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layoutstep);


        // Verification mode shows a white toolbar, no back text, and the reason text and step
        // layout; change mode shows the drawable background, white title, back text, and hides the
        // verification-only views.
        if (nType == 1){
            toolbar.setBackgroundColor(Color.WHITE);
            tvTitle.setText("实名认证");
            tvTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
            tvBack.setVisibility(View.GONE);
            tvReason.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.VISIBLE);
        }
        else{
            toolbar.setBackgroundResource(R.drawable.toolbarbg);
            tvTitle.setText("修改银行卡");
            tvTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
            tvBack.setVisibility(View.VISIBLE);
            tvReason.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);
        }


        // When the app status reads -1, the activity hands over to LogoActivity and closes itself
        // instead of showing the form.
        if (AppStatusManager.getInstance().getAppStatus() == -1)
        {
            Intent intent = new Intent(this, LogoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

        }


    }
    /**
     * Requests an SMS code for the bank card using the reserved phone, agent, card number and the
     * name and ID number stored by CardActivity.
     */
    public void GetCode(){
        String sUserName = mEditBankPhone.getText().toString().trim();
        // An invalid phone returns silently, so no countdown starts and no request is sent.
        if (!PublicFunction.isMobileNO(sUserName))
            return;
        String sBankId = mEditBankNum.getText().toString().trim();
        // The reply is posted to myhandler, whose SMS cases store sRef or reset the countdown.
        dbUtil.GetBankCode(sUserName, Global.Agent, sBankId, CardActivity.m_sCardId, CardActivity.m_sName, myhandler);
        // The countdown starts right after the request, so the link stays locked even while the
        // reply is pending.
        mTime.start();
        bGetCode = true;
    }
    /**
     * Countdown that shows the seconds left on the get-code text and turns it back into a
     * clickable "retry" link when time is up.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the clickable retry state; handler case 4390 also calls this directly after
            // cancel, because cancel alone does not run onFinish.
            mTvGetCode.setText("重新获取");
            mTvGetCode.setClickable(true);
            mTvGetCode.setTextColor(ContextCompat.getColor(BankActivity.this, R.color.getcode));
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            mTvGetCode.setClickable(false);
            // Integer division of the remaining milliseconds gives whole seconds; the first tick
            // at about 59999 ms shows 59.
            mTvGetCode.setText("重新获取(" + millisUntilFinished / 1000 + "秒)");
            mTvGetCode.setTextColor(ContextCompat.getColor(BankActivity.this, R.color.gray));
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    private void hideIM(View v) {
        try {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            IBinder binder = v.getWindowToken();
            if (binder != null) im.hideSoftInputFromWindow(binder, 0);
        } catch (Exception e) {
        }
    }
    /**
     * Shared static mode: 1 means real-name verification, any other value means changing the bank
     * card; onCreate and InitToolbar read it, so it must be set before the activity starts.
     */
    public static int nType = 1;
    @Override
    public void onBackPressed() {
        // In verification mode (nType 1) the back key is swallowed, so the user leaves only
        // through the "before" button or a successful submission.
        if (nType == 2) {
            finish();
        }
    }
    /**
     * Validates the form and submits bank details together with the identity data from
     * CardActivity to the verification endpoint; bSms chooses whether an SMS code is required.
     */
    private void BankProve(final boolean bSms){
        m_sBankNum = mEditBankNum.getText().toString().trim();
        m_sBankName = mEditBankName.getText().toString().trim();
        m_sBankPhone = mEditBankPhone.getText().toString().trim();
        m_sCode = mEditCode.getText().toString().trim();
        String sAccount = Global.UserPhone;
        // Checks run in order: card number, bank, phone, SMS code (only when bSms), then the
        // uploaded photo; the first failure shows a toast and returns before any request.
        if (m_sBankNum.length()<1) {
            Toast.makeText(this,"请确认银行卡号不为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (m_sBankName.length()<1) {
            Toast.makeText(this,"请确认开户行不为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (m_sBankPhone.length()<1) {
            Toast.makeText(this,"请确认银行预留手机号不为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (bSms && m_sCode.length()<1){
            Toast.makeText(this,"请输入验证码！", Toast.LENGTH_SHORT).show();
            return;
        }
        // m_sCardBank is filled only by a successful photo upload, so this blocks submission until
        // the card photo has gone through handler case 787.
        if (m_sCardBank.length() < 1){
            Toast.makeText(this, "请确认银行卡照片已上传！", Toast.LENGTH_LONG).show();
            return;
        }
        final Map<String, Object> mapData = new HashMap<String, Object>();
        mapData.put("flag", "android");
        mapData.put("agentNum", Global.Agent);
        mapData.put("bankFront", m_sCardBank);
        mapData.put("bankId", m_sBankNum);
        mapData.put("bankName", m_sBankName);
        mapData.put("bankPhone", m_sBankPhone);
        // Identity photos, ID number and name are read from the CardActivity instance and statics,
        // so that screen must still hold its data when this runs.
        mapData.put("bodyFront", CardActivity.cardactivity.m_sCardHand);
        mapData.put("cardAddress", "");
        mapData.put("cardBack", CardActivity.cardactivity.m_sCardBack);
        mapData.put("cardFront", CardActivity.cardactivity.m_sCardFront);
        mapData.put("cardId", CardActivity.cardactivity.m_sCardId);
        mapData.put("cardName", CardActivity.cardactivity.m_sName);
        mapData.put("code", m_sCode);
        mapData.put("proveStatus", "");
        // proveType tells the server which path was used: "1" with an SMS code, "2" without.
        if (bSms)
            mapData.put("proveType", "1");
        else
            mapData.put("proveType", "2");
        // Passes the reference from the SMS reply; it is "" if no code was ever requested
        // successfully.
        mapData.put("ref", sRef);
        final String json = PublicFunction.ObjectMapToJson(mapData);
        Thread th1 = new Thread(){
            @Override
            public void run() {
                String sRet = HttpUtils.PostOnce(json, "app/userHandle/prove/proveNewAuto");
                Map<String, String> mapRet = PublicFunction.JsonToMap(sRet);
                String sRetData = PublicFunction.GetMapValue(mapRet, "data");
                String code = PublicFunction.GetMapValue(mapRet,"code");
                String msg = PublicFunction.GetMapValue(mapRet,"msg");


                // A response code of "0" is success: the ID step screen is closed, the main screen
                // reloads its data, this screen closes, and the real name is cached in Global.
                if (code.equals("0")) {
                    if (CardActivity.cardactivity != null) {
                        CardActivity.cardactivity.finish();
                    }
                    if (MainActivity.mainActivity != null){
                        MainActivity.mainActivity.GetData();
                    }
                    finish();
                    Global.sRealName = CardActivity.m_sName;

                }
                else
                {
                    // Any other code shows the server's msg in a dialog that cannot be dismissed
                    // by tapping outside or pressing back, only by its button.
                    AlertDialog dialog = new AlertDialog.Builder(BankActivity.this)
                            .setTitle("认证失败")
                            .setMessage(msg).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                }
            }
        };
        try {
            th1.run();
            th1.join();
        } catch (Exception e) {

        }



    }
    /**
     * Change-card variant of BankProve with the same checks and proveType rule, but it sends no
     * identity data, adds the user's phone, and posts to the bank-info change endpoint.
     */
    private void BankProveChange(final boolean bSms){
        m_sBankNum = mEditBankNum.getText().toString().trim();
        m_sBankName = mEditBankName.getText().toString().trim();
        m_sBankPhone = mEditBankPhone.getText().toString().trim();
        m_sCode = mEditCode.getText().toString().trim();
        String sAccount = Global.UserPhone;
        if (m_sBankNum.length()<1) {
            Toast.makeText(this,"请确认银行卡号不为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (m_sBankName.length()<1) {
            Toast.makeText(this,"请确认开户行不为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (m_sBankPhone.length()<1) {
            Toast.makeText(this,"请确认银行预留手机号不为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (bSms && m_sCode.length()<1){
            Toast.makeText(this,"请输入验证码！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (m_sCardBank.length() < 1){
            Toast.makeText(this, "请确认银行卡照片已上传！", Toast.LENGTH_LONG).show();
            return;
        }
        final Map<String, Object> mapData = new HashMap<String, Object>();
        mapData.put("flag", "android");
        mapData.put("agentNum", Global.Agent);
        mapData.put("bankFront", m_sCardBank);
        mapData.put("bankId", m_sBankNum);
        mapData.put("bankName", m_sBankName);
        mapData.put("bankPhone", m_sBankPhone);
        mapData.put("code", m_sCode);
        // The account is identified by the logged-in user's phone rather than the ID data used in
        // verification.
        mapData.put("phone", Global.UserPhone);
        if (bSms)
            mapData.put("proveType", "1");
        else
            mapData.put("proveType", "2");
        mapData.put("ref", sRef);
        final String json = PublicFunction.ObjectMapToJson(mapData);
        Thread th1 = new Thread(){
            @Override
            public void run() {
                String sRet = HttpUtils.PostOnce(json, "app/userHandle/prove/alertNewBankInfo");
                Map<String, String> mapRet = PublicFunction.JsonToMap(sRet);
                String sRetData = PublicFunction.GetMapValue(mapRet, "data");
                String code = PublicFunction.GetMapValue(mapRet,"code");
                String msg = PublicFunction.GetMapValue(mapRet,"msg");


                // On code "0" a success toast is shown, the main screen reloads, and this screen
                // closes; on failure the server message is shown in a non-cancellable dialog.
                if (code.equals("0")) {
                    PublicFunction.showToast(BankActivity.this, "修改成功",true);
                    if (MainActivity.mainActivity != null){
                        MainActivity.mainActivity.GetData();
                    }
                    finish();

                }
                else
                {
                    AlertDialog dialog = new AlertDialog.Builder(BankActivity.this)
                            .setTitle("修改失败")
                            .setMessage(msg).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                }
            }
        };
        try {
            th1.run();
            th1.join();
        } catch (Exception e) {

        }



    }
    /**
     * Uploads an image file as multipart data with the agent number and image type; HttpUtils
     * reports the outcome to the given handler using nSuccessRes or nFailRes as the message code.
     */
    private void PostPic(final String sPhone, String sImgType, File file, final Handler myhandler, final int nSuccessRes, final int nFailRes) {
        // Form fields sent with the file: agent, image type (here "4" from nStatus) and the
        // platform flag.
        final Map mapDataRes = new HashMap<String, String>();
        mapDataRes.put("agentNum", Global.Agent);
        mapDataRes.put("imageType", sImgType);
        mapDataRes.put("flag","android");
        Thread th1 = new Thread() {
            @Override
            public void run() {
                HttpUtils.PostFile("app/common/uploadImage", mapDataRes, file, myhandler, nSuccessRes, nFailRes);
            }
        };
        try {
            th1.run();
            th1.join();
        } catch (Exception e) {

        }

    }
    private void GetProveInfo(){
    }
    /**
     * Receives results posted by DBUtil and HttpUtils and updates the screen; each case reads
     * msg.obj as the type its sender posts, either a parsed map or a raw JSON string.
     */
    public Handler myhandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reads the verification record: stores name and ID number in Global, and for type
                // "0" or "1" locks re-upload and hides the submit button; the loading dialog is
                // closed afterwards even if parsing throws.
                case 785:
                {
                    Map<String, String> mapRet = (Map<String, String>)msg.obj;

                    String msg1 = PublicFunction.GetMapValue(mapRet,"msg");
                    String cardName = PublicFunction.GetMapValue(mapRet, "cardName");
                    String cardId = PublicFunction.GetMapValue(mapRet, "cardId");
                    String bankFront = PublicFunction.GetMapValue(mapRet, "bankFront");
                    String cardBack = PublicFunction.GetMapValue(mapRet, "cardBack");
                    String bankAddress = PublicFunction.GetMapValue(mapRet, "bankAddress");
                    String bankName = PublicFunction.GetMapValue(mapRet, "bankName");
                    String type = PublicFunction.GetMapValue(mapRet, "type");
                    String cardFront = PublicFunction.GetMapValue(mapRet, "cardFront");
                    String cardHand = PublicFunction.GetMapValue(mapRet, "cardHand");
                    String bankId = PublicFunction.GetMapValue(mapRet, "bankId");
                    String bankPhone = PublicFunction.GetMapValue(mapRet, "bankPhone");
                    try {
                        Global.sRealName = cardName;
                        Global.sCardId = cardId;
                        if (Global.sRealName.length() > 0)
                            ChangeName(Global.sRealName);
                        if (Global.sCardId.length() > 0)
                            PublicFunction.GetStarString(Global.sCardId, 6, 4);
                        if (type.equals("2")) {
                            msg1 = PublicFunction.GetMapValue(mapRet, "msg");
                        } else if (type.equals("0")) {
                            bCheckOut = true;
                            mButProve.setVisibility(View.GONE);
                        } else if (type.equals("1")) {
                            bCheckOut = true;
                            mButProve.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception e){}
                    LoadingUtil.Dialog_close();
                }
                    break;
                // Failure counterpart of 785: it only closes the loading dialog.
                case 786:
                    LoadingUtil.Dialog_close();
                    break;
                case 787:   //上传银行卡照片成功
                {
                    // The upload reply is JSON whose "data" field is itself a JSON string, so it
                    // is parsed twice to reach name, path and card.
                    Toast.makeText(BankActivity.this, "图片上传成功！", Toast.LENGTH_SHORT).show();
                    String sRes = (String) msg.obj;
                    Map<String, String> mapRet = PublicFunction.JsonToMap(sRes);
                    sRes = PublicFunction.GetMapValue(mapRet, "data");
                    mapRet = PublicFunction.JsonToMap(sRes);
                    String sName = PublicFunction.GetMapValue(mapRet, "name");
                    String sFile = PublicFunction.GetMapValue(mapRet, "path");
                    // The raw path is kept as m_sCardBank for submission, while the display URL
                    // drops its first character before being joined to Global.apiUrlHtml; for
                    // example "/img/a.jpg" becomes apiUrlHtml + "img/a.jpg".
                    m_sCardBank = sFile;
                    sFile = sFile.substring(1, sFile.length());



                    String sPicUrl = Global.apiUrlHtml + sFile;
                    String sCard = PublicFunction.GetMapValue(mapRet, "card");
                    // The "card" value from the reply replaces whatever card number the user had
                    // typed.
                    m_sBankNum = sCard;
                    mEditBankNum.setText(sCard);

                    try {
                        // Glide loading errors are swallowed so a bad URL leaves the previous
                        // image in place.
                        Glide.with(BankActivity.this).load(sPicUrl).into(mImageBank);
                    }catch (Exception e){}
                }
                    break;
                case 788:    //上传银行卡照片失败
                    Toast.makeText(BankActivity.this, "图片上传失败！", Toast.LENGTH_SHORT).show();
                    break;
                case 4229:
                {
                    try {
                        Map<String, String> mapRet = (Map<String, String>) msg.obj;
                    } catch (Exception e) {
                    }
                }
                    break;
                case 4230:
                {
                    try {
                        String sRet = (String) msg.obj;
                    } catch (Exception e) {
                    }
                }
                    break;
                case 4231:
                {
                    Map<String, String> mapRet = (Map<String, String>) msg.obj;

                    finish();
                }
                    break;
                case 4232:
                {
                    try {
                        String sRet = (String) msg.obj;

                    } catch (Exception e) {
                    }
                }
                    break;
                case 4389:  //获取短信成功
                {
                    Map<String, String> mapRet = (Map<String, String>) msg.obj;
                    // Keeps the SMS reference so the next submission can send it as "ref".
                    sRef = PublicFunction.GetMapValue(mapRet, "ref");
                    Toast.makeText(BankActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                }
                    break;
                case 4390:  //获取短信失败
                {
                    String sMsg = (String) msg.obj;
                    Toast.makeText(BankActivity.this, sMsg, Toast.LENGTH_SHORT).show();
                    bGetCode = false;
                    // Stops the countdown and restores the link at once, so the user can request
                    // again without waiting out the 60 seconds.
                    mTime.cancel();
                    mTime.onFinish();
                }
                    break;
                case 793:
                {
                    String sRet = (String) msg.obj;
                    Map<String, String> mapRet = PublicFunction.JsonToMap(sRet);
                    sRet = PublicFunction.GetMapValue(mapRet, "data");
                    mapRet = PublicFunction.JsonToMap(sRet);
                    String m_sCardBank = PublicFunction.GetMapValue(mapRet,"path");
                    String m_sCard = PublicFunction.GetMapValue(mapRet,"card");
                    String m_sName = PublicFunction.GetMapValue(mapRet,"name");
                }
                    break;
                // Hides the submit button without other changes.
                case 800:
                {
                    mButProve.setVisibility(View.GONE);
                }
                    break;
            }
        }
    };


    private String ChangeZfb(String sAccount){
        int n = sAccount.indexOf("@");
        if (n>-1){
            sAccount = PublicFunction.GetStarString(sAccount, 3, sAccount.length()-n);
        }
        else
        {
            if (sAccount.length()==11){
                sAccount = PublicFunction.GetStarString(sAccount, 3, 4);
            }
        }
        return sAccount;
    }
    /**
     * Masks a name with GetStarString: two characters pass 1 and 0, three or more pass 1 and 1,
     * and shorter names are returned unchanged.
     */
    private String ChangeName(String sName){
        if (sName.length()==2)
            sName = PublicFunction.GetStarString(sName, 1, 0);
        else if(sName.length()>=3){
            sName = PublicFunction.GetStarString(sName, 1, 1);
        }
        return sName;
    }
    /**
     * Handles taps on the card image by opening the photo source dialog, unless handler case 785
     * has already marked verification as submitted.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imagebank){
                if (bCheckOut) {
                    Toast.makeText(BankActivity.this, "认证已经提交，请勿重复上传!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Marks the pick as the card photo before the dialog opens, since the dialog
                // buttons and takeSuccess check for 4.
                nStatus = 4;
                showSelectDialog();
            }

        }
    };
    /**
     * Builds the dialog lazily on first use and reuses the same instance afterwards.
     */
    private void showSelectDialog() {
        if (mSelectDialog == null) {
            initSelectDialog();
        }
        mSelectDialog.show();
    }
    /**
     * Creates a bottom sheet with cancel, camera and gallery options; both pick options dismiss
     * the sheet, make a fresh crop URI and start a 3:2 cropped pick when nStatus is 4.
     */
    private void initSelectDialog() {
        mSelectDialog = new Dialog(this, R.style.dialog_bottom_full);
        mSelectDialog.setCanceledOnTouchOutside(true);
        mSelectDialog.setCancelable(true);
        Window window = mSelectDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view = View.inflate(this, R.layout.layoutselect, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectDialog != null && mSelectDialog.isShowing())
                    mSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectDialog.dismiss();
                // A new crop target URI is made for every pick so an earlier result is not reused.
                imageUri = PublicFunction.GetImageCropUri();
                takePhoto.onEnableCompress(compressConfig, false);
                if (nStatus == 4) {
                    takePhoto.onPickFromCaptureWithCrop(imageUri, cropOptionsBank);
                }
            }
        });
        view.findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectDialog.dismiss();
                imageUri = PublicFunction.GetImageCropUri();
                takePhoto.onEnableCompress(compressConfig, false);
                if (nStatus == 4) {
                    takePhoto.onPickFromGalleryWithCrop(imageUri, cropOptionsBank);
                }
            }
        });
        window.setContentView(view);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet spans the screen width and is
        // only as tall as its content.
        window.setLayout(-1, -2);
    }
    /**
     * Called by TakePhoto after a successful pick and crop; the compressed image is decoded, saved
     * again to a file, and uploaded as the card photo with 787 and 788 as the result codes.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        TImage image = result.getImage();
        String sFile = image.getCompressPath();
        File file = PublicFunction.SaveBitmap(PublicFunction.GetDiskBitmap(sFile));
        // Only the card photo flow (nStatus 4) uploads; a result with any other status is ignored.
        if (nStatus == 4) {
            PostPic(Global.UserPhone, String.valueOf(nStatus), file, myhandler, 787, 788);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static BankActivity bankActivity;


}
