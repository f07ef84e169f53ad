/*
 * Lets the user link a signed company to their phone number by entering a code. onCreate starts a
 * background load of the company list, and the list arrives through myhandler as message 4215
 * (success) or 4216 (failure). The first row's "id" is kept in the static sCompanyNum, and
 * AddCompany sends that id with the entered code. The add result comes back as 4217 or 4224. On
 * success the handler closes this screen and, if one is open, ProductManageActivity as well.
 */
package com.talnevan.lchb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddCompanyActivity extends BaseActivity {
    /**
     * Static handle to the live instance, assigned in onCreate and never cleared in this class.
     */
    public static AddCompanyActivity addCompanyActivity;

    private DBUtil dbUtil;
    private List<Map<String, String>> listCompanyInfo;

    private EditText editTcode;

    private RelativeLayout layoutInfo;
    private TextView mTvNoData;
    private ListView listView;
    private Button butEnter;


    private TextView mTvBack;

    /**
     * Static id of the company to link. It is emptied on every onCreate, filled from the first
     * list row in case 4215, and AddCompany refuses to send while it is still empty.
     */
    public static String sCompanyNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_company);

        InitToolbar();

        addCompanyActivity = this;

        dbUtil = new DBUtil();
        listCompanyInfo = new ArrayList<>();
        // Clearing it here stops an id left over from an earlier instance from being sent before
        // this instance's list arrives.
        sCompanyNum = "";

        layoutInfo = (RelativeLayout) findViewById(R.id.layoutinfo);
        mTvNoData = (TextView) findViewById(R.id.textnodata);
        listView = (ListView) findViewById(R.id.listcompany);

        editTcode = (EditText) findViewById(R.id.edittcode);

        butEnter = (Button) findViewById(R.id.enter);
        butEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCompany();
            }
        });

        // The loading dialog opened here is closed by the handler in case 4215 or 4216.
        GetCompanyList();
    }

    private void GetCompanyList() {

        LoadingUtil.Loading_show(this);

        // The request runs off the UI thread. DBUtil reports back only through myhandler, so all
        // view updates happen in handleMessage.
        new Thread(){
            @Override
            public void run() {
                dbUtil.GetCompanyList(Global.UserPhone, myhandler);
            }
        }.start();
    }

    private void AddCompany() {
        final String sTcode = editTcode.getText().toString().trim();
        // Returns silently, with no message, when the code is blank or no company has been loaded
        // yet, for example when the list came back empty.
        if(sTcode.isEmpty() || sCompanyNum.isEmpty())
            return;

        // This dialog stays up until case 4217 or 4224 closes it.
        LoadingUtil.Setting_show(this);

        new Thread(){
            @Override
            public void run() {
                dbUtil.AddCompany(Global.UserPhone, sCompanyNum, sTcode, myhandler);
            }
        }.start();
    }

    /**
     * Created on the UI thread during construction, so the messages DBUtil sends from worker
     * threads are handled on that thread.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //获取签约公司列表
                case 4215:
                    listCompanyInfo = (List<Map<String, String>>)msg.obj;
                    if(listCompanyInfo.size() > 0) {
                        // Only the first row is ever used. With three companies returned,
                        // sCompanyNum becomes row 0's "id" whatever the user sees in the list.
                        sCompanyNum = PublicFunction.GetMapValue(listCompanyInfo.get(0),"id");
                        mTvNoData.setVisibility(View.INVISIBLE);
                        layoutInfo.setVisibility(View.VISIBLE);
                        InitCompanyList();
                    } else {
                        mTvNoData.setVisibility(View.VISIBLE);
                        layoutInfo.setVisibility(View.INVISIBLE);
                    }

                    LoadingUtil.Dialog_close();
                    break;

                //获取签约公司列表失败
                case 4216:
                    LoadingUtil.Dialog_close();
                    mTvNoData.setVisibility(View.VISIBLE);
                    layoutInfo.setVisibility(View.INVISIBLE);

                    break;

                //添加签约公司成功
                case 4217:
                    LoadingUtil.Dialog_close();
                    // After a successful add, this screen and the product management screen both
                    // close.
                    finish();

                    if(ProductManageActivity.productManageActivity != null)
                        ProductManageActivity.productManageActivity.finish();
                    break;

                //添加签约公司失败
                case 4224:
                    // On failure, msg.obj carries the error text that is shown to the user.
                    String sErrMsg = (String)msg.obj;
                    PublicFunction.showToast(AddCompanyActivity.this, sErrMsg, true);
                    LoadingUtil.Dialog_close();
                    break;

            }
        }
    };



    /**
     * Applies the same empty/non-empty visibility rule as case 4215, then binds the rows to
     * CompanyAdapter with the divider hidden.
     */
    public void InitCompanyList(){
        if(listCompanyInfo.size() > 0) {
            mTvNoData.setVisibility(View.INVISIBLE);
            layoutInfo.setVisibility(View.VISIBLE);
        } else {
            mTvNoData.setVisibility(View.VISIBLE);
            layoutInfo.setVisibility(View.INVISIBLE);
        }

        CompanyAdapter adapter = new CompanyAdapter(this, R.layout.layoutperson, listCompanyInfo);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
    }

    //初始化toolbar
    public void InitToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);

        // Shifts the toolbar content below the status bar. For example, a 56px toolbar with a 24px
        // status bar gets 24px top padding and a total height of 80px, so its visible area stays
        // 56px. This must run after setContentView, because it looks up the toolbar view.
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height = params.height+statusBarHeight;
        toolbar.setLayoutParams(params);

        setSupportActionBar(toolbar);

        mTvBack = (TextView)findViewById(R.id.tvback);

        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
