/*
 * Shows a tenant list alongside the chosen tenant's business history. The tenant list is loaded in
 * the background, filtered by the search box, and decides which tenant's records fill the second
 * list. Loads start on worker threads with myhandler passed to DBUtil, and the handler's cases
 * store the result, rebuild the lists and close the loading dialog opened at the start. The
 * selection lives in the static sTenantId, which PersonAdapter sets on a tap before calling
 * FreshList through the static personBusinessActivity reference. nOrderType switches the record
 * list between daily rows as loaded and monthly rows summed by InitMonthdata.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PersonBusinessActivity extends BaseActivity {
    private EditText editFind;
    private TextView mTvCount;
    private ListView listViewTenant;
    private ListView listViewBusiness;
    private RelativeLayout layoutnodata;
    private LinearLayout layoutDay;
    private TextView mTvBack;
    private TextView mTvOrderDay;
    private TextView mTvOrderMonth;
    private Spinner mSpinnerOrder;
    private List<String> mItems;
    private DBUtil dbUtil;
    private List<Map<String, String>> listTenant;
    private List<Map<String, String>> listTenantFind;
    private List<Map<String, String>> listBusinessMonth;
    private List<Map<String, String>> listBusiness;
    /**
     * Static handle the adapters use to reach this screen; it is set in onCreate and points at the
     * most recently created instance.
     */
    public static PersonBusinessActivity personBusinessActivity;
    /**
     * Id of the selected tenant row, shared with PersonAdapter for highlighting and with
     * PersonBusinessAdapter, which passes it on to TotalDealActivity.
     */
    public static String sTenantId = "";
    /**
     * 1 shows daily rows from listBusiness and 2 shows monthly rows from listBusinessMonth; the
     * spinner maps its positions 0 and 1 to these by adding one.
     */
    private int nOrderType;
    /**
     * First visible tenant row and its pixel offset, saved when scrolling stops and restored after
     * each adapter rebuild.
     */
    private int nCurItem;
    private int nTop;

    public long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_business);
        InitToolbar();
        personBusinessActivity = this;
        dbUtil = new DBUtil();
        // The static selection is cleared so a previous instance's tenant does not carry over
        // before the new list loads.
        sTenantId = "";
        nOrderType = 1;
        nCurItem = 0;
        nTop = 0;
        mItems = new ArrayList<>();
        mItems.add("按日查询");
        mItems.add("按月查询");
        listTenant = new ArrayList<Map<String, String>>();
        listTenantFind = new ArrayList<Map<String, String>>();
        listBusiness = new ArrayList<Map<String, String>>();
        listBusinessMonth = new ArrayList<Map<String, String>>();
        editFind = findViewById(R.id.etfind);
        // Every edit re-runs the filter over the already loaded listTenant; nothing is reloaded
        // from DBUtil here.
        editFind.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String tempt = s.toString();
                InitTenantList();
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        mTvCount = findViewById(R.id.count);
        layoutDay = findViewById(R.id.layoutdaytype);
        mTvOrderDay = findViewById(R.id.orderday);
        mTvOrderDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text toggles set the mode, restyle themselves through FreshType and swap the
                // record list without fetching data again.
                nOrderType = 1;
                FreshType();
                InitBusinessList();
            }
        });
        mTvOrderMonth = findViewById(R.id.ordermonth);
        mTvOrderMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nOrderType = 2;
                FreshType();
                InitBusinessList();
            }
        });
        mSpinnerOrder = findViewById(R.id.ordertype);
        MyAdapter myAdapter = new MyAdapter(this, mItems);
        mSpinnerOrder.setAdapter(myAdapter);
        mSpinnerOrder.setDropDownVerticalOffset(PublicFunction.dp2px(this, 40));
        // Choosing a spinner entry sets the mode but does not call FreshType, so the text toggles
        // keep their last styling. Android also reports an initial selection once the adapter is
        // set, which runs InitBusinessList with whatever data is present at that moment.
        mSpinnerOrder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                nOrderType = position + 1;
                InitBusinessList();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        listViewTenant = findViewById(R.id.listperson);
        listViewTenant.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the idle state is recorded, so the saved position is where the user
                // stopped; a missing first child gives an offset of 0.
                if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    nCurItem = listViewTenant.getFirstVisiblePosition();
                    View v = listViewTenant.getChildAt(0);
                    nTop = (v == null) ? 0 : v.getTop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listViewBusiness = findViewById(R.id.listdata);
        layoutnodata = findViewById(R.id.layoutnodata);

        lastClickTime = System.currentTimeMillis();
        // The first load starts the chain: tenant list first, then the selected tenant's records.
        GetTenantList();
    }
    /**
     * Restyles only the two text toggles; any value other than 1 or 2 leaves them unchanged.
     */
    public void FreshType(){
        if(nOrderType == 1){
            mTvOrderDay.setBackgroundResource(R.drawable.shapecorner17);
            mTvOrderDay.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary));
            mTvOrderMonth.setBackgroundResource(R.drawable.shapecorner18);
            mTvOrderMonth.setTextColor(ContextCompat.getColor(this,R.color.backcolor));
        }else if(nOrderType ==2){
            mTvOrderDay.setBackgroundResource(R.drawable.shapecorner18);
            mTvOrderDay.setTextColor(ContextCompat.getColor(this,R.color.backcolor));
            mTvOrderMonth.setBackgroundResource(R.drawable.shapecorner17);
            mTvOrderMonth.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }
    }

    /**
     * Shows the loading dialog on the UI thread and runs the query on a worker thread; the handler
     * closes the dialog in both the loaded and the failed case.
     */
    public void GetTenantList(){
        LoadingUtil.Loading_show(this);

        new Thread() {
            @Override
            public void run() {
                dbUtil.GetTenantInfo(Global.Agent, myhandler);
            }
        }.start();
    }

    /**
     * Called after a tap in PersonAdapter: the tenant list is rebuilt so the highlight follows
     * sTenantId, then that tenant's records are fetched.
     */
    public void FreshList(){
        InitTenantList();
        GetBusinessData();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the UI
     * thread, so its cases may update views directly.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4151: // tenant list loaded
                    listTenant = (List<Map<String, String>>) msg.obj;
                    // A summary row keyed by Global.Agent is put first only when tenants exist;
                    // GetBusinessData recognises that id and asks for the combined count instead
                    // of one tenant's results.
                    if(!listTenant.isEmpty()){
                        Map<String, String> souMap = new HashMap<>();
                        souMap.put("tenantNum", Global.Agent);
                        souMap.put("tenantName", "总业绩");
                        listTenant.add(0, souMap);
                    }
                    // The first row, which is the summary row when present, becomes the selection,
                    // so each load of the tenant list replaces the earlier choice; with no rows,
                    // sTenantId is left as it was.
                    if(listTenant.size() > 0){
                        sTenantId = PublicFunction.GetMapValue(listTenant.get(0), "tenantNum");
                    }
                    InitTenantList();
                    GetBusinessData();
                    LoadingUtil.Dialog_close();
                    break;
                case 4152: // tenant list failed
                    LoadingUtil.Dialog_close();
                    break;
                case 4177: // business data loaded
                    // The loaded daily rows replace listBusiness, and the monthly rows are derived
                    // from them before either list is shown.
                    listBusiness = (List<Map<String, String>>) msg.obj;
                    InitMonthdata();
                    InitBusinessList();
                    LoadingUtil.Dialog_close();
                    break;
                case 4178: // business data failed
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    /**
     * Groups the daily rows by month and sums their money and count. Each row is copied first, so
     * the sums never write into the maps held by listBusiness.
     */
    public void InitMonthdata() {
        listBusinessMonth.clear();
        Map<Integer, Map<String, String>> listmonthsum = new HashMap<Integer, Map<String, String>>();
        listmonthsum.clear();
        List<Map<String, String>> listmonths = new ArrayList<Map<String, String>>();
        for (int i = 0; i < listBusiness.size(); i++) {
            Map<String, String> item = listBusiness.get(i);
            Map<String, String> itemNew = new HashMap<>();
            for (Map.Entry<String, String> entry : item.entrySet()) {
                itemNew.put(entry.getKey(), entry.getValue());
            }
            listmonths.add(itemNew);
        }
        for (int c = 0; c < listmonths.size(); c++) {
            Map<String, String> itemsum = listmonths.get(c);
            String strDate = PublicFunction.GetMapValue(itemsum, "date");
            // The month key is the date without its last two characters, so an eight-digit day key
            // becomes a six-digit month key. A date shorter than two characters makes substring
            // throw, and a non-numeric remainder makes parseInt throw.
            strDate = strDate.substring(0, strDate.length() - 2);
            int nDate = Integer.parseInt(strDate);
            // The first row of a month becomes that month's entry and later rows add into it; for
            // example, money 1.5 then 2.25 gives 3.75, and counts 2 then 3 give 5. The entry keeps
            // the date of its first row, which the adapter shows as year and month only.
            if (listmonthsum.containsKey(nDate)) {
                Map<String, String> sumitem = listmonthsum.get(nDate);
                // Money is summed as a double and stored back with String.valueOf, so a sum of
                // whole amounts reads like 3.0.
                double sum = Double.parseDouble(PublicFunction.GetMapValue000(sumitem, "money"));
                sum += Double.parseDouble(PublicFunction.GetMapValue000(itemsum, "money"));
                sumitem.put("money", String.valueOf(sum));
                int count = Integer.valueOf(PublicFunction.GetMapValue0(sumitem, "count"));
                count += Integer.valueOf(PublicFunction.GetMapValue0(itemsum, "count"));
                sumitem.put("count", String.valueOf(count));
                listmonthsum.put(Integer.valueOf(strDate), sumitem);
            } else {
                listmonthsum.put(Integer.valueOf(strDate), itemsum);
            }
        }
        // The TreeMap sorts months ascending by their numeric key, and the reverse then puts the
        // latest month first.
        TreeMap<Integer, Map<String, String>> treeMap = new TreeMap<Integer, Map<String, String>>();
        for (Map.Entry<Integer, Map<String, String>> entry : listmonthsum.entrySet()) {
            treeMap.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<Integer, Map<String, String>> entry : treeMap.entrySet()) {
            listBusinessMonth.add(entry.getValue());
        }
        Collections.reverse(listBusinessMonth);
    }

    /**
     * Chooses the query by the selection: the summary id Global.Agent asks for the combined deal
     * count, and any other id asks for that tenant's results. sTenantId is read when the worker
     * thread runs, not when it is created.
     */
    public void GetBusinessData(){
        LoadingUtil.Loading_show(this);
        new Thread() {
            @Override
            public void run() {
                if(sTenantId.equals(Global.Agent)){
                    dbUtil.GetTenantDealCount(sTenantId, myhandler);
                }else{
                    dbUtil.GetTenantResultList(sTenantId, myhandler);
                }
            }
        }.start();
    }

    public void InitTenantList() {
        // Matching is a plain substring test of the trimmed text against phone or tenantName; with
        // no text, every row is kept.
        String strText = editFind.getText().toString().trim();
        listTenantFind.clear();
        if (strText.length() > 0) {
            for (int i = 0; i < listTenant.size(); i++) {
                if (PublicFunction.GetMapValue(listTenant.get(i),"phone").contains(strText) ||
                        PublicFunction.GetMapValue(listTenant.get(i),"tenantName").contains(strText))
                    listTenantFind.add(listTenant.get(i));
            }
        } else {
            for (int i = 0; i < listTenant.size(); i++) {
                listTenantFind.add(listTenant.get(i));
            }
        }
        // A new adapter in tenant mode is built on every call, which resets the scroll, so the
        // saved nCurItem and nTop are applied right after setAdapter.
        PersonAdapter adapter = new PersonAdapter(this, R.layout.layoutperson, listTenantFind, 2);
        listViewTenant.setAdapter(adapter);
        listViewTenant.setSelectionFromTop(nCurItem,nTop);
        listViewTenant.setDividerHeight(0);
        mTvCount.setText(String.valueOf(listTenantFind.size()) + "个");
    }

    public void InitBusinessList() {
        // Rows for the current mode are copied into a fresh list, so the adapter never holds
        // listBusiness or listBusinessMonth itself.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if(nOrderType == 1){
            for (int i = 0; i < listBusiness.size(); i++) {
                list.add(listBusiness.get(i));
            }
        }else{
            for (int i = 0; i < listBusinessMonth.size(); i++) {
                list.add(listBusinessMonth.get(i));
            }
        }
        PersonBusinessAdapter adapter = new PersonBusinessAdapter(this, R.layout.layoutpersonbusiness, list, nOrderType);
        listViewBusiness.setAdapter(adapter);
        // INVISIBLE hides the placeholder but keeps its space in the layout.
        if(list.size() > 0){
            layoutnodata.setVisibility(View.INVISIBLE);
        }else{
            layoutnodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the status bar height both as top padding and to the toolbar's height, so the toolbar's
     * content keeps its size below the status bar area.
     */
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int m = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, m, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += m;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        mTvBack = findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Spinner adapter for the two mode labels; as an inner class it reads the activity's
     * nOrderType to mark the current mode in the drop-down.
     */
    public class MyAdapter extends BaseAdapter implements SpinnerAdapter {
        private Context context;
        private List<String> list;

        public MyAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call, and convertView is not reused.
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.layoutspinnerorder, null);
            TextView textView = (TextView) convertView.findViewById(R.id.textorder);
            textView.setText(this.getItem(position).toString());
            return convertView;
        }

        @Override
        public View getDropDownView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.layoutspinnerorder2, null);
            TextView textView = (TextView) convertView.findViewById(R.id.textorder);
            textView.setText(this.getItem(position).toString());
            // Four styles cover two questions, first row or not and selected or not, where the
            // selected row is position nOrderType - 1; white text goes with the selected
            // backgrounds and black with the others.
            if(position == 0 && position == (nOrderType - 1)){
                textView.setTextColor(0xffffffff);
                textView.setBackgroundResource(R.drawable.shapecorner20);
            }else if(position == 0 && position != (nOrderType - 1)){
                textView.setTextColor(0xff000000);
                textView.setBackgroundResource(R.drawable.shapecorner23);
            }else if(position != 0 && position == (nOrderType - 1)){
                textView.setTextColor(0xffffffff);
                textView.setBackgroundResource(R.drawable.shapecorner22);
            }else{
                textView.setTextColor(0xff000000);
                textView.setBackgroundResource(R.drawable.shapecorner21);
            }
            return convertView;
        }
    }
}
