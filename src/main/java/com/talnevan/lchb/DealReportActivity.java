/*
 * Shows one month's report of the user's own transactions: total amount, a per-method amount list
 * and total count. The month text in mTvDate drives everything. GetData reads it, clears the
 * figures, shows the loading dialog and asks DBUtil on a background thread for both amount and
 * count, and the results come back through myhandler. Tapping the date opens a bottom year and
 * month wheel dialog; its confirm button rewrites mTvDate, and the TextWatcher on it calls GetData
 * again.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.itheima.wheelpicker.widgets.WheelMonthPicker;
import com.itheima.wheelpicker.widgets.WheelYearPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
        交易报表：按月查看本人的交易总额、交易笔数和各交易方式的金额
*/

public class DealReportActivity extends BaseActivity {
    private TextView mTvDate, mTvTotal, mTvCount;
    private ListView listView;
    private Dialog mMonthDialog;
    private DBUtil dbUtil;

    /**
     * Created as a field while the activity is built on the main thread, so its handleMessage
     * updates views on that thread. Every result code closes the loading dialog, so whichever of
     * the two replies arrives first closes it.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4167://交易额
                    InitList((List<Map<String, String>>) msg.obj);
                    LoadingUtil.Dialog_close();
                    break;
                case 4169://交易笔数
                    InitCount((List<Map<String, String>>) msg.obj);
                    LoadingUtil.Dialog_close();
                    break;
                // These two codes carry nothing to show and only close the loading dialog.
                case 4168:
                case 4176:
                    LoadingUtil.Dialog_close();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_report);
        InitToolbar();
        dbUtil = new DBUtil();

        mTvTotal = (TextView) findViewById(R.id.texttotaldeal);
        mTvCount = (TextView) findViewById(R.id.texttotalcount);
        listView = (ListView) findViewById(R.id.listdeal);

        mTvDate = (TextView) findViewById(R.id.tvdate);
        mTvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both stay 0 when the shown text does not parse as yyyy-MM, and the zeros are
                // still passed to the wheels.
                int nyear = 0;
                int nmonth = 0;
                try {
                    Date date = new SimpleDateFormat("yyyy-MM").parse(mTvDate.getText().toString().trim());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    nyear = calendar.get(Calendar.YEAR);
                    nmonth = calendar.get(Calendar.MONTH) + 1;
                } catch (Exception e) {
                }
                initMonthDialog(nyear, nmonth);
                mMonthDialog.show();
            }
        });
        //默认本月，换月后重新查询
        mTvDate.setText(new SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().getTime()));
        mTvDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any new text in mTvDate starts a load, including the same month picked again
                // from the dialog.
                GetData();
            }
        });
        GetData();
    }

    public void GetData() {
        // The month is captured as a final local before the thread starts, so the worker uses the
        // month shown at call time.
        final String sDate = mTvDate.getText().toString().trim();
        mTvTotal.setText("￥0.00");
        mTvCount.setText("0笔");
        // Clears the previous month's figures so they are not shown while the new load runs.
        listView.setAdapter(null);
        LoadingUtil.Loading_show(this);
        new Thread() {
            @Override
            public void run() {
                // Both queries run one after the other on one worker thread, each given
                // Global.Agent, the month, the literal "agent" and myhandler for replies.
                dbUtil.GetTotalDealMoney(Global.Agent, sDate, "agent", myhandler);
                dbUtil.GetTotalDealCount(Global.Agent, sDate, "agent", myhandler);
            }
        }.start();
    }

    //各交易方式的金额及合计
    private void InitList(List<Map<String, String>> list) {
        // Raw doubles are summed and the total is formatted once at the end: rows with money 10.5
        // and 2.25 add up to 12.75 before DoubleToString formats it, while each row's amount is
        // formatted on its own.
        double dMoney = 0;
        List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
        for (int i = 0; i < list.size(); i++) {
            String sMoney = PublicFunction.GetMapValue000(list.get(i), "money");
            dMoney += PublicFunction.stringToDouble(sMoney);
            Map<String, String> map = new HashMap<String, String>();
            map.put("textName", PublicFunction.GetMapValue(list.get(i), "method"));
            map.put("textValue", "￥" + PublicFunction.DoubleToString(PublicFunction.stringToDouble(sMoney)));
            listData.add(map);
        }
        mTvTotal.setText("￥" + PublicFunction.DoubleToString(dMoney));
        // SimpleAdapter maps textName to R.id.name and textValue to R.id.value in each
        // layouttotaldeal row.
        SimpleAdapter adapter = new SimpleAdapter(this, listData, R.layout.layouttotaldeal, new String[]{"textName", "textValue"}, new int[]{R.id.name, R.id.value});
        listView.setAdapter(adapter);
    }

    //交易笔数合计
    private void InitCount(List<Map<String, String>> list) {
        int nCount = 0;
        for (int i = 0; i < list.size(); i++) {
            // Each count goes through Integer.valueOf and is added, so counts 3 and 4 show as 7笔.
            nCount += Integer.valueOf(PublicFunction.GetMapValue0(list.get(i), "count"));
        }
        mTvCount.setText(nCount + "笔");
    }

    public void initMonthDialog(int nsyear, int nsmonth) {
        // A new dialog is built on each tap, preselected with the year and month parsed from the
        // shown text.
        mMonthDialog = new Dialog(this, R.style.dialog_bottom_full);
        mMonthDialog.setCanceledOnTouchOutside(true);
        mMonthDialog.setCancelable(true);
        Window window = mMonthDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View mView = View.inflate(this, R.layout.layoutmonthsel, null);
        WheelYearPicker wy = mView.findViewById(R.id.wheelyearpick);
        WheelMonthPicker wm = mView.findViewById(R.id.wheelmonthpick);
        wy.setSelectedYear(nsyear);
        wm.setSelectedMonth(nsmonth);

        mView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMonthDialog.isShowing())
                    mMonthDialog.dismiss();
            }
        });

        mView.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month is zero-padded to two digits, so month 3 becomes 03 and the text ends
                // in -03, matching the yyyy-MM pattern that GetData and the tap handler read.
                int nM = wm.getCurrentMonth();
                String sM = String.valueOf(nM);
                if (nM < 10)
                    sM = "0" + nM;
                mTvDate.setText(wy.getCurrentYear() + "-" + sM);
                mMonthDialog.dismiss();
            }
        });
        window.setContentView(mView);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        // The toolbar extends under the status bar, so its top padding and its height both grow by
        // the status bar height.
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += statusBarHeight;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);

        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setText("交易报表");
    }

    @Override
    public void onBackPressed() {
        if (mMonthDialog != null && mMonthDialog.isShowing())
            mMonthDialog.dismiss();
        super.onBackPressed();
    }
}
