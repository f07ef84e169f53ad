/*
 * Builds the account tab: it inflates a layout and fills the name, code, level, verification label
 * and avatar from static Global fields. It also wires tap targets that start other activities.
 * Most targets go through CheckProve, which opens the requested screen only when Global.sProveStep
 * is "4" or "5" and otherwise offers a dialog leading to CardActivity. onResume re-reads Global
 * through FreshView, so values changed in those activities appear on return. The static
 * minefragment reference and the public handler let other code post messages that redraw the
 * balance or show a toast, and each message also closes LoadingUtil's dialog.
 */
package com.talnevan.lchb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.talnevan.lchb.share.ShareActivity;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class MineFragment extends BaseFragement {

    private TextView mTvTcode;
    private TextView mTvBook;//tvbook
    private TextView mTvBank;//tvbank
    private TextView mTvMessage;//tvmessage
    private TextView mTvName;
    public ImageView mIvUserPic;
    private TextView mTvMoney;
    private TextView mTvShare;
    private ImageView mIvShow;
    /**
     * When false the balance is masked as "****"; tapping mIvShow flips it, and onCreateView
     * resets it to false, so a newly created view always starts masked.
     */
    private boolean bShow;
    private TextView mTvLevel;
    private RelativeLayout layoutSet;
    private RelativeLayout layoutMineInfo;
    private RelativeLayout layoutAddress;
    private RelativeLayout layoutBank;
    private RelativeLayout layoutProve;
    private RelativeLayout layoutPolicy;
    private RelativeLayout layoutAbout;
    private RelativeLayout layoutChat;
    private TextView mTvProve;
    /**
     * Null until InitProveDialog builds it; onCreateView resets it to null, and the dialog's
     * button listeners check for null before dismissing.
     */
    private Dialog mProveDialog;
    /**
     * Points at the most recently created instance, assigned in onCreateView, so code outside the
     * fragment can reach myhandler, FreshMoney and FreshView.
     */
    public static MineFragment minefragment;
    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructed the fragment; every branch, including default, ends by closing
     * LoadingUtil's dialog.
     */
    public Handler myhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int what = msg.what;
            switch(what)
            {
                // Redraws the balance from Global.sMoneyAble, or the mask if bShow is false, and
                // only then closes the loading dialog, so the sender should update Global before
                // posting.
                case 273:
                {
                    Map keyValues = (Map)msg.obj;
                    FreshMoney();
                    LoadingUtil.Dialog_close();
                }
                break;


                // Only closes the loading dialog; unlike 4418 it shows nothing to the user.
                case 4417:
                {
                    String strMessage = (String)msg.obj;
                    LoadingUtil.Dialog_close();
                }
                break;

                // Shows msg.obj as a toast through PublicFunction.showToast, then closes the
                // loading dialog; msg.obj must be a String or the cast throws.
                case 4418:///显示提示
                {
                    String strMessage = (String)msg.obj;
                    PublicFunction.showToast(mContext, strMessage, true);
                    LoadingUtil.Dialog_close();
                }
                break;

                default:
                {
                    LoadingUtil.Dialog_close();
                }
                break;
            }
        }
    };

    /**
     * mContext, mView and isViewInitiated are inherited fields and are set before initView and
     * prepareGetData run. Inflating with a null parent means the container's layout params are not
     * applied to the root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getContext();
        mView = inflater.inflate(getLayoutId(), null);
        isViewInitiated = true;
        initView();
        prepareGetData();

        minefragment = this;
        mProveDialog = null;
        RelativeLayout layouttitle = mView.findViewById(R.id.layouttitle);
        // Pads the title bar's top by the status-bar height so its content sits below the status
        // bar, e.g. a 24px status bar gives 24px of top padding.
        int statusHeight = PublicFunction.getStatusBarHeight(mContext);
        layouttitle.setPadding(0, statusHeight, 0, 0);

        mTvName = mView.findViewById(R.id.name);
        mTvName.setText(Global.sRealName);
        // Unless sProveStep is "4" or "5", the name is replaced by a prompt to complete real-name
        // verification; sProveStep must be non-null because equals is called on it.
        if(!Global.sProveStep.equals("4") && !Global.sProveStep.equals("5")) {
            mTvName.setText("请进行实名认证");
        }

        mTvTcode = mView.findViewById(R.id.tcode);
        // This value is short-lived, because FreshView, run from onResume, overwrites it with a
        // prefixed Global.Agent.
        mTvTcode.setText(Global.tcode);
        if(!Global.sProveStep.equals("4") && !Global.sProveStep.equals("5")) {
            mTvTcode.setText("");
        }

        mTvLevel = mView.findViewById(R.id.tvlevel);

        mTvShare = mView.findViewById(R.id.tvtcode);
        mTvShare.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(ShareActivity.class);
            }
        });

        mTvBook = mView.findViewById(R.id.tvbook);
        mTvBook.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(BookHtmlActivity.class);
            }
        });

        mTvBank = mView.findViewById(R.id.tvbank);
        mTvBank.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(CardInfoActivity.class);
            }
        });

        mTvMessage = mView.findViewById(R.id.tvmessage);
        mTvMessage.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(MessageActivity.class);
            }
        });

        // Settings opens with no verification check, unlike the CheckProve targets.
        layoutSet = mView.findViewById(R.id.layoutset);
        layoutSet.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicFunction.StartActivity(mContext,MineSetActivity.class);
            }
        });

        mIvUserPic = mView.findViewById(R.id.minepic);
        mIvUserPic.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(ImagePickActivity.class);
            }
        });

        layoutMineInfo = mView.findViewById(R.id.mineinfo);
        layoutMineInfo.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(MineInfoActivity.class);
            }
        });

        mTvMoney = mView.findViewById(R.id.tvmoney);
        mIvShow = mView.findViewById(R.id.ivshow);
        // The balance view is drawn only by FreshMoney, so until the eye icon or a 273 message
        // triggers it, the layout's own text stays.
        bShow = false;
        mIvShow.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bShow = !bShow;
                FreshMoney();
            }
        });

        RelativeLayout  layoutWallet = mView.findViewById(R.id.layoutwallet);
        layoutWallet.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(WalletActivity.class);
            }
        });

        // The inverse of CheckProve: it opens CardActivity only while the step is neither "4" nor
        // "5", and otherwise toasts that verification is complete.
        layoutProve = mView.findViewById(R.id.layoutprove);
        layoutProve.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Global.sProveStep.equals("4") && !Global.sProveStep.equals("5")) {
                    PublicFunction.StartActivity(getContext(), CardActivity.class);
                }else{
                    Toast.makeText(mContext, "实名认证已完成！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        layoutBank = mView.findViewById(R.id.layoutchangebank);
        layoutBank.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unverified user gets only a toast here, not the dialog CheckProve would show;
                // verified users reach CardInfoActivity through the fragment's own startActivity.
                if(!Global.sProveStep.equals("4") && !Global.sProveStep.equals("5")) {
                    Toast.makeText(mContext, "实名认证未完成！", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(mContext, CardInfoActivity.class);
                    startActivity(intent);
                }
            }
        });

        layoutAddress = mView.findViewById(R.id.layoutaddress);
        layoutAddress.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(AddressHtmlActivity.class);
            }
        });

        layoutPolicy = mView.findViewById(R.id.layoutpaper);
        layoutPolicy.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(PolicyActivity.class);
            }
        });

        layoutAbout = mView.findViewById(R.id.layoutabout);
        layoutAbout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // About opens with no verification check.
                Intent intent = new Intent(mContext,AboutActivity.class);
                startActivity(intent);
            }
        });

        mTvProve = mView.findViewById(R.id.textprove);

        layoutChat = mView.findViewById(R.id.layoutchat);
        layoutChat.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new API handle is created on each tap. The request is sent only when the
                // installed WeChat reports a supported API level at or above the threshold, so on
                // older versions the tap does nothing and shows no message.
                String CORP_ID = "YOUR_CORP_ID";
                String kfUrl = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
                // 微信版本需支持客服会话
                if (api.getWXAppSupportAPI() >= 671090490) {
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    req.corpId = CORP_ID; // 企业ID
                    req.url = kfUrl; // 客服URL
                    api.sendReq(req);
                }
            }
        });

        return mView;
    }

    /**
     * Reads bShow and Global.sMoneyAble at call time, so callers set those first. For example,
     * with bShow false the text becomes "****" and the moneyshowno icon is shown; with true it
     * shows sMoneyAble and the moneyshow icon.
     */
    public void FreshMoney()
    {
        if (!bShow) {
            mTvMoney.setText("****");
            mIvShow.setImageResource(R.mipmap.moneyshowno);
        } else {
            mTvMoney.setText(Global.sMoneyAble);
            mIvShow.setImageResource(R.mipmap.moneyshow);
        }
    }

    /**
     * Steps "5" and "4" both open cls directly. Any other value shows a dialog whose confirm
     * button opens CardActivity instead of cls, so after verifying the user has to come back and
     * tap again to reach cls.
     */
    private void CheckProve(Class<?> cls)
    {
        if(Global.sProveStep.equals("5")) {
            PublicFunction.StartActivity(getContext(), cls);
        }else if(Global.sProveStep.equals("4")) {
            PublicFunction.StartActivity(getContext(), cls);
        }else{
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage("是否进行实名认证？")
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PublicFunction.StartActivity(getContext(), CardActivity.class);
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
            // Set after show(), so the back key and taps outside are ignored, and the cancel
            // button is the only way to close the dialog without verifying.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
    }

    /**
     * Runs after onCreateView on first display and again each time an activity started from here
     * returns, which keeps the labels in step with Global.
     */
    @Override
    public void onResume() {
        super.onResume();
        FreshView();
    }

    public void FreshView()
    {
        mTvName.setText(Global.sRealName);
        // Unlike onCreateView, which shows Global.tcode, this shows the "我的编号：" prefix followed by
        // Global.Agent, and it is cleared again below for unverified steps.
        mTvTcode.setText("我的编号：" + Global.Agent);
        if(!Global.sProveStep.equals("4") && !Global.sProveStep.equals("5")) {
            mTvName.setText("请进行实名认证");
            mTvTcode.setText("");
        }
        mTvLevel.setText(Global.sLevel);

        // "4" and "5" get the "已认证" label in backcolor; every other step gets "未认证" in red.
        if(Global.sProveStep.equals("4") || Global.sProveStep.equals("5")) {
            mTvProve.setText("已认证");
            mTvProve.setTextColor(ContextCompat.getColor(mContext, R.color.backcolor));
        }else{
            mTvProve.setText("未认证");
            mTvProve.setTextColor(ContextCompat.getColor(mContext, R.color.red));
        }

        // The last character of apiUrlHtml is dropped before the image path is appended, e.g. base
        // "abc/" and path "/p.png" give "abc/p.png". apiUrlHtml must be non-empty, or substring
        // throws.
        if (!Global.userHeaderImage.isEmpty()) {
            // CircleTransform is applied to the loaded bitmap before Picasso puts it into
            // mIvUserPic.
            Picasso.get().load(Global.apiUrlHtml.substring(0, Global.apiUrlHtml.length() - 1) + Global.userHeaderImage).transform(new CircleTransform()).into(mIvUserPic);
        } else {
            mIvUserPic.setImageResource(R.mipmap.minepic);
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void getDataFromServer()
    {
    }

    /**
     * Delegates to the inherited overload with false; onCreateView ignores the returned value.
     */
    private boolean prepareGetData() {
        return prepareGetData(false);
    }

    @Override
    public int getLayoutId() {
        // onCreateView inflates this layout, and every findViewById in this class expects its ids
        // to be present there.
        return R.layout.fragment_mine;
    }

    /**
     * Each call builds a new dialog and replaces mProveDialog. The dialog asks for a name and an
     * ID number and passes both trimmed values to SaveCardInfo when enter is pressed.
     */
    public void InitProveDialog()
    {
        mProveDialog = new Dialog(getContext(), R.style.LoadingDialogStyle);
        View view = View.inflate(getContext(), R.layout.layoutprovename, null);
        EditText etName = view.findViewById(R.id.etname);
        EditText etCardId = view.findViewById(R.id.etcardid);
        Button butEnter = view.findViewById(R.id.enter);
        butEnter.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the values are read; the values come from the
                // EditTexts captured in this method, not from the dialog.
                if (mProveDialog != null) {
                    mProveDialog.dismiss();
                    String strName = etName.getText().toString().trim();
                    String strCardId = etCardId.getText().toString().trim();
                    SaveCardInfo(strName, strCardId);
                }
            }
        });

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String strName = etName.getText().toString().trim();
                String strCardId = etCardId.getText().toString().trim();
                // The button is enabled only when the trimmed name is non-empty and the trimmed ID
                // is exactly 15 or 18 characters long. For example, a 17-character ID disables it
                // and an 18-character one enables it.
                if (strName.length() > 0 && (strCardId.length() == 15 || strCardId.length() == 18)) {
                    butEnter.setBackgroundResource(R.drawable.shapecorner14);
                    butEnter.setClickable(true);
                } else {
                    butEnter.setBackgroundResource(R.drawable.shapecorner15);
                    butEnter.setClickable(false);
                }
            }
        });

        // Applies the same check as the name watcher, so an edit to either field re-evaluates both
        // fields together.
        etCardId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String strName = etName.getText().toString().trim();
                String strCardId = etCardId.getText().toString().trim();
                if (strName.length() > 0 && (strCardId.length()==15||strCardId.length()==18)) {
                    butEnter.setBackgroundResource(R.drawable.shapecorner14);
                    butEnter.setClickable(true);
                } else {
                    butEnter.setBackgroundResource(R.drawable.shapecorner15);
                    butEnter.setClickable(false);
                }
            }
        });


        TextView butClose = view.findViewById(R.id.close);
        butClose.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProveDialog != null) {
                    mProveDialog.dismiss();
                }
            }
        });

        // Back and outside taps may close this dialog, unlike the non-cancelable one in
        // CheckProve.
        mProveDialog.setContentView(view);
        mProveDialog.setCancelable(true);
        mProveDialog.setCanceledOnTouchOutside(true);
        mProveDialog.show();

        // Sizing is applied after show(). The width is 80% of the display width, e.g. 1080px gives
        // 864px, and the height is 280dp converted to pixels by PublicFunction.dp2px.
        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕
        WindowManager.LayoutParams p = mProveDialog.getWindow().getAttributes(); // 获取对话框当前的参值
        p.width = (int) (d.getWidth() * 0.80); // 宽度设置为屏幕的0.8
        p.height = PublicFunction.dp2px(getContext(), 280);   // 设置dialog的高度为280dp
        mProveDialog.getWindow().setAttributes(p);     // 设置生效
    }

    /**
     * Called from the enter button on the UI thread, and it starts a new thread for its work.
     */
    private void SaveCardInfo(String strName, String strCardId) {
        new Thread() {
            public void run() {

            }
        }.start();
    }
}
