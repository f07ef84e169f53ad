/*
 * Lets the user edit six settlement prices of one subordinate agent and submit them. The static
 * mMapPrice and sAgentId are read here, so they must be filled before this screen starts. onCreate
 * fills the fields from mMapPrice, then fetches prices for Global.Agent on a background thread.
 * Those prices, kept in mMapParentPrice, become the lower bound of each wheel picker. Results from
 * both background calls come back as messages to myhandler, which closes the loading dialog and
 * either stores the bounds, finishes the screen, or rolls back the edits.
 */
package com.talnevan.lchb;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 调整下级代理费率

public class ChangePriceXzfActivity extends BaseActivity
{
	/**
	 * Current prices of the agent being edited, shared with other classes through the static
	 * field. ModiPrice writes edits straight into this map before the request is sent, which is
	 * why a backup is taken first.
	 */
	public static Map<String, String> mMapPrice = new HashMap<String, String>();
	/**
	 * Id of the subordinate agent sent with the price update in ModiPrice.
	 */
	public static String sAgentId = "";

	private Button mButEnter;
	private RelativeLayout layoutNotFrozen;
	private RelativeLayout layoutOldFrozen;
	private RelativeLayout layoutNewFrozen;
	private RelativeLayout layoutCost1;
	private RelativeLayout layoutCost2;
	private RelativeLayout layoutFee;
	private TextView mTvPriceNotFrozen;
	private TextView mTvPriceOldFrozen;
	private TextView mTvPriceNewFrozen;
	private TextView mTvPriceCost1;
	private TextView mTvPriceCost2;
	private TextView mTvFee;
	private TextView mTvBack;

