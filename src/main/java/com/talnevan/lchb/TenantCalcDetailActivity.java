/*
 * Shows the tenants for one activity, filtered by one of four tabs: all, not activated, activated
 * and target reached. Each tab click stores its code in m_nDataType, recolours the tabs through
 * FreshSubTitle and calls GetData. GetData posts the agent, the static m_nType and the tab code as
 * JSON away from the main thread. The reply returns as a Message to myhandler, which either
 * rebuilds the list and its total or shows the server's message as a toast.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TenantCalcDetailActivity extends BaseActivity 
{
	private ListView listView;
	private TextView mTvTotalCount;
	/**
	 * Written by TenantCalcAdapter just before this screen is launched; being static, it holds the
	 * last tapped row across instances.
	 */
	public static Map<String, String> mMapInfo = new HashMap<String, String>();
	
	/**
	 * Also set by TenantCalcAdapter before launch and sent as sourceType; being static, every
	 * instance shares the last value written.
	 */
	public static int m_nType = 0;
	public int m_nDataType = 0;//0:全部，1：未激活，2：已激活,3:达标
	private TextView mTvAll, mTvUnact, mTvActed, mTvReach;
	private View mLineAll, mLineUnact, mLineActed, mLineReach;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tenant_calc_detail);
		
		InitToolbar();
		
		// Start on the All tab; both FreshSubTitle and GetData below read this value.
		m_nDataType = 0;
		mTvAll = (TextView) findViewById(R.id.tvall);
		mTvAll.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				m_nDataType = 0;
				FreshSubTitle();
				GetData();
			}
		});
		mLineAll = findViewById(R.id.lineall);
		mTvUnact = (TextView) findViewById(R.id.tvunact);
		mTvUnact.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				m_nDataType = 1;
				FreshSubTitle();
				GetData();
			}
		});
		mLineUnact = findViewById(R.id.lineunact);
		mTvActed = (TextView) findViewById(R.id.tvacted);
		mTvActed.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				m_nDataType = 2;
				FreshSubTitle();
				GetData();
			}
		});
		mLineActed = findViewById(R.id.lineacted);
		mTvReach = (TextView) findViewById(R.id.tvreach);
		mTvReach.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				m_nDataType = 3;
				FreshSubTitle();
				GetData();
			}
		});
		mLineReach = findViewById(R.id.linereach);
		
		mTvTotalCount = (TextView) findViewById(R.id.totalcount);
		listView = (ListView) findViewById(R.id.listview);
		
		// Runs only after all four tabs, their lines, listView and mTvTotalCount are bound,
		// because FreshSubTitle touches every tab and the first reply fills the list and the
		// total.
		FreshSubTitle();
		GetData();
	}
	
	/**
	 * Moves the blocking network call off the main thread, since Android does not allow network
	 * access there.
	 */
	public void GetData()
	{
		Thread thread = new Thread()
		{
			public void run()
			{
				GetTenantDetail();
			}
		};
		thread.start();
	}
	
	/**
	 * Builds the request from the current source type and tab, posts it, and turns the reply into
	 * a Message: "code" "0" sends what 0x111 with the parsed "data" list, and any other code sends
	 * 0x112 with "msg".
	 */
	private void GetTenantDetail() 
	{
		Map<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("flag", "android");
		mapParams.put("loginAgent", Global.Agent);
		mapParams.put("sourceType", m_nType);
		mapParams.put("type", m_nDataType);
		final String strJsonString = PublicFunction.ObjectMapToJson(mapParams);
		Thread threadCmb = new Thread()
		{
			public void run()
			{
				Map<String, String> mapSms = PublicFunction.JsonToMap(HttpUtils.Post(strJsonString, "app/operate/tentant/detail"));
				List<Map<String, String>> list = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapSms, "data"));
				String strCode = PublicFunction.GetMapValue(mapSms, "code");
				String strMsg = PublicFunction.GetMapValue(mapSms, "msg");
				Message message = new Message();
				if (strCode.equals("0"))
				{
					message.what = 0x111;
					message.obj = list;
				} 
				else
				{
					message.what = 0x112;
					message.obj = strMsg;
				}
				// Results go through the handler because only the main thread may change listView,
				// the total or show the toast.
				myhandler.sendMessage(message);
			}
		};
		try
		{
			threadCmb.run();
			threadCmb.join();
		} catch (Exception e)
		{
		}
	}
	
	/**
	 * Created as a field initializer, so it binds to the looper of the thread that constructs the
	 * activity, the main thread; handleMessage therefore runs where views can be changed.
	 */
	public Handler myhandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(msg.what ==0x111)
			{
				List<Map<String, String>> list = (List<Map<String, String>>) msg.obj;
				FreshList(list);
				// The total is the number of rows in this reply, so a list of 12 maps shows 总计：12.
				mTvTotalCount.setText("总计：" + list.size());
			}
			else
			{
				final String strMsg = (String) msg.obj;
				PublicFunction.showToast(TenantCalcDetailActivity.this, strMsg, true);
			}
		}
	};
	
	/**
	 * A new adapter for each reply replaces the whole list rather than updating the previous one
	 * in place.
	 */
	private void FreshList(List<Map<String, String>> list )
	{
		TenantCalcDetailAdapter adapter = new TenantCalcDetailAdapter(this, R.layout.layouttenantcalcdetail, list);
		listView.setAdapter(adapter);
	}
	
	/*头部标题栏*/
	public void InitToolbar()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
		// The toolbar is padded down by the status bar height and grown by the same amount, so it
		// extends under the status bar while its own content keeps its height.
		final int unHeight = PublicFunction.getStatusBarHeight(this);
		toolbar.setPadding(0, unHeight, 0, 0);
		final ViewGroup.LayoutParams params = toolbar.getLayoutParams();
		params.height += unHeight; 
		toolbar.setLayoutParams(params);
		setSupportActionBar(toolbar);
		
		TextView tvBack = (TextView) findViewById(R.id.tvback);
		tvBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		
		TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
		tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
	}
	
	/**
	 * Exactly one tab turns orange with its underline visible, and the other three turn black with
	 * INVISIBLE lines, which keep their space so the row does not shift. Any code other than 0, 1
	 * or 2 highlights the reach tab.
	 */
	public void FreshSubTitle()
	{
		if(m_nDataType == 0)
		{
			mTvAll.setTextColor(ContextCompat.getColor(this, R.color.orange));
			mLineAll.setVisibility(View.VISIBLE);
			mTvUnact.setTextColor(ContextCompat.getColor(this, R.color.black));
			mLineUnact.setVisibility(View.INVISIBLE);
			mTvActed.setTextColor(ContextCompat.getColor(this, R.color.black));
			mLineActed.setVisibility(View.INVISIBLE);
			mTvReach.setTextColor(ContextCompat.getColor(this, R.color.black));
			mLineReach.setVisibility(View.INVISIBLE);
		}
		else if(m_nDataType == 1)
		{
			mTvAll.setTextColor(ContextCompat.getColor(this, R.color.black));
			mLineAll.setVisibility(View.INVISIBLE);
			mTvUnact.setTextColor(ContextCompat.getColor(this, R.color.orange));
			mLineUnact.setVisibility(View.VISIBLE);
			mTvActed.setTextColor(ContextCompat.getColor(this, R.color.black));
			mLineActed.setVisibility(View.INVISIBLE);
			mTvReach.setTextColor(ContextCompat.getColor(this, R.color.black));
			mLineReach.setVisibility(View.INVISIBLE);
		}
		else if(m_nDataType == 2)
		{
			mTvAll.setTextColor(ContextCompat.getColor(this, R.color.black));
			mLineAll.setVisibility(View.INVISIBLE);
			mTvUnact.setTextColor(ContextCompat.getColor(this, R.color.black));
			mLineUnact.setVisibility(View.INVISIBLE);
			mTvActed.setTextColor(ContextCompat.getColor(this, R.color.orange));
			mLineActed.setVisibility(View.VISIBLE);
			mTvReach.setTextColor(ContextCompat.getColor(this, R.color.black));
			mLineReach.setVisibility(View.INVISIBLE);
		}
		else
		{
			mTvAll.setTextColor(ContextCompat.getColor(this, R.color.black));
			mLineAll.setVisibility(View.INVISIBLE);
			mTvUnact.setTextColor(ContextCompat.getColor(this, R.color.black));
			mLineUnact.setVisibility(View.INVISIBLE);
			mTvActed.setTextColor(ContextCompat.getColor(this, R.color.black));
			mLineActed.setVisibility(View.INVISIBLE);
			mTvReach.setTextColor(ContextCompat.getColor(this, R.color.orange));
			mLineReach.setVisibility(View.VISIBLE);
		}
	}
	
}
