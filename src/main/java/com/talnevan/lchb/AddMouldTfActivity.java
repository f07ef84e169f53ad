/*
 * Provides one form screen that adds a template, edits a template, or edits only settlement
 * prices, chosen by the static nType that the caller sets before starting it. onCreate wires five
 * price rows to a bottom wheel-picker dialog, fills the fields from the static mMouldInfo in the
 * two edit modes, and starts a background fetch of the agent's latest settlement prices. myhandler
 * receives DBUtil replies: the fetched price JSON becomes mMapPrice, which then sets each wheel's
 * lowest selectable value. The Enter button checks that every field is non-empty and numeric, then
 * passes the trimmed strings to the DBUtil call that matches nType, with myhandler as the reply
 * target.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
1, 0-添加模板
2, 1-修改模板
3, 2-修改结算价
 */

public class AddMouldTfActivity extends BaseActivity {
    private TextView mTvBack;
    private RelativeLayout layoutName;
    private EditText mTvName;
    private RelativeLayout layoutCommonPrice;
    private TextView mTvCommonPrice;
    private RelativeLayout layoutCommonSalePrice;
    private TextView mTvCommonSalePrice;
    private RelativeLayout layoutRealPrice;
    private TextView mTvRealPrice;
    private RelativeLayout layoutRealSalePrice;
    private TextView mTvRealSalePrice;
    private RelativeLayout layoutPrice;
    private TextView mTvPrice;
    private Button mButEnter;

    /**
     * Read through InitView only when nType is 1 or 2, using the keys name, id, agent and the five
     * price keys, so the caller must fill it before launching the screen.
     */
    public static Map<String, String> mMouldInfo = new HashMap<>();  // 上个界面传来的模板信息
    public static int nType = 0; // 0-添加模板，1-修改模板，2-修改结算价

    private Dialog mScrollDialog; // 定义一个下拉框的Dialog
    /**
     * Starts empty and is replaced when message 775 arrives; each price row's click handler reads
     * its entry as the wheel minimum, so a row opened before that reply reads from the empty map.
     */
    private Map<String, String> mMapPrice;  // 最新结算价，由json格式字符串解析而来
    private DBUtil dbUtil;
    /**
     * Assigned in onCreate so other classes can reach the instance; it keeps pointing to the most
     * recently created one.
     */
    public static AddMouldTfActivity addMouldTfActivity; // 得到类的对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mould_tf);
        InitToolbar();
        addMouldTfActivity = this;
        dbUtil = new DBUtil();
        mMapPrice = new HashMap<>();

        layoutName = (RelativeLayout)findViewById(R.id.layoutname);
        mTvName = (EditText) findViewById(R.id.name);