	/**
	 * Prices parsed from the "price" JSON in message 775. They are used as picker minimums, and
	 * the map stays empty until that message arrives.
	 */
	private Map<String, String> mMapParentPrice;
	/**
	 * Copy of mMapPrice taken just before edits are applied, so that message 4208 can restore it.
	 */
	private Map<String, String> mMapPriceBackup;
	/**
	 * Rebuilt on every picker click by initScrollDialog, so it always refers to the most recently
	 * opened picker.
	 */
	private Dialog mScrollDialog;
	private DBUtil dbUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_price_xzf);

		InitToolbar();

		dbUtil = new DBUtil();
		mMapParentPrice = new HashMap<>();

		mTvPriceNotFrozen = (TextView)findViewById(R.id.pricenotfrozen);
		layoutNotFrozen = (RelativeLayout)findViewById(R.id.layoutnotfrozen);
		layoutNotFrozen.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The lower bound comes from the parent price for the same key. For example, a
				// parent value of 0.55 with max 0.7 and step 0.01 gives 16 choices, from 0.55 to
				// 0.70.
				String sTemp = PublicFunction.GetMapValue000(mMapParentPrice, "notFrozen");
				Double dMin = Double.parseDouble(sTemp);
				Double dMax = 0.7;
				Double dLength = 0.01;
				TextView tvValue = mTvPriceNotFrozen;

				initScrollDialog(dMin, dMax, dLength, tvValue, "非冻结结算价");
				mScrollDialog.show();
			}
		});

		mTvPriceOldFrozen = (TextView)findViewById(R.id.priceoldfrozen);
		layoutOldFrozen = (RelativeLayout)findViewById(R.id.layoutoldfrozen);
		layoutOldFrozen.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// 判断上级是否有权限编辑下级商户结算价
				if (Global.EditPrice.equals("1")) return;

				String sTemp = PublicFunction.GetMapValue000(mMapParentPrice, "oldFrozen");
				Double dMin = Double.parseDouble(sTemp);
				Double dMax = 0.7;
				Double dLength = 0.01;
				TextView tvValue = mTvPriceOldFrozen;

				initScrollDialog(dMin, dMax, dLength, tvValue, "冻结旧结算价");
				mScrollDialog.show();
			}
		});

		mTvPriceNewFrozen = (TextView)findViewById(R.id.pricenewfrozen);
		layoutNewFrozen = (RelativeLayout)findViewById(R.id.layoutnewfrozen);
		layoutNewFrozen.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// 判断上级是否有权限编辑下级商户结算价
				if (Global.EditPrice.equals("1")) return;

				String sTemp = PublicFunction.GetMapValue000(mMapParentPrice, "newFrozen");
				Double dMin = Double.parseDouble(sTemp);
				Double dMax = 0.7;
				Double dLength = 0.01;
				TextView tvValue = mTvPriceNewFrozen;

				initScrollDialog(dMin, dMax, dLength, tvValue, "冻结新结算价");
				mScrollDialog.show();
			}
		});

		mTvPriceCost1 = (TextView)findViewById(R.id.pricecost1);
		layoutCost1 = (RelativeLayout)findViewById(R.id.layoutcost1);
		layoutCost1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// 判断上级是否有权限编辑下级商户结算价
				if (Global.EditPrice.equals("1")) return;

				String sTemp = PublicFunction.GetMapValue000(mMapParentPrice, "costOne");
				Double dMin = Double.parseDouble(sTemp);
				Double dMax = 0.7;
				Double dLength = 0.01;
				TextView tvValue = mTvPriceCost1;

				initScrollDialog(dMin, dMax, dLength, tvValue, "消费1.0结算价");
				mScrollDialog.show();
			}
		});

		mTvPriceCost2 = (TextView)findViewById(R.id.pricecost2);
		layoutCost2 = (RelativeLayout) findViewById(R.id.layoutcost2);
		layoutCost2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// 判断上级是否有权限编辑下级商户结算价
				if (Global.EditPrice.equals("1")) return;

				String sTemp = PublicFunction.GetMapValue000(mMapParentPrice, "costTwo");
				Double dMin = Double.parseDouble(sTemp);
				Double dMax = 0.7;
				Double dLength = 0.01;
				TextView tvValue = mTvPriceCost2;

				initScrollDialog(dMin, dMax, dLength, tvValue, "消费2.0结算价");
				mScrollDialog.show();
			}
		});

		mTvFee = (TextView)findViewById(R.id.fee);
		layoutFee = (RelativeLayout) findViewById(R.id.layoutfee);
		layoutFee.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// 判断上级是否有权限编辑下级商户结算价
				if (Global.EditPrice.equals("1")) return;

				String sTemp = PublicFunction.GetMapValue000(mMapParentPrice, "price");
				Double dMin = Double.parseDouble(sTemp);
				// The fixed value uses a wider range and step. For example, a parent value of 1.0
				// gives 1.0, 1.5, 2.0, 2.5 and 3.0.
				Double dMax = 3.0;
				Double dLength = 0.5;
				TextView tvValue = mTvFee;

				initScrollDialog(dMin, dMax, dLength, tvValue, "固定值");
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

		// Fills the fields from mMapPrice before the fetch starts, so the agent's current prices
		// show at once while the bounds are still loading.
		InitView();

		GetAgentInfo();
	}

	public void GetAgentInfo()
	{
		// The loading dialog is closed by myhandler when message 775 or 776 arrives.
		LoadingUtil.Loading_show(ChangePriceXzfActivity.this);
		new Thread()
		{
			public void run()
			{
				// Runs off the UI thread; DBUtil reports back by sending a message to myhandler.
				dbUtil.GetChildAgentInfo(Global.Agent, myhandler);
			}
		}.start();
	}

	private void ModiPrice()
	{
		String sNotFrozen = mTvPriceNotFrozen.getText().toString().trim();
		String sOldFrozen = mTvPriceOldFrozen.getText().toString().trim();
		String sNewFrozen = mTvPriceNewFrozen.getText().toString().trim();
		String sCostOne = mTvPriceCost1.getText().toString().trim();
		String sCostTwo = mTvPriceCost2.getText().toString().trim();
		String sFee = mTvFee.getText().toString().trim();

		// All six fields must be non-empty. The checks run in display order and stop at the first
		// empty field with a toast.
		if (sNotFrozen.isEmpty())
		{
			Toast.makeText(this, "非冻结结算价不可为空！", Toast.LENGTH_SHORT).show();
			return;
		}else if (sOldFrozen.isEmpty())
		{
			Toast.makeText(this, "冻结旧结算价不可为空！", Toast.LENGTH_SHORT).show();
			return;
		}else if (sNewFrozen.isEmpty())
		{
			Toast.makeText(this, "冻结新结算价不可为空！", Toast.LENGTH_SHORT).show();
			return;
		}else if (sCostOne.isEmpty())
		{
			Toast.makeText(this, "消费1.0结算价不可为空！", Toast.LENGTH_SHORT).show();
			return;
		}else if (sCostTwo.isEmpty())
		{
			Toast.makeText(this, "消费2.0结算价不可为空！", Toast.LENGTH_SHORT).show();
			return;
		}else if (sFee.isEmpty())
		{
			Toast.makeText(this, "固定值不可为空！", Toast.LENGTH_SHORT).show();
			return;
		}

		// The backup must come before the puts below, because they change the shared static map in
		// place.
		mMapPriceBackup = new HashMap<String, String>(mMapPrice);
		boolean bRefresh = false;
		// Each field is compared with the stored value, and a key is overwritten only when it
		// differs. bRefresh becomes true if any field changed; otherwise no request is sent.
		if (!sNotFrozen.equals(PublicFunction.GetMapValue(mMapPrice, "notFrozen")))
		{
			mMapPrice.put("notFrozen", sNotFrozen);
			bRefresh = true;
		}
		if (!sOldFrozen.equals(PublicFunction.GetMapValue(mMapPrice, "oldFrozen")))
		{
			mMapPrice.put("oldFrozen", sOldFrozen);
			bRefresh = true;
		}
		if (!sNewFrozen.equals(PublicFunction.GetMapValue(mMapPrice, "newFrozen")))
		{
			mMapPrice.put("newFrozen", sNewFrozen);
			bRefresh = true;
		}
		if (!sCostOne.equals(PublicFunction.GetMapValue(mMapPrice, "costOne")))
		{
			mMapPrice.put("costOne", sCostOne);
			bRefresh = true;
		}
		if (!sCostTwo.equals(PublicFunction.GetMapValue(mMapPrice, "costTwo")))
		{
			mMapPrice.put("costTwo", sCostTwo);
			bRefresh = true;
		}
		if (!sFee.equals(PublicFunction.GetMapValue(mMapPrice, "price")))
		{
			mMapPrice.put("price", sFee);
			bRefresh = true;
		}

		if (bRefresh)
		{
			LoadingUtil.Setting_show(this);
			new Thread()
			{
				public void run()
				{
					// Sends the whole map, including unchanged keys. The outcome arrives at
					// myhandler as message 4201 or 4208.
					dbUtil.ModiPriceXzf(sAgentId, mMapPrice, myhandler);
				}
			}.start();
		}else
		{
			Toast.makeText(this, "未做任何修改！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds a bottom-anchored dialog holding a wheel of values from dMin to dMax in steps of
	 * dLength. It preselects the entry matching tvValue's current text, and its confirm button
	 * writes the chosen value back into tvValue.
	 */
	public void initScrollDialog(double dMin, double dMax, double dLength, TextView tvValue, String sTitle)
	{
		mScrollDialog = new Dialog(this, R.style.dialog_bottom_full);
		mScrollDialog.setCanceledOnTouchOutside(true);
		mScrollDialog.setCancelable(true);
		Window window = mScrollDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.share_animation);

		// Ends up as the count of generated values that are strictly below the current value,
		// which is the index of the first value equal to or above it. For example, with values
		// 0.55, 0.56, 0.57 and current text 0.57, TOTAL is 2.
		int TOTAL = 0;

		@SuppressLint("InflateParams") View view = View.inflate(this, R.layout.layoutscroll, null);
		// This text is parsed with Double.parseDouble on every loop step, so empty or non-numeric
		// text throws NumberFormatException.
		String sValue = tvValue.getText().toString().trim();

		final WheelPicker wheelPicker = (WheelPicker)view.findViewById(R.id.wheelpicker);
		view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (mScrollDialog != null && mScrollDialog.isShowing())
				{
					mScrollDialog.dismiss();
				}
			}
		});
		// 从最小值按步长生成可选值，并统计小于当前值的项数作为初始选中位置
		final List<String> data = new ArrayList<>();
		// The 0.001 allowance absorbs floating-point drift from adding the step repeatedly, so
		// that dMax itself still makes the list even when the running sum lands slightly above it.
		while (dMin <= dMax + 0.001)
		{
			data.add(PublicFunction.DoubleToString(dMin));
			if (Double.parseDouble(sValue) > dMin)
			{
				TOTAL++;
			}
			dMin = dMin + dLength;
		}

		wheelPicker.setData(data);
		wheelPicker.setSelectedItemPosition(TOTAL);
		view.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				int nPostion = wheelPicker.getCurrentItemPosition();
				// Only the TextView is updated here; mMapPrice changes only when ModiPrice runs.
				tvValue.setText(data.get(nPostion));
				mScrollDialog.dismiss();
			}
		});

		TextView tvTitle = (TextView)view.findViewById(R.id.title);
		tvTitle.setText("请选择" + sTitle);

		window.setContentView(view);

		// 宽度满屏，高度自适应
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Created during onCreate, so messages are handled on the main thread and can touch views. 775
	 * delivers the parent prices, 776 only closes the loading dialog, 4201 means the update
	 * succeeded and 4208 means it failed.
	 */
	public Handler myhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 775:
					Map<String, String> mMapSource = (Map<String, String>)msg.obj;
					// This local mMapPrice hides the static field; only mMapParentPrice is set
					// here.
					Map<String, String> mMapPrice = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mMapSource, "price"));
					mMapParentPrice = mMapPrice;
					LoadingUtil.Dialog_close();
					break;
				case 4201:
					LoadingUtil.Dialog_close();
					// Asks the agent info screen, through its static instance, to reload before
					// this screen closes.
					AgentInfoXzfActivity.agentInfoXzfActivity.GetAgentInfo();
					finish();
					break;

				case 4208:
					LoadingUtil.Dialog_close();
					String sFailed = (String)msg.obj;
					// The backup is null when no submit has reached the backup step.
					if (mMapPriceBackup != null)
					{
						ChangePriceXzfActivity.mMapPrice.clear();
						// clear plus putAll restores the same map object in place, so anything
						// else holding the static map also sees the rollback.
						ChangePriceXzfActivity.mMapPrice.putAll(mMapPriceBackup);
					}
					PublicFunction.showToast(ChangePriceXzfActivity.this, sFailed, true);
					break;

				case 776:
					LoadingUtil.Dialog_close();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Reads every field from the static mMapPrice, which the caller has to fill first.
	 */
	private void InitView()
	{
		mTvPriceNotFrozen.setText(PublicFunction.GetMapValue000(mMapPrice, "notFrozen"));
		mTvPriceOldFrozen.setText(PublicFunction.GetMapValue000(mMapPrice, "oldFrozen"));
		mTvPriceNewFrozen.setText(PublicFunction.GetMapValue000(mMapPrice, "newFrozen"));
		mTvPriceCost1.setText(PublicFunction.GetMapValue000(mMapPrice, "costOne"));
		mTvPriceCost2.setText(PublicFunction.GetMapValue000(mMapPrice, "costTwo"));
		mTvFee.setText(PublicFunction.GetMapValue000(mMapPrice, "price"));
	}


	public void InitToolbar()
	{
		Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);	//	在布局中指定我们自定义的toolbar控件
		// Adds the status bar height as top padding and to the toolbar height, so the title area
		// sits below the status bar without being squeezed.
		int statusBarHeight = PublicFunction.getStatusBarHeight(this);
		toolbar.setPadding(0, statusBarHeight, 0, 0);
		ViewGroup.LayoutParams params = toolbar.getLayoutParams();
		params.height += statusBarHeight;
		toolbar.setLayoutParams(params);
		setSupportActionBar(toolbar);	// 让Toolbar替代系统自带的Actionbar。
		mTvBack = (TextView)findViewById(R.id.tvback);
		mTvBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
	}
}
