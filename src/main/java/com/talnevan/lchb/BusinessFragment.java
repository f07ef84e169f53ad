/*
 * Shows the business dashboard tab: the user's name, agent number, level and avatar from Global,
 * plus three money totals read from Global.mMapBusiness. The totals are masked as "******" until
 * the eye icon is toggled. onResume repaints both the profile and the money, and pull-to-refresh
 * asks the shared MainActivity to reload its data. The static businessFragment field exposes the
 * live instance to other classes. Four tiles and a report link each open their own activity.
 */
package com.talnevan.lchb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;

public class BusinessFragment extends BaseFragement  implements OnRefreshListener {

    private ImageView mIvPic, mIvShow;
    private TextView mTvName, mTvLevel, mTvNum, mTvReport, mTvTotal, mTvToday, mTvYesterday;
    private RelativeLayout layoutDeal, layoutTenant, layoutReach, layoutAdd;
    private boolean bShow;
    public SmartRefreshLayout layoutRefresh;

    /**
     * Set in onCreateView, so it points to the most recently created view of this fragment.
     */
    public static BusinessFragment businessFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        mView = inflater.inflate(getLayoutId(), null);

        isViewInitiated = true;
        initView();
        prepareGetData();

        // Published only after the view is inflated, but before the views below are looked up.
        businessFragment = this;

        RelativeLayout layout = (RelativeLayout) mView.findViewById(R.id.mineinfo);
        // Pushes the header content below the status bar by that bar's height.
        layout.setPadding(0, PublicFunction.getStatusBarHeight(mContext), 0, 0);
        layoutRefresh = (SmartRefreshLayout) mView.findViewById(R.id.layoutrefresh);

        layoutRefresh.setDragRate(0.6f);
        layoutRefresh.setPrimaryColorsId(R.color.colorPrimary);
        layoutRefresh.setEnableRefresh(true);
        // Only pull-down refresh is active; there is no load-more paging.
        layoutRefresh.setEnableLoadMore(false);
        layoutRefresh.setOnRefreshListener(this);

        mTvName = (TextView) mView.findViewById(R.id.name);
        mIvPic = (ImageView) mView.findViewById(R.id.minepic);
        mTvLevel = (TextView) mView.findViewById(R.id.tvlevel);
        mTvNum = (TextView) mView.findViewById(R.id.tvnum);
        // The money is hidden again each time the view is recreated, until the user taps the eye
        // icon.
        bShow = false;
        mTvTotal = (TextView) mView.findViewById(R.id.tvtotal);
        mTvToday = (TextView) mView.findViewById(R.id.totaltoday);
        mTvYesterday = (TextView) mView.findViewById(R.id.totalyesterday);
        mIvShow = (ImageView) mView.findViewById(R.id.ivshow);
        mIvShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bShow = !bShow;
                FreshMoney();
            }
        });

        mTvReport = (TextView) mView.findViewById(R.id.businessreport);
        mTvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicFunction.StartActivity(mContext, BusinessReportActivity.class);
            }
        });
        layoutDeal = (RelativeLayout) mView.findViewById(R.id.layoutdeal);
        layoutDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicFunction.StartActivity(mContext, DealReportActivity.class);
            }
        });
        layoutTenant = (RelativeLayout) mView.findViewById(R.id.layouttenant);
        layoutTenant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicFunction.StartActivity(mContext, TenantCalcActivity.class);
            }
        });
        layoutReach = (RelativeLayout) mView.findViewById(R.id.layoutreach);
        layoutReach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicFunction.StartActivity(mContext, ReachCalcActivity.class);
            }
        });
        layoutAdd = (RelativeLayout) mView.findViewById(R.id.layoutadd);
        layoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicFunction.StartActivity(mContext, NewCalcActivity.class);
            }
        });

        return mView;
    }

    /**
     * Masks or shows all three amounts together and switches the eye icon to match, so the icon
     * always reflects bShow.
     */
    public void FreshMoney() {
        if (!bShow) {
            mTvTotal.setText("******");
            mTvToday.setText("******");
            mTvYesterday.setText("******");

            mIvShow.setImageResource(R.mipmap.moneyshowno);
        } else {
            // The amounts come from the shared map filled elsewhere, so the values shown are
            // whatever Global.mMapBusiness held at the time of this call.
            mTvTotal.setText("￥" + PublicFunction.GetMapValue000(Global.mMapBusiness, "conutMoney"));
            mTvToday.setText("￥" + PublicFunction.GetMapValue000(Global.mMapBusiness, "dayMoney"));
            mTvYesterday.setText("￥" + PublicFunction.GetMapValue000(Global.mMapBusiness, "yesterdayMoney"));

            mIvShow.setImageResource(R.mipmap.moneyshow);
        }
    }

    @Override
    public int getLayoutId() {

        return R.layout.fragment_business;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void getDataFromServer() {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The refresh goes through the static MainActivity instance, which must exist while this
        // fragment is on screen.
        MainActivity.mainActivity.GetData();
    }

    private boolean prepareGetData() {
        return prepareGetData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repainting on each resume picks up any profile or money changes made in Global while
        // other screens were open.
        FreshView();
        FreshMoney();
    }

    public void FreshView() {
        Log.d("businessfragment", "FreshView");
        mTvName.setText(Global.sRealName);
        mTvNum.setText("我的编号：" + Global.Agent);
        mTvLevel.setText(Global.sLevel);
        // The avatar is requested only when a path is set, as Global.apiUrlHtml followed by that
        // path and cropped round; otherwise the image view keeps what it already shows.
        if (!Global.userHeaderImage.isEmpty()) {
            Picasso.get().load(Global.apiUrlHtml + Global.userHeaderImage).transform(new CircleTransform()).into(mIvPic);
        }
    }

    /**
     * Opens the target activity only when Global.sProveStep is "4" or "5"; any other step shows a
     * dialog offering real-name verification in CardActivity instead.
     */
    private void CheckProve(Class<?> otherActivityClass) {
        if (Global.sProveStep.equals("5")) {
            PublicFunction.StartActivity(getContext(), otherActivityClass);
        } else if (Global.sProveStep.equals("4")) {
            PublicFunction.StartActivity(getContext(), otherActivityClass);
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage("是否进行实名认证？")
                    .setNeutralButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    PublicFunction.StartActivity(getContext(), CardActivity.class);

                                    dialog.dismiss();
                                }
                            }).show();

            // The dialog cannot be dismissed by touching outside it or by pressing back, so the
            // user has to pick one of its two buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
        }
    }
}
