/*
 * Lets the agent choose a promotion for a set of POS terminals of one product and submit that
 * choice to the server. onCreate starts a background thread that asks getPosNewActivityList for
 * the available promotions, and myhandler stores the returned maps in mListOfferInfo on message
 * 273 or shows the error text on 274. Tapping the info row builds a list of activityName values
 * and shows it in a bottom wheel dialog; the chosen name goes into mTvOffer and enables the submit
 * button. After a confirm dialog, OfferApply looks the name up again to find its activityId and
 * posts it with the POS list to setPosActivity, answered by 275 (toast, then close) or 276 (error
 * toast).
 */
package com.talnevan.lchb.posmanage;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.itheima.wheelpicker.WheelPicker;
import com.talnevan.lchb.BaseActivity;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.HttpUtils;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfferApplyActivity extends BaseActivity {
    /**
     * Holds the most recent instance so the wheel dialog can call FreshButtonView on it.
     */
    public static OfferApplyActivity offerApplyActivity = null;
    public static String m_sProductCode = "";
    /**
     * Posted as posList with the chosen activity; it has to be filled before submitting.
     */
    public static List<String> m_listPos = new ArrayList<>();
    public static String m_sActivityId = "";
    private TextView mTvOffer;
    private TextView mButEnter;
    private RelativeLayout layoutInfo;
    /**
     * One map per promotion as returned by the server; activityName is shown in the wheel and
     * activityId is looked up from it when submitting.
     */
    private List<Map<String,String>> mListOfferInfo;
    private Dialog mScrollDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_apply);
        // Assigned before the views are wired, because the picker's confirm handler calls back
        // through this static field.
        offerApplyActivity = this;
        InitToolbar();
        mTvOffer = findViewById(R.id.tvoffer);
        mButEnter = findViewById(R.id.tventer);
        mButEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitEnterDialog();
            }
        });
        layoutInfo = findViewById(R.id.layoutinfo);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the wheel entries in server order at the moment of the tap, so promotions
                // loaded after the screen opened appear too; before loading finishes the wheel is
                // empty.
                List<String> list = new ArrayList<>();
                for(int i = 0; i < mListOfferInfo.size(); i++){
                    list.add(PublicFunction.GetMapValue(mListOfferInfo.get(i),"activityName"));
                }
                initScrollDialog(list, mTvOffer, "活动");
            }
        });
        // Created before the load starts so that the handler's appends and the tap handler's loop
        // never meet a null list.
        mListOfferInfo = new ArrayList<>();
        // Called after the click listener is attached, since attaching a listener makes the view
        // clickable again; with no promotion chosen this leaves submit disabled.
        FreshButtonView();
        GetData();
    }

    private void GetData(){
        Thread thread = new Thread(){
            @Override
            public void run() {
                GetDataDb();
            }
        };
        thread.start();
    }

    /**
     * Builds the request body on the worker thread, then runs the HTTP call there too via run(),
     * posting the result to myhandler.
     */
    private void GetDataDb(){
        Map<String,Object> param = new HashMap();
        param.put("loginAgentNum", Global.Agent);
        param.put("productCode",m_sProductCode);
        String sBody = PublicFunction.ObjectMapToJson(param);
        Thread thread = new Thread(){
            @Override
            public void run() {
                String sRes = HttpUtils.Post(sBody,"app/activity/getPosNewActivityList");
                Map<String,String> mapRes = PublicFunction.JsonToMap(sRes);
                // The list field of the reply is parsed into one map per promotion before the code
                // is checked, so it is only used when code is "0".
                List<Map<String, String>> list = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapRes,"list"));
                String code = PublicFunction.GetMapValue(mapRes,"code");
                String msg = PublicFunction.GetMapValue(mapRes,"msg");

                Message message=new Message();
                if(code.equals("0")) {
                    message.what = 273;
                    message.obj = list;
                }
                else{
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
     * Runs on the main looper, because it is created with the activity, so it can touch
     * mListOfferInfo and the views without extra locking from the UI side.
     */
    public Handler myhandler=new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg. what) {
                case 273:
                    List<Map<String,String>> list = (List<Map<String,String>>) msg.obj;
                    for(int i = 0; i < list.size(); i++){
                        // Each promotion map is stored as is; entries are appended, so a second
                        // successful load would add them again.
                        mListOfferInfo.add(list.get(i));
                    }
                    break;
                case 274:
                    String sError274 = (String) msg.obj;
                    PublicFunction.showToast(OfferApplyActivity.this,sError274,true);
                    break;
                case 275:
                    PublicFunction.showToast(OfferApplyActivity.this,"申请已提交",true);
                    // Closes the screen once the server accepts the promotion; the reply map
                    // itself is ignored.
                    finish();
                    break;
                case 276:
                    String sError276 = (String) msg.obj;
                    PublicFunction.showToast(OfferApplyActivity.this,sError276,true);
                    break;
                default:
                    break;
            }
        }
    };

    private void InitToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusbarHeight = PublicFunction.getStatusBarHeight(OfferApplyActivity.this);
        toolbar.setPadding(0,statusbarHeight,0,0);
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        // Adds the status bar height to the toolbar so the padding added above does not shrink its
        // content area.
        lp.height = lp.height + statusbarHeight;
        toolbar.setLayoutParams(lp);
        setSupportActionBar(toolbar);
        PublicFunction.setAndroidNativeLightStatusBar(OfferApplyActivity.this, false);

        TextView tvBack = findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reused for promotions: listPrice holds activity names and tvFeeOut is the offer text view,
     * despite the parameter names.
     */
    public void initScrollDialog(List<String> listPrice, final TextView tvFeeOut, String sTitle){
        mScrollDialog = new Dialog(this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view = View.inflate(this, R.layout.layoutfeeapply, null);
        final WheelPicker picker = view.findViewById(R.id.wheelpicker);
        View close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mScrollDialog != null && mScrollDialog.isShowing()){
                    mScrollDialog.dismiss();
                }
            }
        });
        picker.setData(listPrice);
        picker.setSelectedItemPosition(0);
        View enter = view.findViewById(R.id.enter);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = picker.getCurrentItemPosition();
                // An empty promotion list or a negative position only closes the dialog, leaving
                // the previous choice and the button state unchanged.
                if(position < 0 || position >= listPrice.size()){
                    mScrollDialog.dismiss();
                    return;
                }
                tvFeeOut.setText(listPrice.get(position));
                tvFeeOut.setTextColor(ContextCompat.getColor(OfferApplyActivity.this,R.color.black));
                mScrollDialog.dismiss();
                // Goes through the static reference, so it refreshes the button of the latest
                // OfferApplyActivity instance.
                offerApplyActivity.FreshButtonView();
            }
        });
        TextView tvTitle = view.findViewById(R.id.title);
        tvTitle.setText("请选择" + sTitle);
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Window dialogWindow = mScrollDialog.getWindow();
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mScrollDialog.show();
    }

    public void FreshButtonView(){
        // An empty offer text means nothing has been picked yet, so the button gets the disabled
        // background and stops taking taps.
        if(mTvOffer.getText().toString().isEmpty() ){
            mButEnter.setBackgroundResource(R.drawable.shapebuttonenable);
            mButEnter.setClickable(false);
        }else{
            mButEnter.setBackgroundResource(R.drawable.shapebuttonable);
            mButEnter.setClickable(true);
        }
    }

    private void InitEnterDialog(){
        final Dialog mEnterDialog = new Dialog(this,R.style.LoadingDialogStyle);
        View view = View.inflate(this,R.layout.layoutofferask, null);
        TextView tvEnter = view.findViewById(R.id.enter);
        TextView tvCancel = view.findViewById(R.id.cancel);
        // Dismisses first, then submits, so the confirm dialog is gone before the request thread
        // starts.
        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mEnterDialog != null){
                    mEnterDialog.dismiss();
                    OfferApply();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mEnterDialog != null){
                    mEnterDialog.dismiss();
                }
            }
        });
        mEnterDialog.setContentView(view);
        mEnterDialog.setCancelable(true);
        mEnterDialog.setCanceledOnTouchOutside(true);
        mEnterDialog.show();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = mEnterDialog.getWindow().getAttributes();
        // A 720 px wide display gives a dialog width of (int)(720 * 0.67) = 482 px; the width is
        // applied after show().
        attributes.width = (int)(d.getWidth() * 0.67);
        mEnterDialog.getWindow().setAttributes(attributes);
    }

    private void OfferApply(){
        // The wheel stores only the display name, so the id must be found again from
        // mListOfferInfo.
        String sOffer = mTvOffer.getText().toString();
        String sActivityId = "";
        // The loop has no break, so when two promotions share a name the last one's activityId is
        // sent.
        for(int i = 0; i < mListOfferInfo.size(); i++){
            if(sOffer.equals(PublicFunction.GetMapValue(mListOfferInfo.get(i),"activityName"))){
                sActivityId = PublicFunction.GetMapValue(mListOfferInfo.get(i),"activityId");
            }
        }
        // An empty id means no promotion matched the text, for example before one is chosen, and
        // the submit is silently dropped.
        if(sActivityId.isEmpty()){
            return;
        }
        // Copied into a final local because the anonymous Thread below may only capture
        // effectively final values and sActivityId is reassigned in the loop.
        final String sActIdRes = sActivityId;
        Thread thread = new Thread(){
            @Override
            public void run() {
                OfferApplyDb(sActIdRes);
            }
        };
        thread.start();
    }

    private void OfferApplyDb(String sActivityId){
        final Map param = new HashMap();
        param.put("loginAgentNum",Global.Agent);
        param.put("productCode",m_sProductCode);
        param.put("posList",m_listPos);
        param.put("activityId",sActivityId);
        String sBody = PublicFunction.ObjectMapToJson(param);
        Thread thread = new Thread(){
            @Override
            public void run() {
                String sRes = HttpUtils.Post(sBody,"app/activity/setPosActivity");
                Map<String,String> mapRes = PublicFunction.JsonToMap(sRes);
                String code = PublicFunction.GetMapValue(mapRes,"code");
                String msg = PublicFunction.GetMapValue(mapRes,"msg");

                Message message=new Message();
                // A code of "0" closes the screen through message 275; any other code shows the
                // server's msg through 276.
                if(code.equals("0")) {
                    message.what = 275;
                    message.obj = mapRes;
                }
                else{
                    message.what = 276;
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
}
