/*
 * Shows one of three agreement pages in a WebView, chosen by the static nType that the caller must
 * set before starting the activity. Values 2, 6 and 7 each load a fixed document URL, set the
 * title and hide the picture scroll view in favour of the WebView. Any other value loads nothing
 * and leaves visibility as the layout defines it.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class WebViewActivity extends BaseActivity {

	/**
	 * Static, so it keeps its last value across launches until a caller assigns it again.
	 */
	public static int nType;
	
    private TextView mTvTitle;
    private TextView mTvBack;
    
	private ScrollView picView;
	private ImageView ivPic;
    private WebView webView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		// Must run before the nType branch below, because it assigns mTvTitle, which each branch
		// writes to.
		InitToolbar();
		
    	webView = (WebView) findViewById(R.id.webview);
    	picView = (ScrollView)findViewById(R.id.picview);
    	ivPic = (ImageView)findViewById(R.id.pic);
    	
    	WebSettings settings = webView.getSettings();
        
        settings.setBuiltInZoomControls(true);
        //设置适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //缩放至屏幕的大小
        settings.setUseWideViewPort(true);
        //缩放操作
        settings.setLoadWithOverviewMode(true);
        
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        // JavaScript and DOM storage are enabled so pages that rely on scripts and local storage
        // can run.
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
                
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing
        // URLs to an external browser.
        webView.setWebViewClient(new WebViewClient(){  
            @Override  
            public void onPageFinished(WebView view, String url) {  
                super.onPageFinished(view, url);
            }
        });
        
        if(nType == 2){
            webView.loadUrl("http://app.example/doc/lc-sale.htm");
            mTvTitle.setText("协议详情");
            picView.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
        }
        else if(nType == 6){
        	mTvTitle.setText("协议详情");
        	webView.loadUrl("http://app.example/doc/lc-user.htm");
            picView.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
        }
        else if(nType == 7){
        	mTvTitle.setText("协议详情");
        	webView.loadUrl("http://app.example/doc/lc-privacy.htm");
            picView.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
        }
        
	}

	/**
	 * Gives the same status-bar padding and height growth as the wallet screen, wires back to
	 * finish, and caches the title view in bold for onCreate to fill.
	 */
	public void InitToolbar(){

		Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
		int top = PublicFunction.getStatusBarHeight(this);
		toolbar.setPadding(0, top, 0, 0);
		ViewGroup.LayoutParams params = toolbar.getLayoutParams();
		params.height += top;
		toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
		
		mTvBack = (TextView)findViewById(R.id.tvback);
		mTvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    finish();
			}
		});
		
		mTvTitle = (TextView)findViewById(R.id.tvtitle);
		mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
	}
	
	 
	
}
