/*
 * Shows an agent's team as a list fetched from the server, with a sort panel and a filter panel
 * that shape the request. The header and the request key come from the static agent id, name and
 * picture path, which are read when the activity is created. Every fetch goes through
 * GetFriendList, which starts a background thread that builds a JSON request from the applied
 * sort, level, type and search text, posts it, and hands the parsed reply to myhandler as a
 * Message. The handler runs on the main thread and rebuilds the adapter through InitList. Sort
 * choices apply and refetch at once, while filter choices are staged in nFriendType and nLevelType
 * and only copied into the applied fields and fetched when the confirm button is tapped.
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
import com.talnevan.lchb.CircleTransform;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.HttpUtils;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps all screen state in instance fields except the three agent strings and the self reference,
 * which are static and so shared by every instance of the class.
 */
public class AgentTeamActivity extends BaseActivity {

    /**
     * Assigned the current instance in onCreate and not reset anywhere in this class, so it refers
     * to whichever instance was created last.
     */
    public static AgentTeamActivity agentTeamActivity;

    /**
     * Displays the rows built by InitList; it is hidden and layoutNodata shown instead whenever
     * the last result is empty.
     */
    private ListView listView;
    private ImageView mIvPic;
    private TextView mTvName;
    /**
     * Shows the total after each reply; the number is the size of the parsed list, and a failed
     * reply sets it to zero.
     */
    private TextView mTvCount;

    /**
     * Shown only when the last result held no rows, in place of the list.
     */
    private RelativeLayout layoutNodata;

    /**
     * Read in onCreate for the header and in every request as loginAgentNum, so it must be set
     * before the activity is created; an empty value is sent to the server as it stands.
     */
    public static String m_sAgentId = "";
    /**
     * Shown in the header joined with the id, so name "A" and id "1001" display as "A(1001)".
     */
    public static String m_sAgentName = "";
    /**
     * Relative picture path appended to Global.apiUrlHtml; when it is empty no load is started and
     * the ImageView keeps whatever its layout gives it.
     */
    public static String m_sAverage = "";

    /**
     * Rows from the last successful reply. It must exist before the first fetch because
     * GetFriendList clears it, and the handler swaps in a new list rather than refilling this one.
     */
    List<Map<String,String>> listAgentInfo;

    /**
     * Header button that toggles the sort panel; its click also closes the filter panel so the two
     * never stay open together through these buttons.
     */
    public RelativeLayout layoutOrderOn;
    /**
     * Sort panel; starts INVISIBLE and is switched only between VISIBLE and INVISIBLE, so it keeps
     * its layout space while hidden.
     */
    private RelativeLayout layoutOrder;
    /**
     * Header title and arrow that mirror the current sort code; FreshOrderView sets both.
     */
    private TextView mTvTitleOrder;
    private ImageView mIvTitleOrder;
    /**
     * One clickable row per sort code, 0 through 6 in declaration order; each row's click stores
     * its own code into m_nOrderType.
     */
    private RelativeLayout layoutOrderDefault;
    private RelativeLayout layoutOrderAgentUp;
    private RelativeLayout layoutOrderAgentDown;
    private RelativeLayout layoutOrderTenantUp;
    private RelativeLayout layoutOrderTenantDown;
    private RelativeLayout layoutOrderDealUp;
    private RelativeLayout layoutOrderDealDown;
    /**
     * Text and check image pairs for the seven sort rows; FreshOrderView colours the selected text
     * maincolor and shows its image, and paints every other pair black with the image invisible.
     */
    private TextView mTvOrderDefault;
    private ImageView mIvOrderdefault;
    private TextView mTvOrderAgentUp;
    private ImageView mIvOrderAgentUp;
    private TextView mTvOrderAgentDown;
    private ImageView mIvOrderAgentDown;
    private TextView mTvOrderTenantUp;
    private ImageView mIvOrderTenantUp;
    private TextView mTvOrderTenantDown;
    private ImageView mIvOrderTenantDown;
    private TextView mTvOrderDealUp;
    private ImageView mIvOrderDealUp;
    private TextView mTvOrderDealDown;
    private ImageView mIvOrderDealDown;
    private int m_nOrderType = 0;  // 0:默认排序  1:团队人数升序  2:团队人数降序  3:商户数升序   4:商户数降序   5:本月交易量升序 6：本月交易量降序

