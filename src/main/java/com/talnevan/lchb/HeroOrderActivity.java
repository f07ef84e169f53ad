/*
 * Shows a monthly leaderboard of agents in two modes, one ranked by activated devices and one by
 * reward amount, switched by two title tabs. The mode lives in m_nType: each tab click sets it,
 * restyles the screen through FreshTitleView and calls GetData, which posts to one of two
 * endpoints on a worker thread. The worker hands the parsed reply to myhandler, which on the main
 * thread fills ten ranked rows and the current user's own row and closes the loading dialog.
 * onCreate must look up every view (InitView) before FreshTitleView runs or a reply arrives, since
 * both write into those views.
 */
package com.talnevan.lchb;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeroOrderActivity extends BaseActivity {

    /**
     * Header background and the three podium images. FreshTitleView swaps their drawables between
     * the blue set and the orange set.
     */
    private ImageView mIvFrontBg;
    private TextView mTvTitleAct;
    private TextView mTvTitleIncome;
    private View mLineAct;
    private View mLineIncome;
    private ImageView mIvDeskOne;
    private ImageView mIvDeskTwo;
    private ImageView mIvDeskThree;
    /**
     * Only its text colour changes here, blue or orange to match the mode.
     */
    private TextView mTvDateMark;

    /**
     * Avatar views for ranks 1 to 10 plus the signed-in user's own row. Only ranks 4 to 10 and the
     * own row are passed to the row fillers, so ranks 1 to 3 keep whatever image the layout gives
     * them.
     */
    private ImageView mUserPicOne;
    private ImageView mUserPicTwo;
    private ImageView mUserPicThree;
    private ImageView mUserPicFour;
    private ImageView mUserPicFive;
    private ImageView mUserPicSix;
    private ImageView mUserPicSeven;
    private ImageView mUserPicEight;
    private ImageView mUserPicNine;
    private ImageView mUserPicTen;
    private ImageView mUserPicMy;
    /**
     * Name, agent number and metric text for the same eleven slots. Index n matches rank n, and My
     * is the user's own row.
     */
    private TextView mTvName1;
    private TextView mTvName2;
    private TextView mTvName3;
    private TextView mTvName4;
    private TextView mTvName5;
    private TextView mTvName6;
    private TextView mTvName7;
    private TextView mTvName8;
    private TextView mTvName9;
    private TextView mTvName10;
    private TextView mTvNameMy;
    private TextView mTvAgent1;
    private TextView mTvAgent2;
    private TextView mTvAgent3;
    private TextView mTvAgent4;
    private TextView mTvAgent5;
    private TextView mTvAgent6;
    private TextView mTvAgent7;
    private TextView mTvAgent8;
    private TextView mTvAgent9;
    private TextView mTvAgent10;
    private TextView mTvAgentMy;
    private TextView mTvBusiness1;
    private TextView mTvBusiness2;
    private TextView mTvBusiness3;
    private TextView mTvBusiness4;
    private TextView mTvBusiness5;
    private TextView mTvBusiness6;
    private TextView mTvBusiness7;
    private TextView mTvBusiness8;
    private TextView mTvBusiness9;
    private TextView mTvBusiness10;
    private TextView mTvBusinessMy;
    /**
     * Small icons beside each metric. Ranks 1 to 3 and the own row get the white variant, and
     * ranks 4 to 10 get the coloured one.
     */
    private ImageView mBusinessPic1;
    private ImageView mBusinessPic2;
    private ImageView mBusinessPic3;
    private ImageView mBusinessPic4;
    private ImageView mBusinessPic5;
    private ImageView mBusinessPic6;
    private ImageView mBusinessPic7;
    private ImageView mBusinessPic8;
    private ImageView mBusinessPic9;
    private ImageView mBusinessPic10;
    private ImageView mBusinessPicMy;
    /**
     * Shows the user's own rank as text, capped at "99+".
     */
    private TextView mOrderNumMy;
    /**
     * Container of the own row; its background shape follows the mode.
     */
    private RelativeLayout layoutMyInfo;





    /**
     * Read by the worker started in GetData and by FreshTitleView. Any value other than 1 is
     * treated as the reward board.
     */
    private int m_nType=1;     //1=开门榜 2= 收益榜
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before InitToolbar and the findViewById calls, because
        // findViewById returns null when no view with that id exists.
        setContentView(R.layout.activity_hero_order);

        InitToolbar();

        mIvFrontBg=findViewById(R.id.frontbg);
        mTvTitleAct=findViewById(R.id.tvact);
        mTvTitleAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the mode first, because both FreshTitleView and the worker started by
                // GetData read m_nType.
                m_nType=1;
                FreshTitleView();
                GetData();
            }
        });
        mTvTitleIncome=findViewById(R.id.tvincome);
        mTvTitleIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_nType=2;
                FreshTitleView();
                GetData();
            }
        });
        mLineAct=findViewById(R.id.lineact);
        mLineIncome=findViewById(R.id.lineincome);
        mIvDeskOne=findViewById(R.id.onedesk);
        mIvDeskTwo=findViewById(R.id.twodesk);
        mIvDeskThree=findViewById(R.id.threedesk);
        mTvDateMark=findViewById(R.id.datemark);

        // Startup always opens on the activation board. InitView runs before FreshTitleView
        // because that method sets images on the views InitView looks up.
        m_nType=1;
        InitView();
        FreshTitleView();
        GetData();
    }

    /**
     * Starts a worker thread so the HTTP post stays off the main thread. The mode is read when the
     * worker runs, so a tab switch in between decides which board is fetched.
     */
    private void GetData(){
        new Thread() {
            public void run() {
                if(m_nType==1)
                    GetActDataDb();
                else
                    GetIncomeDataDb();
            }
        }.start();
    }
    /**
     * Posts the signed-in agent number with flag "android" to the activation endpoint and reports
     * through myhandler. Code "0" sends what 0x0111 with the parsed data map; anything else sends
     * 0x0112 with the server's msg text.
     */
    private void GetActDataDb() {
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("flag", "android");
        jsonMap.put("loginAgentNum", Global.Agent);

        final String json = PublicFunction.ObjectMapToJson(jsonMap);

        Thread thread = new Thread() {
            @Override
            public void run() {
                String postReturn = HttpUtils.Post(json, "app/plat/activateMonth");
                Map<String, String> postMap = PublicFunction.JsonToMap(postReturn);
                // The data field is itself JSON, so it is parsed a second time into a flat map.
                Map<String, String> returnData = PublicFunction.JsonToMap(PublicFunction.GetMapValue(postMap, "data"));

                String sCode = PublicFunction.GetMapValue(postMap, "code");
                String sMsg = PublicFunction.GetMapValue(postMap, "msg");

                Message msg = new Message();
                if(sCode.equals("0")) {
                    msg.what = 0x0111;
                    msg.obj = returnData;
                }
                else {
                    msg.what = 0x0112;
                    msg.obj = sMsg;
                }
                myhandler.sendMessage(msg);
            }
        };

        // run() is called directly, so the body executes on the thread that called this method,
        // which is the worker from GetData. The Message is therefore sent before this method
        // returns.
        try {
            thread.run();
            thread.join();
        }
        catch(Exception e) {
        }

    }

    /**
     * Same request shape as GetActDataDb, sent to the reward endpoint. Success posts 0x0113 with
     * the data map, and failure posts 0x0114 with msg.
     */
    private void GetIncomeDataDb() {
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("flag", "android");
        jsonMap.put("loginAgentNum", Global.Agent);

        final String json = PublicFunction.ObjectMapToJson(jsonMap);

        Thread thread = new Thread() {
            @Override
            public void run() {
                String postReturn = HttpUtils.Post(json, "app/plat/rewardMonth");
                Map<String, String> postMap = PublicFunction.JsonToMap(postReturn);
                Map<String, String> returnData = PublicFunction.JsonToMap(PublicFunction.GetMapValue(postMap, "data"));


                String sCode = PublicFunction.GetMapValue(postMap, "code");
                String sMsg = PublicFunction.GetMapValue(postMap, "msg");

                Message msg = new Message();
                if(sCode.equals("0")) {
                    msg.what = 0x0113;
                    msg.obj = returnData;
                }
                else {
                    msg.what = 0x0114;
                    msg.obj = sMsg;
                }
                myhandler.sendMessage(msg);
            }
        };

        try {
            thread.run();
            thread.join();
        }
        catch(Exception e) {
        }

    }

    /**
     * Created without an explicit Looper while the activity is constructed, so it is bound to the
     * main thread's looper and handleMessage may update views.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every branch closes the loading dialog, including unknown codes. The failure
            // branches show nothing else and leave the previous board on screen.
            switch (msg.what) {
                //获取开门榜数据成功
                case 0x0111:
                    Map<String, String> mapResultActData = (Map<String, String>) msg.obj;
                    // activatePosListVo holds the ranked list as a JSON array and
                    // activatePosInfoVo holds the user's own entry as a JSON object. The list is
                    // drawn before the own row.
                    List<Map<String,String>> listActData= PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapResultActData,"activatePosListVo"));
                    Map<String,String> mapActInfo=PublicFunction.JsonToMap(PublicFunction.GetMapValue(mapResultActData,"activatePosInfoVo"));
                    FreshActList(listActData);
                    FreshActInfo(mapActInfo);

                    LoadingUtil.Dialog_close();
                    break;
                //获取开门榜数据失败
                case 0x0112:
                    LoadingUtil.Dialog_close();

                    break;
                //获取收益榜数据成功
                case 0x0113:
                    Map<String, String> mapResultIncomeData = (Map<String, String>) msg.obj;
                    // Reward replies use rewardListVo and rewardInfoVo in the same two roles.
                    List<Map<String,String>> listIncomeData= PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapResultIncomeData,"rewardListVo"));
                    Map<String,String> mapIncomeInfo=PublicFunction.JsonToMap(PublicFunction.GetMapValue(mapResultIncomeData,"rewardInfoVo"));
                    FreshIncomeList(listIncomeData);
                    FreshIncomeInfo(mapIncomeInfo);

                    LoadingUtil.Dialog_close();
                    break;
                //获取收益榜数据失败
                case 0x0114:
                    LoadingUtil.Dialog_close();

                    break;

                default:
                    LoadingUtil.Dialog_close();
                    break;
            }
        }

    };



    /**
     * Fills the user's own row. A rank of three or more characters shows as "99+", so "42" stays
     * "42" while "100" becomes "99+".
     */
    private void FreshActInfo(Map<String,String> actInfo){
        String sOrderNum=PublicFunction.GetMapValue0(actInfo,"orderNum");
        if(sOrderNum.length()<3)
            mOrderNumMy.setText(sOrderNum);
        else
            mOrderNumMy.setText("99+");

        // The own row passes mUserPicMy, so the user's avatar is loaded as well.
        FreshActListRow(actInfo,mUserPicMy,mTvNameMy,mTvAgentMy,mTvBusinessMy);
    }
    /**
     * Draws ranks 1 to 10 only when exactly ten entries arrive. With any other count, including
     * none, every rank row keeps its previous text.
     */
    private void FreshActList(List<Map<String,String>> data){
        if(data.size()!=10)
            return;

        // Ranks 1 to 3 pass null for the avatar, so their images are not changed by this method.
        FreshActListRow(data.get(0),null,mTvName1,mTvAgent1,mTvBusiness1);
        FreshActListRow(data.get(1),null,mTvName2,mTvAgent2,mTvBusiness2);
        FreshActListRow(data.get(2),null,mTvName3,mTvAgent3,mTvBusiness3);

        FreshActListRow(data.get(3),mUserPicFour,mTvName4,mTvAgent4,mTvBusiness4);
        FreshActListRow(data.get(4),mUserPicFive,mTvName5,mTvAgent5,mTvBusiness5);
        FreshActListRow(data.get(5),mUserPicSix,mTvName6,mTvAgent6,mTvBusiness6);
        FreshActListRow(data.get(6),mUserPicSeven,mTvName7,mTvAgent7,mTvBusiness7);
        FreshActListRow(data.get(7),mUserPicEight,mTvName8,mTvAgent8,mTvBusiness8);
        FreshActListRow(data.get(8),mUserPicNine,mTvName9,mTvAgent9,mTvBusiness9);
        FreshActListRow(data.get(9),mUserPicTen,mTvName10,mTvAgent10,mTvBusiness10);

    }
    /**
     * Writes agentName and agentNum as given, and posSns followed by the unit 台; for example,
     * posSns "15" shows as "15台". An empty avatar path shows the bundled default image. Otherwise
     * Picasso loads Global.apiUrlHtml plus the path, cropped by CircleTransform, and any exception
     * from that call is ignored so the row text still stands.
     */
    private void FreshActListRow(Map<String,String> data,ImageView head,TextView name,TextView agentNumber,TextView business){
        name.setText(PublicFunction.GetMapValue(data,"agentName"));
        agentNumber.setText(PublicFunction.GetMapValue(data,"agentNum"));
        business.setText(PublicFunction.GetMapValue0(data,"posSns")+"台");
        if(head!=null){
            String sAvatar=PublicFunction.GetMapValue(data,"avatar");
            if(sAvatar.isEmpty())
                head.setImageResource(R.mipmap.herouserpic);
            else{
                try{
                    Picasso.get().load(Global.apiUrlHtml+sAvatar).transform(new CircleTransform()).into(head);
                }
                catch (Exception e){}
            }
        }
    }



    /**
     * Same rank capping as FreshActInfo, but the own row is drawn with the reward formatter.
     */
    private void FreshIncomeInfo(Map<String,String> actInfo){
        String sOrderNum=PublicFunction.GetMapValue0(actInfo,"orderNum");
        if(sOrderNum.length()<3)
            mOrderNumMy.setText(sOrderNum);
        else
            mOrderNumMy.setText("99+");

        FreshIncomeListRow(actInfo,mUserPicMy,mTvNameMy,mTvAgentMy,mTvBusinessMy);
    }
    /**
     * Same ten-entry rule and the same null avatars for ranks 1 to 3 as FreshActList.
     */
    private void FreshIncomeList(List<Map<String,String>> data){
        if(data.size()!=10)
            return;

        FreshIncomeListRow(data.get(0),null,mTvName1,mTvAgent1,mTvBusiness1);
        FreshIncomeListRow(data.get(1),null,mTvName2,mTvAgent2,mTvBusiness2);
        FreshIncomeListRow(data.get(2),null,mTvName3,mTvAgent3,mTvBusiness3);

        FreshIncomeListRow(data.get(3),mUserPicFour,mTvName4,mTvAgent4,mTvBusiness4);
        FreshIncomeListRow(data.get(4),mUserPicFive,mTvName5,mTvAgent5,mTvBusiness5);
        FreshIncomeListRow(data.get(5),mUserPicSix,mTvName6,mTvAgent6,mTvBusiness6);
        FreshIncomeListRow(data.get(6),mUserPicSeven,mTvName7,mTvAgent7,mTvBusiness7);
        FreshIncomeListRow(data.get(7),mUserPicEight,mTvName8,mTvAgent8,mTvBusiness8);
        FreshIncomeListRow(data.get(8),mUserPicNine,mTvName9,mTvAgent9,mTvBusiness9);
        FreshIncomeListRow(data.get(9),mUserPicTen,mTvName10,mTvAgent10,mTvBusiness10);

    }
    /**
     * Differs from FreshActListRow only in the metric, which is resMoney read through
     * GetMapValue000 with the unit 元 appended.
     */
    private void FreshIncomeListRow(Map<String,String> data,ImageView head,TextView name,TextView agentNumber,TextView business){
        name.setText(PublicFunction.GetMapValue(data,"agentName"));
        agentNumber.setText(PublicFunction.GetMapValue(data,"agentNum"));
        business.setText(PublicFunction.GetMapValue000(data,"resMoney")+"元");
        if(head!=null){
            String sAvatar=PublicFunction.GetMapValue(data,"avatar");
            if(sAvatar.isEmpty())
                head.setImageResource(R.mipmap.herouserpic);
            else{
                try{
                    Picasso.get().load(Global.apiUrlHtml+sAvatar).transform(new CircleTransform()).into(head);
                }
                catch (Exception e){}
            }
        }
    }
    /**
     * Binds every rank, own-row and icon view by id. It must run before FreshTitleView and before
     * any handler message, since both use these fields.
     */
    private void InitView() {
        mUserPicOne=findViewById(R.id.oneuserpic);
        mUserPicTwo=findViewById(R.id.twouserpic);
        mUserPicThree=findViewById(R.id.threeuserpic);
        mUserPicFour=findViewById(R.id.fourpic);
        mUserPicFive=findViewById(R.id.fivepic);
        mUserPicSix=findViewById(R.id.sixpic);
        mUserPicSeven=findViewById(R.id.sevenpic);
        mUserPicEight=findViewById(R.id.eightpic);
        mUserPicNine=findViewById(R.id.ninepic);
        mUserPicTen=findViewById(R.id.tenpic);
        mUserPicMy=findViewById(R.id.mypic);

        mTvName1=findViewById(R.id.onename);
        mTvName2=findViewById(R.id.twoname);
        mTvName3=findViewById(R.id.threename);
        mTvName4=findViewById(R.id.fourname);
        mTvName5=findViewById(R.id.fivename);
        mTvName6=findViewById(R.id.sixname);
        mTvName7=findViewById(R.id.sevenname);
        mTvName8=findViewById(R.id.eightname);
        mTvName9=findViewById(R.id.ninename);
        mTvName10=findViewById(R.id.tenname);
        mTvNameMy=findViewById(R.id.myname);

        mTvAgent1=findViewById(R.id.oneagent);
        mTvAgent2=findViewById(R.id.twoagent);
        mTvAgent3=findViewById(R.id.threeagent);
        mTvAgent4=findViewById(R.id.fouragent);
        mTvAgent5=findViewById(R.id.fiveagent);
        mTvAgent6=findViewById(R.id.sixagent);
        mTvAgent7=findViewById(R.id.sevenagent);
        mTvAgent8=findViewById(R.id.eightagent);
        mTvAgent9=findViewById(R.id.nineagent);
        mTvAgent10=findViewById(R.id.tenagent);
        mTvAgentMy=findViewById(R.id.myagent);

        mTvBusiness1=findViewById(R.id.onebusiness);
        mTvBusiness2=findViewById(R.id.twobusiness);
        mTvBusiness3=findViewById(R.id.threebusiness);
        mTvBusiness4=findViewById(R.id.fourbusiness);
        mTvBusiness5=findViewById(R.id.fivebusiness);
        mTvBusiness6=findViewById(R.id.sixbusiness);
        mTvBusiness7=findViewById(R.id.sevenbusiness);
        mTvBusiness8=findViewById(R.id.eightbusiness);
        mTvBusiness9=findViewById(R.id.ninebusiness);
        mTvBusiness10=findViewById(R.id.tenbusiness);
        mTvBusinessMy=findViewById(R.id.mybusiness);

        mBusinessPic1=findViewById(R.id.onebusinesspic);
        mBusinessPic2=findViewById(R.id.twobusinesspic);
        mBusinessPic3=findViewById(R.id.threebusinesspic);
        mBusinessPic4=findViewById(R.id.fourbusinesspic);
        mBusinessPic5=findViewById(R.id.fivebusinesspic);
        mBusinessPic6=findViewById(R.id.sixbusinesspic);
        mBusinessPic7=findViewById(R.id.sevenbusinesspic);
        mBusinessPic8=findViewById(R.id.eightbusinesspic);
        mBusinessPic9=findViewById(R.id.ninebusinesspic);
        mBusinessPic10=findViewById(R.id.tenbusinesspic);
        mBusinessPicMy=findViewById(R.id.mybusinesspic);

        mOrderNumMy=findViewById(R.id.mynum);

        layoutMyInfo=findViewById(R.id.layoutmyinfo);

    }
    /**
     * Restyles for the current mode. The active tab gets 18sp text and a visible underline; the
     * other gets 14sp and an INVISIBLE underline, which keeps its space in the layout so the tabs
     * do not shift. Mode 1 uses the blue image set and every other value the orange one.
     */
    private void FreshTitleView(){
        if(m_nType==1){
            mTvTitleAct.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            mTvTitleIncome.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            mLineAct.setVisibility(View.VISIBLE);
            mLineIncome.setVisibility(View.INVISIBLE);
            mIvFrontBg.setImageResource(R.mipmap.herobgblue);
            mIvDeskOne.setImageResource(R.mipmap.onedeskblue);
            mIvDeskTwo.setImageResource(R.mipmap.twodeskblue);
            mIvDeskThree.setImageResource(R.mipmap.threedeskblue);
            // Ranks 1 to 3 and the own row sit on the coloured header and get white icons, while
            // ranks 4 to 10 get the coloured icon.
            mBusinessPic1.setImageResource(R.mipmap.heroactwhite);
            mBusinessPic2.setImageResource(R.mipmap.heroactwhite);
            mBusinessPic3.setImageResource(R.mipmap.heroactwhite);
            mBusinessPic4.setImageResource(R.mipmap.heroactblue);
            mBusinessPic5.setImageResource(R.mipmap.heroactblue);
            mBusinessPic6.setImageResource(R.mipmap.heroactblue);
            mBusinessPic7.setImageResource(R.mipmap.heroactblue);
            mBusinessPic8.setImageResource(R.mipmap.heroactblue);
            mBusinessPic9.setImageResource(R.mipmap.heroactblue);
            mBusinessPic10.setImageResource(R.mipmap.heroactblue);
            mBusinessPicMy.setImageResource(R.mipmap.heroactwhite);

            layoutMyInfo.setBackgroundResource(R.drawable.shapecornerhero);
            mTvDateMark.setTextColor(ContextCompat.getColor(this, R.color.heromarkblue));
        }
        else{
            mTvTitleAct.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            mTvTitleIncome.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            mLineAct.setVisibility(View.INVISIBLE);
            mLineIncome.setVisibility(View.VISIBLE);
            mIvFrontBg.setImageResource(R.mipmap.herobgorange);
            mIvDeskOne.setImageResource(R.mipmap.onedeskorange);
            mIvDeskTwo.setImageResource(R.mipmap.twodeskorange);
            mIvDeskThree.setImageResource(R.mipmap.threedeskorange);
            mBusinessPic1.setImageResource(R.mipmap.heroincomewhite);
            mBusinessPic2.setImageResource(R.mipmap.heroincomewhite);
            mBusinessPic3.setImageResource(R.mipmap.heroincomewhite);
            mBusinessPic4.setImageResource(R.mipmap.heroincomeorange);
            mBusinessPic5.setImageResource(R.mipmap.heroincomeorange);
            mBusinessPic6.setImageResource(R.mipmap.heroincomeorange);
            mBusinessPic7.setImageResource(R.mipmap.heroincomeorange);
            mBusinessPic8.setImageResource(R.mipmap.heroincomeorange);
            mBusinessPic9.setImageResource(R.mipmap.heroincomeorange);
            mBusinessPic10.setImageResource(R.mipmap.heroincomeorange);
            mBusinessPicMy.setImageResource(R.mipmap.heroincomewhite);

            layoutMyInfo.setBackgroundResource(R.drawable.shapecornerhero2);
            mTvDateMark.setTextColor(ContextCompat.getColor(this, R.color.heromarkorange));
        }
    }
    /**
     * Locks the screen to portrait and lets the content draw under a transparent status bar. It
     * then grows the toolbar by the status bar height so its items stay below the bar.
     */
    public void InitToolbar() {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //首先，如果SDK版本不低于21的话，先添加Flag
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The status bar colour set below only takes effect with
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added and the translucent status flag cleared.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            //然后，设置状态栏颜色为透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        else {
            // Below API 21 there is no setStatusBarColor, so a translucent status bar is how the
            // content is drawn under it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        View content = findViewById(android.R.id.content);
        AndroidBug54971Workaround.assistActivity(content,this);

        LinearLayout layoutTitle = (LinearLayout)findViewById(R.id.layouttoolbar);

        // For example, a toolbar 48px tall with a 24px status bar gets 24px of top padding and
        // becomes 72px tall, which leaves 48px for its contents.
        int nBarHeight=PublicFunction.getStatusBarHeight(this);
        layoutTitle.setPadding(0, nBarHeight, 0, 0);
        ViewGroup.LayoutParams lp = layoutTitle.getLayoutParams();
        lp.height+=nBarHeight;
        // The changed params object is set back on the view so the new height is applied at the
        // next layout.
        layoutTitle.setLayoutParams(lp);

        TextView tvBack = (TextView)this.findViewById(R.id.tvback);
        // The back text closes this screen.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HeroOrderActivity.this.finish();
            }
        });
        PublicFunction.setAndroidNativeLightStatusBar(this,true);
    }



}