        mTvCommonSalePrice = (TextView) findViewById(R.id.commonsaleprice);
        layoutCommonSalePrice = (RelativeLayout) findViewById(R.id.layoutcommonsaleprice);
        layoutCommonSalePrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agent's current settlement price is the wheel's lower bound, 0.7 is the
                // upper bound and the step is 0.01; parseDouble throws NumberFormatException if
                // the value read is not a number.
                Double nPrice = Double.parseDouble(PublicFunction.GetMapValue000(mMapPrice,"commonSalePrice"));
                initScrollDialog(nPrice,0.7,0.01,mTvCommonSalePrice,"普通收款结算价");
                mScrollDialog.show();
            }
        });

        mTvCommonPrice = (TextView) findViewById(R.id.commonprice);
        layoutCommonPrice = (RelativeLayout) findViewById(R.id.layoutcommonprice);
        layoutCommonPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Double nPrice = Double.parseDouble(PublicFunction.GetMapValue000(mMapPrice,"commonPrice"));
                initScrollDialog(nPrice,0.7,0.01,mTvCommonPrice,"普通收款531调价结算价");
                mScrollDialog.show();
            }
        });

        mTvRealSalePrice = (TextView) findViewById(R.id.realsaleprice);
        layoutRealSalePrice = (RelativeLayout) findViewById(R.id.layoutrealsaleprice);
        layoutRealSalePrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Double nPrice = Double.parseDouble(PublicFunction.GetMapValue000(mMapPrice,"realSalePrice"));
                initScrollDialog(nPrice,0.7,0.01,mTvRealSalePrice,"实时收款结算价");
                mScrollDialog.show();
            }
        });

        mTvRealPrice = (TextView) findViewById(R.id.realprice);
        layoutRealPrice = (RelativeLayout) findViewById(R.id.layoutrealprice);
        layoutRealPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Double nPrice = Double.parseDouble(PublicFunction.GetMapValue000(mMapPrice,"realPrice"));
                initScrollDialog(nPrice,0.7,0.01,mTvRealPrice,"实时收款531调价结算价");
                mScrollDialog.show();
            }
        });

        mTvPrice = (TextView) findViewById(R.id.price);
        layoutPrice = (RelativeLayout) findViewById(R.id.layoutprice);
        layoutPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Double nPrice = Double.parseDouble(PublicFunction.GetMapValue000(mMapPrice,"price"));
                // The withdrawal-fee row uses a wider range, from the agent's price up to 3.0 in
                // steps of 0.1, unlike the 0.7 cap and 0.01 steps of the four rate rows.
                initScrollDialog(nPrice,3.0,0.1,mTvPrice,"提现费结算价");
                mScrollDialog.show();
            }
        });

        mButEnter = (Button) findViewById(R.id.enter);
        mButEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 按钮执行的操作
                if (nType == 0) {  // 执行添加操作
                    AddMould();
                } else if (nType == 1) {  // 执行保存操作
                    SaveMould();
                } else if (nType == 2) {  // 修改结算价
                    ModiPrice();
                }
            }
        });

        // 界面根据类型展示不同的内容
        if (nType == 0) {
            setTitle("添加模板");
        }
        else if (nType == 1) {
            setTitle("修改模板");
            InitView();
        }
        else if (nType ==2 ) {
            setTitle("修改结算价");
            // Mode 2 edits prices only, so the name row is hidden; InitView still fills its
            // EditText, but ModiPrice never reads it.
            layoutName.setVisibility(View.GONE);
            InitView();
        }

        // 获得结算价的最新信息
        GetAgentInfo();
    }

    // 获得结算价的最新信息
    public void GetAgentInfo() {
        // The loading overlay opened here is closed only by the 775, 776 and 777 branches of
        // myhandler.
        LoadingUtil.Loading_show(this);
        new Thread() {
            public void run() {
                // The query runs off the UI thread; its result returns through myhandler, which
                // was created on the thread that built the activity and so handles messages there.
                dbUtil.GetChildAgentInfo(Global.Agent, myhandler);
            }
        }.start();
    }

    public void InitToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        // Adding the status bar height to both the top padding and the layout height keeps the
        // toolbar's content area at its original size; e.g. a 56px toolbar with a 24px status bar
        // becomes 80px, and its content stays in the lower 56px.
        int nHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, nHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height = layoutParams.height + nHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        mTvBack = (TextView)findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Dispatches DBUtil replies by msg.what: 775 carries a map whose price entry is a JSON string
     * of settlement prices, 776 only closes the loading overlay, and 777 reports a successful
     * save.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 777:
                    // 操作成功，随后继续执行775的结算价处理
                    Toast.makeText(AddMouldTfActivity.this,"修改完成！",Toast.LENGTH_SHORT).show();
                    // Refreshes the agent info screen through its static instance before closing
                    // this one; because there is no break, msg.obj for 777 is also read as a map
                    // that holds a price entry.
                    AgentInfoTfActivity.agentInfoTfActivity.GetAgentInfo();
                    finish();
                case 775:
                    Map<String, String> map = (Map<String, String>)msg.obj;
                    String price = PublicFunction.GetMapValue(map, "price");
                    Map<String, String> mPrice = PublicFunction.JsonToMap(price);
                    // The parsed map replaces mMapPrice as a whole, so each wheel's minimum comes
                    // from the latest reply.
                    mMapPrice = mPrice;

                    LoadingUtil.Dialog_close();
                    break;
                case 776:

                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    // 修改模板结算价
    private void ModiPrice() {
        // Sends only the five prices, addressed by the agent value from mMouldInfo rather than the
        // template id; this DBUtil call runs directly on the click-handling thread, unlike the
        // threaded call in GetAgentInfo.
        String commonSalePrice = mTvCommonSalePrice.getText().toString().trim();
        String commonPrice = mTvCommonPrice.getText().toString().trim();
        String realSalePrice = mTvRealSalePrice.getText().toString().trim();
        String realPrice = mTvRealPrice.getText().toString().trim();
        String price = mTvPrice.getText().toString().trim();

        // Fields are checked in screen order, and only the first empty one is reported before
        // returning, so nothing is sent while any field is blank.
        if (commonSalePrice.isEmpty()) {
            Toast.makeText(this,"普通收款结算价不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }

        if (commonPrice.isEmpty()) {
            Toast.makeText(this,"普通收款531调价结算价不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }

        if (realSalePrice.isEmpty()) {
            Toast.makeText(this,"实时收款结算价不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }

        if (realPrice.isEmpty()) {
            Toast.makeText(this,"实时收款531调价结算价不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }

        if (price.isEmpty()) {
            Toast.makeText(this,"提现费结算价不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }

        // 非数字的价格会在此抛出异常
        Double.valueOf(commonSalePrice).doubleValue();
        Double.valueOf(commonPrice).doubleValue();
        Double.valueOf(realSalePrice).doubleValue();
        Double.valueOf(realPrice).doubleValue();
        Double.valueOf(price).doubleValue();

        String id = PublicFunction.GetMapValue(mMouldInfo, "agent");
        dbUtil.ModiPriceTf(id, commonSalePrice, commonPrice, realSalePrice, realPrice, price, myhandler);
    }

    // 添加模板
    private void AddMould() {
        // Creates a new template owned by the agent in Global.Agent, using the same checks as
        // ModiPrice plus a required name.
        String strName = mTvName.getText().toString().trim();
        String commonSalePrice = mTvCommonSalePrice.getText().toString().trim();
        String commonPrice = mTvCommonPrice.getText().toString().trim();
        String realSalePrice = mTvRealSalePrice.getText().toString().trim();
        String realPrice = mTvRealPrice.getText().toString().trim();
        String price = mTvPrice.getText().toString().trim();

        if (strName.isEmpty()) {
            Toast.makeText(this,"模板名称不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }

        if (commonSalePrice.isEmpty()) {
            Toast.makeText(this,"普通收款结算价不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }

        if (commonPrice.isEmpty()) {
            Toast.makeText(this,"普通收款531调价结算价不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }

        if (realSalePrice.isEmpty()) {
            Toast.makeText(this,"实时收款结算价不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }

        if (realPrice.isEmpty()) {
            Toast.makeText(this,"实时收款531调价结算价不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }

        if (price.isEmpty()) {
            Toast.makeText(this,"提现费结算价不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }

        // 非数字的价格会在此抛出异常
        Double.valueOf(commonSalePrice).doubleValue();
        Double.valueOf(commonPrice).doubleValue();
        Double.valueOf(realSalePrice).doubleValue();
        Double.valueOf(realPrice).doubleValue();
        Double.valueOf(price).doubleValue();

        String id = Global.Agent;
        dbUtil.AddMouldTf(id, strName, commonSalePrice, commonPrice, realSalePrice, realPrice, price, myhandler);
    }

    // 保存模板
    private void SaveMould() {
        // Updates an existing template: its id comes from mMouldInfo under id and its owner from
        // Global.Agent, after the same name and price checks as AddMould.
        String strName = mTvName.getText().toString().trim();
        String commonSalePrice = mTvCommonSalePrice.getText().toString().trim();
        String commonPrice = mTvCommonPrice.getText().toString().trim();
        String realSalePrice = mTvRealSalePrice.getText().toString().trim();
        String realPrice = mTvRealPrice.getText().toString().trim();
        String price = mTvPrice.getText().toString().trim();

        if (strName.isEmpty()) {
            Toast.makeText(this,"模板名称不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }

        if (commonSalePrice.isEmpty()) {
            Toast.makeText(this,"普通收款结算价不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }

        if (commonPrice.isEmpty()) {
            Toast.makeText(this,"普通收款531调价结算价不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }

        if (realSalePrice.isEmpty()) {
            Toast.makeText(this,"实时收款结算价不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }

        if (realPrice.isEmpty()) {
            Toast.makeText(this,"实时收款531调价结算价不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }

        if (price.isEmpty()) {
            Toast.makeText(this,"提现费结算价不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }

        // 非数字的价格会在此抛出异常
        Double.valueOf(commonSalePrice).doubleValue();
        Double.valueOf(commonPrice).doubleValue();
        Double.valueOf(realSalePrice).doubleValue();
        Double.valueOf(realPrice).doubleValue();
        Double.valueOf(price).doubleValue();

        String mouldId = PublicFunction.GetMapValue(mMouldInfo, "id");
        dbUtil.SaveMouldTf(mouldId, Global.Agent, strName, commonSalePrice, commonPrice, realSalePrice, realPrice, price, myhandler);
    }

    // 根据进来的不同类型初始化界面
    private void InitView() {
        // Copies the template into the form, the name through GetMapValue and each price through
        // GetMapValue000; these texts become the wheels' starting selections in initScrollDialog.
        String name = PublicFunction.GetMapValue(mMouldInfo, "name");
        mTvName.setText(name);
        String commonSalePrice = PublicFunction.GetMapValue000(mMouldInfo, "commonSalePrice");
        mTvCommonSalePrice.setText(commonSalePrice);
        String commonPrice = PublicFunction.GetMapValue000(mMouldInfo, "commonPrice");
        mTvCommonPrice.setText(commonPrice);
        String realSalePrice = PublicFunction.GetMapValue000(mMouldInfo, "realSalePrice");
        mTvRealSalePrice.setText(realSalePrice);
        String realPrice = PublicFunction.GetMapValue000(mMouldInfo, "realPrice");
        mTvRealPrice.setText(realPrice);
        String price = PublicFunction.GetMapValue000(mMouldInfo, "price");
        mTvPrice.setText(price);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen when the toolbar's up arrow is pressed, then defers to the default
        // handling.
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Builds, but does not show, a bottom-sheet dialog that lists values from dbMin to dbMax in
     * dbStep increments, and callers call show() afterwards. Each call replaces mScrollDialog, so
     * the close listener acts on the dialog built most recently.
     */
    public void initScrollDialog(double dbMin, double dbMax, double dbStep, TextView tv, String title) {
        mScrollDialog = new Dialog(this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);

        View  view =  View.inflate(this, R.layout.layoutscroll, null);
        // The row's current text sets the initial selection; it is parsed inside the loop, so an
        // empty or non-numeric text throws NumberFormatException whenever the loop runs at least
        // once.
        String strPrice = tv.getText().toString().trim();
        final WheelPicker wheelPicker = (WheelPicker) view.findViewById(R.id.wheelpicker);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScrollDialog != null && mScrollDialog.isShowing()) {
                    mScrollDialog.dismiss();
                }
            }
        });
        final List data = new ArrayList<String>();
        int startIndex = 0;
        // The 0.001 slack lets the final value be listed even though repeated double additions
        // drift, since ten additions of 0.01 to 0.60 may land slightly above 0.70. If dbMin
        // exceeds dbMax, the list stays empty.
        for (double nMin=dbMin; nMin<=dbMax + 0.001; nMin+=dbStep) {
            data.add(PublicFunction.DoubleToString(nMin));
            double dbPrice = Double.parseDouble(strPrice);
            // startIndex counts the entries strictly below the current price, so the wheel opens
            // on the first entry at or above it; e.g. with a range of 0.60 to 0.70 and a current
            // price of 0.635, the entries 0.60, 0.61, 0.62 and 0.63 are below it, giving index 4,
            // the 0.64 entry.
            if (dbPrice > nMin) {
                startIndex++;
            }
        }
        wheelPicker.setData(data);
        wheelPicker.setSelectedItemPosition(startIndex);
        //确认选择之后的回调事件
        view.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the chosen formatted string back into the row's TextView, which the Enter
                // button's save methods later read.
                int nPos = wheelPicker.getCurrentItemPosition();
                tv.setText((CharSequence) data.get(nPos));
                mScrollDialog.dismiss();
            }
        });

        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        String strTitle = "请选择"+title;
        tvTitle.setText(strTitle);

        window.setContentView(view);
        // Makes the sheet span the full width and only as tall as its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
