/*
 * Lists store records for the user in Global.UserPhone, with a bottom wheel-picker dialog to
 * filter them by province. onCreate sends the request through DBUtil and passes myhandler. When a
 * message with what 4423 arrives, GetDetail turns its maps into mStoreInfos and InitList shows the
 * subset whose provinceCode equals sProvinceCode. An empty sProvinceCode shows every store.
 * InitProvinceCode has to run before InitScrollDialog, because the picker's entries are read from
 * listProvinceCode.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreActivity extends BaseActivity {
	/**
	 * Set to the live instance in onCreate so other classes can reach this activity statically.
	 */
	public static StoreActivity storeActivity = null;

	private ListView listView;
	private DBUtil dbUtil;
	/**
	 * The full unfiltered result. InitList copies the matching entries out of it and never changes
	 * it.
	 */
	private ArrayList<StoreAddressInfo> mStoreInfos;

	private RelativeLayout layoutFilter;
	private Dialog mScrollDialog;
	private List<Pair<String, String>> listProvinceCode;
	/**
	 * Empty means no filter. Otherwise it is the second member of one pair in listProvinceCode.
	 */
	private String sProvinceCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);

		InitToolbar();

		storeActivity = this;
		dbUtil = new DBUtil();
		sProvinceCode = "";

		// Must come before InitScrollDialog, which builds the picker entries from this list.
		InitProvinceCode();
		InitScrollDialog();

		layoutFilter = (RelativeLayout) this.findViewById(R.id.layoutfilter);

		layoutFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mScrollDialog.show();
			}
		});

		listView = (ListView) this.findViewById(R.id.liststore);
		listView.setDividerHeight(0);

		// Created before the request is sent, so the handler always finds a list to clear and
		// fill.
		mStoreInfos = new ArrayList<StoreAddressInfo>();

		GetStoreInfo();
	}

	public void GetStoreInfo() {
		// The result comes back asynchronously to myhandler as message 4423. Nothing is shown
		// until then.
		dbUtil.GetStoreInfo(Global.UserPhone, myhandler);
	}

	private void GetDetail(List<Map<String, String>> listClearPayDetailInfo) {
		// Clearing first means a repeated request replaces the records instead of appending
		// duplicates.
		mStoreInfos.clear();

		for (int i = 0; i < listClearPayDetailInfo.size(); i++) {
			Map<String, String> mapInfo = listClearPayDetailInfo.get(i);

			StoreAddressInfo storeAddrInfo = new StoreAddressInfo();
			// Each field is read by key through GetMapValue, one StoreAddressInfo per map, in the
			// same order as the input list.
			storeAddrInfo.agentNum = PublicFunction.GetMapValue(mapInfo,
					"agentNum");
			storeAddrInfo.agentPhone = PublicFunction.GetMapValue(mapInfo,
					"agentPhone");
			storeAddrInfo.wareAddress = PublicFunction.GetMapValue(mapInfo,
					"wareAddress");
			storeAddrInfo.wareId = PublicFunction.GetMapValue(mapInfo, "wareId");
			storeAddrInfo.createTime = PublicFunction.GetMapValue(mapInfo,
					"createTime");
			storeAddrInfo.cityCode = PublicFunction.GetMapValue(mapInfo,
					"cityCode");
			storeAddrInfo.provinceCode = PublicFunction.GetMapValue(mapInfo,
					"provinceCode");
			storeAddrInfo.businessHours = PublicFunction.GetMapValue(mapInfo,
					"businessHours");
			storeAddrInfo.warePhone = PublicFunction.GetMapValue(mapInfo,
					"warePhone");
			storeAddrInfo.agentName = PublicFunction.GetMapValue(mapInfo,
					"agentName");
			storeAddrInfo.wareName = PublicFunction.GetMapValue(mapInfo,
					"wareName");
			storeAddrInfo.designCode = PublicFunction.GetMapValue(mapInfo,
					"designCode");

			mStoreInfos.add(storeAddrInfo);
		}
	}

	private void InitProvinceCode() {
		listProvinceCode = new ArrayList<Pair<String, String>>();

		listProvinceCode.clear();
		// The order added here is the order in the picker, shifted down by one because the all
		// entry sits at position 0.
		listProvinceCode.add(new Pair<String, String>("浙江省", "330000"));
		listProvinceCode.add(new Pair<String, String>("河南省", "410000"));
		listProvinceCode.add(new Pair<String, String>("北京市", "110000"));
		listProvinceCode.add(new Pair<String, String>("天津市", "120000"));
		listProvinceCode.add(new Pair<String, String>("河北省", "130000"));
		listProvinceCode.add(new Pair<String, String>("山西省", "140000"));
		listProvinceCode.add(new Pair<String, String>("内蒙古自治区", "150000"));
		listProvinceCode.add(new Pair<String, String>("辽宁省", "210000"));
		listProvinceCode.add(new Pair<String, String>("吉林省", "220000"));
		listProvinceCode.add(new Pair<String, String>("黑龙江省", "230000"));
		listProvinceCode.add(new Pair<String, String>("上海市", "310000"));
		listProvinceCode.add(new Pair<String, String>("江苏省", "320000"));
		listProvinceCode.add(new Pair<String, String>("安徽省", "340000"));
		listProvinceCode.add(new Pair<String, String>("福建省", "350000"));
		listProvinceCode.add(new Pair<String, String>("江西省", "360000"));
		listProvinceCode.add(new Pair<String, String>("山东省", "370000"));
		listProvinceCode.add(new Pair<String, String>("湖北省", "420000"));
		listProvinceCode.add(new Pair<String, String>("湖南省", "430000"));
		listProvinceCode.add(new Pair<String, String>("广东省", "440000"));
		listProvinceCode.add(new Pair<String, String>("广西壮族自治区", "450000"));
		listProvinceCode.add(new Pair<String, String>("海南省", "460000"));
		listProvinceCode.add(new Pair<String, String>("重庆市", "500000"));
		listProvinceCode.add(new Pair<String, String>("四川省", "510000"));
		listProvinceCode.add(new Pair<String, String>("贵州省", "520000"));
		listProvinceCode.add(new Pair<String, String>("云南省", "530000"));
		listProvinceCode.add(new Pair<String, String>("西藏自治区", "540000"));
		listProvinceCode.add(new Pair<String, String>("陕西省", "610000"));
		listProvinceCode.add(new Pair<String, String>("甘肃省", "620000"));
		listProvinceCode.add(new Pair<String, String>("青海省", "630000"));
		listProvinceCode.add(new Pair<String, String>("宁夏回族自治区", "640000"));
		listProvinceCode.add(new Pair<String, String>("新疆维吾尔自治区", "650000"));
		listProvinceCode.add(new Pair<String, String>("台湾省", "710000"));
		listProvinceCode.add(new Pair<String, String>("香港特别行政区", "810000"));
		listProvinceCode.add(new Pair<String, String>("澳门特别行政区", "820000"));
	}

	/**
	 * Builds a filtered copy and a fresh adapter each time. For example, with sProvinceCode
	 * "410000" only stores whose provinceCode equals "410000" are kept, and with "" all are kept.
	 */
	private void InitList() {
		ArrayList<StoreAddressInfo> listStoreInfo = new ArrayList<StoreAddressInfo>();
		for (int i = 0; i < mStoreInfos.size(); i++) {
			if (sProvinceCode.isEmpty())
				listStoreInfo.add(mStoreInfos.get(i));
			else if (mStoreInfos.get(i).provinceCode.equals(sProvinceCode))
				listStoreInfo.add(mStoreInfos.get(i));
		}

		StoreAdapter adapter = new StoreAdapter(StoreActivity.this, R.layout.layoutstore,
				listStoreInfo);
		listView.setAdapter(adapter);
	}

	public void InitToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
		// The toolbar grows by the status bar height and is padded by it at the top. A 56-pixel
		// toolbar under a 24-pixel status bar becomes 80 pixels, with its content starting 24
		// pixels down.
		int nStatusBar = PublicFunction.getStatusBarHeight(this);
		toolbar.setPadding(0, nStatusBar, 0, 0);
		ViewGroup.LayoutParams originParams = toolbar.getLayoutParams();
		originParams.height = originParams.height + nStatusBar;
		toolbar.setLayoutParams(originParams);

		setSupportActionBar(toolbar);

		TextView tvBack = (TextView) this.findViewById(R.id.tvback);
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	public void InitScrollDialog() {
		// Cancelable by back or by touching outside. Those paths dismiss the dialog without
		// changing sProvinceCode.
		mScrollDialog = new Dialog(this, R.style.dialog_bottom_full);
		mScrollDialog.setCanceledOnTouchOutside(true);
		mScrollDialog.setCancelable(true);

		Window window = mScrollDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.share_animation);

		View view = View.inflate(this, R.layout.layoutscroll, null);

		final WheelPicker picker = (WheelPicker) view
				.findViewById(R.id.wheelpicker);

		view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mScrollDialog != null && mScrollDialog.isShowing()) {
					mScrollDialog.dismiss();
				}

			}
		});

		// 手动设置数据
		final List data = new ArrayList();
		// Position 0 is the all entry, and position i+1 holds listProvinceCode.get(i).first.
		data.add("全部");
		for (int i = 0; i < listProvinceCode.size(); i++) {
			data.add(listProvinceCode.get(i).first);
		}

		picker.setData(data);
		// 设置默认选中项
		picker.setSelectedItemPosition(0);

		view.findViewById(R.id.enter).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Position 2 gives "河南省", which matches the pair at index 1, so
						// sProvinceCode becomes "410000". Position 0 gives "全部", which matches no
						// pair, so the code stays "" and every store is shown.
						int curPostion = picker.getCurrentItemPosition();
						String sProvince = (String) data.get(curPostion);

						// Reset first so that a name with no matching pair falls back to no
						// filter.
						sProvinceCode = "";
						for (int i = 0; i < listProvinceCode.size(); i++) {
							if (sProvince.equals(listProvinceCode.get(i).first))
								sProvinceCode = listProvinceCode.get(i).second;
						}

						InitList();
						mScrollDialog.dismiss();
					}
				});

		TextView tvTitle = (TextView) view.findViewById(R.id.title);
		tvTitle.setText("请选择地区");

		window.setContentView(view);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}

	// 定义Handler对象
	public Handler myhandler = new Handler() {
		// 当有消息发送出来的时候就执行Handler的这个方法
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Only what 4423 is acted on. Any other message is ignored.
			if (msg.what == 4423) {
				List<Map<String, String>> listStoreInfo = (List<Map<String, String>>) msg.obj;

				// GetDetail runs before InitList, so the current province filter is applied again
				// to the fresh data.
				GetDetail(listStoreInfo);
				
				InitList();
			}
		}
	};
}
