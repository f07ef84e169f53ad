/*
 * Runs an identity-proof screen where the user enters a name and ID number and supplies three
 * photos (front, back and a held photo), each taken by camera or picked from the gallery with a
 * 3:2 crop and then uploaded. An image tap records the slot in nStatus, and takeSuccess later
 * reads that slot to choose which pair of message codes the upload reports through myhandler. The
 * handler's cases store the returned paths in m_sCardFront, m_sCardBack and m_sCardHand and load
 * them into the image views. The submit button runs CardProve, which refuses to send until both
 * text fields and all three path fields are non-empty. When server data in case 785 has type "0"
 * or "1", bCheckOut locks the fields and hides the submit button.
 */
package com.talnevan.lchb;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardActivity extends TakePhotoActivity{

	/**
	 * Built once in onCreate with a 3:2 aspect and reused by both the camera and the gallery
	 * button, so every slot gets the same crop shape.
	 */
	private CropOptions cropOptions;
    private CompressConfig compressConfig;
    private Uri imageUri;
    /**
     * False until handler case 785 sees type "0" or "1"; while true, taps on any of the three
     * images only show a toast and never open the picker.
     */
    private boolean bCheckOut;
    /**
     * Obtained from the base TakePhotoActivity in onCreate; the dialog buttons and takeSuccess
     * depend on it, so it must be set before the dialog can be shown.
     */
    private TakePhoto takePhoto;
	private ImageView mImageFront,mImageBack,mImagehand;
    /**
     * Stays null until the first showSelectDialog call, which builds it once; later calls reuse
     * the same dialog.
     */
    private Dialog mSelectDialog;
    /*权限相关*/
    String [] permissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    /*尚未授予的权限*/
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Passed to requestPermissions and compared in onRequestPermissionsResult, so results for
     * other requests are ignored.
     */
    private final int mRequestCode = 100;
    //图片状态 1——正面  2——反面  3——手持
    private int nStatus;
    private EditText mEditName,mEditCardId;
    private Button mButEnter;
    /**
     * Static, so the trimmed name and ID written by CardProve stay readable from other classes
     * after this screen closes.
     */
    public static String m_sName;
    public static String m_sCardId;
    /**
     * Start as empty strings in onCreate; CardProve rejects a submit while any of the three is
     * empty. They are filled either from server data in case 785 or by the upload-success cases.
     */
    public String m_sCardFront;
    public String m_sCardBack;
    public String m_sCardHand;

    /**
     * Assigned at the end of onCreate, so it always points at the most recently created instance.
     */
    public static CardActivity cardactivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);

        FinishActivityManager.getInstance().addActivity(this);
        // InitToolbar may start LogoActivity and call finish(); onCreate still runs the rest of
        // its setup after it returns.
        InitToolbar();

        // The path fields are reset here so CardProve's emptiness checks start from "" rather than
        // null.
        mSelectDialog = null;
        m_sCardFront="";
        m_sCardBack="";
        m_sCardHand="";

        mImageFront = (ImageView)findViewById(R.id.imagefront);
        mImageFront.setOnClickListener(mListener);

        mImageBack = (ImageView)findViewById(R.id.imageback);
        mImageBack.setOnClickListener(mListener);

        mImagehand= (ImageView)findViewById(R.id.imagehand);
        mImagehand.setOnClickListener(mListener);

        mEditName = (EditText) findViewById(R.id.editname);
        mEditCardId = (EditText) findViewById(R.id.editcard);
        mButEnter = (Button) findViewById(R.id.butnext);
        mButEnter.setOnClickListener(new OnSingleClickListener()
        {
            @Override
            public void onSingleClick(View v)
            {
                // The submit button only triggers validation and the request; all checks happen
                // inside CardProve.
                CardProve();
            }
        });

        GetProveInfo();
        // A slot value of 0 means no image has been tapped yet; takeSuccess uploads nothing unless
        // the slot is 1, 2 or 3.
        bCheckOut=false;
        nStatus=0;


        takePhoto = getTakePhoto();
        cropOptions = new CropOptions.Builder().setAspectX(3).setAspectY(2).setWithOwnCrop(false).create();
        // Compression is enabled here with this config; both picker buttons call onEnableCompress
        // again with the same config but with the flag set to false.
        compressConfig = new CompressConfig.Builder().setMaxSize(512000).setMaxPixel(480).create();
        takePhoto.onEnableCompress(compressConfig,true);

        cardactivity=this;

        //6.0以上需要动态申请权限
        if(Build.VERSION.SDK_INT >= 23) {
            // Runtime checks are only needed on API 23 and above; on older versions the
            // permissions come from install time.
            initPermission();
        }
	}
    /**
     * Rebuilds mPermissionList from scratch on each call, so a permission granted since the last
     * check drops out of the list.
     */
    private void initPermission(){

        mPermissionList.clear();//清空未通过的权限
        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }
        //申请权限
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // When at least one permission is missing, the whole permissions array is requested,
            // not just mPermissionList; the answer arrives in onRequestPermissionsResult with code
            // 100.
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base class gets the result first, then only the result whose code matches
        // mRequestCode is examined.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (mRequestCode == requestCode) {

            for (int i = 0; i < grantResults.length; i++) {

                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {//选择了“始终允许”
                }
            }
        }
    }

	/**
	 * Sets up the portrait, edge-to-edge window and pads the toolbar under the status bar. It also
	 * checks whether the process was recreated, and if so it sends the user back to the launch
	 * screen.
	 */
	public void InitToolbar()
	{
        PublicFunction.setAndroidNativeLightStatusBar(this, true);
        /*设置activity的方向，禁止横屏*/
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if(Build.VERSION.SDK_INT >= 21){
            // On API 21 and above the app draws behind a transparent status bar; older versions
            // fall back to the translucent status flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }else{
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // 修复底部被导航栏遮挡
        View content = findViewById(android.R.id.content);
        AndroidBug54971Workaround.assistActivity(content,this);

        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        int statusHeight = PublicFunction.getStatusBarHeight(this);
        // Top padding and height both grow by the status-bar height, so the toolbar's own content
        // stays the same size. For example, a 168 px toolbar with a 72 px status bar becomes 240
        // px, with the title starting 72 px down.
        toolbar.setPadding(0, statusHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusHeight;
        toolbar.setLayoutParams(layoutParams);

        TextView title = (TextView)findViewById(R.id.tvtitle);
		// 更改字体样式  
        Typeface fontFace = Typeface.DEFAULT_BOLD;  
		title.setTypeface(fontFace);
		
		

        // 应用已被系统回收时重新从启动页进入
        if(AppStatusManager.getInstance().getAppStatus() == -1) {
            // A status of -1 sends the user to LogoActivity, and this activity finishes itself.
            Intent intent = new Intent(this, LogoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }

	}

	 @Override
	    protected void onDestroy() {
	        super.onDestroy();
	    }
	 
	 /**
	  * The window token is null when the view is not attached to a window, so nothing is hidden
	  * then; any exception from the service lookup is swallowed.
	  */
	 private void hideIM(View edt) {
	        try {//隐藏软键盘
	            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            IBinder windowToken = edt.getWindowToken();
	            if (windowToken != null) {
	                imm.hideSoftInputFromWindow(windowToken, 0);
	            }
	        } catch (Exception e) {
	        }
	    }
	 
	// 获取点击事件
    View.OnClickListener mListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Each image sets nStatus to its own slot (1 front, 2 back, 3 held) before opening the
			// picker, so the result can later be routed to the matching upload codes.
			switch (v.getId()) {
			case R.id.imagefront:
            {
                if(bCheckOut) {
                    Toast.makeText(CardActivity.this, "认证已经提交，请勿重复上传!", Toast.LENGTH_SHORT).show();
                }else{
                    nStatus = 1;
                    showSelectDialog();
                }
			}
				break;
            case R.id.imageback:
            {
                if(bCheckOut) {
                    Toast.makeText(CardActivity.this, "认证已经提交，请勿重复上传!", Toast.LENGTH_SHORT).show();
                }else{
                    nStatus = 2;
                    showSelectDialog();
                }
            }
                break;

            case R.id.imagehand:
            {
                if(bCheckOut) {
                    Toast.makeText(CardActivity.this, "认证已经提交，请勿重复上传!", Toast.LENGTH_SHORT).show();
                }else{
                    nStatus = 3;
                    showSelectDialog();
                }
            }
				break;
				
			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
        finish();
	}

	/**
	 * Receives results by msg.what code. Cases 785 and 786 handle server data, the 787 to 792
	 * pairs handle uploads per slot, 915 and 916 handle a submit result, and 4229 to 4232 only
	 * show toasts or finish. The type of msg.obj differs by case: a Map for 785, 4229 and 4231,
	 * and a String for the others that read it.
	 */
	public Handler myhandler = new Handler()
	{  
	    public void handleMessage(Message msg)
	    {

	        super.handleMessage(msg);
	        switch (msg.what){
                case 785:{//获取认证信息成功
                    // msg.obj is cast to a String map without a check, so any sender of 785 must
                    // attach a Map.
                    Map<String, String> mapRes = (Map<String, String>) msg.obj;
                    String sMsg = PublicFunction.GetMapValue(mapRes,"msg");
                    String sName = PublicFunction.GetMapValue(mapRes,"cardName");
                    String sCardId = PublicFunction.GetMapValue(mapRes,"cardId");
                    String sBankFront = PublicFunction.GetMapValue(mapRes,"bankFront");
                    String sBankBack = PublicFunction.GetMapValue(mapRes,"cardBack");
                    String sBankAddress = PublicFunction.GetMapValue(mapRes,"bankAddress");
                    String sBankName = PublicFunction.GetMapValue(mapRes,"bankName");
                    String smsCType = PublicFunction.GetMapValue(mapRes,"type");
                    String sImageFront = PublicFunction.GetMapValue(mapRes,"cardFront");
                    String sImageBack = PublicFunction.GetMapValue(mapRes,"cardHand");
                    String sBankId = PublicFunction.GetMapValue(mapRes,"bankId");
                    String sBankPhone = PublicFunction.GetMapValue(mapRes,"bankPhone");
                    // Any exception in the block below is swallowed, leaving the fields filled up
                    // to the failing step.
                    try {
                        Global.sRealName = sName;
                        Global.sCardId = sCardId;

                        String sContactName="";
                        String sContactId="";
                        // ChangeName and GetStarString only run for non-empty values; an empty
                        // name or ID leaves the altered copy as "".
                        if(Global.sRealName.length()>0)
                        {
                            sContactName = ChangeName(Global.sRealName);
                        }
                        if(Global.sCardId.length()>0)
                        {
                            // The ID is passed to GetStarString with 6 and 4; the result is shown
                            // only when the record is locked below.
                            sContactId = PublicFunction.GetStarString(Global.sCardId,6,4);
                        }
                        //重置名字和身份证
                        mEditCardId.setText(Global.sCardId);
                        mEditName.setText( Global.sRealName);

                        // The server's cardBack value goes to the back slot and its cardHand value
                        // to the held slot, through local names that do not match these keys.
                        m_sCardFront = sImageFront;
                        m_sCardBack = sBankBack;
                        m_sCardHand = sImageBack;
                        try {
                            // Each stored value is appended to Global.apiUrlHtml to form the load
                            // URL; load errors are ignored so one bad image does not stop the type
                            // handling below.
                            Glide.with(CardActivity.this).load(Global.apiUrlHtml+m_sCardFront).into(mImageFront);
                            Glide.with(CardActivity.this).load(Global.apiUrlHtml+m_sCardBack).into(mImageBack);
                            Glide.with(CardActivity.this).load(Global.apiUrlHtml+m_sCardHand).into(mImagehand);
                        }
                        catch (Exception ew)
                        { }

                        //判断类型等
                        if(smsCType.equals("2")) {
                            sMsg = PublicFunction.GetMapValue(mapRes,"msg");
                        }
                        else if(smsCType.equals("0"))
                        {
                            //审核中
                            Toast.makeText(CardActivity.this,"您提交的信息正在审核中",Toast.LENGTH_LONG).show();
                            // Locking sets bCheckOut, makes both fields non-focusable, swaps in
                            // the altered name and ID, and hides the submit button, so CardProve
                            // cannot be reached again on this screen.
                            bCheckOut=true;
                            mEditCardId.setFocusable(false);
                            mEditName.setFocusable(false);
                            mEditCardId.setText(sContactId);
                            mEditName.setText(sContactName);
                            mButEnter.setVisibility(View.GONE);
                        }
                        else if(smsCType.equals("1"))
                        {
                            //审核通过
                            Toast.makeText(CardActivity.this,"您提交的信息已通过审核",Toast.LENGTH_LONG).show();
                            bCheckOut=true;
                            mEditCardId.setFocusable(false);
                            mEditName.setFocusable(false);
                            mEditCardId.setText(sContactId);
                            mEditName.setText(sContactName);
                            mButEnter.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception ew)
                    {

                    }
                    // The loading dialog is closed outside the try, so it closes even when parsing
                    // above throws.
                    LoadingUtil.Dialog_close();
                }
                    break;
                case 786:{//获取认证信息失败
                    LoadingUtil.Dialog_close();
                }
                    break;
                case 788:{//正面上传失败
                    Toast.makeText(CardActivity.this,"图片上传失败！",Toast.LENGTH_SHORT).show();
                }
                break;
                case 4230: {
                    // For 4230 and 4232, msg.obj is expected to be the text to show.
                    String sRes =(String) msg.obj;
                    Toast.makeText(CardActivity.this,sRes,Toast.LENGTH_SHORT).show();
                    break;
                }
                case 4229: {
                    Map<String, String>  mapRes = (Map<String, String>) msg.obj;
                    Toast.makeText(CardActivity.this, "验证码发送成功！验证码10分钟内有效，不会重复发送。", Toast.LENGTH_SHORT).show();
                    break;
                }
                case 4231: {
                    Map<String, String>  mapRes = (Map<String, String>) msg.obj;
                    Toast.makeText(CardActivity.this, "通过认证！", Toast.LENGTH_SHORT).show();
                    // 4231 closes this screen after its toast.
                    finish();
                    break;
                }
                case 4232: {
                    String sRes =(String) msg.obj;
                    Toast.makeText(CardActivity.this,sRes,Toast.LENGTH_SHORT).show();
                    break;
                }
                // Front upload success parses msg.obj as JSON, then its "data" field as JSON
                // again, to reach the name, path and card values.
                case 787://正面上传成功
                {
                    Toast.makeText(CardActivity.this,"图片上传成功！",Toast.LENGTH_SHORT).show();
                    String sRes = (String) msg.obj;
                    Map<String, String> map = PublicFunction.JsonToMap(sRes);
                    String sData = PublicFunction.GetMapValue(map, "data");
                    Map<String, String> mapData = PublicFunction.JsonToMap(sData);

                    String sFileName = PublicFunction.GetMapValue(mapData, "name");
                    String sPath= PublicFunction.GetMapValue(mapData, "path");
                    // The path must be at least one character long, since substring(1, ...) throws
                    // otherwise. Its first character is dropped, so "/img/a.jpg" becomes
                    // "img/a.jpg" before the base URL is prefixed.
                    String sPicId = sPath.substring(1,sPath.length());
                    // The front slot keeps the relative path, unlike the back and held cases,
                    // which end up storing the full URL.
                    m_sCardFront = sPicId;
                    String sPicURL = Global.apiUrlHtml+sPicId;
                    String sCardId = PublicFunction.GetMapValue(mapData, "card");

                    // A successful front upload also fills the name field from "name" and the ID
                    // field from "card", overwriting what the user typed.
                    mEditName.setText(sFileName);
                    mEditCardId.setText(sCardId);
                    try {
                        Glide.with(CardActivity.this).load(sPicURL).into(mImageFront);
                    }
                    catch (Exception ew)
                    { }
                }
                break;
                case 789://反面上传成功
                {
                    Toast.makeText(CardActivity.this,"图片上传成功！",Toast.LENGTH_SHORT).show();
                    String sRes = (String) msg.obj;
                    Map<String, String> map = PublicFunction.JsonToMap(sRes);
                    String sData = PublicFunction.GetMapValue(map, "data");
                    Map<String, String> mapData = PublicFunction.JsonToMap(sData);

                    String sPath= PublicFunction.GetMapValue(mapData, "path");
                    // The raw path is stored first, then replaced two lines later by the full URL,
                    // so m_sCardBack ends up as apiUrlHtml plus the path without its first
                    // character.
                    m_sCardBack = sPath;
                    String sPicId = sPath.substring(1,sPath.length());
                    String sPicURL = Global.apiUrlHtml+sPicId;
                    m_sCardBack = sPicURL;

                    try {
                        Glide.with(CardActivity.this).load(sPicURL).into(mImageBack);
                    }
                    catch (Exception ew)
                    { }
                }
                break;

                case 790://反面上传失败
                {
                    Toast.makeText(CardActivity.this,"图片上传失败！",Toast.LENGTH_SHORT).show();
                }
                break;

                case 792://手持上传失败
                {
                    Toast.makeText(CardActivity.this,"图片上传失败！",Toast.LENGTH_SHORT).show();
                }
                break;

                case 791://手持上传成功
                {
                    Toast.makeText(CardActivity.this,"图片上传成功！",Toast.LENGTH_SHORT).show();
                    String sRes = (String) msg.obj;
                    Map<String, String> map = PublicFunction.JsonToMap(sRes);
                    String sData = PublicFunction.GetMapValue(map, "data");
                    Map<String, String> mapData = PublicFunction.JsonToMap(sData);

                    String sPath= PublicFunction.GetMapValue(mapData, "path");
                    // Same two-step assignment as the back case: the held slot finally holds the
                    // full URL, not the raw path.
                    m_sCardHand = sPath;
                    String sPicId = sPath.substring(1,sPath.length());
                    String sPicURL = Global.apiUrlHtml+sPicId;
                    m_sCardHand = sPicURL;

                    try {
                        Glide.with(CardActivity.this).load(sPicURL).into(mImagehand);
                    }
                    catch (Exception ew)
                    { }
                }
                break;

                case 793:
                {
                    Toast.makeText(CardActivity.this,"图片上传成功！",Toast.LENGTH_SHORT).show();
                    String sRes = (String) msg.obj;
                    Map<String, String> map = PublicFunction.JsonToMap(sRes);
                    String sData = PublicFunction.GetMapValue(map, "data");
                    Map<String, String> mapData = PublicFunction.JsonToMap(sData);

                    String sPath= PublicFunction.GetMapValue(mapData, "path");
                    String sCardId = PublicFunction.GetMapValue(mapData, "card");
                    String sFileName = PublicFunction.GetMapValue(mapData, "name");
                }
                break;

                case 800:
                {
                    Toast.makeText(CardActivity.this,"图片上传失败！",Toast.LENGTH_SHORT).show();
                }
                break;

                case 915://提交成功
                {
                    Toast.makeText(CardActivity.this,"提交成功！",Toast.LENGTH_SHORT).show();
                    // Hiding the button after a successful submit prevents a second submit from
                    // this screen.
                    mButEnter.setVisibility(View.GONE);
                }
                break;

                case 916://提交失败
                {
                    Toast.makeText(CardActivity.this,"提交失败！",Toast.LENGTH_SHORT).show();
                }
                break;
            }
	    }  
	};





	 /**
	  * Checks are made in this order: name and ID, then the front, back and held paths. The first
	  * failure shows a toast and returns. Only when all pass are the globals updated and the
	  * request posted.
	  */
	 private void CardProve() {
	        m_sName = mEditName.getText().toString().trim();
	        m_sCardId = mEditCardId.getText().toString().trim();
	        String sUId = Global.UserPhone;

	        // Values are trimmed first, so input made only of spaces counts as empty.
	        if (m_sName.length() < 1 || m_sCardId.length() < 1 ) {
	            Toast.makeText(CardActivity.this, "请确认姓名和身份证号不为空！", Toast.LENGTH_SHORT).show();
	            return;
	        }

            //认证图片判空
            if(m_sCardFront.length()<1)
            {
                Toast.makeText(CardActivity.this, "请确认身份证正面照片已上传！", Toast.LENGTH_LONG).show();
                return;
            }
            if(m_sCardBack.length()<1)
            {
                Toast.makeText(CardActivity.this, "请确认身份证反面照片已上传！", Toast.LENGTH_LONG).show();
                return;
            }
            if(m_sCardHand.length()<1)
            {
                Toast.makeText(CardActivity.this, "请确认手持身份证照片已上传！", Toast.LENGTH_LONG).show();
                return;
            }

            // The globals are overwritten only after every check passes, so a rejected attempt
            // leaves them unchanged.
            Global.sRealName = m_sName;
            Global.sCardId =m_sCardId;

            //认证信息提交
            Map<String, Object> map1 = new HashMap<String, Object>();
            // The JSON body holds four keys: flag, agentNum, cardId and cardName.
            map1.put("flag", "android");
            map1.put("agentNum", Global.Agent);
            map1.put("cardId", m_sCardId);
            map1.put("cardName", m_sName);

            String json = PublicFunction.ObjectMapToJson(map1);

            Thread thread = new Thread() {
                public void run() {
                    String sRes = HttpUtils.PostOnce(json, "app/userHandle/prove/idCardProve");
                    Map<String, String> map = PublicFunction.JsonToMap(sRes);
                    String sData = PublicFunction.GetMapValue(map, "data");
                    String sCode = PublicFunction.GetMapValue(map, "code");
                    String sMsg = PublicFunction.GetMapValue(map, "msg");
                    // A code of "0" counts as success; any other code shows the server's msg text.
                    if (sCode.equals("0")) {
                        //认证成功--到下一页
                        BankActivity.nType=1;
                        Intent intent = new Intent(CardActivity.this, BankActivity.class);
                        startActivity(intent);
                    }
                    else
                    {
                        Toast.makeText(CardActivity.this, sMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            };

            try {
                // run() executes the body on the current thread, so the post and its result
                // handling finish before join() is reached, and join() returns at once because the
                // thread was never started.
                thread.run();
                thread.join();
            } catch (Exception e) {
            }
	    }
	    	    
	    /**
	     * Uploads one image with agentNum, imageType and flag as form fields; the handler and the
	     * success and failure codes go to HttpUtils.PostFile, and myhandler's cases for those
	     * codes parse msg.obj as a JSON string.
	     */
	    private void PostPic(String sUserPhone ,String sImageType,File filePic,Handler msghandler,int nSucess ,int nFail )
	    {
	        Map mapDataRes = new HashMap();
	        mapDataRes.put("agentNum", Global.Agent);
	        // imageType is the slot number as text ("1", "2" or "3"), as passed in by takeSuccess.
	        mapDataRes.put("imageType", sImageType);
	        mapDataRes.put("flag", "android");
	        Thread thread = new Thread() {
	            public void run() {
	                HttpUtils.PostFile("app/common/uploadImage", mapDataRes, filePic, msghandler, nSucess, nFail);
	            }
	        };
	        try {
	            // As in CardProve, run() performs the upload on the calling thread before join()
	            // is called.
	            thread.run();
	            thread.join();
	        } catch (Exception e) {
	        }
	    }	

	    


      private void showSelectDialog()
    {
        // The dialog is created on first use only, so its listeners and layout are set up once per
        // activity instance.
        if (mSelectDialog == null) {
            initSelectDialog();
        }

        mSelectDialog.show();
	}
      
	private void initSelectDialog() {
		// The dialog sits at the bottom of the screen, spans the full width and closes on outside
		// touch or back.
		mSelectDialog = new Dialog(this, R.style.dialog_bottom_full);
		mSelectDialog.setCanceledOnTouchOutside(true);
		mSelectDialog.setCancelable(true);
		Window window = mSelectDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.share_animation);

		View view = View.inflate(this, R.layout.layoutselect, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null and isShowing checks let cancel be pressed safely even if the dialog
                // was already dismissed.
                if (mSelectDialog != null) {
                    if (mSelectDialog.isShowing()) {
                        mSelectDialog.dismiss();
                    }
                }
            }
        });

        view.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectDialog.dismiss();
                // A new target URI is taken for every pick, so a crop result does not write over
                // the previous slot's file.
                imageUri = PublicFunction.GetImageCropUri();

                // Compression is re-applied before each capture with the flag set to false; the
                // shared cropOptions keep the 3:2 shape.
                takePhoto.onEnableCompress(compressConfig,false);
                takePhoto.onPickFromCaptureWithCrop(imageUri, cropOptions);
            }
        });

        view.findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectDialog.dismiss();
                imageUri = PublicFunction.GetImageCropUri();

                takePhoto.onEnableCompress(compressConfig,false);
                // Gallery picks use the same URI, compression and crop steps as the camera path.
                takePhoto.onPickFromGalleryWithCrop(imageUri, cropOptions);
            }
        });
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);

        // Reads getCompressPath, which exists because compression was enabled in onCreate and
        // re-enabled before each pick.
        Bitmap bitPic = PublicFunction.GetDiskBitmap(result.getImage().getCompressPath());
        File file = PublicFunction.SaveBitmap(bitPic);
        //上传图片--把状态传过去

        if(nStatus==1)
        {
            // The codes come in pairs per slot: front uses 787/788, back 789/790 and held 791/792,
            // matching the success and failure cases in myhandler.
            PostPic(Global.UserPhone,String.valueOf(nStatus),file,myhandler,787,788);
        }
        else if(nStatus==2)
        {
            PostPic(Global.UserPhone,String.valueOf(nStatus),file,myhandler,789,790);
        }
        else if(nStatus==3)
        {
            PostPic(Global.UserPhone,String.valueOf(nStatus),file,myhandler,791,792);
        }

    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    private String ChangeZfb( String sZfb)
    {
        String sRes="";
        int nFind =  sZfb.indexOf("@");

        if(nFind>-1)
        {
            sRes = PublicFunction.GetStarString(sZfb,3,sZfb.length()-nFind);
        }
        else if(sZfb.length()==11)
        {
            sRes = PublicFunction.GetStarString(sZfb,3,4);
        }
        else
        {
            sRes = sZfb;
        }
        return sRes;
    }

    private String ChangeName(String sName)
    {
        String sRes="";
        if(sName.length()==2)
        {
            sRes = PublicFunction.GetStarString(sName,1,0);
        }
        else if(sName.length()>=3)
        {
            sRes = PublicFunction.GetStarString(sName,1,1);
        }
        else
        {
            sRes = sName;
        }
        return sRes;
    }

    private void GetProveInfo()
    {
    }

}
