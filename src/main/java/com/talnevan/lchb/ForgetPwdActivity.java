/*
 * Runs a password-reset screen. The user enters a phone number, requests an SMS code, then submits
 * a new password twice along with that code. Text watchers on all four fields call
 * FreshButtonView, so the submit button is styled as active and clickable only when every field is
 * non-empty. Both server calls turn the reply's "code" into a Message handled by myhandler, which
 * shows a toast and then either closes the screen or resets the 60-second countdown that locks the
 * code button. Two eye icons toggle plain-text display of each password field.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPwdActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        InitToolbar();
        // bGetCode starts false on each creation; it becomes true when a code request is sent and
        // false again when the handler reports failure.
        bGetCode = false;
        mAccount = (EditText) findViewById(R.id.editphone);
        // Each of the four watchers only re-evaluates the submit button after an edit; the null
        // check skips that when afterTextChanged gets no Editable.
        mAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3){}

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3){}

            @Override
            public void afterTextChanged(Editable arg0){
                if(null == arg0){
                    return;
                }
                FreshButtonView();//刷新按钮
            }
        });
        mCode = (EditText) findViewById(R.id.editcode);
        mCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3){}

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3){}

            @Override
            public void afterTextChanged(Editable arg0){
                if(null == arg0){
                    return;
                }
                FreshButtonView();//刷新按钮
            }
        });
        mPwd = (EditText) findViewById(R.id.editpwd);
        mPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3){}

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3){}

            @Override
            public void afterTextChanged(Editable arg0){
                if(null == arg0){
                    return;
                }
                FreshButtonView();//刷新按钮
            }
        });
        mPwdCheck = (EditText) findViewById(R.id.editpwd2);
        mPwdCheck.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3){}

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3){}

            @Override
            public void afterTextChanged(Editable arg0){
                if(null == arg0){
                    return;
                }
                FreshButtonView();//刷新按钮
            }
        });
        mTvCode = (TextView) findViewById(R.id.getcode);
        mSureButton = (Button) findViewById(R.id.btnreg);
        mTvCode.setOnClickListener(m_register_Listener);
        mSureButton.setOnClickListener(m_register_Listener);
        // 60000 ms in total with a 1000 ms tick gives about sixty onTick calls, each relabelling
        // mTvCode with the seconds left, before onFinish restores it.
        mTime = new TimeCount(60000, 1000);

        bVisibility = false;
        mIvPwdVisibility = (ImageView) findViewById(R.id.pwdvisibility);
        mIvPwdVisibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, so the first tap (false to true) shows the password
                // in plain text with the visibility icon, and the second tap masks it again.
                bVisibility = !bVisibility;
                if (bVisibility) {
                    mIvPwdVisibility.setImageResource(R.mipmap.visibility);
                    mPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mIvPwdVisibility.setImageResource(R.mipmap.invisibility);
                    mPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // Same toggle as above but for the confirmation field, with its own flag, so the two
        // fields are shown or masked independently.
        bVisibility2 = false;
        mIvPwdVisibility2 = (ImageView) findViewById(R.id.pwdvisibility2);
        mIvPwdVisibility2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bVisibility2 = !bVisibility2;
                if (bVisibility2) {
                    mIvPwdVisibility2.setImageResource(R.mipmap.visibility);
                    mPwdCheck.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mIvPwdVisibility2.setImageResource(R.mipmap.invisibility);
                    mPwdCheck.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // Called after setOnClickListener because that call makes the button clickable again;
        // running it here applies the disabled state to the initially empty form.
        FreshButtonView();
    }

    /**
     * Reads all four fields trimmed, so input made only of spaces counts as empty; e.g. a filled
     * phone with a blank code leaves the button unclickable with the second background.
     */
    private void FreshButtonView() {
        String sAccount = mAccount.getText().toString().trim();
        String sCode = mCode.getText().toString().trim();
        String sPwd = mPwd.getText().toString().trim();
        String sPwdCheck = mPwdCheck.getText().toString().trim();

        boolean succeed = !sAccount.isEmpty() && !sCode.isEmpty() && !sPwd.isEmpty() && !sPwdCheck.isEmpty();
        if(succeed){
            mSureButton.setClickable(true);
            mSureButton.setBackgroundResource(R.drawable.shapeloginbutton);
        }
        else{
            mSureButton.setClickable(false);
            mSureButton.setBackgroundResource(R.drawable.shapeloginbutton2);
        }
    }

    /**
     * The toolbar gets top padding equal to the status bar height and grows by the same amount, so
     * its content sits below the status bar; e.g. a 72 px status bar turns a 168 px toolbar into
     * 240 px with 72 px of padding.
     */
    public void InitToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int height = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,height,0,0);
        ViewGroup.LayoutParams params=toolbar.getLayoutParams();
        params.height+=height;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        TextView textView=(TextView)findViewById(R.id.tvback);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView2=(TextView)findViewById(R.id.tvtitle);
        textView2.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Shared by the get-code view and the submit button; it routes by view id, and ids not listed
     * fall through to the default with no action.
     */
    View.OnClickListener m_register_Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.layoutlogin:
                    finish();
                    break;
                case R.id.getcode:
                    register_GetCode();
                    break;
                case R.id.btnreg:
                    register_check();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * An invalid number returns silently with no toast and leaves the countdown untouched;
     * otherwise the countdown starts before the request, so the code button is locked while the
     * request runs.
     */
    public void register_GetCode() {
        String sPhone = mAccount.getText().toString().trim();
        if (!isMobileNO(sPhone)) {
            return;
        }
        mTime.start();
        bGetCode = true;
        GetCode(sPhone, "1");
    }

    /**
     * Builds a JSON body from flag, mobile and smsType, posts it without a token, and maps the
     * reply's "code" field to a handler message: "0" yields what 273 and any other value yields
     * 274, with the reply's "msg" attached as obj.
     */
    public void GetCode(String sMobile,String smsType){
        String sUrl = "app/pre/getSmsCode";
        Map Mobilepars = new HashMap();
        Mobilepars.put("flag", "android");
        Mobilepars.put("mobile", sMobile);
        Mobilepars.put("smsType", smsType);
        String post = PublicFunction.ObjectMapToJson(Mobilepars);
        String sResultData = HttpUtils.PostNoTokenUncompress(post, sUrl);
        Map<String,String> mResult = PublicFunction.JsonToMap(sResultData);
        String code = PublicFunction.GetMapValue(mResult, "code");
        String sMsg = PublicFunction.GetMapValue(mResult, "msg");
        Message msg = new Message();
        if(code.equals("0")){
            msg.what = 273;
            msg.obj = sMsg;
        }
        else{
            msg.what = 274;
            msg.obj = sMsg;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Dispatches the result codes produced by GetCode (273, 274) and ForgetPwd (275, 276); any
     * other code is ignored.
     */
    public Handler myhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                    case 273:
                        Toast.makeText(ForgetPwdActivity.this,"验证码已发送",Toast.LENGTH_SHORT).show();
                        break;
                    case 274:
                        Toast.makeText(ForgetPwdActivity.this,"验证码发送失败",Toast.LENGTH_SHORT).show();
                        bGetCode = false;
                        // cancel stops the ticks but does not run onFinish, so onFinish is called
                        // directly to restore the code button's label, colour, background and
                        // clickability for a retry.
                        mTime.cancel();
                        mTime.onFinish();
                        break;
                    case 275:
                        Toast.makeText(ForgetPwdActivity.this,"密码修改成功！",Toast.LENGTH_SHORT).show();
                        // A successful reset closes the screen; on 276 it stays open so the user
                        // can correct the fields.
                        finish();
                        break;
                    case 276:
                        Toast.makeText(ForgetPwdActivity.this,"密码修改失败！",Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
            }
        }
    };

    /**
     * isUserNameAndPwdValid covers the phone format and non-empty passwords; the code field is not
     * checked here, only through the submit button's clickable state. Mismatched passwords then
     * stop with a toast before any request is made.
     */
    public void register_check() {

        if (isUserNameAndPwdValid()) {
            String sPhone = mAccount.getText().toString().trim();
            String sCode = mCode.getText().toString().trim();
            String sPwd = mPwd.getText().toString().trim();
            String sPwdCheck = mPwdCheck.getText().toString().trim();
            if (!sPwd.equals(sPwdCheck)) {
                Toast.makeText(ForgetPwdActivity.this, getString(R.string.pwd_not_the_same),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            ForgetPwd(sPhone,sPwd,sCode);
        }
    }
    /**
     * Same request and reply pattern as GetCode but through HttpUtils.Post, sending the trimmed
     * new password and the verification code; "0" maps to 275 and anything else to 276.
     */
    public void ForgetPwd(String sMobile,String sPassword,String sVerificationCode){
        String sUrl = "app/pre/forgetPassword";
        Map data = new HashMap();
        data.put("flag", "android");
        data.put("mobile", sMobile);
        data.put("password", sPassword);
        data.put("verificationCode", sVerificationCode);
        String post = PublicFunction.ObjectMapToJson(data);
        String sResultData = HttpUtils.Post(post, sUrl);
        Map<String,String> mResult = PublicFunction.JsonToMap(sResultData);
        String code = PublicFunction.GetMapValue(mResult, "code");
        String sMsg = PublicFunction.GetMapValue(mResult, "msg");
        Message msg = new Message();
        if(code.equals("0")){
            msg.what = 275;
            msg.obj = sMsg;
        }
        else{
            msg.what = 276;
            msg.obj = sMsg;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Accepts exactly 11 digits: a leading 1, a second digit from 3 to 9, then nine more.
     * matches() requires the whole string, so "13812345678" passes while "12812345678" or a
     * 12-digit string fails; empty or null input returns false before the pattern is compiled.
     */
    public static boolean isMobileNO(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }
        Pattern p = Pattern.compile("[1][3456789]\\d{9}");
        Matcher m = p.matcher(mobile);
        return m.matches();
    }
    /**
     * Checks stop at the first failure and show one toast for it, in the order phone, password,
     * confirmation.
     */
    public boolean isUserNameAndPwdValid() {
        String sPhone = mAccount.getText().toString().trim();
        if (!isMobileNO(sPhone)) {
            Toast.makeText(ForgetPwdActivity.this, getString(R.string.account_error),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (mPwd.getText().toString().trim().equals("")) {
            Toast.makeText(ForgetPwdActivity.this, getString(R.string.pwd_empty),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (mPwdCheck.getText().toString().trim().equals("")) {
            Toast.makeText(ForgetPwdActivity.this, getString(R.string.pwd_check_empty),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /**
     * Countdown that drives mTvCode's look: while ticking it is unclickable and shows the
     * remaining seconds, and when finished it is clickable again with its normal label and
     * colours.
     */
    class TimeCount extends CountDownTimer {  //定义个内部类
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mTvCode.setText("获取验证码");
            mTvCode.setTextColor(ContextCompat.getColor(ForgetPwdActivity.this,R.color.maincolor));
            mTvCode.setClickable(true);
            mTvCode.setBackgroundResource(R.drawable.shapecornergetcode);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            mTvCode.setClickable(false);
            // Integer division truncates, so 45800 ms left displays as "45S".
            mTvCode.setText(millisUntilFinished / 1000 + "S");
            mTvCode.setTextColor(ContextCompat.getColor(ForgetPwdActivity.this,R.color.backcolor));
            mTvCode.setBackgroundResource(R.drawable.shapecornergetcode2);
        }
    }
    private TimeCount mTime;
    private Button mSureButton;
    private TextView mTvCode;
    private EditText mAccount;
    private EditText mCode;
    private EditText mPwd;
    private EditText mPwdCheck;
    boolean bGetCode;

    private ImageView mIvPwdVisibility;
    private boolean bVisibility = false;
    private ImageView mIvPwdVisibility2;
    private boolean bVisibility2 = false;
}
