/*
 * Adapter over a string list that moves items and copies the resulting order, without duplicates,
 * into the product management screen's order list.
 */
package com.talnevan.lchb;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class DragAdapter extends BaseAdapter {
    private List<String> data;

    public DragAdapter(List<String> data){
        this.data = data;
    }

    public void change(int p, int q)
    {

        // q indexes the list after removal: for [a,b,c], change(0,2) gives [b,c,a].
        String element = data.get(p);
        data.remove(element);
        data.add(q, element);
        // 通知系统 data内容改变了，刷新界面
        notifyDataSetChanged();

        // If the static activity reference is null, only this adapter's data changes.
        if(ProductManageActivity.productManageActivity !=null)
        {
            ProductManageActivity.productManageActivity.listOrder.clear();

            for(int i=0;i<data.size();i++)
            {
                ProductManageActivity.productManageActivity.listOrder.add(data.get(i));
            }

            // 利用集合不可重复的特性，去掉重复元素
            LinkedHashSet<String> set = new LinkedHashSet<>(ProductManageActivity.productManageActivity.listOrder);
            // Duplicates are dropped, keeping first occurrences, so [a,b,a] becomes [a,b], and
            // listOrder is replaced by a new list.
            ProductManageActivity.productManageActivity.listOrder.clear();
            ProductManageActivity.productManageActivity.listOrder = new ArrayList<>(set);
        }
    }
}
