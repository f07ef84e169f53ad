/*
 * Lets the logged-in agent transfer exchange vouchers to another agent. onCreate loads the
 * transferable count from the server. Tapping the friend row opens PaperFriendActivity; the chosen
 * number and name arrive through SetFriendSel and are shown when onResume runs. Typing a count
 * refreshes the confirm button and the warning tip, both of which compare it with m_nCountAble.
 * Confirming in the dialog posts the transfer, every reply comes back through myhandler, and both
 * the success and failure replies close this screen.
 */
package com.talnevan.lchb.posmanage;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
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

import java.util.HashMap;
import java.util.Map;

public class PaperGiveActivity extends BaseActivity {
    /**
     * Set to the newest instance in onCreate; being public and static, it can be reached from any
     * class.
     */
    public  static PaperGiveActivity paperGiveActivity;

    private TextView mTvCountAble,mTvFriend,mTvEnter,mTvTip;
    private EditText mEtCount;
    /**
     * Transferable voucher count from the GetPaper reply. It stays 0 when the request fails or the
     * nums value is empty, and at 0 no count passes the 1 to m_nCountAble check, so the confirm
     * button stays disabled.
     */
    private int m_nCountAble;
    /**
     * Number of the chosen receiver. It is empty until SetFriendSel is called, and while it is
     * empty the confirm button stays disabled.
     */
    private String m_sFriendNum="";
    private String m_sFriendName="";
    private RelativeLayout layoutFriend;

