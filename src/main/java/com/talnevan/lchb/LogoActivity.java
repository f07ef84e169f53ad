/*
 * Shows the splash screen, fading the logo in over 2000 ms, and then routes the user. If the
 * mAgree flag in the userInfo preferences is unset, it shows a non-cancelable agreement dialog
 * whose two links open WebViewActivity. Agreeing saves the flag and continues, while refusing
 * saves false and ends the process. Once agreement exists, it initializes the PushManager SDK and,
 * with remembered credentials, logs in silently. Navigation is done by posting codes to mHandler,
 * which opens the target activity and finishes the splash.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;

import java.util.HashMap;
import java.util.Map;

public class LogoActivity extends BaseActivity {
    /**
     * Message codes understood by mHandler; each one maps to the activity it opens.
     */
    private static final int GO_HOME = 0;
    private static final int GO_LOGIN = 1;        //登陆
    private static final int GO_PROVE = 2;        //个人认证
    private static final int GO_MANAGECENTER = 3; //管理中心

    private SharedPreferences login_sp;
    private Dialog mRegDialog;

    /**
     * Every branch starts its activity and then finishes the splash, so back never returns to it.
     * Unknown codes are ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    Intent intent = new Intent(LogoActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case GO_LOGIN:
                    Intent intent2 = new Intent(LogoActivity.this, LoginActivity.class);
                    startActivity(intent2);
                    finish();
                    break;
                case GO_PROVE:
                    Intent intent3 = new Intent(LogoActivity.this, CardActivity.class);
                    startActivity(intent3);
                    finish();
                    break;
                case GO_MANAGECENTER:
                    Intent intent4 = new Intent(LogoActivity.this, ManageCenterActivity.class);
                    startActivity(intent4);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle arg) {
        AppStatusManager.getInstance().setAppStatus(1);

        super.onCreate(arg);

        View view = View.inflate(this, R.layout.activity_logo, null);
        setContentView(view);

        //设置严格模式策略，检测磁盘读写和网络访问并记录日志
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());
        //判断是否已同意协议
        login_sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // The flag is mirrored in Global.bAgree, and the dialog buttons later update both
        // together.
        final boolean bAgree = login_sp.getBoolean("mAgree",false);
        Global.bAgree = bAgree;
        //渐变展示启动屏
        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        // The logo fades from 30% to full opacity over 2000 ms. The routing decision waits for
        // onAnimationEnd.
        aa.setDuration(2000);
        view.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Without agreement, the dialog is shown and PushManager is not initialized. It is
                // initialized only on this path or after the agree button.
                if (!bAgree){
                    InitPaper();
                } else {
                    //初始化个推SDK
                    PushManager.getInstance().initialize(getApplicationContext());
                    ToLogin();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
    }

    /**
     * Builds the agreement dialog whose text has two tappable, recolored titles. Tapping a title
     * opens WebViewActivity, and the dialog's two buttons record agreement or refusal.
     */
    public void InitPaper(){
        mRegDialog = new Dialog(this, R.style.LoadingDialogStyle);
        //使用inflate(int resource,ViewGroup root)  通过xml文件  直接创建View布局
        final View v = View.inflate(this,  R.layout.layoutfirstpaper, null);
        TextView tvTip = (TextView)v.findViewById(R.id.tips);
        SpannableString spannableString = new SpannableString("        你可阅读《服务协议》和《隐私协议》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。");
        ForegroundColorSpan colorSpanProtocol = new ForegroundColorSpan(this.getResources().getColor(R.color.colorPrimary));
        ForegroundColorSpan colorSpanPrivate = new ForegroundColorSpan(this.getResources().getColor(R.color.colorPrimary));
        // The offsets depend on the literal text. There are eight spaces and four characters
        // before it, so 《服务协议》 spans 12 to 17 with end 18 exclusive; after 和 at 18, 《隐私协议》 spans
        // 19 to 24 with end 25. Editing the sentence requires moving all six spans.
        spannableString.setSpan(colorSpanProtocol,12,18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(colorSpanPrivate,19,25, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置协议字体大小
        AbsoluteSizeSpan textSizeProtocol = new AbsoluteSizeSpan(15,true);
        AbsoluteSizeSpan textSizeProtocolPrivate = new AbsoluteSizeSpan(15,true);
        spannableString.setSpan(textSizeProtocol,12,18,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(textSizeProtocolPrivate,19,25,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan(){
            @Override
            public void onClick(View widget) {
                // Sets the static WebViewActivity.nType to 6 before starting it; the second link
                // uses 7.
                WebViewActivity.nType = 6;
                Intent intent = new Intent(LogoActivity.this, WebViewActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the link color from the ForegroundColorSpan but drops the default
                // underline.
                ds.setUnderlineText(false);
            }
        },12,18,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ClickableSpan(){
            @Override
            public void onClick(View widget) {
                WebViewActivity.nType = 7;
                Intent intent = new Intent(LogoActivity.this, WebViewActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        },19,25,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod, the ClickableSpans would not receive taps. The transparent
        // highlight keeps the tap from leaving a colored box.
        tvTip.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
        tvTip.setMovementMethod(LinkMovementMethod.getInstance());
        tvTip.setText(spannableString);

        v.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agreeing persists mAgree=true, initializes PushManager and continues through
                // ToLogin, the same path a returning user takes after the animation.
                if (mRegDialog != null) {
                    mRegDialog.dismiss();
                    SharedPreferences.Editor editor = login_sp.edit();
                    //以key、value的形式向文件中填充数据
                    editor.putBoolean("mAgree", true);
                    //提交数据
                    editor.commit();
                    Global.bAgree = true;
                    //初始化个推SDK
                    PushManager.getInstance().initialize(getApplicationContext());

                    //获取用户账号密码
                    ToLogin();
                }
            }
        });

        v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refusing persists mAgree=false, so the dialog appears again on the next launch.
                // Then the process is ended.
                if (mRegDialog != null) {
                    //隐藏对话框
                    mRegDialog.dismiss();
                    SharedPreferences.Editor editor = login_sp.edit();
                    //以key、value的形式向文件中填充数据
                    editor.putBoolean("mAgree", false);
                    //提交数据
                    editor.commit();
                    Global.bAgree = false;
                    ToLogin();

                    //退出程序
                    System.exit(0);//正常退出App
                    android.os.Process.killProcess(android.os.Process.myPid());   //结束进程
                }
            }
        });

        mRegDialog.setContentView(v);
        // The dialog cannot be dismissed by back or an outside tap, so one of the two buttons must
        // be used.
        mRegDialog.setCancelable(false);
        mRegDialog.setCanceledOnTouchOutside(false);

        mRegDialog.show();

        getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = mRegDialog.getWindow().getAttributes();

        //设置窗体布局参数
        mRegDialog.getWindow().setAttributes(lp);
    }

    /**
     * Logs in automatically only when mRememberCheck is true and both saved values are non-empty.
     * Because LoginActivity saves an empty PASSWORD when remember is off, those users go to the
     * login screen.
     */
    private void ToLogin() {
        //如果之前保存了用户登陆密码则自动登录
        //取值手机号码密码
        final String USER_NAME = login_sp.getString("USER_NAME", "");
        final String PASSWORD = login_sp.getString("PASSWORD", "");

        //判断是否记住密码
        if(login_sp.getBoolean("mRememberCheck",false)){
            //判断用户和密码是否为空
            if (!USER_NAME.isEmpty() && !PASSWORD.isEmpty()){
                // Unlike LoginActivity, the non-empty case appends the saved entries to whatever
                // Global.listProductOrder already holds, without clearing it first.
                final String productstr = login_sp.getString("PRODUCTORDER" + USER_NAME, "");
                if (productstr.isEmpty()){
                    //产品顺序
                    Global.listProductOrder.clear();
                }else {
                    //从保存的配置中获取产品顺序
                    String[] productarray = productstr.split(",");
                    for (int i=0;i < productarray.length; i++){
                        Global.listProductOrder.add(productarray[i]);
                    }
                }

                //登录
                Global.UserPhone = USER_NAME;
                Global.UserPwd = PASSWORD;
                // The saved phone and password become the session credentials before the request,
                // since this Login does not set them.
                Login(Global.UserPhone,Global.UserPwd);
            }else {
                //跳转进入登录页面
                mHandler.sendEmptyMessageAtTime(GO_LOGIN, 2000);
            }
        } else {
            //跳转进入登录页面
            mHandler.sendEmptyMessageAtTime(GO_LOGIN, 2000);
        }
    }


    private void Login(String Name,String Pwd) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("flag","android");
        map.put("mobile", Name);
        map.put("password", Pwd);
        final String json =  PublicFunction.ObjectMapToJson(map);
        // The body runs through thread.run() on the UI thread, as in LoginActivity, so Toasts and
        // handler posts happen there. Unlike that version, nothing is written to preferences.
        Thread thread = new Thread() {
            public void run() {
                String jsonStr = HttpUtils.Post(json, "app/pre/login");
                Map<String, String> hashMap = PublicFunction.JsonToMap(jsonStr);
                String code = PublicFunction.GetMapValue(hashMap, "code");
                String msg = PublicFunction.GetMapValue(hashMap, "msg");
                if (code.equals("0")) {
                    //0登陆成功
                    Global.token = PublicFunction.GetMapValue(hashMap,"token");
                    Map<String, String> usermap = PublicFunction.JsonToMap(PublicFunction.GetMapValue(hashMap,"userInfo"));
                    Global.Agent = PublicFunction.GetMapValue(usermap,"agentNum");
                    Global.UserId = PublicFunction.GetMapValue(usermap,"userId");
                    Global.roleId = PublicFunction.GetMapValue(usermap,"roleId");  //获取角色Id
                    // A roleId of "6" is sent to the login screen and any other role to the main
                    // screen. Both use sendEmptyMessageDelayed, so the success toast stays visible
                    // for 2000 ms before navigating.
                    if (Global.roleId.equals("6")) {
                        //管理角色进入登录页面
                        mHandler.sendEmptyMessageDelayed(GO_LOGIN, 2000);
                        Toast.makeText(LogoActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                    } else {
                        //进入首页
                        mHandler.sendEmptyMessageDelayed(GO_HOME, 2000);
                        Toast.makeText(LogoActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //登陆失败
                    Toast.makeText(LogoActivity.this, msg, Toast.LENGTH_SHORT).show();
                    // sendEmptyMessageAtTime takes an absolute uptime. 2000 ms after boot has
                    // already passed, so the message is handled as soon as the queue reaches it.
                    mHandler.sendEmptyMessageAtTime(GO_LOGIN, 2000);
                }
            }
        };
        // Any exception from the request or parsing is caught here, and the method returns without
        // posting a navigation message.
        try {
            thread.run();
            thread.join();
        } catch (Exception e) {
            return;
        }
    }

}
