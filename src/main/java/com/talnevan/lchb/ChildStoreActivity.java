/*
 * Lists the sub-stores of the logged-in agent, with a search box, a total count, an order toggle
 * and an entry for adding a store. A fetch runs on a worker thread and posts the server reply to
 * myhandler, which runs on the main thread, stores the list in listStoreInfo and rebuilds the
 * view; the order toggle rebuilds from that cached list without a new request. Fetches happen in
 * onCreate, on search or clear, and on every onResume, so returning from the add screen shows new
 * entries.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildStoreActivity extends BaseActivity {
	private EditText editSeri;												//搜索框
	private ImageView mIvCancel;											//搜索框取消按钮
	
	private TextView mTvCount;
	private ListView listView;												//列表
	/**
	 * Last list received from the server; InitList only reads it, so changing the order does not
	 * refetch.
	 */
	List<Map<String, String>> listStoreInfo;								//列表内容
	
	private RelativeLayout layoutEnter; 
	private TextView mTvEnter;
	
	private ImageView mIvOrder;												//排序
	/**
	 * True shows the stores in reverse of the server's order, false in the server's order; it
	 * starts true.
	 */
	boolean bOrder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_store);

		InitToolbar();
		
		mTvCount = (TextView)findViewById(R.id.totalcount);
		mIvCancel = (ImageView)findViewById(R.id.findcancel);
		mIvCancel.setVisibility(View.GONE);
		editSeri = (EditText)findViewById(R.id.etfind);
		editSeri.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action triggers a fetch; other actions return false
				// so their default handling still runs.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					GetStoreList();
					PublicFunction.hideIM(ChildStoreActivity.this, editSeri);
					return true;
				}
				return false;
			}
		});
		mIvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the box fetches again with an empty search parameter.
				editSeri.setText("");
				GetStoreList();
			}
		});
		editSeri.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The cancel icon shows only while the box holds non-blank text, so a box of only
				// spaces hides it.
				if(s.toString().trim().isEmpty()) {
					mIvCancel.setVisibility(View.GONE);
				} else {
					mIvCancel.setVisibility(View.VISIBLE);
				}
			}
		});
		bOrder = true;
		mIvOrder = (ImageView)findViewById(R.id.ivorder);
		mIvOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bOrder = !bOrder;
				if(bOrder){
					mIvOrder.setImageResource(R.mipmap.orderplain1);
				} else {
					mIvOrder.setImageResource(R.mipmap.orderplain2);
				}
				InitList();
			}
		});
		layoutEnter = (RelativeLayout)findViewById(R.id.layoutenter);
		// The add-store entry is hidden when the user's deptId is "5".
		if(PublicFunction.GetMapValue(Global.mapUserInfo, "deptId").equals("5")) {
			layoutEnter.setVisibility(View.GONE);
		}
		mTvEnter = (TextView)findViewById(R.id.enter);
		mTvEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PublicFunction.StartActivity(ChildStoreActivity.this, AddStoreActivity.class);
			}
		});
		listView = (ListView)findViewById(R.id.listview);
		listStoreInfo = new ArrayList<Map<String, String>>();
		GetStoreList();
	}

	private void GetStoreList(){
		// The cache empties at once while the current adapter keeps its own list, so the view is
		// unchanged until a reply arrives; toggling order before then shows an empty list.
		listStoreInfo.clear();
		Thread th = new Thread(){
			public void run(){
				// The search text is read on the worker thread and trimmed before being sent.
				String sName = editSeri.getText().toString().trim();
				GetChildStoreList(sName);
			}
		};
		th.start();
	}

	private void GetChildStoreList(String sParam){
		Map<String, Object> maptemp = new HashMap<String, Object>();
		// Request body: a fixed platform flag, the current agent from Global and the search text,
		// turned into JSON.
		maptemp.put("flag", "android");
		maptemp.put("loginAgent", Global.Agent);
		maptemp.put("param", sParam);

		final String sRequest = PublicFunction.ObjectMapToJson(maptemp);
		Thread th = new Thread(){
			public void run(){
				String sJsonString = HttpUtils.Post(sRequest, "app/walletBill/childFCList");
				Map<String, String> mapData = PublicFunction.JsonToMap(sJsonString);
				PublicFunction.GetMapValue(mapData, "data");

				String sCode = PublicFunction.GetMapValue(mapData, "code");
				String sMsg = PublicFunction.GetMapValue(mapData, "msg");

				Message msg = new Message();
				// Code "0" posts the whole reply map as 0x111; any other code posts the server's
				// msg text as 0x112.
				if(sCode.equals("0")){
					msg.what = 0x111;
					msg.obj = mapData;				//接收异步传递过来的值
				} else {
					msg.what = 0x112;
					msg.obj = sMsg;
				}
				myhandler.sendMessage(msg);
			}
		};
		try{
			// run() executes the request on the calling thread, which is GetStoreList's worker, so
			// the post stays off the main thread; join() then returns at once because this thread
			// was never started.
			th.run();
			th.join();
		} catch (Exception e) {
		}
	}
	/**
	 * Created with the activity on the main thread, so its messages run there and may touch views;
	 * only 0x111 is acted on, and 0x112 messages are dropped.
	 */
	public Handler myhandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 0x111:
					//这个地方就实现了变量的回传了，
					Map<String, String> mapData1 = (Map<String, String>)msg.obj;
					String sNum = PublicFunction.GetMapValue0(mapData1, "num");
					mTvCount.setText("总计：" + sNum);

					// The data field is itself a JSON array string, parsed into one map per store,
					// which replaces the cached list.
					List<Map<String, String>> list = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapData1, "data"));
					listStoreInfo = list;
					InitList();
					break;
			}
		};
	};

	private void InitList(){

		List<Map<String, String>> list;
		List<Map<String, String>> listData = listStoreInfo;
		// With a cached list [A, B, C], true builds [C, B, A] and false builds [A, B, C]; both
		// make a new list, so the adapter never shares listStoreInfo.
		if(bOrder){
			list = new ArrayList<Map<String, String>>();
			int len = listStoreInfo.size();
			for (int i = len-1; i >=0; i--) {
				list.add(listData.get(i));
			}
		} else {
			list = new ArrayList<Map<String, String>>();
			int len = listStoreInfo.size();
			for (int i = 0; i <=len-1; i++) {
				list.add(listData.get(i));
			}
		}
		ChildStoreAdapter cardAdapter = new ChildStoreAdapter(ChildStoreActivity.this, R.layout.layoutchildstore, list);
		listView.setAdapter(cardAdapter);
	}

	public void InitToolbar()
	{
		Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
		int Height = PublicFunction.getStatusBarHeight(this);
		toolbar.setPadding(0,Height,0,0);
		ViewGroup.LayoutParams params = toolbar.getLayoutParams();

		params.height = params.height + Height;
		toolbar.setLayoutParams(params);
		setSupportActionBar(toolbar);

		TextView tv = (TextView)findViewById(R.id.tvback);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChildStoreActivity.this.finish();
			}
		});
		TextView tvTitle = (TextView)findViewById(R.id.tvtitle);
		tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen and also right after onCreate, so first display
		// fetches the list twice.
		GetStoreList();
	}
}
