/*
 * Screen for editing a sub-agent's four tiered reward amounts. onCreate fills the four rows from
 * the static mMapPrice and starts a background query, whose 775 reply stores the parent agent's
 * price map. That map sets the upper bound of each row's bottom wheel picker. Submitting compares
 * the rows with mMapPrice, builds a new map with defaults filled in, and after confirmation sends
 * it on a worker thread. Worker threads report back through myhandler on the main thread; a 4201
 * reply refreshes other screens, clears mMapPrice and closes this one.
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

/***************
 * 变更分润金额
 * **************/

public class ChangeReturnTyfplusActivity extends BaseActivity {

    //数据
    private Map<String,String> mMapParentPrice; //上级代理商的价格体系
    /**
     * Target agent id passed to ModiPriceXzf on submit; being static, it must be set before the
     * submit runs.
     */
    public static String sAgentId = "";
    /**
     * Static and shared with other classes; onCreate reads it at once, so it must already hold the
     * sub-agent's prices. Only a 4201 reply clears it, so leaving with back keeps its contents.
     */
    public static Map<String,String> mMapPrice = new HashMap<>(); //下级代理商的价格体系

    //控件
    private Dialog mScrollDialog;
    private TextView mTvRetA,mTvRetB,mTvRetC,mTvRetD;
    private RelativeLayout layoutRetA,layoutRetB,layoutRetC,layoutRetD;
    private Button mButEnter; //提交

    //类
    private DBUtil dbUtil;

    //变量
    public Handler myhandler= new Handler(){
        // The no-argument Handler binds to the looper of the thread that builds the activity, so
        // background threads can post results here and the UI is only touched on the main thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Other screens are reached through their static instance fields and refreshed
                // only when non-null. The shared price map is cleared before finishing so stale
                // values do not carry into the next edit.
                case 4201: //变更已受理
                    if (AgentInfoTyfplusActivity.agentInfoTyfplusActivity != null){
                        AgentInfoTyfplusActivity.agentInfoTyfplusActivity.GetAgentInfo();
                    }
                    if (MyFriendActivity.myFriendActivity != null){
                        MyFriendActivity.myFriendActivity.GetData();
                    }
                    mMapPrice.clear();
                    ChangeReturnTyfplusActivity.this.finish();
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(ChangeReturnTyfplusActivity.this,"变更已受理",true);
                    break;
                // Only dismisses the loading dialog.
                case 776:
                    LoadingUtil.Dialog_close();
                    break;
                case 4208:
                    // The cast assumes obj is a String message; it is shown to the user as a
                    // toast.
                    String sResult6 = (String) msg.obj;
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(ChangeReturnTyfplusActivity.this, sResult6, true);
                    break;
                case 775: //上级代理商的价格体系
                    // Unchecked cast: obj must be a Map whose price entry holds JSON. The parsed
                    // map replaces mMapParentPrice and becomes the upper bound for later picker
                    // openings.
                    Map<String,String> mapAgent = (Map<String, String>) msg.obj;
                    String jsonprice = PublicFunction.GetMapValue(mapAgent,"price"); //价格体系json
                    Map<String,String> mapPrice = PublicFunction.JsonToMap(jsonprice);
                    mMapParentPrice = mapPrice;
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_return_tyfplus);
        InitToolbar();
        dbUtil = new DBUtil();
        // Starts empty rather than null, so a row tapped before the 775 reply uses the fallback
        // caps.
        mMapParentPrice = new HashMap<>();

