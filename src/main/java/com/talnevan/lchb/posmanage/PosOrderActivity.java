/*
 * Runs the screen where a POS transfer order is assembled and submitted: the product comes in
 * through the static fields, a partner is picked on PosOrderFriendActivity, and the devices are
 * picked on PosOrderHardActivity through a shared list. onResume redraws the partner label, the
 * device count and the confirm button every time the user returns from one of those screens.
 * Confirming opens a dialog whose enter button starts a worker thread that posts the order as
 * JSON. The result comes back to myhandler on the UI thread, which either closes this screen and
 * the product screen or shows the server's message.
 */
package com.talnevan.lchb.posmanage;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.talnevan.lchb.BaseActivity;
import com.talnevan.lchb.FinishActivityManager;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.HttpUtils;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosOrderActivity extends BaseActivity {

    /**
     * Static handle to the live instance. InitToolbar reads it, so it must be set before
     * InitToolbar runs.
     */
    public static PosOrderActivity posOrderActivity;

    private TextView mTvCompany;
    private TextView mTvFriend;
    private TextView mTvCount;
    private TextView mTvEnter;
    private Dialog mEnterDialog;

    private RelativeLayout layoutComany;
    private RelativeLayout layoutFriend;
    private RelativeLayout layoutPos;

    /**
     * Static, so it must be assigned before this activity starts; onCreate copies m_sProductName
     * into the label only once.
     */
    public static String m_sProductCode = "";
    public static String m_sProductName = "";
    private String m_sFriendNum = "";
    private String m_sFriendName = "";
    /**
     * Serial numbers of the selected devices. The same list object is handed to
     * PosOrderHardActivity, so entries added there are counted here on the next onResume.
     */
    List<String> listPosSel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_order);

        posOrderActivity = this;
        mEnterDialog = null;

        InitToolbar();

        listPosSel = new ArrayList<String>();

        layoutComany = findViewById(R.id.layoutcompany);
        layoutComany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mTvCompany = findViewById(R.id.tvcompany);
        mTvCompany.setText(m_sProductName);


        layoutFriend = findViewById(R.id.layoutfriend);
        layoutFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PosOrderActivity.this, PosOrderFriendActivity.class);
                startActivity(intent);
            }
        });
        mTvFriend = findViewById(R.id.tvfriend);

        layoutPos = findViewById(R.id.layoutpos);
        layoutPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_sFriendNum.isEmpty()) {
                    PublicFunction.showToast(PosOrderActivity.this, "请先选择伙伴！", true);
                    return;
                }

                // Passes the list reference, not a copy, so PosOrderHardActivity works on this
                // screen's selection directly.
                PosOrderHardActivity.m_sFriendNum = m_sFriendNum;
                PosOrderHardActivity.m_sProductCode = m_sProductCode;
                PosOrderHardActivity.listPosSel = listPosSel;
                Intent intent = new Intent(PosOrderActivity.this, PosOrderHardActivity.class);
                startActivity(intent);
            }
        });

        mTvCount = findViewById(R.id.tvpos);

        mTvEnter = findViewById(R.id.butenter);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitEnterDialog();
            }
        });
        // Starts disabled; FreshEnterView in onResume sets the real enabled state and background.
        mTvEnter.setBackgroundResource(R.drawable.shapebutton5);
        mTvEnter.setClickable(false);

    }

    /**
     * Adds the status bar height both as top padding and to the toolbar height, so the toolbar's
     * own content stays the same size below the status bar. For example, a 56 px toolbar with a 24
     * px status bar becomes 80 px tall with 24 px of top padding.
     */
    public void InitToolbar()
    {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);

        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,statusBarHeight,0,0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        TextView mBack = findViewById(R.id.tvback);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView title = findViewById(R.id.tvtitle);
        title.setTypeface(Typeface.DEFAULT_BOLD);

        PublicFunction.setAndroidNativeLightStatusBar(posOrderActivity, false);
    }

    /**
     * Confirm is enabled only when a partner, a product code and at least one device are all set;
     * any empty one disables it.
     */
    public void FreshEnterView()
    {
        if (listPosSel.isEmpty() || m_sProductCode.isEmpty() || m_sFriendNum.isEmpty()) {
            mTvEnter.setBackgroundResource(R.drawable.shapebuttonenable);
            mTvEnter.setClickable(false);
        }
        else {
            mTvEnter.setBackgroundResource(R.drawable.shapebuttonable);
            mTvEnter.setClickable(true);
        }


    }

    /**
     * Only stores the choice. The label is redrawn by FreshFriendView on the next onResume.
     */
    public void SetFriendSel(String sAgentNum, String sAgentName)
    {
        m_sFriendNum = sAgentNum;
        m_sFriendName = sAgentName;
    }

    /**
     * Created during construction on the UI thread, so its messages are handled there. That is why
     * the worker thread reports back through it instead of touching views.
     */
    public Handler myhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Success closes this screen and PosProductActivity together.
                case 0x115:
                    PublicFunction.showToast(PosOrderActivity.this, "划拨成功", true);
                    FinishActivityManager.getInstance().finishActivityclass(PosOrderActivity.class);
                    FinishActivityManager.getInstance().finishActivityclass(PosProductActivity.class);
                    break;
                case 0x116:
                    // For the error code, obj carries the server's msg string.
                    String sError = (String)msg.obj;
                    PublicFunction.showToast(PosOrderActivity.this, sError, true);
                    break;

            }
        }
    };

    /**
     * Moves the request off the UI thread. PosOrderDb blocks on the network, and it runs on this
     * thread.
     */
    public void PosOrder()
    {
        Thread t = new Thread(){
            @Override
            public void run() {
                String sAll = "";
                for (int i = 0; i < listPosSel.size(); i ++) {
                    if (i == 0) {
                        sAll = listPosSel.get(i);
                    }
                    else {
                        sAll += "," + listPosSel.get(i);
                    }
                }

                PosOrderDb(posOrderActivity.m_sFriendNum, listPosSel);
            }
        };
        t.start();
    }

    /**
     * Builds the request body from the login agent, the target partner, the product code and the
     * serial list, then posts it to app/pos/transPos. A "code" of "0" is treated as success
     * (0x115); anything else is sent as 0x116 together with "msg".
     */
    private void PosOrderDb(String targetAgent,List<String> sn) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("flag","android");
        data.put("loginAgentNum", Global.Agent);
        data.put("agentNum", targetAgent);
        data.put("productCode", m_sProductCode);
        data.put("snList", sn);

        final String jsonStr = PublicFunction.ObjectMapToJson(data);

        Thread t = new Thread() {
            @Override
            public void run() {
                String sResult = HttpUtils.Post(jsonStr, "app/pos/transPos");

                Map<String, String> mapData = new HashMap<String, String>();
                mapData = PublicFunction.JsonToMap(sResult);
                String code = PublicFunction.GetMapValue(mapData, "code");
                String msg = PublicFunction.GetMapValue(mapData, "msg");

                Message message = new Message();
                if (code.equals("0")) {
                    message.what = 0x115;
                    message.obj = mapData;
                }
                else {
                    message.what = 0x116;
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };

        try {
            // run() executes the body directly on the calling thread, which is the worker thread
            // started in PosOrder, so the post completes before this method returns.
            t.run();
            t.join();
        }
        catch (Exception e) {

        }

    }

    @Override
    protected void onResume() {
        // Runs each time the user comes back from the partner or device picker, so the labels and
        // button match the current selections.
        FreshFriendView();
        FreshPosView();
        FreshEnterView();
        super.onResume();
    }

    private void FreshFriendView()
    {
        if (!m_sFriendNum.isEmpty()) {
            // Shows "name(number)" in black. While no partner is chosen, the layout's default text
            // is left unchanged.
            mTvFriend.setText(m_sFriendName + "(" + m_sFriendNum + ")");
            mTvFriend.setTextColor(ContextCompat.getColor(this, R.color.black));
        }

    }

    private void FreshPosView()
    {
        if (listPosSel.size() > 0) {
            String sCount = String.valueOf(listPosSel.size());
            // For example, 3 selected devices read "已选3台". An empty list clears the text.
            mTvCount.setText("已选" + sCount + "台");
        }
        else {
            mTvCount.setText("");
        }
    }

    /**
     * Builds a new dialog on each confirm tap. Enter dismisses the dialog and then starts
     * PosOrder; cancel only dismisses it.
     */
    public void InitEnterDialog() {
        mEnterDialog = new Dialog(PosOrderActivity.this,R.style.LoadingDialogStyle);


        View view = View.inflate(this, R.layout.layoutordercheck, null);
        TextView mEnter = view.findViewById(R.id.enter);
        TextView mCancel = view.findViewById(R.id.cancel);

        mEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mEnterDialog != null) {
                    mEnterDialog.dismiss();
                    PosOrder();
                }
            }
        });


        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mEnterDialog != null) {
                    mEnterDialog.dismiss();
                }
            }
        });


        mEnterDialog.setContentView(view);
        mEnterDialog.setCancelable(true);
        mEnterDialog.setCanceledOnTouchOutside(true);
        mEnterDialog.show();

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        WindowManager.LayoutParams lp = mEnterDialog.getWindow().getAttributes();
        // Sets the width after show() to two thirds of the display. For example, 1080 px becomes
        // (int)723.6 = 723 px.
        lp.width = (int)(display.getWidth() * 0.67);
        mEnterDialog.getWindow().setAttributes(lp);
    }
}
