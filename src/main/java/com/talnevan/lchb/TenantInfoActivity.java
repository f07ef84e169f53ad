/*
 * Shows one merchant's details on two tabs: a list of per-date business rows and a panel of
 * merchant fields. onCreate binds the views, selects tab 1 and calls GetData, which runs two
 * DBUtil queries on a background thread. The results come back as messages to myhandler on the
 * main thread, which either fills the info panel or stores the rows and rebuilds the list. The
 * merchant ID is read from the static sTenantId, so callers must set it before starting the
 * activity. Tab clicks set nType, then FreshType swaps visibility and colors and InitList rebuilds
 * the adapter.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TenantInfoActivity extends BaseActivity {

    /**
     * Static reference to the most recently created instance, assigned in onCreate so other code
     * can reach it; nothing here clears it.
     */
    public static TenantInfoActivity tenantInfoActivity;

    /**
     * Merchant fields taken from the single-map message and replaced wholesale when it arrives;
     * empty until then.
     */
    private Map<String,String> mTenantInfo;
    private List<Map<String,String>> listTenantMonth;
    /**
     * Rows for the business tab, replaced by each list message and copied into a fresh list by
     * InitList.
     */
    private List<Map<String,String>> listTenant;

    private DBUtil dbUtil;

    private TextView mTvBack;           //返回
    private TextView mTvName;           //商户名
    private TextView mTvDate;           //日期
    private TextView mTvStatus;         //状态
    private ImageView mIvCall;        //电话
    private View mLineBusiness;         //业务线
    private View mLineInfo;             //信息线
    private TextView mTvBusiness;       //业务数据
    private TextView mTvInfo;           //信息
    private int nType;                   //菜单类型(1:业务数据；2：信息)
    private ListView listDataView;       //业务数据列表
    private ScrollView listInfoView;   //商户信息列表

    /**
     * Static, read by GetData and by TenantInfoAdapter's click handlers; it must be set before
     * this activity starts, because onCreate queries with it right away.
     */
    public static String sTenantId = "";        //商户ID
    private TextView mTvInfoTenantNum;
    private TextView mTvInfoFee;                //费率
    private TextView mTvInfoPhone;              //手机号
    private TextView mTvInfoProveDate;
    private TextView mTvInfoActDate;
    private TextView mTvInfoPosSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tenant_info);

        // Runs right after setContentView because it looks up toolbar views in the inflated
        // layout.
        InitToolbar();

        tenantInfoActivity = this;
        dbUtil = new DBUtil();
        // Tab 1 is the default; the FreshType call at the end of onCreate applies it.
        nType = 1;
        listTenant = new ArrayList<Map<String, String>>();
        listTenantMonth = new ArrayList<Map<String, String>>();
        mTenantInfo = new HashMap<String, String>();

        mTvName = (TextView)findViewById(R.id.resname);
        mTvStatus = (TextView)findViewById(R.id.status);
        mTvDate = (TextView)findViewById(R.id.textdate);
        mIvCall = (ImageView)findViewById(R.id.dianhua);
        mIvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The number comes from whatever mTenantInfo holds at click time; ACTION_DIAL
                // opens the dialer prefilled without placing the call.
                Uri phoneNum = Uri.parse("tel:" + PublicFunction.GetMapValue(mTenantInfo, "phone"));
                intent.setData(phoneNum);
                startActivity(intent);
            }
        });
        mLineBusiness = (View)findViewById(R.id.linebusiness);
        mTvBusiness = (TextView)findViewById(R.id.textbusiness);
        mTvBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nType = 1;
                FreshType();
                InitList();
            }
        });
        mLineInfo = (View)findViewById(R.id.lineinfo);
        mTvInfo = (TextView)findViewById(R.id.textinfo);
        mTvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nType = 2;
                FreshType();
                InitList();
            }
        });

        listDataView = (ListView)findViewById(R.id.listdata);
        listInfoView = (ScrollView)findViewById(R.id.listinfo);

        mTvInfoTenantNum = (TextView)findViewById(R.id.infotenantnum);
        mTvInfoFee = (TextView)findViewById(R.id.infofee);
        mTvInfoPhone = (TextView)findViewById(R.id.infophone);
        mTvInfoProveDate = (TextView)findViewById(R.id.infoprovedate);
        mTvInfoActDate = (TextView)findViewById(R.id.infoactdate);
        mTvInfoPosSn = (TextView)findViewById(R.id.infoposnum);

        // FreshType needs every view field above already assigned, so it runs after all lookups;
        // GetData then starts loading.
        FreshType();
        GetData();
    }

    /**
     * Created during construction on the main thread, so this no-arg Handler binds to the main
     * Looper and handleMessage may update views even though the messages are sent from GetData's
     * worker thread.
     */
    public Handler myhandler = new Handler(){

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 4183:             //获取商户信息
                    Map mapTenant = (Map)msg.obj;
                    // Unchecked cast: msg.obj is expected to be a Map of String to String.
                    mTenantInfo = mapTenant;

                    mTvName.setText(PublicFunction.GetMapValue(mTenantInfo, "tenantName"));
                    mTvDate.setText("认证时间：" + PublicFunction.GetMapValue(mTenantInfo, "operationDate"));

                    mTvInfoTenantNum.setText(PublicFunction.GetMapValue(mTenantInfo, "tenantNum"));
                    String sBalance = PublicFunction.GetMapValue(mTenantInfo, "creditBalance");
                    // Fee formatting: empty gives "3", and a value containing ";" is shown as is.
                    // Otherwise any "%" is stripped, a value strictly between 0.0001 and 0.01 is
                    // multiplied by 100, then "%" and "+3" are appended. E.g. "0.5%" becomes 0.5,
                    // is not scaled, and shows "0.5%+3"; "0.006" becomes 0.6, is passed to
                    // DoubleToString, and gets "%+3".
                    if (!sBalance.isEmpty()){
                        if (!sBalance.contains(";")){
                            sBalance = sBalance.replaceAll("%", "");
                            double dBance = Double.valueOf(sBalance);
                            if (dBance < 0.01 && dBance > 0.0001){
                                double dBalance = dBance * 100;     //去掉百分号，乘以100
                                sBalance = PublicFunction.DoubleToString(dBalance);
                            }

                            if (!sBalance.contains("%")){
                                sBalance = sBalance + "%";
                            }
                            sBalance = sBalance + "+3";
                        }
                        mTvInfoFee.setText(sBalance);
                    }
                    else{
                        mTvInfoFee.setText("3");
                    }
                    // Shows the phone through GetStarString with arguments 3 and 4, while the dial
                    // button still uses the unmasked value from mTenantInfo.
                    String sPhone = PublicFunction.GetStarString(PublicFunction.GetMapValue(mTenantInfo, "phone"), 3, 4);
                    mTvInfoPhone.setText(sPhone);
                    mTvInfoProveDate.setText(PublicFunction.GetMapValue(mTenantInfo, "operationDate"));
                    mTvInfoActDate.setText(PublicFunction.GetMapValue(mTenantInfo, "checkDate"));
                    mTvInfoPosSn.setText(PublicFunction.GetMapValue(mTenantInfo, "sn"));

                    break;
                case 4177:      //获取商户信息列表
                    List<Map<String,String>> listMap = (List<Map<String,String>>)msg.obj;
                    // Kept in the field so the tab clicks can rebuild the list later without
                    // fetching again.
                    listTenant = listMap;

                    InitList();
                    // The loading dialog opened by GetData is closed here or in the next case; the
                    // single-map case does not close it.
                    LoadingUtil.Dialog_close( );
                    break;
                case 4178:
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    /**
     * Both queries run in order on one new thread and report back only through myhandler, so this
     * method returns at once. The dialog stays up until a closing message arrives.
     */
    public void GetData(){
        LoadingUtil.Loading_show( this );
        new Thread(){
            @Override
            public void run() {
                dbUtil.GetTenantBusinessInfo(sTenantId, myhandler);
                dbUtil.GetTenantResultList(sTenantId, myhandler);
            }
        }.start();
    }

    /**
     * Builds a new adapter over a shallow copy of listTenant each time, so reassigning listTenant
     * later leaves the shown list unchanged until this runs again. Both tab clicks call it,
     * including tab 2 where the list is hidden.
     */
    public void InitList(){
        List<Map<String,String>> listMap = new ArrayList<Map<String,String>>();
        for (int i=0; i<listTenant.size(); i++){
            listMap.add(listTenant.get(i));
        }

        TenantInfoAdapter adapter = new TenantInfoAdapter(this, R.layout.layouttenantinfo, listMap);
        listDataView.setAdapter(adapter);
    }

    /**
     * Tab 1 highlights the business label and shows listDataView; tab 2 does the reverse and shows
     * listInfoView. INVISIBLE keeps both views' layout space, and any other nType leaves the views
     * unchanged.
     */
    public void FreshType( ){
        if (nType == 1){
            mTvBusiness.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            mTvInfo.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            mLineBusiness.setVisibility(View.VISIBLE);
            mLineInfo.setVisibility(View.INVISIBLE);
            listDataView.setVisibility(View.VISIBLE);
            listInfoView.setVisibility(View.INVISIBLE);
        }
        else if (nType == 2){
            mTvBusiness.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            mTvInfo.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            mLineBusiness.setVisibility(View.INVISIBLE);
            mLineInfo.setVisibility(View.VISIBLE);
            listDataView.setVisibility(View.INVISIBLE);
            listInfoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the status bar height to both the top padding and the height, so the toolbar content
     * sits below the status bar at its usual size; e.g. a 56px toolbar with a 24px status bar
     * becomes 80px with 24px top padding. Calling it twice would add the height twice.
     */
    public void InitToolbar(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        int statusHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusHeight, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += statusHeight;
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
