/*
 * Shows a filterable income-detail list for a chosen date range and fetches it from the server on
 * each change. Tab clicks set a status filter, date taps open a bottom wheel dialog, and a changed
 * date text triggers a reload. GetData runs GetDetail on a worker thread, which posts a JSON
 * request and sends the outcome to myhandler on the main thread. myhandler fills listIncome, and
 * InitList rebuilds the adapter in received or reversed order without refetching. The start and
 * end TextViews hold the shared state, formatted as yyyy-MM-dd.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.itheima.wheelpicker.WheelPicker;
import com.itheima.wheelpicker.widgets.WheelMonthPicker;
import com.itheima.wheelpicker.widgets.WheelYearPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InComeDealActivity extends BaseActivity {

    /**
     * Replaced by a new Dialog on every date tap in initScrollDialog; the close and enter buttons
     * dismiss whichever instance is current.
     */
    private Dialog mScrollDialog;
    /**
     * Static, so it is shared by all instances and passed unchanged to every IncomeAdapter built
     * in InitList.
     */
    public static InComeType incomeType=InComeType.FWF;
    /**
     * Rows from the last successful response, in server order; GetData clears it and only
     * myhandler refills it.
     */
    List<Map<String,String>> listIncome;
    /**
     * Assigned in onCreate, so it refers to the most recently created instance.
     */
    public static InComeDealActivity inComeActivity;
    private ListView listView;
    private RelativeLayout mLayoutAll;
    private RelativeLayout mLayoutNo;
    private RelativeLayout mLayoutYes;
    private TextView mTvAll;
    private TextView mTvNo;
    private TextView mTvYes;
    private View mLineAll;
    private View mLineNo;
    private View mLineYes;
    private TextView mTvDateStart;
    private TextView mTvDateEnd;
    private TextView mTvTotalCount;
    private ImageView mIvOrder;
    /**
     * True lists rows in received order and false lists them reversed; starts true and is flipped
     * by the mIvOrder icon.
     */
    private boolean m_bOrder;
    /**
     * Also sent as the "type" request field by GetData and read by FreshSelView to highlight a
     * tab.
     */
    private int m_nSelType=0;//0全部 1未完成 2已完成
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_come_deal);
        InitToolbar();

        inComeActivity=this;

        // Reset so the first request and the tab styling both start on the first tab.
        m_nSelType=0;



        mTvAll=findViewById(R.id.tvall);
        mLineAll=findViewById(R.id.lineall);
        mLayoutAll=findViewById(R.id.layoutall);
        // Each tab sets its type, restyles the tabs and refetches, keeping the current date range.
        mLayoutAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_nSelType=0;
                FreshSelView();
                GetData();
            }
        });

        mTvNo=findViewById(R.id.tvno);
        mLineNo=findViewById(R.id.lineno);
        mLayoutNo=findViewById(R.id.layoutno);
        mLayoutNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_nSelType=1;
                FreshSelView();
                GetData();
            }
        });

        mTvYes=findViewById(R.id.tvyes);
        mLineYes=findViewById(R.id.lineyes);
        mLayoutYes=findViewById(R.id.layoutyes);
        mLayoutYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_nSelType=2;
                FreshSelView();
                GetData();
            }
        });

        mTvDateStart=findViewById(R.id.datestart);
        mTvDateStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The text is parsed and then split into numeric year, month and day for the wheel
                // pickers.
                String time =mTvDateStart.getText().toString().trim();

                SimpleDateFormat mydateformat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy");
                SimpleDateFormat format2 = new SimpleDateFormat("MM");
                SimpleDateFormat format3 = new SimpleDateFormat("dd");
                int nYear=0,nMonth=0,nDay=0;
                // If the text does not parse, all three values stay 0 and the dialog opens on
                // those values.
                try
                {

                    Date date = mydateformat.parse(time);
                    String sYear=format1.format(date);
                    String sMonth=format2.format(date);
                    String sDay=format3.format(date);
                    nYear=Integer.valueOf(sYear);
                    nMonth=Integer.valueOf(sMonth);
                    nDay=Integer.valueOf(sDay);
                }
                catch (Exception ex)
                {
                }

                // The picked date is written back into mTvDateStart, whose TextWatcher then
                // reloads the data.
                initScrollDialog(nYear,nMonth,nDay,mTvDateStart,"起始时间");
                mScrollDialog.show();

            }
        });

        mTvDateEnd=findViewById(R.id.dateend);
        mTvDateEnd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String time =mTvDateEnd.getText().toString().trim();

                SimpleDateFormat mydateformat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy");
                SimpleDateFormat format2 = new SimpleDateFormat("MM");
                SimpleDateFormat format3 = new SimpleDateFormat("dd");
                int nYear=0,nMonth=0,nDay=0;
                try
                {

                    Date date = mydateformat.parse(time);
                    String sYear=format1.format(date);
                    String sMonth=format2.format(date);
                    String sDay=format3.format(date);
                    nYear=Integer.valueOf(sYear);
                    nMonth=Integer.valueOf(sMonth);
                    nDay=Integer.valueOf(sDay);
                }
                catch (Exception ex)
                {
                }

                // Same flow as the start date, but the result goes to mTvDateEnd.
                initScrollDialog(nYear,nMonth,nDay,mTvDateEnd,"结束时间");
                mScrollDialog.show();

            }
        });

        //当前时间
        Calendar calStart = Calendar.getInstance();
        // The default range runs from three calendar months ago to today; Calendar clamps the day,
        // so the 31st falls back to the last day of a shorter target month.
        calStart.add(Calendar.MONTH, -3);
        Date dateStart = calStart.getTime();
        Calendar calEnd = Calendar.getInstance();
        Date dateEnd = calEnd.getTime();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy");
        SimpleDateFormat format2 = new SimpleDateFormat("MM");
        SimpleDateFormat format3 = new SimpleDateFormat("dd");
        // If formatting throws, both fields are left empty instead.
        try
        {
            String ff= format.format(dateStart);
            mTvDateStart.setText(ff);
            ff= format.format(dateEnd);
            mTvDateEnd.setText(ff);
        }
        catch (Exception ex)
        {
            mTvDateStart.setText("");
            mTvDateEnd.setText("");
        }

        // The watchers are attached only after the defaults are set, so filling the defaults does
        // not fire a request; later changes to either field each call GetData.
        mTvDateStart.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                GetData();
            }
        });

        mTvDateEnd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                GetData();
            }
        });


        mTvTotalCount= findViewById(R.id.totalcount);

        // Matches the initial icon state, which is ascending, received order.
        m_bOrder=true;
        mIvOrder= findViewById(R.id.ivorder);
        mIvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the order and swaps the icon, then redraws from listIncome without a new
                // request.
                m_bOrder=!m_bOrder;
                if(m_bOrder) mIvOrder.setImageResource(R.mipmap.orderplain1);
                else mIvOrder.setImageResource(R.mipmap.orderplain2);
                InitList();
            }
        });

        // Both listIncome and listView must exist before this first GetData, because myhandler
        // clears and fills the one and InitList sets the adapter on the other.
        listIncome=new ArrayList<>();
        listView=findViewById(R.id.listincome);
        GetData();
    }

    /**
     * Starts a reload: shows the loading indicator, empties the cached rows and hands the request
     * to a worker thread so the network call stays off the main thread.
     */
    public void GetData()
    {
        // myhandler closes this indicator in both its success and failure branches.
        LoadingUtil.Loading_show(this);

        listIncome.clear();

        // The dates and type are read when the thread runs, so they reflect the field values at
        // that moment.
        final Thread thread = new Thread() {
            @Override
            public void run() {
                String sDateStart=mTvDateStart.getText().toString();
                String sDateEnd=mTvDateEnd.getText().toString();
                GetDetail(sDateStart, sDateEnd, String.valueOf(m_nSelType));
            }
        };
        thread.start();


    }

    /**
     * Builds the request map with fixed flag and awardType values, the agent from Global.Agent,
     * the date range and the status type. It serializes the map to JSON and performs the POST
     * synchronously in the caller's thread.
     */
    private void GetDetail(String date1,String date2,String atype)
    {
        Map<String,Object> map=new HashMap<>();
        map.put("flag","android");
        map.put("loginAgent",Global.Agent);
        map.put("startDate",date1);
        map.put("endDate",date2);
        map.put("awardType","4");
        map.put("type",atype);
        // Serialized once before the inner thread so its run body only needs the final string.
        final String json=PublicFunction.ObjectMapToJson(map);
        final Thread thread = new Thread() {
            @Override
            public void run() {
                // Posts to the bill-detail endpoint; the parsed response supplies "code", "msg"
                // and "data".
                String str= HttpUtils.Post(json,"app/walletBill/billDetailList");
                Map<String,String> resultMap=PublicFunction.JsonToMap(str);
                String dataList=PublicFunction.GetMapValue(resultMap,"data");
                List<Map<String,String>> listMap=PublicFunction.JsonDataToListMap(dataList);
                String status=PublicFunction.GetMapValue(resultMap,"code");
                String msg=PublicFunction.GetMapValue(resultMap,"msg");
                Message message=new Message();
                // A code of "0" sends the whole result map with what 273; any other code sends
                // only the msg string with what 274.
                if(status.equals("0"))
                {
                    message.what=273;
                    message.obj=resultMap;
                }
                else
                {
                    message.what=274;
                    message.obj=msg;
                }
                myhandler.sendMessage(message);
            }
        };
        // Calling run() rather than start() executes the body directly on the current thread,
        // which is GetData's worker. join then returns at once because this Thread object was
        // never started.
        try
        {
            thread.run();
            thread.join();
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Created without a Looper, so it binds to the thread that builds the activity, the main
     * thread, and its handler can update views.
     */
    public Handler myhandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 273:
                    // The "data" list is parsed again from the result map, and "num" and
                    // "countMoney" fill the summary line.
                    Map<String,String> resultMap= (Map<String, String>) msg.obj;
                    List<Map<String, String>> listMap = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(resultMap, "data"));
                    String num=PublicFunction.GetMapValue0(resultMap,"num");
                    String countMoney=PublicFunction.GetMapValue000(resultMap,"countMoney");

                    mTvTotalCount.setText("总计：共"+num+"笔，共"+countMoney+"元");

                    // Cleared again so the list holds only this response's rows.
                    listIncome.clear();
                    for(int i=0;i<listMap.size();i++)
                    {
                        listIncome.add(listMap.get(i));
                    }

                    // InitList applies the current order before the loading indicator closes.
                    InitList();
                    LoadingUtil.Dialog_close();
                    break;
                // On failure the list and total are emptied and the server's msg is shown as a
                // toast.
                case 274:
                    listIncome.clear();
                    InitList();
                    mTvTotalCount.setText("");
                    LoadingUtil.Dialog_close();
                    Toast.makeText(InComeDealActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Highlights the selected tab with orange text and a visible underline, and leaves the others
     * black. INVISIBLE keeps the hidden underlines' space so the tabs do not shift. A type outside
     * 0 to 2 changes nothing.
     */
    private void FreshSelView()
    {
        if(m_nSelType==0)
        {
            mTvAll.setTextColor(ContextCompat.getColor(InComeDealActivity.this,R.color.orange));
            mLineAll.setVisibility(View.VISIBLE);
            mTvNo.setTextColor(ContextCompat.getColor(InComeDealActivity.this,R.color.black));
            mLineNo.setVisibility(View.INVISIBLE);
            mTvYes.setTextColor(ContextCompat.getColor(InComeDealActivity.this,R.color.black));
            mLineYes.setVisibility(View.INVISIBLE);
        }
        else if(m_nSelType==1)
        {
            mTvAll.setTextColor(ContextCompat.getColor(InComeDealActivity.this,R.color.black));
            mLineAll.setVisibility(View.INVISIBLE);
            mTvNo.setTextColor(ContextCompat.getColor(InComeDealActivity.this,R.color.orange));
            mLineNo.setVisibility(View.VISIBLE);
            mTvYes.setTextColor(ContextCompat.getColor(InComeDealActivity.this,R.color.black));
            mLineYes.setVisibility(View.INVISIBLE);
        }
        else if(m_nSelType==2)
        {
            mTvAll.setTextColor(ContextCompat.getColor(InComeDealActivity.this,R.color.black));
            mLineAll.setVisibility(View.INVISIBLE);
            mTvNo.setTextColor(ContextCompat.getColor(InComeDealActivity.this,R.color.black));
            mLineNo.setVisibility(View.INVISIBLE);
            mTvYes.setTextColor(ContextCompat.getColor(InComeDealActivity.this,R.color.orange));
            mLineYes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Extends the toolbar under the status bar. The top padding and the height both grow by the
     * status bar height, so the content keeps its size below the bar, for example a 56 px toolbar
     * with a 24 px bar becomes 80 px tall with 24 px of top padding.
     */
    public void InitToolbar()
    {
        Toolbar layoutToolbar= findViewById(R.id.layouttoolbar);
        int m=PublicFunction.getStatusBarHeight(InComeDealActivity.this);
        layoutToolbar.setPadding(0,m,0,0);
        ViewGroup.LayoutParams para;
        para=layoutToolbar.getLayoutParams();
        para.height=para.height+m;
        layoutToolbar.setLayoutParams(para);
        setSupportActionBar(layoutToolbar);
        TextView mTvBack= findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView mTvTitle = findViewById(R.id.tvtitle);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTitle.setText("收益明细");
    }

    /**
     * Copies listIncome forward or backward into a new list, depending on m_bOrder, and installs a
     * fresh adapter each call. listIncome itself is never reordered.
     */
    private void InitList()
    {
        List<Map<String,String>> listdata=new ArrayList<>();
        if(m_bOrder)
        {
            for(int i=0;i<listIncome.size();i++)
            {
                listdata.add(listIncome.get(i));
            }
        }
        else
        {
            for(int i=listIncome.size()-1;i>=0;i--)
            {
                listdata.add(listIncome.get(i));
            }
        }
        IncomeAdapter incomeAdapter=new IncomeAdapter(this,R.layout.layoutincome,listdata,incomeType);
        listView.setAdapter(incomeAdapter);
    }

    //日期选择对话框
    public void initScrollDialog(int nYear,int nMonth,int nDay,TextView tv,String strTitle) {
        // Builds a new bottom-anchored dialog holding year, month and day wheels, seeded from the
        // given date. The confirmed date is written into tv as yyyy-MM-dd.
        mScrollDialog= new Dialog(InComeDealActivity.this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view_day=View.inflate(InComeDealActivity.this, R.layout.layoutdaypick,null);

        WheelYearPicker pickerY=view_day.findViewById(R.id.wheelpickeryear);
        WheelMonthPicker pickerM=view_day.findViewById(R.id.wheelpickermonth);
        WheelPicker pickerD=view_day.findViewById(R.id.wheelpickerday);

        pickerY.setSelectedYear(nYear);
        pickerM.setSelectedMonth(nMonth);
        List<String> listDay=GetDay(nYear,nMonth);
        pickerD.setData(listDay);

        // The day list holds "1" to "n", so day 5 is found at index 4; a day not in the list, such
        // as 0 after a failed parse, selects index 0.
        int nSel=0;
        for(int i=0;i<listDay.size();i++)
        {
            if(listDay.get(i).equals(String.valueOf(nDay))) {
                nSel = i;
                break;
            }
        }
        pickerD.setSelectedItemPosition(nSel);
        // When the year changes, the day list is rebuilt for the new year and month, keeping the
        // position where it still exists.
        pickerY.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                InitDay();
            }

            public void InitDay()
            {
                int nCurYear=pickerY.getCurrentYear();
                int nCurMonth=pickerM.getCurrentMonth();
                int nCurPos=pickerD.getCurrentItemPosition();

                List<String> list=GetDay(nCurYear,nCurMonth);
                pickerD.setData(list);
                // Clamps an out-of-range day: day 31 at position 30, moved to a 28-day February,
                // becomes position 27, which is day 28.
                if(nCurPos>list.size()-1)
                    pickerD.setSelectedItemPosition(list.size()-1);
                else pickerD.setSelectedItemPosition(nCurPos);
            }
        });

        // The same rebuild and clamp as for the year, triggered by a month change.
        pickerM.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                InitDay();
            }

            public void InitDay()
            {
                int nCurYear=pickerY.getCurrentYear();
                int nCurMonth=pickerM.getCurrentMonth();
                int nCurPos=pickerD.getCurrentItemPosition();

                List<String> list=GetDay(nCurYear,nCurMonth);
                pickerD.setData(list);
                if(nCurPos>list.size()-1)
                    pickerD.setSelectedItemPosition(list.size()-1);
                else pickerD.setSelectedItemPosition(nCurPos);
            }
        });



        view_day.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mScrollDialog != null && mScrollDialog.isShowing()) {
                    mScrollDialog.dismiss();
                }
            }
        });
        // The day is the wheel position plus one, and month and day are zero-padded, so year 2024,
        // month 3 and position 4 give "2024-03-05".
        view_day.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                int nYear=pickerY.getCurrentYear();
                int nMonth=pickerM.getCurrentMonth();
                int nDay=pickerD.getCurrentItemPosition();
                nDay=nDay+1;

                String yyyy=String.valueOf(nYear);
                String MM=String.valueOf(nMonth);
                if(nMonth<10) MM="0"+String.valueOf(nMonth);
                String dd=String.valueOf(nDay);
                if(nDay<10) dd="0"+String.valueOf(nDay);

                // Setting the text fires that field's TextWatcher, which calls GetData.
                tv.setText(yyyy+"-"+MM+"-"+dd);
                mScrollDialog.dismiss();
            }
        });

        ((TextView) view_day.findViewById(R.id.title)).setText("请选择"+strTitle);

        // The content is set before the layout so the dialog spans the full width and wraps its
        // height.
        window.setContentView(view_day);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns the day labels "1" to "n" for a month, where n comes from the month number and the
     * Gregorian leap-year rule.
     */
    public List<String> GetDay(int nYear,int nMonth)
    {
        int nDay=0;
        // A year is leap if it is divisible by 4 but not by 100, or divisible by 400; so 2000 is
        // leap and 1900 is not.
        boolean bYunNian = (nYear % 4 == 0 && nYear % 100 != 0) || nYear % 400 == 0;

        if((nMonth==1)||(nMonth==3)||(nMonth==5)||(nMonth==7)||(nMonth==8)||(nMonth==10)||(nMonth==12))
        {
            nDay=31;
        }
        else if(nMonth==2)
        {
           if(bYunNian)
           {
               nDay=29;
           }
           else if(!bYunNian)
           {
               nDay=28;
           }
        }
        else
        {
            nDay=30;
        }

        List<String> list=new ArrayList<>();
        for(int i=0;i<nDay;i++)
        {
            String strD=String.valueOf(i+1);
            list.add(strD);
        }

        return list;
    }
}