        mTvRetA = (TextView)findViewById(R.id.reta);
        layoutRetA = (RelativeLayout)findViewById(R.id.layoutreta);
        layoutRetA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //第一阶段分润
                String parentvalue2 = PublicFunction.GetMapValue0(mMapParentPrice,"standMoney1");
                // Integer.parseInt throws NumberFormatException on non-integer text such as
                // "80.5", which would crash the click.
                int temp = Integer.parseInt(parentvalue2);
                // A parent cap below 1 falls back to 80, so the wheel offers 0, 5, …, 80, which is
                // 17 options.
                temp = temp<1 ? 80 : temp;
                // The range runs from 0 to the cap in steps of 5; the selection is written back
                // into mTvRetA.
                initScrollDialog(0,temp,5,mTvRetA,"第一阶段奖励金额");
                mScrollDialog.show();
            }
        });
        mTvRetB = (TextView)findViewById(R.id.retb);
        layoutRetB = (RelativeLayout)findViewById(R.id.layoutretb);
        layoutRetB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //第二阶段分润
                String parentvalue2 = PublicFunction.GetMapValue0(mMapParentPrice,"standMoney2");
                int temp = Integer.parseInt(parentvalue2);
                // Fallback cap of 30 gives the options 0, 5, …, 30, which is 7 entries.
                temp = temp<1 ? 30 : temp;
                initScrollDialog(0,temp,5,mTvRetB,"第二阶段奖励金额");
                mScrollDialog.show();
            }
        });

        mTvRetC = (TextView)findViewById(R.id.retc);
        layoutRetC = (RelativeLayout)findViewById(R.id.layoutretc);
        layoutRetC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //第三阶段分润
                String parentvalue2 = PublicFunction.GetMapValue0(mMapParentPrice,"standMoney3");
                int temp = Integer.parseInt(parentvalue2);
                // Fallback cap of 20 gives 5 options: 0, 5, 10, 15, 20.
                temp = temp<1 ? 20 : temp;
                initScrollDialog(0,temp,5,mTvRetC,"第三阶段奖励金额");
                mScrollDialog.show();
            }
        });

        mTvRetD = (TextView)findViewById(R.id.retd);
        layoutRetD = (RelativeLayout)findViewById(R.id.layoutretd);
        layoutRetD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //第四阶段分润
                String parentvalue2 = PublicFunction.GetMapValue0(mMapParentPrice,"standMoney4");
                int temp = Integer.parseInt(parentvalue2);
                // Same fallback cap of 20 as the third tier.
                temp = temp<1 ? 20 : temp;
                initScrollDialog(0,temp,5,mTvRetD,"第四阶段奖励金额");
                mScrollDialog.show();
            }
        });

        mButEnter = (Button)findViewById(R.id.enter);
        mButEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交修改
                ModiReturn();
            }
        });

        // The query runs in the background, while InitView fills the rows at once from mMapPrice
        // without waiting for it.
        GetAgentInfo();
        InitView();
    }

    /**********************
     * 补全下级代理商价格体系的默认值
     * *******************/

    public void InitPriceMap(){
        // Each key that is missing or empty gets a default; keys already holding a non-empty value
        // are left alone. This writes straight into the shared static map.
        if (!(mMapPrice.containsKey("shareRate1")) || PublicFunction.GetMapValue(mMapPrice,"shareRate1").isEmpty()){
            mMapPrice.put("shareRate1","0.50");
        }
        if (!(mMapPrice.containsKey("shareRate2")) || PublicFunction.GetMapValue(mMapPrice,"shareRate2").isEmpty()){
            mMapPrice.put("shareRate2","0.60");
        }
        if (!(mMapPrice.containsKey("qrcodeRate")) || PublicFunction.GetMapValue(mMapPrice,"qrcodeRate").isEmpty()){
            mMapPrice.put("qrcodeRate","0.60");
        }
        if (!(mMapPrice.containsKey("shareRate")) || PublicFunction.GetMapValue(mMapPrice,"shareRate").isEmpty()){
            mMapPrice.put("shareRate","0.60");
        }

        //阶梯奖励金额
        if (!(mMapPrice.containsKey("standMoney1")) || PublicFunction.GetMapValue(mMapPrice,"standMoney1").isEmpty()){
            // The tier amounts default to "0".
            mMapPrice.put("standMoney1","0");
        }
        if (!(mMapPrice.containsKey("standMoney2")) || PublicFunction.GetMapValue(mMapPrice,"standMoney2").isEmpty()){
            mMapPrice.put("standMoney2","0");
        }
        if (!(mMapPrice.containsKey("standMoney3")) || PublicFunction.GetMapValue(mMapPrice,"standMoney3").isEmpty()){
            mMapPrice.put("standMoney3","0");
        }
        if (!(mMapPrice.containsKey("standMoney4")) || PublicFunction.GetMapValue(mMapPrice,"standMoney4").isEmpty()){
            mMapPrice.put("standMoney4","0");
        }

    }

    /**********************
     * 获取代理商的详细
     * ********************/

    public void GetAgentInfo(){
        // The loading dialog is later closed by handler case 775, 776, 4201 or 4208.
        LoadingUtil.Loading_show(ChangeReturnTyfplusActivity.this);
        new Thread(){
            @Override
            public void run() {
                // The query runs off the main thread; its results come back as messages to
                // myhandler.
                dbUtil.GetChildAgentInfo(Global.Agent,myhandler); //查询代理商详细
            }
        }.start();
    }

    /**************
     * 提交修改
     * ************/

    private void ModiReturn(){
        // The row texts are the values the user picked, or the ones InitView loaded if untouched.
        String strReta = mTvRetA.getText().toString().trim();
        String strRetb = mTvRetB.getText().toString().trim();
        String strRetc = mTvRetC.getText().toString().trim();
        String strRetd = mTvRetD.getText().toString().trim();

        // Checks run in tier order and stop at the first empty row, so only one toast appears.
        if (strReta.isEmpty()){
            Toast.makeText(ChangeReturnTyfplusActivity.this,"第一阶段奖励金额不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }
        if (strRetb.isEmpty()){
            Toast.makeText(ChangeReturnTyfplusActivity.this,"第二阶段奖励金额不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }
        if (strRetc.isEmpty()){
            Toast.makeText(ChangeReturnTyfplusActivity.this,"第三阶段奖励金额不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }
        if (strRetd.isEmpty()){
            Toast.makeText(ChangeReturnTyfplusActivity.this,"第四阶段奖励金额不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }


        boolean sIschange = false;
        // Copies the stored map as it is now. Each tier's text is compared by string equality with
        // the stored value, and only differing tiers are overwritten. Example: stored "10" and
        // picked "15" puts "15" into standMoney1 and marks a change.
        final Map<String,String> mapNew = new HashMap<>(mMapPrice);
        String oldReta =  PublicFunction.GetMapValue(mMapPrice,"standMoney1");
        if (!strReta.equals(oldReta)) {
            mapNew.put("standMoney1", strReta);
            sIschange = true;
        }
        String oldRetb =  PublicFunction.GetMapValue(mMapPrice,"standMoney2");
        if (!strRetb.equals(oldRetb)) {
            mapNew.put("standMoney2", strRetb);
            sIschange = true;
        }
        String oldRetc =  PublicFunction.GetMapValue(mMapPrice,"standMoney3");
        if (!strRetc.equals(oldRetc)) {
            mapNew.put("standMoney3", strRetc);
            sIschange = true;
        }
        String oldRetd =  PublicFunction.GetMapValue(mMapPrice,"standMoney4");
        if (!strRetd.equals(oldRetd)) {
            mapNew.put("standMoney4", strRetd);
            sIschange = true;
        }
        // Runs after change detection, so defaults it adds never count as user changes. It mutates
        // mMapPrice even if the user later cancels.
        InitPriceMap();
        // The copy in mapNew predates the defaults, so this loop backfills any key that is missing
        // or empty in mapNew.
        for (Map.Entry<String,String> entry : mMapPrice.entrySet()) {
            if (!mapNew.containsKey(entry.getKey()) || PublicFunction.GetMapValue(mapNew, entry.getKey()).isEmpty()) {
                mapNew.put(entry.getKey(), entry.getValue());
            }
        }
        // The confirmation and the send happen only when at least one tier text differs; otherwise
        // the user is told nothing changed.
        if (sIschange) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.ic_notifications_black_24dp);
            builder.setTitle("提示");
            builder.setMessage("此变更将影响该代理体系下所有代理商的结算价，并于次日生效，是否继续？");
            builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoadingUtil.Setting_show(ChangeReturnTyfplusActivity.this);
                    new Thread() {
                        @Override
                        public void run() {
                            // mapNew is final so the thread can capture it; the reply comes back
                            // as a message to myhandler, whose cases also close the Setting_show
                            // dialog.
                            dbUtil.ModiPriceXzf(sAgentId,mapNew, myhandler); //修改代理商价格体系
                        }
                    }.start();
                }
            });
            // Does nothing itself; the button just dismisses the dialog.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        }else{
            Toast.makeText(ChangeReturnTyfplusActivity.this,"未做任何修改！",Toast.LENGTH_SHORT).show();
        }
    }

    /**********************
     * 滚动选项
     * ********************/

    public void initScrollDialog(int mintNumb,int maxtNumb,int m_step,final TextView m_TvValue,String m_sHead){
        // A new dialog is built on each call and replaces mScrollDialog; the caller must call
        // show().
        mScrollDialog= new Dialog(this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view = View.inflate(this, R.layout.layoutscroll, null);
        // The row's current text is parsed inside the loop below, so non-integer or empty text
        // throws NumberFormatException.
        final  String sNumb = m_TvValue.getText().toString().trim();
        final WheelPicker wheelPicker = (WheelPicker) view.findViewById(R.id.wheelpicker);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mScrollDialog != null && mScrollDialog.isShowing()){
                    mScrollDialog.dismiss();
                }
            }
        });
        List data = new ArrayList();
        int index = 0;
        // index counts the options strictly below the current value, so it points at the first
        // option at or above it. Example: range 0 to 30 step 5 with current "12": 0, 5 and 10 are
        // below, so index is 3, selecting "15".
        for (int i=mintNumb;i<=maxtNumb;i+=m_step){
            data.add(String.valueOf(i));
            //当前值之前的选项数即为选中位置
            if (Integer.parseInt(sNumb) > i){
                index ++;
            }
        }
        wheelPicker.setData(data);
        wheelPicker.setSelectedItemPosition(index);
        final List finalData = data;
        view.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wheel position indexes the same list given to setData, so the chosen string
                // is copied back unchanged.
                int no = wheelPicker.getCurrentItemPosition();
                m_TvValue.setText((String) finalData.get(no));
                mScrollDialog.dismiss();
            }
        });

        TextView m_TvTitle = (TextView) view.findViewById(R.id.title);
        m_TvTitle.setText("请选择"+m_sHead);
        window.setContentView(view);
        // Width fills the screen and height wraps the picker layout, placed at the bottom by the
        // gravity set above.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Rows show the shared map's tier values. The right arrow is added only when Global.EditPrice
     * is "1"; the click listeners are set in onCreate regardless.
     */
    private void InitView(){
        mTvRetA.setText(PublicFunction.GetMapValue0(mMapPrice,"standMoney1"));
        mTvRetB.setText(PublicFunction.GetMapValue0(mMapPrice,"standMoney2"));
        mTvRetC.setText(PublicFunction.GetMapValue0(mMapPrice,"standMoney3"));
        mTvRetD.setText(PublicFunction.GetMapValue0(mMapPrice,"standMoney4"));

        if (Global.EditPrice.equals("1")){
            Drawable rightarrw = getResources().getDrawable(R.mipmap.rightarrwhite);
            mTvRetA.setCompoundDrawablesWithIntrinsicBounds(null,null,rightarrw,null);
            mTvRetB.setCompoundDrawablesWithIntrinsicBounds(null,null,rightarrw,null);
            mTvRetC.setCompoundDrawablesWithIntrinsicBounds(null,null,rightarrw,null);
            mTvRetD.setCompoundDrawablesWithIntrinsicBounds(null,null,rightarrw,null);
        }
    }

    /**
     * The status bar height is added both as top padding and to the toolbar height, so the area
     * left for the toolbar's content keeps its original size.
     */
    public void InitToolbar(){
        Toolbar layouttoolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        int toolsize = PublicFunction.getStatusBarHeight(this);
        layouttoolbar.setPadding(0,toolsize,0,0);
        ViewGroup.LayoutParams params = layouttoolbar.getLayoutParams();
        params.height += toolsize;
        layouttoolbar.setLayoutParams(params);
        setSupportActionBar(layouttoolbar);
        TextView tvBack = (TextView)findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here does not clear the static mMapPrice.
                finish();
            }
        });
    }
}
