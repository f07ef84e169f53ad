/*
 * Shows a list of agents fetched from a server endpoint, with a sort panel and a filter panel that
 * choose the request parameters. onCreate wires both panels and starts a first query.
 * GetFriendList shows a loading dialog and moves to a worker thread, where GetFriendListDb builds
 * a JSON body from the applied sort, level, type and search text, posts it, and sends message 273
 * or 274 to myhandler. The handler stores the rows in listAgentInfo, rebuilds the adapter through
 * InitList, updates the total and closes the dialog. Sort choices apply at once, while filter
 * choices stay pending until Enter copies them into the applied fields.
 */
package com.talnevan.lchb.friend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.talnevan.lchb.BaseActivity;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.HttpUtils;
import com.talnevan.lchb.LoadingUtil;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendActivity extends BaseActivity {
    /**
     * Static handle to the instance, set in onCreate; each later onCreate overwrites it with the
     * newer instance.
     */
    public static FriendActivity friendActivity;
    private RelativeLayout layoutNodata;
    private ListView listView;
    /**
     * Rows of the last successful reply, one map per agent. GetFriendList clears it before each
     * request, and the handler replaces it with the parsed list. InitList reads it to fill the
     * adapter and to choose between the list and the empty view. In the shown code it is only read
     * and written on the main thread.
     */
    List<Map<String,String>> listAgentInfo;

    private ImageView mIvOrderdefault;
    /**
     * Check-mark images for the seven sort rows. FreshOrderView shows exactly one of them and sets
     * the other six INVISIBLE.
     */
    private ImageView mIvOrderAgentUp,mIvOrderAgentDown,mIvOrderTenantUp,mIvOrderTenantDown,mIvOrderDealUp,mIvOrderDealDown;
    /**
     * Labels of the seven sort rows. FreshOrderView colours the active one with maincolor and the
     * rest black.
     */
    private TextView mTvOrderDefault,mTvOrderAgentUp,mTvOrderAgentDown,mTvOrderTenantUp,mTvOrderTenantDown,mTvOrderDealUp,mTvOrderDealDown;
    /**
     * Header text of the sort bar, rewritten by FreshOrderView to name the active sort.
     */
    private TextView mTvTitleOrder;
    /**
     * Header arrow: arrup for the ascending sorts, arrdown for the descending sorts and for the
     * default.
     */
    private ImageView mIvTitleOrder;
    private RelativeLayout layoutOrderDefault;
    /**
     * Clickable sort rows. Each one sets m_nOrderType to its own code from 1 to 7, then repaints,
     * closes the panel and queries again.
     */
    private RelativeLayout layoutOrderAgentUp,layoutOrderAgentDown,layoutOrderTenantUp,layoutOrderTenantDown,layoutOrderDealUp,layoutOrderDealDown;

    /**
     * Bars that toggle the filter and sort panels. Tapping either bar also closes the other panel,
     * so after a bar tap at most one panel is visible.
     */
    public RelativeLayout layoutFilterOn;
    public RelativeLayout layoutOrderOn;
    /**
     * Drop-down panels. They start INVISIBLE and are only switched between VISIBLE and INVISIBLE,
     * never GONE.
     */
    private RelativeLayout layoutFilter;
    private RelativeLayout layoutOrder;
    /**
     * Search box. Its trimmed text is read each time a query starts, so a sort change also sends
     * whatever is typed, even if Enter was never pressed.
     */
    private EditText editSeri;
    /**
     * Clear button beside the search box. It is visible only while the trimmed text is non-empty.
     */
    private ImageView mIvCancel;
    /**
     * Friend-type options: all (0) and my lower level (1). Tapping one sets nFriendType.
     */
    private TextView mTvFriendAll,mTvFriendLower;
    /**
     * Level options: all (0) and levels 1 to 9. Tapping one sets nLevelType.
     */
    private TextView mTvLevelAll,mTvLevelOne,mTvLevelTwo,mTvLevelThree,mTvLevelFour,mTvLevelFive,mTvLevelSix,mTvLevelSeven,mTvLevelEight,mTvLevelNine;
    /**
     * Reset clears the pending choices and the search text. Enter applies the pending choices and
     * runs a query.
     */
    private TextView mTvReset,mTvEnter;
    /**
     * Shows the total as 合计：N人, where N is the row count of the last reply, or 0 after a failure.
     */
    private TextView mTvCount;

    /**
     * Applied as soon as a sort row is tapped, unlike the filter fields below. GetOrderType turns
     * it into the request's orderType.
     */
    private int m_nOrderType = 1;   //1默认 2团队人数升序 3团队人数降序 4商户数升序 5商户数降序 6本月交易量升序 7本月交易量降序
    /**
     * Friend type actually sent. GetAgentType reads it, and it changes only when Enter copies the
     * pending nFriendType into it.
     */
    private int m_nFriendType = 0;    //好友类型 0全部1我的下级
    /**
     * Pending friend type that FreshFilterView paints while the panel is open. Changing it does
     * not query on its own.
     */
    private int nFriendType = 0;    //好友类型 0全部1我的下级
    /**
     * Level actually sent. GetAgentStep reads it, and it changes only on Enter.
     */
    private int m_nLevelType = 0;    //级别类型 0全部1一级 2二级 3三级 4四级  5五级 6六级 7七级 8八级 9九级
    /**
     * Pending level that FreshFilterView paints. It is copied into m_nLevelType only by Enter.
     */
    private int nLevelType = 0;    //级别类型 0全部1一级 2二级 3三级 4四级  5五级 6六级 7七级 8八级 9九级

    /**
     * Built while the activity object is constructed on the main thread, so messages are handled
     * there. The worker in GetFriendListDb posts results here because views may only be changed on
     * that thread. A what of 273 means success; any other value, which in practice is 274, takes
     * the failure branch.
     */
    public Handler myhandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Success: obj is the data map parsed from the reply.
                case 273:
                    Map<String, String> data = (Map<String, String>) msg.obj;

                    String strErrinfo = PublicFunction.GetMapValue0(data, "count");
                    //取出数据
                    List<Map<String, String>> list = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(data, "list"));
                    // Replaces the field with a new list instead of filling the one GetFriendList
                    // cleared. InitList reads it right after this.
                    listAgentInfo = list;
                    //初始化列表数据
                    InitList();
                    // The total comes from the parsed rows, for example 12 rows give 合计：12人.
                    mTvCount.setText("合计："+list.size()+"人");
                    // Pairs with Loading_show in GetFriendList; the failure branch closes the
                    // dialog too.
                    LoadingUtil.Dialog_close();
                    break;
                // Failure: obj holds the server's msg string, but this branch does not read it. It
                // resets the screen to an empty result.
                default:
                    // Makes sure InitList sees an empty list, so it shows layoutNodata instead of
                    // the list view.
                    listAgentInfo.clear();
                    mTvCount.setText("合计：0人");
                    //初始化列表数据
                    InitList();
                    LoadingUtil.Dialog_close();
                    break;
            }
        };
    };

    /**
     * The order of steps matters. Both panels are wired before FreshFilterView and FreshOrderView
     * paint them. mTvCount, listView, layoutNodata and listAgentInfo are all set before
     * GetFriendList, whose reply reaches the handler's InitList and mTvCount.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        InitToolbar();

        friendActivity = this;

        // Found first because both handler branches write the total here.
        mTvCount = (TextView) findViewById(R.id.textcount);

        // Starts from the default sort; FreshOrderView below paints this choice.
        m_nOrderType = 1;
        InitOrderView();
        InitFilterView();
        // Applied and pending filter values both start at all, so the first query sends an empty
        // agentType and an empty agentAllotStep.
        m_nFriendType = 0;
        nFriendType = 0;
        m_nLevelType = 0;
        nLevelType = 0;

        listView = (ListView) findViewById(R.id.listview);
        // A divider height of zero removes the list's default separators between rows.
        listView.setDividerHeight(0);
        layoutNodata = (RelativeLayout)findViewById(R.id.layoutnodata);

        // Must exist before GetFriendList, which calls clear() on it.
        listAgentInfo = new ArrayList<>();

        // Paints the starting selections: all for friend type, all for level, and default for
        // sort.
        FreshFilterView();
        FreshOrderView();

        // First query, with the default sort, no filters and whatever text the search box holds.
        GetFriendList();
    }

    /**
     * Finds the sort bar, panel and row views and attaches click handlers. Each row handler runs
     * FreshOrderView, CloseOrderLayout and GetFriendList in that order, so the header already
     * names the new sort while the request is still pending.
     */
    private void InitOrderView() {
        layoutOrderOn = (RelativeLayout) findViewById(R.id.layoutorderon);
        layoutOrderOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the sort panel closes the filter panel, so only one panel is open at a
                // time.
                ChangeOrderLayout();
                CloseFilterLayout();
            }
        });
        layoutOrder = (RelativeLayout) findViewById(R.id.layoutorder);
        // Hidden at start; ChangeOrderLayout toggles it.
        layoutOrder.setVisibility(View.INVISIBLE);
        layoutOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the panel area outside the rows closes it. Taps on the rows go to their
                // own listeners instead.
                CloseOrderLayout();
            }
        });

        mTvTitleOrder = (TextView) findViewById(R.id.textorder);
        mIvTitleOrder = (ImageView) findViewById(R.id.ivorder);

        layoutOrderDefault = (RelativeLayout) findViewById(R.id.layoutorderdefault);
        layoutOrderDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Default sort, which sends an empty orderType (see GetOrderType).
                m_nOrderType = 1;
                FreshOrderView();
                CloseOrderLayout();
                // Queries even when the same option is picked again, because nothing compares the
                // new value with the old one.
                GetFriendList();
            }
        });
        layoutOrderAgentUp = (RelativeLayout) findViewById(R.id.layoutorderagentup);
        layoutOrderAgentUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 2 is sent as orderType 1. Every non-default row sends its code minus one.
                m_nOrderType = 2;
                FreshOrderView();
                CloseOrderLayout();
                GetFriendList();
            }
        });
        layoutOrderAgentDown = (RelativeLayout) findViewById(R.id.layoutorderagentdown);
        layoutOrderAgentDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nOrderType = 3;
                FreshOrderView();
                CloseOrderLayout();
                GetFriendList();
            }
        });

        layoutOrderTenantUp = (RelativeLayout) findViewById(R.id.layoutordertenantup);
        layoutOrderTenantUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nOrderType = 4;
                FreshOrderView();
                CloseOrderLayout();
                GetFriendList();
            }
        });
        layoutOrderTenantDown = (RelativeLayout) findViewById(R.id.layoutordertenantdown);
        layoutOrderTenantDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nOrderType = 5;
                FreshOrderView();
                CloseOrderLayout();
                GetFriendList();
            }
        });

        layoutOrderDealUp = (RelativeLayout) findViewById(R.id.layoutorderdealup);
        layoutOrderDealUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nOrderType = 6;
                FreshOrderView();
                CloseOrderLayout();
                GetFriendList();
            }
        });
        layoutOrderDealDown = (RelativeLayout) findViewById(R.id.layoutorderdealdown);
        layoutOrderDealDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nOrderType = 7;
                FreshOrderView();
                CloseOrderLayout();
                GetFriendList();
            }
        });

        // Row labels and check images that FreshOrderView recolours. They are looked up here,
        // before onCreate calls FreshOrderView.
        mTvOrderDefault = (TextView) findViewById(R.id.textorderdefault);
        mIvOrderdefault = (ImageView) findViewById(R.id.ivorderdefault);
        mTvOrderAgentUp = (TextView) findViewById(R.id.textorderagentup);
        mIvOrderAgentUp = (ImageView) findViewById(R.id.ivorderagentup);
        mTvOrderAgentDown = (TextView) findViewById(R.id.textorderagentdown);
        mIvOrderAgentDown = (ImageView) findViewById(R.id.ivorderagentdown);
        mTvOrderTenantUp = (TextView) findViewById(R.id.textordertenantup);
        mIvOrderTenantUp = (ImageView) findViewById(R.id.ivordertenantup);
        mTvOrderTenantDown = (TextView) findViewById(R.id.textordertenantdown);
        mIvOrderTenantDown = (ImageView) findViewById(R.id.ivordertenantdown);
        mTvOrderDealUp = (TextView) findViewById(R.id.textorderdealup);
        mIvOrderDealUp = (ImageView) findViewById(R.id.ivorderdealup);
        mTvOrderDealDown = (TextView) findViewById(R.id.textorderdealdown);
        mIvOrderDealDown = (ImageView) findViewById(R.id.ivorderdealdown);
    }


    /**
     * Finds the filter panel views and wires them. Option taps only change the pending values and
     * repaint. Only the Enter button applies them and queries, and the search text is read
     * whenever any query starts.
     */
    private void InitFilterView() {
        layoutFilterOn = (RelativeLayout) findViewById(R.id.layoutfilteron);
        layoutFilterOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the filter panel and closes the sort panel.
                ChangeFilterLayout();
                CloseOrderLayout();
            }
        });
        layoutFilter = (RelativeLayout) findViewById(R.id.layoutfilter);
        // Hidden at start. The back key also closes it when it is visible (see onKeyDown).
        layoutFilter.setVisibility(View.INVISIBLE);

        mIvCancel = (ImageView) findViewById(R.id.namefindcancel);
        // Starts hidden; afterTextChanged updates it on every edit.
        mIvCancel.setVisibility(View.GONE);
        editSeri = (EditText) findViewById(R.id.etnamefind);
        editSeri.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard's search action only hides the keyboard. It does not start a query;
                // a query waits for Enter or a sort change.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    //收起软键盘
                    PublicFunction.hideIM(FriendActivity.this, editSeri);
                    // Returning true consumes the search action. Other actions return false and
                    // keep their default handling.
                    return true;
                }
                return false;
            }
        });
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which hides this button again. It does
                // not start a query.
                editSeri.setText("");
            }
        });
        editSeri.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed first, so a box holding only spaces hides the button. For
                // example, "  " hides it and " a" shows it.
                if (s.toString().trim().isEmpty()) {
                    mIvCancel.setVisibility(View.GONE);
                } else {
                    mIvCancel.setVisibility(View.VISIBLE);
                }
            }
        });

        //friend
        mTvFriendAll = (TextView) findViewById(R.id.tvall);
        mTvFriendAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changes only the pending value and repaints; m_nFriendType stays the same until
                // Enter.
                nFriendType = 0;
                FreshFilterView();
            }
        });
        mTvFriendLower = (TextView) findViewById(R.id.tvmy);
        mTvFriendLower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selects my lower level as the pending friend type. It is sent as agentType "1"
                // once Enter is pressed.
                nFriendType = 1;
                FreshFilterView();
            }
        });

        mTvLevelAll = (TextView) findViewById(R.id.stepall);
        mTvLevelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each level option follows this pattern: nLevelType gets the option's number,
                // from 0 for all through 9.
                nLevelType = 0;
                FreshFilterView();
            }
        });
        mTvLevelOne = (TextView) findViewById(R.id.stepone);
        mTvLevelOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nLevelType = 1;
                FreshFilterView();
            }
        });
        mTvLevelTwo = (TextView) findViewById(R.id.steptwo);
        mTvLevelTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nLevelType = 2;
                FreshFilterView();
            }
        });
        mTvLevelThree = (TextView) findViewById(R.id.stepthree);
        mTvLevelThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nLevelType = 3;
                FreshFilterView();
            }
        });
        mTvLevelFour = (TextView) findViewById(R.id.stepfour);
        mTvLevelFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nLevelType = 4;
                FreshFilterView();
            }
        });
        mTvLevelFive = (TextView) findViewById(R.id.stepfive);
        mTvLevelFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nLevelType = 5;
                FreshFilterView();
            }
        });
        mTvLevelSix = (TextView) findViewById(R.id.stepsix);
        mTvLevelSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nLevelType = 6;
                FreshFilterView();
            }
        });
        mTvLevelSeven = (TextView) findViewById(R.id.stepseven);
        mTvLevelSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nLevelType = 7;
                FreshFilterView();
            }
        });
        mTvLevelEight = (TextView) findViewById(R.id.stepeight);
        mTvLevelEight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nLevelType = 8;
                FreshFilterView();
            }
        });
        mTvLevelNine = (TextView) findViewById(R.id.stepnine);
        mTvLevelNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nLevelType = 9;
                FreshFilterView();
            }
        });

        mTvReset = (TextView) findViewById(R.id.reset);
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the search text and the pending choices. It does not query and leaves the
                // applied fields as they were, so results change only after Enter or a sort
                // change.
                editSeri.setText("");
                nFriendType = 0;
                nLevelType = 0;
                FreshFilterView();
            }
        });

        mTvEnter = (TextView) findViewById(R.id.enter);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies pending into applied before GetFriendList, because GetAgentType and
                // GetAgentStep read the applied fields while building the request.
                m_nFriendType = nFriendType;
                m_nLevelType = nLevelType;
                GetFriendList();
                // Closes the panel after the query has been handed to its worker thread.
                CloseFilterLayout();
            }
        });

    }

    /**
     * Flips between VISIBLE and INVISIBLE. Any state other than VISIBLE, such as GONE, counts as
     * hidden and becomes VISIBLE.
     */
    public void ChangeFilterLayout(){
        if(layoutFilter.getVisibility()==View.VISIBLE){
            layoutFilter.setVisibility(View.INVISIBLE);
        }
        else{
            layoutFilter.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Hides the panel whether or not it is open; calling it on a hidden panel changes nothing.
     */
    public void CloseFilterLayout(){
        layoutFilter.setVisibility(View.INVISIBLE);
    }

    /**
     * Same toggle as ChangeFilterLayout, applied to the sort panel.
     */
    public void ChangeOrderLayout(){
        if(layoutOrder.getVisibility()==View.VISIBLE){
            layoutOrder.setVisibility(View.INVISIBLE);
        }
        else{
            layoutOrder.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Hides the sort panel unconditionally. Every sort row calls it before querying.
     */
    public void CloseOrderLayout(){
        layoutOrder.setVisibility(View.INVISIBLE);
    }

    /**
     * Repaints the sort header and rows from m_nOrderType. Each branch sets the header text and
     * arrow, marks exactly one row with maincolor and a visible check, and sets every other row
     * black with its check INVISIBLE. A value outside 1 to 7 matches no branch and leaves the
     * views unchanged. Adding a sort option means adding its row views to every branch.
     */
    private void FreshOrderView() {
        if(m_nOrderType==1) {
            mTvTitleOrder.setText("默认");
            // The default sort uses the down arrow, the same as the descending options.
            mIvTitleOrder.setImageResource(R.mipmap.arrdown);
            mTvOrderDefault.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mIvOrderdefault.setVisibility(View.VISIBLE);
            mTvOrderAgentUp.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderAgentUp.setVisibility(View.INVISIBLE);
            mTvOrderAgentDown.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderAgentDown.setVisibility(View.INVISIBLE);
            mTvOrderTenantUp.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderTenantUp.setVisibility(View.INVISIBLE);
            mTvOrderTenantDown.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderTenantDown.setVisibility(View.INVISIBLE);
            mTvOrderDealUp.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderDealUp.setVisibility(View.INVISIBLE);
            mTvOrderDealDown.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderDealDown.setVisibility(View.INVISIBLE);
        }
        else if(m_nOrderType==2){
            mTvTitleOrder.setText("团队人数升序");
            // Ascending options (2, 4 and 6) use arrup; descending options (3, 5 and 7) use
            // arrdown.
            mIvTitleOrder.setImageResource(R.mipmap.arrup);
            mTvOrderDefault.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderdefault.setVisibility(View.INVISIBLE);
            mTvOrderAgentUp.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mIvOrderAgentUp.setVisibility(View.VISIBLE);
            mTvOrderAgentDown.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderAgentDown.setVisibility(View.INVISIBLE);
            mTvOrderTenantUp.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderTenantUp.setVisibility(View.INVISIBLE);
            mTvOrderTenantDown.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderTenantDown.setVisibility(View.INVISIBLE);
            mTvOrderDealUp.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderDealUp.setVisibility(View.INVISIBLE);
            mTvOrderDealDown.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderDealDown.setVisibility(View.INVISIBLE);
        }
        else if(m_nOrderType==3){
            mTvTitleOrder.setText("团队人数降序");
            mIvTitleOrder.setImageResource(R.mipmap.arrdown);
            mTvOrderDefault.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderdefault.setVisibility(View.INVISIBLE);
            mTvOrderAgentUp.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderAgentUp.setVisibility(View.INVISIBLE);
            mTvOrderAgentDown.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mIvOrderAgentDown.setVisibility(View.VISIBLE);
            mTvOrderTenantUp.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderTenantUp.setVisibility(View.INVISIBLE);
            mTvOrderTenantDown.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderTenantDown.setVisibility(View.INVISIBLE);
            mTvOrderDealUp.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderDealUp.setVisibility(View.INVISIBLE);
            mTvOrderDealDown.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderDealDown.setVisibility(View.INVISIBLE);
        }
        else if(m_nOrderType==4){
            mTvTitleOrder.setText("商户数升序");
            mIvTitleOrder.setImageResource(R.mipmap.arrup);

            mTvOrderDefault.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderdefault.setVisibility(View.INVISIBLE);
            mTvOrderAgentUp.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderAgentUp.setVisibility(View.INVISIBLE);
            mTvOrderAgentDown.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderAgentDown.setVisibility(View.INVISIBLE);
            mTvOrderTenantUp.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mIvOrderTenantUp.setVisibility(View.VISIBLE);
            mTvOrderTenantDown.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderTenantDown.setVisibility(View.INVISIBLE);
            mTvOrderDealUp.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderDealUp.setVisibility(View.INVISIBLE);
            mTvOrderDealDown.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderDealDown.setVisibility(View.INVISIBLE);
        }
        else if(m_nOrderType==5){
            mTvTitleOrder.setText("商户数降序");
            mIvTitleOrder.setImageResource(R.mipmap.arrdown);
            mTvOrderDefault.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderdefault.setVisibility(View.INVISIBLE);
            mTvOrderAgentUp.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderAgentUp.setVisibility(View.INVISIBLE);
            mTvOrderAgentDown.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderAgentDown.setVisibility(View.INVISIBLE);
            mTvOrderTenantUp.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderTenantUp.setVisibility(View.INVISIBLE);
            mTvOrderTenantDown.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mIvOrderTenantDown.setVisibility(View.VISIBLE);
            mTvOrderDealUp.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderDealUp.setVisibility(View.INVISIBLE);
            mTvOrderDealDown.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderDealDown.setVisibility(View.INVISIBLE);
        }
        else if(m_nOrderType==6){
            mTvTitleOrder.setText("本月交易量升序");
            mIvTitleOrder.setImageResource(R.mipmap.arrup);
            mTvOrderDefault.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderdefault.setVisibility(View.INVISIBLE);
            mTvOrderAgentUp.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderAgentUp.setVisibility(View.INVISIBLE);
            mTvOrderAgentDown.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderAgentDown.setVisibility(View.INVISIBLE);
            mTvOrderTenantUp.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderTenantUp.setVisibility(View.INVISIBLE);
            mTvOrderTenantDown.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderTenantDown.setVisibility(View.INVISIBLE);
            mTvOrderDealUp.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mIvOrderDealUp.setVisibility(View.VISIBLE);
            mTvOrderDealDown.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderDealDown.setVisibility(View.INVISIBLE);
        }
        else if(m_nOrderType==7){
            mTvTitleOrder.setText("本月交易量降序");
            mIvTitleOrder.setImageResource(R.mipmap.arrdown);
            mTvOrderDefault.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderdefault.setVisibility(View.INVISIBLE);
            mTvOrderAgentUp.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderAgentUp.setVisibility(View.INVISIBLE);
            mTvOrderAgentDown.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderAgentDown.setVisibility(View.INVISIBLE);
            mTvOrderTenantUp.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderTenantUp.setVisibility(View.INVISIBLE);
            mTvOrderTenantDown.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderTenantDown.setVisibility(View.INVISIBLE);
            mTvOrderDealUp.setTextColor(ContextCompat.getColor(this,R.color.black));
            mIvOrderDealUp.setVisibility(View.INVISIBLE);
            mTvOrderDealDown.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mIvOrderDealDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Repaints the filter options from the pending values nFriendType and nLevelType, not the
     * applied ones, so the panel shows what Enter would send. The selected option gets
     * filterstatus1 and maincolor, and the rest get filterstatus2 and black. The two groups are
     * painted independently, and a value outside a group's range leaves that group unchanged.
     */
    private void FreshFilterView() {
        // Friend-type group: two options, 0 and 1.
        if(nFriendType==0) {
            mTvFriendAll.setBackgroundResource(R.drawable.filterstatus1);
            mTvFriendAll.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mTvFriendLower.setBackgroundResource(R.drawable.filterstatus2);
            mTvFriendLower.setTextColor(ContextCompat.getColor(this,R.color.black));
        }
        else if(nFriendType==1){
            mTvFriendAll.setBackgroundResource(R.drawable.filterstatus2);
            mTvFriendAll.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvFriendLower.setBackgroundResource(R.drawable.filterstatus1);
            mTvFriendLower.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
        }

        // Level group: ten options from 0 to 9, with one branch per value.
        if(nLevelType==0) {
            mTvLevelAll.setBackgroundResource(R.drawable.filterstatus1);
            mTvLevelAll.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mTvLevelOne.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelOne.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelTwo.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelTwo.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelThree.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelThree.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelFour.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelFour.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelFive.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelFive.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelSix.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelSix.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelSeven.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelSeven.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelEight.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelEight.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelNine.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelNine.setTextColor(ContextCompat.getColor(this,R.color.black));
        }
        else if(nLevelType==1) {
            mTvLevelAll.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelAll.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelOne.setBackgroundResource(R.drawable.filterstatus1);
            mTvLevelOne.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mTvLevelTwo.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelTwo.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelThree.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelThree.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelFour.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelFour.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelFive.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelFive.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelSix.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelSix.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelSeven.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelSeven.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelEight.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelEight.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelNine.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelNine.setTextColor(ContextCompat.getColor(this,R.color.black));
        }
        else if(nLevelType==2) {
            mTvLevelAll.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelAll.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelOne.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelOne.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelTwo.setBackgroundResource(R.drawable.filterstatus1);
            mTvLevelTwo.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mTvLevelThree.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelThree.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelFour.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelFour.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelFive.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelFive.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelSix.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelSix.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelSeven.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelSeven.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelEight.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelEight.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelNine.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelNine.setTextColor(ContextCompat.getColor(this,R.color.black));
        }
        else if(nLevelType==3) {
            mTvLevelAll.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelAll.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelOne.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelOne.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelTwo.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelTwo.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelThree.setBackgroundResource(R.drawable.filterstatus1);
            mTvLevelThree.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mTvLevelFour.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelFour.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelFive.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelFive.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelSix.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelSix.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelSeven.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelSeven.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelEight.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelEight.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelNine.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelNine.setTextColor(ContextCompat.getColor(this,R.color.black));
        }
        else if(nLevelType==4) {
            mTvLevelAll.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelAll.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelOne.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelOne.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelTwo.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelTwo.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelThree.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelThree.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelFour.setBackgroundResource(R.drawable.filterstatus1);
            mTvLevelFour.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mTvLevelFive.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelFive.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelSix.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelSix.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelSeven.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelSeven.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelEight.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelEight.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelNine.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelNine.setTextColor(ContextCompat.getColor(this,R.color.black));
        }
        else if(nLevelType==5) {
            mTvLevelAll.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelAll.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelOne.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelOne.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelTwo.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelTwo.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelThree.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelThree.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelFour.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelFour.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelFive.setBackgroundResource(R.drawable.filterstatus1);
            mTvLevelFive.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mTvLevelSix.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelSix.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelSeven.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelSeven.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelEight.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelEight.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelNine.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelNine.setTextColor(ContextCompat.getColor(this,R.color.black));
        }
        else if(nLevelType==6) {
            mTvLevelAll.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelAll.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelOne.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelOne.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelTwo.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelTwo.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelThree.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelThree.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelFour.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelFour.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelFive.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelFive.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelSix.setBackgroundResource(R.drawable.filterstatus1);
            mTvLevelSix.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mTvLevelSeven.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelSeven.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelEight.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelEight.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelNine.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelNine.setTextColor(ContextCompat.getColor(this,R.color.black));
        }
        else if(nLevelType==7) {
            mTvLevelAll.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelAll.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelOne.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelOne.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelTwo.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelTwo.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelThree.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelThree.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelFour.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelFour.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelFive.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelFive.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelSix.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelSix.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelSeven.setBackgroundResource(R.drawable.filterstatus1);
            mTvLevelSeven.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mTvLevelEight.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelEight.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelNine.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelNine.setTextColor(ContextCompat.getColor(this,R.color.black));
        }
        else if(nLevelType==8) {
            mTvLevelAll.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelAll.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelOne.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelOne.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelTwo.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelTwo.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelThree.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelThree.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelFour.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelFour.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelFive.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelFive.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelSix.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelSix.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelSeven.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelSeven.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelEight.setBackgroundResource(R.drawable.filterstatus1);
            mTvLevelEight.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mTvLevelNine.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelNine.setTextColor(ContextCompat.getColor(this,R.color.black));
        }
        else if(nLevelType==9) {
            mTvLevelAll.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelAll.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelOne.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelOne.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelTwo.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelTwo.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelThree.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelThree.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelFour.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelFour.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelFive.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelFive.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelSix.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelSix.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelSeven.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelSeven.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelEight.setBackgroundResource(R.drawable.filterstatus2);
            mTvLevelEight.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelNine.setBackgroundResource(R.drawable.filterstatus1);
            mTvLevelNine.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
        }
    }

    /**
     * Extends the toolbar under the status bar and makes the back text finish the activity.
     */
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusheight = PublicFunction.getStatusBarHeight(this);//获取状态栏高度
        // Top padding pushes the toolbar's content below the status bar.
        toolbar.setPadding(0, statusheight, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // The height grows by the same amount so the content keeps its own height. For example, a
        // 56px toolbar with a 24px status bar becomes 80px tall with 24px padding. This assumes
        // params.height is a fixed size.
        params.height = params.height + statusheight;
        toolbar.setLayoutParams(params);
        // Registers the toolbar as the action bar after it has been resized.
        setSupportActionBar(toolbar);

        //设置状态栏字体颜色
        PublicFunction.setAndroidNativeLightStatusBar(this, false);

        TextView tvback = (TextView)findViewById(R.id.tvback);
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Has the same effect as the back key when the filter panel is closed.
                finish();
            }
        });
    }

    /**
     * Starts a query: clears the current rows, shows the loading dialog, and moves the work to a
     * new thread that reads the search box and calls GetFriendListDb. Each call starts its own
     * thread and nothing cancels an earlier one, so after quick repeated taps the screen shows
     * whichever reply the handler handles last.
     */
    private void GetFriendList() {
        // The rows on screen stay visible, because InitList gave the adapter its own copy; only
        // the field is emptied.
        listAgentInfo.clear();
        // The handler closes this dialog in both of its branches.
        LoadingUtil.Loading_show(this);
        // The search text is trimmed before sending, so "  ab " is sent as ab.
        Thread thread = new Thread(){
            public void run() {
                //查询数据
                String strSearch = editSeri.getText().toString().trim();
                GetFriendListDb(strSearch);
            }

        };
        thread.start();
    }

    /**
     * Runs on the worker thread started by GetFriendList. Builds the request map from the applied
     * filter and sort fields plus strSearch, serialises it to JSON, posts it, parses the reply,
     * and sends one message to myhandler.
     */
    private void GetFriendListDb(String strSearch){
        Map<String,Object> map = new HashMap<>();
        // Each of the three helper methods below returns an empty string for its all or default
        // choice.
        map.put("flag","android");
        // loginAgentNum is read from Global.Agent at the moment the request is built.
        map.put("loginAgentNum", Global.Agent);
        map.put("agentAllotStep",GetAgentStep());
        map.put("agentInfo",strSearch);
        map.put("agentType",GetAgentType());
        map.put("orderType",GetOrderType());

        String str = PublicFunction.ObjectMapToJson(map);
        // The full request body is logged before it is sent.
        Log.d("GetFriendListDb", str);

        // Copied into a final local so the anonymous Thread below can capture it.
        final String dataInfo = str;

        Thread thread = new Thread(){
            public void run() {
                //请求服务器获取好友列表
                String strInfo = HttpUtils.Post(dataInfo, "app/agentNewManage/agentAllInfoList");
                // Logs the raw reply before parsing.
                Log.d("GetFriendListDb", strInfo);

                //解析返回的json数据
                Map<String,String> mapInfo = PublicFunction.JsonToMap(strInfo);
                // Two-stage parse. The top level gives code, msg and data, and data is parsed
                // again as a JSON object whose list field the handler reads.
                Map<String,String> data = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mapInfo,"data"));

                //取出数据
                String strCode = PublicFunction.GetMapValue(mapInfo,"code");
                String strMsg = PublicFunction.GetMapValue(mapInfo,"msg");

                Message msg = new Message();

				//校验结果
                if (strCode.equals("0")) {
                    // Only a code of "0" counts as success, and the data map goes to the handler.
                    msg.what = 273;
                    msg.obj = data;
                } else {
                    // Any other code, for example "1", sends 274 with the msg text, which the
                    // handler's default branch ignores.
                    msg.what = 274;
                    msg.obj = strMsg;
                }
                // Hands the result to the main thread; all view updates happen in handleMessage.
                myhandler.sendMessage(msg);
            }

        };
        try{
            // run() executes the thread's body directly on the calling worker thread. The post
            // therefore still runs off the main thread, and it finishes before GetFriendListDb
            // returns.
            thread.run();
            thread.join();
        }
        catch (Exception e){
        }
    }

    /**
     * Maps the applied level to agentAllotStep. 0 gives an empty string and 1 to 9 give T1 to T9,
     * so m_nLevelType 4 sends T4. Any other value also gives an empty string.
     */
    private String GetAgentStep() {
        String str = "";
        if(m_nLevelType==0){}
        else if(m_nLevelType==1){ str = "T1"; }
        else if(m_nLevelType==2){ str = "T2"; }
        else if(m_nLevelType==3){ str = "T3"; }
        else if(m_nLevelType==4){ str = "T4"; }
        else if(m_nLevelType==5){ str = "T5"; }
        else if(m_nLevelType==6){ str = "T6"; }
        else if(m_nLevelType==7){ str = "T7"; }
        else if(m_nLevelType==8){ str = "T8"; }
        else if(m_nLevelType==9){ str = "T9"; }
        return str;
    }

    /**
     * Maps the applied friend type to agentType. 0 gives an empty string, 1 gives "1", and
     * anything else gives an empty string.
     */
    private String GetAgentType() {
        String str = "";
        if(m_nFriendType==0){}
        else if(m_nFriendType==1){ str = "1"; }
        return str;
    }

    /**
     * Maps the applied sort to orderType. 1 gives an empty string, and 2 to 7 give their code
     * minus one, so m_nOrderType 5 (商户数降序) sends "4". A value outside 1 to 7 gives an empty
     * string.
     */
    private String GetOrderType() {
        String str = "";
        if(m_nOrderType==1){}
        else if(m_nOrderType==2){ str = "1"; }
        else if(m_nOrderType==3){ str = "2"; }
        else if(m_nOrderType==4){ str = "3"; }
        else if(m_nOrderType==5){ str = "4"; }
        else if(m_nOrderType==6){ str = "5"; }
        else if(m_nOrderType==7){ str = "6"; }
        return str;
    }


    /**
     * Back closes the filter panel if it is open and finishes the activity otherwise. The sort
     * panel is not checked, so back finishes even while that panel is open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(layoutFilter.getVisibility()==View.VISIBLE){
                CloseFilterLayout();
            }
            else {
                finish();
            }
            // Returning true stops the default back handling, so the filter check above takes
            // effect.
            return true;
        }
        // Other keys and actions get the base class handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Copies listAgentInfo into a new list, gives it to a fresh FriendAdapter, and switches
     * between the list and the no-data view.
     */
    private void InitList() {
        List<Map<String,String>>listall = listAgentInfo;

        List<Map<String,String>> list = new ArrayList<>();
        // The copy keeps the adapter's rows separate from listAgentInfo, so a later clear() in
        // GetFriendList does not empty the list on screen.
        for (int i = 0; i< listAgentInfo.size(); i++) {
            list.add(listall.get(i));
        }

        // A new adapter is built on every reply, using layoutfriend as the row layout.
        FriendAdapter adapter = new FriendAdapter( this, R.layout.layoutfriend, list ,0);
        listView.setAdapter(adapter);

        //判断要不要显示无数据图
        if(listAgentInfo.isEmpty()) { //empty
            // Empty result, from a failure or from a reply with no rows: hide the list and show
            // the no-data view.
            listView.setVisibility(View.GONE);
            layoutNodata.setVisibility(View.VISIBLE);
        }
        else{ //not empty
            // At least one row: show the list and hide the no-data view.
            listView.setVisibility(View.VISIBLE);
            layoutNodata.setVisibility(View.GONE);
        }
    }

}
