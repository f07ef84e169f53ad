/*
 * Shows the current agent's tenants as a list that can be narrowed by a search box and by a
 * slide-down panel of status filters. onCreate wires the views and calls GetChildList, which runs
 * DBUtil.GetTenantInfo on a background thread. The rows come back through myhandler, GetDetail
 * turns them into TenantInfo objects in listTenant, and InitList builds the visible subset into a
 * new TenantJoinAdapter. The filter panel keeps two sets of five flags: the bReach flags record
 * toggles still being edited, and the m_bReach flags are the applied choice that InitList reads.
 * Pressing the enter button copies the first set into the second; any other way of closing the
 * panel copies it back.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TenantJoinActivity extends BaseActivity {
    /**
     * Full tenant set as last loaded; GetDetail replaces its contents, and InitList only reads it
     * to build a separate display list.
     */
    private List<TenantInfo> listTenant;
    private TextView mTvCount;
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static TenantJoinActivity tenantJoinActivity;
    private DBUtil dbUtil;
    private ListView listView;
    private EditText mEtFind;
    private Button mButRemark;

    private TextView mFilterText;
    private View mViewCover;
    private RelativeLayout mLayoutFront;
    private LinearLayout mLayoutFilter;

    TranslateAnimation mShowAnim;
    TranslateAnimation mHiddenAnim;

    private TextView mTvReachNo;
    private TextView mTvReachOne;
    private TextView mTvReachTwo;
    private TextView mTvReachThree;
    private TextView mTvReachFour;
    private TextView mTvReset;  //重置
    private TextView mTvEnter;  //确定

    /**
     * Pending status choices shown in the open panel; the buttons toggle them and FreshFilterView
     * draws them, but the list does not change until they are copied into the m_bReach flags.
     */
    private boolean bReachNo;  //未激活
    private boolean bReachOne;  //未达标
    private boolean bReachTwo; //已达标
    private boolean bReachThree;
    private boolean bReachFour;
    /**
     * Applied status choices, the only flags InitList reads; each is set from its bReach partner
     * on confirm, and supplies the value copied back into it when the panel is dismissed.
     */
    private boolean m_bReachNo;  //未激活
    private boolean m_bReachOne;  //未达标
    private boolean m_bReachTwo; //已达标
    private boolean m_bReachThree;
    private boolean m_bReachFour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tenant_join);
        tenantJoinActivity=this;

        InitToolbar();
        listTenant=new ArrayList<TenantInfo>();
        dbUtil=new DBUtil();

        mEtFind=(EditText)findViewById(R.id.etfind);
        // Re-filters the list after every edit of the search box, using the already loaded
        // listTenant without querying the database again.
        mEtFind.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s==null){
                    return;
                }
                InitList();
            }
        });

        mTvCount=(TextView)findViewById(R.id.textcount);
        listView=(ListView)findViewById(R.id.listtenant);
        mButRemark =(Button) findViewById(R.id.remark);
        mButRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared static TenantAddActivity.mData before starting that activity.
                TenantAddActivity.mData.clear();
                Intent intent = new Intent(TenantJoinActivity.this, TenantAddActivity.class);
                startActivity(intent);
            }
        });

        mFilterText = (TextView)findViewById(R.id.tvfilter);
        mFilterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cover's visibility serves as the panel's open flag. Closing here discards
                // unconfirmed toggles: if m_bReachOne is true and the user toggled bReachTwo on,
                // bReachTwo returns to false and FreshFilterView redraws the buttons.
                if(mViewCover.getVisibility() == View.VISIBLE){
                    //收回动画效果
                    mLayoutFilter.startAnimation(mHiddenAnim);
                    mLayoutFilter.setVisibility(View.GONE);
                    mViewCover.setVisibility(View.GONE);

                    bReachNo=m_bReachNo;
                    bReachOne=m_bReachOne;
                    bReachTwo=m_bReachTwo;
                    bReachThree=m_bReachThree;
                    bReachFour=m_bReachFour;
                    FreshFilterView();

                }else{
                    //显示动画效果
                    mLayoutFilter.startAnimation(mShowAnim);
                    mViewCover.setVisibility(View.VISIBLE);
                    mLayoutFilter.setVisibility(View.VISIBLE);
                }
            }
        });

        // Looked up after the filter text listener above is set; that is fine because the listener
        // reads mViewCover only when clicked.
        mViewCover = (View)findViewById(R.id.cover);
        mViewCover.setVisibility(View.GONE);
        // Tapping the dimmed cover closes the panel the same way as the filter text and drops
        // pending toggles.
        mViewCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutFilter.startAnimation(mHiddenAnim);
                mLayoutFilter.setVisibility(View.GONE);
                mViewCover.setVisibility(View.GONE);

                bReachNo=m_bReachNo;
                bReachOne=m_bReachOne;
                bReachTwo=m_bReachTwo;
                bReachThree=m_bReachThree;
                bReachFour=m_bReachFour;
                FreshFilterView();
            }
        });

        mLayoutFilter = (LinearLayout)findViewById(R.id.layoutfilter);
        mLayoutFilter.setVisibility(View.GONE);

        mLayoutFront = (RelativeLayout)findViewById(R.id.layoutfront);
        // Raises this layout above its siblings in drawing order.
        mLayoutFront.bringToFront();

        // Slides the panel in from one full height above its place (Y from -100% of its own height
        // to 0) over 500 ms.
        mShowAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAnim.setDuration(500);

        // Reverse of the show animation: Y from 0 to -100% of its own height over 500 ms.
        mHiddenAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1f);
        mHiddenAnim.setDuration(500);

        // All flags off in both sets means no status filter, so InitList shows every row that
        // matches the search.
        bReachNo=false;
        bReachOne=false;
        bReachTwo=false;
        bReachThree=false;
        bReachFour=false;
        m_bReachNo=false;
        m_bReachOne=false;
        m_bReachTwo=false;
        m_bReachThree=false;
        m_bReachFour=false;

        mTvReachNo = (TextView)findViewById(R.id.unreach);
        mTvReachNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles only the pending flag; the list itself changes only when the enter
                // button is pressed.
                bReachNo=!bReachNo;
                FreshFilterView();
            }
        });

        mTvReachOne = (TextView)findViewById(R.id.reachone);
        mTvReachOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bReachOne=!bReachOne;
                FreshFilterView();
            }
        });

        mTvReachTwo = (TextView)findViewById(R.id.reachtwo);
        mTvReachTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               bReachTwo=!bReachTwo;
                FreshFilterView();
            }
        });

        mTvReachThree = (TextView)findViewById(R.id.reachthree);
        mTvReachThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bReachThree=!bReachThree;
                FreshFilterView();
            }
        });

        mTvReachFour = (TextView)findViewById(R.id.reachfour);
        mTvReachFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bReachFour=!bReachFour;
                FreshFilterView();
            }
        });

        mTvReset = (TextView)findViewById(R.id.reset);
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets only the pending choices; the applied filter stays until enter is
                // pressed, and closing the panel without confirming restores it.
                bReachNo=false;
                bReachOne=false;
                bReachTwo=false;
                bReachThree=false;
                bReachFour=false;
                FreshFilterView();
            }
        });

        mTvEnter = (TextView)findViewById(R.id.enter);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirms the panel: the applied flags take the pending ones, and only after that
                // does InitList rebuild, so it sees the new choice.
                m_bReachNo=bReachNo;
                m_bReachOne=bReachOne;
                m_bReachTwo=bReachTwo;
                m_bReachThree=bReachThree;
                m_bReachFour=bReachFour;

                InitList();
                mLayoutFilter.startAnimation(mHiddenAnim);
                mLayoutFilter.setVisibility(View.GONE);
                mViewCover.setVisibility(View.GONE);
            }
        });

        mLayoutFilter = (LinearLayout)findViewById(R.id.layoutfilter);

        // Starts the asynchronous load; the list fills in later from myhandler, while the filter
        // buttons are drawn right away.
        GetChildList();

        FreshFilterView();
    }

    /**
     * Paints each status button as selected or not from its pending flag, then hides buttons by
     * the global company type. Visibility is only ever set to GONE here, never back to VISIBLE.
     */
    private void FreshFilterView() {
        if(bReachNo){
            mTvReachNo.setBackgroundResource(R.drawable.shapecorner39);
            mTvReachNo.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }else{
            mTvReachNo.setBackgroundResource(R.drawable.shapecorner41);
            mTvReachNo.setTextColor(ContextCompat.getColor(this,R.color.backcolor));
        }

        if(bReachOne){
            mTvReachOne.setBackgroundResource(R.drawable.shapecorner39);
            mTvReachOne.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }else{
            mTvReachOne.setBackgroundResource(R.drawable.shapecorner41);
            mTvReachOne.setTextColor(ContextCompat.getColor(this,R.color.backcolor));
        }

        if(bReachTwo){
            mTvReachTwo.setBackgroundResource(R.drawable.shapecorner39);
            mTvReachTwo.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }else{
            mTvReachTwo.setBackgroundResource(R.drawable.shapecorner41);
            mTvReachTwo.setTextColor(ContextCompat.getColor(this,R.color.backcolor));
        }

        if(bReachThree){
            mTvReachThree.setBackgroundResource(R.drawable.shapecorner39);
            mTvReachThree.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }else{
            mTvReachThree.setBackgroundResource(R.drawable.shapecorner41);
            mTvReachThree.setTextColor(ContextCompat.getColor(this,R.color.backcolor));
        }

        if(bReachFour){
            mTvReachFour.setBackgroundResource(R.drawable.shapecorner39);
            mTvReachFour.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }else{
            mTvReachFour.setBackgroundResource(R.drawable.shapecorner41);
            mTvReachFour.setTextColor(ContextCompat.getColor(this,R.color.backcolor));
        }

        // Company type "1" leaves only the first two buttons, types "6" to "8" keep all five, and
        // unlisted types change nothing.
        if(Global.CurCompanyType.equals("1")){
            mTvReachTwo.setVisibility(View.GONE);
            mTvReachThree.setVisibility(View.GONE);
            mTvReachFour.setVisibility(View.GONE);
        }else if(Global.CurCompanyType.equals("2")){
            mTvReachFour.setVisibility(View.GONE);
        }else if(Global.CurCompanyType.equals("4")){
            mTvReachFour.setVisibility(View.GONE);
        }else if(Global.CurCompanyType.equals("5")){
            mTvReachFour.setVisibility(View.GONE);
        }else if(Global.CurCompanyType.equals("6") || Global.CurCompanyType.equals("7") || Global.CurCompanyType.equals("8")){
            // all five filters stay visible
        }else if(Global.CurCompanyType.equals("9")){
            // Type "9" replaces the labels of the first three buttons and hides the other two.
            mTvReachNo.setText("未激活");
            mTvReachOne.setText("未达标");
            mTvReachTwo.setText("已达标");

            mTvReachThree.setVisibility(View.GONE);
            mTvReachFour.setVisibility(View.GONE);
        }else if(Global.CurCompanyType.equals("10")) {
            mTvReachFour.setVisibility(View.GONE);
        }
    }

    /**
     * Extends the toolbar under the status bar: with a 24 px status bar and a 56 px toolbar, the
     * top padding becomes 24 and the height 80, so the content area stays 56 px tall.
     */
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusBarHeight=PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,statusBarHeight,0,0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height = params.height+statusBarHeight;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);

        TextView tv=(TextView) findViewById(R.id.tvback);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back text closes this screen.
                finish();
            }
        });
    }

    /**
     * Shows the loading dialog and queries on a new thread so the UI thread is not blocked; the
     * result is posted to myhandler.
     */
    public void GetChildList(){
        LoadingUtil.Loading_show(TenantJoinActivity.this);
        new Thread(){
            public void run() {
                dbUtil.GetTenantInfo(Global.Agent, myhandler);
            }
        }.start();
    }
    /**
     * Created during construction on the main thread, so it handles messages there and may touch
     * the views that the loader thread cannot.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what ) {
                // Code 4151 carries the row maps in msg.obj: convert them, redraw with the current
                // search and filter, then close the dialog.
                case 4151:
                    List<Map<String, String>> listTenant_Sql = (List<Map<String, String>>) msg.obj;
                    GetDetail(listTenant_Sql);
                    InitList();
                    LoadingUtil.Dialog_close();
                    break;
                // Code 4152 only closes the dialog, so the earlier list stays on screen.
                case 4152:
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    /**
     * Rebuilds listTenant from the query rows; clearing first means a second load replaces the
     * data rather than appending to it.
     */
    private void GetDetail(List<Map<String, String>> listTenant_Sql) {
        listTenant.clear();
        for(int i=0;i<listTenant_Sql.size();i++){
            Map<String, String> map=listTenant_Sql.get(i);
            TenantInfo info=new TenantInfo();
            info.tenantName= PublicFunction.GetMapValue(map, "tenantName");
            info.tenantPhone=PublicFunction.GetMapValue(map,"phone");
            // The money amount is read with GetMapValue000, unlike the other fields.
            info.totalDeal=PublicFunction.GetMapValue000(map,"money");
            info.tenantNum=PublicFunction.GetMapValue(map,"tenantNum");
            info.clientDays=PublicFunction.GetMapValue(map,"date");
            info.tenantIndate=PublicFunction.GetMapValue(map,"operationDate");
            info.tenantPosSn=PublicFunction.GetMapValue(map,"sn");
            // standStage holds the status code compared against "0" to "4" in InitList and in the
            // adapter.
            info.reachStatus=PublicFunction.GetMapValue(map,"standStage");
            listTenant.add(info);
        }
    }

    /**
     * Filters in two passes, by search text first and then by applied status, and binds a new
     * adapter to the result. With "13" typed and only m_bReachOne set, a row must contain "13" in
     * its phone or name and also have status "1".
     */
    private void InitList() {

        String strEdit=mEtFind.getText().toString().trim();

        ArrayList<TenantInfo> list = new ArrayList<TenantInfo>();
        for (int i = 0; i < listTenant.size(); i++) {
            // An empty or whitespace-only search keeps every row.
            if(strEdit.isEmpty()){
                list.add(listTenant.get(i));
            }else{
                String phone=listTenant.get(i).tenantPhone;
                String name=listTenant.get(i).tenantName;
                // A plain, case-sensitive substring match on phone or name.
                if(phone.contains(strEdit)||name.contains(strEdit)){
                    list.add(listTenant.get(i));
                }
            }
        }

        ArrayList<TenantInfo> listFilter = new ArrayList<TenantInfo>();
        // The selected statuses are combined with OR; a row whose status is none of "0" to "4" is
        // dropped whenever any filter is on.
        if (m_bReachNo || m_bReachOne || m_bReachTwo || m_bReachThree || m_bReachFour) {
            for (int i = 0; i < list.size(); i++) {
                        String reach=list.get(i).reachStatus;
                        if (m_bReachNo && reach.equals("0")) {
                            listFilter.add(list.get(i));
                        } else if (m_bReachOne && reach.equals("1")) {
                            listFilter.add(list.get(i));
                        } else if (m_bReachTwo && reach.equals("2")) {
                            listFilter.add(list.get(i));
                        } else if (m_bReachThree && reach.equals("3")) {
                            listFilter.add(list.get(i));
                        } else if (m_bReachFour && reach.equals("4")) {
                            listFilter.add(list.get(i));
                        }
                    }
        }else{
            // With no status chosen, the searched list itself is shown.
            listFilter=list;
        }

        // The count reflects the rows after both passes.
        mTvCount.setText("共"+listFilter.size()+"个");

        TenantJoinAdapter adapter = new TenantJoinAdapter(this, R.layout.layouttenantjoin, listFilter);
        listView.setAdapter(adapter);
    }
}
