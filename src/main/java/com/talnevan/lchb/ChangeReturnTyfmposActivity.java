/*
 * Lets the user review and change the four stage reward amounts (standMoney1 to standMoney4) in an
 * agent's price settings and submit them. The current values come from the static mMapPrice. The
 * upper limit of each wheel picker comes from the price JSON that GetAgentInfo loads for
 * Global.Agent on a worker thread. Tapping a row builds a fresh bottom dialog with
 * initScrollDialog, and the enter button runs ModiReturn, which builds an updated copy of
 * mMapPrice and, after a confirmation dialog, sends it for sAgentId on another thread. Both worker
 * threads report back through myhandler, which closes the loading indicator and handles the
 * result.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeReturnTyfmposActivity extends BaseActivity {

    private DBUtil dbUtil;

    /**
     * Each layout row opens the picker for the TextView with the same letter, and the TextViews
     * hold the values that ModiReturn reads back.
     */
    private RelativeLayout layoutRetA,layoutRetB,layoutRetC,layoutRetD;
    private TextView mTvRetA,mTvRetB,mTvRetC,mTvRetD;
    private Button mButEnter;
    /**
     * Replaced on every row tap by initScrollDialog, so its close and enter listeners always act
     * on the dialog for the row last tapped.
     */
    private Dialog mScrollDialog;

    /**
     * Agent id passed to ModiPriceXzf when saving; GetAgentInfo queries Global.Agent instead.
     */
    public static String sAgentId = "";

    /**
     * Static, so it outlives this activity instance; it supplies the starting values in InitView
     * and the baseline ModiReturn compares against, and it is cleared only after a successful save
     * (case 4201).
     */
    public static Map<String,String> mMapPrice = new HashMap<>();

    /**
     * Upper limits for the four pickers, parsed from the queried agent's price JSON; it stays the
     * empty map set in onCreate until case 775 arrives.
     */
    private Map<String,String> mMapParentPrice;

    /**
     * Created during activity construction on the main thread, so the messages dbUtil receives it
     * for are handled on the UI thread, where views, toasts and finish may be touched.
     */
    public Handler myhandler = new Handler()
    {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Save succeeded: the other screens are refreshed only if their static instances
                // exist, and mMapPrice is emptied so a later launch does not reuse these values.
                case 4201: {
                    //调修改接口成功后，刷新代理商详情界面，并退出此界面
                    if(AgentInfoTyfmposActivity.agentInfoTyfmposActivity != null)AgentInfoTyfmposActivity.agentInfoTyfmposActivity.GetAgentInfo();
                    if(MyFriendActivity.myFriendActivity != null)MyFriendActivity.myFriendActivity.GetData();
                    mMapPrice.clear();
                    ChangeReturnTyfmposActivity.this.finish();
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(ChangeReturnTyfmposActivity.this,"变更已受理", true);
                    break;
                }
                // Query succeeded: msg.obj is a map whose price entry is a JSON string, converted
                // here into the picker limits.
                case 775:
                {
                    //查询代理商成功
                    String sMapParentPrice = PublicFunction.GetMapValue(((Map<String,String>)msg.obj),"price");
                    // This replaces the map object rather than filling it, so the row listeners
                    // pick up the new limits on their next tap.
                    mMapParentPrice = PublicFunction.JsonToMap(sMapParentPrice);
                    LoadingUtil.Dialog_close();
                    break;
                }
                // Query failed: only the loading indicator is closed, and mMapParentPrice keeps
                // its earlier contents.
                case 776:
                {
                    LoadingUtil.Dialog_close();
                    break;
                }
                // Save failed: msg.obj is the message text to show.
                case 4208:
                {
                    LoadingUtil.Dialog_close();
                    String strRet=(String)msg.obj;
                    PublicFunction.showToast(ChangeReturnTyfmposActivity.this,strRet, true);
                    break;
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_return_tyfmpos);
        InitToolbar();
        dbUtil = new DBUtil();

        mMapParentPrice = new HashMap<>();

        mTvRetA = (TextView)findViewById(R.id.reta);
        layoutRetA = (RelativeLayout) findViewById(R.id.layoutreta);
        layoutRetA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's maximum is the parent's standMoney1; when it is below 1 (for
                // example 0), the range falls back to 0..80 in steps of 5, giving 17 choices.
                int m = Integer.parseInt(PublicFunction.GetMapValue0(mMapParentPrice,"standMoney1"));
                if(m<1)m = 80;
                // initScrollDialog must run before show, because it assigns the new mScrollDialog
                // that show is called on.
                initScrollDialog(0,m,5,mTvRetA,"第一阶段奖励金额");
                mScrollDialog.show();

            }
        });

        mTvRetB = (TextView)findViewById(R.id.retb);
        layoutRetB = (RelativeLayout) findViewById(R.id.layoutretb);
        layoutRetB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int m = Integer.parseInt(PublicFunction.GetMapValue0(mMapParentPrice,"standMoney2"));
                if(m<1)m = 30;
                initScrollDialog(0,m,5,mTvRetB,"第二阶段奖励金额");
                mScrollDialog.show();
            }
        });

        mTvRetC = (TextView)findViewById(R.id.retc);
        layoutRetC = (RelativeLayout) findViewById(R.id.layoutretc);
        layoutRetC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int m = Integer.parseInt(PublicFunction.GetMapValue0(mMapParentPrice,"standMoney3"));
                if(m<1)m = 20;
                initScrollDialog(0,m,5,mTvRetC,"第三阶段奖励金额");
                mScrollDialog.show();
            }
        });

        mTvRetD = (TextView)findViewById(R.id.retd);
        layoutRetD = (RelativeLayout) findViewById(R.id.layoutretd);
        layoutRetD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int m = Integer.parseInt(PublicFunction.GetMapValue0(mMapParentPrice,"standMoney4"));
                if(m<1)m = 20;
                initScrollDialog(0,m,5,mTvRetD,"第四阶段奖励金额");
                mScrollDialog.show();
            }
        });

        mButEnter = (Button) findViewById(R.id.enter);
        mButEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModiReturn();
            }
        });

        // GetAgentInfo returns at once after starting its thread, so InitView fills the rows while
        // the parent limits are still loading.
        GetAgentInfo();
        InitView();
    }

    //对传参中的值进行校验，如果缺少，补充默认值
    public void InitPriceMap()
    {
        // Works on the static map itself; a key that is present but blank counts as missing.
        // ModiReturn calls this only after its change check, so filling defaults never marks the
        // form as changed on its own.
        if(!mMapPrice.containsKey("shareRate1") || PublicFunction.GetMapValue(mMapPrice,"shareRate1").isEmpty())
            mMapPrice.put("shareRate1", "0.50");
        if(!mMapPrice.containsKey("shareRate2") || PublicFunction.GetMapValue(mMapPrice,"shareRate2").isEmpty())
            mMapPrice.put("shareRate2", "0.60");
        if(!mMapPrice.containsKey("qrcodeRate") || PublicFunction.GetMapValue(mMapPrice,"qrcodeRate").isEmpty())
            mMapPrice.put("qrcodeRate", "0.60");
        if(!mMapPrice.containsKey("shareRate") || PublicFunction.GetMapValue(mMapPrice,"shareRate").isEmpty())
            mMapPrice.put("shareRate", "0.60");
        if(!mMapPrice.containsKey("standMoney1") || PublicFunction.GetMapValue(mMapPrice,"standMoney1").isEmpty())
            mMapPrice.put("standMoney1", "0");
        if(!mMapPrice.containsKey("standMoney2") || PublicFunction.GetMapValue(mMapPrice,"standMoney2").isEmpty())
            mMapPrice.put("standMoney2", "0");
        if(!mMapPrice.containsKey("standMoney3") || PublicFunction.GetMapValue(mMapPrice,"standMoney3").isEmpty())
            mMapPrice.put("standMoney3", "0");
        if(!mMapPrice.containsKey("standMoney4") || PublicFunction.GetMapValue(mMapPrice,"standMoney4").isEmpty())
            mMapPrice.put("standMoney4", "0");
    }

    //查询代理商
    public void GetAgentInfo()
    {
        LoadingUtil.Loading_show(this);
        // The query runs off the main thread; its result and the closing of the loading indicator
        // arrive later through myhandler.
        new Thread()
        {
            public void run()
            {
                dbUtil.GetChildAgentInfo(Global.Agent,myhandler);
            }
        }.start();
    }

    private void ModiReturn()
    {
        String a = mTvRetA.getText().toString().trim();
        String b = mTvRetB.getText().toString().trim();
        String c = mTvRetC.getText().toString().trim();
        String d = mTvRetD.getText().toString().trim();

        // The checks run in row order and stop at the first empty row, so only one toast appears.
        if(a.isEmpty())
        {
            Toast.makeText(this, "第一阶段奖励金额不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(b.isEmpty())
        {
            Toast.makeText(this, "第二阶段奖励金额不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(c.isEmpty())
        {
            Toast.makeText(this, "第三阶段奖励金额不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(d.isEmpty())
        {
            Toast.makeText(this, "第四阶段奖励金额不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }

        // A snapshot is taken because the edits and defaults below are applied to the static map
        // itself, which is restored from this copy once mapNew has been taken.
        final Map<String,String> mapOld = new HashMap<>(mMapPrice);
        boolean bSave = false;
        // A value counts as changed only when its trimmed text differs from the stored string; for
        // example a picked "25" against a stored "20" sets bSave.
        if(!a.equals(PublicFunction.GetMapValue(mMapPrice,"standMoney1")))
        {
            bSave = true;
            mMapPrice.put("standMoney1", a);
        }
        if(!b.equals(PublicFunction.GetMapValue(mMapPrice,"standMoney2")))
        {
            bSave = true;
            mMapPrice.put("standMoney2", b);
        }
        if(!c.equals(PublicFunction.GetMapValue(mMapPrice,"standMoney3")))
        {
            bSave = true;
            mMapPrice.put("standMoney3", c);
        }
        if(!d.equals(PublicFunction.GetMapValue(mMapPrice,"standMoney4")))
        {
            bSave = true;
            mMapPrice.put("standMoney4", d);
        }
        InitPriceMap();
        // mapNew holds the four edited amounts plus defaults for any blank rate keys; after the
        // restore below, mMapPrice is unchanged until a save succeeds.
        final Map<String,String> mapNew = new HashMap<>(mMapPrice);
        mMapPrice.clear();
        mMapPrice.putAll(mapOld);

        if(bSave)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(ChangeReturnTyfmposActivity.this);
            builder.setIcon(R.drawable.ic_notifications_black_24dp);
            builder.setTitle("提示");
            builder.setMessage("此变更将影响该代理体系下所有代理商的结算价，并于次日生效，是否继续？");
            builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoadingUtil.Setting_show(ChangeReturnTyfmposActivity.this);
                    new Thread()
                    {
                        public void run()
                        {
                            // Runs on a worker thread with the final mapNew copy, so later edits
                            // to mMapPrice cannot change what is sent.
                            dbUtil.ModiPriceXzf(sAgentId,mapNew,myhandler);
                        }
                    }.start();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
        else
        {
            Toast.makeText(this, "未做任何修改！", Toast.LENGTH_SHORT).show();
        }
    }

    public void initScrollDialog(int pStart,final int pEnd, final int pInterval,final TextView m_TvValue,final String pTitle){
        // The dialog style and window animation come from app resources; the window sits at the
        // bottom, and its width is set to match the screen further down.
        mScrollDialog = new Dialog(this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//底部
        window.setWindowAnimations(R.style.share_animation);//动画

        View view = View.inflate(this, R.layout.layoutscroll, null);
        // The row's current text must be an integer string, since it is parsed in the loop below
        // and Integer.parseInt throws NumberFormatException otherwise.
        String moneyAmount = m_TvValue.getText().toString().trim();

        final WheelPicker picker = (WheelPicker) view.findViewById(R.id.wheelpicker);
        (view.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mScrollDialog != null&&mScrollDialog.isShowing())
                    mScrollDialog.dismiss();
            }
        });
        int position = 0;
        final List data = new ArrayList<>();
        // Builds string items from pStart to pEnd in steps of pInterval; with 0, 33 and 5 the
        // items are "0" to "30", because 35 passes the end.
        for (int i = pStart; i <= pEnd; i += pInterval) {
            String a = String.valueOf(i);
            data.add(a);
            // position counts the items below the current value, so the first item at or above it
            // is selected; for "23" the items 0, 5, 10, 15 and 20 are below it, giving position 5,
            // which is "25".
            if (Integer.parseInt(moneyAmount) > i)
                position++;
        }
        picker.setData(data);
        picker.setSelectedItemPosition(position);
        (view.findViewById(R.id.enter)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen string is written back to the row's TextView, which is where
                // ModiReturn later reads it.
                int index = picker.getCurrentItemPosition();
                m_TvValue.setText((String) data.get(index));
                mScrollDialog.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.title)).setText("请选择" + pTitle);
        window.setContentView(view);

        // Width and height are applied after setContentView so the dialog fills the screen width
        // and wraps its content's height.
        ViewGroup.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(layoutParams.width, layoutParams.height);
    }

    //刷新界面
    private void InitView()
    {
        // The rows show the values passed in through the static map, not the values from the agent
        // query.
        mTvRetA.setText(PublicFunction.GetMapValue0(mMapPrice,"standMoney1"));
        mTvRetB.setText(PublicFunction.GetMapValue0(mMapPrice,"standMoney2"));
        mTvRetC.setText(PublicFunction.GetMapValue0(mMapPrice,"standMoney3"));
        mTvRetD.setText(PublicFunction.GetMapValue0(mMapPrice,"standMoney4"));

        // Only the arrow icon depends on this flag; the row click listeners are set in onCreate
        // either way.
        if(Global.EditPrice.equals("1"))
        {
            //可编辑时显示右箭头
            Drawable drawable= getResources().getDrawable(R.mipmap.rightarrwhite);
            mTvRetA.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
            mTvRetB.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
            mTvRetC.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
            mTvRetD.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
        }
    }

    public void InitToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);

        // The toolbar is padded by the status bar height and made taller by the same amount, so
        // its content stays below the status bar.
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,statusBarHeight,0,0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);

        setSupportActionBar(toolbar);
        TextView Title = (TextView)findViewById(R.id.tvback);
        Title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back text closes the screen without saving; mMapPrice keeps its values
                // because only case 4201 clears it.
                ChangeReturnTyfmposActivity.this.finish();
            }
        });
    }

}
