/*
 * Runs a sign-up screen where the user enters a phone number, asks for an SMS code, types a
 * password twice, gives an invite code or referrer phone, ticks an agreement box and submits.
 * Every text watcher and the agreement toggle call FreshButtonView, so the submit view is
 * clickable only while the form looks complete. Both the code request and the registration build a
 * string-keyed map, turn it into JSON, post it, read "code" and "msg" from the reply, and pass the
 * outcome to myhandler as message 273/274 (code request) or 275/276 (registration). The handler
 * shows toasts, unlocks the code button after a failed send, or saves a flag and opens the login
 * screen. TimeCount locks the code button for 60 seconds after each request.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity {
    private EditText mPhone, mCode, mPwd, mPwdCheck,mParPhone;
    private RelativeLayout mLoginButton;
    private TextView mTvCode, mTvSure,mTvServer,mTvPerson;
    private TimeCount mTime;
    /**
     * Set to true when a code is requested and back to false when the send fails.
     */
    boolean bGetCode;
    private boolean bVisibility = false;
    private ImageView mIvPwdVisibility,mIvPwdVisibility2,mIvAgree;


    /**
     * The "userInfo" preferences file, opened in onCreate; registration success writes "mAgree"
     * into it.
     */
    private SharedPreferences login_sp;


    private boolean bVisibility2 = false;
    /**
     * Tracks the agreement checkbox; submission and the submit view's enabled state both require
     * it to be true.
     */
    private boolean bAgree;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before InitToolbar and every findViewById below, since they look
        // up views in it.
        setContentView(R.layout.activity_register);

        InitToolbar();


        TextView tvb = (TextView) findViewById(R.id.tvback);
        tvb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        bGetCode=false;

        login_sp = getSharedPreferences("userInfo", 0);

        mPhone = (EditText) findViewById(R.id.etphone);
        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable==null){
                    return;
                }
                // Re-evaluates the submit view on every edit; the same watcher body is repeated
                // for each of the five fields.
                FreshButtonView();
            }
        });

        mCode = (EditText) findViewById(R.id.etcode);
        mCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable==null){
                    return;
                }
                FreshButtonView();
            }
        });
        mPwd = (EditText) findViewById(R.id.etpwd);
        mPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable==null){
                    return;
                }
                FreshButtonView();
            }
        });

        mPwdCheck = (EditText) findViewById(R.id.etpwd2);
        mPwdCheck.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable==null){
                    return;
                }
                FreshButtonView();
            }
        });

        mParPhone = (EditText) findViewById(R.id.etparent);
        mParPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable==null){
                    return;
                }
                FreshButtonView();
            }
        });

        mTvCode = (TextView) findViewById(R.id.tvcode);
        mTvSure = (TextView) findViewById(R.id.tvreg);

        mLoginButton = (RelativeLayout)findViewById(R.id.layoutlogin) ;

        // Tapping the code view requests an SMS code; TimeCount then stops further taps until the
        // countdown ends or the send fails.
        mTvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register_GetCode();
            }
        });

        // Only validates and submits; whether taps arrive at all depends on FreshButtonView
        // setting the view's clickable state.
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register_check();
            }
        });

        // Despite the field name, tapping this layout only closes this screen.
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // 60000 ms total with a tick every 1000 ms, so the code button counts down roughly one
        // second at a time.
        mTime = new TimeCount(60000, 1000);

        bVisibility = false;
        mIvPwdVisibility = (ImageView) findViewById(R.id.readable);
        mIvPwdVisibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bVisibility = !bVisibility;

                if (bVisibility) {
                    mIvPwdVisibility.setImageResource(R.mipmap.visibility);
                    mPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Changing the transformation method resets the cursor, so it is put back at
                    // the end of the text.
                    mPwd.setSelection(mPwd.getText().length());
                } else {
                    mIvPwdVisibility.setImageResource(R.mipmap.invisibility);
                    mPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPwd.setSelection(mPwd.getText().length());
                }
            }
        });

        bVisibility2 = false;
        mIvPwdVisibility2 = (ImageView) findViewById(R.id.readable2);
        mIvPwdVisibility2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bVisibility2 = !bVisibility2;

                if (bVisibility2) {
                    mIvPwdVisibility2.setImageResource(R.mipmap.visibility);
                    mPwdCheck.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPwdCheck.setSelection(mPwdCheck.getText().length());
                } else {

                    mIvPwdVisibility2.setImageResource(R.mipmap.invisibility);
                    mPwdCheck.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPwdCheck.setSelection(mPwdCheck.getText().length());

                }
            }
        });

        bAgree=false;
        mIvAgree = (ImageView)findViewById(R.id.ivagree);
        mIvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bAgree = !bAgree;
                if(bAgree){
                    mIvAgree.setImageResource(R.mipmap.checksel);
                }
                else {
                    mIvAgree.setImageResource(R.mipmap.checkunsel);
                }
                FreshButtonView();
            }
        });

        mTvServer = (TextView)findViewById(R.id.tvserver);
        mTvServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static nType is set before the activity starts so the launched
                // WebViewActivity can read it; 6 is used here and 7 for the tvpersonal view.
                WebViewActivity.nType =6;
                Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                startActivity(intent);
            }
        });

        mTvPerson = (TextView)findViewById(R.id.tvpersonal);
        mTvPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.nType =7;
                Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                startActivity(intent);
            }
        });

        // Replaces this thread's policy with one that detects disk reads, disk writes and network
        // access and only logs them, so the blocking posts below are logged rather than stopped.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);

        // Must run last: FreshButtonView reads all five fields and mTvSure, and setOnClickListener
        // marks a view clickable, so this call is what disables the submit view until the form is
        // filled.
        FreshButtonView();

    }

    /**
     * Makes the status bar area show through and grows the toolbar to sit beneath it; it locks the
     * screen to portrait and uses findViewById, so it needs the layout already set.
     */
    public void InitToolbar()
    {
        PublicFunction.setAndroidNativeLightStatusBar(this, true);
        RegisterActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // From Lollipop on, the app draws the status bar background itself and makes it
        // transparent; older versions only get a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            w.setStatusBarColor(Color.TRANSPARENT);
        } else {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content),this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusHeight = PublicFunction.getStatusBarHeight(this);
        // The toolbar is padded down by the status bar height and made taller by the same amount,
        // so its content keeps its size; with a 24 px status bar a 56 px toolbar becomes 80 px
        // with 24 px of top padding.
        toolbar.setPadding(0, statusHeight, 0, 0);
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        lp.height +=statusHeight;
        toolbar.setLayoutParams(lp);
    }

    /**
     * An invalid number ends here with no message. Otherwise the countdown starts before the
     * request, so the button locks even while the request is still running.
     */
    public void register_GetCode() {
        String sMobile = mPhone.getText().toString().trim();
        if(!isMobileNO(sMobile))
        {
            return;
        }
        mTime.start();
        bGetCode = true;
        GetCode(sMobile,"0");
    }
    /**
     * sType goes out as "smsType"; register_GetCode always passes "0". The post is made without a
     * token, unlike Register, and the result is sent to myhandler rather than shown here.
     */
    public void GetCode(String sMobile,String sType)
    {
        Map<String, Object> m = new HashMap<>();
        m.put("flag", "android");
        m.put("mobile", sMobile);
        m.put("smsType", sType);

        String sVal = PublicFunction.ObjectMapToJson(m);
        String result = HttpUtils.PostNoTokenUncompress(sVal,"app/pre/getSmsCode");
        Map<String, String> mt = PublicFunction.JsonToMap(result);
        String code = PublicFunction.GetMapValue(mt, "code");
        String msg = PublicFunction.GetMapValue(mt, "msg");
        Message message = new Message();
        // Only a "code" of exactly "0" counts as success; every other value, including an
        // unexpected reply, is treated as a failed send.
        if (code.equals("0")) {
            message.what = 273;
            message.obj = msg;
        } else {
            message.what = 274;
            message.obj = msg;
        }
        myhandler.sendMessage(message);

    }

    /**
     * Checks run in order and stop at the first failure with a toast: phone format and the two
     * empty-password checks, then length, match, SMS code, invite and agreement.
     */
    public void register_check() {
        if (!isUserNameAndPwdValid()) {
            return;
        }



        String sMobile = mPhone.getText().toString().trim();
        String sCode = mCode.getText().toString().trim();
        // Both passwords are trimmed before comparing and sending, so " abc123 " is submitted as
        // "abc123" and passes the 6-character minimum.
        String sPwd = mPwd.getText().toString().trim();
        String sPwdC = mPwdCheck.getText().toString().trim();
        String sInvit = mParPhone.getText().toString().trim();


        if (sPwd.length() < 6) {

            Toast.makeText(this, "密码长度不足，请重新输入！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!sPwd.equals(sPwdC)) {

            Toast.makeText(this, getString(R.string.pwd_not_the_same), Toast.LENGTH_SHORT).show();
            return;
        }
        if(sCode.isEmpty()){

            Toast.makeText(this, "请填写验证码！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(sInvit.isEmpty()){
            Toast.makeText(this, "请填写推荐码或推荐人手机号！", Toast.LENGTH_SHORT).show();
            return;
        }

        if(!bAgree){
            Toast.makeText(this, "未同意服务协议和隐私协议！", Toast.LENGTH_SHORT).show();
            return;
        }


        Register(sInvit,sMobile,sCode,sPwd);

    }
    /**
     * Posts the invite value, phone, trimmed password and SMS code through HttpUtils.Post and
     * reports success (275) or failure (276) to myhandler with the server's "msg".
     */
    public void Register(String sInvit,String sMobile,String sCode,String sPwd) {


        Map<String, Object> m = new HashMap<>();
        m.put("flag", "android");
        m.put("inviteCode", sInvit);
        m.put("mobile", sMobile);
        m.put("password", sPwd);
        m.put("verificationCode", sCode);

        String sVal = PublicFunction.ObjectMapToJson(m);
        String result = HttpUtils.Post(sVal,"app/pre/register");
        Map<String, String> mt = PublicFunction.JsonToMap(result);
        String code = PublicFunction.GetMapValue(mt, "code");
        String msg = PublicFunction.GetMapValue(mt, "msg");
        Message message = new Message();
        if (code.equals("0")) {
            message.what = 275;
            message.obj = msg;
        } else {
            message.what = 276;
            message.obj = msg;
        }
        myhandler.sendMessage(message);

    }

    /**
     * Whole-string match: 11 digits, a leading 1, then a digit from 3 to 9. "13800000000" passes;
     * "12800000000" and a 10-digit string fail. Empty or null input returns false before the regex
     * runs.
     */
    public static boolean isMobileNO(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        String regex = "[1][3456789]\\d{9}";
        return s.matches(regex);
    }
    /**
     * Drives the code button's locked look: each tick shows the remaining seconds and blocks taps,
     * and finishing restores the label, colors and clickability.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mTvCode.setText("获取验证码");
            mTvCode.setClickable(true);
            mTvCode.setBackgroundResource(R.drawable.shapecornergetcode);
            mTvCode.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.maincolor));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            mTvCode.setClickable(false);
            // Integer division drops the fraction, so 45300 ms remaining shows "45S".
            mTvCode.setText(millisUntilFinished / 1000 + "S");

            mTvCode.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.backcolor));
            mTvCode.setBackgroundResource(R.drawable.shapecornergetcode2);
        }
    }
    /**
     * Shows a toast for the first problem found: a phone number failing isMobileNO, an empty
     * password, or an empty confirmation. Length and matching are checked later in register_check.
     */
    public boolean isUserNameAndPwdValid() {
        if (!isMobileNO(mPhone.getText().toString().trim())) {
            Toast.makeText(this, getString(R.string.account_error), Toast.LENGTH_SHORT).show();
            return false;
        } else if (mPwd.getText().toString().trim().equals("")) {
            Toast.makeText(this, getString(R.string.pwd_empty), Toast.LENGTH_SHORT).show();
            return false;
        } else if (mPwdCheck.getText().toString().trim().equals("")) {
            Toast.makeText(this, getString(R.string.pwd_check_empty), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Created as a field with the no-argument Handler constructor, so it is tied to the looper of
     * the thread that builds the activity, and messages posted by GetCode and Register are handled
     * on a later pass of that loop.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 273:
                    Toast.makeText(RegisterActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    break;
                case 274:

                    Toast.makeText(RegisterActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                    bGetCode = false;
                    // cancel() alone does not run onFinish, so onFinish is called directly to
                    // unlock and restyle the code button at once after a failed send.
                    mTime.cancel();
                    mTime.onFinish();

                    break;
                case 275:

                    Toast.makeText(RegisterActivity.this, getString(R.string.register_success), Toast.LENGTH_SHORT).show();

                    SharedPreferences.Editor editor = login_sp.edit();
                    // commit() writes synchronously, so the flag is saved before the login screen
                    // opens and this activity finishes.
                    editor.putBoolean("mAgree", true);
                    editor.commit();


                    Intent intent1 = new Intent(RegisterActivity.this, LoginActivity.class);

                    RegisterActivity.this.startActivity(intent1);
                    RegisterActivity.this.finish();

                    break;
                case 276:
                    //失败
                    String sRes1 = (String) msg.obj;
                    Toast.makeText(RegisterActivity.this, sRes1, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Submit is enabled only if the password has at least 6 trimmed characters, the confirmation,
     * SMS code and invite fields are non-empty, and the agreement is ticked. The phone number is
     * not checked here and is left to register_check.
     */
    private void FreshButtonView(){
        String sMobile = mPhone.getText().toString().trim();
        String sCode = mCode.getText().toString().trim();
        String sPwd = mPwd.getText().toString().trim();
        String sPwdC = mPwdCheck.getText().toString().trim();
        String sInvit = mParPhone.getText().toString().trim();

        boolean bHave = true;
        // A password shorter than 6 characters, including an empty one, already fails here, so the
        // isEmpty check after it never changes the result.
        if(sPwd.length() < 6){
            bHave = false;
        }
        if(sPwd.isEmpty()) {
            bHave = false;
        }
        if(sPwdC.isEmpty()) {
            bHave = false;
        }
        if(sCode.isEmpty()){
            bHave = false;
        }
        if(sInvit.isEmpty()){
            bHave = false;
        }

        if(!bAgree){
            bHave = false;
        }

        if(bHave){
            // Clickable state and background change together, so the look of the button always
            // matches whether taps reach register_check.
            mTvSure.setClickable(true);
            mTvSure.setBackgroundResource(R.drawable.shapeloginbutton);
        }
        else{
            mTvSure.setClickable(false);
            mTvSure.setBackgroundResource(R.drawable.shapeloginbutton2);
        }
    }
}
