/*
 * Shows a list of orders fetched from the server for a date range and one of two order types, with
 * a line of order counts above it. The range starts as the last three months. Tapping either date
 * opens a bottom wheel dialog whose confirm button rewrites that date's text, and a TextWatcher on
 * each date then refetches. Switching the left or right title tab also refetches. GetBookInfo
 * posts the query, myhandler fills mListBook from the reply, and FreshList rebuilds the adapter in
 * stored or reversed order according to m_bOrder.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

public class McBookActivity extends BaseActivity {

	private TextView mTvTitleLeft;
	private TextView mTvTitleRight;
	private ListView listView;
	private TextView mTvDateStart;
	private TextView mTvDateEnd;
	private TextView mTvTotalCount;
	private ImageView mIvOrder;

	/**
	 * Rebuilt by initScrollDialog on every date tap, so it always targets the date view that was
	 * tapped.
	 */
	private Dialog mScrollDialog;

	private boolean m_bOrder;//true-升序  false - 降序
	private int m_nType;//1-商品订单	2-机具兑换

	/**
	 * Rows in the order the server returned them. GetBookInfo clears the list and myhandler
	 * refills it. FreshList only reads it, so toggling the order can always restore the original
	 * sequence.
	 */
	List<Map<String, String>> mListBook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mc_book);
		InitToolbar();

		// Type 1 is selected first, which matches the look set by the layout, since FreshTitle is
		// only called from the tab clicks.
		m_nType = 1;

		mTvTitleLeft = (TextView)findViewById(R.id.tvtitleleft);
		mTvTitleLeft.setTypeface(Typeface.DEFAULT_BOLD);
		mTvTitleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_nType = 1;
				FreshTitle();
				GetBookInfo();
			}
		});

		mTvTitleRight = (TextView)findViewById(R.id.tvtitleright);
		mTvTitleRight.setTypeface(Typeface.DEFAULT_BOLD);
		mTvTitleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_nType = 2;
				FreshTitle();
				GetBookInfo();
			}
		});

		listView = (ListView)findViewById(R.id.listview);
		listView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.background)));//分割线

		mTvDateStart = (TextView)findViewById(R.id.datestart);
		mTvDateStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Splits the shown yyyy-MM-dd text into numbers to preselect the wheels. For a
				// text with month 04 and day 07 this gives nmonth 4 and nday 7. If parsing fails,
				// all three stay 0 and the dialog opens with those values.
				String tempDate = mTvDateStart.getText().toString().trim();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

				SimpleDateFormat sdfyear = new SimpleDateFormat("yyyy");
				SimpleDateFormat sdfmonth = new SimpleDateFormat("MM");
				SimpleDateFormat sdfday= new SimpleDateFormat("dd");
				String tempyear = "";
				String tempmonth = "";
				String tempday = "";
				int nyear = 0;
				int nmonth = 0;
				int nday = 0;
				try {
					Date mDate = format.parse(tempDate);

					tempyear = sdfyear.format(mDate);
					tempmonth = sdfmonth.format(mDate);
					tempday = sdfday.format(mDate);

					nyear = Integer.valueOf(tempyear);
					nmonth = Integer.valueOf(tempmonth);
					nday = Integer.valueOf(tempday);
				}
				catch (Exception e)
				{

				}

				// The dialog must be built before show(), because initScrollDialog replaces
				// mScrollDialog with a new instance bound to this view.
				initScrollDialog(nyear, nmonth,nday, mTvDateStart,"起始时间");
				mScrollDialog.show();
			}
		});

		mTvDateEnd = (TextView)findViewById(R.id.dateend);
		mTvDateEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tempDate = mTvDateEnd.getText().toString().trim();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

				SimpleDateFormat sdfyear = new SimpleDateFormat("yyyy");
				SimpleDateFormat sdfmonth = new SimpleDateFormat("MM");
				SimpleDateFormat sdfday= new SimpleDateFormat("dd");
				String tempyear = "";
				String tempmonth = "";
				String tempday = "";
				int nyear = 0;
				int nmonth = 0;
				int nday = 0;
				try {
					Date mDate = format.parse(tempDate);

					tempyear = sdfyear.format(mDate);
					tempmonth = sdfmonth.format(mDate);
					tempday = sdfday.format(mDate);

					nyear = Integer.valueOf(tempyear);
					nmonth = Integer.valueOf(tempmonth);
					nday = Integer.valueOf(tempday);
				}
				catch (Exception e)
				{

				}

				initScrollDialog(nyear, nmonth,nday, mTvDateEnd,"结束时间");
				mScrollDialog.show();
			}
		});

		// The default range runs from three months before today to today. Calendar.add adjusts the
		// day when needed, so a start on the 31st can land on a shorter month's last day.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, -3);
		Date montherDay = calendar.getTime();
		Date mCurDate = Calendar.getInstance().getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfyear = new SimpleDateFormat("yyyy");
		SimpleDateFormat sdfmonth = new SimpleDateFormat("MM");
		SimpleDateFormat sdfday= new SimpleDateFormat("dd");
		String tempStartDate = "";
		String tempEndDate = "";

		try {
			tempStartDate = sdf.format(montherDay);
			tempEndDate = sdf.format(mCurDate);
		}
		catch (Exception e)
		{

		}

		// These texts are set before the TextWatchers below are attached, so they trigger no
		// fetch. The first load comes from GetData at the end of onCreate.
		mTvDateStart.setText(tempStartDate);
		mTvDateEnd.setText(tempEndDate);

		mTvDateStart.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String s1 = s.toString();

				// Every change to the start date's text, including one written by the dialog's
				// confirm button, refetches with the current range and type.
				GetBookInfo();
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
				String s1 = s.toString();

				GetBookInfo();
			}
		});

		mTvTotalCount = (TextView)findViewById(R.id.totalcount);

		// Starts in stored order, which matches the first order icon.
		m_bOrder = true;
		mIvOrder = (ImageView)findViewById(R.id.ivorder);
		mIvOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the order and redraws from mListBook without a new request.
				m_bOrder = !m_bOrder;
				if(m_bOrder)
				{
					mIvOrder.setImageResource(R.mipmap.orderplain1);
				}
				else
				{
					mIvOrder.setImageResource(R.mipmap.orderplain2);
				}

				FreshList();
			}
		});

		mListBook = new ArrayList<>();

		GetData();
	}

	/**
	 * Runs the first fetch on a background thread rather than on the UI thread.
	 */
	private void GetData()
	{
		Thread thread = new Thread()
		{
			@Override
			public void run() {
				GetBookInfo();
			}
		};
		thread.start();
	}

	/**
	 * Clears the old rows, builds the JSON query from the current dates, Global.Agent and m_nType,
	 * and posts it. The reply reaches the UI through myhandler.
	 */
	private void GetBookInfo()
	{
		//清除数据
		mListBook.clear();

		String startdate = mTvDateStart.getText().toString().trim();
		String enddate = mTvDateEnd.getText().toString().trim();
		// The server endpoint that HttpUtils.Post receives with the JSON body.
		String strurl = "app/walletBill/FCOrderList";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("flag", "android");
		map.put("agentNum", Global.Agent);
		map.put("startDate", startdate);
		map.put("endDate", enddate);
		map.put("type", m_nType);
		String strjson = PublicFunction.ObjectMapToJson(map);

		Thread thread = new Thread()
		{
			@Override
			public void run() {
				String strreturn = HttpUtils.Post(strjson, strurl);

				Map<String, String> returnmap = PublicFunction.JsonToMap(strreturn);

				String strdata = PublicFunction.GetMapValue(returnmap, "data");
				List<Map<String, String>> tempList= PublicFunction.JsonDataToListMap(strdata);

				String code = PublicFunction.GetMapValue(returnmap, "code");
				String msg = PublicFunction.GetMapValue(returnmap, "msg");

				Message message = new Message();
				// A reply code of "0" sends the whole parsed map as message 273. Any other code
				// sends the msg text as 274, and myhandler acts only on 273.
				if(code.equals("0"))
				{
					message.what = 273;
					message.obj = returnmap;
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
			// run() executes the request body on the calling thread, so the post completes before
			// this method returns. join() on the thread, which was never started, returns at once.
			thread.run();
			thread.join();
		}
		catch ( Exception ex )
		{
		}
	}

	/**
	 * Created without a Looper while the activity is being constructed, so it handles messages on
	 * the main thread no matter which thread sends them. The list and text views are therefore
	 * updated there.
	 */
	public Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(msg.what == 273)
			{
				Map<String, String> map = (Map<String, String>)msg.obj;
				// Reads the rows again from the reply's "data" entry and copies them into
				// mListBook, replacing any rows already there.
				String strdata = PublicFunction.GetMapValue(map, "data");
				List<Map<String, String>> tempList= PublicFunction.JsonDataToListMap(strdata);

				mListBook.clear();
				for(int i = 0; i < tempList.size(); i++)
				{
					mListBook.add(tempList.get(i));
				}
				FreshList();

				// The values under "zjdd" and "wfhdd" fill the summary, which labels them as total
				// orders and unshipped orders.
				String totalcount = PublicFunction.GetMapValue0(map, "zjdd");
				String noship = PublicFunction.GetMapValue0(map, "wfhdd");
				mTvTotalCount.setText("总计订单" + totalcount + "个，未发货订单" + noship + "个");

			}
		}
	};

	/**
	 * Builds a full-width bottom dialog with year, month and day wheels, titled by flag, whose
	 * confirm button writes the picked date into mSrcTextView.
	 */
	public void initScrollDialog(int nYear, int nMonth, int nDay,TextView mSrcTextView, String flag) {

		mScrollDialog = new Dialog(this, R.style.dialog_bottom_full);
		mScrollDialog.setCanceledOnTouchOutside(true);
		mScrollDialog.setCancelable(true);
		Window window = mScrollDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		//动画
		window.setWindowAnimations(R.style.share_animation);
		View dialogView = View.inflate(this, R.layout.layoutdaypick, null);

		final WheelYearPicker wheelYear = (WheelYearPicker)dialogView.findViewById(R.id.wheelpickeryear);
		final WheelMonthPicker wheelMonth = (WheelMonthPicker)dialogView.findViewById(R.id.wheelpickermonth);
		final WheelPicker wheelDay = (WheelPicker)dialogView.findViewById(R.id.wheelpickerday);

		wheelYear.setSelectedYear(nYear);
		wheelMonth.setSelectedMonth(nMonth);
		List<String> days = GetDay(nYear,nMonth);
		wheelDay.setData(days);
		// Selects the wheel entry whose text equals nDay. If none matches, for example when nDay
		// is 0 after a failed parse, the first day stays selected.
		int ndayselected = 0;
		for(int i = 0; i < days.size(); i++)
		{
			if(days.get(i).equals(String.valueOf(nDay)))
			{
				ndayselected = i;
				break;
			}
		}
		wheelDay.setSelectedItemPosition(ndayselected);

		// Changing the year can change February's length, so the day wheel is reloaded.
		wheelYear.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data, int position) {
				InitDay();
			}

			public void InitDay()
			{
				int nyear = wheelYear.getCurrentYear();
				int nmonth = wheelMonth.getCurrentMonth();
				int nday = wheelDay.getCurrentItemPosition();
				List<String> days = GetDay(nyear,nmonth);
				wheelDay.setData(days);
				// Keeps the current day position and clamps it to the new month's length. For
				// example, position 30 (the 31st) becomes position 29 (the 30th) when a 30-day
				// month is chosen.
				if(nday > days.size()-1)
				{
					wheelDay.setSelectedItemPosition(days.size()-1);
				}
				else
				{
					wheelDay.setSelectedItemPosition(nday);
				}
			}
		});
		// Changing the month reloads the day wheel in the same way as a year change.
		wheelMonth.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data, int position) {
				InitDay();
			}

			public void InitDay()
			{
				int nyear = wheelYear.getCurrentYear();
				int nmonth = wheelMonth.getCurrentMonth();
				int nday = wheelDay.getCurrentItemPosition();
				List<String> days = GetDay(nyear,nmonth);
				wheelDay.setData(days);
				if(nday > days.size()-1)
				{
					wheelDay.setSelectedItemPosition(days.size()-1);
				}
				else
				{
					wheelDay.setSelectedItemPosition(nday);
				}
			}
		});

		dialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mScrollDialog != null && mScrollDialog.isShowing()) {
					mScrollDialog.dismiss();
				}
			}
		});
		dialogView.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strvalue = "";
				int nyear = wheelYear.getCurrentYear();
				int nmonth = wheelMonth.getCurrentMonth();
				// Day entries are "1".."n", so position i stands for day i + 1.
				int nday = wheelDay.getCurrentItemPosition() + 1;

				String stryear = String.valueOf(nyear);
				String strmonth = String.valueOf(nmonth);
				// Month and day are zero-padded so the text keeps the yyyy-MM-dd form that the
				// date click handlers parse. Month 4 and day 7 become "04" and "07".
				if(nmonth < 10)
				{
					strmonth = "0" + String.valueOf(nmonth);
				}
				String strday = String.valueOf(nday);
				if(nday < 10)
				{
					strday = "0" + String.valueOf(nday);
				}
				strvalue = stryear + "-" + strmonth + "-" + strday;
				// Setting the text fires that view's TextWatcher, which refetches the list.
				mSrcTextView.setText(strvalue);
				mScrollDialog.dismiss();
			}
		});
		TextView mTvTitle = (TextView)dialogView.findViewById(R.id.title);
		mTvTitle.setText("请选择"+flag);
		window.setContentView(dialogView);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Returns the day numbers "1" through the month's length as strings. Years divisible by 4 are
	 * leap years unless divisible by 100 and not by 400, so 1900 gets 28 February days and 2000
	 * gets 29. Any month outside the 31-day set and 2, including 0, gets 30 days.
	 */
	public List<String> GetDay(int nYear, int nMonth)
	{
		List<String> days = new ArrayList<String>();
		boolean bLeap = true;
		if(nYear % 4 == 0)
		{
			if(nYear % 100 != 0 || nYear % 400 == 0)
			{
				bLeap = true;
			}
			else
			{
				bLeap = false;
			}
		}
		else
		{
			bLeap = false;
		}
		int ndays = 0;
		if (nMonth == 1 || nMonth == 3 || nMonth == 5 || nMonth == 7 || nMonth == 8 || nMonth == 10 || nMonth == 12)
		{
			ndays = 31;
		}
		else if (nMonth == 2)
		{
			if(bLeap)
			{
				ndays = 29;
			}
			else
			{
				ndays = 28;
			}
		}
		else
		{
			ndays = 30;
		}

		for(int i = 0; i < ndays; i++)
		{
			days.add(String.valueOf(i+1));
		}
		return days;
	}

	/**
	 * Moves the toolbar's content below the status bar by padding its top with the status bar
	 * height. It then grows the toolbar's height by the same amount so the content area keeps its
	 * original size. The back text closes the activity.
	 */
	public void InitToolbar()
	{
		Toolbar mToolBar = (Toolbar)this.findViewById(R.id.layouttoolbar);
		int statusBarHeight = PublicFunction.getStatusBarHeight(this);
		mToolBar.setPadding(0, statusBarHeight, 0, 0);
		//调整伸缩栏的大小
		ViewGroup.LayoutParams params = mToolBar.getLayoutParams();
		params.height = params.height + statusBarHeight;
		mToolBar.setLayoutParams(params);

		this.setSupportActionBar(mToolBar);
		TextView mTvBack = (TextView)this.findViewById(R.id.tvback);
		mTvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Builds a new adapter each time from a copy of mListBook. The copy is in stored order when
	 * m_bOrder is true and reversed otherwise. m_nType is passed along so the adapter gets the
	 * current order type.
	 */
	private void FreshList()
	{
		//进行排序
		List<Map<String, String>> tempList = new ArrayList<>();
		if(m_bOrder)//升序
		{
			for(int i = 0; i < mListBook.size(); i++)
			{
				tempList.add(mListBook.get(i));
			}
		}
		else//降序
		{
			for(int i = mListBook.size() - 1; i >= 0; i--)
			{
				tempList.add(mListBook.get(i));
			}
		}

		McBookAdapter adapter = new McBookAdapter(this, R.layout.layoutmcbook, tempList, m_nType);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int nnull = mListBook.size();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					View v = listView.getChildAt(0);
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {

			}
		});
	}

	/**
	 * Highlights the selected tab with orange text and its selected background, and shows the
	 * other tab in white.
	 */
	private void FreshTitle()
	{
		if(m_nType == 1)
		{
			mTvTitleLeft.setTextColor(ContextCompat.getColor(this, R.color.orange));
			mTvTitleLeft.setBackgroundResource(R.drawable.booktitle1);

			mTvTitleRight.setTextColor(ContextCompat.getColor(this, R.color.white));
			mTvTitleRight.setBackgroundResource(R.drawable.booktitle2);
		}
		else
		{
			mTvTitleLeft.setTextColor(ContextCompat.getColor(this, R.color.white));
			mTvTitleLeft.setBackgroundResource(R.drawable.booktitle3);

			mTvTitleRight.setTextColor(ContextCompat.getColor(this, R.color.orange));
			mTvTitleRight.setBackgroundResource(R.drawable.booktitle4);
		}
	}
}
