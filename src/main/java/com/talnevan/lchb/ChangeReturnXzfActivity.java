/*
 * Lets the user set the agent's three reward tiers (A, B, C) by picking each from a bottom wheel
 * dialog, then submits only the tiers that changed. On create it fills the three fields from the
 * shared static mMapPrice and, on a background thread, loads the parent's prices into
 * mMapParentPrice, which cap each wheel's range. Network work runs on worker threads through
 * dbUtil and reports back to myhandler on the main thread by message code. A successful save
 * merges the new values into mMapPrice, asks the agent-info screen to reload and closes this one.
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

public class ChangeReturnXzfActivity extends BaseActivity {
    private TextView mTvBack;
    private Dialog mScrollDialog;

    private RelativeLayout layoutRetA;
    private RelativeLayout layoutRetB;
    private RelativeLayout layoutRetC;

    private TextView mTvRetA;
    private TextView mTvRetB;
    private TextView mTvRetC;

    private Button mButEnter;

    /**
     * Static, so it outlives this screen; it is passed as the agent id to ModiPriceXzf when
     * saving.
     */
    public static String sAgentId = "";
    /**
     * Static map of the agent's current tier values under returnOne, returnTwo and returnThree:
     * InitView shows it, ModiReturn compares edits against it, and the 4201 case merges saved
     * values into it.
     */
    public static Map<String,String> mMapPrice = new HashMap<>();
    /**
     * Parent agent's prices, empty until the 775 reply arrives; each tier's value here is the top
     * of that tier's wheel range.
     */
    private Map<String,String> mMapParentPrice;
    /**
     * Full price map last submitted by ModiReturn, held so the success case can copy it into
     * mMapPrice.
     */
    private Map<String,String> mMapNewPrice = new HashMap<>();

    private DBUtil dbUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_return_xzf);

        InitToolbar();

        dbUtil = new DBUtil();

        mMapParentPrice = new HashMap<>();

        mTvRetA = (TextView)findViewById(R.id.reta);
        layoutRetA = (RelativeLayout)findViewById(R.id.layoutreta);
        layoutRetA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel offers 0 up to the parent's tier A value in steps of 5; for example, a
                // parent value of 20 gives 0, 5, 10, 15, 20.
                String returnOne = PublicFunction.GetMapValue000(mMapParentPrice,"returnOne");
                Double start = 0.0;
                Double end = Double.parseDouble(returnOne);
                Double step = 5.0;
                initScrollDialog(start,end,step,mTvRetA,"A档奖励金额");

                mScrollDialog.show();
            }
        });

        mTvRetB = (TextView)findViewById(R.id.retb);
        layoutRetB = (RelativeLayout)findViewById(R.id.layoutretb);
        layoutRetB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String returnTwo = PublicFunction.GetMapValue000(mMapParentPrice,"returnTwo");
                Double start = 0.0;
                Double end = Double.parseDouble(returnTwo);
                Double step = 5.0;
                initScrollDialog(start,end,step,mTvRetB,"B档奖励金额");

                mScrollDialog.show();
            }
        });

        mTvRetC = (TextView)findViewById(R.id.retc);
        layoutRetC = (RelativeLayout)findViewById(R.id.layoutretc);
        layoutRetC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String returnThree = PublicFunction.GetMapValue000(mMapParentPrice,"returnThree");
                Double start = 0.0;
                Double end = Double.parseDouble(returnThree);
                Double step = 5.0;
                initScrollDialog(start,end,step,mTvRetC,"C档奖励金额");

                mScrollDialog.show();
            }
        });

        mButEnter = (Button)findViewById(R.id.enter);
        mButEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModiReturn();
            }
        });

        // InitView runs before the parent prices load, so the fields show the agent's own values
        // straight from mMapPrice.
        InitView();

        GetAgentInfo();
    }

    /**
     * Shows the loading dialog and fetches the parent's info for Global.Agent off the main thread;
     * myhandler closes the dialog in its 775 or 776 case.
     */
    public void GetAgentInfo()
    {
        LoadingUtil.Loading_show(this);
        Thread thread = new Thread()
        {
            @Override
            public void run() {
                dbUtil.GetChildAgentInfo(Global.Agent,myhandler);
            }
        };
        thread.start();
    }

    /**
     * Created along with the activity on the main thread, so handleMessage runs there and may
     * touch views; each case closes the loading dialog that its request opened.
     */
    public Handler myhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 775:
                {
                    // 保存上级的奖励价格，作为可选范围的上限
                    Map<String,String> map = (Map)msg.obj;
                    // The reply's price field is itself a JSON string, so it is parsed a second
                    // time into a key/value map.
                    String price = PublicFunction.GetMapValue(map,"price");
                    Map<String,String> mapPrice = PublicFunction.JsonToMap(price);
                    mMapParentPrice = mapPrice;
                    LoadingUtil.Dialog_close();
                }
                break;
                case 776:
                {
                    LoadingUtil.Dialog_close();
                }
                break;
                case 4201:
                {
                    // Copy the submitted values into the shared map before the agent-info screen
                    // reloads, so that screen and later visits here see the saved tiers.
                    mMapPrice.putAll(mMapNewPrice);
                    // Reaches the agent-info screen through its static instance field to refresh
                    // it before this screen closes.
                    AgentInfoXzfActivity.agentInfoXzfActivity.GetAgentInfo();

                    finish();

                    LoadingUtil.Dialog_close();
                }
                break;
                case 4208:
                {
                    LoadingUtil.Dialog_close();

                    // On failure the message carries the error text, which is shown as a toast;
                    // the screen stays open so the user can retry.
                    String strErr = (String)msg.obj;

                    PublicFunction.showToast(ChangeReturnXzfActivity.this,strErr,true);
                }
                break;
            }
        }
    };

    private void ModiReturn()
    {
        boolean bModi = false;

        String returnone = mTvRetA.getText().toString().trim();
        String returntwo = mTvRetB.getText().toString().trim();
        String returnthree = mTvRetC.getText().toString().trim();

        // Tiers are checked in order A, B, C, and only the first empty one is reported.
        if(returnone.isEmpty())
        {
            Toast.makeText(ChangeReturnXzfActivity.this,"A档奖励金额不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }

        if(returntwo.isEmpty())
        {
            Toast.makeText(ChangeReturnXzfActivity.this,"B档奖励金额不可为空！",Toast.LENGTH_SHORT).show();
            return ;
        }

        if(returnthree.isEmpty())
        {
            Toast.makeText(ChangeReturnXzfActivity.this,"C档奖励金额不可为空！",Toast.LENGTH_SHORT).show();
            return ;
        }

        // Start from a copy of all current prices, so keys other than the three tiers are sent
        // unchanged, and overwrite a tier only when its text differs. The comparison is by string,
        // so "10" against a stored "10.00" counts as a change.
        final Map<String,String> mapNew = new HashMap<>(mMapPrice);
        if(!returnone.equals(PublicFunction.GetMapValue(mMapPrice,"returnOne")))
        {
            mapNew.put("returnOne",returnone);
            bModi = true;
        }
        if(!returntwo.equals(PublicFunction.GetMapValue(mMapPrice,"returnTwo")))
        {
            mapNew.put("returnTwo",returntwo);
            bModi = true;
        }
        if(!returnthree.equals(PublicFunction.GetMapValue(mMapPrice,"returnThree")))
        {
            mapNew.put("returnThree",returnthree);
            bModi = true;
        }
        // Stored before the request starts, so it is in place when the 4201 reply is handled.
        mMapNewPrice = mapNew;

        if(bModi)
        {
            LoadingUtil.Setting_show(ChangeReturnXzfActivity.this);
            Thread thread = new Thread()
            {
                @Override
                public void run() {
                    // mapNew is final and not touched again here, so the worker sends exactly the
                    // map built above.
                    dbUtil.ModiPriceXzf(sAgentId,mapNew,myhandler);
                }
            };
            thread.start();
        }
        else
        {
            // Nothing differs from mMapPrice, so no request is sent.
            Toast.makeText(ChangeReturnXzfActivity.this,"未做任何修改！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new bottom-anchored wheel dialog on each call, replacing mScrollDialog, with
     * choices from start to end by step. The chosen value is written into m_TvValue, so one method
     * serves all three tiers.
     */
    public void initScrollDialog(double start, double end, double step, final TextView m_TvValue,String m_strText) {
        mScrollDialog = new Dialog(this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);  //添加动画
        View view = View.inflate(this, R.layout.layoutscroll, null);

        // Current field text, used to preselect the matching wheel entry.
        String v = m_TvValue.getText().toString().trim();

        int nIndex = 0;
        final WheelPicker picker=(WheelPicker) view.findViewById(R.id.wheelpicker);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!= mScrollDialog&&mScrollDialog.isShowing())
                    mScrollDialog.dismiss();
            }
        });

        final  List<String> data = new ArrayList<>();
        // The 0.001 slack keeps end in the list even if repeated additions of step drift just past
        // it.
        for(double i=start;i<=end+0.001;i+=step)
        {
            String str = PublicFunction.DoubleToString(i);
            data.add(str);
            // nIndex counts entries strictly below the current value, which gives the position of
            // the first entry not below it. For example, value 10 with 0, 5, 10, 15, 20 counts 0
            // and 5, giving index 2, the entry 10.
            if(Double.parseDouble(v)>i)
            {
                nIndex++;
            }
        }
        picker.setData(data);
        picker.setSelectedItemPosition(nIndex);
        view.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nCur = picker.getCurrentItemPosition();
                // data is captured by this listener, so the wheel position maps straight back to
                // the string shown at that position.
                m_TvValue.setText(data.get(nCur));

                mScrollDialog.dismiss();
            }
        });

        TextView mTvTitle = (TextView)view.findViewById(R.id.title);
        mTvTitle.setText("请选择"+m_strText);

        window.setContentView(view);
        // Full width and content height, applied after the content view is set.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void InitView()
    {
        mTvRetA.setText(PublicFunction.GetMapValue000(mMapPrice,"returnOne"));
        mTvRetB.setText(PublicFunction.GetMapValue000(mMapPrice,"returnTwo"));
        mTvRetC.setText(PublicFunction.GetMapValue000(mMapPrice,"returnThree"));
    }

    public void InitToolbar()
    {
        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        int statusHeight = PublicFunction.getStatusBarHeight(ChangeReturnXzfActivity.this);
        // Pads the top by the status bar height and adds the same amount to the toolbar's height,
        // so its original content area keeps its size beneath that padding.
        toolbar.setPadding(0, statusHeight, 0, 0);

        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += statusHeight;
        toolbar.setLayoutParams(params);

        setSupportActionBar(toolbar);

        mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
