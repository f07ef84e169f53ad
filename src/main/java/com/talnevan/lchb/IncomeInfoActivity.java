/*
 * Shows the details of one income entry as a money headline above up to nine label and value rows.
 * onCreate reads static fields that must be set before launch: m_incomeType chooses the source, so
 * TEAM and OTHER entries are drawn at once from m_MapTeamData or m_MapOtherData, and every other
 * type asks the server for details by m_sId. The server path runs off the main thread and posts
 * its parsed result to myhandler, which passes it to the matching Fresh method on the main thread.
 * Each Fresh method writes fixed labels and mapped values row by row and hides the rows it does
 * not use.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class IncomeInfoActivity  extends BaseActivity {

    /**
     * Headline amount. Every Fresh method writes it as a fixed prefix followed by the money value
     * from its map.
     */
    private TextView mTvMoney;
    private TextView mTvName;

    /**
     * Rows come in numbered triples: a RelativeLayout container and its name and value TextViews.
     * Hiding the container with GONE removes the whole row from the layout.
     */
    private RelativeLayout mLayout1;
    private TextView mTvName1;
    private TextView mTvValue1;

    private RelativeLayout mLayout2;
    private TextView mTvName2;
    private TextView mTvValue2;

    private RelativeLayout mLayout3;
    private TextView mTvName3;
    private TextView mTvValue3;

    private RelativeLayout mLayout4;
    private TextView mTvName4;
    private TextView mTvValue4;

    private RelativeLayout mLayout5;
    private TextView mTvName5;
    private TextView mTvValue5;

    private RelativeLayout mLayout6;
    private TextView mTvName6;
    private TextView mTvValue6;

    private RelativeLayout mLayout7;
    private TextView mTvName7;
    private TextView mTvValue7;

    private RelativeLayout mLayout8;
    private TextView mTvName8;
    private TextView mTvValue8;

    private RelativeLayout mLayout9;
    private TextView mTvName9;
    private TextView mTvValue9;

    /**
     * Holds the most recently created instance, assigned in onCreate.
     */
    public static IncomeInfoActivity incomeInfoActivity;
    /**
     * Read once in onCreate. OTHER and TEAM draw from the static maps, and any other value,
     * including this default, takes the server fetch path.
     */
    public static InComeType m_incomeType = InComeType.FWF;
    /**
     * Entry id appended to the request in each fetch method. Only the server path reads it.
     */
    public static String m_sId = "";
    /**
     * Source for FreshTeamView, which reads the keys createTime, money and info.
     */
    public static Map<String,String> m_MapTeamData = new HashMap<>();
    /**
     * Source for FreshOtherView, which reads the keys payCreateTime, payMoney and ruleName.
     */
    public static Map<String,String> m_MapOtherData = new HashMap<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before InitToolbar and the findViewById calls below,
        // because those lookups search this layout.
        setContentView(R.layout.activity_income_info);
        InitToolbar();
        incomeInfoActivity = this;
        mTvMoney = (TextView)findViewById(R.id.tvmoney);
        mTvName = (TextView)findViewById(R.id.tvname);

        mTvName1 = (TextView)findViewById(R.id.tvname1);
        mTvValue1 = (TextView)findViewById(R.id.tvvalue1);
        mLayout1 = (RelativeLayout)findViewById(R.id.layout1);
        mTvName2 = (TextView)findViewById(R.id.tvname2);
        mTvValue2 = (TextView)findViewById(R.id.tvvalue2);
        mLayout2 = (RelativeLayout)findViewById(R.id.layout2);
        mTvName3 = (TextView)findViewById(R.id.tvname3);
        mTvValue3 = (TextView)findViewById(R.id.tvvalue3);
        mLayout3 = (RelativeLayout)findViewById(R.id.layout3);
        mTvName4 = (TextView)findViewById(R.id.tvname4);
        mTvValue4 = (TextView)findViewById(R.id.tvvalue4);
        mLayout4 = (RelativeLayout)findViewById(R.id.layout4);
        mTvName5 = (TextView)findViewById(R.id.tvname5);
        mTvValue5 = (TextView)findViewById(R.id.tvvalue5);
        mLayout5 = (RelativeLayout)findViewById(R.id.layout5);
        mTvName6 = (TextView)findViewById(R.id.tvname6);
        mTvValue6 = (TextView)findViewById(R.id.tvvalue6);
        mLayout6 = (RelativeLayout)findViewById(R.id.layout6);
        mTvName7 = (TextView)findViewById(R.id.tvname7);
        mTvValue7 = (TextView)findViewById(R.id.tvvalue7);
        mLayout7 = (RelativeLayout)findViewById(R.id.layout7);
        mTvName8 = (TextView)findViewById(R.id.tvname8);
        mTvValue8 = (TextView)findViewById(R.id.tvvalue8);
        mLayout8 = (RelativeLayout)findViewById(R.id.layout8);
        mTvName9 = (TextView)findViewById(R.id.tvname9);
        mTvValue9 = (TextView)findViewById(R.id.tvvalue9);
        mLayout9 = (RelativeLayout)findViewById(R.id.layout9);
        // The view must be chosen only after every row view is bound, since all three paths write
        // to those fields.
        if(m_incomeType == InComeType.OTHER) {
            FreshOtherView();
        }
        else if(m_incomeType == InComeType.TEAM) {
            FreshTeamView();
        }
        else {
            GetData();
        }
    }

    /**
     * Starts a worker thread for the activation-reward fetch and returns at once. The rows stay
     * empty until myhandler receives the success message.
     */
    public void GetData() {
        Thread thread = new Thread(){
            public void run(){
                GetActReachInfo();
            }
        };
        thread.start();
    }

    private void GetActReachInfo() {
        Map<String, String> objMap = new HashMap<>();
        String sparam = PublicFunction.ObjectMapToJson(objMap);
        Thread thread = new Thread() {
            public void run() {
                // Request path is the fixed endpoint prefix with m_sId as the second argument.
                String sret = HttpUtils.Get("app/walletBill/standardDetail/", m_sId);

                // The response is a JSON object with code, msg and data entries. The data value is
                // itself JSON and is parsed again into dataMap.
                Map<String, String> retMap = PublicFunction.JsonToMap(sret);
                String data = PublicFunction.GetMapValue(retMap, "data");
                String code = PublicFunction.GetMapValue(retMap, "code");
                String msg = PublicFunction.GetMapValue(retMap, "msg");
                Map<String, String> dataMap = PublicFunction.JsonToMap(data);
                Message message = new Message();
                // Only code "0" counts as success and sends 273 with the detail map. Any other
                // code sends 274 carrying the server's msg text instead.
                if (code.equals("0")) {
                    message.what = 273;
                    message.obj = dataMap;
                } else {
                    message.what = 274;
                    message.obj = msg;
                }
                // The message is queued for myhandler, so the view update runs in handleMessage on
                // the handler's thread, not on this worker.
                myhandler.sendMessage(message);
            }
        };
        try {
            thread.run();
            thread.join();
        } catch (Exception ex){}
    }

    /**
     * Same request and parse steps as GetActReachInfo, but against the tenant profit endpoint,
     * reporting 275 on success and 276 otherwise.
     */
    private void GetTenantDealInfo() {
        Map<String, String> objMap = new HashMap<>();
        String sparam = PublicFunction.ObjectMapToJson(objMap);
        Thread thread = new Thread() {
            public void run() {
                String sret = HttpUtils.Get("app/walletBill/tenantProfitDetail/", m_sId);
                Map<String, String> retMap = PublicFunction.JsonToMap(sret);
                String data = PublicFunction.GetMapValue(retMap, "data");
                String code = PublicFunction.GetMapValue(retMap, "code");
                String msg = PublicFunction.GetMapValue(retMap, "msg");
                Map<String, String> dataMap = PublicFunction.JsonToMap(data);
                Message message = new Message();
                if (code.equals("0")) {
                    message.what = 275;
                    message.obj = dataMap;
                } else {
                    message.what = 276;
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            thread.run();
            thread.join();
        } catch (Exception ex){}
    }

    /**
     * Same request and parse steps as GetActReachInfo, but against the agent profit endpoint,
     * reporting 277 on success and 278 otherwise.
     */
    private void GetAgentDealInfo() {
        Map<String, String> objMap = new HashMap<>();
        String sparam = PublicFunction.ObjectMapToJson(objMap);
        Thread thread = new Thread() {
            public void run() {
                String sret = HttpUtils.Get("app/walletBill/agentProfitDetail/", m_sId);
                Map<String, String> retMap = PublicFunction.JsonToMap(sret);
                String data = PublicFunction.GetMapValue(retMap, "data");
                String code = PublicFunction.GetMapValue(retMap, "code");
                String msg = PublicFunction.GetMapValue(retMap, "msg");
                Map<String, String> dataMap = PublicFunction.JsonToMap(data);
                Message message = new Message();
                if (code.equals("0")) {
                    message.what = 277;
                    message.obj = dataMap;
                } else {
                    message.what = 278;
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            thread.run();
            thread.join();
        } catch (Exception ex){}
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs it, here
     * the activity's main thread, so handleMessage may touch views. Odd codes are successes that
     * draw their map, and the even code after each is its failure. Every case closes the loading
     * dialog, and failures show nothing from msg.
     */
    public Handler myhandler= new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 273:
                    Map<String, String> dataMap = (Map<String, String>) msg.obj;
                    FreshActReach(dataMap);
                    LoadingUtil.Dialog_close();
                    break;
                case 274:
                    LoadingUtil.Dialog_close();
                    break;
                case 275:
                    Map<String, String> dataMap1 = (Map<String, String>) msg.obj;
                    FreshTenantDeal(dataMap1);
                    LoadingUtil.Dialog_close();
                    break;
                case 276:
                    LoadingUtil.Dialog_close();
                    break;
                case 277:
                    Map<String, String> dataMap2 = (Map<String, String>) msg.obj;
                    FreshAgentDeal(dataMap2);
                    LoadingUtil.Dialog_close();
                    break;
                case 278:
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    /**
     * Draws an activation-reward entry over rows 1 to 8 and hides row 9.
     */
    private void FreshActReach(Map<String, String> dataMap) {
        String sTime = PublicFunction.GetMapValue(dataMap, "orderTime");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat onlyDate = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // A value matching the full date-time pattern keeps only its year-month-day part. A
            // value that fails to parse, including an empty one, is shown unchanged.
            Date date = simpleDateFormat.parse(sTime);
            sTime = onlyDate.format(date);
        } catch (Exception ex) {

        }
        mTvMoney.setText("\uffe5" + PublicFunction.GetMapValue000(dataMap, "money"));
        mTvName1.setText("\u5956\u52b1\u9879\u76ee");
        mTvValue1.setText("\u6fc0\u6d3b\u8fbe\u6807\u5956\u52b1");
        mTvName2.setText("\u5956\u52b1\u6761\u4ef6");
        String sinfo = PublicFunction.GetMapValue(dataMap, "info");
        String info = "";
        // Values "1" to "4" each select one fixed label. Any other value, including empty, gets a
        // fifth label.
        if(sinfo.equals("1")) {
            info = "\u7b2c\u4e00\u9636\u6bb5\u8fbe\u6807";
        }
        else if(sinfo.equals("2")) {
            info = "\u7b2c\u4e8c\u9636\u6bb5\u8fbe\u6807";
        }
        else if(sinfo.equals("3")) {
            info = "\u7b2c\u4e09\u9636\u6bb5\u8fbe\u6807";
        }
        else if(sinfo.equals("4")) {
            info = "\u7b2c\u56db\u9636\u6bb5\u8fbe\u6807";
        }
        else {
            info = "\u672a\u8fbe\u6807";
        }
        mTvValue2.setText(info);

        String sourceType = PublicFunction.GetMapValue(dataMap, "sourceType");

        // Source type "0" shows the tenant name and "1" shows the source agent name. Any other
        // value leaves row 3 with whatever text the layout holds.
        if(sourceType.equals("0")) {
            mTvName3.setText("\u6765\u6e90\u5546\u6237");
            String sourceName = PublicFunction.GetMapValue(dataMap, "tenantName");
            mTvValue3.setText(sourceName);
        }
        else if(sourceType.equals("1")) {
            mTvName3.setText("\u6765\u6e90\u4ee3\u7406");
            String sourceName = PublicFunction.GetMapValue(dataMap, "sourceAgentName");
            mTvValue3.setText(sourceName);
        }

        mTvName4.setText("\u6765\u6e90\u673a\u5177SN\u53f7");
        String sourceSnNo = PublicFunction.GetMapValue(dataMap, "sn");
        mTvValue4.setText(sourceSnNo);
        mTvName5.setText("\u6240\u5c5e\u4f19\u4f34(\u7b49\u7ea7)");
        String agentName = PublicFunction.GetMapValue(dataMap, "agentName");
        String step = PublicFunction.GetMapValue(dataMap, "step");
        // Joins the name and step, so agentName "A" with step "2" shows as "A(2)".
        mTvValue5.setText(agentName + "(" + step + ")");

        mTvName6.setText("\u7ed3\u7b97\u65b9\u5f0f");
        String sSalaryType = PublicFunction.GetMapValue(dataMap, "salaryType");
        // Starts from the raw value, so only "0" and "1" are replaced by labels. A value such as
        // "5" is shown as "5".
        String salaryType = sSalaryType;
        if(sSalaryType.equals("0")) {
            salaryType = "\u65e5\u7ed3";
        }
        else if(sSalaryType.equals("1")) {
            salaryType = "\u6708\u7ed3";
        }
        mTvValue6.setText(salaryType);

        mTvName7.setText("\u6d3b\u52a8\u653f\u7b56");
        String activityName = PublicFunction.GetMapValue(dataMap, "activityName");
        mTvValue7.setText(activityName);

        mTvName8.setText("\u521b\u5efa\u65f6\u95f4");
        mTvValue8.setText(sTime);
        mLayout9.setVisibility(View.GONE);
    }

    /**
     * Draws a tenant transaction reward over all nine rows and hides none. This relies on each
     * instance running only one Fresh method, so no earlier call has hidden a row.
     */
    private void FreshTenantDeal(Map<String, String> dataMap) {
        String sTime = PublicFunction.GetMapValue(dataMap, "orderTime");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat onlyDate = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = simpleDateFormat.parse(sTime);
            sTime = onlyDate.format(date);
        } catch (Exception ex) {

        }
        mTvMoney.setText("\uffe5" + PublicFunction.GetMapValue000(dataMap, "money"));
        mTvName1.setText("\u5956\u52b1\u9879\u76ee");
        mTvValue1.setText("\u5546\u6237\u670d\u52a1\u8d39\u5956\u52b1");
        mTvName2.setText("\u5956\u52b1\u6761\u4ef6");
        mTvValue2.setText("\u5546\u6237\u4ea4\u6613");

        mTvName3.setText("\u6765\u6e90\u5546\u6237");
        String sourceName = PublicFunction.GetMapValue(dataMap, "tenantName");
        mTvValue3.setText(sourceName);

        mTvName4.setText("\u6765\u6e90\u673a\u5177SN\u53f7");
        String sourceSnNo = PublicFunction.GetMapValue(dataMap, "sn");
        mTvValue4.setText(sourceSnNo);

        mTvName5.setText("\u4ea4\u6613\u7c7b\u578b");
        String sDealMethod = PublicFunction.GetMapValue(dataMap, "dealMethod");
        String dealMethod = "";
        // Only "2", "3" and "4" have their own labels. Every other value, including "1" or empty,
        // falls through to the last label.
        if(sDealMethod.equals("2")) {
            dealMethod = "\u5237\u5361";
        }
        else if(sDealMethod.equals("3")) {
            dealMethod = "NFC";
        }
        else if(sDealMethod.equals("4")) {
            dealMethod = "\u5176\u4ed6";
        }
        else  {
            dealMethod = "\u626b\u7801";
        }
        mTvValue5.setText(dealMethod);

        mTvName6.setText("\u4ea4\u6613\u91d1\u989d");
        // Read through GetMapValue000 like the headline money, then shown with the same prefix.
        String dealMoney = PublicFunction.GetMapValue000(dataMap, "dealMoney");
        mTvValue6.setText("\uffe5" + dealMoney);

        mTvName7.setText("\u7ed3\u7b97\u65b9\u5f0f");
        String sSalaryType = PublicFunction.GetMapValue(dataMap, "salaryType");
        String salaryType = sSalaryType;
        if(sSalaryType.equals("0")) {
            salaryType = "\u65e5\u7ed3";
        }
        else if(sSalaryType.equals("1")) {
            salaryType = "\u6708\u7ed3";
        }
        mTvValue7.setText(salaryType);

        mTvName8.setText("\u6d3b\u52a8\u653f\u7b56");
        String activityName = PublicFunction.GetMapValue(dataMap, "activityName");
        mTvValue8.setText(activityName);

        mTvName9.setText("\u521b\u5efa\u65f6\u95f4");
        mTvValue9.setText(sTime);
    }

    /**
     * Draws an agent transaction reward over all nine rows. Rows 5 to 9 follow FreshTenantDeal,
     * while rows 2 to 4 show the source agent, its step and the margin value.
     */
    private void FreshAgentDeal(Map<String, String> dataMap) {
        String sTime = PublicFunction.GetMapValue(dataMap, "orderTime");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat onlyDate = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = simpleDateFormat.parse(sTime);
            sTime = onlyDate.format(date);
        } catch (Exception ex) {

        }
        mTvMoney.setText("\uffe5" + PublicFunction.GetMapValue000(dataMap, "money"));
        mTvName1.setText("\u5956\u52b1\u9879\u76ee");
        mTvValue1.setText("\u4f19\u4f34\u670d\u52a1\u8d39\u5956\u52b1");
        mTvName2.setText("\u6765\u6e90\u4f19\u4f34");
        String sourceName = PublicFunction.GetMapValue(dataMap, "agentName");
        mTvValue2.setText(sourceName);

        mTvName3.setText("\u4f19\u4f34\u670d\u52a1\u8d39\u7b49\u7ea7");
        String agentLevel = PublicFunction.GetMapValue(dataMap, "sourceAgentStep");
        mTvValue3.setText(agentLevel);

        mTvName4.setText("\u670d\u52a1\u8d39\u5dee\u989d");
        // Shown exactly as returned, with no prefix or number formatting, unlike the money rows.
        String yfRisk = PublicFunction.GetMapValue(dataMap, "subAllotRisk");
        mTvValue4.setText(yfRisk);

        mTvName5.setText("\u4ea4\u6613\u7c7b\u578b");
        String sDealMethod = PublicFunction.GetMapValue(dataMap, "dealMethod");
        String dealMethod = "";
        if(sDealMethod.equals("2")) {
            dealMethod = "\u5237\u5361";
        }
        else if(sDealMethod.equals("3")) {
            dealMethod = "NFC";
        }
        else if(sDealMethod.equals("4")) {
            dealMethod = "\u5176\u4ed6";
        }
        else {
            dealMethod = "\u626b\u7801";
        }
        mTvValue5.setText(dealMethod);

        mTvName6.setText("\u4ea4\u6613\u91d1\u989d");
        String dealMoney = PublicFunction.GetMapValue000(dataMap, "dealMoney");
        mTvValue6.setText("\uffe5" + dealMoney);

        mTvName7.setText("\u7ed3\u7b97\u65b9\u5f0f");
        String sSalaryType = PublicFunction.GetMapValue(dataMap, "salaryType");
        String salaryType = sSalaryType;
        if(sSalaryType.equals("0")) {
            salaryType = "\u65e5\u7ed3";
        }
        else if(sSalaryType.equals("1")) {
            salaryType = "\u6708\u7ed3";
        }
        mTvValue7.setText(salaryType);

        mTvName8.setText("\u6d3b\u52a8\u653f\u7b56");
        String activityName = PublicFunction.GetMapValue(dataMap, "activityName");
        mTvValue8.setText(activityName);

        mTvName9.setText("\u521b\u5efa\u65f6\u95f4");
        mTvValue9.setText(sTime);
    }

    /**
     * Draws a team reward from m_MapTeamData with no network call. Unlike FreshActReach, info is
     * shown raw rather than mapped to a label. The settlement row is a fixed label, and rows 5 to
     * 9 are hidden.
     */
    private void FreshTeamView() {
        String sTime = PublicFunction.GetMapValue(m_MapTeamData, "createTime");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat onlyDate = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = simpleDateFormat.parse(sTime);
            sTime = onlyDate.format(date);
        } catch (Exception ex) {

        }
        mTvMoney.setText("\uffe5" + PublicFunction.GetMapValue000(m_MapTeamData, "money"));
        mTvName1.setText("\u5956\u52b1\u9879\u76ee");
        mTvValue1.setText("\u56e2\u961f\u6fc0\u6d3b\u9636\u68af\u5956\u52b1");
        mTvName2.setText("\u5956\u52b1\u6761\u4ef6");
        String sinfo = PublicFunction.GetMapValue(m_MapTeamData, "info");
        mTvValue2.setText(sinfo);

        mTvName3.setText("\u7ed3\u7b97\u65b9\u5f0f");
        mTvValue3.setText("\u6708\u7ed3");

        mTvName4.setText("\u521b\u5efa\u65f6\u95f4");
        mTvValue4.setText(sTime);

        mLayout5.setVisibility(View.GONE);
        mLayout6.setVisibility(View.GONE);
        mLayout7.setVisibility(View.GONE);
        mLayout8.setVisibility(View.GONE);
        mLayout9.setVisibility(View.GONE);
    }

    /**
     * Draws an other-reward entry from m_MapOtherData, using payCreateTime and payMoney in place
     * of the keys used by the other methods. The settlement row is a fixed label, and rows 5 to 9
     * are hidden.
     */
    private void FreshOtherView() {
        String sTime = PublicFunction.GetMapValue(m_MapOtherData, "payCreateTime");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat onlyDate = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = simpleDateFormat.parse(sTime);
            sTime = onlyDate.format(date);
        } catch (Exception ex) {

        }
        mTvMoney.setText("\uffe5" + PublicFunction.GetMapValue000(m_MapOtherData, "payMoney"));
        mTvName1.setText("\u5956\u52b1\u9879\u76ee");
        mTvValue1.setText("\u5176\u4ed6\u5956\u52b1");
        mTvName2.setText("\u5956\u52b1\u540d\u79f0");
        String ruleName = PublicFunction.GetMapValue(m_MapOtherData, "ruleName");
        mTvValue2.setText(ruleName);

        mTvName3.setText("\u7ed3\u7b97\u65b9\u5f0f");
        mTvValue3.setText("\u4eba\u5de5\u6838\u7b97");

        mTvName4.setText("\u521b\u5efa\u65f6\u95f4");
        mTvValue4.setText(sTime);

        mLayout5.setVisibility(View.GONE);
        mLayout6.setVisibility(View.GONE);
        mLayout7.setVisibility(View.GONE);
        mLayout8.setVisibility(View.GONE);
        mLayout9.setVisibility(View.GONE);
    }

    /**
     * Extends the toolbar under the status bar, installs it as the action bar, and wires the back
     * text to close the screen.
     */
    public void InitToolbar()
    {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);

        int statusHeight = PublicFunction.getStatusBarHeight(this);

        // Top padding equal to the status bar height pushes the toolbar content below the status
        // bar area.
        toolbar.setPadding(0, statusHeight , 0, 0);
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        // Growing the height by the same amount keeps the content height. A 56-pixel toolbar with
        // a 24-pixel status bar becomes 80 pixels, and 24 of those are padding. The sum only means
        // a pixel height when the layout gives the toolbar a fixed height.
        lp.height = lp.height + statusHeight;
        toolbar.setLayoutParams(lp);
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.tvback)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes this activity, so the previous screen in the back stack shows again.
                finish();
            }
        });
        ((TextView) findViewById(R.id.tvtitle)).setTypeface(Typeface.DEFAULT_BOLD);
    }
}
