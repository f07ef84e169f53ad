/*
 * Shows the signed-in user's name, ID number, withdrawal card number and bank name from the shared
 * Global user data, with a button to change the card. onCreate sets up the toolbar, binds the
 * views, wires the button and fills the views once through FreshView, so values are not reloaded
 * while the screen stays open.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class CardInfoActivity extends BaseActivity  {

	private TextView mTvName;													//姓名
	private TextView mTvCardId;													//身份证号
	private TextView mTvBankId;													//银行卡号
	private TextView mTvBankName;												//开户行
	private Button mButModify;													//修改提现卡
	
	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static CardInfoActivity cardInfoActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_info);
		
		cardInfoActivity = this;
	
		InitToolbar();

		mTvName = (TextView)findViewById(R.id.name);
		mTvCardId = (TextView)findViewById(R.id.cardid);
		mTvBankId = (TextView)findViewById(R.id.bankid);
		mTvBankName = (TextView)findViewById(R.id.bankname);
		mButModify = (Button)findViewById(R.id.modify);
		mButModify.setOnClickListener(mListener);
		
		FreshView();
	}

	View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.modify){
				// BankActivity reads its static nType when it opens, so mode 2 must be set before
				// starting it; this screen then finishes, so going back skips it.
				BankActivity.nType = 2;
				PublicFunction.StartActivity(CardInfoActivity.this, BankActivity.class);
				CardInfoActivity.this.finish();
			}
		}
	};
	
	private void FreshView() {
		
		mTvName.setText(Global.sRealName);
		mTvCardId.setText(PublicFunction.GetMapValue(Global.mapUserInfo, "cardId"));
		// Spaces are stripped from the stored card number, so "1234 5678" shows as "12345678".
		String sTemp = PublicFunction.GetMapValue(Global.mapUserInfo, "bankId").replaceAll(" ", "");
		mTvBankId.setText(sTemp);
		mTvBankName.setText(PublicFunction.GetMapValue(Global.mapUserInfo, "bankName"));
	}
	public void InitToolbar()
	{
		Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
		int Height = PublicFunction.getStatusBarHeight(this);
		// Top padding equal to the status bar height pushes the toolbar content below the bar, and
		// the height grows by the same amount so the content keeps its size; a 56-pixel toolbar
		// under a 24-pixel bar becomes 80 pixels with 24 of padding.
		toolbar.setPadding(0,Height,0,0);
		ViewGroup.LayoutParams params = toolbar.getLayoutParams();
		
		params.height = params.height + Height;
		toolbar.setLayoutParams(params);
		setSupportActionBar(toolbar);

		TextView tv = (TextView)findViewById(R.id.tvback);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CardInfoActivity.this.finish();
			}
		});
		TextView tvTitle = (TextView)findViewById(R.id.tvtitle);
		tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
		tvTitle = (TextView)findViewById(R.id.tvtitle1);
		tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
		tvTitle = (TextView)findViewById(R.id.tvtitle2);
		tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
	}
}
