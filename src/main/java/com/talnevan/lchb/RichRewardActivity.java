/*
 * Shows a wallet reward summary in four sections, each with a total, an available amount, a detail
 * link and a withdraw link. onCreate binds the views and listeners, hides either the daily or the
 * monthly block according to the promotePayment config, then calls GetWalletInfo. GetWalletInfo
 * fetches the wallet on a worker thread and posts the parsed map to myhandler on the main thread.
 * The handler stores that map in the static m_mapData and calls FreshView to fill the text views.
 * Detail and withdraw links pass their settings to the next screen through static fields on the
 * target activity, set just before startActivity.
 */
package com.talnevan.lchb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;
import java.util.Map;

public class RichRewardActivity extends BaseActivity {
    private RelativeLayout layoutTeam, layoutTeamMoney, layoutMake, layoutMakeMoney,layoutMakeMonth,layoutMakeMonthMoney,layoutTerminal, layoutTerminalMoney;
    private LinearLayout layoutDay,layoutMonth;
    private TextView mTvTeamTotal,mTvTeamDetail,mTvTeamGetMoney,mTvMakeTotal, mTvMakeGetMoney,mTvMakeDetail,mTvMakeMoney,mTvMakeMonthTotal, mTvMakeMonthGetMoney,mTvMakeMonthDetail,mTvMakeMonthMoney,mTvTerminalTotal,mTvTerminalDetail,mTvTerminalGetMoney,mTvTeamMoney,mTvTerminalMoney;
    /**
     * Set in onCreate, so it points at the most recently created instance.
     */
    public static RichRewardActivity richRewardActivity;
    /**
     * Static and shared by every instance; it starts empty and is replaced whole by the handler's
     * 273 case, never merged. The withdraw listeners read it at click time, so they see the last
     * successful fetch.
     */
    public static Map<String, String> m_mapData = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_reward);
        // Must run before GetWalletInfo so the static reference is in place once the screen starts
        // loading.
        richRewardActivity = this;
        InitToolbar();

        mTvTeamTotal=findViewById(R.id.teamtotal);
        mTvTeamMoney = findViewById(R.id.teammoney);
        mTvTeamDetail=findViewById(R.id.tvteamdetail);
        // The target reads its mode from the static incomeType field, not from an Intent extra, so
        // the field has to be assigned before startActivity.
        mTvTeamDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InComeRichActivity.incomeType = InComeType.FWF;
                Intent intent = new Intent(RichRewardActivity.this, InComeRichActivity.class);
                startActivity(intent);
            }
        });
        mTvTeamGetMoney = findViewById(R.id.teamget);
        mTvTeamGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyS = PublicFunction.GetMapValue000(m_mapData, "tdjh");
                // The withdraw screen gets the available amount under the "kt" key of this
                // section; before the first fetch returns, m_mapData may still be empty and the
                // value comes from GetMapValue000's handling of a missing key.
                GetMoneyActivity.sMoneyAble=PublicFunction.GetMapValue000(m_mapData, "tdjhkt");
                GetMoneyActivity.incomeType = InComeType.FWF;
                Intent intent = new Intent(RichRewardActivity.this, GetMoneyActivity.class);
                startActivity(intent);
            }
        });
        layoutTeam = findViewById(R.id.layoutteam);
        layoutTeamMoney = findViewById(R.id.layoutteamget);

        mTvMakeTotal=findViewById(R.id.maketotal);
        mTvMakeMoney = findViewById(R.id.makemoney);
        mTvMakeDetail=findViewById(R.id.tvmakedetail);
        // Unlike the other three detail links, this one opens InComeActivity rather than
        // InComeRichActivity.
        mTvMakeDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InComeActivity.incomeType = InComeType.FWF;
                Intent intent = new Intent(RichRewardActivity.this, InComeActivity.class);
                startActivity(intent);
            }
        });
        mTvMakeGetMoney = findViewById(R.id.makeget);
        mTvMakeGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyS = PublicFunction.GetMapValue000(m_mapData, "txfw");
                GetMoneyActivity.sMoneyAble=PublicFunction.GetMapValue000(m_mapData, "txfwkt");
                GetMoneyActivity.incomeType = InComeType.FWF;
                Intent intent = new Intent(RichRewardActivity.this, GetMoneyActivity.class);
                startActivity(intent);
            }
        });
        layoutMake = findViewById(R.id.layoutmake);
        layoutMakeMoney = findViewById(R.id.layoutmakeget);

        layoutDay=findViewById(R.id.layoutday);
        mTvMakeMonthTotal=findViewById(R.id.makemonthtotal);
        mTvMakeMonthMoney=findViewById(R.id.makemonthmoney);
        mTvMakeMonthDetail=findViewById(R.id.tvmakemonthdetail);
        mTvMakeMonthDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InComeRichActivity.incomeType = InComeType.FWF;
                Intent intent = new Intent(RichRewardActivity.this, InComeRichActivity.class);
                startActivity(intent);
            }
        });
        mTvMakeMonthGetMoney=findViewById(R.id.makemonthget);
        mTvMakeMonthGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyS = PublicFunction.GetMapValue000(m_mapData, "txfw");
                // The monthly block reads the same txfw and txfwkt keys as the daily make block,
                // so both withdraw links hand over the same amount.
                GetMoneyActivity.sMoneyAble=PublicFunction.GetMapValue000(m_mapData, "txfwkt");
                GetMoneyActivity.incomeType = InComeType.FWF;
                Intent intent = new Intent(RichRewardActivity.this, GetMoneyActivity.class);
                startActivity(intent);
            }
        });
        layoutMakeMonth = findViewById(R.id.layoutmakemonth);
        layoutMakeMonthMoney = findViewById(R.id.layoutmakemonthget);


        layoutMonth=findViewById(R.id.layoutmonth);
        mTvTerminalTotal=findViewById(R.id.terminaltotal);
        mTvTerminalMoney = findViewById(R.id.terminalmoney);
        mTvTerminalDetail=findViewById(R.id.tvterminaldetail);
        mTvTerminalDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InComeRichActivity.incomeType = InComeType.FWF;
                Intent intent = new Intent(RichRewardActivity.this, InComeRichActivity.class);
                startActivity(intent);
            }
        });
        mTvTerminalGetMoney=findViewById(R.id.terminalget);
        mTvTerminalGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyS = PublicFunction.GetMapValue000(m_mapData, "zdjh");
                GetMoneyActivity.sMoneyAble=PublicFunction.GetMapValue000(m_mapData, "zdjhkt");
                GetMoneyActivity.incomeType = InComeType.FWF;
                Intent intent = new Intent(RichRewardActivity.this, GetMoneyActivity.class);
                startActivity(intent);
            }
        });
        layoutTerminal = findViewById(R.id.layoutterminal);
        layoutTerminalMoney=findViewById(R.id.layoutterminalget);

        // Exactly one of the two blocks stays visible: "0" hides the monthly layout, any other
        // value hides the daily one. equals is called on the looked-up value, so the config map is
        // expected to hold promotePayment.
        if (Global.mapSysConfig.get("promotePayment").equals("0"))
        {
            layoutMonth.setVisibility(View.GONE);
        }
        else
        {
            layoutDay.setVisibility(View.GONE);
        }

        ((ImageView) findViewById(R.id.richnotice1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Popup(v);
            }
        });
        ((ImageView) findViewById(R.id.richnotice3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Popup(v);
            }
        });
        ((ImageView) findViewById(R.id.richnotice4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Popup(v);
            }
        });

        // Runs last, after every view field is assigned, because the handler's FreshView writes to
        // those fields.
        GetWalletInfo();
    }

    /**
     * Builds a new PopupWindow on every call, sized to the inflated content. Outside touches
     * dismiss it.
     */
    public void Popup(View view) {
        // 一个自定义的布局，作为显示的内容
        View contentView = getLayoutInflater().inflate(R.layout.layout_popup_view, null);

        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //与View的位置
        popupWindow.setOutsideTouchable(true);
        // The offsets are given in dp and converted to pixels, so the popup sits 35 dp left of and
        // 65 dp above the anchor's bottom-left corner on any screen density.
        popupWindow.showAsDropDown(view, PublicFunction.dp2px(this,-35), PublicFunction.dp2px(this,-65));
    }

    /**
     * Starts the worker that runs GetWalletInfoDb, so the HTTP request stays off the main thread.
     */
    public void GetWalletInfo()
    {
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetWalletInfoDb();
            }
        };
        thread.start();
    }
    /**
     * Called only from the worker started by GetWalletInfo. It builds a result Message and sends
     * it to myhandler, which applies it on the main thread.
     */
    private void GetWalletInfoDb()
    {
        Map<String, Object> map = new HashMap<>();
        String json = PublicFunction.ObjectMapToJson(map);
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The agent id from Global.Agent is passed alongside the myWallet path.
                String res = HttpUtils.Get("app/walletBill/myWallet/",Global.Agent);
                Map<String, String> mapR = PublicFunction.JsonToMap(res);
                String data = PublicFunction.GetMapValue(mapR, "data");
                String sCode = PublicFunction.GetMapValue(mapR, "code");
                String sMsg=PublicFunction.GetMapValue(mapR,"msg");
                Map<String, String> mapD = PublicFunction.JsonToMap(data);
                Message msg = new Message();
                // A code of "0" sends the parsed data map as 273. Any other code sends the
                // server's msg text as 274.
                if (sCode.equals("0")) {
                    msg.what = 273;
                    msg.obj=mapD;
                }
                else {
                    msg.what = 274;
                    msg.obj=sMsg;
                }
                // The message goes to the main thread's queue, so the views are touched only
                // there.
                myhandler.sendMessage(msg);
            }
        };
        try {
            // run() executes the body on the calling thread, here GetWalletInfo's worker. join()
            // returns at once because this Thread object was never started.
            thread.run();
            thread.join();
        } catch (Exception ex) {
        }
    }

    /**
     * Fills each section's total and available text from m_mapData. The make and monthly-make
     * pairs reuse the txfw/txfwkt values read just before.
     */
    private void FreshView()
    {
        String keyS = PublicFunction.GetMapValue000(m_mapData, "tdjh");
        mTvTeamTotal.setText(keyS);
        String valueS=PublicFunction.GetMapValue000(m_mapData, "tdjhkt");
        mTvTeamMoney.setText(valueS);

        keyS = PublicFunction.GetMapValue000(m_mapData, "txfw");
        mTvMakeTotal.setText(keyS);
        valueS=PublicFunction.GetMapValue000(m_mapData, "txfwkt");
        mTvMakeMoney.setText(valueS);

        mTvMakeMonthTotal.setText(keyS);
        mTvMakeMonthMoney.setText(valueS);

        keyS = PublicFunction.GetMapValue000(m_mapData, "zdjh");
        mTvTerminalTotal.setText(keyS);
        valueS=PublicFunction.GetMapValue000(m_mapData, "zdjhkt");
        mTvTerminalMoney.setText(valueS);

    }

    /**
     * Moves the toolbar content below the status bar. It adds top padding and grows the height by
     * the same amount, so the usable toolbar height is unchanged. For example, a 150 px toolbar
     * under a 72 px status bar becomes 222 px tall with 72 px of top padding.
     */
    @SuppressLint({"RestrictedApi"})
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.layouttoolbar);
        //获取状态栏高度
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        ((TextView) this.findViewById(R.id.tvback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back text just closes this screen.
                finish();
            }
        });

        TextView textView = (TextView) this.findViewById(R.id.tvtitle);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Built during activity construction on the main thread, so it handles messages there. 273
     * carries the wallet map and 274 an error message; both close the loading dialog.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 273:
                    // Replaces the shared map rather than updating it, then redraws every section
                    // from the new values.
                    m_mapData=(Map<String, String>)msg.obj;
                    FreshView();
                    LoadingUtil.Dialog_close();
                    break;
                case 274:
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

}
