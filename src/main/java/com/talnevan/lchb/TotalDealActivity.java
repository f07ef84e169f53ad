/*
 * Shows a per-method breakdown of deal totals for one agent or tenant and one date, chosen by
 * static fields that the caller sets before launching the activity. onCreate builds the views,
 * then GetData runs a DBUtil query on a worker thread, and that query reports back through
 * myhandler. The handler feeds the returned rows to InitList, which fills the list and, for money
 * types, the total row. nType picks the query, the value format, the toolbar title and whether the
 * total row shows.
 */
package com.talnevan.lchb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TotalDealActivity extends BaseActivity {
    private TextView mTvBack, mTvTitle, mTvDate, mTvTotal;
    private ListView listView;
    /**
     * Report kind: 1 and 4 are money sums, and 2, 3, 5 and 6 are counts. Values 1 to 3 query by
     * sAgentId and values 4 to 6 by sTenantId; any other value queries nothing.
     */
    public static int nType = 0;
    public static String sTenantId = "";
    public static String sAgentId = "";
    /**
     * Either eight or six characters are reformatted for display; any other length is shown
     * unchanged.
     */
    public static String sDate = "";
    /**
     * Holds the most recently created instance so other code can reach it statically; it is not
     * cleared here.
     */
    public static TotalDealActivity totalDealActivity = null;
    private RelativeLayout layoutDate, layoutTotal;
    private DBUtil dbUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_deal);
        // Runs first because the toolbar title depends on nType and must be set before the content
        // is shown.
        InitToolbar();
        totalDealActivity = this;
        dbUtil = new DBUtil();
        mTvDate = (TextView) findViewById(R.id.textdate);
        // An eight-character value is split 4-2-2 and joined with hyphens, so "ABCDEFGH" becomes
        // "ABCD-EF-GH"; a six-character value is split 4-2 into "ABCD-EF".
        if (sDate.length() == 8) {
            String dateT = sDate.substring(0, 4) + "-" + sDate.substring(4, 6) + "-" + sDate.substring(6, 8);
            mTvDate.setText(dateT);
        } else if (sDate.length() == 6) {
            String dateT = sDate.substring(0, 4) + "-" + sDate.substring(4, 6);
            mTvDate.setText(dateT);
        } else {
            mTvDate.setText(sDate);
        }
        mTvTotal = (TextView) findViewById(R.id.texttotaldeal);
        layoutDate = (RelativeLayout) findViewById(R.id.layoutdate);
        layoutTotal = (RelativeLayout) findViewById(R.id.layouttotal);
        listView = findViewById(R.id.listdeal);
        // Both calls must follow the findViewById lookups above, because FreshActivity and the
        // handler's InitList write to layoutTotal, mTvTotal and listView.
        FreshActivity();
        GetData();
    }

    /**
     * Shows the loading dialog and starts the query off the main thread; DBUtil delivers its
     * result as a Message to myhandler, and the handler closes the dialog.
     */
    public void GetData() {
        LoadingUtil.Loading_show(this);
        new Thread() {
            @Override
            public void run() {
                if (nType == 1) {
                    if (sAgentId.equals(Global.Agent)) {
                        dbUtil.GetTotalDealMoney(sAgentId, sDate, "agent", myhandler);
                    } else {
                        dbUtil.GetTotalDealMoney(sAgentId, sDate, "agent", myhandler);
                    }
                } else if (nType == 2) {
                    if (sAgentId.equals(Global.Agent)) {
                        dbUtil.GetTotalDealCount(sAgentId, sDate, "agent", myhandler);
                    } else {
                        dbUtil.GetTotalDealCount(sAgentId, sDate, "agent", myhandler);
                    }
                } else if (nType == 3) {
                    if (sAgentId.equals(Global.Agent)) {
                        dbUtil.GetTotalDealCount(sAgentId, sDate, "agent", myhandler);
                    } else {
                        dbUtil.GetTotalDealCount(sAgentId, sDate, "agent", myhandler);
                    }
                } else if (nType == 4) {
                    // For tenant reports the scope argument is "parent" when the tenant id equals
                    // Global.Agent, and "agent" otherwise.
                    if (sTenantId.equals(Global.Agent)) {
                        dbUtil.GetTenantTotalDealMoney(sTenantId, sDate, "parent", myhandler);
                    } else {
                        dbUtil.GetTenantTotalDealMoney(sTenantId, sDate, "agent", myhandler);
                    }
                } else if (nType == 5) {
                    if (sTenantId.equals(Global.Agent)) {
                        dbUtil.GetTenantTotalDealCount(sTenantId, sDate, "parent", myhandler);
                    } else {
                        dbUtil.GetTenantTotalDealCount(sTenantId, sDate, "agent", myhandler);
                    }
                } else if (nType == 6) {
                    if (sTenantId.equals(Global.Agent)) {
                        dbUtil.GetTenantTotalDealCount(sTenantId, sDate, "parent", myhandler);
                    } else {
                        dbUtil.GetTenantTotalDealCount(sTenantId, sDate, "agent", myhandler);
                    }
                }
            }
        }.start();
    }

    /**
     * Created during field initialisation on the main thread, so the no-argument Handler is tied
     * to the main looper and can touch views. It is therefore safe to call from the worker
     * thread's DBUtil callbacks.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            List<Map<String, String>> list;
            switch (what) {
                // Codes that carry a row list render it before closing the dialog; the other
                // listed codes only close the dialog, leaving the list empty.
                case 4167:
                    // Unchecked cast: DBUtil must put a List of string maps in msg.obj for these
                    // codes, or a ClassCastException is thrown here.
                    list = (List<Map<String, String>>) msg.obj;
                    InitList(list);
                    LoadingUtil.Dialog_close();
                    break;
                case 4168:
                    LoadingUtil.Dialog_close();
                    break;
                case 4169:
                    list = (List<Map<String, String>>) msg.obj;
                    InitList(list);
                    LoadingUtil.Dialog_close();
                    break;
                case 4176:
                    LoadingUtil.Dialog_close();
                    break;
                case 4179:
                    list = (List<Map<String, String>>) msg.obj;
                    InitList(list);
                    LoadingUtil.Dialog_close();
                    break;
                case 4180:
                    LoadingUtil.Dialog_close();
                    break;
                case 4181:
                    list = (List<Map<String, String>>) msg.obj;
                    InitList(list);
                    LoadingUtil.Dialog_close();
                    break;
                case 4182:
                    LoadingUtil.Dialog_close();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Converts each row into a label from "method" and a formatted value, then binds the pairs to
     * the two-field row layout. An empty list gives an empty adapter and leaves the total text
     * untouched.
     */
    public void InitList(List<Map<String, String>> list) {
        String[] names = new String[list.size()];
        String[] values = new String[list.size()];
        double dMoney = 0;
        // n always equals i, so the arrays are filled densely. If nType is outside 1 to 6, every
        // value stays null.
        for (int i = 0, n = 0; i < list.size(); i++, n++) {
            names[n] = PublicFunction.GetMapValue(list.get(i), "method");
            if (nType == 1) {
                // Money rows are parsed with Double.valueOf, which throws NumberFormatException on
                // non-numeric text.
                values[n] = "￥" + PublicFunction.DoubleToString(Double.valueOf(PublicFunction.GetMapValue000(list.get(i), "money")));
                dMoney += Double.valueOf(PublicFunction.GetMapValue000(list.get(i), "money"));
            } else if (nType == 2) {
                // Count rows must parse as an integer and get the count unit appended. For
                // example, "7" becomes "7笔".
                values[n] = Integer.valueOf(PublicFunction.GetMapValue0(list.get(i), "count")) + "笔";
            } else if (nType == 3) {
                values[n] = Integer.valueOf(PublicFunction.GetMapValue0(list.get(i), "count")) + "笔";
            } else if (nType == 4) {
                values[n] = "￥" + PublicFunction.DoubleToString(Double.valueOf(PublicFunction.GetMapValue000(list.get(i), "money")));
                dMoney += Double.valueOf(PublicFunction.GetMapValue000(list.get(i), "money"));
            } else if (nType == 5) {
                values[n] = Integer.valueOf(PublicFunction.GetMapValue0(list.get(i), "count")) + "笔";
            } else if (nType == 6) {
                values[n] = Integer.valueOf(PublicFunction.GetMapValue0(list.get(i), "count")) + "笔";
            }
            // Rewritten on every pass, so the label ends up holding the full sum. For example,
            // rows of 10.5 and 2 leave dMoney at 12.5 and display it with the currency prefix.
            if (nType == 1 || nType == 4) {
                mTvTotal.setText("￥" + PublicFunction.DoubleToString(dMoney));
            }
        }
        List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
        for (int x = 0; x < names.length; x++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("textName", names[x]);
            map.put("textValue", values[x]);
            list1.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, list1, R.layout.layouttotaldeal, new String[]{"textName", "textValue"}, new int[]{R.id.name, R.id.value});
        listView.setAdapter(adapter);
    }

    /**
     * Only the money types 1 and 4 show the total row, since counts are never summed.
     */
    public void FreshActivity() {
        if (nType == 1 || nType == 4) {
            layoutTotal.setVisibility(View.VISIBLE);
        } else {
            layoutTotal.setVisibility(View.GONE);
        }
    }

    /**
     * Pads the toolbar by the status bar height and grows its height by the same amount. The
     * background then extends under the status bar while the title and back button sit below it.
     */
    public void InitToolbar() {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        mTvBack = findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvTitle = findViewById(R.id.tvtitle);
        // Only types 1 to 3 get a title here; for 4 to 6 the title keeps whatever the layout
        // defines.
        if (nType == 1) {
            mTvTitle.setText("总交易额");
        } else if (nType == 2) {
            mTvTitle.setText("总交易笔数");
        } else if (nType == 3) {
            mTvTitle.setText("提现笔数");
        }
    }

}
