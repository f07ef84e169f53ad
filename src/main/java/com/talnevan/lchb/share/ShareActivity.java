/*
 * Shows a sharing screen with three tabs (paper, video and story), each backed by a ListView
 * filled from a server list request. onCreate starts the type, video and story requests on
 * background threads. Each request posts a Message to myhandler, which runs on the main thread,
 * parses the reply and builds the matching adapter. The paper list is only requested after the
 * type reply has picked a current type id, or when SetShareId changes that id. Static helpers
 * resolve a content or file Uri to a filesystem path, and saveMyBitmap writes a bitmap as a JPEG
 * into DCIM.
 */
package com.talnevan.lchb.share;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talnevan.lchb.BaseActivity;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.HttpUtils;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class ShareActivity extends BaseActivity {

	/**
	 * Set to the current instance in onCreate, so code holding no reference can reach the live
	 * activity; it keeps the last created instance until another onCreate replaces it.
	 */
	public static ShareActivity shareActivity;
	/**
	 * Pixel value of 10 dp as returned by PublicFunction.dp2px, stored statically and recomputed
	 * on each onCreate.
	 */
	public static int roundPx;
	
	private TextView mTvTitlePaper,mTvTitleVideo,mTvTitleStory;
	private View linePaper,lineVideo,lineStory;
	/**
	 * Selected tab: 1 is paper, 2 is video and 3 is story; FreshTypeView ignores any other value.
	 */
	private int m_nTitleType;

	private ListView listType,listPaper,listVideo,listStory;
	private RelativeLayout layoutCode,layoutNothing;
	private ImageView ivCode;
	/**
	 * Static flag for the code option, toggled by tapping layoutCode and drawn by FreshCodeView;
	 * being static it would survive into a new instance, so onCreate resets it.
	 */
	public static boolean m_bAddCode=true;
	/**
	 * Id of the type whose papers are listed; sent as "info" in the paper request and replaced by
	 * the first type in the type reply or by SetShareId.
	 */
	public static String m_sCurTypeId="";
    String[] permissions=new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };   //要申请的权限
    /**
     * Rebuilt by initPermission on each call; only its size is used, to decide whether to request.
     */
    List<String> mPermissionList = new ArrayList<>();//这个list表示你本次申请的权限中，哪些是没有被授权的。
    private final int mRequestCode = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		InitToolbar();
		
		// Stored before any adapter is built, since the adapters are created later from handler
		// messages.
		roundPx=PublicFunction.dp2px(this, 10);
		shareActivity=this;
		
		mTvTitlePaper=findViewById(R.id.titlepaper);
		mTvTitlePaper.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_nTitleType=1;
				FreshTypeView();
			}
		});
		mTvTitleVideo=findViewById(R.id.titlevideo);
		mTvTitleVideo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_nTitleType=2;
				FreshTypeView();
				
			}
		});
		mTvTitleStory=findViewById(R.id.titlestory);
		mTvTitleStory.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_nTitleType=3;
				FreshTypeView();
				
			}
		});
		linePaper=findViewById(R.id.linepaper);
		lineVideo=findViewById(R.id.linevideo);
		lineStory=findViewById(R.id.linestory);
		// Paper is the starting tab; FreshTypeView below draws it.
		m_nTitleType=1;
		
		@SuppressLint("InflateParams") View headView = View.inflate(this, R.layout.layoutlistheader, null);
		
		listType=findViewById(R.id.listtype);
		listType.setDividerHeight(0);
		listType.addHeaderView(headView);
		
		listPaper=findViewById(R.id.listpaper);
		listPaper.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));  //需要用此方法设置分割线的颜色为透明
		listPaper.addHeaderView(headView);
		
		listVideo=findViewById(R.id.listvideo);
		listVideo.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));  //需要用此方法设置分割线的颜色为透明
		listVideo.addHeaderView(headView);
		
		listStory=findViewById(R.id.liststory);
		listStory.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));  //需要用此方法设置分割线的颜色为透明
		listStory.addHeaderView(headView);
		
		layoutNothing=findViewById(R.id.layoutnothing);
		ivCode=findViewById(R.id.checkcode);
		layoutCode=findViewById(R.id.layoutcode);
		layoutCode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_bAddCode=!m_bAddCode;
				FreshCodeView();
			}
		});
		// Reset because the static flag may still hold a value from an earlier instance of this
		// screen.
		m_bAddCode=true;
		
		// The four lists must exist before FreshTypeView runs, because tab 1 reads
		// listPaperInfo.size(); the handler later replaces them with parsed replies.
		listTypeInfo=new ArrayList<Map<String,String>>();
		listPaperInfo=new ArrayList<Map<String,String>>();
		listVideoInfo=new ArrayList<Map<String,String>>();
		listStoryInfo=new ArrayList<Map<String,String>>();
		
		// Draws the tab state before any data arrives; at this point listPaper has no adapter, so
		// the empty placeholder stays hidden.
		FreshTypeView();
		FreshCodeView();
		
		// Starts three independent requests; their replies can arrive in any order, and the paper
		// request only starts once the type reply is handled.
		GetTypeData();
		GetVideoData();
		GetStoryData();
		
		//初始化permission如果是安卓6.0以上的系统的权限申请
		if (Build.VERSION.SDK_INT >= 23) {
			initPermission();
		}
	}
	/**
	 * Collects the storage permissions not yet granted and, if any are missing, asks for the whole
	 * permissions array under mRequestCode, not just the missing ones.
	 */
	private void initPermission() {
		mPermissionList.clear();//清空没有通过的权限

		//逐个判断你要的权限是否已经通过
		for (int i = 0; i < permissions.length; i++) {
			if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
				mPermissionList.add(permissions[i]);//添加还未授予的权限
			}
		}
		//申请权限
		if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
			ActivityCompat.requestPermissions(this, permissions, mRequestCode);
		}
	}
	private void FreshCodeView()
	{
		if(m_bAddCode==true)
		{
			ivCode.setImageResource(R.drawable.sharesel);  
		}
		else
		{
			ivCode.setImageResource(R.drawable.shareunsel); 
		}
	}

	/**
	 * Restyles the three tab titles (14 sp and main colour for the selected tab, 12 sp black for
	 * the others), shows only the selected underline and switches which list is visible. The type
	 * list and code option appear only on the paper tab.
	 */
	private void FreshTypeView()
	{
		if(m_nTitleType==1)
		{
			mTvTitlePaper.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
			mTvTitlePaper.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			linePaper.setVisibility(View.VISIBLE);
			
			mTvTitleVideo.setTextColor(ContextCompat.getColor(this, R.color.black));
			mTvTitleVideo.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			lineVideo.setVisibility(View.INVISIBLE);
			
			mTvTitleStory.setTextColor(ContextCompat.getColor(this, R.color.black));
			mTvTitleStory.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			lineStory.setVisibility(View.INVISIBLE);
			
			listType.setVisibility(View.VISIBLE);
			layoutCode.setVisibility(View.VISIBLE);
			// Empty means a reply has already set an adapter and it held no papers; before the
			// first reply the adapter is null, so the list is shown rather than the "nothing"
			// layout.
			boolean bEmpty=listPaper.getAdapter()!=null && listPaperInfo.size()==0;
			layoutNothing.setVisibility(bEmpty?View.VISIBLE:View.INVISIBLE);
			listPaper.setVisibility(bEmpty?View.INVISIBLE:View.VISIBLE);
			listVideo.setVisibility(View.GONE);
			listStory.setVisibility(View.GONE);
		}
		else if(m_nTitleType==2)
		{
			mTvTitlePaper.setTextColor(ContextCompat.getColor(this, R.color.black));
			mTvTitlePaper.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			linePaper.setVisibility(View.INVISIBLE);
			
			mTvTitleVideo.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
			mTvTitleVideo.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			lineVideo.setVisibility(View.VISIBLE);
			
			mTvTitleStory.setTextColor(ContextCompat.getColor(this, R.color.black));
			mTvTitleStory.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			lineStory.setVisibility(View.INVISIBLE);
			
			listType.setVisibility(View.GONE);
			layoutCode.setVisibility(View.GONE);
			listPaper.setVisibility(View.GONE);
			listVideo.setVisibility(View.VISIBLE);
			layoutNothing.setVisibility(View.GONE);
			listStory.setVisibility(View.GONE);
			
		}
		else if(m_nTitleType==3)
		{
			mTvTitlePaper.setTextColor(ContextCompat.getColor(this, R.color.black));
			mTvTitlePaper.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			linePaper.setVisibility(View.INVISIBLE);
			
			mTvTitleVideo.setTextColor(ContextCompat.getColor(this, R.color.black));
			mTvTitleVideo.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			lineVideo.setVisibility(View.INVISIBLE);
			
			mTvTitleStory.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
			mTvTitleStory.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			lineStory.setVisibility(View.VISIBLE);
			
			listType.setVisibility(View.GONE);
			layoutCode.setVisibility(View.GONE);
			listPaper.setVisibility(View.GONE);
			listVideo.setVisibility(View.GONE);
			listStory.setVisibility(View.VISIBLE);
			layoutNothing.setVisibility(View.GONE);
			
		}
	}
	
	/**
	 * Runs GetTypeDataDb off the main thread so the blocking HTTP call does not stall the UI.
	 */
	private void GetTypeData()
	{
		new Thread()
		{
			@Override
			public void run() {
				GetTypeDataDb();
			}
		}.start();
	}
	
	private void GetTypeDataDb()
	{
		Map<String, Object> child=new HashMap<String, Object>();
		child.put("flag", "android");
		child.put("loginAgentNum", Global.Agent);
		
		final String param= PublicFunction.ObjectMapToJson(child); 
		// The inner Thread is never started: run() executes its body on the calling thread, which
		// is the one started by GetTypeData, and join on an unstarted thread returns at once.
		Thread thread = new Thread(){
			@Override
			public void run(){
				String sResult = HttpUtils.Post(param,"app/share/getShareAdInfo");
				Map<String, String> map = PublicFunction.JsonToMap(sResult);
				String sCode = PublicFunction.GetMapValue(map, "code");
				String sInfo = PublicFunction.GetMapValue(map, "msg");
				
				Message msg=new Message();
				// Code "0" sends the parsed reply map as 273; any other code sends the server's
				// "msg" text as 274. The handler has no case for 274, so failures show nothing.
				if(sCode.equals("0"))
				{
					msg.what = 273;
					msg.obj = map;
				}
				else
				{
					msg.what = 274;
					msg.obj = sInfo;
				}
				
				// Hands the result to the main thread, where views may be touched.
				myhandler.sendMessage(msg);
			}			
		};
		try {
			thread.run();
			thread.join();											
		} catch (Exception e) {
			
		}	
	}
	List<Map<String,String>>listTypeInfo;
	
	/**
	 * Same threading pattern as GetTypeData; called from the 273 handler case and from SetShareId,
	 * each time with the current m_sCurTypeId.
	 */
	private void GetPaper()
	{
		new Thread()
		{
			@Override
			public void run() {
				GetPaperDb();
			}
		}.start();
	}

	private void GetPaperDb()
	{
		Map<String, Object> child=new HashMap<String, Object>();
		child.put("flag", "android");
		// Asks for page 1 with a limit of 1000, so at most 1000 papers are fetched and no further
		// pages are ever requested.
		child.put("limit", "1000");
		child.put("page", "1");
		
		Map<String, Object> dataMap=new HashMap<String, Object>();
		// The selected type id goes inside the nested "data" object, next to the agent number.
		dataMap.put("info", m_sCurTypeId);
		dataMap.put("loginAgentNum", Global.Agent);
		
		child.put("data",dataMap);
		
		final String param= PublicFunction.ObjectMapToJson(child); 
		Thread thread = new Thread(){
			@Override
			public void run(){				
				String sResult = HttpUtils.Post(param,"app/share/getShareAdList");
				Map<String, String> map = PublicFunction.JsonToMap(sResult);
				String sCode = PublicFunction.GetMapValue(map, "code");
				String sInfo = PublicFunction.GetMapValue(map, "msg");
				
				Message msg=new Message();
				if(sCode.equals("0"))
				{
					// Success uses 275; failure uses 276, which the handler ignores.
					msg.what = 275;
					msg.obj = map;
				}
				else
				{
					msg.what = 276;
					msg.obj = sInfo;
				}
				
				myhandler.sendMessage(msg);
			}			
		};
		try {
			thread.run();
			thread.join();											
		} catch (Exception e) {
			
		}		

	}
	List<Map<String,String>>listPaperInfo;
	
	private void GetVideoData()
	{
		new Thread()
		{
			@Override
			public void run() {
				GetVideoDataDb();
			}
		}.start();
	}
	
	/**
	 * Builds the same paging request as the paper list but without a type id, then posts 277 on
	 * success or 278 on failure.
	 */
	private void GetVideoDataDb()
	{
		Map<String, Object> child=new HashMap<String, Object>();
		child.put("flag", "android");
		child.put("limit", "1000");
		child.put("page", "1");

		Map<String, Object> dataMap=new HashMap<String, Object>();
		dataMap.put("loginAgentNum", Global.Agent);
		
		child.put("data",dataMap);
		
		final String param= PublicFunction.ObjectMapToJson(child); 
		Thread thread = new Thread(){
			@Override
			public void run(){				
				String sResult = HttpUtils.Post(param,"app/share/getShareVideoList");
				Map<String, String> map = PublicFunction.JsonToMap(sResult);
				String sCode = PublicFunction.GetMapValue(map, "code");
				String sInfo = PublicFunction.GetMapValue(map, "msg");
				
				Message msg=new Message();
				if(sCode.equals("0"))
				{
					msg.what = 277;
					msg.obj = map;
				}
				else
				{
					msg.what = 278;
					msg.obj = sInfo;
				}
				
				myhandler.sendMessage(msg);
			}			
		};
		try {
			thread.run();
			thread.join();											
		} catch (Exception e) {
			
		}	
	}
	List<Map<String,String>>listVideoInfo;
	private void GetStoryData()
	{
		new Thread()
		{
			@Override
			public void run() {
				GetStoryDataDb();
			}
		}.start();
	}
	
	/**
	 * Same shape as the video request but against the store list path, posting 279 on success or
	 * 280 on failure.
	 */
	private void GetStoryDataDb()
	{
		Map<String, Object> child=new HashMap<String, Object>();
		child.put("flag", "android");
		child.put("limit", "1000");
		child.put("page", "1");

		Map<String, Object> dataMap=new HashMap<String, Object>();
		dataMap.put("loginAgentNum", Global.Agent);
		
		child.put("data",dataMap);
		
		final String param= PublicFunction.ObjectMapToJson(child); 
		Thread thread = new Thread(){
			@Override
			public void run(){				
				String sResult = HttpUtils.Post(param,"app/share/getShareStoreList");
				Map<String, String> map = PublicFunction.JsonToMap(sResult);
				String sCode = PublicFunction.GetMapValue(map, "code");
				String sInfo = PublicFunction.GetMapValue(map, "msg");
				
				Message msg=new Message();
				if(sCode.equals("0"))
				{
					msg.what = 279;
					msg.obj = map;
				}
				else
				{
					msg.what = 280;
					msg.obj = sInfo;
				}
				
				myhandler.sendMessage(msg);
			}			
		};
		try {
			thread.run();
			thread.join();											
		} catch (Exception e) {
			
		}	
	}
	List<Map<String,String>>listStoryInfo;
	
	@SuppressLint("HandlerLeak")
	public Handler myhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 273:
				// The type reply has a flat "list" field holding a JSON array of type maps.
				Map<String,String>mapType=(Map<String, String>) msg.obj;
				String s=PublicFunction.GetMapValue(mapType, "list");
				List<Map<String, String>>listType=PublicFunction.JsonDataToListMap(s);
				listTypeInfo=listType;
				if(listType.size()>0)
				{
					// Picks the first type as current, so its papers are the ones loaded next; an
					// empty list leaves the previous id in place.
					m_sCurTypeId=PublicFunction.GetMapValue(listType.get(0), "id");
				}
				InitTypeList();
				
				// Chains the paper request after the type reply, so the paper request always
				// carries a type id taken from this reply when one exists.
				GetPaper();
				break;
			case 275:
				Map<String, String> mapPaper=(Map<String, String>) msg.obj;
				// Paper, video and story replies nest twice: the reply's "list" is a JSON object
				// whose own "list" field holds the item array.
				String spaper=PublicFunction.GetMapValue(mapPaper, "list");
				Map<String,String>mapPapertotal=PublicFunction.JsonToMap(spaper);
				String sfinalstr=PublicFunction.GetMapValue(mapPapertotal, "list");
				List<Map<String, String>>listPaper=PublicFunction.JsonDataToListMap(sfinalstr);
				listPaperInfo=listPaper;
				InitPaperList();
				break;
			case 277:
				Map<String, String> mapVideo=(Map<String, String>) msg.obj;
				String svideo=PublicFunction.GetMapValue(mapVideo, "list");
				Map<String,String>mapVideototal=PublicFunction.JsonToMap(svideo);
				String svideofinal=PublicFunction.GetMapValue(mapVideototal, "list");
				List<Map<String, String>>listVideo=PublicFunction.JsonDataToListMap(svideofinal);
				listVideoInfo=listVideo;
				InitVideoList();
				break;
			case 279:
				Map<String, String> mapStory=(Map<String, String>) msg.obj;
				String sStory=PublicFunction.GetMapValue(mapStory, "list");
				Map<String,String>mapStorytotal=PublicFunction.JsonToMap(sStory);
				String sStoryFinal=PublicFunction.GetMapValue(mapStorytotal, "list");
				List<Map<String, String>>listStory=PublicFunction.JsonDataToListMap(sStoryFinal);
				listStoryInfo=listStory;
				InitStoryList();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Extends the toolbar under the status bar by adding the status bar height both as top padding
	 * and to the layout height, so the toolbar's own content keeps its size below it. It also
	 * wires the back text to finish() and asks for a non-light status bar style.
	 */
	public void InitToolbar()
	{
		Toolbar toolbar=findViewById(R.id.layouttoolbar);
		int headHeight=PublicFunction.getStatusBarHeight(this);
		toolbar.setPadding(0,headHeight,0,0);
		ViewGroup.LayoutParams params = toolbar.getLayoutParams();
		params.height = params.height+headHeight;
		toolbar.setLayoutParams(params);
		setSupportActionBar(toolbar);
		
		TextView tvBack=findViewById(R.id.tvback);
		tvBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView tvTitle=findViewById(R.id.tvtitle);
		Typeface fontBold = Typeface.DEFAULT_BOLD; 
        tvTitle.setTypeface(fontBold);
        
        PublicFunction.setAndroidNativeLightStatusBar(this, false);
	}
	
	/**
	 * Copies listTypeInfo into a fresh list and sets a new adapter; SetShareId calls this again so
	 * the rows are rebuilt after the current id changes.
	 */
	private void InitTypeList()
	{
		ArrayList<Map<String,String>>listItemNum=new ArrayList<Map<String,String>>();
		for(int i=0;i<listTypeInfo.size();i++)
		{
			listItemNum.add(listTypeInfo.get(i));
		}
		
		ShareTypeAdapter itemNumAdapter=new ShareTypeAdapter(this,R.layout.layoutsharetype, listItemNum);
		listType.setAdapter(itemNumAdapter);
	}
	
	private void InitPaperList()
	{
		ArrayList<Map<String,String>>listItemNum=new ArrayList<Map<String,String>>();
		for(int i=0;i<listPaperInfo.size();i++)
		{
			listItemNum.add(listPaperInfo.get(i));
		}
		
		SharePaperAdapter itemNumAdapter=new SharePaperAdapter(this,R.layout.layoutsharepaper, listItemNum);
		listPaper.setAdapter(itemNumAdapter);
		// The placeholder is only toggled when the paper tab is showing; otherwise FreshTypeView
		// sets it from the same size check when the user switches to that tab.
		if(m_nTitleType!=1) return;
		
		if(listPaperInfo.size()>0)
		{
			layoutNothing.setVisibility(View.INVISIBLE);
			listPaper.setVisibility(View.VISIBLE);
		}
		else
		{
			layoutNothing.setVisibility(View.VISIBLE);
			listPaper.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * Builds a new adapter on each reply; unlike the paper list, an empty video list gets no
	 * placeholder.
	 */
	private void InitVideoList()
	{
		ArrayList<Map<String,String>>listItemNum=new ArrayList<Map<String,String>>();
		for(int i=0;i<listVideoInfo.size();i++)
		{
			listItemNum.add(listVideoInfo.get(i));
		}
		
		ShareVideoAdapter itemNumAdapter=new ShareVideoAdapter(this,R.layout.layoutsharevideo, listItemNum);
		listVideo.setAdapter(itemNumAdapter);
		
	}
	
	private void InitStoryList()
	{
		ArrayList<Map<String,String>>listItemNum=new ArrayList<Map<String,String>>();
		for(int i=0;i<listStoryInfo.size();i++)
		{
			listItemNum.add(listStoryInfo.get(i));
		}
		
		ShareStoryAdapter itemNumAdapter=new ShareStoryAdapter(this,R.layout.layoutsharestory, listItemNum);
		listStory.setAdapter(itemNumAdapter);
		
	}
	
	
	/**
	 * Writes the bitmap at JPEG quality 100 into the public DCIM directory, named by a 14-digit
	 * yyyyMMddHHmmss timestamp plus ".jpg", so two saves within one second use the same name. It
	 * then inserts the file into the MediaStore image collection with that name as title. A null
	 * bitmap does nothing; an IOException is only printed, with no toast.
	 */
	public void saveMyBitmap(Bitmap mBitmap) {
		if (mBitmap==null) {
			return;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");   
		String currentTime = sdf.format(new Date()) + ".jpg";
		String filePath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+"//"+currentTime;
		File f = new File(filePath);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			
			MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(),currentTime, null);
			
			Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressLint("NewApi")
	public static String getFilePathByUri(Context context, Uri uri) {
	    String path = null;
	    if ("content".equalsIgnoreCase(uri.getScheme())) {     
	        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
	            return getRealPathFromUriAboveApi19(context, uri);
	        } else {
	            return getRealPathFromUriBelowAPI19(context, uri);
	        }            
	    } else if ("file".equalsIgnoreCase(uri.getScheme())) {
	        return uri.getPath();
	    }
	    return path;        
	}

	private static String getRealPathFromUriBelowAPI19(Context context, Uri uri) {
	    return getDataColumn(context, uri, null, null);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
	    String filePath = null;
	    if (DocumentsContract.isDocumentUri(context, uri)) {
	        String docId = DocumentsContract.getDocumentId(uri);

	        if (isMediaDocument(uri)) {
	            String selection = MediaStore.Images.Media._ID + "=?";
	            // A media document id has the form type:rowId, so "image:42" selects the image
	            // collection and queries it for _ID 42; a type other than image, video or audio
	            // leaves contenturi null.
	            String type = docId.split(":")[0];
	            String[] selectionArgs = {docId.split(":")[1]};
	            Uri contenturi=null;
	            if ("image".equals(type)) {
	            	contenturi = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	            } else if ("video".equals(type)) {
	            	contenturi = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	            } else if ("audio".equals(type)) {
	            	contenturi = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	            }
	            
	            filePath = getDataColumn(context, contenturi, selection, selectionArgs);
	            		      
	        } else if (isDownloadsDocument(uri)) {
	             // The downloads document id is read as a number and appended to the public
	             // downloads Uri, so "17" yields that Uri with id 17 before its data column is
	             // queried.
	             Uri contentUri = ContentUris.withAppendedId(
	            		 Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
	             filePath = getDataColumn(context, contentUri, null, null);
	    	}else if (isExternalStorageDocument(uri)) {
	    		// An id such as "primary:DCIM/a.jpg" becomes the external storage directory plus
	    		// "/DCIM/a.jpg"; a volume other than "primary" returns null.
	    		final String[] split = DocumentsContract.getDocumentId(uri).split(":");
  	       	    if ("primary".equalsIgnoreCase(split[0])) {
  	            	filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
  	        }}
	    } else if ("content".equalsIgnoreCase(uri.getScheme())) { 
	        filePath = getDataColumn(context, uri, null, null);
	    } else if ("file".equals(uri.getScheme())) {
	        filePath = uri.getPath();
	    }
	    return filePath;
	}

	/**
	 * Queries only the MediaStore DATA column and reads the first row. No row, a null cursor or
	 * any exception gives null, and the finally block closes the cursor on every path.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection,
            String[] selectionArgs) {
		String path = null;
		String[] projection = new String[]{MediaStore.Images.Media.DATA};
		Cursor cursor = null;
		try {
		    cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
		    if(cursor!=null && cursor.moveToFirst()){
		         int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
		         path = cursor.getString(columnIndex);
		    }
		} catch (Exception e) {
		} finally {
		    if (cursor != null) {
		        cursor.close();
		    }
		}
		return path;
	}

	/**
	 * The three authority checks match exact provider names, so a document from any other provider
	 * matches none of them.
	 */
	private static boolean isMediaDocument(Uri uri) {
	    return "com.android.providers.media.documents".equals(uri.getAuthority());
	}
	
	private static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}
	
	private static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}
	
		
	/**
	 * If every character can be encoded as ISO-8859-1, the string is turned back into those bytes
	 * and decoded as GB2312; otherwise it is returned unchanged. Plain ASCII such as "abc" comes
	 * back the same, because GB2312 decodes ASCII bytes as themselves. An
	 * UnsupportedEncodingException returns the empty string.
	 */
	private String recode(String str) {
	    String formart = "";
	    try {
	        boolean ISO = Charset.forName("ISO-8859-1").newEncoder().canEncode(str);
	        if (ISO) {
	            formart = new String(str.getBytes("ISO-8859-1"), "GB2312");
	        } else {
	            formart = str;
	        }
	    } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
	    }
	    return formart;
	}

	/**
	 * Public entry for changing the selected type: it stores the id, rebuilds the type rows and
	 * fetches papers for the new id on a background thread.
	 */
	public void SetShareId(String sId)
	{
		m_sCurTypeId=sId;
		InitTypeList();
		GetPaper();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only results for mRequestCode are checked; results of other requests go no further than
		// the superclass call.
		if (mRequestCode == requestCode) {
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {//选择了“始终允许”
				}
			}
		}
	}
}
