/*
 * Shows a wallet bill list for a date range and a status filter. The two date fields default to
 * three months ago and today. Tapping either field opens a bottom dialog of year, month and day
 * wheels, and any later change to either field's text starts a new query. A right-hand drawer
 * holds five status buttons whose working flags are copied into a second, applied set only on
 * confirm, and only the applied set feeds the query. Each query posts JSON off the UI thread and
 * hands the reply to a handler, which refills the list and totals or shows the error message.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.content.Intent;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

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

public class McMoneyBookActivity extends BaseActivity {

    /**
     * Both date fields hold text in yyyy-MM-dd form; the query reads them as strings, and the
     * pickers parse them back into numbers.
     */
    private TextView mTvDateStart,mTvDateEnd;
    private TextView mTvTotalCount,mTvTotalMoney;
    public DrawerLayout drawerLayout;
    private RelativeLayout main_right_drawer_layout;
    private TextView mTvAll,mTvChecking,mTvUnReach,mTvReached,mTvRefuse;
    private TextView mTvReset,mTvEnter;
    /**
     * Working status selection shown in the drawer. Each button handler sets one flag and clears
     * the other four, so exactly one is true after any click.
     */
    private boolean bAll=true,bChecking=false,bUnReach=false,bReached=false,bRefuse=false;
    /**
     * Applied status selection. Only these flags reach the query, through GetAwardType. They
     * change only when the drawer's enter button runs ViewToResult.
     */
    private boolean m_bAll=true,m_bChecking=false,m_bUnReach=false,m_bReached=false,m_bRefuse=false;

    /**
     * Backing copy of the last reply's rows. It must exist before the first GetBookInfo, which
     * clears it.
     */
    List<Map<String,String>> mListBook;
    private ListView listView;
    /**
     * Rebuilt by initScrollDialog on every date tap. The dialog's close and enter handlers act on
     * whatever instance this field holds.
     */
    private Dialog mScrollDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mc_money_book);
        InitToolbar();

        listView=findViewById(R.id.listview);

        mTvDateStart=(TextView)findViewById(R.id.datestart);
        mTvDateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the text does not parse, the catch leaves year, month and day at 0, and those
                // zeros are passed on to the picker unchanged.
                String strTime=mTvDateStart.getText().toString().trim();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdfyear = new SimpleDateFormat("yyyy");
                SimpleDateFormat sdfmonth = new SimpleDateFormat("MM");
                SimpleDateFormat sdfday = new SimpleDateFormat("dd");
                int n_year=0,n_month=0,n_day=0;
                try {
                    Date d = sdf.parse(strTime);
                    String str_year = sdfyear.format(d);
                    String str_month = sdfmonth.format(d);
                    String str_day = sdfday.format(d);
                    n_year=Integer.valueOf(str_year);
                    n_month=Integer.valueOf(str_month);
                    n_day=Integer.valueOf(str_day);
                } catch (Exception e) {

                }

                // The dialog is built and shown each time. Its enter button writes the chosen date
                // back into this same TextView, which fires the watcher below and so a new query.
                initScrollDialog(n_year,n_month,n_day,mTvDateStart,"起始时间");
                mScrollDialog.show();
            }
        });
        mTvDateEnd=(TextView)findViewById(R.id.dateend);
        mTvDateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strTime=mTvDateEnd.getText().toString().trim();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdfyear = new SimpleDateFormat("yyyy");
                SimpleDateFormat sdfmonth = new SimpleDateFormat("MM");
                SimpleDateFormat sdfday = new SimpleDateFormat("dd");
                int n_year=0,n_month=0,n_day=0;
                try {
                    Date d = sdf.parse(strTime);
                    String str_year = sdfyear.format(d);
                    String str_month = sdfmonth.format(d);
                    String str_day = sdfday.format(d);
                    n_year=Integer.valueOf(str_year);
                    n_month=Integer.valueOf(str_month);
                    n_day=Integer.valueOf(str_day);
                } catch (Exception e) {

                }

                initScrollDialog(n_year,n_month,n_day,mTvDateEnd,"结束时间");
                mScrollDialog.show();
            }
        });
        // Calendar.add rolls the month field back by three. If that month is shorter, the day is
        // clamped to the month's end.
        Calendar calstart = Calendar.getInstance();
        calstart.add(Calendar.MONTH,-3);
        Date start=calstart.getTime();
        Calendar calend = Calendar.getInstance();
        Date end=calend.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfyear = new SimpleDateFormat("yyyy");
        SimpleDateFormat sdfmonth = new SimpleDateFormat("MM");
        SimpleDateFormat sdfday = new SimpleDateFormat("dd");
        String strstart="",strend="";
        try {
            strstart = sdf.format(start);
            strend=sdf.format(end);
        } catch (Exception e) {

        }
        // The defaults are set before the TextWatchers are attached, so filling them does not
        // trigger a query. The single initial fetch is the GetBookInfo call at the end of
        // onCreate.
        mTvDateStart.setText(strstart);
        mTvDateEnd.setText(strend);
        mTvDateStart.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit to the start date, including a picker confirm, refetches with both
                // current dates and the applied status.
                String strTime=editable.toString();
                GetBookInfo();
            }
        });

        mTvDateEnd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String strTime=editable.toString();
                GetBookInfo();
            }
        });

        mTvTotalCount=(TextView)findViewById(R.id.totalcount);
        mTvTotalMoney=(TextView)findViewById(R.id.totalmoney);

        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        drawerLayout.setScrimColor(ContextCompat.getColor(McMoneyBookActivity.this,R.color.dialogbg));
        // 设置手势不能打开抽屉
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        main_right_drawer_layout = (RelativeLayout) findViewById(R.id.main_right_drawer_layout);

        // ResultToView runs first, so the drawer always opens showing the applied filter. Choices
        // left unconfirmed when the drawer was last closed by back are discarded.
        TextView tvFilter=(TextView)findViewById(R.id.tvfilter);
        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResultToView();
                FreshFilterView();
                drawerLayout.openDrawer(main_right_drawer_layout);
            }
        });

        // The five status buttons only change the working flags and their highlight. Nothing is
        // queried until enter is pressed.
        mTvAll=(TextView)findViewById(R.id.tvall);
        mTvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bAll=true;
                bChecking=bUnReach=bReached=bRefuse=false;
                FreshFilterView();
            }
        });
        mTvChecking=(TextView)findViewById(R.id.tvchecking);
        mTvChecking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bChecking=true;
                bAll=bUnReach=bReached=bRefuse=false;
                FreshFilterView();
            }
        });
        mTvUnReach=(TextView)findViewById(R.id.tvunreach);
        mTvUnReach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bUnReach=true;
                bAll=bChecking=bReached=bRefuse=false;
                FreshFilterView();
            }
        });
        mTvReached=(TextView)findViewById(R.id.tvreached);
        mTvReached.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bReached=true;
                bAll=bChecking=bUnReach=bRefuse=false;
                FreshFilterView();
            }
        });
        mTvRefuse=(TextView)findViewById(R.id.tvrefuse);
        mTvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bRefuse=true;
                bAll=bChecking=bUnReach=bReached=false;
                FreshFilterView();
            }
        });

        // Reset returns only the working flags to all. The applied filter and the list stay as
        // they are until enter.
        mTvReset=(TextView)findViewById(R.id.reset);
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bAll=true;
                bChecking=bUnReach=bReached=bRefuse=false;
                FreshFilterView();
            }
        });

        // Commits the working flags, refetches with them, then closes the drawer.
        mTvEnter=(TextView)findViewById(R.id.enter);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewToResult();
                GetBookInfo();
                drawerLayout.closeDrawer(main_right_drawer_layout);
            }
        });

        // Created here, after the watchers are attached but before the first GetBookInfo, which
        // calls clear on it.
        mListBook=new ArrayList<Map<String, String>>();
        GetBookInfo();
    }

    /**
     * Copies the applied flags into the working flags, undoing any selection that was never
     * confirmed.
     */
    private void ResultToView(){
        bAll=m_bAll;
        bChecking=m_bChecking;
        bUnReach=m_bUnReach;
        bReached=m_bReached;
        bRefuse=m_bRefuse;


    }
    /**
     * Copies the working flags into the applied flags that GetAwardType reads.
     */
    private void ViewToResult(){
        m_bAll=bAll;
        m_bChecking=bChecking;
        m_bUnReach=bUnReach;
        m_bReached=bReached;
        m_bRefuse=bRefuse;
    }
    /**
     * Restyles each of the five buttons from its working flag: selected background with the main
     * colour, or unselected background with black.
     */
    private void FreshFilterView(){
        if (bAll) {
            mTvAll.setBackgroundResource(R.drawable.shapefiltersel);
            mTvAll.setTextColor(ContextCompat.getColor(McMoneyBookActivity.this, R.color.maincolor));
        }else{
            mTvAll.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvAll.setTextColor(ContextCompat.getColor(McMoneyBookActivity.this, R.color.black));
        }
        if (bChecking) {
            mTvChecking.setBackgroundResource(R.drawable.shapefiltersel);
            mTvChecking.setTextColor(ContextCompat.getColor(McMoneyBookActivity.this, R.color.maincolor));
        }else{
            mTvChecking.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvChecking.setTextColor(ContextCompat.getColor(McMoneyBookActivity.this, R.color.black));
        }
        if (bUnReach) {
            mTvUnReach.setBackgroundResource(R.drawable.shapefiltersel);
            mTvUnReach.setTextColor(ContextCompat.getColor(McMoneyBookActivity.this, R.color.maincolor));
        }else{
            mTvUnReach.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvUnReach.setTextColor(ContextCompat.getColor(McMoneyBookActivity.this, R.color.black));
        }
        if (bReached) {
            mTvReached.setBackgroundResource(R.drawable.shapefiltersel);
            mTvReached.setTextColor(ContextCompat.getColor(McMoneyBookActivity.this, R.color.maincolor));
        }else{
            mTvReached.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvReached.setTextColor(ContextCompat.getColor(McMoneyBookActivity.this, R.color.black));
        }
        if (bRefuse) {
            mTvRefuse.setBackgroundResource(R.drawable.shapefiltersel);
            mTvRefuse.setTextColor(ContextCompat.getColor(McMoneyBookActivity.this, R.color.maincolor));
        }else{
            mTvRefuse.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvRefuse.setTextColor(ContextCompat.getColor(McMoneyBookActivity.this, R.color.black));
        }
    }
    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so these
     * view updates run on that thread. Replies from the worker thread arrive here as messages.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // GetBookInfoDb sends 273 when the reply code is "0", and 274 otherwise.
            if (msg.what==273) {//MSG_SUCCESS
                Map<String,String> mapresult=(Map<String,String>)msg.obj;
                // The reply's "data" value is turned into a list of rows, which replaces the old
                // contents of mListBook before the list view is rebuilt.
                List<Map<String,String>> listv=PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapresult,"data"));
                mListBook.clear();
                for (int i=0;i<listv.size();i++){
                    mListBook.add(listv.get(i));
                }
                FreshList();
                String sum=PublicFunction.GetMapValue0(mapresult,"sum");
                String countMoney=PublicFunction.GetMapValue000(mapresult,"countMoney");
                // The totals are read from the reply's "sum" and "countMoney" keys.
                mTvTotalCount.setText("共"+sum+"笔");
                mTvTotalMoney.setText("总计：￥"+countMoney);
            }
            else if (msg.what==274) {
                mListBook.clear();
                FreshList();
                mTvTotalCount.setText("");
                mTvTotalMoney.setText("");
                Toast.makeText(McMoneyBookActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Reads the date texts and the applied status type on a new thread, then runs the request from
     * there. The result comes back only through myhandler.
     */
    public void GetBookInfo(){
        // Clearing here does not empty the screen. The list view shows FreshList's own copy until
        // the handler rebuilds it.
        mListBook.clear();
        Thread t=new Thread(){
            @Override
            public void run(){
                String strdatestart=mTvDateStart.getText().toString().trim();
                String strdateend=mTvDateEnd.getText().toString().trim();
                int StaType=GetAwardType();
                GetBookInfoDb(strdatestart,strdateend,StaType);
            }
        };
        t.start();
    }
    /**
     * Builds the request map, serialises it to JSON, then runs the post and sends the outcome to
     * myhandler as message 273 with the whole reply map, or 274 with its msg text.
     */
    private void GetBookInfoDb(String strdatestart,String strdateend,int StaType){
        //tradeStatus 状态 0全部, 2审核中, 3未达标, 4已达标, 100已拒绝
        Map<String,Object> maparam=new HashMap<String,Object>();
        maparam.put("flag","android");
        maparam.put("agentNum",Global.Agent);
        maparam.put("startDate",strdatestart);
        maparam.put("endDate",strdateend);
        maparam.put("tradeStatus",StaType);

        // The JSON is built once, before the inner thread, which only captures the final string.
        final String strJson=PublicFunction.ObjectMapToJson(maparam);
        Thread t=new Thread()
        {
            @Override
            public void run()
            {
                // A blocking network call, which is why the whole chain runs off the UI thread
                // started in GetBookInfo.
                String strRet=HttpUtils.Post(strJson,"app/walletBill/recordList");
                Map<String, String> map0 = PublicFunction.JsonToMap(strRet);
                List<Map<String,String>> list1=PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(map0,"data"));
                String strcode=PublicFunction.GetMapValue(map0,"code");
                String strMsg = PublicFunction.GetMapValue(map0,"msg");
                Message mes=new Message();
                if (strcode.equals("0")){

                    mes.what = 273;
                    mes.obj=map0;
                }else{
                    mes.what = 274;
                    mes.obj= strMsg;
                }

                myhandler.sendMessage(mes);
            }
        };
        try
        {
            // Calling run directly executes the post inline on the current thread, which is the
            // one started by GetBookInfo. Because t was never started, join returns at once.
            t.run();
            t.join();
        }
        catch (Exception e2)
        {
        }
    }
    /**
     * The flags are tested in a fixed order (checking, unreached, reached, refused) and the first
     * true one wins. When none is set, as after all is applied, the result is 0.
     */
    private int GetAwardType()//0: 全部状态  2: 审核中  3: 未达标  4: 已达标  100: 已拒绝
    {
        ArrayList<Map<String, String>> listVal=new ArrayList<Map<String, String>>();
        if(m_bChecking)
            return 2;
        else if(m_bUnReach)
            return 3;
        else if(m_bReached)
            return 4;
        else if(m_bRefuse)
            return 100;
        else
            return 0;
    }
    /**
     * Builds a new bottom-aligned dialog of year, month and day wheels preset to the given date.
     * It titles the dialog with the given label and replaces mScrollDialog with it.
     */
    public void initScrollDialog(int init_year,int init_month,int init_day, final TextView m_TvValue, String title){
        //声明一个Dialog对象
        mScrollDialog = new Dialog(this, R.style.dialog_bottom_full);
        //点击外部可取消
        mScrollDialog.setCanceledOnTouchOutside(true);
        //设置可取消
        mScrollDialog.setCancelable(true);
        //拿到window窗口对象
        Window window = mScrollDialog.getWindow();
        //位于底部显示
        window.setGravity(Gravity.BOTTOM);
        //设置动画
        window.setWindowAnimations(R.style.share_animation);
        // The layout is inflated without a parent and is later attached as the window's content.
        View view=View.inflate(this,R.layout.layoutdaypick,null);

        View inflate = view;
        final WheelYearPicker pickerY = (WheelYearPicker) inflate.findViewById(R.id.wheelpickeryear);
        final WheelMonthPicker pickerM = (WheelMonthPicker) inflate.findViewById(R.id.wheelpickermonth);
        final WheelPicker pickerD = (WheelPicker) inflate.findViewById(R.id.wheelpickerday);
        pickerY.setSelectedYear(init_year);
        pickerM.setSelectedMonth(init_month);
        // The day wheel holds the strings 1 to N for the initial month. The loop finds the index
        // of init_day. If there is no match, for example 0 after a failed parse, the index stays 0
        // and the first day is selected.
        List<String> listday=GetDay(init_year,init_month);
        pickerD.setData(listday);
        int init_d_index=0;
        for (int i=0;i<listday.size();i++){
            if (listday.get(i).equals(String.valueOf(init_day))){
                init_d_index=i;
                break;
            }
        }
        pickerD.setSelectedItemPosition(init_d_index);
        // Changing the year matters for February. The day list is rebuilt, and the same day index
        // is kept unless it is now out of range.
        pickerY.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                InitDay();
            }

            public void InitDay(){
                int year=pickerY.getCurrentYear();
                int month=pickerM.getCurrentMonth();
                int day=pickerD.getCurrentItemPosition();
                List<String> listday=GetDay(year,month);
                pickerD.setData(listday);
                // Clamp example: index 30 (day 31) and a switch to a 30-day month gives a list of
                // size 30, so index 30 > 29 and index 29 (day 30) is selected. A non-leap February
                // gives index 27 (day 28).
                if(day>listday.size()-1){
                    pickerD.setSelectedItemPosition(listday.size()-1);
                }
                else{
                    pickerD.setSelectedItemPosition(day);
                }
            }
        });
        // Same rebuild and clamp as the year wheel, triggered by a month change.
        pickerM.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                InitDay();
            }

            public void InitDay(){
                int year=pickerY.getCurrentYear();
                int month=pickerM.getCurrentMonth();
                int day=pickerD.getCurrentItemPosition();
                List<String> listday=GetDay(year,month);
                pickerD.setData(listday);
                if(day>listday.size()-1){
                    pickerD.setSelectedItemPosition(listday.size()-1);
                }
                else{
                    pickerD.setSelectedItemPosition(day);
                }
            }
        });
        // Closing only dismisses the dialog, so the text field and the list are left as they were.
        inflate.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mScrollDialog && mScrollDialog.isShowing()) {
                    mScrollDialog.dismiss();
                }
            }
        });
        inflate.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int year=pickerY.getCurrentYear();
                int month=pickerM.getCurrentMonth();
                // Day wheel positions start at 0, so position 0 is day 1.
                int day=pickerD.getCurrentItemPosition()+1;
                String strYear=String.valueOf(year);
                String strMonth=String.valueOf(month);
                // Month and day below 10 get a leading zero. For example, month 3 and day 7 become
                // "03" and "07", which matches the yyyy-MM-dd format the pickers parse back.
                if (month<10) strMonth="0"+String.valueOf(month);
                String strDay=String.valueOf(day);
                if (day<10) strDay="0"+String.valueOf(day);
                m_TvValue.setText(strYear+"-"+strMonth+"-"+strDay);
                mScrollDialog.dismiss();
            }
        });
        TextView tvTitle=(TextView)inflate.findViewById(R.id.title);
        tvTitle.setText("请选择"+title);
        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT, so the picker spans the screen
        // width at the bottom.
        window.setContentView(inflate);
        window.setLayout(-1, -2);

    }
    /**
     * Returns the day labels "1" to "N" for a month given as 1 to 12. Any other month value, such
     * as 0, gets the default of 30.
     */
    public List<String> GetDay(int year,int month){
        int days=30;
        boolean b_leap=false;
        if (month==1||month==3||month==5||month==7||month==8||month==10||month==12){
            days=31;
        }
        else if(month==2){//闰年
            // Gregorian leap rule. For example, 1900 is divisible by 4 and by 100 but not by 400,
            // so it has 28 days, while 2000 is divisible by 400 and so has 29.
            if (year%4==0){
                if (year%100==0){
                    b_leap=year%400==0;
                }else{
                    b_leap=true;
                }
            }
            days=28;
            if (b_leap) days=29;
        }
        List<String> listday=new ArrayList<String>();
        for (int i=0;i<days;i++){
            listday.add(String.valueOf(i+1));
        }
        return listday;
    }

    /**
     * Back first closes the filter drawer if it is open, and otherwise closes the screen.
     * Returning true consumes the key in both cases.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(drawerLayout.isDrawerOpen(main_right_drawer_layout))
            {
                drawerLayout.closeDrawer(main_right_drawer_layout);
            }
            else
            {
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    public void InitToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusBarHeight=PublicFunction.getStatusBarHeight(this);
        // The status bar height is added as top padding and also to the layout height, so the
        // toolbar's own content area keeps its original size.
        toolbar.setPadding(0,statusBarHeight,0,0);
        ViewGroup.LayoutParams vl=toolbar.getLayoutParams();
        vl.height+=statusBarHeight;
        toolbar.setLayoutParams(vl);
        //设置ToolBar
        setSupportActionBar(toolbar);
        // The custom back text closes the screen directly, without the drawer check done in
        // onKeyDown.
        TextView tvBack=(TextView)findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                McMoneyBookActivity.this.finish();
            }
        });
        PublicFunction.setAndroidNativeLightStatusBar(this,false);
    }
    /**
     * Snapshots mListBook into a fresh list and sets a new adapter over it, so later clears of
     * mListBook do not change the rows on screen.
     */
    private void FreshList() {
        List<Map<String,String>> listTemp=new ArrayList<Map<String,String>>();
        for (int i=0;i<mListBook.size();i++){
            listTemp.add(mListBook.get(i));
        }

        McMoneyBookAdapter adapter = new McMoneyBookAdapter(this,R.layout.layoutmcmoneybook,listTemp);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is checked against mListBook but the row is read from listTemp. The
                // two hold the same rows only until the next GetBookInfo clears mListBook.
                if (position<mListBook.size()&&position>-1)
                {
                    // The selected row is handed over through this field, so it must be set before
                    // startActivity.
                    McMoneyBookInfoActivity.mapInfo=listTemp.get(position);
                    Intent intent=new Intent(McMoneyBookActivity.this,McMoneyBookInfoActivity.class);
                    startActivity(intent);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if(i==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    listView.getChildAt(0);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }
}
