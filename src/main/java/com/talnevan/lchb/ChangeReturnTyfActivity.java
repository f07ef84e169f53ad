/*
 * Lets the user edit three stage reward amounts for an agent, each picked from a bottom wheel
 * dialog capped by the parent agent's own amount, and saves them. On start it shows the current
 * amounts from the shared static price map and loads the parent's prices on a background thread.
 * Results come back as messages to myhandler on the UI thread. Saving copies the price map, writes
 * the changed amounts into it and sends it on another thread. Success refreshes other open
 * screens, clears the shared map and closes this one. Failure restores the copy and shows the
 * server's message.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeReturnTyfActivity extends BaseActivity {

    private TextView mTvBack;
    private Button mButEnter;
    private DBUtil dbUtil;
    /**
     * Static agent id that ModiReturn sends the update for; nothing in this class assigns it.
     */
    public static String sAgentId = "";
    /**
     * Static map shared with other screens. ModiReturn edits it in place, success clears it, and a
     * failed update restores it from mMapPriceBackup.
     */
    public static Map<String, String> mMapPrice = new HashMap<>();
    /**
     * Parent agent's prices, whose standMoney keys cap each wheel's range. It starts empty and is
     * replaced whole when the load succeeds (message 775).
     */
    private Map<String, String> mMapParentPrice;
    /**
     * Copy of mMapPrice taken just before ModiReturn changes it, so message 4208 can undo the
     * edits.
     */
    private Map<String, String> mMapPriceBackup;

    private Dialog mScrollDialog;

    private TextView mTvRetA;
    private RelativeLayout layoutRetA;
    private TextView mTvRetB;
    private RelativeLayout layoutRetB;
    private TextView mTvRetC;
    private RelativeLayout layoutRetC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_return_tyf);
        InitToolbar();

        dbUtil = new DBUtil();
        mMapParentPrice = new HashMap<>();

        mTvRetA = (TextView) findViewById(R.id.reta);
        layoutRetA = (RelativeLayout) findViewById(R.id.layoutreta);
        layoutRetA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The parent's first-stage amount is the top of the wheel. If it parses below 1,
                // 80 is used instead, so the wheel runs 0, 5, …, 80.
                int nParentReturnA = Integer.parseInt(PublicFunction.GetMapValue0(mMapParentPrice, "standMoney1"));
                if(nParentReturnA < 1) {
                    nParentReturnA = 80;
                }
                initScrollDialog(0, nParentReturnA, 5, mTvRetA, "第一阶段奖励金额");
                mScrollDialog.show();
            }
        });
        mTvRetB = (TextView) findViewById(R.id.retb);
        layoutRetB = (RelativeLayout) findViewById(R.id.layoutretb);
        layoutRetB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the first stage, with a fallback cap of 30.
                int nParentReturnB = Integer.parseInt(PublicFunction.GetMapValue0(mMapParentPrice, "standMoney2"));
                if(nParentReturnB < 1) {
                    nParentReturnB = 30;
                }
                initScrollDialog(0, nParentReturnB, 5, mTvRetB, "第二阶段奖励金额");
                mScrollDialog.show();
            }
        });
        mTvRetC = (TextView) findViewById(R.id.retc);
        layoutRetC = (RelativeLayout) findViewById(R.id.layoutretc);
        layoutRetC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule again, with a fallback cap of 20.
                int nParentReturnC = Integer.parseInt(PublicFunction.GetMapValue0(mMapParentPrice, "standMoney3"));
                if(nParentReturnC < 1) {
                    nParentReturnC = 20;
                }
                initScrollDialog(0, nParentReturnC, 5, mTvRetC, "第三阶段奖励金额");
                mScrollDialog.show();
            }
        });
        mButEnter = (Button) findViewById(R.id.enter);
        mButEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModiReturn();
            }
        });

        // Starts the parent load. InitView does not wait for it because it reads only mMapPrice.
        GetAgentInfo();

        InitView();
    }

    public void InitPriceMap() {
        // Puts a default in for each of seven keys that is absent or empty. Values already present
        // are kept, so only gaps are filled.
        if (!mMapPrice.containsKey("shareRate1") || PublicFunction.GetMapValue(mMapPrice, "shareRate1").isEmpty()) {
            mMapPrice.put("shareRate1", "0.50");
        }
        if (!mMapPrice.containsKey("shareRate2") || PublicFunction.GetMapValue(mMapPrice, "shareRate2").isEmpty()) {
            mMapPrice.put("shareRate2", "0.60");
        }
        if (!mMapPrice.containsKey("shareFee1") || PublicFunction.GetMapValue(mMapPrice, "shareFee1").isEmpty()) {
            mMapPrice.put("shareFee1", "3.00");
        }
        if (!mMapPrice.containsKey("shareFee2") || PublicFunction.GetMapValue(mMapPrice, "shareFee2").isEmpty()) {
            mMapPrice.put("shareFee2", "3.00");
        }
        if (!mMapPrice.containsKey("standMoney1") || PublicFunction.GetMapValue(mMapPrice, "standMoney1").isEmpty()) {
            mMapPrice.put("standMoney1", "0");
        }
        if (!mMapPrice.containsKey("standMoney2") || PublicFunction.GetMapValue(mMapPrice, "standMoney2").isEmpty()) {
            mMapPrice.put("standMoney2", "0");
        }
        if (!mMapPrice.containsKey("standMoney3") || PublicFunction.GetMapValue(mMapPrice, "standMoney3").isEmpty()) {
            mMapPrice.put("standMoney3", "0");
        }
    }

    public void GetAgentInfo() {
        LoadingUtil.Loading_show(ChangeReturnTyfActivity.this);
        // The database call runs off the UI thread and reports through myhandler with message
        // codes.
        new Thread() {
            public void run() {
                dbUtil.GetChildAgentInfo(Global.Agent, myhandler);
            }
        }.start();
    }

    /**
     * A Handler made with no arguments is bound to the thread that builds the activity (the main
     * thread), so the cases below may touch views.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Parent load succeeded: the result's "price" entry is JSON, turned into a map
                // that the next picker open will use as its cap.
                case 775:
                    Map<String, String> objResult = (Map<String, String>) msg.obj;
                    String sPrice = PublicFunction.GetMapValue(objResult, "price");
                    Map<String, String> priceMap = PublicFunction.JsonToMap(sPrice);
                    mMapParentPrice = priceMap;
                    LoadingUtil.Dialog_close();
                    break;
                // Parent load failed: only the loading dialog closes, and mMapParentPrice keeps
                // what it held before.
                case 776:
                    LoadingUtil.Dialog_close();
                    break;
                // Update saved: other screens that are still open, reached through their static
                // instances, reload their data.
                case 4201:
                    if(AgentInfoTyfActivity.agentInfoTyfActivity != null) {
                        AgentInfoTyfActivity.agentInfoTyfActivity.GetAgentInfo();
                    }

                    if(MyFriendActivity.myFriendActivity != null) {
                        MyFriendActivity.myFriendActivity.GetData();
                    }

                    // The static map is cleared before finishing, so the saved values do not stay
                    // behind in it after this screen closes.
                    mMapPrice.clear();
                    finish();
                    LoadingUtil.Dialog_close();
                    break;
                case 4208:
                    LoadingUtil.Dialog_close();
                    // Update rejected: the map goes back to its pre-edit copy, so a retry compares
                    // against the original values again.
                    if (mMapPriceBackup != null) {
                        mMapPrice.clear();
                        mMapPrice.putAll(mMapPriceBackup);
                    }
                    String sMsg = (String) msg.obj;
                    PublicFunction.showToast(ChangeReturnTyfActivity.this, sMsg, true);
                    break;
            }
        }
    };


    private void ModiReturn() {
        String sReturnA = mTvRetA.getText().toString().trim();
        String sReturnB = mTvRetB.getText().toString().trim();
        String sReturnC = mTvRetC.getText().toString().trim();
        if(sReturnA.isEmpty()) {
            Toast.makeText(ChangeReturnTyfActivity.this, "第一阶段奖励金额不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }

        if(sReturnB.isEmpty()) {
            Toast.makeText(ChangeReturnTyfActivity.this, "第二阶段奖励金额不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }

        if(sReturnC.isEmpty()) {
            Toast.makeText(ChangeReturnTyfActivity.this, "第三阶段奖励金额不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Each amount is compared as text with the stored value, and only a differing stage is
        // written into the map.
        boolean bChange = false;
        mMapPriceBackup = new HashMap<>(mMapPrice);
        String sOldValue = PublicFunction.GetMapValue(mMapPrice, "standMoney1");
        if(!sReturnA.equals(sOldValue)) {
            bChange = true;
            mMapPrice.put("standMoney1", sReturnA);
        }

        sOldValue = PublicFunction.GetMapValue(mMapPrice, "standMoney2");
        if(!sReturnB.equals(sOldValue)) {
            bChange = true;
            mMapPrice.put("standMoney2", sReturnB);
        }

        sOldValue = PublicFunction.GetMapValue(mMapPrice, "standMoney3");
        if(!sReturnC.equals(sOldValue)) {
            bChange = true;
            mMapPrice.put("standMoney3", sReturnC);
        }

        // Defaults are filled after the comparison, so adding them alone never counts as a change.
        // The sent map still carries all seven keys.
        InitPriceMap();
        if (bChange) {
            LoadingUtil.Setting_show(ChangeReturnTyfActivity.this);
            new Thread() {
                public void run() {
                    dbUtil.ModiPriceXzf(sAgentId, mMapPrice, myhandler);
                }
            }.start();
        } else {
            Toast.makeText(ChangeReturnTyfActivity.this, "未做任何修改！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new bottom dialog on each call, replacing mScrollDialog. The wheel lists nType to
     * nEndNum in steps of nPress, and its confirm button writes the chosen text back into
     * m_TvValue.
     */
    public void initScrollDialog(int nType, int nEndNum, int nPress, final TextView m_TvValue, String sTitle) {
        mScrollDialog = new Dialog(ChangeReturnTyfActivity.this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view = View.inflate(ChangeReturnTyfActivity.this, R.layout.layoutscroll, null);
        final String sValue = m_TvValue.getText().toString().trim();
        final WheelPicker picker = (WheelPicker) view.findViewById(R.id.wheelpicker);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            //取消按钮
            @Override
            public void onClick(View v) {
                if (null != mScrollDialog && mScrollDialog.isShowing()) {
                    mScrollDialog.dismiss();
                }
            }
        });

        // nIndex counts the entries below the current value, so it points at the first entry equal
        // to or above it. For example, with values 0..80 step 5 and a current value of 25, five
        // entries (0–20) are smaller, so "25" at position 5 is selected. For 27, position 6 ("30")
        // is selected.
        int nIndex = 0;
        final List<String> data = new ArrayList<>();
        for (int i = nType; i <= nEndNum; i += nPress) {
            data.add(String.valueOf(i));
            if (Integer.parseInt(sValue) > i) {
                nIndex++;
            }
        }
        picker.setData(data);
        picker.setSelectedItemPosition(nIndex);

        view.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            //确定按钮
            @Override
            public void onClick(View v) {
                // The picker's position indexes the same list given to setData, so data.get
                // returns the text it shows.
                int position = picker.getCurrentItemPosition();
                m_TvValue.setText(data.get(position));
                mScrollDialog.dismiss();
            }
        });
        TextView mTvTitle = (TextView) view.findViewById(R.id.title);
        mTvTitle.setText("请选择" + sTitle);

        window.setContentView(view);
        // Sets the dialog to full screen width and the height of its content, at the bottom as set
        // by setGravity.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void InitView() {
        // Shows the amounts already in the shared map. These are also the values ModiReturn
        // compares against to decide whether anything changed.
        mTvRetA.setText(PublicFunction.GetMapValue0(mMapPrice, "standMoney1"));
        mTvRetB.setText(PublicFunction.GetMapValue0(mMapPrice, "standMoney2"));
        mTvRetC.setText(PublicFunction.GetMapValue0(mMapPrice, "standMoney3"));
    }

    public void InitToolbar() {
        mTvBack = (TextView) findViewById(R.id.tvback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(ChangeReturnTyfActivity.this);
        // The toolbar is padded by the status bar height and made taller by the same amount, so
        // its content sits below the status bar. For example, a 56 px toolbar with a 24 px status
        // bar becomes 80 px tall with 24 px of top padding.
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
