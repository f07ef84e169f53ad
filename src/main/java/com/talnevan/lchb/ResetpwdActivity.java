/*
 * Runs a change-password screen. The button checks that both password fields are filled and equal,
 * then posts the new password with the stored phone number to the server. A successful reply
 * updates the in-memory password, and also the saved one when the remember flag is set in the
 * userInfo preferences. The outcome reaches myhandler as a Message, which finishes the screen on
 * success or shows the server's message on failure.
 */
package com.talnevan.lchb;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;
import java.util.Map;

public class ResetpwdActivity extends BaseActivity {
     private EditText mPwd_new, mPwdCheck;
     private Button mSureButton;



     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_resetpwd);
         
         InitToolbar();

         mPwd_new = (EditText) findViewById(R.id.editpwd);
         mPwdCheck = (EditText) findViewById(R.id.editpwd2);

         mSureButton = (Button) findViewById(R.id.butenter);
         // A shared listener that dispatches on the view id; only the confirm button is wired to
         // it.
         mSureButton.setOnClickListener(m_resetpwd_Listener);

         // Logs disk reads, disk writes and network access on this thread as violations without
         // stopping them.
         StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
         StrictMode.setThreadPolicy(policy);


     }

     View.OnClickListener m_resetpwd_Listener = new View.OnClickListener() {
         public void onClick(View v) {
             switch (v.getId()) {
                 case R.id.butenter:
                     resetpwd_check();
                     break;

             }
         }
     };

     /**
      * Stops at the first problem with a toast. Empty fields are checked first, then a mismatch
      * between the trimmed values, and only then is the request made.
      */
     public void resetpwd_check() {
         if (!isUserNameAndPwdValid()) {
             return;
         }

         String sPwd = mPwd_new.getText().toString().trim();
         String sPwdC = mPwdCheck.getText().toString().trim();
         if (!sPwd.equals(sPwdC)) {

             Toast.makeText(this, getString(R.string.pwd_not_the_same), Toast.LENGTH_SHORT).show();
             return;
         }
         
         ResetPwd(sPwd);


     }

     /**
      * The account comes from Global.UserPhone, not from this screen. sPwd is read inside the
      * anonymous Thread, which Java allows because it is never reassigned.
      */
     private void ResetPwd(String sPwd) {
         Map<String, Object> m = new HashMap<>();
         m.put("flag", "android");
         m.put("mobile", Global.UserPhone);
         m.put("newPassword", sPwd);

         final String sVal = PublicFunction.ObjectMapToJson(m);
         Thread thread = new Thread() {
             @Override
             public void run() {

                 String result = HttpUtils.Post(sVal, "app/pre/alterPassword");
                 Map<String, String> mt = PublicFunction.JsonToMap(result);
                 String code = PublicFunction.GetMapValue(mt, "code");
                 String msg = PublicFunction.GetMapValue(mt, "msg");

                 Message message = new Message();
                 // On code "0" the new password replaces Global.UserPwd. The stored PASSWORD entry
                 // is overwritten only if mRememberCheck is true, and that key reads as false when
                 // absent.
                 if (code.equals("0")) {
                     Global.UserPwd = sPwd;
                     SharedPreferences sp = getSharedPreferences("userInfo", 0);
                     boolean bCheck = sp.getBoolean("mRememberCheck", false);
                     if (bCheck){
                         SharedPreferences.Editor editor = sp.edit();
                         editor.putString("PASSWORD", sPwd);
                         editor.commit();
                     }

                     message.what = 273;
                     message.obj = msg;
                 } else {
                     message.what = 274;
                     message.obj = msg;
                 }
                 myhandler.sendMessage(message);
             }
         };
         try {
             thread.run();
             thread.join();
         } catch (Exception e) {
         }


     }

     /**
      * 273 shows a toast through PublicFunction.showToast and closes the screen. 274 shows the
      * server's msg and leaves the form open for another try.
      */
     public Handler myhandler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
             super.handleMessage(msg);
             switch (msg.what) {
                 case 273:
                     PublicFunction.showToast(ResetpwdActivity.this, "密码修改成功", true);
                     finish();
                     break;
                 case 274:
                     String sRes1 = (String) msg.obj;
                     Toast.makeText(ResetpwdActivity.this, sRes1, Toast.LENGTH_SHORT).show();
                     break;
             }
         }
     };

     /**
      * Checks only that each field is non-empty after trimming; resetpwd_check tests equality
      * afterwards.
      */
     public boolean isUserNameAndPwdValid() {

         if (mPwd_new.getText().toString().trim().equals("")) {
             Toast.makeText(this, getString(R.string.pwd_new_empty), Toast.LENGTH_SHORT).show();
             return false;
         } else if (mPwdCheck.getText().toString().trim().equals("")) {
             Toast.makeText(this, getString(R.string.pwd_check_empty), Toast.LENGTH_SHORT).show();
             return false;
         }
         return true;
     }

     /**
      * Pads the toolbar by the status bar height and grows it by the same amount, then installs it
      * as the action bar. It also wires the back text to finish() and bolds the title.
      */
     public void InitToolbar()
     {
         Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
         int statusHeight = PublicFunction.getStatusBarHeight(this);
         toolbar.setPadding(0, statusHeight, 0, 0);
         ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
         lp.height +=statusHeight;
         toolbar.setLayoutParams(lp);

         setSupportActionBar(toolbar);

         TextView tvb = (TextView) findViewById(R.id.tvback);
         tvb.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 finish();
             }
         });
         TextView tvt = (TextView) findViewById(R.id.tvtitle);
         tvt.setTypeface(Typeface.DEFAULT_BOLD);
     }
 }
