/*
 * Static explanation page for the wallet. onCreate sets the layout, then InitToolbar extends the
 * toolbar under the status bar, makes the back text finish the activity, and calls
 * setAndroidNativeLightStatusBar with false.
 */
package com.talnevan.lchb;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class WalletExplainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_explain);
		InitToolbar();
    }
	
	public void InitToolbar(){
		Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
		int top = PublicFunction.getStatusBarHeight(this);
		toolbar.setPadding(0, top, 0, 0);
		ViewGroup.LayoutParams params = toolbar.getLayoutParams();
		params.height += top;
		toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
		
		TextView mTvBack = (TextView)findViewById(R.id.tvback);
		mTvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 finish();
			}
		}); 
		
		PublicFunction.setAndroidNativeLightStatusBar(this,false);
	}
	
	
}
