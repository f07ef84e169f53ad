/*
 * Shows the agents under the current agent (Global.Agent) with a team-total entry at the top, plus
 * business rows for one agent, listed by day or grouped by month. onCreate wires the views, then
 * GetAgentList queries on a worker thread. myhandler takes the agent list (case 4137), selects the
 * team entry, filters the agent list and starts GetBusinessData; the business rows (case 4145) are
 * grouped into months and rendered. nOrderType (1 for day, 2 for month) is shared by the toggle
 * buttons, the spinner, InitBusinessList and the spinner's drop-down styling. The static sAgentId
 * names the agent whose data is fetched.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.graphics.Color;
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
import java.util.Set;
import java.util.TreeMap;

public class TeamBusinessActivity extends BaseActivity{

    private TextView mTvBack;
    private Spinner mSpinnerOrder;
    private TextView mTvOrderDay;
    private TextView mTvOrderMonth;
    private TextView mTvCount;
    private EditText editFind;
    private ListView listViewAgent;
    private ListView listViewBusiness;
    private List<String> mItems;
    private List<Map<String, String>> listAgent;
    private List<Map<String, String>> listAgentFind;
    private List<Map<String, String>> listBusiness;
    private List<Map<String, String>> listBusinessMonth;
    private LinearLayout layoutDay;
    private RelativeLayout layoutnodata;
    /**
     * Display mode: 1 shows listBusiness day by day and 2 shows listBusinessMonth; spinner
     * position p maps to p + 1.
     */
    private int nOrderType;
    private DBUtil dbUtil;
    /**
     * nCurItem and nTop hold the agent list's first visible row and its pixel offset, saved when
     * scrolling stops; InitAgentList reapplies them after replacing the adapter so the view does
     * not jump back to the top.
     */
    private int nCurItem;
    private int nTop;
    /**
     * Holds the most recently created instance, assigned in onCreate.
     */
    public static TeamBusinessActivity teamBusinessActivity;
    /**
     * Agent id used by GetBusinessData on its worker thread; being static, it outlives the
     * activity, so onCreate resets it before any load.
     */
    public static String sAgentId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_business);
        InitToolbar();
        teamBusinessActivity = this;
        dbUtil = new DBUtil();
        sAgentId = "";
        nOrderType = 1;
        nCurItem = 0;
        nTop = 0;
        mItems = new ArrayList<>();
        // Spinner labels are "query by day" and "query by month"; position 0 maps to nOrderType 1
        // and position 1 to 2.
        mItems.add("按日查询");
        mItems.add("按月查询");
        listAgent = new ArrayList<>();
        listAgentFind = new ArrayList<>();
        listBusiness = new ArrayList<>();
        listBusinessMonth = new ArrayList<>();
        editFind = (EditText)findViewById(R.id.etfind);
        editFind.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The local text is unused; InitAgentList reads the EditText itself, so every edit
                // re-filters the whole agent list.
                String text = s.toString();
                InitAgentList();
            }
        });
        layoutDay = (LinearLayout) findViewById(R.id.layoutdaytype);
        mTvOrderDay = (TextView) findViewById(R.id.orderday);
        mTvOrderDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Day mode is applied by restyling the buttons and rebuilding from data already
                // loaded; nothing is fetched again.
                nOrderType = 1;
                FreshType();
                InitBusinessList();
            }
        });
        mTvOrderMonth = (TextView) findViewById(R.id.ordermonth);
        mTvOrderMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nOrderType = 2;
                FreshType();
                InitBusinessList();
            }
        });
        mTvCount = (TextView) findViewById(R.id.count);
        mSpinnerOrder = (Spinner)findViewById(R.id.ordertype);
        MyAdapter adapter = new MyAdapter(this, mItems);
        mSpinnerOrder.setAdapter(adapter);
        mSpinnerOrder.setDropDownVerticalOffset(PublicFunction.dp2px(this, 40));
        mSpinnerOrder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // Maps spinner position to nOrderType; Android normally reports an initial
                // selection of position 0 once the adapter is set, which renders the still-empty
                // lists and shows the no-data layout.
                nOrderType = pos + 1;
                InitBusinessList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        listViewAgent = (ListView) findViewById(R.id.listperson);
        listViewAgent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Position is recorded only when the list settles, not on every scroll frame.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 获取Scroll View滚动后的可见列表项的第一行
                    nCurItem = listViewAgent.getFirstVisiblePosition();
                    // 获取Scroll View可见列表项第一行距顶部的距离
                    View itemView = listViewAgent.getChildAt(0);
                    // getChildAt(0) is null when the list has no rows, so the offset falls back to
                    // 0.
                    nTop = (itemView == null) ? 0 : itemView.getTop();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        listViewBusiness = (ListView) findViewById(R.id.listdata);
        layoutnodata = (RelativeLayout) findViewById(R.id.layoutnodata);
        // Starts the load chain: agent list, then business data for the team entry.
        GetAgentList();
    }

    /**
     * Gives the selected mode shapecorner17 with colorPrimary text and the other shapecorner18
     * with backcolor text; any nOrderType other than 1 or 2 leaves both buttons unchanged.
     */
    public void FreshType()
    {
        if (nOrderType == 1)
        {
            mTvOrderDay.setBackgroundResource(R.drawable.shapecorner17);
            mTvOrderDay.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            mTvOrderMonth.setBackgroundResource(R.drawable.shapecorner18);
            mTvOrderMonth.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
        }
        else if (nOrderType == 2)
        {
            mTvOrderDay.setBackgroundResource(R.drawable.shapecorner18);
            mTvOrderDay.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            mTvOrderMonth.setBackgroundResource(R.drawable.shapecorner17);
            mTvOrderMonth.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    /**
     * Runs the child-agent query off the UI thread; the result is handled by myhandler's
     * agent-list case.
     */
    public void GetAgentList()
    {
        new Thread(){
            public void run(){
                dbUtil.GetChildList(Global.Agent, myhandler);
            }
        }.start();
    }

    /**
     * Created by a field initializer with no Looper argument, so it binds to the thread building
     * the activity, the main thread, and handleMessage may touch views.
     */
    public Handler myhandler=new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // agent list loaded
                case 4137:
                    // The list from msg.obj is used as is and then modified by inserting the team
                    // entry, so the caller's list changes too.
                    listAgent = ((List<Map<String, String>>) msg.obj);
                    Map<String, String> mapGroup = new HashMap<>();
                    mapGroup.put("agent", Global.Agent);
                    mapGroup.put("agentName", "团队业绩");
                    // The prepended entry, named "team performance", carries the current agent's
                    // own id; after this add the size check below is always true.
                    listAgent.add(0, mapGroup);
                    if (listAgent.size() > 0) {
                        // The team entry is chosen first, which makes GetBusinessData take its
                        // team-total branch.
                        sAgentId = PublicFunction.GetMapValue(listAgent.get(0), "agent");
                    }
                    FreshList();
                    break;
                // business data loaded
                case 4145:
                    // Month aggregates are rebuilt before rendering so that month mode never shows
                    // totals from an earlier agent.
                    listBusiness = ((List<Map<String, String>>) msg.obj);
                    InitMonthdata();
                    InitBusinessList();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * The agent list is drawn at once, while the business data arrives later through myhandler.
     */
    public void FreshList()
    {
        InitAgentList();
        GetBusinessData();
    }

    /**
     * Rows are first copied key by key, because the first row of each month becomes the running
     * total and is written to; the daily maps in listBusiness stay untouched.
     */
    public void InitMonthdata()
    {
        listBusinessMonth.clear();
        Map<Integer, Map<String, String>> mapBusinessMonth = new HashMap<Integer, Map<String, String>>();
        mapBusinessMonth.clear();
        List<Map<String, String>> tempListBusinessMonth = new ArrayList<Map<String, String>>();
        for (int j = 0; j < listBusiness.size(); j++)
        {
            Map<String, String> map = listBusiness.get(j);
            Map<String, String> map_new = new HashMap<String, String>();
            Set set = map.keySet();
            for (Object obj : set) {
                map_new.put((String) obj, (String) map.get(obj));
            }
            tempListBusinessMonth.add(map_new);
        }
        for (int i = 0; i < tempListBusinessMonth.size(); i++)
        {
            Map<String, String> map = tempListBusinessMonth.get(i);
            String sDate = PublicFunction.GetMapValue(map, "date");
            // The last two characters of "date" are dropped and the rest parsed as an integer
            // month key, so rows differing only in those two characters merge; a shorter or
            // non-numeric date throws.
            sDate = sDate.substring(0, sDate.length() - 2);
            Integer nMonth = Integer.valueOf(sDate);
            if (mapBusinessMonth.containsKey(nMonth))
            {
                Map<String, String> temp = mapBusinessMonth.get(nMonth);
                // money is summed as doubles, e.g. "10.5" and "4.5" give "15.0"; dealCount and
                // tenantCount are summed as integers.
                temp.put("money", String.valueOf(Double.parseDouble(PublicFunction.GetMapValue000(temp, "money")) + Double.parseDouble(PublicFunction.GetMapValue000(map, "money"))));
                temp.put("dealCount", String.valueOf(Integer.valueOf(PublicFunction.GetMapValue0(temp, "dealCount")) + Integer.valueOf(PublicFunction.GetMapValue0(map, "dealCount"))));
                temp.put("tenantCount", String.valueOf(Integer.valueOf(PublicFunction.GetMapValue0(temp, "tenantCount")) + Integer.valueOf(PublicFunction.GetMapValue0(map, "tenantCount"))));
                int nInTenantCount1 = Integer.valueOf(PublicFunction.GetMapValue0(temp, "inWebTenantCount"));
                int nInTenantCount2 = Integer.valueOf(PublicFunction.GetMapValue0(map, "inWebTenantCount"));
                // inWebTenantCount keeps the larger value rather than a sum, e.g. 3 and 5 give 5;
                // agentCount below works the same way.
                if (nInTenantCount1 > nInTenantCount2)
                {
                    temp.put("inWebTenantCount", String.valueOf(nInTenantCount1));
                }
                else
                {
                    temp.put("inWebTenantCount", String.valueOf(nInTenantCount2));
                }
                int nAgentCount1 = Integer.valueOf(PublicFunction.GetMapValue0(temp, "agentCount"));
                int nAgentCount2 = Integer.valueOf(PublicFunction.GetMapValue0(map, "agentCount"));
                if (nAgentCount1 > nAgentCount2)
                {
                    temp.put("agentCount", String.valueOf(nAgentCount1));
                }
                else
                {
                    temp.put("agentCount", String.valueOf(nAgentCount2));
                }
                mapBusinessMonth.put(nMonth, temp);
            }
            else
            {
                // The first copied row of a month becomes its accumulator.
                mapBusinessMonth.put(nMonth, map);
            }
        }
        // TreeMap orders month keys ascending; the reverse after the loop leaves the largest key
        // first.
        Map<Integer, Map<String, String>> teamMap = new TreeMap<Integer, Map<String, String>>(mapBusinessMonth);
        for (Map.Entry<Integer, Map<String, String>> entry : teamMap.entrySet()) {
            listBusinessMonth.add(entry.getValue());
        }
        Collections.reverse(listBusinessMonth);
    }

    /**
     * The team entry (id equal to Global.Agent) loads aggregate deal counts and any other agent
     * loads its own result list; both reply through myhandler's business-data case.
     */
    public void GetBusinessData()
    {
        new Thread(){
            public void run(){
                if (sAgentId.equals(Global.Agent))
                {
                    dbUtil.GetAgentDealCount(sAgentId, myhandler);
                }
                else
                {
                    dbUtil.GetAgentResultList(sAgentId, myhandler);
                }
            }
        }.start();
    }

    public void InitAgentList ()
    {
        // A blank or whitespace-only filter shows every agent, the team entry included.
        String sFindText = editFind.getText().toString().trim();
        listAgentFind.clear();
        if (sFindText.length() > 0)
        {
            for (int i = 0; i < listAgent.size(); i++)
            {
                // Substring match on phone or agentName; the team entry has only agentName, so it
                // matches by name alone.
                if (PublicFunction.GetMapValue(listAgent.get(i), "phone").contains(sFindText) || PublicFunction.GetMapValue(listAgent.get(i), "agentName").contains(sFindText))
                {
                    listAgentFind.add(listAgent.get(i));
                }
            }
        }
        else
        {
            for (int i = 0; i < listAgent.size(); i++)
            {
                listAgentFind.add(listAgent.get(i));
            }
        }
        // A new adapter is built on every call over the shared listAgentFind.
        AgentAdapter adapter = new AgentAdapter(TeamBusinessActivity.this, R.layout.layoutagent, listAgentFind, 1);
        listViewAgent.setAdapter(adapter);
        // Restores the position saved by the scroll listener; without this, each keystroke would
        // reset the list to the top.
        listViewAgent.setSelectionFromTop(nCurItem, nTop);
        listViewAgent.setDividerHeight(0);
        // The count shows the filtered size with a "个" suffix and includes the team entry when it
        // matches.
        mTvCount.setText(String.valueOf(listAgentFind.size()) + "个");
    }

    public void InitBusinessList (){
        // Rows are copied into a new list so the adapter does not hold listBusiness or
        // listBusinessMonth themselves; nOrderType also tells BusinessAdapter which layout mode to
        // use.
        List<Map<String, String>> listData = new ArrayList<>();
        if (nOrderType == 1)
        {
            for (int i = 0; i < listBusiness.size(); i++)
            {
                listData.add(listBusiness.get(i));
            }
        }
        else
        {
            for (int i = 0; i < listBusinessMonth.size(); i++)
            {
                listData.add(listBusinessMonth.get(i));
            }
        }
        BusinessAdapter adapter = new BusinessAdapter(TeamBusinessActivity.this, R.layout.layoutbusiness, listData, nOrderType);
        listViewBusiness.setAdapter(adapter);
        if (listData.size() > 0)
        {
            // INVISIBLE rather than GONE keeps the placeholder's space in the layout.
            layoutnodata.setVisibility(View.INVISIBLE);
        }
        else
        {
            layoutnodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the status bar height to both the toolbar's top padding and its height, so its content
     * sits below the status bar with the original height kept.
     */
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height = params.height + statusBarHeight;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Spinner adapter over mItems; both view methods inflate a fresh row each call and ignore
     * convertView.
     */
    public class MyAdapter extends BaseAdapter implements SpinnerAdapter {
        private Context context;

        private List<String> list;

        public MyAdapter(Context context, List<String> list) {
            this.context  = context;
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layoutspinnerorder, null);
            TextView strText = (TextView) itemView.findViewById(R.id.textorder);
            strText.setText(getItem(i).toString());
            return itemView;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layoutspinnerorder2, null);
            TextView strText = (TextView) itemView.findViewById(R.id.textorder);
            strText.setText(getItem(position).toString());
            // Four styles: the selected row (position equal to nOrderType − 1) gets white text and
            // the others black, while the first row uses its own shapes; e.g. with nOrderType 2,
            // row 0 is black on shapecorner23 and row 1 white on shapecorner22.
            if (position == 0 && position == nOrderType - 1)
            {
                strText.setTextColor(Color.WHITE);
                strText.setBackgroundResource(R.drawable.shapecorner20);
            }
            else if (position == 0 && position != nOrderType - 1)
            {
                strText.setTextColor(Color.BLACK);
                strText.setBackgroundResource(R.drawable.shapecorner23);
            }
            else if (position != 0 && position == nOrderType - 1)
            {
                strText.setTextColor(Color.WHITE);
                strText.setBackgroundResource(R.drawable.shapecorner22);
            }
            else
            {
                strText.setTextColor(Color.BLACK);
                strText.setBackgroundResource(R.drawable.shapecorner21);
            }

            return itemView;
        }
    }
}
