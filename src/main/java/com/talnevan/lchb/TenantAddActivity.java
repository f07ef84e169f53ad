/*
 * Lets the user enter or edit a tenant's name, phone and serial number, with the serial optionally
 * scanned as a one-dimensional barcode, and submits them to DBUtil.SaveTenantExtra on a background
 * thread. Three identical text watchers keep the enter button enabled only while the form passes
 * its checks. The static map mData holds the last saved values: when it is non-empty the screen
 * opens in edit mode with the fields filled and the serial locked, and after a successful save it
 * takes the new values. Results come back through myhandler, which closes the loading dialog and
 * then either finishes the screen or shows the error.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.HashMap;
import java.util.Map;

public class TenantAddActivity extends BaseActivity {
    private DBUtil dbUtil;
    private EditText mEtName;
    private EditText mEtPhone;
    private EditText mEtSn;
    private ImageView mIvScan;
    private Button mButEnter;
    /**
     * Set to the running instance in onCreate so other code can reach this screen through a static
     * field.
     */
    public static TenantAddActivity tenantAddActivity;

    /**
     * Static, so it outlives this activity; a non-empty map puts onCreate and InitToolbar into
     * edit mode and is the baseline that SaveTanantExtra compares against.
     */
    public static Map<String, String> mData = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenant_add);
        tenantAddActivity = this;

        InitToolbar();
        dbUtil = new DBUtil();

        mEtName = (EditText)findViewById(R.id.etname);
        mEtName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Re-checks all three fields on every edit. The button is enabled only when the
            // trimmed name and serial are non-empty and the phone passes isMobileNO, and its
            // background is swapped to match; a name of "A" with a blank serial keeps it disabled.
            // The watcher reads mEtPhone, mEtSn and mButEnter, which are assigned further down, so
            // no field text may be set before all of them exist.
            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                String strName = mEtName.getText().toString().trim();
                String strPhone = mEtPhone.getText().toString().trim();
                String strSn = mEtSn.getText().toString().trim();

                if (strName.isEmpty() || strSn.isEmpty() || !PublicFunction.isMobileNO(strPhone)){
                    mButEnter.setEnabled(false);
                    mButEnter.setBackgroundResource(R.drawable.shapecorner15);
                }
                else
                {
                    mButEnter.setEnabled(true);
                    mButEnter.setBackgroundResource(R.drawable.shapecorner12);
                }

            }
        });

        mEtPhone = (EditText)findViewById(R.id.etphone);
        mEtPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Same check as the name watcher, so editing any one field updates the button.
            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                String strName = mEtName.getText().toString().trim();
                String strPhone = mEtPhone.getText().toString().trim();
                String strSn = mEtSn.getText().toString().trim();

                if (strName.isEmpty() || strSn.isEmpty() || !PublicFunction.isMobileNO(strPhone)){
                    mButEnter.setEnabled(false);
                    mButEnter.setBackgroundResource(R.drawable.shapecorner15);
                }
                else
                {
                    mButEnter.setEnabled(true);
                    mButEnter.setBackgroundResource(R.drawable.shapecorner12);
                }

            }
        });


        mEtSn = (EditText)findViewById(R.id.etsn);
        mEtSn.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Same check again; it also runs when a scan result is written into the serial field.
            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                String strName = mEtName.getText().toString().trim();
                String strPhone = mEtPhone.getText().toString().trim();
                String strSn = mEtSn.getText().toString().trim();

                if (strName.isEmpty() || strSn.isEmpty() || !PublicFunction.isMobileNO(strPhone)){
                    mButEnter.setEnabled(false);
                    mButEnter.setBackgroundResource(R.drawable.shapecorner15);
                }
                else
                {
                    mButEnter.setEnabled(true);
                    mButEnter.setBackgroundResource(R.drawable.shapecorner12);
                }

            }
        });

        mIvScan = (ImageView)findViewById(R.id.scan);
        // Starts a scan through IntentIntegrator with ScanActivity as the capture screen, limited
        // to one-dimensional code types, with camera id 0 and a beep; the result comes back in
        // onActivityResult.
        mIvScan.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                IntentIntegrator intentIntegrator = new  IntentIntegrator(TenantAddActivity.this);
                intentIntegrator.setCaptureActivity(ScanActivity.class);
                intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                intentIntegrator.setPrompt("扫描条形码"); //底部的提示文字，设为""可以置空
                intentIntegrator.setCameraId(0); //前置或者后置摄像头
                intentIntegrator.setBeepEnabled(true);
                intentIntegrator.initiateScan();
            }
        });

        mButEnter = (Button)findViewById(R.id.enter);
        mButEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveTanantExtra();
            }
        });

        // The prefill must stay after every field and the button are assigned, because each
        // setText fires the watchers. In edit mode the serial field cannot take focus and the scan
        // icon ignores taps, so the serial cannot be changed by typing or scanning.
        if (mData.size() > 0){
            mEtName.setText(PublicFunction.GetMapValue(mData,"tenantName"));
            mEtPhone.setText(PublicFunction.GetMapValue(mData,"phone"));
            mEtSn.setText(PublicFunction.GetMapValue(mData,"sn"));

            mEtSn.setFocusable(false);
            mIvScan.setClickable(false);
        }
    }

    /**
     * Skips the network call when all three trimmed fields equal the values in mData. Otherwise it
     * shows the loading dialog and calls SaveTenantExtra with Global.Agent on a new thread,
     * passing myhandler so the reply reaches the UI thread as a message; the dialog is closed only
     * in the handler.
     */
    private void SaveTanantExtra(){
        final String sName = mEtName.getText().toString().trim();
        final String sPhone = mEtPhone.getText().toString().trim();
        final String sSn = mEtSn.getText().toString().trim();


        if (sName.equals(PublicFunction.GetMapValue(mData,"tenantName")) && sPhone.equals(PublicFunction.GetMapValue(mData,"phone")) && sSn.equals(PublicFunction.GetMapValue(mData,"sn"))){
            PublicFunction.showToast(this,"信息未修改，不必保存！", true);
        }
        else
        {
            LoadingUtil.Loading_show(this);
            // 开启一个线程用于联网
            new Thread() {
                public void run() {
                    dbUtil.SaveTenantExtra(sName, sPhone, sSn, Global.Agent, myhandler);
                }
            }.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those are passed to the superclass. Null contents mean the scan was cancelled; a scanned
        // value is written to the serial field, which also re-runs that field's watcher.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        //如果不为空，则表示扫描后有了结果。
        if (result != null) {
            String contents = result.getContents();
            if (contents == null) {
                Toast toast = Toast.makeText(this, "扫码取消！",  Toast.LENGTH_LONG);
                toast.show();
            }
            else {
                mEtSn.setText(contents);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Created without a looper argument while the activity is being constructed, so messages are
     * handled on the main thread, where views may be changed. Only codes 4385 and 4386 are acted
     * on; any other code is ignored.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 从服务器获取数据刷新UI
                case 4385:{
                    Map<String, String> response = (Map<String, String>) msg.obj;
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(TenantAddActivity.this,"登记成功！", true);

                    // mData is updated from the fields before finish, so the next time this screen
                    // opens it starts in edit mode with these values, and resubmitting them
                    // unchanged is caught by SaveTanantExtra.
                    mData.put("tenantName",mEtName.getText().toString().trim());
                    mData.put("sn",mEtSn.getText().toString().trim());
                    mData.put("phone",mEtPhone.getText().toString().trim());

                    // The other screens are refreshed only if their static instance is set.
                    if (TenantJoinActivity.tenantJoinActivity != null) {
                        TenantJoinActivity.tenantJoinActivity.GetChildList();
                    }
                    if (TenantReportActivity.tenantReportActivity != null) {
                        TenantReportActivity.tenantReportActivity.GetData();
                    }
                    finish();

                    break;
                }
                // 服务器返回错误码刷新UI
                case 4386: {
                    // In this case msg.obj must be a String; the form stays open so the user can
                    // try again.
                    String error=(String)msg.obj;
                    LoadingUtil.Dialog_close();

                    PublicFunction.showToast(TenantAddActivity.this, error, true);
                    break;
                }
            }
        }
    };

    /**
     * Grows the toolbar's top padding and its height by the status bar height, and wires the back
     * label to finish the screen. The title is chosen from mData once, when onCreate runs, and is
     * not updated later.
     */
    public void InitToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int height = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, height, 0, 0);
        ViewGroup.LayoutParams param = toolbar.getLayoutParams();
        param.height += height;
        toolbar.setLayoutParams(param);
        setSupportActionBar(toolbar);

        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
        if (mData.size() > 0){
            tvTitle.setText("修改信息");
        }
    }
}
