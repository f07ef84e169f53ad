/*
 * Lets the user change an agent's card, scan and quick-pay rates and a service-fee percentage,
 * then submits the new values from a background thread. Current values come from the static
 * mMapPrice, and InitPriceMap fills defaults for missing or empty keys before InitView shows them.
 * The upper-level rates arrive through myhandler after GetAgentInfo, and each rate picker uses
 * them as its lower bound. Pickers write only to the TextViews. ModiPrice reads those views,
 * compares them with mMapPrice and, after a confirmation dialog, sends a copy of the map with the
 * changed keys.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangePriceAnposActivity extends BaseActivity
{
	/**
	 * Agent id passed to ModiPriceXzf on submit; it is static, so whatever value it holds when the
	 * user confirms is what gets sent.
	 */
	public static String sAgentId = "";
	/**
	 * Upper-level rates parsed from the "price" JSON in message 775; it stays empty until that
	 * reply arrives.
	 */
	private Map<String, String> mMapParentPrice;
	/**
	 * Static map shared across activity instances that holds the values being edited; it is
	 * cleared only after a successful submit (message 4201).
	 */
	public static Map<String, String> mMapPrice = new HashMap<>();
	private TextView mTvPrice1,mTvPrice2,mTvPrice3,mTvPrice4,mTvPersent,mTvPriceTitle;
	private RelativeLayout layoutPrice1,layoutPrice2,layoutPrice3,layoutPrice4,layoutPersent;
	private Button mButEnter;
	private Dialog mScrollDialog;
	private DBUtil dbUtil;
	
	/**
	 * Created on the main thread, so messages posted by the worker threads are handled on the UI
	 * thread, where views and dialogs may be touched.
	 */
	public Handler myhandler = new Handler() {
		
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String strResult = "";
			switch (msg.what)
			{
				// Failure path: the message object is the text shown in the toast.
				case 4208:
					LoadingUtil.Dialog_close();
					strResult = (String) msg.obj;
					PublicFunction.showToast(ChangePriceAnposActivity.this, strResult, true);
					break;
				// Success path: if the other screens still hold live instances they reload their
				// data, the shared map is emptied so the next edit starts fresh, and this screen
				// closes.
				case 4201:
					
					if(AgentInfoAnposActivity.agentInfoAnposActivity != null)
					{
						AgentInfoAnposActivity.agentInfoAnposActivity.GetAgentInfo();
					}
					if(MyFriendActivity.myFriendActivity != null)
					{
						MyFriendActivity.myFriendActivity.GetData();
					}					
					mMapPrice.clear();
					finish();					
					LoadingUtil.Dialog_close();
					PublicFunction.showToast(ChangePriceAnposActivity.this, "变更已受理", true);
					break;
				case 776:
					LoadingUtil.Dialog_close();
					break;
				
				// Reply from GetChildAgentInfo; only the "price" entry is used, and it becomes the
				// lower bound for the rate pickers.
				case 775:
					Map<String, String> map = (Map<String, String>) msg.obj;
					String strPrice = PublicFunction.GetMapValue(map, "price");
					mMapParentPrice = PublicFunction.JsonToMap(strPrice);
					LoadingUtil.Dialog_close();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_price_anpos);
		InitToolbar();
		dbUtil = new DBUtil();
		mMapParentPrice = new HashMap<>();
		
		mTvPriceTitle=(TextView) findViewById(R.id.pricetitle);
		
		mTvPrice1 = (TextView)findViewById(R.id.price1);
		layoutPrice1 = (RelativeLayout)findViewById(R.id.layoutprice1);
		layoutPrice1.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// When this flag is "1" the rate rows ignore taps; the percentage row below has no
				// such check.
				if(Global.EditPrice.equals("1"))
				{
					return;
				}
				Double XPrice = Double.parseDouble(PublicFunction.GetMapValue0000(mMapParentPrice, "shareRate1"));
				// The wheel runs from the upper-level rate up to the fixed cap 0.55 in steps of
				// 0.005.
				initScrollDialog(XPrice, 0.55, 0.005, mTvPrice1, "消费费率",false);
				mScrollDialog.show();
			}
		});
		mTvPrice2 = (TextView)findViewById(R.id.price2);
		layoutPrice2 = (RelativeLayout)findViewById(R.id.layoutprice2);
		layoutPrice2.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(Global.EditPrice.equals("1"))
				{
					return;
				}
				Double SPrice = Double.parseDouble(PublicFunction.GetMapValue0000(mMapParentPrice, "shareRate2"));
				initScrollDialog(SPrice, 0.49, 0.005, mTvPrice2, "优享费率",false);
				mScrollDialog.show();
			}
		});
		mTvPrice3 = (TextView)findViewById(R.id.price3);
		layoutPrice3 = (RelativeLayout)findViewById(R.id.layoutprice3);
		layoutPrice3.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(Global.EditPrice.equals("1"))
				{
					return;
				}
				
				Double SSm = Double.parseDouble(PublicFunction.GetMapValue0000(mMapParentPrice, "qrcodeRate"));
				initScrollDialog(SSm, 0.38, 0.005, mTvPrice3, "扫码费率",false);
				mScrollDialog.show();
			}
		});
		mTvPrice4 = (TextView)findViewById(R.id.price4);
		layoutPrice4 = (RelativeLayout)findViewById(R.id.layoutprice4);
		layoutPrice4.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(Global.EditPrice.equals("1"))
				{
					return;
				}
				
				Double jsf = Double.parseDouble(PublicFunction.GetMapValue0000(mMapParentPrice, "shareRate"));
				initScrollDialog(jsf, 0.38, 0.005, mTvPrice4, "闪付费率",false);
				mScrollDialog.show();
			}
		});
		mTvPersent = (TextView)findViewById(R.id.persent);
		
		layoutPersent = (RelativeLayout)findViewById(R.id.layoutpersent);
		// In the call below the child's current percentage is passed as the lower end and the
		// upper level's as the upper end, in steps of 5. For example, 60 and 80 give 60, 65, 70,
		// 75, 80. If the child's value is higher, the list is empty.
		layoutPersent.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Double Min = Double.parseDouble(PublicFunction.GetMapValue0(mMapParentPrice, "shareProfitPercent"));
				Double Max = Double.parseDouble(PublicFunction.GetMapValue0(mMapPrice, "shareProfitPercent"));
				initScrollDialog(Max,Min,5,mTvPersent,"服务费比例",true);
				mScrollDialog.show();
			}
		});
		

		
		mButEnter = (Button)findViewById(R.id.enter);
		mButEnter.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ModiPrice();
			}
		});
		
		// The upper-level rates are fetched asynchronously, so until message 775 arrives the
		// pickers read from an empty parent map.
		GetAgentInfo();
		// Defaults must be in place before InitView so that every TextView gets a value.
		InitPriceMap();
		InitView();
	}
	

	/**
	 * Writes a default only when a key is missing or maps to an empty string. Existing values are
	 * never overwritten, so calling it again is harmless.
	 */
	public void InitPriceMap() {
		if (!mMapPrice.containsKey("shareRate1")
				|| PublicFunction.GetMapValue(mMapPrice, "shareRate1").isEmpty()) {
			mMapPrice.put("shareRate1", "0.55");
		}
		if (!mMapPrice.containsKey("shareRate2")
				|| PublicFunction.GetMapValue(mMapPrice, "shareRate2").isEmpty()) {
			mMapPrice.put("shareRate2", "0.49");
		}
		if (!mMapPrice.containsKey("qrcodeRate")
				|| PublicFunction.GetMapValue(mMapPrice, "qrcodeRate").isEmpty()) {
			mMapPrice.put("qrcodeRate", "0.38");
		}
		if (!mMapPrice.containsKey("shareRate")
				|| PublicFunction.GetMapValue(mMapPrice, "shareRate").isEmpty()) {
			mMapPrice.put("shareRate", "0.38");
		}
		if (!mMapPrice.containsKey("standMoney1")
				|| PublicFunction.GetMapValue(mMapPrice, "standMoney1").isEmpty()) {
			mMapPrice.put("standMoney1", "0");
		}
		if (!mMapPrice.containsKey("standMoney2")
				|| PublicFunction.GetMapValue(mMapPrice, "standMoney2").isEmpty()) {
			mMapPrice.put("standMoney2", "0");
		}
		if (!mMapPrice.containsKey("standMoney3")
				|| PublicFunction.GetMapValue(mMapPrice, "standMoney3").isEmpty()) {
			mMapPrice.put("standMoney3", "0");
		}
		if (!mMapPrice.containsKey("standMoney4")
				|| PublicFunction.GetMapValue(mMapPrice, "standMoney4").isEmpty()) {
			mMapPrice.put("standMoney4", "0");
		}
		if (!mMapPrice.containsKey("shareProfitPercent")
				|| PublicFunction.GetMapValue(mMapPrice, "shareProfitPercent").isEmpty()) {
			mMapPrice.put("shareProfitPercent", "60");
		}

	}
	/**
	 * The loading dialog opened here is closed by message 775 or 776 on myhandler.
	 */
	public void GetAgentInfo() {
		LoadingUtil.Loading_show(this);
		new Thread() {
			public void run() {
				dbUtil.GetChildAgentInfo(Global.Agent, myhandler);
			}
		}.start();
	}
	private void ModiPrice()
	{
		String strPrice1 = mTvPrice1.getText().toString().trim();
		String strPricet2 = mTvPrice2.getText().toString().trim();
		String strPrice3 = mTvPrice3.getText().toString().trim();
		String strPrice4 = mTvPrice4.getText().toString().trim();
		String standpersent = mTvPersent.getText().toString().trim();

		// Each field must be non-empty and at least 0.01, and the first failure stops the submit
		// with a toast.
		if(strPrice1.isEmpty())
		{
			Toast.makeText(this, "POS刷卡费率不可为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(Double.parseDouble(strPrice1) < 0.01)
		{
			Toast.makeText(this, "POS刷卡费率不可为零！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(strPricet2.isEmpty())
		{
			Toast.makeText(this, "VIP刷卡费率不可为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(Double.parseDouble(strPricet2) < 0.01)
		{
			Toast.makeText(this, "VIP刷卡费率不可为零！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(strPrice3.isEmpty())
		{
			Toast.makeText(this, "扫码费率不可为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(Double.parseDouble(strPrice3) < 0.01)
		{
			Toast.makeText(this, "扫码费率不可为零！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(strPrice4.isEmpty())
		{
			Toast.makeText(this, "闪付费率不可为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(Double.parseDouble(strPrice4) < 0.01)
		{
			Toast.makeText(this, "闪付费率不可为零！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(standpersent.isEmpty())
		{
			Toast.makeText(this, "服务费比例不可为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(Double.parseDouble(standpersent) < 0.01)
		{
			Toast.makeText(this, "服务费比例不可为零！", Toast.LENGTH_SHORT).show();
			return;
		}

		
		boolean ChangeFlag = false;
		// The copy starts from every current key, including the standMoney entries this screen
		// never edits, so the request carries the full set with only the changed keys replaced.
		final Map<String, String> mapNewPrice = new HashMap<>(mMapPrice);

		// The comparison is textual: a picker value such as "0.550" differs from a stored "0.55"
		// even though the numbers are equal.
		if(!strPrice1.equals(PublicFunction.GetMapValue(mMapPrice, "shareRate1")))
		{
			mapNewPrice.put("shareRate1", strPrice1);
			ChangeFlag = true;
		}
		if(!strPricet2.equals(PublicFunction.GetMapValue(mMapPrice, "shareRate2")))
		{
			mapNewPrice.put("shareRate2", strPricet2);
			ChangeFlag = true;
		}
		if(!strPrice3.equals(PublicFunction.GetMapValue(mMapPrice, "qrcodeRate")))
		{
			mapNewPrice.put("qrcodeRate", strPrice3);
			ChangeFlag = true;
		}
		if(!strPrice4.equals(PublicFunction.GetMapValue(mMapPrice, "shareRate")))
		{
			mapNewPrice.put("shareRate", strPrice4);
			ChangeFlag = true;
		}
		if(!standpersent.equals(PublicFunction.GetMapValue(mMapPrice, "shareProfitPercent")))
		{
			mapNewPrice.put("shareProfitPercent", standpersent);
			ChangeFlag = true;
		}
		
		// Runs after the copy has been taken, so it only restores defaults in the shared map and
		// does not affect mapNewPrice.
		InitPriceMap();
		if(ChangeFlag)
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(ChangePriceAnposActivity.this);
			dialog.setIcon(R.drawable.ic_notifications_black_24dp);
			dialog.setTitle("提示");
			dialog.setMessage("此变更将影响该代理体系下所有代理商的结算价，并于次日生效，是否继续？");
			dialog.setPositiveButton("继续", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The network call runs off the main thread, and its result comes back as
					// message 4201 or 4208.
					LoadingUtil.Setting_show(ChangePriceAnposActivity.this);
					new Thread()
					{
						public void run()
						{
							dbUtil.ModiPriceXzf(sAgentId,mapNewPrice,myhandler);
						};
					}.start();
				}
			});
			
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					
				}
			});
			dialog.show();
		}
		else
		{
			Toast.makeText(ChangePriceAnposActivity.this, "未做任何修改！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The first argument is the lowest wheel entry and the second the highest, despite their
	 * names. A new dialog replaces mScrollDialog on every call, and the chosen item is written
	 * into m_TvValue only when the enter button is pressed.
	 */
	public void initScrollDialog(double MinString,double MaxString,double Interval,final TextView m_TvValue,String Flag,boolean PersentFlag)
	{
		mScrollDialog = new Dialog(this,R.style.dialog_bottom_full);
		mScrollDialog.setCanceledOnTouchOutside(true);
		mScrollDialog.setCancelable(true);
		Window defaultdatawindow = mScrollDialog.getWindow();
		defaultdatawindow.setGravity(Gravity.BOTTOM);
		defaultdatawindow.setWindowAnimations(R.style.share_animation);// 添加动画
		View DefaultDataView = View.inflate(ChangePriceAnposActivity.this, R.layout.layoutscroll, null);
		String strValue = m_TvValue.getText().toString().trim();
		final WheelPicker wheelPicker = (WheelPicker) DefaultDataView.findViewById(R.id.wheelpicker);
		DefaultDataView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if(mScrollDialog != null && mScrollDialog.isShowing())
				{
					mScrollDialog.dismiss();
				}
			}
		});
		final List<String> data =new ArrayList<>();
		int flag=0;
		
		// The 0.0001 margin keeps the top value in the list when repeated adding of the step
		// leaves i slightly above MaxString.
		for (double i = MinString; i <= MaxString+0.0001; i+=Interval)
		{
			// Rates show three decimals and percentages show none.
			String str = String.format("%.3f",i);
			if(PersentFlag)
			{
				str = String.format("%.0f",i);
			}
			data.add(str);
			// The count of entries below the current value is the index of the first entry not
			// below it. With entries 60, 65, 70, 75 and a current value of 70, the count is 2 and
			// "70" is preselected.
			if(Double.parseDouble(strValue)>i)
			{
				flag++;
			}
		}
		wheelPicker.setData(data);
		wheelPicker.setSelectedItemPosition(flag);
		DefaultDataView.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// When the range is empty there is nothing to pick, so the dialog closes without
				// changing the field.
				if(data.isEmpty())
				{
					mScrollDialog.dismiss();
					return;
				}
				int position = wheelPicker.getCurrentItemPosition();
				m_TvValue.setText(data.get(position));
				mScrollDialog.dismiss();

			}
		});
		TextView mTitle = (TextView) DefaultDataView.findViewById(R.id.title);
		mTitle.setText("请选择" +Flag);
		defaultdatawindow.setContentView(DefaultDataView);
		// Makes the bottom sheet span the full screen width while its height follows the content.
		WindowManager.LayoutParams lp = defaultdatawindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		defaultdatawindow.setLayout(lp.width, lp.height);
	}
	
	
	private void InitView()
	{
		// The four rates use the GetMapValue0000 formatter and the percentage uses GetMapValue0,
		// matching the helpers the pickers read.
		mTvPrice1.setText(PublicFunction.GetMapValue0000(mMapPrice, "shareRate1"));
		mTvPrice2.setText(PublicFunction.GetMapValue0000(mMapPrice, "shareRate2"));
		mTvPrice3.setText(PublicFunction.GetMapValue0000(mMapPrice, "qrcodeRate"));
		mTvPrice4.setText(PublicFunction.GetMapValue0000(mMapPrice, "shareRate"));
		mTvPersent.setText(PublicFunction.GetMapValue0(mMapPrice, "shareProfitPercent"));
		
		
		// The same flag that blocks editing of the rate rows also gives their four TextViews a
		// trailing arrow icon.
		if(Global.EditPrice.equals("1"))
		{
			Drawable drawable = getResources().getDrawable(R.mipmap.rightarrwhite);
			mTvPrice1.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			mTvPrice2.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			mTvPrice3.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			mTvPrice4.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		}
		
	}
	
	public void InitToolbar()
	{
		Toolbar l_toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
		// The toolbar's top padding and its height both grow by the status-bar height, so its
		// content sits below the status bar without being squeezed.
		int h = PublicFunction.getStatusBarHeight(this);
		l_toolbar.setPadding(0, h, 0, 0);
		ViewGroup.LayoutParams lp = l_toolbar.getLayoutParams();
		lp.height += h;
		l_toolbar.setLayoutParams(lp);
		setSupportActionBar(l_toolbar);
		
		TextView mBack = (TextView) findViewById(R.id.tvback);
		mBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
}
