/*
 * Shows a list of income records fetched from a server for a date range and an optional name
 * filter, with a count and amount summary above it. onCreate wires the start and end date views,
 * the name box, its clear icon and the order toggle. Changing either date, searching or clearing
 * the name calls GetData, which starts a worker thread that sends the HTTP request through
 * GetDetail. The reply comes back as a Message to myhandler on the UI thread, which refills
 * listIncome and calls InitList to rebuild the adapter in the chosen order. Dates are picked in a
 * bottom dialog built by initScrollDialog, whose day wheel is sized by GetDay.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class InComeActivity extends BaseActivity {

    private TextView mTvDateStart;
    private TextView mTvDateEnd;
    private Dialog mScrollDialog;

    private EditText mEtTenantName;
    private ImageView mIvFindCancel;
    private ImageView mIvOrder;

    private TextView mTvTotalCount;
    /**
     * True shows listIncome in the order received; false shows it reversed.
     */
    private boolean m_bOrder;

    /**
     * Rows of the last successful reply, each a map from field name to text. GetData and the
     * search action clear it, myhandler refills it, and InitList copies it rather than showing it
     * directly.
     */
    List<Map<String,String>> listIncome;
    private ListView listView;

    /**
     * Static, so every instance shares it; InitList passes the current value to IncomeAdapter on
     * each rebuild.
     */
    public static InComeType incomeType = InComeType.FWF;

    /**
     * Set in onCreate to the instance being created, so it refers to the most recently created
     * activity.
     */
    public static InComeActivity inComeActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_come);

        InitToolbar();
        
        inComeActivity = InComeActivity.this;

        mTvDateStart= this.findViewById(R.id.datestart);
        mTvDateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current yyyy-MM-dd text to preset the picker; reformatting through
                // separate yyyy, MM and dd patterns lets Integer.valueOf turn "03" into 3. If
                // parsing fails, all three values stay 0 and the dialog opens with those.
                String strDate = mTvDateStart.getText().toString().trim();
                SimpleDateFormat format0=new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat format1=new SimpleDateFormat("yyyy");
                SimpleDateFormat format2=new SimpleDateFormat("MM");
                SimpleDateFormat format3=new SimpleDateFormat("dd");
                int _iYear = 0;
                int _iMonth = 0;
                int _iDay = 0;
                try {
                    Date date0 = format0.parse(strDate);
                    String _sYear =  format1.format(date0);
                    String _sMonth =  format2.format(date0);
                    String _sDay =  format3.format(date0);
                    _iYear = Integer.valueOf(_sYear);
                    _iMonth = Integer.valueOf(_sMonth);
                    _iDay = Integer.valueOf(_sDay);
                }
                catch (Exception ex)
                {

                }
                // A new dialog is built on each tap and stored in mScrollDialog, which that
                // dialog's enter and close buttons use; confirming writes the chosen date back
                // into mTvDateStart.
                initScrollDialog(_iYear, _iMonth, _iDay,mTvDateStart, "起始时间");
                mScrollDialog.show();
            }
        });

        mTvDateEnd= this.findViewById(R.id.dateend);
        mTvDateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strDate = mTvDateEnd.getText().toString().trim();
                SimpleDateFormat format0=new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat format1=new SimpleDateFormat("yyyy");
                SimpleDateFormat format2=new SimpleDateFormat("MM");
                SimpleDateFormat format3=new SimpleDateFormat("dd");
                int _iYear = 0;
                int _iMonth = 0;
                int _iDay = 0;
                try {
                    Date date0 = format0.parse(strDate);
                    String _sYear =  format1.format(date0);
                    String _sMonth =  format2.format(date0);
                    String _sDay =  format3.format(date0);
                    _iYear = Integer.valueOf(_sYear);
                    _iMonth = Integer.valueOf(_sMonth);
                    _iDay = Integer.valueOf(_sDay);
                }
                catch (Exception ex)
                {

                }
                // Same flow as the start date, with the result written into mTvDateEnd.
                initScrollDialog(_iYear, _iMonth, _iDay,mTvDateEnd, "结束时间");
                mScrollDialog.show();
            }
        });

        // The default range is the last three months up to today. Calendar.add clamps the day to
        // the target month's length, so starting from the 31st of May lands on the last day of
        // February.
        Calendar calendar=Calendar.getInstance();
        calendar.add(Calendar.MONTH,-3);
        Date dateBegin=calendar.getTime();

        Calendar calendar1 = Calendar.getInstance();
        Date dateEnd=calendar1.getTime();

        SimpleDateFormat format0=new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format1=new SimpleDateFormat("yyyy");
        SimpleDateFormat format2=new SimpleDateFormat("MM");
        SimpleDateFormat format3=new SimpleDateFormat("dd");
        String strBegin  ="";
        String strEnd = "";
        try {
            strBegin  =  format0.format(dateBegin);
            strEnd  =  format0.format(dateEnd);
        }
        catch (Exception ex)
        {

        }

        // These texts are set before the watchers below are attached, so they do not trigger a
        // fetch; the only initial load is the GetData at the end of onCreate.
        mTvDateStart.setText(strBegin);
        mTvDateEnd.setText(strEnd);

        mTvDateStart.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String strTenantName = s.toString();
                // Any change to the start date text, including the one made by the picker's enter
                // button, reloads the list.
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
                String strTenantName = s.toString();
                GetData();
            }
        });

        mEtTenantName = this.findViewById(R.id.editname);

        mEtTenantName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key reloads. Returning true consumes that action, while any
                // other action returns false and is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    listIncome.clear();
                    GetData();
                    PublicFunction.hideIM(InComeActivity.this, mEtTenantName);
                    return true;
                }
                return false;
            }
        });


        mIvFindCancel = this.findViewById(R.id.findcancel);
        mIvFindCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name watcher below only toggles the icon, so clearing the text does not
                // reload by itself; the explicit GetData fetches the list without a name filter.
                mEtTenantName.setText("");
                GetData();
            }
        });
        // Hidden at start because the name box starts empty; INVISIBLE keeps the icon's space, so
        // the layout does not shift when it appears.
        mIvFindCancel.setVisibility(View.INVISIBLE);

        mEtTenantName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed length decides, so a box holding only spaces keeps the icon hidden.
                // GetData trims the name the same way before sending it.
                if (mEtTenantName.getText().toString().trim().length() > 0)
                {
                    mIvFindCancel.setVisibility(View.VISIBLE);
                }
                else
                {
                    mIvFindCancel.setVisibility(View.INVISIBLE);
                }
            }
        });

        mTvTotalCount = this.findViewById(R.id.totalcount);
        // Starts in received order. Each tap flips the flag, swaps the icon and rebuilds the
        // adapter from listIncome without a new request.
        m_bOrder = true;
        mIvOrder = this.findViewById(R.id.ivorder);
        mIvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_bOrder = !m_bOrder;
                if (m_bOrder)
                {
                    mIvOrder.setImageResource(R.mipmap.orderplain1);
                }
                else
                {
                    mIvOrder.setImageResource(R.mipmap.orderplain2);
                }
                InitList();
            }
        });

        // Must exist before the GetData below, which clears it; the listeners above can only fire
        // after onCreate returns, by which point it is set.
        listIncome = new ArrayList<>();
        listView = this.findViewById(R.id.listincome);


        GetData();
    }

    /**
     * Clears the current rows on the calling thread, then reads the dates and the trimmed name in
     * a new thread. It passes them to GetDetail with an empty award type and type, so the network
     * call stays off the UI thread. Results arrive later through myhandler.
     */
    public void GetData()
    {

        listIncome.clear();
        Thread thread = new Thread() {
            public void run() {

                String strDateStart =  mTvDateStart.getText().toString();
                String strDateEnd =  mTvDateEnd.getText().toString();

                String tenantName=  mEtTenantName.getText().toString().trim();

                GetDetail("", strDateStart, strDateEnd, tenantName, "");
            }
        };
        //开启线程
        try {
            thread.start();
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Builds the request body as JSON from the given filters plus the fixed flag and Global.Agent,
     * then posts it to the bill detail endpoint. It reports through myhandler: 273 with the whole
     * parsed reply when code is "0", otherwise 274 with the server's msg text.
     */
    private void GetDetail(String strAwardType,String strStartDate,String strEndDate,String strTenantName,String strType) {

        Map<String, Object> mapPara1 = new HashMap<String, Object>();
        mapPara1.put("flag","android");
        mapPara1.put("loginAgent", Global.Agent);
        mapPara1.put("startDate", strStartDate);
        mapPara1.put("endDate", strEndDate);
        mapPara1.put("awardType", strAwardType);
        mapPara1.put("tenantName", strTenantName);
        mapPara1.put("type", strType);

        String local_json = PublicFunction.ObjectMapToJson(mapPara1);

        Thread thread = new Thread() {
            public void run() {
                Map<String, String> mapPara;
                List<Map<String,String>> listMap;
                String strMsg = "";
                String strCode ="";
                String strReturn = HttpUtils.Post(local_json, "app/walletBill/billDetailList");
                mapPara = PublicFunction.JsonToMap(strReturn);
                listMap = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapPara,"data"));
                strCode = PublicFunction.GetMapValue(mapPara,"code");
                strMsg = PublicFunction.GetMapValue(mapPara,"msg");
                Message msg = new Message();
                // Any code other than "0" is handled as a failure, and only the msg text is passed
                // on.
                if (strCode.equals("0")) {
                    msg.what = 273;
                    msg.obj = mapPara;
                }
                else
                {
                    msg.what = 274;
                    msg.obj = strMsg;
                }
                myhandler.sendMessage(msg);
            }
        };

        try {
            // run() executes the body on the current thread, which is the worker started by
            // GetData, so the POST blocks that worker and no further thread starts. join then
            // returns at once because this thread object was never started.
            thread.run();
            thread.join();
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Follows the same pattern against the promote day list endpoint, with the name sent as
     * agentName. Replies arrive as 275 when code is "0" and as 276 otherwise.
     */
    private void GetMakeNewDetail(String strStartDate,String strEndDate,String strTenantName) {

        Map<String, Object> mapPara1 = new HashMap<String, Object>();
        mapPara1.put("flag","android");
        mapPara1.put("loginAgent", Global.Agent);
        mapPara1.put("startDate", strStartDate);
        mapPara1.put("endDate", strEndDate);
        mapPara1.put("agentName", strTenantName);


        String local_json = PublicFunction.ObjectMapToJson(mapPara1);

        Thread thread = new Thread() {
            public void run() {
                Map<String, String> mapPara;
                List<Map<String,String>> listMap;
                String strMsg = "";
                String strCode ="";
                String strReturn = HttpUtils.Post(local_json, "app/walletBill/promoteDetailDayList");
                mapPara = PublicFunction.JsonToMap(strReturn);
                listMap = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapPara,"data"));
                strCode = PublicFunction.GetMapValue(mapPara,"code");
                strMsg = PublicFunction.GetMapValue(mapPara,"msg");
                Message msg = new Message();
                if (strCode.equals("0")) {
                    msg.what = 275;
                    msg.obj = mapPara;
                }
                else
                {
                    msg.what = 276;
                    msg.obj = strMsg;
                }
                myhandler.sendMessage(msg);
            }
        };

        try {
            thread.run();
            thread.join();
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it binds to
     * that thread's looper, the main one. handleMessage therefore runs on the UI thread, where the
     * views and listIncome can be touched.
     */
    public Handler myhandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 273:

                    // Case 273 replaces listIncome with the rows parsed from "data" and fills the
                    // summary from "num" and "countMoney". Every branch, including the default,
                    // closes the loading dialog.
                    Map<String, String> mapPara  = (Map<String, String>)msg.obj;

                    String strDate = PublicFunction.GetMapValue(mapPara,"data");
                    List<Map<String,String>> listMap =  PublicFunction.JsonDataToListMap(strDate);

                    String strcount= PublicFunction.GetMapValue0(mapPara,"num");
                    String strTotalMoney = PublicFunction.GetMapValue000(mapPara,"countMoney");
                    mTvTotalCount.setText("总计："+"共"+strcount+"笔，"+"共"+strTotalMoney+"元");

                    listIncome.clear();
                    for(int i = 0;i<listMap.size();i++)
                    {
                        listIncome.add(listMap.get(i));
                    }
                    InitList();
                    LoadingUtil.Dialog_close();
                    break;

                case 274:
                    // On failure only the summary text is reset to a count of 0 and an amount of
                    // 0.00; InitList is not called here.
                    mTvTotalCount.setText("总计："+"共"+"0"+"笔，"+"共"+"0.00"+"元");
                    LoadingUtil.Dialog_close();
                    break;

                case 275:

                    Map<String, String> mapPara1  = (Map<String, String>)msg.obj;

                    String strDate1 = PublicFunction.GetMapValue(mapPara1,"data");
                    List<Map<String,String>> listMap1 =  PublicFunction.JsonDataToListMap(strDate1);

                    String strcount1= PublicFunction.GetMapValue0(mapPara1,"num");
                    String strTotalMoney1 = PublicFunction.GetMapValue000(mapPara1,"countMoney");
                    mTvTotalCount.setText("总计："+"共"+strcount1+"笔，"+"共"+strTotalMoney1+"元");

                    // Unlike case 273, case 275 does not clear listIncome first, so its rows are
                    // appended after whatever the list already holds.
                    for(int i = 0;i<listMap1.size();i++)
                    {
                        listIncome.add(listMap1.get(i));
                    }
                    InitList();
                    LoadingUtil.Dialog_close();
                    break;

                case 276:
                    mTvTotalCount.setText("总计："+"共"+"0"+"笔，"+"共"+"0.00"+"元");
                    LoadingUtil.Dialog_close();
                    break;


                default:
                    LoadingUtil.Dialog_close();
                    break;
            }



        }
    };

    public void InitToolbar()
    {
        // Moves the toolbar's content below the status bar. The top padding and the added height
        // both equal the status bar height, so the toolbar keeps its own content height. This
        // relies on the layout giving the toolbar a fixed pixel height.
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int height = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,height,0,0);
        ViewGroup.LayoutParams ll = toolbar.getLayoutParams();
        ll.height += height;
        toolbar.setLayoutParams(ll);
        setSupportActionBar(toolbar);


        TextView mToolbarLeftImg= (TextView)findViewById(R.id.tvback);
        mToolbarLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back text closes the activity.
                InComeActivity.this.finish();
            }
        });

        TextView tvtitle = (TextView)findViewById(R.id.tvtitle);
        tvtitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvtitle.setText("收益明细");
    }

    /**
     * Copies listIncome into a new list, either as received or reversed: rows a, b, c become c, b,
     * a when m_bOrder is false. It sets a new IncomeAdapter on each call, so the adapter never
     * holds the list that the handler clears and refills.
     */
    private void InitList() {

        List<Map<String,String>> listTemp = new ArrayList<>();
        if(m_bOrder)
        {
            for(int i = 0; i<listIncome.size();i++)
            {
                listTemp.add(listIncome.get(i));
            }
        }
        else
        {
            for(int i = listIncome.size() - 1; i>=0;i--)
            {
                listTemp.add(listIncome.get(i));
            }
        }
        IncomeAdapter adapter = new IncomeAdapter(this,R.layout.layoutincome, listTemp,incomeType);
        listView.setAdapter(adapter);
    }

    /**
     * Builds a bottom-anchored dialog with year, month and day wheels preset to the given date and
     * stores it in mScrollDialog without showing it; the caller shows it. m_TvValue is the view
     * that receives the picked date.
     */
    public  void initScrollDialog(int year,int month,int day, TextView m_TvValue,String strTitle)
    {
        int selectPosition = 0;
        mScrollDialog = new Dialog(this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view = View.inflate(this, R.layout.layoutdaypick, null);
        final WheelYearPicker pickerY = view.findViewById(R.id.wheelpickeryear);
        final  WheelMonthPicker pickerM = view.findViewById(R.id.wheelpickermonth);
        final WheelPicker pickerD = view.findViewById(R.id.wheelpickerday);
        pickerY.setSelectedYear(year);
        pickerM.setSelectedMonth(month);
        // The day wheel holds "1" up to the month's length, so position i is day i+1, and the loop
        // finds the preset day's position: day 5 matches "5" at position 4. A day not in the list,
        // such as 0 after a failed parse, leaves position 0, which is day 1.
        List<String> listData = GetDay(year,month);
        pickerD.setData(listData);

        for(int i = 0;i<listData.size();i++)
        {
            if(listData.get(i).equals(String.valueOf(day)))
            {
                selectPosition = i;
                break;
            }
        }
        pickerD.setSelectedItemPosition(selectPosition);
        pickerY.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                InitDay();
            }
            // Rebuilds the day list for the newly selected year or month. The day position is kept
            // if it still exists, otherwise it is clamped to the last day. Example: with day 31 at
            // position 30, switching to a 30-day month gives a list of 30, so 30 > 29 and the
            // wheel moves to position 29, day 30.
            public  void InitDay()
            {
                int iYear = pickerY.getCurrentYear();
                int iMonth = pickerM.getCurrentMonth();
                int position = pickerD.getCurrentItemPosition();
                List<String> listDate = GetDay(iYear,iMonth);
                pickerD.setData(listDate);
                if(position>listDate.size() - 1)
                {
                    pickerD.setSelectedItemPosition(listDate.size() - 1);
                }
                else
                {
                    pickerD.setSelectedItemPosition(position);
                }
            }
        });

        pickerM.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Same logic as the year listener, so a month change also rechecks the selected
                // day; moving from day 30 to February lands on day 28 or 29.
                InitDay();
            }
            public  void InitDay()
            {
                int iYear = pickerY.getCurrentYear();
                int iMonth = pickerM.getCurrentMonth();
                int position = pickerD.getCurrentItemPosition();
                List<String> listDate = GetDay(iYear,iMonth);
                pickerD.setData(listDate);
                if(position>listDate.size() - 1)
                {
                    pickerD.setSelectedItemPosition(listDate.size() - 1);
                }
                else
                {
                    pickerD.setSelectedItemPosition(position);
                }
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScrollDialog != null && mScrollDialog.isShowing()) {
                    mScrollDialog.dismiss();
                }
            }
        });

        view.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int iSelectYear = pickerY.getCurrentYear();
                int iSelectMonth = pickerM.getCurrentMonth();
                // The day is the position plus one because the day list starts at "1".
                int iSelectDay = pickerD.getCurrentItemPosition() + 1;
                String _strYear = String.valueOf(iSelectYear);
                String _strMonth = String.valueOf(iSelectMonth);
                // Zero padding keeps the text in yyyy-MM-dd form so the date click handlers can
                // parse it back; month 3 becomes "03" and day 7 becomes "07".
                if(iSelectMonth<10)
                {
                    _strMonth = "0" +  String.valueOf(iSelectMonth);
                }
                String _strDay = String.valueOf(iSelectDay);
                if(iSelectDay<10)
                {
                    _strDay = "0" + String.valueOf(iSelectDay);
                }

                // Setting the text fires that view's watcher, which calls GetData, so confirming a
                // date reloads the list.
                m_TvValue.setText(_strYear + "-" + _strMonth + "-" + _strDay);

                mScrollDialog.dismiss();

            }
        });

        TextView tvTitle = view.findViewById(R.id.title);
        tvTitle.setText("请选择"+strTitle);
        window.setContentView(view);
        // The dialog spans the full screen width and is only as tall as its content.
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Returns the day numbers from "1" up to the month's length as strings. Leap years follow the
     * Gregorian rule: divisible by 4 and either not by 100 or by 400. So 2000 gives February 29
     * days and 1900 gives 28.
     */
    public List<String> GetDay(int year,int month)
    {
        boolean bRunNian = false;
        int iRunNian = year % 4;
        if(iRunNian == 0)
        {

            if(year % 100!=0 || year % 400==0)
            {
                bRunNian = true;
            }
        }

        // A month outside 1 to 12, such as the 0 passed after a failed parse, matches none of the
        // branches and keeps the default of 30 days.
        int iDay = 30;
        if(month ==1||month==3||month==5||month==7||month ==8||month ==10||month ==12)
        {
            iDay = 31;
        }
        if(month ==2)
        {
            if(bRunNian)
            {
                iDay = 29;
            }
            else
            {
                iDay = 28;
            }
        }
        if(month ==4||month ==6||month ==9||month==11)
        {
            iDay = 30;
        }

        List<String> listDate = new ArrayList<>();

        for(int i = 0;i<iDay;i++)
        {
            listDate.add(String.valueOf(i + 1));
        }

        return listDate;
    }


}
