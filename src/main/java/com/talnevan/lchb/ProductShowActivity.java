/*
 * Lists the products that are currently hidden and lets the user show them again. InitData
 * collects the names in Global.mapCompanyNumber that are absent from Global.listProductOrder, and
 * FreshList numbers them into rows. A row's show button passes the name to the
 * ProductManageActivity instance, which appends and saves it. This list is then rebuilt from the
 * updated global order, so the product leaves this screen while the scroll position is kept.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ProductShowActivity extends BaseActivity
{
    public static ProductShowActivity productShowActivity;

    private ListView listView;
    private int nCurItem;
    private int nTop;
    
    /**
     * Hidden products in the map's iteration order; rebuilt by InitData after each show.
     */
    public List<String> listProduct;
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_show);
        
        productShowActivity = this;
        
        InitToolbar();

        nCurItem = 0;
        nTop = 0;

        listProduct = new ArrayList<String>();
        
        InitData();

        listView = (ListView)findViewById(R.id.listview);
        
        // InitData has to run before this call, which reads listProduct, and listView has to be
        // found first.
        FreshList();

        listView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.background)));
        listView.setDividerHeight(PublicFunction.dp2px(this, 10));
    }
    
    public void InitData()
    {
        List<String> list = new ArrayList<String>();
        Iterator<Entry<String, String>> iter = Global.mapCompanyNumber.entrySet().iterator();  
        while (iter.hasNext()) 
        {  
            Entry<String, String> entry = iter.next();  
            // Any name in the saved order counts as shown, so an empty saved order lists every
            // product here.
            if (Global.listProductOrder.contains(entry.getValue()))
                continue;
            
            list.add(entry.getValue());
        }  
        
        listProduct = list;
        
        // Removes repeated names while keeping the order in which they were first seen; e.g. [B,
        // A, B] becomes [B, A].
        Set set = new LinkedHashSet<String>(listProduct);
        listProduct.clear();
        listProduct = new ArrayList<String>(set);
    }

    public void FreshList()
    {
        String[] nameStrings = new String[listProduct.size()];
        String[] dateStrings = new String[listProduct.size()];
                    
        int i = 0;
        
        for (int j = 0; j < listProduct.size(); j++)
        {
            nameStrings[i] = listProduct.get(j);
            // textNum is the 1-based row number shown beside the name.
            dateStrings[i] = String.valueOf(j+1);
            i++;
        }

        List<Map<String, String>> list = new ArrayList<Map<String, String>>();        
        for(int j = 0; j < nameStrings.length; j++)
        {
            Map<String, String> map  = new HashMap<String, String>();
            map.put("textName", nameStrings[j]);
            map.put("textNum", dateStrings[j]);
            list.add(map);
        }
    
        PlainAdapter adapter = new PlainAdapter(this, R.layout.layoutproductshow, list);
    
        listView.setAdapter(adapter);
        // Restores the last idle scroll position, so rebuilding after a show keeps the list where
        // it was.
        listView.setSelectionFromTop(nCurItem, nTop);
        listView.setOnScrollListener(new OnScrollListener()
        {
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // The position is saved only once scrolling stops; an empty list gives an offset
                // of 0.
                if (scrollState == SCROLL_STATE_IDLE)
                {
                    nCurItem = listView.getFirstVisiblePosition();

                    View v = listView.getChildAt(0);
                    nTop = (v == null) ? 0 : (v.getTop());
                }
            }
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
            {
            }
        });
    }
    
    private class PlainAdapter extends BaseAdapter
    {
        protected LayoutInflater inflater;
        protected Context context;
        protected int resource;
        protected List<Map<String, String>> list;

        public PlainAdapter(Context context, int resource, List<Map<String, String>> list)
        {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.resource = resource;
            // A null list is treated as empty, so getCount returns 0.
            if (list == null)
            {
                this.list = new ArrayList<Map<String, String>>();
            }
            else
            {
                this.list = list;
            }
        }

        public int getCount()
        {
            return list.size();
        }

        public Object getItem(int position)
        {
            return list.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            // Recycled rows reuse the view references cached in their tag.
            if (convertView == null)
            {
                convertView = inflater.inflate(resource,null);
                holder = new ViewHolder();
                
                holder.tvNum = (TextView)convertView.findViewById(R.id.tvnum);
                holder.tvName = (TextView)convertView.findViewById(R.id.tvname);
                holder.tvShow = (TextView)convertView.findViewById(R.id.tvshow);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
                
            List<Map<String, String>> listCur = new ArrayList<Map<String,String>>();
            listCur.add(this.list.get(position));
            if (listCur.size() > 0)
            {
                holder.tvNum.setText(PublicFunction.GetMapValue(listCur.get(0), "textNum"));
                final String sName = PublicFunction.GetMapValue(listCur.get(0), "textName");
                holder.tvName.setText(sName);
           
                // The listener is set again on each bind, since a recycled row may show another
                // product.
                holder.tvShow.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // The order matters: ProductShow updates Global.listProductOrder through
                        // SaveOrder, and InitData reads it, which drops the product just shown
                        // from this list. This requires
                        // ProductManageActivity.productManageActivity to have been set by that
                        // activity's onCreate.
                        ProductManageActivity.productManageActivity.ProductShow(sName);
                        InitData();
                        FreshList();
                    }
                });
            }
            return convertView;
        }
        
        public class ViewHolder
        {
            TextView tvNum;
            TextView tvName;
            TextView tvShow;
        }  
    }
    
    public void InitToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        // The toolbar's top padding and its extra height both equal the status bar height, so its
        // content sits below the bar at its original size.
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);

        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);

        setSupportActionBar(toolbar);
    
        TextView tvBack = (TextView)findViewById(R.id.tvback); 
        tvBack.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                ProductShowActivity.this.finish();
            }
        });
    }

}
