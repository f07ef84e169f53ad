/*
 * Shows one POS device's details and lets the user edit its tenant name and remark or change its
 * rate. onCreate binds the views and calls GetData, which fetches the detail for the static
 * m_sPosId. The parsed result goes as a Message to myhandler, which stores it in mData and calls
 * FreshView to fill the screen. Saving and rate changes take the same route: a worker thread
 * builds a JSON body, posts it, and reports to myhandler under codes 275/276 and 277/278. A
 * successful save fetches the detail again, while a successful rate change closes the activity.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosRemarksActivity extends BaseActivity
{
    private TextView mTvEditPrice;
    private TextView mTvProduct;
    private TextView mTvPolicy;
    private TextView mTvBunding;
    private TextView mTvAct;
    private TextView mTvReach;
    private EditText mEtName;
    private EditText mEtMark;
    private TextView mTvSave;
    private TextView mTvReset;
    /**
     * Static reference to the live instance, assigned in onCreate so other code can reach it.
     * Nothing in this class clears it.
     */
    public static PosRemarksActivity posRemarksActivity;
    /**
     * FreshView reads the reach stage from this map under key "info". This class never writes it,
     * so it has to be filled before the detail response is handled.
     */
    public static Map<String,String> mMapInfo = new HashMap<>();
    /**
     * Device serial for this screen. It is the path argument of the detail request and the
     * deviceSn of the rate request, and onCreate reads it through GetData, so it must be set
     * before the activity starts.
     */
    public static String m_sPosId = "";
    private Dialog mEditDialog;
    private Dialog mPriceDialog;
    private Dialog mScrollDialog;
    /**
     * Latest device detail, taken from the response's "data" object. It is empty until the first
     * 273 message arrives, and each later 273 replaces it whole.
     */
    private Map<String,String> mData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_remarks);
        //初始化标题
        InitToolbar();
        posRemarksActivity = this;
        mTvEditPrice = findViewById(R.id.tvedit);
        // The link only opens the rate dialog; FreshView decides from isSetRate whether it can be
        // seen at all.
        mTvEditPrice.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                InitPriceDialog();
            }
        });
        mTvProduct = findViewById(R.id.tvproduct);
        mTvPolicy = findViewById(R.id.tvpolicy);
        mTvBunding = findViewById(R.id.tvbunding);
        mTvAct = findViewById(R.id.tvact);
        mTvReach = findViewById(R.id.tvreach);
        mEtName = findViewById(R.id.editname);
        mEtMark = findViewById(R.id.editmark);
        mTvSave = findViewById(R.id.tvsave);
        mTvSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Compares the trimmed inputs with the stored tenantName and remark, so an
                // unchanged form gives a toast and no request; for example, a stored "Shop A" and
                // a typed " Shop A " count as unchanged. FreshView may replace this listener for
                // an unbound device.
                String name = PublicFunction.GetMapValue(mData,"tenantName");
                String mark = PublicFunction.GetMapValue(mData,"remark");
                String newName = mEtName.getText().toString().trim();
                String newMark = mEtMark.getText().toString().trim();
                if(name.equals(newName)&&mark.equals(newMark))
                {
                    PublicFunction.showToast(PosRemarksActivity.this, "内容未修改", true);
                }
                else
                {
                    SaveRemarks(newName, newMark);
                }
            }
        });
        mTvReset = findViewById(R.id.tvreset);
        mTvReset.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Puts back the last loaded values and moves the cursor to the end of each field,
                // discarding whatever was typed.
                mEtName.setText(PublicFunction.GetMapValue(mData,"tenantName"));
                mEtName.setSelection(mEtName.getText().length());
                mEtMark.setText(PublicFunction.GetMapValue(mData,"remark"));
                mEtMark.setSelection(mEtMark.getText().length());
            }
        });
        // mData must exist before GetData runs, because the listeners and FreshView read it and
        // the handler replaces it only when the response arrives.
        mData = new HashMap<>();
        GetData();
    }

    public void InitEditDialog()
    {
        // Builds a dialog prefilled from mData's "name" and "phone". On confirm it dismisses
        // itself and saves the typed name together with the value stored under "remarks".
        mEditDialog = new Dialog(this, R.style.LoadingDialogStyle);
        View infoView = View.inflate(this, R.layout.layoutposremarks, null);
        final EditText etName = infoView.findViewById(R.id.editname);
        final EditText etPhone = infoView.findViewById(R.id.editphone);

        etName.setText(PublicFunction.GetMapValue(mData,"name"));
        etPhone.setText(PublicFunction.GetMapValue(mData,"phone"));

        TextView textView = infoView.findViewById(R.id.enter);
        textView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                if(mEditDialog!=null)
                {
                    mEditDialog.dismiss();
                    String name = etName.getText().toString().trim();
                    String phone = etPhone.getText().toString().trim();
                    String remark = PublicFunction.GetMapValue(mData,"remarks");
                    SaveRemarks(name, remark);
                }
            }
        });
        mEditDialog.setContentView(infoView);
        mEditDialog.setCancelable(true);
        mEditDialog.setCanceledOnTouchOutside(true);
        mEditDialog.show();
        // The width is set after show(): 90% of the display width, so a 1080 px wide display gives
        // 972 px.
        Display  display =  getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = mEditDialog.getWindow().getAttributes();
        lp.width = (int)(display.getWidth() *0.9);
        mEditDialog.getWindow().setAttributes(lp);
    }

    public void GetData()
    {
        // The worker thread keeps GetPosInfo's network call off the thread that calls GetData.
        Thread getBillThread = new Thread()
        {
            @Override
            public void run()
            {
                GetPosInfo(m_sPosId);
            }
        };
        getBillThread.start();
    }

    private void GetPosInfo(final String sSn)
    {
        Map<String,Object>map = new HashMap<>();
        PublicFunction.ObjectMapToJson(map);
        Thread getThread = new Thread()
        {
            @Override
            public void run()
            {
                // Requests the detail with the serial as the path argument. A "code" of "0" sends
                // 273 with the parsed "data" map; any other code sends 274 with the server's
                // "msg".
                String sResponse = HttpUtils.Get("app/machinePosInfo/detail/", sSn);
                Map<String,String> mapResult = PublicFunction.JsonToMap(sResponse);
                String data = PublicFunction.GetMapValue(mapResult, "data");
                String code = PublicFunction.GetMapValue(mapResult, "code");
                String msg = PublicFunction.GetMapValue(mapResult, "msg");
                Map<String,String> mapData = PublicFunction.JsonToMap(data);
                Message message = new Message();
                if (code.equals("0")) {
                    message.what = 273;
                    message.obj = mapData;
                }
                else
                {
                    message.what = 274;
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };
        try
        {
            // Calling run() executes the body directly on the calling thread, so the request
            // completes before this method returns. join() on a thread that was never started
            // returns at once.
            getThread.run();
            getThread.join();
        }
        catch (Exception e)
        {

        }
    }

    public void SaveRemarks(final String sName,final String sMark)
    {
        // Moves SavePosRemarks onto a new thread. Both callers in this class pass text they have
        // already trimmed.
        Thread getReturnThread = new Thread()
        {
            @Override
            public void run()
            {
                SavePosRemarks(sName,sMark);
            }
        };
        getReturnThread.start();
    }

    private void SavePosRemarks(final String sName,final String sMark)
    {
        // The record is identified by the uuid from the loaded detail, so a save only addresses a
        // device after a 273 response has filled mData.
        final String sUuid = PublicFunction.GetMapValue(mData,"uuid");
        String sFlag = "android";
        Map<String,Object> map = new HashMap<>();
        map.put("flag", sFlag);
        map.put("uuid", sUuid);
        map.put("remark", sMark);
        map.put("tenantName", sName);

        final String params = PublicFunction.ObjectMapToJson(map);
        Thread getThread = new Thread()
        {
            @Override
            public void run()
            {
                // Posts the JSON body {flag, uuid, remark, tenantName}. Code "0" sends 275 with
                // the full result map; any other code sends 276 with the server message.
                String sResponse = HttpUtils.Post(params, "app/machinePosInfo/updateTenant");
                Map<String,String> mapResult = PublicFunction.JsonToMap(sResponse);

                String code = PublicFunction.GetMapValue(mapResult, "code");
                String msg = PublicFunction.GetMapValue(mapResult, "msg");

                Message message = new Message();
                if (code.equals("0"))
                {
                    message.what = 275;
                    message.obj = mapResult;

                }
                else
                {
                    message.what = 276;
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };
        try
        {
            // As in GetPosInfo, the body runs synchronously on the current thread, here the one
            // started by SaveRemarks.
            getThread.run();
            getThread.join();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to that
     * thread's Looper and handleMessage runs there. The worker threads only post Messages; every
     * view and mData update happens in this method.
     */
    public Handler myhandler = new Handler()
    {

        // 重写父类的方法
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // 273/274 answer the detail request, 275/276 the remark save, and 277/278 the rate
            // change; any other value is ignored.
            switch (msg.what) {
                case 274: {
                    // A failed detail request only closes the loading dialog and shows no message,
                    // so the views keep their previous content.
                    LoadingUtil.Dialog_close();
                    break;
                }
                case 273:
                {
                    Map<String,String> mapData = (Map<String,String>)msg.obj;
                    // Replacing mData before FreshView matters, because FreshView and every
                    // listener read only this map.
                    mData = mapData;
                    FreshView();
                    break;
                }
                case 276: {
                    String sMsg = (String) (msg.obj);
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(PosRemarksActivity.this, sMsg, true);
                    break;
                }
                case 275: {
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(PosRemarksActivity.this, "保存成功！", true);
                    // After a successful save the detail is fetched again, so mData and the fields
                    // show what the server stored. GetPosInfo runs its request synchronously, so
                    // this call runs on the handler's thread.
                    GetPosInfo(m_sPosId);
                    break;
                }
                case 277:
                {
                    String smsg = (String)msg.obj;
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(PosRemarksActivity.this, "修改成功", true);
                    // A successful rate change closes the screen instead of refreshing it.
                    finish();
                    break;
                }
                case 278:
                {
                    String smsg = (String)msg.obj;
                    LoadingUtil.Dialog_close();
                    // On failure the server's own message is shown and the screen stays open, so
                    // the rate can be picked again.
                    PublicFunction.showToast(PosRemarksActivity.this, smsg, true);
                    break;
                }
            }
        };
    };

    public void FreshView()
    {
        // INVISIBLE keeps the rate link's space in the layout, unlike GONE, so the rows around it
        // do not move.
        if(PublicFunction.GetMapValue(mData,"isSetRate").equals("1"))
        {
            mTvEditPrice.setVisibility(View.VISIBLE);
        }
        else
        {
            mTvEditPrice.setVisibility(View.INVISIBLE);
        }
        mTvProduct.setText("产品名称："+PublicFunction.GetMapValue(mData,"productName"));
        mTvPolicy.setText("活动政策："+PublicFunction.GetMapValue(mData,"activityName"));
        String sBindStatus = "";
        if(PublicFunction.GetMapValue(mData,"bingingStatus").equals("1"))
        {
            sBindStatus = "已绑定";
        }
        else {
            sBindStatus = "未绑定";
            // For an unbound device, the save button's listener is replaced by one that only shows
            // a toast. Nothing here puts the original listener back, so saving stays blocked for
            // this activity even if a later refresh reports the device as bound.
            mTvSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    PublicFunction.showToast(PosRemarksActivity.this, "机具未绑定", true);
                }
            });
        }
        mTvBunding.setText("绑定状态："+sBindStatus);
        String sActStatus="";
        if(PublicFunction.GetMapValue(mData,"activateStatus").equals("1"))
        {
            sActStatus = "已激活";
        }
        else
        {
            sActStatus = "未激活";
        }
        mTvAct.setText("激活状态："+sActStatus);
        // The stage comes from the static mMapInfo, not from mData. "1" to "4" name the stage,
        // "-1" means the status has expired, and any other value shows not reached.
        String reachStatus = PublicFunction.GetMapValue(mMapInfo, "info");
        String sReachStatus = "";
        if(reachStatus.equals("1"))
        {
            sReachStatus = "一阶段达标";
        }
        else if(reachStatus.equals("2"))
        {
            sReachStatus = "二阶段达标";
        }
        else if(reachStatus.equals("3"))
        {
            sReachStatus = "三阶段达标";
        }
        else if(reachStatus.equals("4"))
        {
            sReachStatus = "四阶段达标";
        }
        else if(reachStatus.equals("-1"))
        {
            sReachStatus = "达标失效";
        }
        else
        {
            sReachStatus = "未达标";
        }

        mTvReach.setText("达标状态："+sReachStatus);

        // The edit fields are overwritten on every refresh, so anything typed is replaced when the
        // detail is reloaded after a save.
        mEtName.setText(PublicFunction.GetMapValue(mData,"tenantName"));
        mEtName.setSelection(mEtName.getText().length());
        mEtMark.setText(PublicFunction.GetMapValue(mData,"remark"));
        mEtMark.setSelection(mEtMark.getText().length());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //兼容返回事件
        if(keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
            // Back first closes the edit dialog when it is showing and consumes the key; otherwise
            // default handling applies.
            if(mEditDialog!= null && mEditDialog.isShowing())
            {
                mEditDialog.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    public void InitToolbar()
    {
        //获取头部控件
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        //状态栏高度
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        // Top padding moves the toolbar's contents below the status bar, and the height grows by
        // the same amount so the content area keeps its size. For example, 56 px plus a 63 px
        // status bar gives 119 px with 63 px padding.
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height = layoutParams.height+statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        TextView back;
        back = (TextView)findViewById(R.id.tvback);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        TextView title = (TextView)findViewById(R.id.tvtitle);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        TextView infotitle = (TextView)findViewById(R.id.tvinfotitle);
        infotitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void InitPriceDialog()
    {
        mPriceDialog = new Dialog(this, R.style.LoadingDialogStyle);
        View infoView = View.inflate(this, R.layout.layouteditprice, null);
        final TextView tvPriceNow = infoView.findViewById(R.id.pricenow);
        // posRate may arrive with or without a "%". Stripping every "%" and adding one gives
        // exactly one trailing sign, so "0.60" and "0.60%" both display "0.60%". An empty rate
        // shows the not-set text.
        String sPriceNow = PublicFunction.GetMapValue(mData,"posRate");

        if(!sPriceNow.isEmpty())
        {
            sPriceNow = sPriceNow.replaceAll("%","")+"%";
            tvPriceNow.setText(sPriceNow);
        }
        else
        {
            tvPriceNow.setText("暂未设置");
        }

        final EditText etPrice = infoView.findViewById(R.id.priceset);
        etPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fixed choices from 0.55 to 0.63 in steps of 0.01, written without "%";
                // initScrollDialog adds the sign when one is chosen.
                List<String> listPrice = new ArrayList<>();
                listPrice.add("0.55");
                listPrice.add("0.56");
                listPrice.add("0.57");
                listPrice.add("0.58");
                listPrice.add("0.59");
                listPrice.add("0.60");
                listPrice.add("0.61");
                listPrice.add("0.62");
                listPrice.add("0.63");


                initScrollDialog(listPrice,etPrice,"费率");
            }
        });

        TextView textView = infoView.findViewById(R.id.tventer);
        textView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                if(mPriceDialog!=null)
                {
                    mPriceDialog.dismiss();
                    // Both values lose their "%" before a plain string comparison, so "0.60%"
                    // matches "0.60" but "0.6" does not match "0.60". Only a differing value
                    // reaches SetPrice, and it is sent without "%".
                    String sSetPrice = etPrice.getText().toString().trim();
                    sSetPrice = sSetPrice.replaceAll("%","");
                    String sNowPrice = PublicFunction.GetMapValue(mData,"posRate");
                    sNowPrice = sNowPrice.replaceAll("%","");
                    if(sNowPrice.equals(sSetPrice))
                    {
                        PublicFunction.showToast(PosRemarksActivity.this, "与当前费率相同，不允许重复设置！", true);
                        return;
                    }
                    else {
                        SetPrice(sSetPrice);
                    }
                }
            }
        });
        TextView textView1 = infoView.findViewById(R.id.tvcancel);
        textView1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                if(mPriceDialog!=null)
                {
                    mPriceDialog.dismiss();
                }
            }
        });
        mPriceDialog.setContentView(infoView);
        mPriceDialog.setCancelable(true);
        mPriceDialog.setCanceledOnTouchOutside(true);
        mPriceDialog.show();
        Display  display =  getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = mPriceDialog.getWindow().getAttributes();
        // Same sizing as the edit dialog but at 80% of the width, so a 1080 px display gives 864
        // px.
        lp.width = (int)(display.getWidth() *0.8);
        mPriceDialog.getWindow().setAttributes(lp);
    }

    public void initScrollDialog(List<String> listPrice,EditText etprice,String sTitle)
    {
        // A bottom-anchored, full-width sheet holding the wheel picker. It writes its choice into
        // the EditText passed in rather than returning it.
        mScrollDialog = new Dialog(this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);  //添加动画
        View view = View.inflate(this, R.layout.layoutsetprice, null);
        final WheelPicker picker = view.findViewById(R.id.wheelpicker);
        View viewclose = view.findViewById(R.id.close);
        viewclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mScrollDialog!=null&&mScrollDialog.isShowing())
                {
                    mScrollDialog.dismiss();
                }
            }
        });
        // Preselects the wheel on the current rate: "0.58%" becomes "0.58", which is found at
        // index 3. A rate that is not in the list, or no rate at all, leaves index 0 (0.55).
        int nSelectIndex = 0;
        for(int i=0;i<listPrice.size();i++)
        {
            String sPriceTemp = listPrice.get(i);
            String sPrice = PublicFunction.GetMapValue(mData,"posRate");
            if(!sPrice.isEmpty())
            {
                sPrice = sPrice.replaceAll("%","");
            }

            if(sPriceTemp.equals(sPrice))
            {
                nSelectIndex = i;
            }
        }
        picker.setData(listPrice);
        picker.setSelectedItemPosition(nSelectIndex);
        View viewenter = view.findViewById(R.id.enter);

        viewenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the chosen item back with "%" appended, in black text, into the field
                // passed in; the price dialog's confirm button reads it from there.
                int nSelect = picker.getCurrentItemPosition();
                String text = listPrice.get(nSelect)+"%";
                etprice.setText(text);
                etprice.setTextColor(ContextCompat.getColor(PosRemarksActivity.this, R.color.black));
                mScrollDialog.dismiss();
            }
        });

        TextView tv = view.findViewById(R.id.title);
        String sTitletext = "请选择"+sTitle;
        tv.setText(sTitletext);
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clearing FLAG_DIM_BEHIND keeps the price dialog behind this sheet undimmed.
        mScrollDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mScrollDialog.show();
    }


    public void SetPrice(String sPrice)
    {
        // Runs SetPriceDb on a new thread. sPrice arrives with its "%" already removed.
        final String sPrice1 = sPrice;
        Thread setPriceThread = new Thread()
        {
            @Override
            public void run()
            {
                SetPriceDb(sPrice1);
            }
        };
        setPriceThread.start();
    }

    private void SetPriceDb(String sPrice)
    {
        // Global.Agent is sent as logAgentNum alongside the static device serial, so both must be
        // set before a rate change is made.
        final String sAgent = Global.Agent;
        final String sRate = sPrice;
        final String sSn = m_sPosId;
        String sFlag = "android";
        Map<String,Object> map = new HashMap<>();
        map.put("flag", sFlag);
        map.put("deviceSn", sSn);
        map.put("rate", sRate);
        map.put("logAgentNum", sAgent);

        final String params = PublicFunction.ObjectMapToJson(map);
        Thread getThread = new Thread()
        {
            @Override
            public void run()
            {
                // Posts {flag, deviceSn, rate, logAgentNum}. Code "0" sends 277 and any other code
                // sends 278; both carry the server's "msg" text.
                String sResponse = HttpUtils.Post(params, "app/machinePosInfo/setPosRate");
                Map<String,String> mapResult = PublicFunction.JsonToMap(sResponse);

                String code = PublicFunction.GetMapValue(mapResult, "code");
                String msg = PublicFunction.GetMapValue(mapResult, "msg");

                Message message = new Message();
                if (code.equals("0"))
                {
                    message.what = 277;
                    message.obj = msg;
                }
                else
                {
                    message.what = 278;
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };
        try
        {
            // Synchronous, as in GetPosInfo: run() executes the request right here, on the thread
            // started by SetPrice.
            getThread.run();
            getThread.join();
        }
        catch (Exception e)
        {

        }
    }
}
