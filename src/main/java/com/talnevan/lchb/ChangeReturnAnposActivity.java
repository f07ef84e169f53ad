/*
 * Shows and edits the four stage reward amounts (standMoney1 to standMoney4) of an agent, then
 * submits them as a price change. onCreate wires the four rows to a bottom wheel-picker dialog,
 * starts a background load of parent prices, and fills the rows from the static map mMapPrice
 * after filling in defaults. Worker threads report back through myhandler, which closes the
 * loading dialog and reacts to codes 775/776 (parent prices) and 4201/4208 (submit result). The
 * picker's upper bound comes from the parent prices, so a row opened before code 775 arrives uses
 * the fixed default ceiling.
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

/*
 *  代理商奖励金变更
 **/


public class ChangeReturnAnposActivity extends BaseActivity {

    /**
     * Agent id sent with the change request in ModiReturn; static, so it must be set before this
     * screen submits.
     */
    public static String sAgentId = "";

    /**
     * Static price map shared across screens; it outlives this activity and is cleared only after
     * a successful change (code 4201).
     */
    public static Map<String,String> mMapPrice=new HashMap<String,String>();
    /**
     * Parent agent's prices, used only to cap each picker's range; starts empty and is replaced
     * when message 775 arrives.
     */
    private Map<String,String> mMapParentPrice;
    private DBUtil dbUtil;
    private TextView mTvRetA,mTvRetB,mTvRetC,mTvRetD;
    private RelativeLayout layoutRetA,layoutRetB,layoutRetC,layoutRetD;
    private Dialog mScrollDialog;
    private Button mButEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_return_anpos);

        // The toolbar is set up before the rows so the back button works even if later setup
        // fails.
        InitToolbar();
        dbUtil=new DBUtil();
        mMapParentPrice=new HashMap<>();

        //初始化视图对象
        mTvRetA=(TextView)findViewById(R.id.reta);
        layoutRetA=(RelativeLayout)findViewById(R.id.layoutreta);
        layoutRetA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the edit flag is "1" the rows ignore taps, so no picker opens.
                if(Global.EditPrice.equals("1"))
                return;
                // The ceiling is 80 unless the parent's standMoney1 parses to 1 or more; for
                // example a parent value of 50 gives a range of 0 to 50 in steps of 5.
                int min=0;
                int max=80;
                int i=Integer.parseInt(PublicFunction.GetMapValue0(mMapParentPrice,"standMoney1"));
                if(i>=1)
                    max=i;
                // A new dialog is built on every tap, so it always starts from the row's current
                // text.
                initScrollDialog(min,max,5,mTvRetA,"第一阶段奖励金额");
                mScrollDialog.show();
            }
        });
        mTvRetB=(TextView)findViewById(R.id.retb);
        layoutRetB=(RelativeLayout)findViewById(R.id.layoutretb);
        layoutRetB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Global.EditPrice.equals("1"))
                    return;
                int min=0;
                // Same rule as the first row, with a default ceiling of 30.
                int max=30;
                int i=Integer.parseInt(PublicFunction.GetMapValue0(mMapParentPrice,"standMoney2"));
                if(i>=1)
                    max=i;
                initScrollDialog(min,max,5,mTvRetB,"第二阶段奖励金额");
                mScrollDialog.show();
            }
        });
        mTvRetC=(TextView)findViewById(R.id.retc);
        layoutRetC=(RelativeLayout)findViewById(R.id.layoutretc);
        layoutRetC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Global.EditPrice.equals("1"))
                    return;
                int min=0;
                // Same rule, with a default ceiling of 20.
                int max=20;
                int i=Integer.parseInt(PublicFunction.GetMapValue0(mMapParentPrice,"standMoney3"));
                if(i>=1)
                    max=i;
                initScrollDialog(min,max,5,mTvRetC,"第三阶段奖励金额");
                mScrollDialog.show();
            }
        });
        mTvRetD=(TextView)findViewById(R.id.retd);
        layoutRetD=(RelativeLayout)findViewById(R.id.layoutretd);
        layoutRetD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Global.EditPrice.equals("1"))
                    return;
                int min=0;
                // Same rule, with a default ceiling of 20.
                int max=20;
                int i=Integer.parseInt(PublicFunction.GetMapValue0(mMapParentPrice,"standMoney4"));
                if(i>=1)
                    max=i;
                initScrollDialog(min,max,5,mTvRetD,"第四阶段奖励金额");
                mScrollDialog.show();
            }
        });
        mButEnter=(Button)findViewById(R.id.enter);
        mButEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModiReturn();
            }
        });

        // The load runs on a worker thread, so InitPriceMap and InitView below run before parent
        // prices arrive.
        GetAgentInfo();
        InitPriceMap();
        InitView();
    }

    /**
     * Created on the main thread by the field initializer, so messages posted from worker threads
     * are handled on the UI thread where views and dialogs can be touched.
     */
    public Handler myhandler=new Handler()
    {
        public void handleMessage(Message msg){
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 775:
                    // The reply's "price" entry is a JSON string, turned into the flat map later
                    // read by the row pickers.
                    Map<String,String> mapret=PublicFunction.JsonToMap(PublicFunction.GetMapValue((Map<String,String>)msg.obj,"price"));
                    mMapParentPrice=mapret;
                    LoadingUtil.Dialog_close();
                    break;

                // The load failed; only the loading dialog is closed, so the pickers keep their
                // default ceilings.
                case 776:
                    LoadingUtil.Dialog_close();
                    break;

                // On success, the agent info and friend screens reload if they are still alive, so
                // they show the new amounts.
                case 4201:
                {   if(AgentInfoAnposActivity.agentInfoAnposActivity!=null)
                    AgentInfoAnposActivity.agentInfoAnposActivity.GetAgentInfo();
                    if(MyFriendActivity.myFriendActivity!=null)
                    MyFriendActivity.myFriendActivity.GetData();
                    // The shared map is cleared so the next opening of this screen does not show
                    // the old amounts.
                    mMapPrice.clear();
                    finish();
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(ChangeReturnAnposActivity.this,"变更已受理",true);
                }
                    break;

                // The failure text arrives as the message object and is shown as-is.
                case 4208:
                    LoadingUtil.Dialog_close();
                    String errorMsg=(String)msg.obj;
                    PublicFunction.showToast(ChangeReturnAnposActivity.this,errorMsg,true);
                    break;
            }
        }
    };

    /**
     * Puts a default into each key that is missing or empty and leaves existing non-empty values
     * alone, so calling it again is harmless.
     */
    public void InitPriceMap(){
        if(!mMapPrice.containsKey("shareRate1")||PublicFunction.GetMapValue(mMapPrice,"shareRate1").isEmpty())
            mMapPrice.put("shareRate1","0.50");
        if(!mMapPrice.containsKey("shareRate2")||PublicFunction.GetMapValue(mMapPrice,"shareRate2").isEmpty())
            mMapPrice.put("shareRate2","0.60");

        if(!mMapPrice.containsKey("qrcodeRate")||PublicFunction.GetMapValue(mMapPrice,"qrcodeRate").isEmpty())
            mMapPrice.put("qrcodeRate","0.60");
        if(!mMapPrice.containsKey("shareRate")||PublicFunction.GetMapValue(mMapPrice,"shareRate").isEmpty())
            mMapPrice.put("shareRate","0.60");

        // Stage amounts default to "0", so the rows and the picker's parseInt always have a number
        // to work with.
        if(!mMapPrice.containsKey("standMoney1")||PublicFunction.GetMapValue(mMapPrice,"standMoney1").isEmpty())
            mMapPrice.put("standMoney1","0");
        if(!mMapPrice.containsKey("standMoney2")||PublicFunction.GetMapValue(mMapPrice,"standMoney2").isEmpty())
            mMapPrice.put("standMoney2","0");
        if(!mMapPrice.containsKey("standMoney3")||PublicFunction.GetMapValue(mMapPrice,"standMoney3").isEmpty())
            mMapPrice.put("standMoney3","0");
        if(!mMapPrice.containsKey("standMoney4")||PublicFunction.GetMapValue(mMapPrice,"standMoney4").isEmpty())
            mMapPrice.put("standMoney4","0");

        if(!mMapPrice.containsKey("shareProfitPercent")||PublicFunction.GetMapValue(mMapPrice,"shareProfitPercent").isEmpty())
            mMapPrice.put("shareProfitPercent","60");
        if(!mMapPrice.containsKey("shareProfitPercent")||PublicFunction.GetMapValue(mMapPrice,"shareProfitPercent").isEmpty())
            mMapPrice.put("shareProfitPercent","60");
    }

    /**
     * The loading dialog is shown on the UI thread before the thread starts; the handler closes it
     * on either reply code.
     */
    public void GetAgentInfo()
    {
        LoadingUtil.Loading_show(ChangeReturnAnposActivity.this);
        new Thread(){
            @Override
            public void run() {
                dbUtil.GetChildAgentInfo(Global.Agent,myhandler);
            }
        }.start();
    }

    /**
     * Checks that all four rows are filled, builds a copy of the price map with only the changed
     * stage amounts replaced, and asks for confirmation before sending it.
     */
    private void ModiReturn(){

        int ret=0;
        String stand1=mTvRetA.getText().toString().trim();
        String stand2=mTvRetB.getText().toString().trim();
        String stand3=mTvRetC.getText().toString().trim();
        String stand4=mTvRetD.getText().toString().trim();
        // The checks run in stage order and stop at the first empty row, so only one message is
        // shown.
        if(stand1.isEmpty()){
            Toast.makeText(ChangeReturnAnposActivity.this,"第一阶段奖励金额不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }
        if(stand2.isEmpty()){
            Toast.makeText(ChangeReturnAnposActivity.this,"第二阶段奖励金额不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }
        if(stand3.isEmpty()){
            Toast.makeText(ChangeReturnAnposActivity.this,"第三阶段奖励金额不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }
        if(stand4.isEmpty()){
            Toast.makeText(ChangeReturnAnposActivity.this,"第四阶段奖励金额不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }

        // A copy is sent, so mMapPrice keeps the old values until the server accepts the change.
        final Map<String,String> mapNew=new HashMap<String,String>(mMapPrice);
        // Comparison is by exact text, so "5" and "05" count as different.
        if(!stand1.equals(PublicFunction.GetMapValue(mMapPrice,"standMoney1"))){
            ret=1;
            mapNew.put("standMoney1",stand1);
        }
        if(!stand2.equals(PublicFunction.GetMapValue(mMapPrice,"standMoney2"))){
            ret=1;
            mapNew.put("standMoney2",stand2);
        }
        if(!stand3.equals(PublicFunction.GetMapValue(mMapPrice,"standMoney3"))){
            ret=1;
            mapNew.put("standMoney3",stand3);
        }
        if(!stand4.equals(PublicFunction.GetMapValue(mMapPrice,"standMoney4"))){
            ret=1;
            mapNew.put("standMoney4",stand4);
        }

        InitPriceMap();
        // At least one stage differs from the stored value, so a confirmation is asked for;
        // otherwise only a toast is shown.
        if(ret ==1){
            AlertDialog.Builder builder = new AlertDialog.Builder(ChangeReturnAnposActivity.this);
            builder.setIcon(R.drawable.ic_notifications_black_24dp);
            builder.setTitle("提示");
            builder.setMessage("此变更将影响该代理体系下所有代理商的结算价，并于次日生效，是否继续？");
            builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoadingUtil.Setting_show(ChangeReturnAnposActivity.this);
                    new Thread(){
                        @Override
                        public void run() {
                            // Runs off the UI thread; the result comes back as 4201 or 4208 on
                            // myhandler.
                            dbUtil.ModiPriceXzf(sAgentId,mapNew,myhandler);
                        }
                    }.start();
                }
            });
            // Cancelling sends nothing and leaves the rows as edited.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });
            builder.show();

        }else{
            Toast.makeText(ChangeReturnAnposActivity.this,"未做任何修改！",Toast.LENGTH_SHORT).show();
        }

    }

    //滚动选择框
    public void initScrollDialog(int min,int max,int fengelv,TextView tvcunzhu,String titletext){
        // Index of the item to preselect, counted in the loop below.
        int tvvalue=0;
        // The dialog is kept in a field so the close and confirm buttons can dismiss it.
        mScrollDialog=new Dialog(ChangeReturnAnposActivity.this,R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window=mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view=View.inflate(ChangeReturnAnposActivity.this,R.layout.layoutscroll,null);
        // The row's current text must parse as an integer, because it is compared with each item
        // below.
        String currvalue=tvcunzhu.getText().toString().trim();
        WheelPicker picker=(WheelPicker)view.findViewById(R.id.wheelpicker);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mScrollDialog!=null&&mScrollDialog.isShowing())
                    mScrollDialog.dismiss();
            }
        });

        final List<String> data=new ArrayList<>();
        // Builds the items min, min+step, … up to max, and counts the items below the current
        // value, which gives the index of the first item at or above it. With current "12" and
        // items 0, 5, 10, 15, 20, three items are smaller, so index 3 ("15") is preselected.
        for(int i=min;i<=max;i=i+fengelv){
            data.add(String.valueOf(i));
            if(Integer.parseInt(currvalue)>i)
                tvvalue++;
        }
        picker.setData(data);
        picker.setSelectedItemPosition(tvvalue);

        view.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen text is written back into the row, which ModiReturn later reads.
                int itemid=picker.getCurrentItemPosition();
                tvcunzhu.setText(data.get(itemid));
                mScrollDialog.dismiss();
            }
        });

        TextView tvtitle=(TextView)view.findViewById(R.id.title);
        tvtitle.setText("请选择"+titletext);

        window.setContentView(view);
        // Full width and content height, placed at the bottom by the gravity set above.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
    }

    //显示界面
    private void InitView(){
        // Values come from the shared map after defaults, so each row shows at least "0" on first
        // display.
        mTvRetA.setText(PublicFunction.GetMapValue0(mMapPrice,"standMoney1"));
        mTvRetB.setText(PublicFunction.GetMapValue0(mMapPrice,"standMoney2"));
        mTvRetC.setText(PublicFunction.GetMapValue0(mMapPrice,"standMoney3"));
        mTvRetD.setText(PublicFunction.GetMapValue0(mMapPrice,"standMoney4"));

        // In the mode where taps are ignored, each row gets a right-arrow icon.
        if(Global.EditPrice.equals("1")) {
            Drawable drawable = getResources().getDrawable(R.mipmap.rightarrwhite);
            mTvRetA.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,null);
            mTvRetB.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,null);
            mTvRetC.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,null);
            mTvRetD.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,null);
        }
    }

    //初始化标题栏
    public void InitToolbar(){
        Toolbar toolbar=(Toolbar)findViewById(R.id.layouttoolbar);
        int statusbarheight= PublicFunction.getStatusBarHeight(ChangeReturnAnposActivity.this);
        // The status bar height is added as top padding and to the toolbar height, so the content
        // below keeps its size; a 56-pixel toolbar under a 24-pixel status bar becomes 80 pixels
        // tall.
        toolbar.setPadding(0, statusbarheight, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += statusbarheight;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);

        //初始化绑定视图
        TextView backLin=(TextView)findViewById(R.id.tvback);
        // The back label closes the screen without sending anything.
        backLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
