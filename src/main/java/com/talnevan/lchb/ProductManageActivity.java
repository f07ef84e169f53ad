/*
 * Lets the user choose which products are shown and in what order. initData builds listOrder from
 * Global.listProductOrder and Global.mapCompanyNumber, and FreshList turns it into numbered rows
 * whose hide, up and down buttons call ProductHide, ProductUp or ProductDown. Those methods edit
 * listOrder, persist it through SaveOrder into shared preferences and Global.listProductOrder,
 * then rebuild the list while keeping the scroll position. The static productManageActivity lets
 * ProductShowActivity call ProductShow on this instance to bring a hidden product back.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

public class ProductManageActivity extends BaseActivity
{
    /**
     * Assigned in onCreate; ProductShowActivity relies on it being set before it calls
     * ProductShow.
     */
    public static ProductManageActivity productManageActivity;

    private TextView mTvAddProduct;
    private ListView listView;
    /**
     * The "userInfo" preferences, where SaveOrder writes the order under a key for each user.
     */
    private SharedPreferences login_sp;
    /**
     * nCurItem and nTop hold the first visible row and its pixel offset. They are saved when
     * scrolling stops and restored after each FreshList, so rebuilding the adapter keeps the list
     * where it was.
     */
    private int nCurItem;
    private int nTop;
    
    /**
     * Shown products in display order; the source for the rows and the value SaveOrder persists.
     */
    public List<String> listOrder;
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_manage);
        
        productManageActivity = this;
        
        login_sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        
        InitToolbar();
    
        mTvAddProduct = (TextView)findViewById(R.id.addproduct); 
        mTvAddProduct.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(ProductManageActivity.this, AddCompanyActivity.class);
                startActivity(intent);
            }
        });

        nCurItem = 0;
        nTop = 0;

        listOrder = new ArrayList<String>();
        
        initData();
        
        listView = (ListView)findViewById(R.id.listview);
        
        // Needs listView, found just above, and listOrder, filled by initData.
        FreshList();
                
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.background)));
        listView.setDividerHeight(PublicFunction.dp2px(this, 10));
    }
    
    public void initData()
    {
        List<String> list = new ArrayList<String>();
        // With no saved order, every product in mapCompanyNumber is shown, in that map's iteration
        // order.
        if (Global.listProductOrder.isEmpty())
        {
            Iterator<Entry<String, String>> iter = Global.mapCompanyNumber.entrySet().iterator();  
            while (iter.hasNext()) 
            {  
                Entry<String, String> entry = iter.next();  
                list.add(entry.getValue());
            }  
        }
        else
        {
            // Otherwise the saved order is kept and names that are no longer among the map's
            // values are dropped; e.g. saved [B, A, X] with map values {A, B} gives [B, A].
            for (int i = 0; i < Global.listProductOrder.size(); i++)
            {
                String sProDuct = Global.listProductOrder.get(i);
                Iterator<Entry<String, String>> iter = Global.mapCompanyNumber.entrySet().iterator();  
                while (iter.hasNext()) 
                {  
                    Entry<String, String> entry = iter.next();  
                    if (!sProDuct.equals(entry.getValue()))
                        continue;
                    
                    // A name is added once for each map entry holding it, so repeats can appear
                    // here; they are removed below.
                    list.add(sProDuct);
                }  
            }
        }
        
        listOrder = list;
        
        // LinkedHashSet drops repeats while keeping the order in which names were first seen; e.g.
        // [B, A, B] becomes [B, A].
        Set set = new LinkedHashSet<String>(listOrder);
        listOrder.clear();
        listOrder = new ArrayList<String>(set);
    }
    
    public void FreshList()
    {
        String[] nameStrings = new String[listOrder.size()];
        String[] dateStrings = new String[listOrder.size()];
                    
        int i = 0;
        
        // textNum is the 1-based position shown beside each name; i always equals j.
        for (int j = 0; j < listOrder.size(); j++)
        {
            nameStrings[i] = listOrder.get(j);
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
    
        PlainAdapter adapter = new PlainAdapter(this, R.layout.layoutproductmanage, list);
    
        listView.setAdapter(adapter);
        // Restores the position captured by the scroll listener, because setting a new adapter
        // would otherwise reset the scroll.
        listView.setSelectionFromTop(nCurItem, nTop);
        listView.setOnScrollListener(new OnScrollListener()
        {
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // The position is saved only once scrolling stops. getChildAt(0) is the first
                // visible row, and its top is negative when the row is partly scrolled off; an
                // empty list gives 0.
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
    
    public void InitToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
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
                ProductManageActivity.this.finish();
            }
        });
        
        TextView tvEdit = (TextView)findViewById(R.id.tvedit); 
        tvEdit .setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                PublicFunction.StartActivity(ProductManageActivity.this, ProductShowActivity.class);
            }
        });
    }
    
    public void SaveOrder()
    {
        // Joins the names with commas; e.g. [A, B, C] gives "A,B,C".
        String sOrder = "";
        for (int i = 0; i < listOrder.size(); i++)
        {
            if (i == 0)
                sOrder = listOrder.get(i);
            else
                sOrder += "," + listOrder.get(i);
        }

        // The key includes the user's phone, so each user keeps a separate order. commit writes
        // synchronously before the in-memory copy is updated.
        Editor editor = login_sp.edit();
        editor.putString("PRODUCTORDER" + Global.UserPhone, sOrder);
        editor.commit();
        
        // The list is updated in place rather than reassigned, so code holding this list sees the
        // new order; ProductShowActivity reads it to find hidden products.
        Global.listProductOrder.clear();
        Global.listProductOrder.addAll(listOrder);
    }
    
    public void ProductHide(String sProduct)
    {
        // Hiding is refused when fewer than two products are shown, so at least one stays visible.
        if (listOrder.size() < 2)
            return;
        listOrder.remove(sProduct);
        SaveOrder();
        FreshList();

        if (sProduct.equals(Global.CurCompany))
        {
            
        }
    }
    
    public void ProductShow(String sProduct)
    {
        // Appends at the end, so a product brought back from ProductShowActivity becomes the last
        // row.
        listOrder.add(sProduct);
        SaveOrder();
        FreshList();

    }
    
    public void ProductUp(String sProduct)
    {
        int nIndex = -1;
        
        for (int i = 0; i < listOrder.size(); i++)
        {
            if (listOrder.get(i).equals(sProduct))
            {
                nIndex = i;
                break;
            }
        }
        
        // nIndex > 0 skips both a name that was not found (-1) and the first row. Otherwise the
        // product swaps with its predecessor; e.g. [A, B, C] with C moved up gives [A, C, B].
        if (nIndex > 0)
        {
            String sTemp = listOrder.get(nIndex - 1);
            listOrder.set(nIndex - 1, sProduct);
            listOrder.set(nIndex, sTemp);
            SaveOrder();
            FreshList();
        }
    } 
    
    public void ProductDown(String sProduct)
    {
        int nIndex = -1;
        
        for (int i = 0; i < listOrder.size(); i++)
        {
            if (listOrder.get(i).equals(sProduct))
            {
                nIndex = i;
                break;
            }
        }
        
        // When the product sits before the last row, it swaps with its successor; e.g. [A, B, C]
        // with A moved down gives [B, A, C].
        if (nIndex < (listOrder.size() - 1))
        {
            String sTemp = listOrder.get(nIndex + 1);
            listOrder.set(nIndex + 1, sProduct);
            listOrder.set(nIndex, sTemp);
            SaveOrder();
            FreshList();
        }
    }
    
    /**
     * Adapter over the row maps built by FreshList; each row's buttons call back into the
     * activity's reorder and hide methods.
     */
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
            // A recycled row reuses the view references cached in its tag instead of looking them
            // up again.
            if (convertView == null)
            {
                convertView = inflater.inflate(resource,null);
                holder = new ViewHolder();
                
                holder.tvNum = (TextView)convertView.findViewById(R.id.tvnum);
                holder.tvName = (TextView)convertView.findViewById(R.id.tvname);
                holder.tvHide = (TextView)convertView.findViewById(R.id.tvhide);
                holder.tvUp = (TextView)convertView.findViewById(R.id.tvup);
                holder.tvDown = (TextView)convertView.findViewById(R.id.tvdown);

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
                // Listeners are set again on every bind because a recycled row may now show
                // another product; sName is captured so each click acts on the name this row
                // displays.
                final String sName = PublicFunction.GetMapValue(listCur.get(0), "textName");
                holder.tvName.setText(sName);
           
                holder.tvHide.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        ProductHide(sName);
                    }
                });
                holder.tvUp.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        ProductUp(sName);
                    }
                });
                holder.tvDown.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        ProductDown(sName);
                    }
                });
            }
            return convertView;
        }
        
        /**
         * Caches a row's text views; stored as the row view's tag.
         */
        public class ViewHolder
        {
            TextView tvNum;
            TextView tvName;
            TextView tvHide;
            TextView tvUp;
            TextView tvDown;
        }  
    }
}