    /**
     * Header button that toggles the filter panel; its click also closes the sort panel.
     */
    public RelativeLayout layoutFilterOn;
    /**
     * Filter panel; starts INVISIBLE and is closed by the header toggles, the confirm button or
     * the back key.
     */
    private RelativeLayout layoutFilter;
    /**
     * Clear button for the search field, visible only while the trimmed text is non-empty.
     */
    private ImageView mIvCancel;
    /**
     * Search text; it is read by the fetch thread at the start of every fetch, so it takes effect
     * on the next sort change or confirm rather than as it is typed.
     */
    private EditText editSeri;
    /**
     * Two-way choice between all and lower-level members; only one is highlighted at a time from
     * nFriendType.
     */
    private TextView mTvFriendAll;
    private TextView mTvFriendLower;
    /**
     * Level buttons for codes 0 to 9, where 0 means all levels; FreshFilterView highlights exactly
     * one of them from nLevelType.
     */
    private TextView mTvLevelAll;
    private TextView mTvLevelOne;
    private TextView mTvLevelTwo;
    private TextView mTvLevelThree;
    private TextView mTvLevelFour;
    private TextView mTvLevelFive;
    private TextView mTvLevelSix;
    private TextView mTvLevelSeven;
    private TextView mTvLevelEight;
    private TextView mTvLevelNine;
    /**
     * Reset clears only the staged choices and search text; confirm applies them and refetches.
     */
    private TextView mTvReset;
    private TextView mTvEnter;
    private int m_nFriendType = 0;  // 0：全部  1：下级
    /**
     * Staged type choice painted in the panel; it becomes m_nFriendType only when confirm is
     * tapped, so closing the panel without confirming leaves the request unchanged.
     */
    private int nFriendType = 0;
    private int m_nLevelType = 0;  // 0：全部
    /**
     * Staged level choice from 0 to 9, painted in the panel and copied to m_nLevelType on confirm.
     */
    private int nLevelType = 0;


