/*
 * Shows one tenant's profile and deal figures, chosen by the static m_sTenantId, and lets the user
 * edit the tenant's name and phone. onCreate starts two background requests: one for base info,
 * one for deal statistics of the selected period. Each worker posts its result to myhandler as a
 * coded Message, so all view updates run on the UI thread. The day/month tabs change m_nType and
 * refetch the statistics, which are drawn as two line charts. Saving the edit dialog posts an
 * update, and on success the base info is fetched again.
 */
package com.talnevan.lchb.tenant;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.talnevan.lchb.AAChartCore.AAChartCoreLib.AAChartCreator.AAChartModel;
import com.talnevan.lchb.AAChartCore.AAChartCoreLib.AAChartCreator.AAChartView;
import com.talnevan.lchb.AAChartCore.AAChartCoreLib.AAChartCreator.AASeriesElement;
import com.talnevan.lchb.BaseActivity;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.HttpUtils;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;
import com.talnevan.lchb.TenantInfoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TenantInfoActivity extends BaseActivity {
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static TenantInfoActivity tenantInfoActivity;

    private TextView mTvName;
    private TextView mTvNum;
    private TextView mTvMark;
    private ImageView mIvCall;
    private TextView mTvInfoName;
    private TextView mTvInfoPhone;
    private TextView mTvInfoProduct;
    private TextView mTvInfoSn;
    private TextView mTvInfoAct;
    private TextView mTvInfoActTime;
    private TextView mTvActivityName;
    private ListView mListView;
    private TextView mTvDay;
    private TextView mTvMonth;
    private TextView mTvDataDeal;
    private TextView mTvDataDealTotal;
    private AAChartView mChartView1;
    private AAChartView mChartView2;

    /**
     * Tenant number sent as tenantNum by every request and passed to the update call; onCreate
     * never assigns it, so it must already hold the tenant when the activity is created.
     */
    public static String m_sTenantId = "";
    /**
     * Base info from the last successful reply, or empty after a failed one; FreshInfoView and the
     * edit dialog read it, and TenantMarkDb takes sn from it.
     */
    private Map<String, String> m_mTenantInfo;
    private List<Map<String, String>> m_listTenantData;

    /**
     * Period for statistics: 1 selects the day tab, 2 the month tab; sent as periodType and also
     * decides how InitChartView labels categories.
     */
    private int m_nType = 1;
    /**
     * Incremented for each statistics request; only the reply tagged with the current value is
     * applied.
     */
    private int nRequestId = 0;

    private Dialog mMarkDialog;

    /**
     * Runs on the main thread and receives the worker results: 273/274 base info success/failure,
     * 275/276 statistics success/failure, 277/278 update success/failure.
     */
    @SuppressLint("HandlerLeak")
    public Handler myhandler = new Handler() {  //创建消息处理器对象
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            // 处理消息
            super.handleMessage(msg);

            String str = "";

            switch (msg.what) {
                case 273: {
                    m_mTenantInfo = (Map<String, String>) msg.obj;

                    FreshInfoView();
                }
                break;

                case 274: {
                    str = (String) msg.obj;
                    PublicFunction.showToast(TenantInfoActivity.this, str, true);

                    // Clearing rather than keeping the old map blanks every field, so a failed
                    // reload never leaves another state's data on screen.
                    m_mTenantInfo.clear();
                    FreshInfoView();
                }
                break;

                case 275: {
                    // A reply whose arg1 no longer matches nRequestId belongs to an earlier tab
                    // choice and is dropped. For example, tapping month (id 2) right after day (id
                    // 1) means a late day reply carrying 1 is ignored and cannot overwrite the
                    // month charts.
                    if (msg.arg1 != nRequestId) break;
                    m_listTenantData = (List<Map<String, String>>) msg.obj;

                    FreshDataView();
                }
                break;

                case 276: {
                    // Errors from outdated requests are ignored as well, so no toast appears for a
                    // request the user has already replaced.
                    if (msg.arg1 != nRequestId) break;
                    str = (String) msg.obj;
                    PublicFunction.showToast(TenantInfoActivity.this, str, true);

                    m_listTenantData.clear();
                    FreshDataView();
                }
                break;

                // The update succeeded, so the base info is requested again to show the saved name
                // and phone.
                case 277: {
                    GetTenantInfo();
                }
                break;

                case 278: {
                    str = (String) msg.obj;
                    PublicFunction.showToast(TenantInfoActivity.this, str, true);
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenant_info);

        //设置自定义状态栏
        InitToolbar();

        // Both lists are created before any request starts because the failure branches in the
        // handler call clear() on them.
        tenantInfoActivity = this;

        mMarkDialog = null;

        m_nType = 1;

        m_mTenantInfo = new HashMap<>();
        m_listTenantData = new ArrayList<>();

        // Views must be bound before FreshType, which styles mTvDay and mTvMonth.
        InitView();

        FreshType();

        // The two requests run on separate threads, so their replies may arrive in either order;
        // each one refreshes only its own views.
        GetTenantInfo();
        GetTenantData();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void InitView() {
        mTvName = findViewById(R.id.name);
        mTvNum = findViewById(R.id.num);
        mTvMark = findViewById(R.id.tenantmark);
        mTvMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InitMarkDialog();
            }
        });

        mIvCall = findViewById(R.id.call);
        mIvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sPhone = PublicFunction.GetMapValue(m_mTenantInfo, "tenantPhone");

                // GetMapValue is used here as if it always returns a string, since isEmpty() is
                // called on its result; an empty number shows a toast instead of opening the
                // dialer.
                if (sPhone.isEmpty()) {
                    PublicFunction.showToast(TenantInfoActivity.this, "手机号未知", true);
                } else {
                    // ACTION_DIAL opens the dialer with the number filled in, so the user still
                    // confirms the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + sPhone));

                    startActivity(intent);
                }
            }
        });

        mTvInfoName = findViewById(R.id.infoname);
        mTvInfoPhone = findViewById(R.id.infophone);
        mTvInfoProduct = findViewById(R.id.infoproduct);
        mTvInfoSn = findViewById(R.id.infosn);
        mTvInfoAct = findViewById(R.id.infoact);
        mTvInfoActTime = findViewById(R.id.infoacttime);
        mTvActivityName = findViewById(R.id.activityname);
        mListView = findViewById(R.id.listview);

        mTvDay = findViewById(R.id.titleday);
        mTvDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is set before GetTenantData so the new request carries the new
                // periodType.
                m_nType = 1;

                FreshType();

                GetTenantData();
            }
        });
        mTvMonth = findViewById(R.id.titlemonth);
        mTvMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nType = 2;

                FreshType();

                GetTenantData();
            }
        });

        mTvDataDeal = findViewById(R.id.datadeal);
        mTvDataDealTotal = findViewById(R.id.datadealtotal);
        mChartView1 = findViewById(R.id.chartview1);
        mChartView2 = findViewById(R.id.chartview2);
    }

    @SuppressLint("SetTextI18n")
    private void FreshInfoView() {
        mTvName.setText(PublicFunction.GetMapValue(m_mTenantInfo, "tenantName"));
        mTvNum.setText(PublicFunction.GetMapValue(m_mTenantInfo, "tenantNum"));

        mTvInfoName.setText(PublicFunction.GetMapValue(m_mTenantInfo, "tenantName"));
        mTvInfoPhone.setText(PublicFunction.GetMapValue(m_mTenantInfo, "tenantPhone"));
        mTvInfoProduct.setText(PublicFunction.GetMapValue(m_mTenantInfo, "productName"));
        mTvInfoSn.setText(PublicFunction.GetMapValue(m_mTenantInfo, "sn"));

        String str = PublicFunction.GetMapValue(m_mTenantInfo, "activateStatus");

        String sMsg = "";

        // Any status other than "1" or "0", including a missing one, leaves the text blank.
        if (str.equals("1"))
            sMsg = "已激活";
        else if (str.equals("0"))
            sMsg = "未激活";

        mTvInfoAct.setText(sMsg);

        str = PublicFunction.GetMapValue(m_mTenantInfo, "activateDatetime");
        mTvInfoActTime.setText(str);

        str = PublicFunction.GetMapValue(m_mTenantInfo, "activityName");
        mTvActivityName.setText(str);

        // The standard list is rebuilt from the current info map on every refresh, including the
        // empty map after a failure.
        InitList();

        str = PublicFunction.GetMapValue000(m_mTenantInfo, "dealMonth");
        mTvDataDeal.setText(str);

        str = PublicFunction.GetMapValue000(m_mTenantInfo, "dealAll");
        mTvDataDealTotal.setText(str);
    }

    /**
     * Both charts share the categories built from m_listTenantData; 1 plots deal sums and 2 plots
     * deal counts.
     */
    private void FreshDataView() {
        InitChartView(1, mChartView1);
        InitChartView(2, mChartView2);
    }

    private void InitChartView(int nFreshType, AAChartView aaChartView) {
        String[] aCategory = new String[m_listTenantData.size()];
        Object[] aData = new Object[m_listTenantData.size()];

        Boolean bMark = false;

        // An empty list yields empty arrays, so the charts are drawn with no points.
        for (int i = 0; i < m_listTenantData.size(); i++) {
            Map<String, String> map = m_listTenantData.get(i);

            String str = PublicFunction.GetMapValue(map, "period");

            // In month mode the first five characters of period are dropped and 月 is added; a
            // period shaped like yyyy-MM keeps only the month digits. The period must be at least
            // five characters long, or substring throws.
            if (m_nType == 1)
                aCategory[i] = str;
            else
                aCategory[i] = str.substring(5, str.length()) + "月";

            if (nFreshType == 1) {
                str = PublicFunction.GetMapValue000(map, "dealSum");
                // The string must parse as a float here, and as an integer for counts below, or
                // valueOf throws on this thread.
                aData[i] = Float.valueOf(str);
            } else {
                str = PublicFunction.GetMapValue0(map, "dealCount");
                aData[i] = Integer.valueOf(str);
            }
        }

        // bMark stays false, so data labels and the legend are both hidden for the single orange
        // series.
        AAChartModel aaChartModel = new AAChartModel()
                .chartType("line")
                .backgroundColor(ContextCompat.getColor(this, R.color.white))//图表背景色
                .categories(aCategory)
                .dataLabelsEnabled(bMark)
                .yAxisGridLineWidth(1.0f)
                .markerSymbol("circle")
                .markerRadius(2.0f)
                .yAxisVisible(true)
                .stacking("normal")
                .series(new AASeriesElement[]{
                        new AASeriesElement().name("")
                                .color("#f98300")
                                .showInLegend(bMark)
                                .data(aData),
                });

        aaChartView.aa_drawChartWithChartModel(aaChartModel);
    }

    /**
     * The request runs off the UI thread; its result reaches the views only through myhandler.
     */
    private void GetTenantInfo() {
        new Thread() {
            @Override
            public void run() {
                GetTenantInfoDb();
            }
        }.start();
    }

    private void GetTenantInfoDb() {
        Map<String, Object> map = new HashMap<>();

        map.put("flag", "android");
        map.put("loginAgent", Global.Agent);
        map.put("tenantNum", m_sTenantId);

        PublicFunction.ObjectMapToJson(map);

        Thread thread = new Thread() {
            @Override
            public void run() {
                String res = HttpUtils.Get("app/tenantNew/tenantBaseInfo/", m_sTenantId);

                Map<String, String> resultMap = PublicFunction.JsonToMap(res);
                Map<String, String> retMap = PublicFunction.JsonToMap(PublicFunction.GetMapValue(resultMap, "data"));

                String sCode = PublicFunction.GetMapValue(resultMap, "code");
                String sMsg = PublicFunction.GetMapValue(resultMap, "msg");

                Message msg = new Message();

                // Only code "0" counts as success; any other code, including a missing one, sends
                // the server's msg to be shown as a toast.
                if (sCode.equals("0")) {
                    msg.what = 273;
                    msg.obj = retMap;
                } else {
                    msg.what = 274;
                    msg.obj = sMsg;
                }
                myhandler.sendMessage(msg);//发送消息
            }
        };

        try {
            // run() executes the request body directly on the current worker thread, so the HTTP
            // call and the handler post happen there.
            thread.run();
            thread.join();
        } catch (Exception e) {

        }
    }

    private void GetTenantData() {
        // The id is taken and incremented on the calling thread before the worker starts, so each
        // request holds its own fixed value to compare against later.
        final int nRequest = ++nRequestId;
        new Thread() {
            @Override
            public void run() {
                GetTenantDataDb(nRequest);
            }
        }.start();
    }

    private void GetTenantDataDb(final int nRequest) {
        Map<String, Object> map = new HashMap<>();

        map.put("flag", "android");
        map.put("loginAgent", Global.Agent);
        map.put("tenantNum", m_sTenantId);
        // Sent as a string: "1" for the day tab, "2" for the month tab.
        map.put("periodType", String.valueOf(m_nType));

        String jsonParam = PublicFunction.ObjectMapToJson(map);

        Thread thread = new Thread() {
            @Override
            public void run() {
                String res = HttpUtils.Post(jsonParam, "app/tenantNew/tenantDealInfo");
                Map<String, String> resultMap = PublicFunction.JsonToMap(res);
                List<Map<String, String>> retList = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(resultMap, "list"));

                String sCode = PublicFunction.GetMapValue(resultMap, "code");
                String sMsg = PublicFunction.GetMapValue(resultMap, "msg");

                Message msg = new Message();
                // Tags the reply so the handler can tell whether it is still the latest request.
                msg.arg1 = nRequest;

                if (sCode.equals("0")) {
                    msg.what = 275;
                    msg.obj = retList;
                } else {
                    msg.what = 276;
                    msg.obj = sMsg;
                }
                myhandler.sendMessage(msg);//发送消息
            }
        };

        try {
            thread.run();
            thread.join();
        } catch (Exception e) {

        }
    }

    public void InitList() {
        List<Map<String, String>> listData = new ArrayList<>();
        listData = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(m_mTenantInfo, "standardList"));
        // Fully qualified because it names a different class with the same simple name; its static
        // field is assigned here on each refresh.
        com.talnevan.lchb.TenantInfoActivity.sTenantId = m_sTenantId; //行点开的总交易页从这里取商户号

        TenantInfoAdapter mAdapter = new TenantInfoAdapter(this,
                R.layout.layouttenantinfo,
                listData);
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(0);//可以去除listview之间的灰色水平线。

        //设置ListView的显示高度
        ViewGroup.LayoutParams params = mListView.getLayoutParams();

        // Height is fixed at 40dp per row so every row shows without scrolling; for example, 3
        // rows give 120dp converted to pixels, and an empty list gives zero height.
        params.height = PublicFunction.dp2px(this, listData.size() * 40);

        mListView.setLayoutParams(params);
    }

    /**
     * Highlights the tab that matches m_nType with white text on the button shape and gives the
     * other orange text with no background; any other value leaves the styling as it was.
     */
    public void FreshType() {
        if (m_nType == 1) {
            mTvDay.setTextColor(ContextCompat.getColor(this, R.color.white));
            mTvDay.setBackgroundResource(R.drawable.shapebutton);

            mTvMonth.setTextColor(ContextCompat.getColor(this, R.color.orange));
            mTvMonth.setBackground(null);
        } else if (m_nType == 2) {
            mTvDay.setTextColor(ContextCompat.getColor(this, R.color.orange));
            mTvDay.setBackground(null);

            mTvMonth.setTextColor(ContextCompat.getColor(this, R.color.white));
            mTvMonth.setBackgroundResource(R.drawable.shapebutton);
        }
    }

    //设置自定义状态栏
    public void InitToolbar() {
        Toolbar mToolbar = findViewById(R.id.layouttoolbar);

        // The status bar height is added both as top padding and to the toolbar height, so the
        // toolbar's background extends under the status bar while its content stays below it.
        int nStatusBarHeight = PublicFunction.getStatusBarHeight(this);

        mToolbar.setPadding(0, nStatusBarHeight, 0, 0);

        ViewGroup.LayoutParams params = mToolbar.getLayoutParams();
        params.height = params.height + nStatusBarHeight;
        mToolbar.setLayoutParams(params);

        setSupportActionBar(mToolbar);

        TextView mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PublicFunction.setAndroidNativeLightStatusBar(this, false);
    }

    public void InitMarkDialog() {
        // Each tap builds a new dialog and replaces the reference, so the button handlers and
        // onKeyDown always act on the latest one.
        mMarkDialog = new Dialog(this, R.style.LoadingDialogStyle);
        View view = View.inflate(this, R.layout.layouttenantmark, null);

        TextView tvEnter = view.findViewById(R.id.tventer);
        TextView tvCancel = view.findViewById(R.id.tvcancel);
        final EditText mEtName = view.findViewById(R.id.etname);
        final EditText mEtPhone = view.findViewById(R.id.etphone);

        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read at click time, and the dialog closes right away without
                // waiting for the update's reply; the result is shown later by the handler.
                if (mMarkDialog != null) {
                    String sName = mEtName.getText().toString().trim();
                    String sPhone = mEtPhone.getText().toString().trim();

                    TenantMark(sName, sPhone);

                    mMarkDialog.dismiss();
                }
            }
        });


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMarkDialog != null) {
                    mMarkDialog.dismiss();
                }
            }
        });

        // Fields start with the current name and phone, with the cursor placed at the end of each.
        mEtName.setText(PublicFunction.GetMapValue(m_mTenantInfo, "tenantName"));
        mEtName.setSelection(mEtName.getText().length());

        mEtPhone.setText(PublicFunction.GetMapValue(m_mTenantInfo, "tenantPhone"));
        mEtPhone.setSelection(mEtPhone.getText().length());

        mMarkDialog.setContentView(view);
        mMarkDialog.setCancelable(true);//false设置无法取消,true可以取消
        mMarkDialog.setCanceledOnTouchOutside(true);//触摸dialog以外的地方取消
        mMarkDialog.show();

        // The width is applied after show(), using 0.67 of the display width cut to an int; for
        // example, 1080 pixels gives 723.
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = mMarkDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.67); //宽度设置为屏幕的0.67
        mMarkDialog.getWindow().setAttributes(p);  //设置生效
    }

    private void TenantMark(String sName, String sPhone) {
        new Thread() {
            @Override
            public void run() {
                TenantMarkDb(sName, sPhone);
            }
        }.start();
    }

    /**
     * Sends the edited name and phone together with the sn from the current info map; a success
     * triggers a fresh info load, and a failure shows the server's message.
     */
    private void TenantMarkDb(String sName, String sPhone) {
        Map<String, Object> map = new HashMap<>();

        map.put("flag", "android");
        map.put("loginAgent", Global.Agent);
        map.put("tenantNum", m_sTenantId);
        map.put("tenantName", sName);
        map.put("tenantPhone", sPhone);
        map.put("sn", PublicFunction.GetMapValue(m_mTenantInfo, "sn"));

        String jsonParam = PublicFunction.ObjectMapToJson(map);

        Thread thread = new Thread() {
            @Override
            public void run() {
                String res = HttpUtils.Post(jsonParam, "app/tenantNew/updateTenant");
                Map<String, String> resultMap = PublicFunction.JsonToMap(res);

                String sCode = PublicFunction.GetMapValue(resultMap, "code");
                String sMsg = PublicFunction.GetMapValue(resultMap, "msg");

                Message msg = new Message();

                // On success only the message code matters, since the handler reloads the info and
                // never reads msg.obj.
                if (sCode.equals("0")) {
                    msg.what = 277;
                    msg.obj = resultMap;
                } else {
                    msg.what = 278;
                    msg.obj = sMsg;
                }
                myhandler.sendMessage(msg);//发送消息
            }
        };

        try {
            thread.run();
            thread.join();
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open edit dialog; if none is open, the activity finishes. Returning
        // true consumes the key, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mMarkDialog != null) {
                if (mMarkDialog.isShowing()) {
                    mMarkDialog.dismiss();
                } else {
                    finish();
                }
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
