/*
 * Detail page for one stock in/out record. The caller fills the static mInfo and m_nType before
 * starting it. onCreate binds the views, then FreshView fills them once from those fields, so the
 * page shows whatever the last caller set.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;
import java.util.Map;

/*
        出入库记录详情：列表点开时由调用处设置记录（mInfo）和来源（m_nType）
*/

public class OrderHistoryInfoActivity extends BaseActivity {

    public static Map<String, String> mInfo = new HashMap<>(); //记录：createTime, agentName, toAgentName, productName, posCount, type
    public static int m_nType = 1; //1 机具出入库记录(OrderHistoryAdapter) 2 管理中心出入库记录(StoreHistoryAdapter)

    private TextView mTvDate;
    private TextView mTvFriendTitle;
    private TextView mTvFriend;
    private TextView mTvProduct;
    private TextView mTvCount;
    private TextView mTvType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history_info);
        InitToolbar();

        mTvDate = (TextView) findViewById(R.id.tvdate);
        mTvFriendTitle = (TextView) findViewById(R.id.tvfriendtitle);
        mTvFriend = (TextView) findViewById(R.id.tvfriend);
        mTvProduct = (TextView) findViewById(R.id.tvproduct);
        mTvCount = (TextView) findViewById(R.id.tvcount);
        mTvType = (TextView) findViewById(R.id.tvtype);

        FreshView();
    }

    private void FreshView() {
        mTvDate.setText(PublicFunction.GetMapValue(mInfo, "createTime"));
        mTvProduct.setText(PublicFunction.GetMapValue(mInfo, "productName"));
        // posCount goes through GetMapValue0 and is shown with the 台 unit.
        mTvCount.setText(PublicFunction.GetMapValue0(mInfo, "posCount") + "台");

        //机具出库记录显示接收者，其余显示发货仓库
        String sToAgent = PublicFunction.GetMapValue(mInfo, "toAgentName");
        // The receiver row appears only when the source is 1 and toAgentName is non-empty. Source
        // 2, or an empty receiver, falls back to agentName under the warehouse title.
        if (m_nType == 1 && !sToAgent.isEmpty()) {
            mTvFriendTitle.setText("接收者");
            mTvFriend.setText(sToAgent);
        } else {
            mTvFriendTitle.setText("发货仓库");
            mTvFriend.setText(PublicFunction.GetMapValue(mInfo, "agentName"));
        }

        String sType = PublicFunction.GetMapValue(mInfo, "type");
        // Types 9, 10 and 11 map to purchase, exchange and return. Any other value hides the type
        // label entirely rather than showing an empty one.
        if (sType.equals("9")) {
            mTvType.setText("采购");
        } else if (sType.equals("10")) {
            mTvType.setText("兑换");
        } else if (sType.equals("11")) {
            mTvType.setText("退货");
        } else {
            mTvType.setVisibility(View.GONE);
        }
    }

    /**
     * The toolbar is padded by the status bar height and grown by the same amount, so its content
     * sits below the status bar while keeping its original height.
     */
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int top = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, top, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += top;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);

        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setText("记录详情");
    }
}
