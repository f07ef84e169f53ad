/*
 * Withdrawal screen that moves money from one of three reward accounts to the user's bank card. On
 * creation it fills the view from the static balance sMoneyAble and the account type incomeType,
 * then loads the card details on a background thread. The reply is posted to myhandler, which
 * fills the card fields or shows an error. A text watcher limits the amount to two decimals and,
 * after each edit, refreshes the over-balance warning and enables the submit button only for
 * amounts from 20 up to the balance. Submitting clears the field, applies a 10-second click
 * throttle, checks the amount again and posts the withdrawal request, whose outcome also comes
 * back through myhandler.
 */
package com.talnevan.lchb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/*
        收益提现界面
*/

public class GetMoneyActivity extends BaseActivity {

    private Map<String, String> mMoneyInfo; //用户银行卡信息
	/**
	 * Set to the current instance in onCreate, so other code can reach the live screen through
	 * this static field.
	 */
	public static GetMoneyActivity getMoneyActivity;
    /**
     * Static, so it must already hold the balance when onCreate displays it; every amount check
     * reads it as a number.
     */
    public static String sMoneyAble="0.00"; //可提余额
    private TextView mTvMoneyAble; //可提余额显示
    private TextView mTvMoneyAbleText;
    private TextView mTvMoneyMark; //提现金额超出可提余额时提示

    private EditText mEtMoney;	//提现金额
    private TextView mTvAll;	//全部

    private TextView mTvMoneyType;	//奖励账户类型
    private TextView mTvBankId; //银行卡号
    private TextView mTvBankName;   //银行名称

	private Button mGetMoney;       //确认提现
	protected String sWithdrawalUrl="app/wallet/determineWithdrawal";  //提现请求

    /**
     * Chooses the title in FreshItemView and the awardType code sent with both requests.
     */
    public static InComeType incomeType = InComeType.FWF;   //类别

    //标记；用于点击提款按钮不能连续点击
    long timelast=0;


