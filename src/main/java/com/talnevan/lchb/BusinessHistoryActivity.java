/*
 * Shows a server-fetched list of records for a date range and lets the user change the range with
 * a bottom wheel dialog. The start and end TextViews hold dates as yyyy-MM-dd, and onCreate sets
 * them to three months ago and today. Tapping either field parses its text, opens the dialog
 * preset to that date, and the confirm button writes the chosen date back. The new text fires a
 * TextWatcher that calls GetBookInfo. GetBookInfo clears mListBook, posts the range and agent
 * number, and hands the response to myhandler. myhandler appends the rows and calls FreshList,
 * which sets a new adapter whose items open ExchangeDetailActivity.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.content.Intent;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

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

public class BusinessHistoryActivity extends BaseActivity
{
    private TextView mTvDateStart;
    private TextView mTvDateEnd;
    /**
     * Rebuilt by initScrollDialog on every date tap. The close and confirm buttons dismiss
     * whatever dialog this field holds when they are clicked, so it must be assigned before show()
     * is called.
     */
    private Dialog mScrollDialog;
    private ListView listView;
    /**
     * Rows of the current result. GetBookInfo clears it, myhandler appends to it, and FreshList
     * copies it into a fresh adapter. It stays null until near the end of onCreate.
     */
    List<Map<String, String>> mListBook;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_history);
        InitToolbar();
        listView= (ListView)findViewById(R.id.listview);

        mTvDateStart=(TextView)findViewById(R.id.datestart);
        mTvDateStart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reads the shown start date so the wheels open on it; for example "2024-02-15"
                // gives 2024, 2 and 15.
                String sDate=mTvDateStart.getText().toString().trim();
                int iYear=0;
                int iMonth=0;
                int iDay=0;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat simpleDateFormatY = new SimpleDateFormat("yyyy");
                SimpleDateFormat simpleDateFormatM = new SimpleDateFormat("MM");
                SimpleDateFormat simpleDateFormatD = new SimpleDateFormat("dd");
                // If the text does not parse as yyyy-MM-dd, the catch leaves year, month and day
                // at 0. GetDay then treats month 0 as a 30-day month, and day 0 matches no entry,
                // so the day wheel selects position 0.
                try
                {
                    Date date = simpleDateFormat.parse(sDate);
                    String sY=simpleDateFormatY.format(date);
                    String sM=simpleDateFormatM.format(date);
                    String sD=simpleDateFormatD.format(date);
                    iYear=Integer.valueOf(sY);
                    iMonth=Integer.valueOf(sM);
                    iDay=Integer.valueOf(sD);
                }
                catch (Exception e)
                {

                }

                // initScrollDialog has to run before show() because it replaces mScrollDialog. The
                // chosen date is written back into mTvDateStart.
                initScrollDialog(iYear, iMonth, iDay, mTvDateStart, "起始时间");
                mScrollDialog.show();
            }
        });

        mTvDateEnd= (TextView)findViewById(R.id.dateend);
        mTvDateEnd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same parsing as for the start date, but this dialog writes its result into
                // mTvDateEnd.
                String sDate=mTvDateEnd.getText().toString().trim();
                int iYear=0;
                int iMonth=0;
                int iDay=0;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat simpleDateFormatY = new SimpleDateFormat("yyyy");
                SimpleDateFormat simpleDateFormatM = new SimpleDateFormat("MM");
                SimpleDateFormat simpleDateFormatD = new SimpleDateFormat("dd");
                try
                {
                    Date date = simpleDateFormat.parse(sDate);
                    String sY=simpleDateFormatY.format(date);
                    String sM=simpleDateFormatM.format(date);
                    String sD=simpleDateFormatD.format(date);
                    iYear=Integer.valueOf(sY);
                    iMonth=Integer.valueOf(sM);
                    iDay=Integer.valueOf(sD);
                }
                catch (Exception e)
                {

                }
                initScrollDialog(iYear, iMonth, iDay, mTvDateEnd, "结束时间");
                mScrollDialog.show();
            }
        });


        // Sets the default range from today minus three months to today. Calendar.add rolls over
        // year boundaries and pins the day to the month's length, so 31 May gives 28 or 29
        // February.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -3);
        Date dateStart = calendar.getTime();
        Date dateEnd = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormatY = new SimpleDateFormat("yyyy");
        SimpleDateFormat simpleDateFormatM = new SimpleDateFormat("MM");
        SimpleDateFormat simpleDateFormatD = new SimpleDateFormat("dd");
        String sDateStart="";
        String sDateEnd="";
        try
        {
            sDateStart=simpleDateFormat.format(dateStart);
            sDateEnd=simpleDateFormat.format(dateEnd);
        }
        catch (Exception e)
        {
        }
        // The texts are set before the watchers are attached below, so this does not trigger
        // GetBookInfo while mListBook is still null. The first load is the explicit call at the
        // end of onCreate.
        mTvDateStart.setText(sDateStart);
        mTvDateEnd.setText(sDateEnd);



        // Any text change, including the one made by the date dialog's confirm button, reloads the
        // list using the current start and end text.
        mTvDateStart.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String str = s.toString();
                GetBookInfo();
            }
        });

        mTvDateEnd.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String str = s.toString();
                GetBookInfo();
            }
        });

        // mListBook must exist before the first GetBookInfo, because that method starts by
        // clearing it.
        mListBook=new ArrayList<>();
        GetBookInfo();
    }


    /**
     * Clears the current rows and requests the range shown in the two date fields. The text is
     * sent as is, in the yyyy-MM-dd form that onCreate and the date dialog produce.
     */
    public void GetBookInfo()
    {
        mListBook.clear();
        String sStart=mTvDateStart.getText().toString().trim();
        String sEnd=mTvDateEnd.getText().toString().trim();
        GetBookInfoDb(sStart,sEnd);
    }
    /**
     * Sends the flag, agent number and both dates as JSON. A response code of "0" posts message
     * 273 with the whole parsed response to myhandler. Any other code posts 274 with the msg text.
     */
    private void GetBookInfoDb(String sStart,String sEnd)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("flag","android");
        map.put("agentNum", Global.Agent);
        map.put("startDate",sStart);
        map.put("endDate",sEnd);
        final String json = PublicFunction.ObjectMapToJson(map);
        Thread t = new Thread()
        {
            @Override
            public void run()
            {
                String sResult = HttpUtils.Post(json,"app/shopExchange/exchangeHistory");
                Map<String, String> mapResult = PublicFunction.JsonToMap(sResult);
                List<Map<String, String>> listCard = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapResult,"data"));
                String code = PublicFunction.GetMapValue(mapResult,"code");
                String msg = PublicFunction.GetMapValue(mapResult,"msg");
                Message message = new Message();
                if (code.equals("0"))
                {
                    message.what = 273;
                    message.obj = mapResult;
                }
                else
                {
                    message.what = 274;
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };
        try
        {
            // run() is called directly rather than start(), so the request runs on the calling
            // thread and finishes only after sendMessage. join on the unstarted thread then
            // returns at once. The rows still arrive later, when the looper delivers the message.
            t.run();
            t.join();
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Built with the no-argument Handler constructor, it is tied to the looper of the thread that
     * constructs the activity, so handleMessage runs there and can update views. Only what 273 is
     * acted on; 274 and its msg text are ignored here.
     */
    public Handler myhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 273)
            {
                Map<String, String> map= (Map<String, String>) msg.obj;
                // Parses the "data" field of the response map into rows again and appends them to
                // mListBook before the list is rebuilt.
                List<Map<String, String>> listCard = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(map,"data"));
                for (int i=0;i<listCard.size();i++)
                {
                    mListBook.add(listCard.get(i));
                }
                FreshList();
            }
        }
    };
    /**
     * Builds a new bottom-anchored dialog whose year, month and day wheels are preset to the given
     * date. sTitle is added to the header text, and confirming writes the date as yyyy-MM-dd into
     * m_TvValue.
     */
    public void initScrollDialog(int iYear,int iMonth,int iDay,TextView m_TvValue,String sTitle)
    {
        mScrollDialog = new Dialog(this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view;
        view = View.inflate(this, R.layout.layoutdaypick, null);

        WheelYearPicker wpY = (WheelYearPicker) view.findViewById(R.id.wheelpickeryear);
        WheelMonthPicker wpM = (WheelMonthPicker) view.findViewById(R.id.wheelpickermonth);
        WheelPicker wpD = (WheelPicker) view.findViewById(R.id.wheelpickerday);
        wpY.setSelectedYear(iYear);
        wpM.setSelectedMonth(iMonth);
        // The day wheel holds the strings "1" up to the month's length, so the preset day is found
        // by string match. Day 15 is at position 14, and a day not in the list leaves position 0.
        List<String> list = GetDay(iYear,iMonth);
        wpD.setData(list);
        int position =0;
        for (int j=0;j<list.size();j++)
        {
            if (list.get(j).equals(String.valueOf(iDay)))
            {
                position=j;
                break;
            }
        }
        wpD.setSelectedItemPosition(position);
        // A new year can change February's length, so the day list is rebuilt whenever the year
        // changes.
        wpY.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                InitDay();
            }
            public void InitDay()
            {
                int iYear=wpY.getCurrentYear();
                int iMonth=wpM.getCurrentMonth();
                int iDay=wpD.getCurrentItemPosition();
                List<String> list = GetDay(iYear,iMonth);
                wpD.setData(list);
                // Keeps the day position if it still exists, otherwise clamps it to the last day.
                // For example, position 30 (day 31) in January becomes 27 (day 28) on switching to
                // February 2023.
                if (iDay>list.size()-1)
                {
                    wpD.setSelectedItemPosition(list.size()-1);
                }
                else
                {
                    wpD.setSelectedItemPosition(iDay);
                }
            }

        });
        // Rebuilds the day list in the same way when the month changes, for example from a 31-day
        // month to a 30-day one.
        wpM.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                InitDay();
            }
            public void InitDay()
            {
                int iYear=wpY.getCurrentYear();
                int iMonth=wpM.getCurrentMonth();
                int iDay=wpD.getCurrentItemPosition();
                List<String> list = GetDay(iYear,iMonth);
                wpD.setData(list);
                if (iDay>list.size()-1)
                {
                    wpD.setSelectedItemPosition(list.size()-1);
                }
                else
                {
                    wpD.setSelectedItemPosition(iDay);
                }
            }

        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismisses the dialog only if it is currently shown.
                if (mScrollDialog != null && mScrollDialog.isShowing())
                {
                    mScrollDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int iY=wpY.getCurrentYear();
                int iM=wpM.getCurrentMonth();
                // The day wheel position is zero-based, so 1 is added; the wheel's strings are not
                // read.
                int iD=wpD.getCurrentItemPosition()+1;

                String sY=String.valueOf(iY);
                String sM="";
                // Month and day are zero-padded to two digits. Year 2024, month 3 and position 4
                // give "2024-03-05", the same yyyy-MM-dd form the click handlers parse when the
                // dialog is reopened.
                if (iM<10)
                {
                    sM="0"+String.valueOf(iM);
                }
                else
                {
                    sM=String.valueOf(iM);
                }
                String sD="";
                if (iD<10)
                {
                    sD="0"+String.valueOf(iD);
                }
                else
                {
                    sD=String.valueOf(iD);
                }
                // Setting the text fires the field's TextWatcher, which reloads the list.
                m_TvValue.setText(sY+"-"+sM+"-"+sD);
                mScrollDialog.dismiss();
            }
        });
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        tvTitle.setText("请选择"+sTitle);
        window.setContentView(view);
        // The layout is set after setContentView so the dialog spans the screen width and wraps
        // its content height.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }
    /**
     * Returns day labels "1" to N. N is 31 for months 1, 3, 5, 7, 8, 10 and 12, 28 or 29 for month
     * 2, and 30 for any other value, including 0.
     */
    public List<String> GetDay(int iYear,int iMonth)
    {
        List<String> list = new ArrayList<>();
        boolean b=false;
        // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400, so 2024 and
        // 2000 are leap years and 1900 is not. && binds tighter than ||, which gives this
        // grouping.
        if (iYear % 4 == 0 && iYear % 100 != 0 || iYear % 400 == 0) {
            b=true;
        }
        int i=0;
        switch (iMonth) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                i=31;
                break;
            case 2:
                 if (b)
                 {
                     i=29;
                 }
                 else
                 {
                     i=28;
                 }
                 break;
            default:
                i=30;
                break;

        }
        for (int j=0;j<i;j++)
        {
            list.add(String.valueOf(j+1));
        }
        return list;
    }

    /**
     * On every call, copies mListBook into a new list and sets a new adapter along with new click
     * and scroll listeners.
     */
    private void FreshList()
    {
        List<Map<String, String>> listTemp = new ArrayList<>();
        for(int i = 0; i< mListBook.size(); i++)
        {
            listTemp.add(mListBook.get(i));

        }
        //2.为适配器准备一个数据源
        final List<Map<String, String>> datas =listTemp;
        BusinessHistoryAdapter mAdapter = new BusinessHistoryAdapter(this, R.layout.layoutbusinesshistory, datas);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is checked against mListBook, but the order id is read from
                // listTemp, the copy taken when this adapter was built. The id is passed through a
                // static field of ExchangeDetailActivity, so it must be set before that activity
                // starts.
                if(position<mListBook.size()&&position>-1){
                    ExchangeDetailActivity.m_sOrderId=PublicFunction.GetMapValue(listTemp.get(position),"orderId");
                    Intent intent=new Intent(BusinessHistoryActivity.this,ExchangeDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    View v = listView.getChildAt(0);
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Adds the status bar height to the toolbar's top padding and to its height, so the toolbar
     * keeps its own content height below the status bar. It then installs the toolbar as the
     * action bar and makes the back text call finish().
     */
    public void InitToolbar()
    {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        int mStatusBarHeight = PublicFunction.getStatusBarHeight(this);
        //调整状态栏高度的padding
        toolbar.setPadding(0,mStatusBarHeight,0,0);
        //更新Toolbar的高度
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        // Adding to the height works only if the layout gives the toolbar a fixed pixel height;
        // MATCH_PARENT and WRAP_CONTENT are negative constants.
        layoutParams.height += mStatusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        TextView tvBack=(TextView)this.findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        TextView tvTitle=(TextView)findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
