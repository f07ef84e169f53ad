/*
 * Base fragment that holds back getDataFromServer until the view exists and the page is visible,
 * and runs it only once unless forced. Nothing here sets isViewInitiated, so subclasses must set
 * it and then call prepareGetData after building the view.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

//懒加载Fragment基类：视图已创建且对用户可见时才获取数据
public abstract class BaseFragement extends Fragment {

    protected Context mContext;
    protected View mView;
    protected boolean isViewInitiated; //视图是否已创建
    private boolean isDataInitiated; //数据是否已加载

    public abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void getDataFromServer();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        prepareGetData(false);
    }

    //forceUpdate为true时已加载过也重新获取
    public boolean prepareGetData(boolean forceUpdate) {
        if (getUserVisibleHint() && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            getDataFromServer();
            // Set only after the fetch call, so plain visibility changes are skipped from then on
            // while forceUpdate still fetches again.
            isDataInitiated = true;
            return true;
        }
        return false;
    }
}
