/*
 * Shows an agent's wallet: total profit, the withdrawable balance, the amount still in progress,
 * and three sub-account balances, each with a withdraw button and an info dialog. On every
 * onResume and every pull-to-refresh, GetWalletInfo posts the agent number to the wallet index
 * endpoint on a background thread. The reply goes back as a Message to myhandler, which fills the
 * text views on the main thread, caches the data in m_mapData and ends the refresh. The withdraw
 * buttons copy an account type and its balance from m_mapData into GetMoneyActivity's static
 * fields before opening it, so they depend on the last successful load.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;

public class WalletActivity extends BaseActivity implements OnRefreshListener {

	public static Map<String, String> mState = new HashMap<String, String>();
	private Dialog mNoticeDialog;
	/**
	 * Cache of the last successful wallet payload. It starts as an empty map and is replaced only
	 * when the server answers with code "0", so after a failed reload the withdraw buttons still
	 * read the previous values.
	 */
	private Map<String, String> m_mapData;
	
	private RelativeLayout layoutFront;
	private TextView mTvTotalIncome;
	private TextView mTvMoneyAble;
	private TextView mTvIncoming;
	
	private LinearLayout layoutIncoming;
	
	private RelativeLayout layoutAskFwf;
	private RelativeLayout layoutAskApp;
	private RelativeLayout layoutAskOther;
	
	private RelativeLayout layoutFwf;
	private RelativeLayout layoutApp;
	private RelativeLayout layoutOther;
	private TextView mTvFwf;
	private TextView mTvApp;
	private TextView mTvOther;
	private TextView mTvExplain;
	
	private TextView mTvGetMoneyFwf;
	private TextView mTvGetMoneyApp;
	private TextView mTvGetMoneyOther;
	
	private SmartRefreshLayout layoutRefresh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		InitToolbar();
		 
		// Pull-to-refresh is on and load-more is off; pulling calls onRefresh, which reloads the
		// same data as onResume does.
		layoutRefresh = (SmartRefreshLayout)findViewById(R.id.layoutrefresh);
		layoutRefresh.setDragRate(0.6f);
		layoutRefresh.setPrimaryColorsId(R.color.maincolor);
		layoutRefresh.setEnableRefresh(true);
    	layoutRefresh.setEnableLoadMore(false);
    	layoutRefresh.setOnRefreshListener(this);
	    	
		mNoticeDialog = null;
		m_mapData = new HashMap<String, String>();
		 
		layoutFront = (RelativeLayout)findViewById(R.id.layoutincome);
		// Draws the income block above any sibling views it overlaps in its parent.
		layoutFront.bringToFront();

		TextView mTvBack = (TextView)findViewById(R.id.tvback);
		mTvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}); 
		
		TextView mTvCashDetail = (TextView)findViewById(R.id.cashdetail);
		mTvCashDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iCashBook = new Intent(WalletActivity.this,MoneyBookActivity.class);
				WalletActivity.this.startActivity(iCashBook);
			}
		}); 
		
		mTvTotalIncome = (TextView)findViewById(R.id.totalincome);
		mTvMoneyAble = (TextView)findViewById(R.id.moneyable);
		
		mTvIncoming = (TextView)findViewById(R.id.incoming);
		layoutIncoming = (LinearLayout)findViewById(R.id.layoutincoming);
		layoutIncoming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PublicFunction.StartActivity(WalletActivity.this, IncomingActivity.class);
			}
		}); 
		
		// The three info rows share InitNoticeDialog and differ only by the type number: 1, 2 or 3
		// picks the title and text shown.
		layoutAskFwf = (RelativeLayout)findViewById(R.id.layoutaskfwf);
		layoutAskFwf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InitNoticeDialog(1);
			}
		}); 
		layoutAskApp = (RelativeLayout)findViewById(R.id.layoutaskapp);
		layoutAskApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InitNoticeDialog(2);
			}
		});
		layoutAskOther = (RelativeLayout)findViewById(R.id.layoutaskother);
		layoutAskOther.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InitNoticeDialog(3);
			}
		});
		
		mTvFwf = (TextView)findViewById(R.id.fwfmoney);
		mTvApp = (TextView)findViewById(R.id.appmoney);
		mTvOther = (TextView)findViewById(R.id.othermoney);
		mTvExplain = (TextView)findViewById(R.id.walletexplain);
		mTvExplain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PublicFunction.StartActivity(WalletActivity.this, WalletExplainActivity.class);
			}
		});
		
		mTvGetMoneyFwf = (TextView)findViewById(R.id.getmoneyfwf);
		mTvGetMoneyFwf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// GetMoneyActivity reads these static fields, so both must be set before the
				// activity starts. The balance comes from the key for this account (allotBalance
				// here, platBalance and otherBalance below), read from the cached m_mapData.
				GetMoneyActivity.incomeType = InComeType.FWF;
				GetMoneyActivity.sMoneyAble = PublicFunction.GetMapValue000(m_mapData, "allotBalance");
				PublicFunction.StartActivity(WalletActivity.this, GetMoneyActivity.class);
			}
		});
		mTvGetMoneyApp = (TextView)findViewById(R.id.getmoneyapp);
		mTvGetMoneyApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetMoneyActivity.incomeType = InComeType.APP;
				GetMoneyActivity.sMoneyAble = PublicFunction.GetMapValue000(m_mapData, "platBalance");
				PublicFunction.StartActivity(WalletActivity.this, GetMoneyActivity.class);
			}
		});
		mTvGetMoneyOther = (TextView)findViewById(R.id.getmoneyother);
		mTvGetMoneyOther.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetMoneyActivity.incomeType = InComeType.OTHER;
				GetMoneyActivity.sMoneyAble = PublicFunction.GetMapValue000(m_mapData, "otherBalance");
				PublicFunction.StartActivity(WalletActivity.this, GetMoneyActivity.class);
			}
		});
		
	}
	
	public void GetWalletInfo(){
		// The network work runs off the main thread. Its result reaches the UI only through
		// myhandler, because views must be changed on the main thread.
		new Thread() {
			public void run() {
				GetWalletInfoDb();
			}
		}.start();
	}
	 
	/**
	 * Runs on the thread started by GetWalletInfo. It builds a JSON body holding only
	 * loginAgentNum, then sends either the parsed data map (0x111) or the server's msg text
	 * (0x112) to myhandler.
	 */
	private void GetWalletInfoDb(){
		Map<String, Object> mapData = new HashMap<String, Object>();
 		mapData.put("loginAgentNum", Global.Agent);
 		
 		final String sPostString = PublicFunction.ObjectMapToJson(mapData);
 		final Thread th = new Thread() {
			public void run() {
				String sRet = HttpUtils.Post(sPostString,"app/wallet/index");
				Map<String, String> mapRet = PublicFunction.JsonToMap(sRet);
				String sData = PublicFunction.GetMapValue(mapRet, "data");
				String sCode = PublicFunction.GetMapValue(mapRet, "code");
				String sMsg = PublicFunction.GetMapValue(mapRet, "msg");
				// The nested "data" field is itself JSON, so it is parsed a second time into a
				// flat string map.
				Map<String,String> mapData = PublicFunction.JsonToMap(sData);
				
				Message msg = new Message();
				// Code "0" means success; any other code sends the msg string under 0x112 instead
				// of the data map.
				if(sCode.equals("0")){
					msg.what = 0x111;
					msg.obj = mapData;
				}
				else {
					msg.what = 0x112;
					msg.obj = sMsg;
				}
				myhandler.sendMessage(msg); 
			}
		}; 
		try{
			// run() is called directly, so the request runs synchronously on the current
			// background thread. th itself is never started, so join() returns at once. Exceptions
			// are caught and dropped, and on that path myhandler receives no message.
			th.run();
			th.join();
		} 
		catch (Exception err) { 
		} 
	}

	/**
	 * Created with the no-argument Handler constructor while the activity is being built, so it is
	 * bound to the main thread's looper and handleMessage runs there.
	 */
	public Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0x111:{
					Map<String,String> mapData = (Map<String,String>)msg.obj;
					
					// allBalance fills the withdrawable figure, and the three sub-account views
					// use the same keys the withdraw buttons read, so the shown balance matches
					// what GetMoneyActivity receives.
					mTvMoneyAble.setText(PublicFunction.GetMapValue000(mapData, "allBalance"));
					mTvTotalIncome.setText("总收益(元)  " + PublicFunction.GetMapValue000(mapData, "allProfit"));
					mTvIncoming.setText(PublicFunction.GetMapValue000(mapData, "getDoingBalance"));
					
					mTvFwf.setText(PublicFunction.GetMapValue000(mapData, "allotBalance"));
					mTvApp.setText(PublicFunction.GetMapValue000(mapData, "platBalance"));
					mTvOther.setText(PublicFunction.GetMapValue000(mapData, "otherBalance"));

					// Cached only on success, after the views are filled, for the withdraw click
					// handlers.
					m_mapData = mapData;
					
					LoadingUtil.Dialog_close();
					layoutRefresh.finishRefresh();
				}
				break;
					
				// On failure the server message is not displayed; only the loading dialog and the
				// refresh spinner are closed, and the old values stay on screen.
				case 0x112:{
					LoadingUtil.Dialog_close();
					layoutRefresh.finishRefresh();
				}
				break;
			}
		}
	};

	/**
	 * Pads the toolbar by the status bar height and grows its height by the same amount, so its
	 * content sits below the status bar. For example, a 56px toolbar with a 24px status bar
	 * becomes 80px tall with 24px top padding.
	 */
	public void InitToolbar(){
		Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
		int top = PublicFunction.getStatusBarHeight(this);
		toolbar.setPadding(0, top, 0, 0);
		ViewGroup.LayoutParams params = toolbar.getLayoutParams();
		params.height += top;
		toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
	}
	
	@Override
	public void onResume(){
		super.onResume(); 
		
		// Reloads every time the screen comes back, for example after returning from a withdrawal,
		// so the balances reflect changes made there.
		GetWalletInfo();
	}
	
	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		GetWalletInfo();
	}
	

	/**
	 * Builds a new dialog on each call and stores it in mNoticeDialog, so the OK handler dismisses
	 * the latest one. A type other than 1 to 3 leaves the title and text empty.
	 */
	public void InitNoticeDialog(int nType){
		mNoticeDialog = new Dialog(this,R.style.LoadingDialogStyle);
		View v = View.inflate(this, R.layout.layoutwalletnotice, null);

		TextView tvTitle = (TextView)v.findViewById(R.id.texttitle);
		TextView tvExplain = (TextView)v.findViewById(R.id.textexplain);
		TextView tvEnter = (TextView)v.findViewById(R.id.enter);
		String sTitle = "";
		String sMsg = "";
		if(nType == 1){
			sTitle = "服务费奖励账户说明";
			sMsg = "该账户包含商户服务费奖励、\n商户终端交易奖励、\n伙伴服务费奖励/月结";
		}
		else if(nType == 2){
			sTitle = "平台奖励账户说明";
			sMsg = "该账户包含交易达标奖励、\n终端销售奖励";
		}
		else if(nType == 3){
			sTitle = "其他账户说明";
			sMsg = "该账户包含运营中心奖励、\n雏鹰计划奖励、\n管理津贴奖励、\n其他奖励";
		}
		
		tvTitle.setText(sTitle);
		tvExplain.setText(sMsg);
		tvEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mNoticeDialog != null){
					mNoticeDialog.dismiss();
				}
			}
		});
		
		mNoticeDialog.setContentView(v );
        mNoticeDialog.setCancelable(true);
        mNoticeDialog.setCanceledOnTouchOutside(true);
        mNoticeDialog.show();
        // Width is changed after show() so that the window exists. It is 67% of the display width,
        // truncated: a 1080px display gives 723px.
        Display d = this.getWindowManager().getDefaultDisplay(); 
        WindowManager.LayoutParams param = mNoticeDialog.getWindow().getAttributes();
        param.width = (int) (d.getWidth() * 0.67);
        mNoticeDialog.getWindow().setAttributes(param);
	}
	
}
