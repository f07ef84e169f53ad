/*
 * Runs the login screen. Text watchers on the phone and password fields enable the login button
 * only when both hold non-blank text, and a tappable row toggles whether the password is
 * remembered. On start it refills both fields from the userInfo preferences if the last successful
 * login had remember on. Pressing login validates the fields, loads the per-user product order
 * into Global, and posts the credentials to app/pre/login. On code "0" it stores the session
 * values in Global, writes the preferences, and opens the manage center or the main screen before
 * finishing itself.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity {

    private EditText mEtPhone; //用户名
    private EditText mEtPwd;   //密码
    private ImageView mIvPwdVisibility; //密码是否可见
    private TextView mLoginButton;     //登录按钮
    private ImageView mRememberCheck;  //记住密码和用户名
    private RelativeLayout layoutRegister;
    private RelativeLayout layoutRemember;
    private TextView mTvForget;
    /**
     * The userInfo preferences file, which LogoActivity reads under the same USER_NAME, PASSWORD,
     * mRememberCheck and PRODUCTORDER keys to decide on auto-login.
     */
    private SharedPreferences login_sp;
    /**
     * Only InitPaper creates this dialog; otherwise it stays null from onCreate.
     */
    private Dialog mRegDialog;
    private TextView mTvChangeIp;

    /**
     * Tap count for the hidden title gesture handled by mListener.
     */
    private int nClick;
    /**
     * Time of the first tap in the current title sequence; 0 means no sequence is in progress.
     */
    long timelast = 0;
    private boolean bVisibility = false;
    /**
     * Mirrors the remember icon. It is read only at successful login, where it decides whether the
     * password is written to preferences.
     */
    private boolean bCheckSel = false;
    private boolean bLogin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        InitToolbar();
        mRegDialog = null;

        nClick = 0;
        /** 注册*/
        layoutRegister = (RelativeLayout) findViewById(R.id.layoutreg);
        layoutRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
        /** 忘记密码*/
        mTvForget = (TextView) findViewById(R.id.tvforget);
        mTvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                startActivity(intent);
            }
        });

        /** 初始化用户名输入框 */
        mEtPhone = (EditText) findViewById(R.id.etphone);
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }
                FreshButtonView();
            }
        });

        /** 初始化密码输入框 */
        mEtPwd = (EditText) findViewById(R.id.etpwd);
        mEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }
                FreshButtonView();
            }
        });

        /** 初始化登录按钮 */
        mLoginButton = (TextView) findViewById(R.id.tvlogin);
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Login();
            }
        });

        mRememberCheck = (ImageView) findViewById(R.id.ivremember);
        layoutRemember = (RelativeLayout) findViewById(R.id.layoutremember);
        /** 切换记住密码状态 */
        layoutRemember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag and the icon change here; nothing is saved until the next
                // successful login.
                bCheckSel = !bCheckSel;
                if (bCheckSel) {
                    mRememberCheck.setImageResource(R.mipmap.checksel);
                } else {
                    mRememberCheck.setImageResource(R.mipmap.checkunsel);
                }
            }
        });

        //取出保存的手机和密码
        login_sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        //显示保存的手机和密码
        String USER_NAME = login_sp.getString("USER_NAME", "");
        String PASSWORD = login_sp.getString("PASSWORD", "");

        // Fields are refilled only when the last successful login had remember on. setText fires
        // the text watchers, so the button state follows the restored text.
        if (login_sp.getBoolean("mRememberCheck",false)) {
            //设置默认是记录密码状态
            mEtPhone.setText(USER_NAME);
            mEtPwd.setText(PASSWORD);
            mRememberCheck.setImageResource(R.mipmap.checksel);
            bCheckSel = true;
        } else {
            mRememberCheck.setImageResource(R.mipmap.checkunsel);
            bCheckSel = false;
        }

        /** 设置密码可见 */
        bVisibility = false;
        mIvPwdVisibility = (ImageView) findViewById(R.id.readable);
        mIvPwdVisibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts from false, so the first tap shows the password as plain text and the
                // next hides it again.
                bVisibility = !bVisibility;
                if (bVisibility) {
                    mIvPwdVisibility.setImageResource(R.mipmap.visibility);
                    mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  //显示密码
                    mEtPwd.setSelection(mEtPwd.getText().length());                                   //将光标置于最尾部
                } else {
                    mIvPwdVisibility.setImageResource(R.mipmap.invisibility);
                    mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());    //隐藏密码
                    mEtPwd.setSelection(mEtPwd.getText().length());                                   //将光标置于最尾部
                }
            }
        });
        // Also covers the case where nothing was restored. It runs after setOnClickListener, which
        // makes a view clickable, so a blank form still ends up with a non-clickable button.
        FreshButtonView();


        mTvChangeIp = (TextView)findViewById(R.id.tvlogintitle);
        // Shares one listener that filters on the view id, so only the title view counts toward
        // the three-tap gesture.
        mTvChangeIp.setOnClickListener(mListener);

        //设置严格模式策略，检测磁盘读写和网络访问并记录日志
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());
    }

    /**
     * Shows a cancelable dialog from layoutregpaper whose enter button dismisses it and opens
     * RegisterActivity. The size is set on the window after show(), and the int casts truncate, so
     * a 1080x1920 display gives a 972x1728 dialog.
     */
    public void InitPaper(){
        mRegDialog = new Dialog(this, R.style.LoadingDialogStyle);
        //使用inflate(int resource,ViewGroup root)  通过xml文件  直接创建View布局
        View v = View.inflate(this,  R.layout.layoutregpaper, null);
        v.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null dialog is skipped, so the tap only navigates while a dialog created by
                // InitPaper exists.
                if (mRegDialog != null) {
                    mRegDialog.dismiss();
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    startActivity(intent);
                }
            }
        });
        mRegDialog.setContentView(v);
        mRegDialog.setCancelable(true);
        mRegDialog.setCanceledOnTouchOutside(true);

        mRegDialog.show();

        //获得窗口对象
        Display display = getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = mRegDialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.9);  //宽度为屏幕的90%
        lp.height = (int) (display.getHeight() * 0.9);

        //设置窗体布局参数
        mRegDialog.getWindow().setAttributes(lp);
    }

    /** 登录处理*/
    public void Login(){
        // When a field is blank, only the validation toast appears and no request is made.
        if (isUserNameAndPwdValid()) {
            String USER_NAME = mEtPhone.getText().toString().trim();
            String PASSWORD = mEtPwd.getText().toString().trim();
            // The product order is saved per phone number under PRODUCTORDER plus the number, as a
            // comma-separated list. For example, "A,B,C" becomes three entries in
            // Global.listProductOrder, while an empty value leaves the list cleared.
            String productstr = login_sp.getString("PRODUCTORDER" + USER_NAME, "");
            if (productstr.isEmpty()) {
                //产品顺序
                Global.listProductOrder.clear();
            } else {
                //从保存的配置中获取产品顺序
                Global.listProductOrder.clear();
                String[] productarray = productstr.split(",");
                for (int i = 0; i < productarray.length; i++) {
                    Global.listProductOrder.add(productarray[i]);
                }
            }
            Login(USER_NAME,PASSWORD);
        }
    }

    /**
     * 用户登录
     */
    private void Login(String Name,String Pwd) {
        // Builds the request body from flag, mobile and password and serializes it with
        // PublicFunction.ObjectMapToJson.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("flag","android");
        map.put("mobile", Name);
        map.put("password", Pwd);
        final String json =  PublicFunction.ObjectMapToJson(map);
        final String pwd = Pwd;
        final String phone = Name;
        // The body runs through thread.run() below, not start(), so it executes on the calling UI
        // thread. That is why it can update views, start activities and show Toasts directly.
        // join() then returns at once because the thread was never started.
        Thread thread = new Thread() {
            public void run() {
                String jsonStr = HttpUtils.Post(json, "app/pre/login");
                Map<String, String> hashMap = PublicFunction.JsonToMap(jsonStr);
                PublicFunction.GetMapValue(hashMap,"data");
                String code = PublicFunction.GetMapValue(hashMap, "code");
                String msg = PublicFunction.GetMapValue(hashMap, "msg");
                // Any code other than "0" shows the server's msg and leaves the user on this
                // screen.
                if (code.equals("0")) {
                    //0登陆成功
                    Global.UserPhone = phone;
                    Global.UserPwd = pwd;
                    // These Global values hold the session for the rest of the app: token, agent
                    // number, user id and, below, roleId.
                    Global.token = PublicFunction.GetMapValue(hashMap,"token");
                    Map<String, String> usermap = PublicFunction.JsonToMap(PublicFunction.GetMapValue(hashMap,"userInfo"));
                    Global.Agent = PublicFunction.GetMapValue(usermap,"agentNum");
                    Global.UserId = PublicFunction.GetMapValue(usermap,"userId");

                    // 登录成功后保存用户信息

                    //获取填写的手机号码和密码
                    mEtPhone.getText().toString().trim();
                    mEtPwd.getText().toString().trim();
                    SharedPreferences.Editor editor = login_sp.edit();
                    //以key、value的形式向文件中填充数据
                    editor.putString("USER_NAME", phone);
                    // The phone is always saved, but the password only when remember is on. An
                    // empty PASSWORD makes LogoActivity's ToLogin skip auto-login.
                    editor.putString("PASSWORD", bCheckSel ? pwd : "");
                    if (bCheckSel){
                        editor.putBoolean("mRememberCheck", true);
                    } else {
                        editor.putBoolean("mRememberCheck", false);
                    }
                    //提交数据
                    editor.commit();

                    Global.roleId = PublicFunction.GetMapValue(usermap,"roleId");  //获取角色Id
                    // A roleId of "6" opens ManageCenterActivity; any other value opens
                    // MainActivity. A running instance held in that activity's static field is
                    // finished first, so only the new one remains.
                    if (Global.roleId.equals("6")) {
                        //跳转到管理中心
                        Intent intent = null;
                        if (ManageCenterActivity.manageCenterActivity != null) {
                            ManageCenterActivity.manageCenterActivity.finish();
                        }
                        intent = new Intent(LoginActivity.this, ManageCenterActivity.class);
                        startActivity(intent);
                    } else {
                        //直接跳转到首页
                        Intent intent = null;
                        if (MainActivity.mainActivity != null) {
                            MainActivity.mainActivity.finish();
                        }
                        intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    // Finishing removes the login screen from the back stack once the next screen
                    // has started.
                    LoginActivity.this.finish();
                } else {
                    //登陆失败
                    Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Any exception from the request or parsing is caught here and ends the method without a
        // message.
        try {
            thread.run();
            thread.join();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 按钮显示控制，如果用户名或密码未输入，则按钮不能点击
     */
    private void FreshButtonView() {
        //获取填写的手机号码和密码
        String USER_NAME = mEtPhone.getText().toString().trim();
        String PASSWORD = mEtPwd.getText().toString().trim();
        // Blank means empty after trim(), so input made only of spaces keeps the button disabled.
        if (USER_NAME.isEmpty() || PASSWORD.isEmpty()){
            //当手机号或密码为空时，登录按钮为不可点击
            mLoginButton.setBackgroundResource(R.drawable.shapeloginbutton2);
            mLoginButton.setClickable(false);
        } else {
            mLoginButton.setBackgroundResource(R.drawable.shapeloginbutton);
            mLoginButton.setClickable(true);
        }
    }

    /**
     * 验证手机号码格式
     *
     * @param mobiles
     * @return 验证通过返回true
     */
    public static boolean isMobileNO(String mobiles) {
        // A null or empty input returns false before the pattern is applied.
        if (TextUtils.isEmpty(mobiles)) return false;
        // matches() must cover the whole string, so exactly 11 digits are needed: 1, then a digit
        // from 3 to 9, then nine more. For example, "13812345678" passes, but "12812345678" or a
        // 12-digit string fails.
        Pattern p = Pattern.compile("[1][3456789]\\d{9}");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 验证登录用户名和密码是否为空，为空则提示相关信息
     *
     * @return boolean
     */
    public boolean isUserNameAndPwdValid() {
        // The phone is checked before the password, so only the first blank field is reported.
        // Input made only of spaces counts as blank because of trim().
        if (mEtPhone.getText().toString().trim().equals("")) {
            Toast.makeText(this, "用户名为空，请重新输入！", Toast.LENGTH_SHORT).show();
            return false;
        } else if (mEtPwd.getText().toString().trim().equals("")) {
            Toast.makeText(this, getString(R.string.pwd_empty), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The activity finishes before the superclass handles the up navigation.
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Holds the time of the last back press that showed the exit hint; 0 lets the first press
     * always show it.
     */
    private long clickBackTime = 0;//记录第一次点击时间
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN){
            long currentTime = System.currentTimeMillis();
            // Back must be pressed twice within 2000 ms to exit. Presses at 10000 and 11500 ms
            // close this screen and MainActivity and end the process, while presses at 10000 and
            // 12500 ms only show the hint again and re-arm the timer.
            if (currentTime - clickBackTime > 2000){
                Toast.makeText(getApplicationContext(),"再按一次退出程序", Toast.LENGTH_SHORT).show();
                clickBackTime = System.currentTimeMillis();
            } else {
                finish();
                if (MainActivity.mainActivity != null) {
                    MainActivity.mainActivity.finish();
                }
                System.exit(0);//正常退出App
                android.os.Process.killProcess(android.os.Process.myPid());   //结束进程
            }
            // Back is consumed in both branches, so it never reaches the default finish; other
            // keys go to the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 5秒内连续点击标题三次切换IP */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int nId = v.getId();
            if (nId == R.id.tvlogintitle){
                // Opens a sequence on the first tap. The 5000 ms window is measured from that
                // first tap, not from the previous one.
                if (timelast == 0){
                    timelast = new Date().getTime();
                    nClick = 1;
                } else {
                    long currtime = new Date().getTime();
                    // A tap arriving too late starts a new sequence that counts as tap 1. For
                    // example, taps at 0 and 6000 ms leave nClick at 1.
                    if (( currtime - timelast) > 5000){
                        timelast = currtime;
                        nClick = 1;
                        return;
                    }
                    nClick ++;
                    // Taps at 0, 1000 and 3000 ms reach 3 and call Global.ChangeIp. Both counters
                    // are reset, so the next tap opens a fresh sequence.
                    if (nClick == 3){
                        nClick = 0;
                        timelast = 0;
                        Global.ChangeIp(LoginActivity.this);
                    }
                }
            }
        }
    };

    /**
     * Locks the screen to portrait, draws under a transparent status bar, and moves the toolbar
     * content down by the status bar height. It also hides the back view, since this screen has no
     * back target.
     */
    public void InitToolbar() {
        //设置状态栏字体颜色
        PublicFunction.setAndroidNativeLightStatusBar(this, true);

        //竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // From Lollipop on, the status bar color is set to transparent directly; older versions
        // only get the translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content), this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        //获取状态栏高度
        int statuBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statuBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        // The toolbar grows by the status bar height, and the same amount becomes its top padding,
        // so its items sit below the bar. For example, 150 px plus a 72 px bar gives 222 px with
        // 72 px of top padding.
        layoutParams.height += statuBarHeight;
        toolbar.setLayoutParams(layoutParams);

        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setVisibility(View.GONE);
    }
}