    private Dialog mEnterDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_give);
        paperGiveActivity=this;
        mEnterDialog=null;
        InitToolbar();
        layoutFriend=(RelativeLayout)findViewById(R.id.layoutfindfriend);
        layoutFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaperGiveActivity.this,PaperFriendActivity.class);
                startActivity(intent);
            }
        });
        mTvFriend=(TextView)findViewById(R.id.tvfriend);
        mTvCountAble=(TextView)findViewById(R.id.countable);
        mEtCount=(EditText)findViewById(R.id.etcount);
        mEtCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if (s==null)
                    return;
                FreshEnterView();
                FreshTipView();
            }
        });
        mTvEnter=(TextView)findViewById(R.id.butenter);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitEnterDialog();
            }
        });
        // setOnClickListener above makes the view clickable, so clicking has to be switched off
        // after the listener is set. The button starts disabled until FreshEnterView decides
        // otherwise.
        mTvEnter.setBackgroundResource(R.drawable.shapebutton5);
        mTvEnter.setClickable(false);
        mTvTip=(TextView)findViewById(R.id.texttip);
        m_nCountAble=0;
        GetPaper();
    }
    public void InitToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int StatusHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, StatusHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += StatusHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        TextView tvBack=(TextView)findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle=(TextView) findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        PublicFunction.setAndroidNativeLightStatusBar(this,false);
    }
    /**
     * Shows the warning tip only for a count outside 1 to m_nCountAble; an empty field hides it.
     * Example: with 5 available, 7 or 0 shows the tip and 3 hides it. Unlike FreshEnterView, it
     * ignores whether a receiver has been chosen.
     */
    private void FreshTipView()
    {
        String s=mEtCount.getText().toString().trim();
        if (s.isEmpty())
            mTvTip.setVisibility(View.INVISIBLE);
        else
        {
            int n=Integer.parseInt(s);
            if (n>0&&n<=m_nCountAble)
                mTvTip.setVisibility(View.INVISIBLE);
            else
                mTvTip.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Enables the confirm button, with the matching background, only when a receiver is set and
     * the count lies in 1 to m_nCountAble. Example: with 5 available and a receiver set, 3 enables
     * it, while 6, 0 or an empty field disables it. It runs on every edit and in onResume, so a
     * receiver chosen on the friend screen takes effect on return.
     */
    public void FreshEnterView()
    {
        String s=mEtCount.getText().toString().trim();
        if (s.isEmpty())
        {
            mTvEnter.setBackgroundResource(R.drawable.shapebuttonenable);
            mTvEnter.setClickable(false);
        }
        else
        {
            int n=Integer.parseInt(s);
            if (m_sFriendNum.isEmpty()||n<=0||n>m_nCountAble)
            {
                mTvEnter.setBackgroundResource(R.drawable.shapebuttonenable);
                mTvEnter.setClickable(false);
            }
            else
            {
                mTvEnter.setBackgroundResource(R.drawable.shapebuttonable);
                mTvEnter.setClickable(true);
            }
        }
    }
    /**
     * Only stores the receiver; nothing is redrawn here, so the row and the button update on the
     * next onResume through FreshFriendView and FreshEnterView.
     */
    public void SetFriendSel(String sphone,String sname)
    {
        m_sFriendNum=sphone;
        m_sFriendName=sname;
    }
    /**
     * Reads the count on a worker thread and returns without a request if it is blank; the
     * receiver is whatever m_sFriendNum holds at that moment.
     */
    public void PaperGive() {
        Thread thread=new Thread()
        {
            public void run() {
                String s=mEtCount.getText().toString().trim();
                if (s.isEmpty())
                    return;
                PaperGiveDb(m_sFriendNum,s);
            }
        };
        thread.start();
    }
    /**
     * Posts the login agent, the count as nums and the receiver as toAgentNum to
     * app/trans/transExchange. Code "0" becomes message 275 and any other code becomes 276 with
     * the server msg; these share myhandler with 273 and 274 from GetPaperDb, so the values must
     * stay distinct. run() is called directly, so the post runs on the worker thread that
     * PaperGive started.
     */
    private void PaperGiveDb(final String sfriend,final String scount)
    {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("flag", "android");
        paramMap.put("loginAgentNum", Global.Agent);
        paramMap.put("nums", scount);
        paramMap.put("toAgentNum",sfriend);
        String svalue = PublicFunction.ObjectMapToJson(paramMap);
        //调用后台
        Thread thread = new Thread() {
            public void run() {
                String sKey = "app/trans/transExchange";
                String sresult = HttpUtils.Post(svalue, sKey);
                Map<String, String> resultMap = new HashMap<>();
                resultMap = PublicFunction.JsonToMap(sresult);
                String sCode = PublicFunction.GetMapValue(resultMap, "code");
                String sMessage = PublicFunction.GetMapValue(resultMap, "msg");
                Message msg = new Message();
                if (sCode.equals("0")) {
                    msg.what = 275;
                    msg.obj = resultMap;
                } else {
                    msg.what = 276;
                    msg.obj = sMessage;
                }
                myhandler.sendMessage(msg);
            }
        };
        try {
            thread.run();
            thread.join();
        } catch (Exception ex) {
        }
    }
    public void GetPaper() {
        Thread thread=new Thread()
        {
            public void run() {
                GetPaperDb();
            }
        };
        thread.start();
    }
    /**
     * Asks app/trans/getVailidExchangeList for the login agent's transferable count. Code "0"
     * sends the whole reply as message 273; any other code sends the msg text as 274.
     */
    private void GetPaperDb()
    {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("flag", "android");
        paramMap.put("loginAgentNum", Global.Agent);
        String svalue = PublicFunction.ObjectMapToJson(paramMap);
        //调用后台
        Thread thread = new Thread() {
            public void run() {
                String sKey = "app/trans/getVailidExchangeList";
                String sresult = HttpUtils.Post(svalue, sKey);
                Map<String, String> resultMap = new HashMap<>();
                resultMap = PublicFunction.JsonToMap(sresult);
                String sCode = PublicFunction.GetMapValue(resultMap, "code");
                String sMessage = PublicFunction.GetMapValue(resultMap, "msg");
                Message msg = new Message();
                if (sCode.equals("0")) {
                    msg.what = 273;
                    msg.obj = resultMap;
                } else {
                    msg.what = 274;
                    msg.obj = sMessage;
                }
                myhandler.sendMessage(msg);
            }
        };
        try {
            thread.run();
            thread.join();
        } catch (Exception ex) {
        }
    }
    /**
     * Built on the main thread along with the activity, so its cases can update views. It
     * dispatches on the codes set by GetPaperDb (273, 274) and PaperGiveDb (275, 276).
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, String> resultmap = null;
            switch (msg.what) {
                case 273://可用转让券数量
                    resultmap = (Map<String, String>) msg.obj;
                    // The label shows sPaperAble as received, while m_nCountAble is parsed from it
                    // and stays 0 when the value is empty.
                    String sPaperAble=PublicFunction.GetMapValue0(resultmap,"nums");
                    m_nCountAble=0;
                    if (!sPaperAble.isEmpty())
                        m_nCountAble=Integer.parseInt(sPaperAble);
                    mTvCountAble.setText("可转让兑换券  "+sPaperAble+"张");
                    break;
                case 274:
                    // When the count fails to load, the label reads zero and m_nCountAble keeps
                    // its current value.
                    mTvCountAble.setText("可转让兑换券  0张");
                    String sMessage1 = (String) msg.obj;
                    PublicFunction.showToast(PaperGiveActivity.this, sMessage1, true);
                    break;
                case 275://转让完成
                    PublicFunction.showToast(PaperGiveActivity.this, "转让成功", true);
                    FinishActivityManager.getInstance().finishActivityclass(PaperGiveActivity.class);
                    break;
                case 276:
                    String sMessage0 = (String) msg.obj;
                    PublicFunction.showToast(PaperGiveActivity.this, sMessage0, true);
                    // A failed transfer also closes this screen after showing the server message,
                    // the same as a success.
                    FinishActivityManager.getInstance().finishActivityclass(PaperGiveActivity.class);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        // Runs before super.onResume so that a receiver chosen on PaperFriendActivity is shown and
        // the button is rechecked each time this screen returns to the front.
        FreshFriendView();
        FreshEnterView();
        super.onResume();
    }

    /**
     * Acts only once a receiver number is set. An empty name is replaced by 未实名 and stored, and
     * the row then reads name(number) in black.
     */
    private void FreshFriendView()
    {
        if (!m_sFriendNum.isEmpty()) {
            if (m_sFriendName.isEmpty())
                m_sFriendName="未实名";
            mTvFriend.setText(m_sFriendName + "(" + m_sFriendNum + ")");
            mTvFriend.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }

    /**
     * Builds a fresh confirmation dialog on each tap and keeps it in mEnterDialog. Confirm
     * dismisses it and starts PaperGive; cancel, back or a touch outside only dismisses it.
     */
    public void InitEnterDialog() {
        mEnterDialog = new Dialog(PaperGiveActivity.this, R.style.LoadingDialogStyle);
        View inflate = View.inflate(this, R.layout.layoutpapergive, null);
        TextView tventer = (TextView) inflate.findViewById(R.id.enter);
        TextView tvcancel = (TextView) inflate.findViewById(R.id.cancel);
        tventer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnterDialog != null) {
                    mEnterDialog.dismiss();
                    PaperGive();
                }
            }
        });
        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnterDialog != null) {
                    mEnterDialog.dismiss();
                }
            }
        });
        mEnterDialog.setContentView(inflate);
        mEnterDialog.setCancelable(true);
        mEnterDialog.setCanceledOnTouchOutside(true);
        mEnterDialog.show();
        //调整dialog背景大小
        Display display = getWindowManager().getDefaultDisplay();
        // The width is applied after show() and set to 67% of the display width. Example: a
        // display 1080 px wide gives 1080 × 0.67 = 723.6, which the int cast truncates to 723 px.
        WindowManager.LayoutParams p = mEnterDialog.getWindow().getAttributes();
        p.width = (int) (display.getWidth() * 0.67);
        mEnterDialog.getWindow().setAttributes(p);
    }

}
