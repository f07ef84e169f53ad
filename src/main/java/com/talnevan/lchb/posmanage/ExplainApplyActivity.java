/*
 * Lets the user pick a deposit amount for a set of SN codes and submit it. On creation it asks the
 * getDepositPeriod endpoint for the allowed amounts on a worker thread, and the handler on the UI
 * thread appends 元 to each one and stores it in the list shown by a bottom wheel-picker dialog.
 * Picking an amount fills the amount text and enables the submit button. Confirming in a second
 * dialog strips 元 and posts the amount, with the static product code and SN list, to
 * setPosDeposit. Both requests report back through the same handler by message code, and a
 * successful submission closes the screen.
 */
package com.talnevan.lchb.posmanage;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.itheima.wheelpicker.WheelPicker;
import com.talnevan.lchb.BaseActivity;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.HttpUtils;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExplainApplyActivity extends BaseActivity {
    //概述：SN码押金申请界面

    //变量声明
    public static ExplainApplyActivity explainApplyActivity=null;
    /**
     * Submit button; FreshButtonView switches its background and clickability depending on whether
     * the amount text is empty.
     */
    private TextView mButEnter;
    /* 押金金额 */
    private TextView mTvExplain;
    /* 滑动窗口 */
    private Dialog mScrollDialog;
    /* 押金列表 */
    private List<String> mListExplain;
    private RelativeLayout layoutInfo;

    //传值参数
    /* 产品代码 */
    public static String m_sProductCode="";
    /* SN码列表 */
    public static List<String> m_listPos= new ArrayList<>();
    /* 活动编号 */
    public static String m_sActivityId="";

    //创建
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Activity视图
        setContentView(R.layout.activity_explain_apply);
        explainApplyActivity=this;

        //工具栏
        InitToolbar();

        //初始化按钮
        mTvExplain= (TextView) findViewById(R.id.tvexplain);
        mButEnter= (TextView) findViewById(R.id.tventer);
        // setOnClickListener also marks the view clickable, so FreshButtonView must run after this
        // for the button to start disabled while no amount is chosen.
        mButEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitEnterDialog();
            }
        });
        layoutInfo= (RelativeLayout) findViewById(R.id.layoutinfo);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListExplain is assigned further down but before any click can arrive. The same
                // list object is handed over, so amounts appended later by the handler appear the
                // next time the picker opens.
                initScrollDialog(mListExplain, mTvExplain, "押金");
            }
        });

        //动态加载
        mListExplain= new ArrayList<String>();

        //页面刷新
        FreshButtonView();

        //获取数据
        GetData();
    }

    //方法：获取保证金数据
    private void GetData(){
        // Moves the network call off the UI thread; the result comes back only through myhandler.
        new Thread(){
            public void run(){
                GetDataDb();
            }
        }.start();
    }

    //方法：线程-保证金
    private void GetDataDb(){
        //上传结构体
        /* body体 */
        Map<String, Object> m_mapBody= new HashMap<String, Object>();
        /* 登录代理商 */
        m_mapBody.put("loginAgentNum", Global.Agent);
        /* 产品代码 */
        m_mapBody.put("productCode", m_sProductCode);
        /* 活动编号 */
        m_mapBody.put("activityId", m_sActivityId);

        /* Map结构转字符串结构 */
        final String sBody= PublicFunction.ObjectMapToJson(m_mapBody);
        Thread thread= new Thread()
        {
            public void run()
            {
                //提交申请
                String sReturn= HttpUtils.Post(sBody, "app/activity/getDepositPeriod");
                Map<String,String> mapInfo= PublicFunction.JsonToMap(sReturn);

                //返回报文
                List<String> souce= PublicFunction.JsonDataToList(PublicFunction.GetMapValue(mapInfo, "list"));
                String sCode= PublicFunction.GetMapValue(mapInfo, "code");
                String sMsg= PublicFunction.GetMapValue(mapInfo, "msg");

                //消息传递
                Message msg= new Message();
                // Code "0" means success and carries the list of amounts as message 273; any other
                // code sends the server's msg text as 274.
                if (sCode.equals("0"))
                {
                    //成功
                    msg.what= 273;
                    msg.obj= souce;
                }
                else
                {
                    //失败
                    msg.what= 274;
                    msg.obj= sMsg;
                }
                // Views cannot be touched from this thread, so the result is posted to the
                // handler, which runs on the UI thread.
                myhandler.sendMessage(msg);
            }
        };
        try
        {
            // run() is called directly instead of start(), so the request executes on the caller's
            // thread, the worker from GetData. join returns at once because this thread object is
            // never started.
            thread.run();
            thread.join();
        }
        catch (Exception e)
        {
        }
    }

    //方法：信息处理
    public Handler myhandler = new Handler(){
        // The handler is created during field initialisation on the main thread, so handleMessage
        // runs there. Codes 273 and 274 answer the amount query; 275 and 276 answer the
        // submission.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Each amount gets 元 appended, e.g. 500 becomes 500元, and is added to the existing
                // list rather than replacing it.
                case 273:
                    //获取保证金

                    List<String> souce= (List)msg.obj;

                    //填充列表
                    for (int i=0; i<souce.size(); i++)
                        mListExplain.add(souce.get(i)+"元");
                    break;
                case 274:
                    //获取保证金失败

                    String sMsg= (String)msg.obj;
                    PublicFunction.showToast(ExplainApplyActivity.this, sMsg, true);
                    break;
                // The response map in obj is not read; a toast is shown and the screen closes.
                case 275:
                    //提交申请-成功

                    PublicFunction.showToast(ExplainApplyActivity.this, "申请已提交", true);

                    //关闭界面
                    ExplainApplyActivity.this.finish();
                    break;
                case 276:
                    //提交申请-失败

                    String sMsg2= (String)msg.obj;
                    PublicFunction.showToast(ExplainApplyActivity.this, sMsg2, true);
                    break;
                default:
                    break;
            }
        }
    };

    //方法：工具栏
    private void InitToolbar()
    {
        //工具栏
        Toolbar toolbar= (Toolbar) findViewById(R.id.layouttoolbar);
        // Extends the toolbar under the status bar. The top padding equals the status bar height
        // and the height grows by the same amount, e.g. 150 px plus 72 px gives 222 px, so the
        // toolbar content keeps its size below the bar.
        int statusHeight= PublicFunction.getStatusBarHeight(ExplainApplyActivity.this);
        toolbar.setPadding(0,statusHeight,0,0);
        ViewGroup.LayoutParams lp=toolbar.getLayoutParams();
        lp.height=lp.height+statusHeight;
        toolbar.setLayoutParams(lp);
        setSupportActionBar(toolbar);

        //设置文本与状态栏颜色相反色
        PublicFunction.setAndroidNativeLightStatusBar(ExplainApplyActivity.this, false);

        //回退按钮单击事件
        TextView tvBack= (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without submitting anything.
                ExplainApplyActivity.this.finish();
            }
        });
    }

    //初始化-滑轮弹出窗口
    public void initScrollDialog(final List<String> listPrice, final TextView tvFeeOut, String sName)
    {
        //Dialog
        mScrollDialog = new Dialog(this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true); // 设置点击屏幕外Dialog消失
        mScrollDialog.setCancelable(true);

        //调整大小
        Window window = mScrollDialog.getWindow();
        // Anchors the sheet to the bottom of the screen, and the animation style slides it in.
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.share_animation); // 添加动画
        View dialogView = View.inflate(this, R.layout.layoutfeeapply, null);
        final WheelPicker wheelPicker= dialogView.findViewById(R.id.wheelpicker);

        //关闭
        dialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismisses only a dialog that exists and is still showing.
                if (null != mScrollDialog &&
                        mScrollDialog.isShowing())
                    mScrollDialog.dismiss();
            }
        });

        //加载滑动数据
        wheelPicker.setData(listPrice);
        // Every opening starts on the first amount, whatever was chosen before.
        wheelPicker.setSelectedItemPosition(0);

        //确认
        dialogView.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当前位置
                int nIndex= wheelPicker.getCurrentItemPosition();
                // Guards against an index outside the list. For example, opening the picker before
                // the amounts arrive gives size 0, so any index fails and the dialog just closes
                // with the text unchanged.
                if (nIndex < 0 || nIndex >= listPrice.size())
                {
                    mScrollDialog.dismiss();
                    return;
                }

                //显示
                tvFeeOut.setText(listPrice.get(nIndex));
                // Black text marks that a real value has been picked.
                tvFeeOut.setTextColor(ContextCompat.getColor(ExplainApplyActivity.this, R.color.black));

                //关闭
                mScrollDialog.dismiss();

                // The text is now non-empty, so this re-enables the submit button.
                explainApplyActivity.FreshButtonView();
            }
        });

        //标题
        TextView tvTitle= (TextView)dialogView.findViewById(R.id.title);
        tvTitle.setText("请选择" + sName);

        //设置填充视图
        window.setContentView(dialogView);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width sheet as tall as its
        // content.
        window.setLayout(-1, -2);
        //去除最底部阴影
        mScrollDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mScrollDialog.show();
    }

    //方法：页面刷新
    public void FreshButtonView()
    {
        // An empty amount text means nothing is picked yet, so the button looks disabled and
        // ignores taps.
        if (mTvExplain.getText().toString().isEmpty())
        {
            mButEnter.setBackgroundResource(R.drawable.shapebuttonenable);
            mButEnter.setClickable(false);
        }
        else
        {
            mButEnter.setBackgroundResource(R.drawable.shapebuttonable);
            mButEnter.setClickable(true);
        }
    }

    //申请
    private void ExplainApply()
    {
        //押金
        String sFee= mTvExplain.getText().toString().replace("元", "");
        // Removes the unit, e.g. 500元 becomes 500, and submits nothing if no amount was picked.
        if (sFee.isEmpty())
            return;

        // A final copy is needed for the anonymous thread below to capture it.
        final String fee= sFee;
        new Thread(){
            public void run(){
                //提交申请数据
                ExplainApplyDb(fee);
            }
        }.start();
    }

    //数据处理
    private void ExplainApplyDb(String deposit){
        //上传结构体
        /* body体 */
        Map<String, Object> m_mapBody= new HashMap<String, Object>();
        /* 代理商编号 */
        m_mapBody.put("loginAgentNum", Global.Agent);
        /* 产品代码 */
        m_mapBody.put("productCode", m_sProductCode);
        /* SN码列表 */
        m_mapBody.put("posList", m_listPos);
        /* 押金 */
        m_mapBody.put("deposit", deposit);

        /* Map结构转字符串结构 */
        final String sBody= PublicFunction.ObjectMapToJson(m_mapBody);
        // The body carries the agent, the product code, the whole SN list and the chosen deposit.
        Thread thread= new Thread()
        {
            public void run()
            {
                //提交申请
                String sReturn= HttpUtils.Post(sBody, "app/activity/setPosDeposit");
                Map<String,String> mapInfo= PublicFunction.JsonToMap(sReturn);

                //返回报文
                String sCode= PublicFunction.GetMapValue(mapInfo, "code");
                String sMsg= PublicFunction.GetMapValue(mapInfo, "msg");

                //消息传递
                Message msg= new Message();
                // Success sends the full response map as 275, and failure sends the server's msg
                // text as 276.
                if (sCode.equals("0"))
                {
                    //成功
                    msg.what= 275;
                    msg.obj= mapInfo;
                }
                else
                {
                    //失败
                    msg.what= 276;
                    msg.obj= sMsg;
                }
                myhandler.sendMessage(msg);
            }
        };
        try
        {
            // As in GetDataDb, run() executes the request on the worker started by ExplainApply,
            // and join returns immediately.
            thread.run();
            thread.join();
        }
        catch (Exception e)
        {
        }
    }

    //确认框
    private void InitEnterDialog()
    {
        //Dialog
        final Dialog mEnterDialog= new Dialog(this, R.style.LoadingDialogStyle);
        // A yes/no confirmation is shown before the deposit is actually submitted.
        View viewDialog = View.inflate(this, R.layout.layoutofferask,null);
        TextView tvYes= (TextView) viewDialog.findViewById(R.id.enter);
        TextView tvNo= (TextView)viewDialog.findViewById(R.id.cancel);

        //赋予
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnterDialog != null)
                {
                    // The dialog closes before submission starts; ExplainApply returns at once
                    // because the request runs on its own thread.
                    mEnterDialog.dismiss();
                    ExplainApply();
                }
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnterDialog != null)
                {
                    mEnterDialog.dismiss();
                }
            }
        });

        //调整大小
        mEnterDialog.setContentView(viewDialog);
        // Back or an outside tap cancels the same way as the no button.
        mEnterDialog.setCancelable(true);
        mEnterDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = mEnterDialog.getWindow();

        //显示Dialog
        mEnterDialog.show();
        Display d= getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p= dialogWindow.getAttributes();
        // Set after show(), the width becomes 67% of the display width, truncated to whole pixels,
        // e.g. 1080 × 0.67 = 723.6, giving 723.
        p.width= (int)(d.getWidth()*0.67);
        mEnterDialog.getWindow().setAttributes(p);
    }
}
