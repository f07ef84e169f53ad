/*
 * Shows the items of one exchange order. onCreate sets up the toolbar and the list, then
 * GetPaperList requests the detail for the static m_sOrderId and passes the parsed result to
 * myhandler as a Message. On success the handler turns the response's data field into a list of
 * maps, shows its size as a count and binds it through ExchangeDetailAdapter.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExchangeDetailActivity extends BaseActivity {

    private ListView listView;
    private List<Map<String, String>> m_listPaper;
    private TextView mTvCountTotal;
    /**
     * Order id passed as the request argument; static, so it must hold the wanted id when onCreate
     * runs, and it is empty until assigned.
     */
    public static String m_sOrderId = "";
    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static ExchangeDetailActivity exchangeDetailActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_detail);
        exchangeDetailActivity = this;
        InitToolbar();
        mTvCountTotal = findViewById(R.id.tvcount);
        listView = findViewById(R.id.listpaper);
        // A transparent divider hides the separator lines between rows.
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));
        // Starts empty so the field is non-null before any response arrives.
        m_listPaper = new ArrayList<>();
        GetPaperList();
    }

    private void GetPaperList() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                String sresult = HttpUtils.Get("app/shopExchange/detail/", m_sOrderId);
                Map<String, String> mapRet = PublicFunction.JsonToMap(sresult);
                // Only a code equal to "0" counts as success; the handler has no branch for 0x112,
                // so a failure leaves the screen unchanged.
                String sret = PublicFunction.GetMapValue(mapRet, "code");
                String msg = PublicFunction.GetMapValue(mapRet, "msg");
                Message message = new Message();
                // 0x111: success with the response map, 0x112: failure with the error message
                if (sret.equals("0")) {
                    message.what = 0x111;
                    message.obj = mapRet;
                } else {
                    message.what = 0x112;
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            thread.run();
            thread.join();
        } catch (Exception ex) {

        }
    }

    /**
     * The handler receives the result message and fills the views; it acts only on 0x111.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x111) {
                Map<String, String> map = (Map<String, String>) msg.obj;
                m_listPaper = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(map, "data"));
                // The count comes from the list size, so three items show as 共3张.
                mTvCountTotal.setText("共" + m_listPaper.size() + "张");
                InitList();
            }
        }
    };

    private void InitList() {
        // A new adapter is created for each successful response, replacing any earlier one.
        ExchangeDetailAdapter myAdapter = new ExchangeDetailAdapter(this, R.layout.layoutexchangedetail, m_listPaper);
        listView.setAdapter(myAdapter);
    }

    public void InitToolbar() {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += statusBarHeight;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        TextView tvBack = findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = findViewById(R.id.tvtitle);
        // Only the title is set to bold here.
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

}
