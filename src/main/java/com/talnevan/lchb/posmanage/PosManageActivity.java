/*
 * Hub screen for POS management: each tile in the layout starts a different activity, and a header
 * shows terminal counts. Whenever the screen resumes, GetPosCount starts a background thread that
 * calls HttpUtils.Get for Global.Agent and parses the JSON reply. The parsed result goes back to
 * the UI thread as a Message on myhandler, which either fills the three count views or shows the
 * reply's message as a toast. A static field exposes the running instance.
 */
package com.talnevan.lchb.posmanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talnevan.lchb.BaseActivity;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.HttpUtils;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.HashMap;
import java.util.Map;

public class PosManageActivity extends BaseActivity {
	/**
	 * Assigned to the current instance in onCreate; it stays null until the first onCreate.
	 */
	public static PosManageActivity posManageActivity = null;

	private LinearLayout layoutCount;
	private RelativeLayout layoutOrder;
	private RelativeLayout layoutOrderBook;
	private RelativeLayout layoutPolicy;
	private RelativeLayout layoutPolicyBook;
	private RelativeLayout layoutTenant;
	private RelativeLayout layoutTenantBook;
	private RelativeLayout layoutPaper;
	private RelativeLayout layoutPaperBook;
	private RelativeLayout layoutPaperChange;
	private RelativeLayout layoutChangeBook;
	private TextView mTvTotal;
	private TextView mTvPosUnAct;
	private TextView mTvPosAct;
	private TextView mTvTeam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pos_manage);

		// InitToolbar runs after setContentView because it looks up the toolbar, back button,
		// title and team views in that layout.
		InitToolbar();
		posManageActivity = this;

		mTvTotal = (TextView) findViewById(R.id.tvtotal);
		mTvPosUnAct = (TextView) findViewById(R.id.unact);
		mTvPosAct = (TextView) findViewById(R.id.act);

		layoutCount = (LinearLayout) findViewById(R.id.layoutcount);
		// Each tile only starts its target activity with an explicit intent and passes no extras.
		layoutCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(PosManageActivity.this,
						PosFindActivity.class);
				startActivity(myIntent);
			}
		});

		layoutOrder = (RelativeLayout) findViewById(R.id.layoutorder);
		layoutOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(PosManageActivity.this,
						PosProductActivity.class);
				startActivity(myIntent);
			}
		});

		layoutOrderBook = (RelativeLayout) findViewById(R.id.layoutorderbook);
		layoutOrderBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(PosManageActivity.this,
						PosOrderHistoryActivity.class);
				startActivity(myIntent);
			}
		});

		layoutPolicy = (RelativeLayout) findViewById(R.id.layoutpolicy);
		layoutPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(PosManageActivity.this,
						OfferProductActivity.class);
				startActivity(myIntent);
			}
		});

		layoutPolicyBook = (RelativeLayout) findViewById(R.id.layoutpolicybook);
		layoutPolicyBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(PosManageActivity.this,
						OfferHistoryActivity.class);
				startActivity(myIntent);
			}
		});

		layoutTenant = (RelativeLayout) findViewById(R.id.layouttenant);
		layoutTenant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(PosManageActivity.this,
						TransTenantActivity.class);
				startActivity(myIntent);
			}
		});

		layoutTenantBook = (RelativeLayout) findViewById(R.id.layouttenantbook);
		layoutTenantBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(PosManageActivity.this,
						TransHistoryActivity.class);
				startActivity(myIntent);
			}
		});

		layoutPaper = (RelativeLayout) findViewById(R.id.layoutpaper);
		layoutPaper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(PosManageActivity.this,
						PaperGiveActivity.class);
				startActivity(myIntent);
			}
		});

		layoutPaperBook = (RelativeLayout) findViewById(R.id.layoutpaperbook);
		layoutPaperBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(PosManageActivity.this,
						PaperHistoryActivity.class);
				startActivity(myIntent);
			}
		});

		layoutPaperChange = (RelativeLayout) findViewById(R.id.layoutpaperchange);
		layoutPaperChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(PosManageActivity.this,
						PaperChangeActivity.class);
				startActivity(myIntent);
			}
		});

		layoutChangeBook = (RelativeLayout) findViewById(R.id.layoutchangebook);
		layoutChangeBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(PosManageActivity.this,
						ChangeHistoryActivity.class);
				startActivity(myIntent);
			}
		});
	}

	//获取机具统计
	public void GetPosCount() {
		// The request runs on this new thread because GetPosCountDb performs it synchronously on
		// whichever thread calls it.
		Thread thread = new Thread() {
			@Override
			public void run() {
				GetPosCountDb();
			}
		};
		thread.start();
	}

	/**
	 * Calling run() executes the inner body directly on the thread started by GetPosCount, keeping
	 * the request off the UI thread; join() on that never-started Thread returns at once.
	 */
	private void GetPosCountDb(){
		Map<String, String> mapTransData = new HashMap<String, String>();
		PublicFunction.ObjectMapToJson(mapTransData);

		Thread thread = new Thread() {
			@Override
			public void run() {
				String sRet = HttpUtils.Get ("app/machinePosInfo/posCount/",
						Global.Agent);
				Map<String, String> mapPosCount = PublicFunction.JsonToMap(sRet);

				// The reply carries "code", "msg" and a nested JSON "data" object, which is parsed
				// into its own map.
				String sData = PublicFunction.GetMapValue(mapPosCount, "data");
				String sCode = PublicFunction.GetMapValue(mapPosCount, "code");
				String sMsg = PublicFunction.GetMapValue(mapPosCount, "msg");				
				Map<String, String> mapPos = PublicFunction.JsonToMap(sData);
				
				Message msg = new Message();
				// Code "0" sends what 273 with the data map; any other code sends 274 with the
				// reply's message text.
				if (sCode.equals("0")) {
					msg.what = 273;
					msg.obj = mapPos;
				} else {
					msg.what = 274;
					msg.obj = sMsg;
				}
				// Views are not touched here because this runs on a worker thread; the handler
				// delivers the message to the thread that created it.
				myhandler.sendMessage(msg);
			}
		};

		try {
			thread.run();
			thread.join();
		} catch (Exception e) {
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 273:
				// This unchecked cast holds because in this class only the success branch of
				// GetPosCountDb sends 273, always with this map type.
				final Map<String, String> mapPos = (Map<String, String>) msg.obj;

				// "posNum" fills the total, "transfer" the unactivated count and "bindPos" the
				// activated count, going by the view ids.
				mTvTotal.setText(PublicFunction.GetMapValue0(mapPos, "posNum"));
				mTvPosUnAct.setText(PublicFunction.GetMapValue0(mapPos, "transfer"));
				mTvPosAct.setText(PublicFunction.GetMapValue0(mapPos, "bindPos"));
				break;
				
			case 274:
				final String sMsg = (String) msg.obj;
				PublicFunction.showToast(PosManageActivity.this, sMsg, true);
				break;
			}
		}
	};

	/**
	 * Must run after setContentView; e.g. a toolbar 56 tall under a status bar 24 tall becomes 80
	 * tall, with its content kept in the lower 56.
	 */
	public void InitToolbar(){
		Toolbar toolbar = findViewById(R.id.layouttoolbar);

		// 实现沉浸式状态栏
		int statusBarHeight = PublicFunction.getStatusBarHeight(this);// 获取状态栏高度
		toolbar.setPadding(0, statusBarHeight, 0, 0);// 将布局顶进状态栏的区域
		ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
		layoutParams.height += statusBarHeight;// 设置toolbar高度增加
		toolbar.setLayoutParams(layoutParams);
		setSupportActionBar(toolbar);
		// 设置返回按钮
		TextView btnback = (TextView) findViewById(R.id.tvback);
		btnback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back only finishes this screen, returning to whatever was below it in the task.
				finish();
			}
		});

		TextView txttitle = (TextView) findViewById(R.id.tvtitle);
		txttitle.setTypeface(Typeface.DEFAULT_BOLD);

		mTvTeam = (TextView) findViewById(R.id.tvteampos);
		// The team button sits in the toolbar and opens TeamPosActivity through
		// PublicFunction.StartActivity rather than a local intent.
		mTvTeam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PublicFunction.StartActivity(PosManageActivity.this,
						TeamPosActivity.class);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Counts are reloaded on every resume, so they refresh after returning from any of the
		// screens opened here.
		GetPosCount();
	}
}
