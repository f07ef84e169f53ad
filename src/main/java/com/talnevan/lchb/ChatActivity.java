/*
 * Contact screen with a status-bar-aware toolbar whose back label closes it, and a row that opens
 * the phone dialer with a fixed number. ACTION_DIAL only fills in the number for the user to
 * confirm, so the app places no call itself and needs no call permission.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class ChatActivity extends BaseActivity {

	private RelativeLayout layoutChat; 
	private RelativeLayout layoutChatOnline;
	private TextView mTvBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		InitToolbar();
		
		layoutChat = (RelativeLayout)findViewById(R.id.layoutchat);
		layoutChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:4000000000");
				intent.setData(data);
				startActivity(intent);
			}
		});
		layoutChatOnline = (RelativeLayout)findViewById(R.id.layoutchatonline);
		layoutChatOnline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	public void InitToolbar()
	{
		Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
		int Height = PublicFunction.getStatusBarHeight(this);
		// Padding by the status bar height, plus the same amount added to the height, keeps the
		// toolbar's own content area at its layout size below the status bar.
		toolbar.setPadding(0,Height,0,0);
		ViewGroup.LayoutParams params = toolbar.getLayoutParams();
		
		params.height = params.height + Height;
		toolbar.setLayoutParams(params);
		setSupportActionBar(toolbar);

		mTvBack = (TextView)findViewById(R.id.tvback);
		mTvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatActivity.this.finish();
			}
		});
	}
}
