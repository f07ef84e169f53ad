/*
 * Shows the details of one permission change record, taken from the static mMapInfo, which the
 * history adapter sets just before it starts this activity. onCreate reads date, status, auth,
 * text, reason and auditStatus from that map and fills the views once. Nothing reloads the views
 * afterwards, so a later change to mMapInfo does not update a screen that is already open.
 */
package com.talnevan.lchb;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class PowerChangeResultActivity extends BaseActivity {
    private TextView mTvBack;
    private TextView mTvTitle;
    private RelativeLayout layoutSuc;
    private RelativeLayout layoutFail;
    private RelativeLayout layoutCheck;

    private TextView mTvDate;
    private TextView mTvPerson;
    private TextView mTvPower;
    private TextView mTvResult;
    private TextView mTvReason;

    /**
     * Shared with PowerHistoryAdapter, which stores the last tapped row here before launching.
     */
    public static Map<String,String> mMapInfo = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_change_result);
        InitToolbar();

        mTvTitle = findViewById(R.id.tvtitle);

        layoutSuc= findViewById(R.id.layoutpicsuc);
        layoutFail = findViewById(R.id.layoutpicfail);
        layoutCheck = findViewById(R.id.layoutpiccheck);

        mTvDate = findViewById(R.id.date);
        mTvDate.setText(PublicFunction.GetMapValue(mMapInfo,"date"));

        mTvPerson = findViewById(R.id.person);
        // Status "1" describes the change as applying to the current partner only; any other
        // value, including "2" or a missing one, describes it as applying to the partner and all
        // partners below it.
        if(PublicFunction.GetMapValue(mMapInfo,"status").equals("1")){
            mTvPerson.setText("当前伙伴");
        }else{
            mTvPerson.setText("当前伙伴及其下级所有伙伴");
        }

        mTvPower = findViewById(R.id.power);
        String tem = "";
        // The label is built in two parts: a direction prefix (打开 for "1", 关闭 for "2", nothing
        // otherwise) and then the permission name; e.g. status "2" with auth "1" gives 关闭服务费计算权限.
        if(PublicFunction.GetMapValue(mMapInfo,"status").equals("1")){
            tem+="打开";
        }else if(PublicFunction.GetMapValue(mMapInfo,"status").equals("2")){
            tem+="关闭";
        }
        if(PublicFunction.GetMapValue(mMapInfo,"auth").equals("1")){
            tem+="服务费计算权限";
            mTvPower.setText(tem);
        }else if(PublicFunction.GetMapValue(mMapInfo,"auth").equals("2")){
            tem+="服务费提现权限";
            mTvPower.setText(tem);
        }else{
            tem+="奖励提现权限";
            mTvPower.setText(tem);
        }

        mTvResult = findViewById(R.id.result);
        mTvResult.setText(PublicFunction.GetMapValue(mMapInfo,"text"));

        mTvReason = findViewById(R.id.reason);
        mTvReason.setText(PublicFunction.GetMapValue(mMapInfo,"reason"));

        // Exactly one of the three result layouts is shown: "2" for failure, "1" for success, and
        // anything else for under review; INVISIBLE hides the other two but keeps their layout
        // space.
        if(PublicFunction.GetMapValue(mMapInfo,"auditStatus").equals("2")){
            layoutFail.setVisibility(View.VISIBLE);
            layoutSuc.setVisibility(View.INVISIBLE);
            layoutCheck.setVisibility(View.INVISIBLE);
            mTvTitle.setText("变更失败");
        }else if(PublicFunction.GetMapValue(mMapInfo,"auditStatus").equals("1")){
            layoutFail.setVisibility(View.INVISIBLE);
            layoutSuc.setVisibility(View.VISIBLE);
            layoutCheck.setVisibility(View.INVISIBLE);
            mTvTitle.setText("变更成功");
        }else{
            layoutFail.setVisibility(View.INVISIBLE);
            layoutSuc.setVisibility(View.INVISIBLE);
            layoutCheck.setVisibility(View.VISIBLE);
            mTvTitle.setText("审核中");
        }
    }

    //initToolbar()方法
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);

        //状态栏高度
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        // Padding and height grow by the same status bar height, so the toolbar content sits just
        // below the status bar at its original size.
        toolbar.setPadding(0, statusBarHeight, 0, 0);//添加状态栏高度的padding
        ViewGroup.LayoutParams layout = toolbar.getLayoutParams();//修改toolbar的高度为toolbar+状态栏高度
        layout.height += statusBarHeight;
        toolbar.setLayoutParams(layout);

        setSupportActionBar(toolbar);//设置为ActionBar

        //返回按钮
        mTvBack = findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PowerChangeResultActivity.this.finish();
            }
        });
    }
}
