/*
 * Shows one tenant's detail record and lets the user edit its remark and its name and phone.
 * onCreate binds the views and calls GetData. Each request method posts a Message with a result
 * code to myhandler, which handles it on the main thread: it updates the shared mData map, then
 * refreshes views or shows toasts. mData is the screen's single copy of the record: FreshView, the
 * dial action and the edit dialog read it, and successful saves write back into it. The tenant
 * number is read from the static m_sTenantNum, so it must be set before onCreate runs.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TenantReportActivity extends BaseActivity
{
    /**
     * Static reference to the current instance, assigned in onCreate; the edit dialog's cancel
     * button passes it to hideIM instead of TenantReportActivity.this.
     */
    public static TenantReportActivity tenantReportActivity;
    /**
     * Only read in this class: it is the argument of the detail request and is shown in the
     * header, so it must hold the tenant number before the screen loads.
     */
    public static String m_sTenantNum = "";
    private TextView tvName;
    private TextView tvTenantNum;
    private TextView mTvRate;
    private TextView mTvAgent;
    private TextView mTvSn;
    private TextView mTvRegDate;
    private TextView mTvBundStatus;
    private TextView mTvBundDate;
    private TextView mTvReachStatus;
    private TextView mTvDay;
    private TextView mTvSign;
    private TextView mTvTotalDeal;
    private TextView mTvTotalCount;
    private TextView mTvNearDate;
    private TextView mTvNearType;
    private TextView mTvNearMoney;
    private EditText etExtra;
    private TextView tvTextLength;
    private TextView tvSave;
    private TextView tvEdit;
    private Dialog mMarkDialog;
    private RelativeLayout layoutPhone;
    /**
     * Tenant record as string pairs; starts empty, is replaced by the parsed server data on
     * message 0x111 and is patched after each successful save.
     */
    private Map<String,String> mData;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenant_report);
        InitToolbar();
        tenantReportActivity=this;
        mMarkDialog=null;
        tvName=(TextView)findViewById(R.id.name);
        // Making the name label focusable and requesting focus lets it, rather than the remark
        // editor, hold focus when the screen opens.
        tvName.setFocusable(true);
        tvName.setFocusableInTouchMode(true);
        tvName.requestFocus();
        tvTenantNum=(TextView)findViewById(R.id.tenantnum);
        layoutPhone=(RelativeLayout)findViewById(R.id.layoutphone);
        layoutPhone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call;
                // the number comes from mData, so before the detail loads it is whatever
                // GetMapValue returns for a missing key.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:"+PublicFunction.GetMapValue(mData,"tenantPhone"));
                intent.setData(data);
                startActivity(intent);
            }
        });
        mTvRate=(TextView)findViewById(R.id.tvrate);
        mTvAgent=(TextView)findViewById(R.id.tvagent);
        mTvSn=(TextView)findViewById(R.id.tvsn);
        mTvRegDate=(TextView)findViewById(R.id.tvregdate);
        mTvBundStatus=(TextView)findViewById(R.id.tvbundstatus);
        mTvBundDate=(TextView)findViewById(R.id.tvbunddate);
        mTvReachStatus=(TextView)findViewById(R.id.tvreachstatus);
        mTvDay=(TextView)findViewById(R.id.tvday);
        mTvSign=(TextView)findViewById(R.id.tvsign);
        mTvTotalDeal=(TextView)findViewById(R.id.tvdealmoney);
        mTvTotalCount=(TextView)findViewById(R.id.tvdealcount);
        mTvNearDate=(TextView)findViewById(R.id.tvneardate);
        mTvNearType=(TextView)findViewById(R.id.tvneartype);
        mTvNearMoney=(TextView)findViewById(R.id.tvnearmoney);
        etExtra=(EditText)findViewById(R.id.extra);
        // Keeps the character counter in step with the remark, including when FreshView fills the
        // editor after loading.
        etExtra.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (editable == null) {
                    return;
                }
                String str = editable.toString();
                // For a remark "hello" the counter reads "5/100"; this listener only displays the
                // count and limits nothing.
                tvTextLength.setText(str.length() + "/100");
            }
        });
        tvSave=(TextView)findViewById(R.id.tvsave);
        tvSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SaveExtra();
            }
        });
        // tvTextLength is assigned after the listener is registered; this works because the
        // listener only fires on a text change, which first happens in FreshView.
        tvTextLength=(TextView)findViewById(R.id.textlength);
        tvEdit=(TextView)findViewById(R.id.tvedit);
        tvEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                InitDialog();
            }
        });
        // mData must exist before any click reaches SaveExtra, the dial action or InitDialog,
        // since the load finishes later.
        mData=new HashMap<>();
        GetData();
    }

    /**
     * Starts a background thread for the detail request; the view update happens later, when
     * myhandler receives 0x111.
     */
    public void GetData()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                GetTenantInfo();
            }
        }.start();
    }

    private  void GetTenantInfo()
    {
        Thread thread = new Thread()
        {
            @Override
            public void run() {
                String sUrl = "app/tenant/tenantDetail/";
                // The tenant number is passed with the path to HttpUtils.Get; the reply is
                // expected to be JSON with code, msg and data fields, and data is parsed again as
                // its own map.
                String sReturn = HttpUtils.Get(sUrl,m_sTenantNum);
                Map<String, String> mapJson = PublicFunction.JsonToMap(sReturn);
                Map<String, String> mapData = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mapJson, "data"));
                String sMsg = PublicFunction.GetMapValue(mapJson, "msg");
                String sStatus = PublicFunction.GetMapValue(mapJson, "code");
                Message msg = new Message();
                // Code "0" means success and posts the data map as 0x111; any other code posts the
                // server's msg text as 0x112.
                if (sStatus.equals("0")) {
                    msg.what = 0x111;
                    msg.obj = mapData;
                } else {
                    msg.what = 0x112;
                    msg.obj = sMsg;
                }
                myhandler.sendMessage(msg);
            }
        };
        try {
            // run() executes the body synchronously on the calling thread, here the one started by
            // GetData, and join() returns at once because this Thread object was never started.
            thread.run();
            thread.join();
        }catch (Exception ex)
        {
        }
    }

    /**
     * Sends the trimmed remark only if it differs from the one last loaded or saved; the request
     * runs on a new thread.
     */
    public void SaveExtra()
    {
        final String sMarks=etExtra.getText().toString().trim();
        // Comparison is on trimmed text: with a stored remark "VIP", typing "  VIP " shows the
        // nothing-changed toast and sends no request.
        if (PublicFunction.GetMapValue(mData,"remark").equals(sMarks))
        {
            PublicFunction.showToast(this,"备注未修改，不必保存！",true);
            return;
        }
        new Thread()
        {
            @Override
            public void run()
            {
                SaveTenantMarks(sMarks);
            }
        }.start();
    }

    private void SaveTenantMarks(String sMarks)
    {
        // Request body: a fixed "android" flag, the agent number from Global, the tenant's uuid
        // from mData, and the new remark.
        Map<String,Object> mapJson=new HashMap<>();
        mapJson.put("flag","android");
        mapJson.put("agentNum", Global.Agent);
        mapJson.put("uuid",PublicFunction.GetMapValue(mData,"uuid"));
        mapJson.put("remark",sMarks);
        final String sJson= PublicFunction.ObjectMapToJson(mapJson);
        Thread thread = new Thread()
        {
            @Override
            public void run() {
                String sUrl = "app/machinePosInfo/updateTenant";
                String sReturn = HttpUtils.Post(sJson, sUrl);
                Map<String, String> mapJson = PublicFunction.JsonToMap(sReturn);
                String sMsg = PublicFunction.GetMapValue(mapJson, "msg");
                String sStatus = PublicFunction.GetMapValue(mapJson, "code");
                Message msg = new Message();
                if (sStatus.equals("0"))
                {
                    msg.what = 0x113;
                    msg.obj = mapJson;
                }
                else
                {
                    msg.what = 0x114;
                    msg.obj = sMsg;
                }
                myhandler.sendMessage(msg);
            }
        };
        try {
            // As in GetTenantInfo, run() executes on the caller's thread, here the one started by
            // SaveExtra.
            thread.run();
            thread.join();
        }catch (Exception ex)
        {
        }
    }

    /**
     * Called directly from the dialog's confirm click; it posts to the same update endpoint as the
     * remark save but sends tenantName and tenantPhone in place of remark.
     */
    private void SaveTenantInfo(String sName,String sPhone)
    {
        Map<String,Object> mapJson=new HashMap<>();
        mapJson.put("flag","android");
        mapJson.put("agentNum", Global.Agent);
        mapJson.put("uuid",PublicFunction.GetMapValue(mData,"uuid"));
        mapJson.put("tenantName",sName);
        mapJson.put("tenantPhone",sPhone);
        final String sJson= PublicFunction.ObjectMapToJson(mapJson);
        Thread thread = new Thread()
        {
            @Override
            public void run() {
                String sUrl = "app/machinePosInfo/updateTenant";
                String sReturn = HttpUtils.Post(sJson, sUrl);
                Map<String, String> mapJson = PublicFunction.JsonToMap(sReturn);
                String sMsg = PublicFunction.GetMapValue(mapJson, "msg");
                String sStatus = PublicFunction.GetMapValue(mapJson, "code");
                Message msg = new Message();
                if (sStatus.equals("0"))
                {
                    msg.what = 0x115;
                    // On success the values that were sent, not fields of the reply, are posted as
                    // 0x115, so mData ends up holding exactly what the user typed.
                    Map<String, String> mapInfo = new HashMap<>();
                    mapInfo.put("tenantName", sName);
                    mapInfo.put("tenantPhone", sPhone);
                    msg.obj = mapInfo;
                }
                else
                {
                    msg.what = 0x114;
                    msg.obj = sMsg;
                }
                myhandler.sendMessage(msg);
            }
        };
        try {
            // run() executes the request synchronously on the calling thread, here the click
            // handler's thread; join() returns at once since the thread was never started.
            thread.run();
            thread.join();
        }catch (Exception ex)
        {
        }
    }

    /**
     * Created while the activity is constructed, so it is tied to the main thread's looper and
     * every message from the request threads is handled there, where views may be touched.
     */
    public Handler myhandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0x111:
                {
                    // Replaces mData entirely with the parsed record, then redraws every field
                    // from it.
                    mData=(Map<String,String>)msg.obj;
                    FreshView();
                }break;
                case 0x113:
                    Map<String,String> map = (Map<String, String>) msg.obj;
                    PublicFunction.showToast(TenantReportActivity.this,"保存成功！",true);
                    // Stores the editor's current trimmed text, read when the message is handled,
                    // so the next SaveExtra compares against it.
                    mData.put("remark",etExtra.getText().toString().trim());
                    break;
                case 0x115:
                {
                    Map<String,String> mapInfo = (Map<String, String>) msg.obj;
                    PublicFunction.showToast(TenantReportActivity.this,"保存成功！",true);
                    // Both fields are written back so the dial action and a reopened edit dialog
                    // use the new values; only the name has a view to refresh.
                    mData.put("tenantName",mapInfo.get("tenantName"));
                    mData.put("tenantPhone",mapInfo.get("tenantPhone"));
                    tvName.setText(mapInfo.get("tenantName"));
                }break;
                // Failure message shared by both save requests; it closes any loading dialog
                // before showing the server's msg text.
                case 0x114:
                {
                    String s=(String) msg.obj;
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(TenantReportActivity.this,s,true);
                }break;
            }
        }
    };

    public void InitToolbar()
    {
        Toolbar toolbar=(Toolbar) findViewById(R.id.layouttoolbar);
        int stateH = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, stateH, 0, 0);
        // The toolbar grows by the status bar height it is padded by, keeping its content height:
        // a 150 px toolbar with a 72 px status bar becomes 222 px tall with 72 px top padding.
        int targetH= toolbar.getLayoutParams().height+stateH;
        ViewGroup.LayoutParams lp=toolbar.getLayoutParams();
        lp.height=targetH;
        toolbar.setLayoutParams(lp);
        setSupportActionBar(toolbar);
        TextView tvBack=(TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        TextView tvTitle=(TextView)findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Fills every view from mData, mapping coded fields to display labels; it ends by setting the
     * remark, which also updates the counter.
     */
    public void FreshView()
    {
        tvName.setText(PublicFunction.GetMapValue(mData,"tenantName"));
        tvTenantNum.setText("商户编号："+m_sTenantNum);
        mTvRate.setText(PublicFunction.GetMapValue(mData,"posRates"));
        mTvAgent.setText(PublicFunction.GetMapValue(mData,"username"));
        mTvSn.setText(PublicFunction.GetMapValue(mData,"sn"));
        mTvRegDate.setText(PublicFunction.ChangeDate1910(PublicFunction.GetMapValue(mData,"activateDatetime")));
        String sBundStatus=PublicFunction.GetMapValue(mData,"bundingStatus");
        // Only "0" shows as unbound; any other value, including an absent one, shows as bound.
        if (sBundStatus.equals("0"))
        {
            sBundStatus="未绑定";
        }
        else
        {
            sBundStatus="已绑定";
        }
        mTvBundStatus.setText(sBundStatus);
        mTvBundDate.setText(PublicFunction.ChangeDate1910(PublicFunction.GetMapValue(mData,"bundingDatetime")));
        String sReach=PublicFunction.GetMapValue(mData,"info");
        // Values "1" to "4" map to the matching stage label; anything else shows as not reached.
        if (sReach.equals("1"))
        {
            sReach="一阶段达标";
        }
        else if (sReach.equals("2"))
        {
            sReach="二阶段达标";
        }
        else if (sReach.equals("3"))
        {
            sReach="三阶段达标";
        }
        else if (sReach.equals("4"))
        {
            sReach="四阶段达标";
        }
        else
        {
            sReach="未达标";
        }
        mTvReachStatus.setText(sReach);
        mTvDay.setText(PublicFunction.GetMapValue0(mData,"standardDay")+"天");
        String sSign=PublicFunction.GetMapValue(mData,"standardStatus");
        // Status "1" (white text, reachstatus1 background) and "2" (orange text, reachstatus2
        // background) show a badge and hide the day count.
        if (sSign.equals("1")) {
            mTvSign.setText("已失效");
            mTvSign.setVisibility(View.VISIBLE);
            mTvSign.setTextColor(ContextCompat.getColor(this,R.color.white));
            mTvSign.setBackgroundResource(R.drawable.reachstatus1);
            mTvDay.setVisibility(View.GONE);
        }
        else if (sSign.equals("2"))
        {
            mTvSign.setText("全部达标");
            mTvSign.setVisibility(View.VISIBLE);
            mTvSign.setTextColor(ContextCompat.getColor(this,R.color.orange));
            mTvSign.setBackgroundResource(R.drawable.reachstatus2);
            mTvDay.setVisibility(View.GONE);
        }
        else
        {
            // This branch hides only the badge and leaves mTvDay's visibility unchanged.
            mTvSign.setVisibility(View.GONE);
        }
        mTvTotalDeal.setText(PublicFunction.GetMapValue000(mData,"sumDealMoney")+"元");
        mTvTotalCount.setText(PublicFunction.GetMapValue0(mData,"dealCount")+"次");
        mTvNearDate.setText(PublicFunction.GetMapValue(mData,"orderTime"));
        String sType=PublicFunction.GetMapValue(mData,"dealMethod");
        // Deal method "1" is shown as scan code, "2" as card swipe, "3" as NFC and any other value
        // as other.
        if (sType.equals("1"))
        {
            sType="扫码";
        }
        else if (sType.equals("2"))
        {
            sType="刷卡";
        }
        else if (sType.equals("3"))
        {
            sType="NFC";
        }
        else
        {
            sType="其他";
        }
        mTvNearType.setText(sType);
        mTvNearMoney.setText(PublicFunction.GetMapValue000(mData,"dealMoney")+"元");
        etExtra.setText(PublicFunction.GetMapValue(mData,"remark"));
    }

    /**
     * Builds a fresh dialog on every call, prefilled from mData, for editing the tenant's name and
     * phone.
     */
    public  void InitDialog()
    {
        mMarkDialog=new Dialog(this, R.style.LoadingDialogStyle);
        View viewMark = View.inflate(this,R.layout.layouttenantmark,null);
        EditText etName=(EditText)viewMark.findViewById(R.id.etname);
        EditText etPhone=(EditText)viewMark.findViewById(R.id.etphone);
        etName.setText(PublicFunction.GetMapValue(mData,"tenantName"));
        // Puts the cursor after the prefilled text so typing appends to it.
        etName.setSelection(etName.getText().length());
        etPhone.setText(PublicFunction.GetMapValue(mData,"tenantPhone"));
        etPhone.setSelection(etPhone.getText().length());
        TextView tvCancel=(TextView)viewMark.findViewById(R.id.tvcancel);
        TextView tvEnter=(TextView)viewMark.findViewById(R.id.tventer);
        tvEnter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mMarkDialog!=null)
                {
                    String sName=etName.getText().toString().trim();
                    String sPhone=etPhone.getText().toString().trim();
                    PublicFunction.hideIM(TenantReportActivity.this,etPhone);
                    PublicFunction.hideIM(TenantReportActivity.this,etName);
                    // Hides the keyboard for both fields, sends the trimmed values and dismisses
                    // the dialog right after SaveTenantInfo returns; the result arrives later as
                    // 0x115 or 0x114.
                    SaveTenantInfo(sName,sPhone);
                    mMarkDialog.dismiss();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mMarkDialog!=null)
                {
                    PublicFunction.hideIM(tenantReportActivity,etPhone);
                    PublicFunction.hideIM(tenantReportActivity,etName);
                    mMarkDialog.dismiss();
                }
            }
        });
        mMarkDialog.setContentView(viewMark);
        // With back and outside touches disabled, only the confirm and cancel buttons close the
        // dialog.
        mMarkDialog.setCancelable(false);
        mMarkDialog.setCanceledOnTouchOutside(false);
        mMarkDialog.show();
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = mMarkDialog.getWindow().getAttributes();
        // Width is set to 80% of the display width after show(): on a 1080 px wide display the
        // dialog is 864 px wide.
        lp.width = (int) (display.getWidth() * 0.8);
        mMarkDialog.getWindow().setAttributes(lp);
    }
}