    //消息机制====================================================================================
    public Handler myhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 273 carries the card map from GetMoneyInfo and 274 its error text; 275 is a
            // successful withdrawal, 276 a failed one, and 292 the server code 201 from
            // GetMoneyDb.
            switch (msg.what){
                case 273:   //银行信息
                    Map<String,String> mapResult=(Map<String,String>)msg.obj;
                    String sBankId = PublicFunction.GetMapValue(mapResult,"cardId");
                    String sBankCode = PublicFunction.GetMapValue(mapResult,"bankName");

                    // Replaces the empty map made in onCreate; any exception while filling the
                    // card views is swallowed.
                    mMoneyInfo = mapResult;
                    try
                    {
						//银行名称
						mTvBankName.setText(sBankCode);
                        // The card number passes through ChangeBankId before it is displayed.
                        mTvBankId.setText(PublicFunction.ChangeBankId(sBankId));

                    }catch (Exception ex){}
                    break;
                case 274:
                    String sError=(String)msg.obj;
                    Toast.makeText(GetMoneyActivity.this,sError,Toast.LENGTH_SHORT).show();
                    break;
                case 275://提现成功
                    Map<String,String> mapInfo=(Map<String,String>)msg.obj;
                    PublicFunction.showToast(GetMoneyActivity.this, "申请成功", true);
                    // Success closes the screen.
                    finish();
                    return;
                case 276:
					String sErrorMsg=(String)msg.obj;
					PublicFunction.showToast(GetMoneyActivity.this, sErrorMsg, true);
                    return;
                //身份证有问题
                case 292:
                    String smsg=(String)msg.obj;
                    PublicFunction.showToast(GetMoneyActivity.this,smsg,true);
                    break;
            }
        }
    };
    //==============================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getmoney);
		
		InitToolbar();  //标题栏

		// Published before any view is bound.
		getMoneyActivity=this;
		
        mTvMoneyAble= (TextView) super.findViewById(R.id.moneyable);
        mTvMoneyMark= super.findViewById(R.id.moneymark);
        mTvMoneyAbleText = super.findViewById(R.id.moneyabletext);
        mTvMoneyAble.setText(sMoneyAble);
        // The over-balance warning starts hidden and FreshMarkView toggles it.
        mTvMoneyMark.setVisibility(View.INVISIBLE);
		
		mEtMoney= super.findViewById(R.id.editmoney);
        mEtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Flags a third decimal digit: for "12.345", length 6 minus dot index 2 is 4, so
                // afterTextChanged drops the last character, leaving "12.34".
                if (s.toString().contains("."))
                {
                    //小数点后面两位数控制
                    deleteLastChar=(s.length()-s.toString().lastIndexOf("."))>=4;

                }
            }
            // Carries the decision from onTextChanged to afterTextChanged for the same edit.
            boolean deleteLastChar;

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                if (deleteLastChar) {
                    // setText re-enters this watcher with the shortened text, which then passes
                    // the check; the cursor is moved back to the end.
                    mEtMoney.setText(s.toString().substring(0, s.toString().length() - 1));
                    mEtMoney.setSelection(mEtMoney.getText().length());
                }

                //第一个字符不能有小数点
                if (s.toString().startsWith("."))
                {
                    // A leading dot gets a zero in front, so ".5" becomes "0.5".
                    mEtMoney.setText("0"+s);
                    mEtMoney.setSelection(mEtMoney.getText().length());
                }
                // Runs on every edit, including the clear done by the submit click, so the warning
                // and button follow the field.
                FreshMarkView();
                FreshButtonView();
            }
        });

		mTvAll= super.findViewById(R.id.moneyall);
		mTvAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fills in the whole balance; the watcher then refreshes the warning and the
				// button.
				mEtMoney.setText(sMoneyAble);
				mEtMoney.setSelection(mEtMoney.getText().length());
			}
		});
		
		mTvMoneyType= super.findViewById(R.id.moneyname);
        mTvBankId= super.findViewById(R.id.bankid);
        mTvBankName= super.findViewById(R.id.bankname);
		
		mGetMoney= super.findViewById(R.id.butgetmoney);
        // Stays disabled until FreshButtonView finds a valid amount.
        mGetMoney.setClickable(false);

        //提现信息
        mMoneyInfo = new HashMap<>();

        //获取银行卡信息
        GetData();
		

		//初始化界面
		FreshItemView();
        //刷新按钮点击
        FreshButtonView();
		
    }
	
	//刷新可提金额
	private void FreshMarkView(){
        // Both strings go through stringToDouble; as the comment below says, a result of 1 means
        // the amount exceeds the balance, and the balance labels are then swapped for the warning.
        int iCompare=PublicFunction.Compare(PublicFunction.stringToDouble(mEtMoney.getText().toString().trim()),PublicFunction.stringToDouble(sMoneyAble));

        //输入的提现金额大于可提金额时
        if (iCompare==1)
        {
            //不显示可提余额，显示错误提示
            mTvMoneyAbleText.setVisibility(View.INVISIBLE);
            mTvMoneyAble.setVisibility(View.INVISIBLE);
            mTvMoneyMark.setVisibility(View.VISIBLE);
        }else{
            mTvMoneyAbleText.setVisibility(View.VISIBLE);
            mTvMoneyAble.setVisibility(View.VISIBLE);
            mTvMoneyMark.setVisibility(View.INVISIBLE);
        }
	}
	
	//刷新按钮点击；
    private void FreshButtonView(){
		boolean bClick=false;
		String sEdit=mEtMoney.getText().toString().trim();

        // Enabled only when the amount is at least 20 (Compare not -1) and not above the balance
        // (Compare not 1). With a balance of 50.00, the amounts 20 and 50 pass, while 19.99 and
        // 50.01 do not.
        if ((PublicFunction.Compare(PublicFunction.stringToDouble(sEdit),20)!=-1)
            && (PublicFunction.Compare(PublicFunction.stringToDouble(sEdit),PublicFunction.stringToDouble(sMoneyAble))!=1))
        {
            bClick=true;
        }else{
            bClick=false;
        }

        //按钮可点击
        if  (bClick)
        {
            mGetMoney.setClickable(true);
            mGetMoney.setBackgroundResource(R.drawable.shapeloginbutton);

            // A new listener is attached on each refresh that enables the button, replacing the
            // previous one.
            mGetMoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The amount is captured before the field is cleared; clearing re-runs the
                    // watcher, which disables the button.
                    final String sGetMoney=mEtMoney.getText().toString().trim();
					//清空输入的提现金额
					mEtMoney.setText("");
					
					//点击提款10秒内不能重新刷，防止手抖着急
					if (timelast==0) {
						// The first click only records the time.
						Date date = new Date();
						timelast = date.getTime();
					}else
					{
						Date date=new Date();
						// A later click goes on only if more than 10000 ms have passed since the
						// last accepted one. A click 8 s later is rejected without resetting the
						// timer, and the field has already been cleared.
						long temp=date.getTime();
						//大于10秒
						if ((temp-timelast)>10000)
						{
							timelast=temp;
						}else
						{
							Toast.makeText(GetMoneyActivity.this,"点击提款按钮需间隔10秒！",Toast.LENGTH_SHORT).show();
							return;
						}
					}
                    GetMoney(sGetMoney);
                }
                });
        }
        //按钮不可点击
        else{
            mGetMoney.setClickable(false);
            mGetMoney.setBackgroundResource(R.drawable.shapeloginbutton2);
        }
    }
	
	//更新头部标识
	private void FreshItemView(){
		String sMoneyType="";
		// Any other type leaves the title empty.
		switch (incomeType)
        {
            case FWF:
                sMoneyType="服务费奖励账户提现";
                break;
            case APP:
                sMoneyType="平台奖励账户提现";
                break;
            case OTHER:
                sMoneyType="其他奖励账户提现";
                break;
        }
		mTvMoneyType.setText(sMoneyType);
	}
	
	//==============获取数据
    public void GetData()
    {
        // Keeps the network call off the UI thread; the results return through myhandler.
        Thread thread=new Thread(){
            @Override
            public void run() {
                GetMoneyInfo();
            }
        };
        thread.start();
	}
	
    //获取提现卡信息
    public void GetMoneyInfo(){
        Map<String,Object> mapPam=new HashMap<>();
        mapPam.put("flag","android");
        mapPam.put("loginAgent", Global.Agent);
        // Mapped from incomeType by GetAwardType.
        mapPam.put("awardType",GetAwardType()); //类型100 服务费 200 平台 300 其他

        String sPam= PublicFunction.ObjectMapToJson(mapPam);
        Thread thread=new Thread(){
            public void run(){
                String sUrl="app/walletBill/getMyMoney";
                String sResult=HttpUtils.Post(sPam,sUrl);
                Map<String,String> mapResult=PublicFunction.JsonToMap(sResult);
                // The data field is itself JSON and is parsed a second time into the card map.
                String sMoneyB=PublicFunction.GetMapValue(mapResult,"data");
                Map<String,String> mapM=PublicFunction.JsonToMap(sMoneyB);
                //判断是否正确获取
                String sCodeB=PublicFunction.GetMapValue(mapResult,"code");
                String sMsgB =PublicFunction.GetMapValue(mapResult,"msg");
                Message message=new Message();

                // Only code "0" counts as success; any other code sends msg to be shown as a 274
                // toast.
                if (sCodeB.equals("0"))
                {
                    message.what=273;
                    message.obj=mapM;
                }else{
                    message.what=274;
                    message.obj=sMsgB;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            // run() executes the body on the calling thread, which is the thread started by
            // GetData, so the request finishes before join.
            thread.run();
            thread.join();
        }catch (Exception ex){}
	}
	
	//到服务器请求确定提现
    public void GetMoneyDb(String sGetMoney)
    {
        //请求提现
        Map<String,Object> mapPam=new HashMap<>();
        mapPam.put("flag","android");
        // This request sends the agent under loginAgentNum, while GetMoneyInfo uses loginAgent.
        mapPam.put("loginAgentNum", Global.Agent); //获取业务员信息

        //奖励类型
		mapPam.put("awardType",GetAwardType()); //类型100 服务费 200 平台 300 其他
        mapPam.put("withdrawalMoney",sGetMoney); //提现金额

        String sPam= PublicFunction.ObjectMapToJson(mapPam);

        Thread thread=new Thread(){
            public void run(){
                String sUrl=sWithdrawalUrl;
                String sResult=HttpUtils.Post(sPam,sUrl);
                Map<String,String> mapResult=PublicFunction.JsonToMap(sResult);
                PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapResult,"data"));
                //判断是否正确获取
                String sCode=PublicFunction.GetMapValue(mapResult,"code");
                String sMsg=PublicFunction.GetMapValue(mapResult,"msg");
                Message message=new Message();

                // Code "0" finishes the screen, "201" shows the identity-card message, and any
                // other code shows msg.
                if (sCode.equals("0"))
                {
                    message.what=275;
                    message.obj=mapResult;
                }else if (sCode.equals("201")) //身份证有问题
                {
                    message.what=292;
                    message.obj=sMsg;
                }else
                {
                    message.what=276;
                    message.obj=sMsg;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            // As in GetMoneyInfo, run() executes synchronously on the thread started by GetMoney.
            thread.run();
            thread.join();
        }catch (Exception ex){}
	}
    //========================================================================
	
	//获取type类别
	private String GetAwardType(){
        // FWF, APP and OTHER map to "100", "200" and "300"; any other value gives an empty string.
        if (incomeType == InComeType.FWF)
        {
            return "100";
        }
        if (incomeType == InComeType.APP)
        {
            return "200";
        }
        if (incomeType == InComeType.OTHER)
        {
            return "300";
        }
        return "";
	}
	
	//初始化标题栏
    public void InitToolbar(){
        // Pads the toolbar by the status bar height and grows it by the same amount, so its
        // content sits below the status bar at its usual height.
        Toolbar toolbar= super.findViewById(R.id.layouttoolbar);
        int statusBarHeight= PublicFunction.getStatusBarHeight(this);
        //增加Padding
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        //高度增加
        ViewGroup.LayoutParams layoutParams=toolbar.getLayoutParams();
        layoutParams.height+= statusBarHeight;
        toolbar.setLayoutParams(layoutParams);

        setSupportActionBar(toolbar);
        TextView tvback= super.findViewById(R.id.tvback);
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //提现
    private void GetMoney(String sGetMoney){

        //判断提现金额是否低于20块
        double dMoney=sGetMoney.isEmpty()?0:Double.parseDouble(sGetMoney);
        // The minimum is checked again at submit; an empty amount counts as 0 and is rejected.
        if (dMoney<20)
        {
            Toast.makeText(this,"最低提现金额不能小于20元！",Toast.LENGTH_SHORT).show();
            return;
        }
        //判断余额是否可以提取
        if (!GetMoneyActivity.sMoneyAble.isEmpty())
        {
            // The balance is parsed only to confirm that it is numeric; an empty balance skips
            // this check.
            try {
                Double dMoneyAble=Double.valueOf(GetMoneyActivity.sMoneyAble);
            }catch (Exception ex){
                Toast.makeText(this,"未获取可提余额！",Toast.LENGTH_SHORT).show();
                return;
            }
        }

        //到服务器请求修改数据库
        Thread thread=new Thread(){
            @Override
            public void run() {
                GetMoneyDb(sGetMoney);
            }
        };
        // GetMoneyDb runs on this background thread and reports through myhandler.
        thread.start();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up action closes the screen, as the back label does.
        finish();
        return super.onSupportNavigateUp();
    }
}