    /**
     * Sets up the header, both panels and the list, then starts the first fetch with default sort
     * and no filter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_team);
        // Runs right after setContentView because it looks up the toolbar in the inflated layout.
        InitToolbar();

        // Published before any fetch so other code can reach this instance once the screen is
        // being built.
        agentTeamActivity = this;

        mIvPic = findViewById(R.id.agentpic);
        mTvName = findViewById(R.id.agentname);
        // Skips the image request for an empty path, so the URL is never just the base address.
        if (!m_sAverage.isEmpty()) {
            Picasso.get()
                    .load(Global.apiUrlHtml + m_sAverage)
                    .transform(new CircleTransform())
                    .into(mIvPic);
        }

        // Builds the header text as name followed by the id in parentheses.
        String sName = m_sAgentName + "(" + m_sAgentId + ")";
        mTvName.setText(sName);

        mTvCount = findViewById(R.id.textcount);

        // 初始化
        m_nOrderType = 0;
        // The panel views must be found before FreshOrderView and FreshFilterView run below, since
        // both write to them without null checks.
        InitOrderView();
        InitFilterView();
        // Both the staged and the applied filter values start at 0, so the first request asks for
        // all types and all levels.
        m_nFriendType = 0;
        nFriendType = 0;
        m_nLevelType = 0;
        nLevelType = 0;


        listView = findViewById(R.id.listview);
        listView.setDividerHeight(0);
        layoutNodata = findViewById(R.id.layoutnodata);

        // Created before GetFriendList, which calls clear() on it immediately.
        listAgentInfo = new ArrayList<Map<String, String>>();

        // Paints both panels from the reset codes so their highlights match the first request.
        FreshFilterView();
        FreshOrderView();
        // First fetch; it runs in the background and the list appears when myhandler receives the
        // reply.
        GetFriendList();
    }

    /**
     * Looks up the sort panel views and wires each option; every option follows the same steps of
     * storing its code, repainting, closing the panel and refetching.
     */
    private void InitOrderView() {
        layoutOrderOn = findViewById(R.id.layoutorderon);
        // Toggling sort and closing filter in one click keeps at most one panel open.
        layoutOrderOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeOrderLayout();
                CloseFilterLayout();
            }
        });

        layoutOrder = findViewById(R.id.layoutorder);
        // Hidden at start so the list is visible until the header button is tapped.
        layoutOrder.setVisibility(View.INVISIBLE);
        // A tap on the panel area outside the option rows closes it without changing the sort;
        // taps on the rows go to their own listeners.
        layoutOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseOrderLayout();
            }
        });

        mTvTitleOrder = findViewById(R.id.textorder);
        mIvTitleOrder = findViewById(R.id.ivorder);
        layoutOrderDefault = findViewById(R.id.layoutorderdefault);
        // Sort changes apply at once, with no confirm step, and the refetch also picks up any
        // search text typed since the last fetch.
        layoutOrderDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 0 sends an empty orderType, letting the server choose its default order.
                m_nOrderType = 0;
                FreshOrderView();
                CloseOrderLayout();
                GetFriendList();
            }
        });
        layoutOrderAgentUp = findViewById(R.id.layoutorderagentup);
        layoutOrderAgentUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 1 is sent as orderType "1" and titled team size ascending.
                m_nOrderType = 1;
                FreshOrderView();
                CloseOrderLayout();
                GetFriendList();
            }
        });
        layoutOrderAgentDown = findViewById(R.id.layoutorderagentdown);
        layoutOrderAgentDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 2 is sent as orderType "2" and titled team size descending.
                m_nOrderType = 2;
                FreshOrderView();
                CloseOrderLayout();
                GetFriendList();
            }
        });
        layoutOrderTenantUp = findViewById(R.id.layoutordertenantup);
        layoutOrderTenantUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 3 is sent as orderType "3" and titled merchant count ascending.
                m_nOrderType = 3;
                FreshOrderView();
                CloseOrderLayout();
                GetFriendList();
            }
        });
        layoutOrderTenantDown = findViewById(R.id.layoutordertenantdown);
        layoutOrderTenantDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 4 is sent as orderType "4" and titled merchant count descending.
                m_nOrderType = 4;
                FreshOrderView();
                CloseOrderLayout();
                GetFriendList();
            }
        });
        layoutOrderDealUp = findViewById(R.id.layoutorderdealup);
        layoutOrderDealUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 5 is sent as orderType "5" and titled this month's volume ascending.
                m_nOrderType = 5;
                FreshOrderView();
                CloseOrderLayout();
                GetFriendList();
            }
        });
        layoutOrderDealDown = findViewById(R.id.layoutorderdealdown);
        layoutOrderDealDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 6 is sent as orderType "6" and titled this month's volume descending.
                m_nOrderType = 6;
                FreshOrderView();
                CloseOrderLayout();
                GetFriendList();
            }
        });

        // These pairs are only painted, never clicked; FreshOrderView needs all fourteen before
        // its first call.
        mTvOrderDefault = findViewById(R.id.textorderdefault);
        mIvOrderdefault = findViewById(R.id.ivorderdefault);
        mTvOrderAgentUp = findViewById(R.id.textorderagentup);
        mIvOrderAgentUp = findViewById(R.id.ivorderagentup);
        mTvOrderAgentDown = findViewById(R.id.textorderagentdown);
        mIvOrderAgentDown = findViewById(R.id.ivorderagentdown);
        mTvOrderTenantUp = findViewById(R.id.textordertenantup);
        mIvOrderTenantUp = findViewById(R.id.ivordertenantup);
        mTvOrderTenantDown = findViewById(R.id.textordertenantdown);
        mIvOrderTenantDown = findViewById(R.id.ivordertenantdown);
        mTvOrderDealUp = findViewById(R.id.textorderdealup);
        mIvOrderDealUp = findViewById(R.id.ivorderdealup);
        mTvOrderDealDown = findViewById(R.id.textorderdealdown);
        mIvOrderDealDown = findViewById(R.id.ivorderdealdown);
    }

    /**
     * Looks up the filter panel views and wires the search field, the type and level buttons,
     * reset and confirm; type and level clicks only stage a choice and repaint.
     */
    private void InitFilterView() {
        layoutFilterOn = findViewById(R.id.layoutfilteron);
        // Mirrors the sort header: opens or closes filter and always closes sort.
        layoutFilterOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeFilterLayout();
                CloseOrderLayout();
            }
        });

        layoutFilter = findViewById(R.id.layoutfilter);
        // Unlike layoutOrder, the panel has no click listener of its own, so tapping its empty
        // area does not close it.
        layoutFilter.setVisibility(View.INVISIBLE);

        mIvCancel = findViewById(R.id.namefindcancel);
        // Hidden at start to match the empty search field; afterTextChanged keeps it in step
        // afterwards.
        mIvCancel.setVisibility(View.GONE);

        editSeri = findViewById(R.id.etnamefind);
        // The search key only hides the keyboard and returns true to consume the action; it does
        // not fetch, and any other action returns false so default handling goes on.
        editSeri.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId== EditorInfo.IME_ACTION_SEARCH) {
                    PublicFunction.hideIM(AgentTeamActivity.this, editSeri);
                    return true;
                }
                return false;
            }
        });
        // Clearing the text fires afterTextChanged, which hides this button again; no fetch
        // follows.
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editSeri.setText("");
            }
        });
        editSeri.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trims before testing, so text of only spaces hides the clear button, matching
                // the trimmed value the fetch sends.
                if (editable.toString().trim().isEmpty()) {
                    mIvCancel.setVisibility(View.GONE);
                } else {
                    mIvCancel.setVisibility(View.VISIBLE);
                }
            }
        });

        mTvFriendAll = findViewById(R.id.tvall);
        mTvFriendAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Staged only; confirm is needed before the request changes.
                nFriendType = 0;
                FreshFilterView();
            }
        });
        mTvFriendLower = findViewById(R.id.tvmy);
        mTvFriendLower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Staged value 1 becomes agentType "1" in the request after confirm; 0 becomes an
                // empty string.
                nFriendType = 1;
                FreshFilterView();
            }
        });

        mTvLevelAll = findViewById(R.id.stepall);
        mTvLevelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Level 0 sends an empty agentAllotStep, which asks for no level filter.
                nLevelType = 0;
                FreshFilterView();
            }
        });
        mTvLevelOne = findViewById(R.id.stepone);
        mTvLevelOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each level button stages its own code; after confirm GetAgentStep maps code n to
                // "Tn", so this one becomes "T1".
                nLevelType = 1;
                FreshFilterView();
            }
        });
        mTvLevelTwo = findViewById(R.id.steptwo);
        mTvLevelTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Staged level 2, sent as "T2" after confirm.
                nLevelType = 2;
                FreshFilterView();
            }
        });
        mTvLevelThree = findViewById(R.id.stepthree);
        mTvLevelThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Staged level 3, sent as "T3" after confirm.
                nLevelType = 3;
                FreshFilterView();
            }
        });
        mTvLevelFour = findViewById(R.id.stepfour);
        mTvLevelFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Staged level 4, sent as "T4" after confirm.
                nLevelType = 4;
                FreshFilterView();
            }
        });
        mTvLevelFive = findViewById(R.id.stepfive);
        mTvLevelFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Staged level 5, sent as "T5" after confirm.
                nLevelType = 5;
                FreshFilterView();
            }
        });
        mTvLevelSix = findViewById(R.id.stepsix);
        mTvLevelSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Staged level 6, sent as "T6" after confirm.
                nLevelType = 6;
                FreshFilterView();
            }
        });
        mTvLevelSeven = findViewById(R.id.stepseven);
        mTvLevelSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Staged level 7, sent as "T7" after confirm.
                nLevelType = 7;
                FreshFilterView();
            }
        });
        mTvLevelEight = findViewById(R.id.stepeight);
        mTvLevelEight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Staged level 8, sent as "T8" after confirm.
                nLevelType = 8;
                FreshFilterView();
            }
        });
        mTvLevelNine = findViewById(R.id.stepnine);
        mTvLevelNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Highest level code; FreshFilterView and GetAgentStep both stop at 9, so another
                // level needs a branch in each.
                nLevelType = 9;
                FreshFilterView();
            }
        });

        mTvReset = findViewById(R.id.reset);
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the text and staged choices but not the applied ones, and does not
                // refetch, so the list keeps its current filter until confirm.
                editSeri.setText("");
                nFriendType = 0;
                nLevelType = 0;
                FreshFilterView();
            }
        });

        mTvEnter = findViewById(R.id.enter);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The copy must come before GetFriendList, because the fetch thread reads the
                // applied fields when it builds the request; reversing them could send the
                // previous filter.
                m_nFriendType = nFriendType;
                m_nLevelType = nLevelType;
                GetFriendList();
                // Closes after the fetch is started; the panel closes at once and the list updates
                // when the reply arrives.
                CloseFilterLayout();
            }
        });
    }

    /**
     * Any state other than VISIBLE, including GONE, counts as closed and is switched to VISIBLE.
     */
    public void ChangeFilterLayout() {
        if (layoutFilter.getVisibility() == View.VISIBLE) {
            layoutFilter.setVisibility(View.INVISIBLE);
        }else {
            layoutFilter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Safe to call when already hidden; the header and confirm handlers call it without checking.
     */
    public void CloseFilterLayout() {
        layoutFilter.setVisibility(View.INVISIBLE);
    }

    /**
     * Same toggle rule as the filter panel, applied to the sort panel.
     */
    public void ChangeOrderLayout() {
        if (layoutOrder.getVisibility() == View.VISIBLE) {
            layoutOrder.setVisibility(View.INVISIBLE);
        }else {
            layoutOrder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called after every sort choice and from the filter header, whether or not the panel is open.
     */
    public void CloseOrderLayout() {
        layoutOrder.setVisibility(View.INVISIBLE);
    }

    /**
     * Repaints the title and all seven sort rows from m_nOrderType. Each branch sets every row so
     * no earlier highlight survives, and a code outside 0 to 6 matches no branch and leaves the
     * previous painting.
     */
    private void FreshOrderView() {
        // Default shares the down arrow with the descending codes 2, 4 and 6; ascending codes 1, 3
        // and 5 show the up arrow.
        if (m_nOrderType == 0){
            mTvTitleOrder.setText("默认");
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
        }else if (m_nOrderType == 1){
            // Only the team size ascending pair is highlighted; the other six are reset.
            mTvTitleOrder.setText("团队人数升序");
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
        }else if (m_nOrderType == 2){
            // Team size descending: down arrow, and only the fourth row pair is highlighted.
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
        }else if (m_nOrderType == 3){
            // Merchant count ascending: up arrow, and only the fifth row pair is highlighted.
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
        }else if (m_nOrderType == 4){
            // Merchant count descending: down arrow, and only the sixth row pair is highlighted.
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
        }else if (m_nOrderType == 5){
            // Volume ascending: up arrow, and only the seventh row pair is highlighted.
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
        }else if (m_nOrderType == 6){
            // Volume descending: down arrow, and only the last row pair is highlighted.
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
     * Paints the staged values, not the applied ones, so reopening the panel after closing it
     * without confirm shows the staged choice rather than the filter the list reflects. The type
     * and level groups are painted independently, and each branch rewrites every button in its
     * group.
     */
    private void FreshFilterView() {
        // Type group: the chosen button gets filterstatus1 with maincolor text and the other gets
        // filterstatus2 with black; a value other than 0 or 1 leaves both as they were.
        if (nFriendType == 0){
            mTvFriendAll.setBackgroundResource(R.drawable.filterstatus1);
            mTvFriendAll.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mTvFriendLower.setBackgroundResource(R.drawable.filterstatus2);
            mTvFriendLower.setTextColor(ContextCompat.getColor(this,R.color.black));
        }else if (nFriendType == 1) {
            mTvFriendAll.setBackgroundResource(R.drawable.filterstatus2);
            mTvFriendAll.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvFriendLower.setBackgroundResource(R.drawable.filterstatus1);
            mTvFriendLower.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
        }
        // Level group: exactly one of the ten buttons is highlighted; a code outside 0 to 9
        // matches no branch and keeps the old painting.
        if (nLevelType == 0){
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
        }else if (nLevelType == 1) {
            // Level 1 highlights the first numbered button and resets "all" and the rest.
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
        }else if (nLevelType == 2){
            // Level 2 highlights only the second numbered button.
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
        }else if (nLevelType == 3){
            // Level 3 highlights only the third numbered button.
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
        }else if (nLevelType == 4){
            // Level 4 highlights only the fourth numbered button.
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
        }else if (nLevelType == 5){
            // Level 5 highlights only the fifth numbered button.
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
        }else if (nLevelType == 6){
            // Level 6 highlights only the sixth numbered button.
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
        }else if (nLevelType == 7){
            // Level 7 highlights only the seventh numbered button.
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
        }else if (nLevelType == 8){
            // Level 8 highlights only the eighth numbered button.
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
        }else if (nLevelType == 9){
            // Level 9 highlights only the ninth numbered button.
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
     * Extends the toolbar under the status bar and makes the back text close the screen.
     */
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        // The toolbar is padded down by the status bar height and made taller by the same amount,
        // so its content keeps its size below the bar; with a 168 px toolbar and a 72 px status
        // bar, the padding is 72 and the height 240.
        int statusHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,statusHeight,0,0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // Assumes the layout gives the toolbar a fixed pixel height; the negative MATCH_PARENT and
        // WRAP_CONTENT constants would be turned into a plain size by this sum.
        params.height = params.height + statusHeight;
        toolbar.setLayoutParams(params);
        // Installed as the action bar after its size is set.
        setSupportActionBar(toolbar);
        PublicFunction.setAndroidNativeLightStatusBar(this, false);

        TextView mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes directly, without the open-panel check that the back key performs in
                // onKeyDown.
                finish();
            }
        });
    }

    /**
     * Starts one fetch. The clear runs on the calling thread but leaves the shown rows alone,
     * since the adapter holds its own copy from InitList. Each call starts a new thread, so quick
     * repeated calls run in parallel and the reply that arrives last decides what is shown.
     */
    private void GetFriendList() {
        listAgentInfo.clear();
        Thread threadList= new Thread(){
            public void run() {
                // The search text is trimmed here, so leading or trailing spaces never reach the
                // server.
                String sAgentInfo = editSeri.getText().toString().trim();
                GetFriendListDb(sAgentInfo);
            }
        };
        threadList.start();
    }

    /**
     * Builds and sends the request on the fetch thread and posts the outcome to myhandler. With
     * level 3, lower type, order 4 and no search text, the map holds agentAllotStep "T3",
     * agentType "1", orderType "4" and agentInfo "".
     */
    private void GetFriendListDb(String sAgentInfo) {
        Map<String, Object> mapInput = new HashMap<>();
        mapInput.put("flag","android");
        mapInput.put("loginAgentNum",m_sAgentId);
        // These three getters read the applied fields on this background thread, not the staged
        // ones.
        mapInput.put("agentAllotStep",GetAgentStep());
        mapInput.put("agentInfo",sAgentInfo);
        mapInput.put("agentType",GetAgentType());
        mapInput.put("orderType",GetOrderType());
        // Serialised here, before the request body runs, so the logged JSON is exactly what is
        // posted.
        final String json = PublicFunction.ObjectMapToJson(mapInput);
        Log.d("GetFriendListDb", json);
        Thread thread = new Thread() {
            public void run() {
                // A blocking post to a path relative to the server base; this line waits until the
                // reply text is returned.
                String stringResponse = HttpUtils.Post(json, "app/agentNewManage/agentAllInfoList");
                Log.d("GetFriendListDb", stringResponse);
                Map<String, String> MapResponse = PublicFunction.JsonToMap(stringResponse);
                // The data member is itself parsed as JSON into a second map that carries count
                // and list.
                Map<String, String> MapData = PublicFunction.JsonToMap(PublicFunction.GetMapValue(MapResponse, "data"));
                String sRespcode = PublicFunction.GetMapValue(MapResponse, "code");
                String sErrmsg = PublicFunction.GetMapValue(MapResponse, "msg");
                // 通知界面刷新
                Message msg = new Message();
                // Only code "0" is success; 273 and 274 are the success and failure codes, and the
                // handler compares against the same two numbers, so they must change together.
                if (sRespcode.equals("0")) {
                    msg.what = 273;
                    msg.obj = MapData;

                } else {
                    msg.what = 274;
                    msg.obj = sErrmsg;
                }
                // Queues the message on the handler's thread, so views are only touched there.
                myhandler.sendMessage(msg);
            }
        };
        try {
            // run() executes the body on the current thread, which is the fetch thread from
            // GetFriendList, and join on a thread that was never started returns at once. Any
            // exception thrown by the post or parsing is caught and dropped, so no message is sent
            // and the screen keeps its previous list and total.
            thread.run();
            thread.join();
        } catch (Exception exception) {
        }
    }

    /**
     * Created without a looper argument, so it binds to the looper of the thread running this
     * field initialiser, the main thread for an activity, which lets handleMessage update views.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 273) {
                // The cast relies on the sender putting the data map in obj whenever what is 273.
                Map<String, String> MapData = (Map<String, String>) msg.obj;
                PublicFunction.GetMapValue0(MapData, "count");
                String sArrayLists = PublicFunction.GetMapValue(MapData, "list");
                // The list member is parsed into one map per row for the adapter.
                List<Map<String, String>> listAgentInfoTmp = PublicFunction.JsonDataToListMap(sArrayLists);

                // Replaces the reference; the previous list object is left as it was.
                listAgentInfo = listAgentInfoTmp;
                InitList();
                // The total is the number of parsed rows, so three rows show "合计：3人".
                mTvCount.setText("合计：" + listAgentInfo.size() + "人");
            } else {
                // Any code other than 273 empties the data, shows a total of zero and, through
                // InitList, the no-data view.
                listAgentInfo.clear();
                mTvCount.setText("合计：0人");
                InitList();
            }
        }
    };

    /**
     * Maps the applied level to the request value: codes 1 to 9 become "T1" to "T9", so 5 gives
     * "T5", and 0 or any other code gives an empty string, meaning no level filter.
     */
    private String GetAgentStep() {
        if (m_nLevelType == 1) {
            return "T1";
        } else if (m_nLevelType == 2) {
            return "T2";
        } else if (m_nLevelType == 3) {
            return "T3";
        } else if (m_nLevelType == 4) {
            return "T4";
        } else if (m_nLevelType == 5) {
            return "T5";
        } else if (m_nLevelType == 6) {
            return "T6";
        } else if (m_nLevelType == 7) {
            return "T7";
        } else if (m_nLevelType == 8) {
            return "T8";
        } else if (m_nLevelType == 9) {
            return "T9";
        }else {
            return "";
        }
    }

    /**
     * Only the applied value 1 sends "1"; 0 and any other value send an empty string.
     */
    private String GetAgentType() {
        // 0:全部  1：下级
        if (m_nFriendType == 1) {
            return "1";
        }else {
            return "";
        }
    }

    /**
     * Passes codes 1 to 6 through as their digit strings, so 4 gives "4"; code 0 and anything
     * outside the range leave the empty string.
     */
    private String GetOrderType() {
        // 0:默认排序  1:团队人数升序  2:团队人数降序  3:商户数升序   4:商户数降序   5:本月交易量升序 6：本月交易量降序
        String sType = "";
        if (m_nOrderType == 1) {
            sType = "1";
        } else if (m_nOrderType == 2) {
            sType = "2";
        } else if (m_nOrderType == 3) {
            sType = "3";
        } else if (m_nOrderType == 4) {
            sType = "4";
        } else if (m_nOrderType == 5) {
            sType = "5";
        } else if (m_nOrderType == 6) {
            sType = "6";
        }
        return sType;
    }

    /**
     * Handles only the back key on key down; all other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN){
            // Only the filter panel is checked; with the sort panel open, back finishes the
            // activity.
            if (layoutFilter.getVisibility() == View.VISIBLE) {
                CloseFilterLayout();
            }else {
                finish();
            }
            // Returning true consumes the key so the default back handling does not also run.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Rebuilds the adapter from listAgentInfo and switches between the list and the no-data view.
     */
    private void InitList() {
        List<Map<String, String>> listInput = listAgentInfo;
        // Copying into a new list keeps the adapter's rows apart from listAgentInfo, so a later
        // clear in GetFriendList does not change what is displayed.
        List<Map<String, String>> listOutput = new ArrayList<>();
        for (int i=0; i<listInput.size(); i++) {
            listOutput.add(listInput.get(i));
        }

        // A new adapter is built for every result, using the row layout and the copied rows.
        FriendAdapter adapter = new FriendAdapter(
                this,
                R.layout.layoutfriend,
                listOutput,
                1);
        listView.setAdapter(adapter);

        // The empty check uses the source list, which has the same size as the copy, so zero rows
        // always show layoutNodata.
        if (listInput.isEmpty()){
            listView.setVisibility(View.GONE);
            layoutNodata.setVisibility(View.VISIBLE);
        }else {
            listView.setVisibility(View.VISIBLE);
            layoutNodata.setVisibility(View.GONE);
        }

    }
}
