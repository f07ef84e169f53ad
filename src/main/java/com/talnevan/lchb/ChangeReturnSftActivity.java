/*
 * Lets the user change four reward amounts, stored under the keys standMoney1 to standMoney4 in
 * the static mMapPrice, and submit them for sAgentId. On create it fills the four rows from
 * mMapPrice. It also starts an agent-info request on a worker thread; the reply arrives through
 * myhandler, which sets mMapParentPrice, the upper bound of each wheel picker. Tapping a row
 * builds a bottom wheel dialog, and the value chosen there is written back into that row's text.
 * The submit button compares the rows with mMapPrice, fills defaults, asks for confirmation and
 * sends the map on another thread; a success reply refreshes other open screens and closes this
 * one.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeReturnSftActivity extends BaseActivity {
    private DBUtil dbUtil;
    /**
     * Prices parsed from the agent-info reply; its standMoney entries become the upper end of each
     * picker's range. It starts empty, so a tap before the reply arrives finds no standMoney keys
     * in it.
     */
    private Map<String,String> mMapParentPrice;
    /**
     * Every initScrollDialog call replaces this; the close and confirm buttons dismiss whichever
     * dialog the field holds at that moment.
     */
    private Dialog mScrollDialog;
    private RelativeLayout layoutRetA;
    private RelativeLayout layoutRetB;
    private RelativeLayout layoutRetC;
    private RelativeLayout layoutRetD;
    private TextView mTvRetA;
    private TextView mTvRetB;
    private TextView mTvRetC;
    private TextView mTvRetD;
    private Button mButEnter;
    /**
     * Static, so these values are shared across instances and outlive this screen; mMapPrice is
     * what InitView shows and what ModiReturn edits and sends.
     */
    public static String sAgentId = "";
    public static Map<String, String> mMapPrice = new HashMap<>();
    /**
     * Created along with the activity on the thread that builds it, so results from DBUtil calls
     * made on worker threads are handled here, where views may be touched. From the branches: 4201
     * means the change was accepted, 4208 is a failure with the message in obj, 775 carries the
     * agent prices in obj, and 776 only closes the loading dialog.
     */
    public android.os.Handler myhandler = new android.os.Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4201:
                    if (AgentInfoSftActivity.agentInfoSftActivity != null) {
                        AgentInfoSftActivity.agentInfoSftActivity.GetAgentInfo();;
                    }
                    if(MyFriendActivity.myFriendActivity!=null){
                        MyFriendActivity.myFriendActivity.GetData();
                    }
                    // The static map would otherwise still hold the submitted values when this
                    // screen is next opened.
                    mMapPrice.clear();
                    finish();
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(ChangeReturnSftActivity.this,"变更已受理",true);
                    break;
                case 776:
                    LoadingUtil.Dialog_close();
                    break;
                case 4208:
                    LoadingUtil.Dialog_close();
                    String sErrorMsg = (String) msg.obj;
                    PublicFunction.showToast(ChangeReturnSftActivity.this,sErrorMsg,true);
                    break;
                case 775:
                    Map<String,String> priceMap = (Map<String,String>)msg.obj;
                    // The reply map holds a JSON string under "price", which is parsed into a new
                    // map that replaces the old one.
                    mMapParentPrice = PublicFunction.JsonToMap(PublicFunction.GetMapValue(priceMap,"price"));
                    // The four standMoney values are then fixed whatever the JSON held, so the
                    // pickers' upper bounds become 99, 99, 208 and 199.
                    mMapParentPrice.put("standMoney1","99");
                    mMapParentPrice.put("standMoney2","99");
                    mMapParentPrice.put("standMoney3","208");
                    mMapParentPrice.put("standMoney4","199");
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_return_sft);
        InitToolbar();
        dbUtil = new DBUtil();
        mMapParentPrice = new HashMap<>();
        mTvRetA = (TextView)findViewById(R.id.reta);
        layoutRetA = (RelativeLayout)findViewById(R.id.layoutreta);
        layoutRetA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent value is parsed as the picker's upper bound; Integer.parseInt throws
                // NumberFormatException on a string that is not an integer. A value below 1 falls
                // back to 99, and since the lower bound is also 99, the list then holds only "99".
                int min = Integer.parseInt(PublicFunction.GetMapValue0(mMapParentPrice,"standMoney1"));
                if(min<1){min=99;}
                // The arguments are min, max and step: the list runs from 99 up to the parent
                // value in steps of 1. For example, a max of 120 gives 22 items.
                initScrollDialog(99,min, 1,mTvRetA,"99版激活奖励金额");
                mScrollDialog.show();
            }
        });
        mTvRetB = (TextView)findViewById(R.id.retb);
        layoutRetB = (RelativeLayout)findViewById(R.id.layoutretb);
        layoutRetB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int min = Integer.parseInt(PublicFunction.GetMapValue0(mMapParentPrice,"standMoney2"));
                if(min<1){min=99;}
                initScrollDialog(99,min, 1,mTvRetB,"99版达标奖励金额");
                mScrollDialog.show();
            }
        });
        mTvRetC = (TextView)findViewById(R.id.retc);
        layoutRetC = (RelativeLayout)findViewById(R.id.layoutretc);
        layoutRetC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int min = Integer.parseInt(PublicFunction.GetMapValue0(mMapParentPrice, "standMoney3"));
                if(min<1){min=208;}
                // Same pattern as the first row, with 208 as both the lower bound and the
                // fallback.
                initScrollDialog(208, min,1,mTvRetC,"208版激活奖励金额");
                mScrollDialog.show();
            }
        });
        mTvRetD = (TextView)findViewById(R.id.retd);
        layoutRetD = (RelativeLayout)findViewById(R.id.layoutretd);
        layoutRetD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int min = Integer.parseInt(PublicFunction.GetMapValue0(mMapParentPrice,"standMoney4"));
                if(min<1){min=199;}
                // Here the lower bound and the fallback are both 199.
                initScrollDialog(199, min, 1,mTvRetD,"208版达标奖励金额");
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

        // GetAgentInfo only starts the request, so InitView runs before any reply and fills the
        // rows from mMapPrice alone.
        GetAgentInfo(); InitView();
    }
    /**
     * Called after ModiReturn has copied the row values in, so it only supplies the rate keys and
     * any standMoney that is still absent or empty; non-empty values are kept.
     */
    public void InitPriceMap() //缺失或为空的项填入默认值
    {
        if( !mMapPrice.containsKey("shareRate1") || PublicFunction.GetMapValue(mMapPrice,"shareRate1").isEmpty()) mMapPrice.put("shareRate1","0.38");
        if( !mMapPrice.containsKey("shareRate2") || PublicFunction.GetMapValue(mMapPrice,"shareRate2").isEmpty()) mMapPrice.put("shareRate2","0.60");
        if( !mMapPrice.containsKey("qrcodeRate") || PublicFunction.GetMapValue(mMapPrice,"qrcodeRate").isEmpty()) mMapPrice.put("qrcodeRate","0.60");
        if( !mMapPrice.containsKey("standMoney1") || PublicFunction.GetMapValue(mMapPrice,"standMoney1").isEmpty()) mMapPrice.put("standMoney1","99");
        if( !mMapPrice.containsKey("standMoney2") || PublicFunction.GetMapValue(mMapPrice,"standMoney2").isEmpty()) mMapPrice.put("standMoney2","99");
        if( !mMapPrice.containsKey("standMoney3") || PublicFunction.GetMapValue(mMapPrice,"standMoney3").isEmpty()) mMapPrice.put("standMoney3","208");
        if( !mMapPrice.containsKey("standMoney4") || PublicFunction.GetMapValue(mMapPrice,"standMoney4").isEmpty()) mMapPrice.put("standMoney4","199");
    }
    public void GetAgentInfo(){
        // Only the handler's 775, 776, 4201 and 4208 branches close this loading dialog.
        LoadingUtil.Loading_show(this);
        new Thread(){
            public void run() {
                // The call runs on its own thread, and its results come back only as messages to
                // myhandler.
                dbUtil.GetChildAgentInfo(Global.Agent, myhandler);
            }
        }.start();
    }
    private void ModiReturn() {
        String retA = mTvRetA.getText().toString().trim();
        String retB = mTvRetB.getText().toString().trim();
        String retC = mTvRetC.getText().toString().trim();
        String retD = mTvRetD.getText().toString().trim();
        // Every row must be non-empty; the first empty row shows a toast and stops the submit.
        if(retA.isEmpty()){
            Toast.makeText(this,"99版激活奖励金额不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }
        if(retB.isEmpty()){
            Toast.makeText(this,"99版达标奖励金额不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }
        if(retC.isEmpty()){
            Toast.makeText(this,"208版激活奖励金额不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }
        if(retD.isEmpty()){
            Toast.makeText(this,"208版达标奖励金额不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }
        // Each row that differs is written into the static mMapPrice before confirmation, so
        // cancelling the dialog leaves the new values in the map.
        boolean bMod = false;
        // Values are compared as exact strings, so "99" and "99.0" count as a change.
        if(!retA.equals(PublicFunction.GetMapValue(mMapPrice,"standMoney1"))){
            mMapPrice.put("standMoney1",retA);
            bMod = true;
        }
        if(!retB.equals(PublicFunction.GetMapValue(mMapPrice,"standMoney2"))){
            mMapPrice.put("standMoney2",retB);
            bMod = true;
        }
        if(!retC.equals(PublicFunction.GetMapValue(mMapPrice,"standMoney3"))){
            mMapPrice.put("standMoney3",retC);
            bMod = true;
        }
        if(!retD.equals(PublicFunction.GetMapValue(mMapPrice,"standMoney4"))){
            mMapPrice.put("standMoney4",retD);
            bMod = true;
        }
        // Defaults are filled after the comparison, so a key that was missing never counts as a
        // modification on its own.
        InitPriceMap();
        if(bMod) {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.ic_notifications_black_24dp);
            builder.setTitle("提示");
            builder.setMessage("此变更将影响该代理体系下所有代理商的结算价，并于次日生效，是否继续？");
            builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    LoadingUtil.Setting_show(ChangeReturnSftActivity.this);
                    new Thread() {
                        public void run() {
                            // Sends the whole map, rate keys included, for sAgentId; the reply,
                            // 4201 or 4208, comes back to myhandler.
                            dbUtil.ModiPriceXzf(sAgentId,mMapPrice, myhandler);
                        }
                    }.start();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }else{
            Toast.makeText(this,"未做任何修改！",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds the dialog but does not show it; each caller calls show() on mScrollDialog
     * afterwards.
     */
    public void initScrollDialog(int min, int max, int step,final TextView tvdatareturn,final String title) {
        mScrollDialog = new Dialog(this,R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window win = mScrollDialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.share_animation);   //添加动画
        // The inflated layout must contain the wheelpicker, close, enter and title views looked up
        // below.
        View view = View.inflate(ChangeReturnSftActivity.this, R.layout.layoutscroll, null);
        String sData = tvdatareturn.getText().toString().trim();
        int startPos = 0;
        final WheelPicker picker = (WheelPicker) view.findViewById(R.id.wheelpicker);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScrollDialog != null && mScrollDialog.isShowing()) {
                    mScrollDialog.dismiss();
                }
            }
        });
        final List data = new ArrayList<>();
        // startPos counts the items below the row's current value, so the wheel opens on the first
        // item not smaller than it. For example, with min 99 and current "105", items 99 to 104
        // are counted and index 6, "105", is selected. The row text must parse as an integer or
        // parseInt throws, and if max is below min the loop adds nothing.
        for (int i = min; i <= max; i = i + step) {
            data.add(String.valueOf(i));
            if(Integer.parseInt(sData) > i){
                startPos++;
            }
        }
        picker.setData(data);
        picker.setSelectedItemPosition(startPos);
        view.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen string reaches the row only here; closing or cancelling the dialog
                // leaves the row unchanged.
                int pos = picker.getCurrentItemPosition();
                tvdatareturn.setText((String) data.get(pos));
                mScrollDialog.dismiss();
            }
        });
        TextView mTvTitle = (TextView) view.findViewById(R.id.title);
        mTvTitle.setText("请选择" + title);
        win.setContentView(view);
        // Full width at the bottom of the screen, with the height fitted to the content.
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    private void InitView(){
        mTvRetA.setText(PublicFunction.GetMapValue0(mMapPrice,"standMoney1"));
        mTvRetB.setText(PublicFunction.GetMapValue0(mMapPrice,"standMoney2"));
        mTvRetC.setText(PublicFunction.GetMapValue0(mMapPrice,"standMoney3"));
        mTvRetD.setText(PublicFunction.GetMapValue0(mMapPrice,"standMoney4"));
        // The arrow icon is added only when Global.EditPrice is "1"; the rows stay tappable either
        // way.
        if(Global.EditPrice.equals("1")){
            Drawable img_off = getResources().getDrawable(R.mipmap.rightarrwhite); //获取资源
            mTvRetA.setCompoundDrawablesWithIntrinsicBounds(null,null,img_off,null);
            mTvRetB.setCompoundDrawablesWithIntrinsicBounds(null,null,img_off,null);
            mTvRetC.setCompoundDrawablesWithIntrinsicBounds(null,null,img_off,null);
            mTvRetD.setCompoundDrawablesWithIntrinsicBounds(null,null,img_off,null);
        }
    }
    public void InitToolbar() {
        //获取Toolbar实例
        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        // Pads the toolbar by the status bar height and grows it by the same amount, so its
        // content sits below the status bar and keeps its own height.
        int statusHeight =  PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,statusHeight,0,0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        TextView tvBack = (TextView)findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes; unlike the success path, it leaves mMapPrice as it is.
                finish();
            }
        });
    }
}
