/*
 * Builds the home screen: a pull-to-refresh header with a wallet balance that can be masked, a row
 * of shortcut entries that open activities after a real-name check, an auto-advancing image banner
 * and a rotating message ticker. Other code feeds it through static Global fields and by posting
 * Messages to the public myhandler, whose cases stop the loading dialog and refresh spinner. Each
 * onResume runs FreshView, which reapplies the verification state and rebuilds the banner only
 * when the configured image list text has changed. Banner ticks run on a scheduler that exists
 * only between onStart and onStop and are handed to the main thread through mHandler. The upgrade
 * path asks for storage permission, then opens a store listing or the update URL and ends the
 * process.
 */
package com.talnevan.lchb;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talnevan.lchb.friend.FriendActivity;
import com.talnevan.lchb.posmanage.PosManageActivity;
import com.talnevan.lchb.share.ShareActivity;
import com.talnevan.lchb.tenant.MyTenantActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HomeFragment extends BaseFragement implements OnRefreshListener {
    /**
     * Set to the latest instance in onCreateView so other classes can reach this fragment
     * statically; it keeps pointing at that instance until another one is created.
     */
    public static HomeFragment homefragment;
    public SmartRefreshLayout layoutRefresh;
    /**
     * Ticker entries, each read for its "title" and optional "id"; it must hold at least one
     * entry, because both the ticker handler and the click handler take an index modulo its size.
     */
    public List<Map<String,String>> mMessageList;
    /**
     * Source URL for DownloadApk; when it is empty the download thread just closes its progress
     * dialog and returns.
     */
    public String sDownloadUrl;
    /**
     * Filled from the "url" field of a version result in myhandler and used by update as the
     * browser fallback when no known store app is installed.
     */
    public String sUpdateUrl;
    private ViewPagerAdapter adapter;
    /**
     * false masks the balance; each tap on layoutShowMoney flips it and FreshMoney repaints.
     */
    private boolean bShow;
    private TextView mTvProve,mTvMoney;
    private RelativeLayout layoutMessage;
    private ImageView mIvShow;
    private RelativeLayout layoutShowMoney;
    private RelativeLayout layoutInvite,layoutStudy,layoutPolicy;
    private RelativeLayout mWallet;

    private int oldPosition = 0;
    //记录当前的位置

    private int currentItem;
    //当前页面

    private TextView mTvBusinessCenter,mTvPosManage,mTvMyTenant,mTvMyFriend,mTvManageCenter,mTvActProgress,mTvHeroOrder;

    private TextView mTvUserName,mTvChat;

    /**
     * Created in onStart and shut down and nulled in onStop, so a new executor exists for each
     * started period of the fragment.
     */
    private ScheduledExecutorService scheduledExecutorService;


    /**
     * Local image shown in the banner until InitImage replaces the pages with images from the
     * server.
     */
    private int[] imageIds = { R.mipmap.scrollpage1 };
    //图片ID

    private ViewPager mViewPaper;
    //ViewPaer控件

    private List<ImageView> m_images;
    //图片集

    private List<String> m_imageUrl;
    /**
     * Parallel to m_imageUrl and m_images: index i of each list describes the same banner page, so
     * InitImage rebuilds all three together.
     */
    private List<String> m_imageName;
    private TextSwitcher txtSwitcher;
    /**
     * Last imgList text applied to the banner; it starts as "" so the first non-empty value from
     * GetPictures differs and triggers a load.
     */
    private String m_sImageUrl;
    /**
     * Number of ticker entries shown so far; the entry on screen is (nMessageIndex - 1) modulo the
     * list size, e.g. size 3 after the fourth display gives index 3 % 3 = 0.
     */
    private int nMessageIndex=0;




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mContext = getContext();
        // mContext, mView and isViewInitiated belong to the base fragment; the flag is set before
        // prepareGetData is called so that call sees the view as ready.
        mView = inflater.inflate(getLayoutId(), null);
        isViewInitiated = true;
        initView();
        prepareGetData();
        homefragment = this;
        m_sImageUrl="";

        layoutRefresh=mView.findViewById(R.id.layoutrefresh);
        // Only pull-to-refresh is enabled; a pull calls onRefresh, and the spinner stops when a
        // result Message reaches finishRefresh in myhandler.
        layoutRefresh.setDragRate(0.6f);
        layoutRefresh.setPrimaryColorsId(R.color.maincolor);
        layoutRefresh.setEnableRefresh(true);
        layoutRefresh.setEnableLoadMore(false);
        layoutRefresh.setOnRefreshListener(this);

        RelativeLayout layoutAccount = mView.findViewById(R.id.layoutaccount);
        // The header grows by the status bar height and pads its top by the same amount, so its
        // background extends under the status bar while its content keeps its original height
        // below it.
        int statusBarHeight = PublicFunction.getStatusBarHeight(mContext);
        layoutAccount.setPadding(PublicFunction.dp2px(mContext, 10), statusBarHeight, PublicFunction.dp2px(mContext, 10), 0);
        ViewGroup.LayoutParams params = layoutAccount.getLayoutParams();
        params.height += statusBarHeight;
        layoutAccount.setLayoutParams(params);

        sUpdateUrl = "";

        //点击钱包
        mWallet = mView.findViewById(R.id.layoutwallet);
        mWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wallet, like most shortcuts below, goes through CheckProve and opens only
                // for users at verification step 4 or 5.
                CheckProve(WalletActivity.class);
            }
        });

        mTvUserName=mView.findViewById(R.id.tvusername);
        // Provisional greeting; FreshView replaces it with a verification prompt when the user is
        // not verified.
        mTvUserName.setText("Hi,"+ Global.sRealName);

        mTvProve=mView.findViewById(R.id.tvprove);
        mTvProve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The verification screen opens directly, without CheckProve, since it is how an
                // unverified user gets verified.
                PublicFunction.StartActivity(mContext, CardActivity.class);
            }
        });

        layoutMessage=mView.findViewById(R.id.layoutmessage);
        layoutMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicFunction.StartActivity(mContext, MessageActivity.class);
            }
        });

        mTvMoney=mView.findViewById(R.id.tvmoney);

        mIvShow=mView.findViewById(R.id.ivshow);

        layoutShowMoney=mView.findViewById(R.id.layoutshowmoney);
        bShow=false;
        layoutShowMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bShow=!bShow;
                FreshMoney();
            }
        });

        layoutInvite=mView.findViewById(R.id.layoutaddfriend);
        layoutInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(ShareActivity.class);
            }
        });

        layoutStudy=mView.findViewById(R.id.layoutstudy);
        layoutStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(StudyHtmlActivity.class);
            }
        });
        layoutPolicy = mView.findViewById(R.id.layoutpolicy);
        layoutPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens without CheckProve, unlike the other entries in this block.
                PublicFunction.StartActivity(mContext, AnswerActivity.class);
            }
        });
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        // Every shortcut gets this same width, 4.4 entries per screen width; e.g. a 1080 px wide
        // screen gives (int)(1080 / 4.4) = 245 px.
        int nWidth=(int)(outSize.x/4.4f);

        mTvBusinessCenter=mView.findViewById(R.id.businesscenter);
        mTvBusinessCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(HtmlActivity.class);
            }
        });
        mTvBusinessCenter.getLayoutParams().width=nWidth;

        mTvPosManage=mView.findViewById(R.id.posmanage);
        mTvPosManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(PosManageActivity.class);
            }
        });
        mTvPosManage.getLayoutParams().width=nWidth;


        mTvMyTenant = mView.findViewById(R.id.mytenant);
        mTvMyTenant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(MyTenantActivity.class);
            }
        });
        mTvMyTenant.getLayoutParams().width=nWidth;

        mTvMyFriend = mView.findViewById(R.id.myfriend);
        mTvMyFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(FriendActivity.class);
            }
        });
        mTvMyFriend.getLayoutParams().width=nWidth;

        mTvManageCenter = mView.findViewById(R.id.managecenter);
        mTvManageCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(ManageCenterActivity.class);
            }
        });
        mTvManageCenter.getLayoutParams().width=nWidth;
        // Hidden at first; FreshView shows it whenever the user's deptId is not "100".
        mTvManageCenter.setVisibility(View.GONE);

        mTvActProgress = mView.findViewById(R.id.actprogress);
        mTvActProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(ActProgressActivity.class);
            }
        });
        mTvActProgress.getLayoutParams().width=nWidth;

        mTvHeroOrder = mView.findViewById(R.id.heroorder);
        mTvHeroOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(HeroOrderActivity.class);
            }
        });
        mTvHeroOrder.getLayoutParams().width=nWidth;

        mTvChat=mView.findViewById(R.id.chat);
        mTvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, "WX_APP_ID_PLACEHOLDER");
                // The installed client reports its supported API level; below the threshold the
                // request is not sent and the tap does nothing.
                int wxSdkVersion = api.getWXAppSupportAPI();
                // 微信版本需支持企业微信客服会话
                if (wxSdkVersion >= 671090490) {
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    req.corpId = "CORP_ID_PLACEHOLDER";
                    req.url = "https://work.weixin.qq.com/kfid/KF_ID_PLACEHOLDER";
                    api.sendReq(req);
                }

            }
        });
        mTvChat.getLayoutParams().width=nWidth;

        mViewPaper = mView.findViewById(R.id.viewpage);
        m_images = new ArrayList<>();

        // One ImageView per local resource, so the banner has pages before any server image list
        // arrives.
        for(int i = 0;i<imageIds.length;i++){
            ImageView image = new ImageView(mContext);
            image.setBackgroundResource(imageIds[i]);

            m_images.add(image);
        }

        adapter =new ViewPagerAdapter(m_images);
        mViewPaper.setAdapter(adapter);
        // Keeps currentItem in step with manual swipes, so the next automatic tick advances from
        // the page the user chose.
        mViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                oldPosition = i;
                currentItem = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        m_imageUrl = new ArrayList<>();
        m_imageName = new ArrayList<>();
        txtSwitcher =mView.findViewById(R.id.messagetext);
        txtSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(mContext);
                textView.setTextSize(PublicFunction.sp2px(mContext, 5));
                textView.setTextColor(getResources().getColor(R.color.maincolor));
                return textView;
            }
        });
        txtSwitcher.setInAnimation(getContext(), R.anim.slide_in_messagebottom);
        txtSwitcher.setOutAnimation(getContext(), R.anim.slide_out_messagetop);
        mMessageList=new ArrayList<>();
        Map<String,String> map =new HashMap<>();
        map.put("title","欢迎加入联创伙伴！");
        mMessageList.add(map);
        // Posts the first ticker message at once; mMessageHandler then re-posts itself every 3
        // seconds, and msg.what is not read by it.
        Message msg=mMessageHandler.obtainMessage(1);
        msg.what=nMessageIndex;
        mMessageHandler.sendMessage(msg);
        txtSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // nMessageIndex is 0 only before the first display; after that, (nMessageIndex -
                // 1) % size is the entry on screen, e.g. with 2 entries and nMessageIndex 5 it is
                // 4 % 2 = 0. An entry with an id is handed over through the static
                // MessageInfoActivity.mapInfo; one without, such as the seeded welcome entry,
                // opens the message list.
                if (nMessageIndex > 0){
                    Map<String,String> mapSelect=mMessageList.get((nMessageIndex-1)%mMessageList.size());
                    if (!PublicFunction.GetMapValue(mapSelect,"id").isEmpty()){
                        MessageInfoActivity.mapInfo=mapSelect;
                        PublicFunction.StartActivity(getContext(),MessageInfoActivity.class);
                    }else{
                        PublicFunction.StartActivity(getContext(),MessageActivity.class);
                    }
                }
            }
        });






        return mView;
    }

    /**
     * Shows a fixed mask or Global.sMoneyAble according to bShow, and swaps the eye icon to match.
     */
    public void FreshMoney() {
        if(!bShow){
            mTvMoney.setText("****");
            mIvShow.setImageResource(R.mipmap.walletshowno);
        }else{
            mTvMoney.setText(Global.sMoneyAble);
            mIvShow.setImageResource(R.mipmap.walletshow);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void getDataFromServer() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // FreshView runs on every return to the screen, so verification changes made in other
        // activities and a new banner list show up here.
        FreshView();
        // An empty phone number counts as logged out and sends the user to LogoActivity.
        if (Global.UserPhone.isEmpty()) {
            Intent intent=new Intent(mContext, LogoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The refresh is delegated to the activity through its static instance; this fragment only
        // ends the animation when results come back on myhandler.
        MainActivity.mainActivity.GetData();
    }

    /**
     * Rebuilds the banner from maps with "href", "name" and "img" keys: the pager's children are
     * removed, the three parallel lists are replaced, and a new adapter is set so page count and
     * views match the new data. Each "img" is a path appended to Global.apiUrlHtml and loaded
     * asynchronously by Picasso with the CircleCornerForm transform.
     */
    private void InitImage(List<Map<String,String>> mapList) {
        mViewPaper.removeAllViews();
        m_images = new ArrayList<>();
        m_imageUrl = new ArrayList<>();
        m_imageName = new ArrayList<>();

        for(int i = 0;i<mapList.size();i++){
            String sUrl=PublicFunction.GetMapValue(mapList.get(i),"href");
            m_imageUrl.add(sUrl);
            String sName=PublicFunction.GetMapValue(mapList.get(i),"name");
            m_imageName.add(sName);
            ImageView image = new ImageView(mContext);
            Picasso.get().load(Global.apiUrlHtml+PublicFunction.GetMapValue(mapList.get(i),"img"))
                    .transform(new CircleCornerForm()).into(image);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the page now shown rather than the loop index, and bounds-checks it
                    // because the lists may have been replaced since this listener was built.
                    int nIndex=currentItem;
                    if (nIndex>-1&&nIndex<m_imageUrl.size()){
                        String sUrl = m_imageUrl.get(nIndex);
                        String sName = m_imageName.get(nIndex);
                        // An href shorter than 10 characters, such as "" or "#", counts as no link
                        // and the tap is ignored.
                        if (sUrl.length() < 10) {
                            return;
                        }
                        // The target is passed through static fields of ImageActivity, which must
                        // be set before it starts.
                        ImageActivity.sImageUrl = sUrl ;
                        ImageActivity.sImageName = sName;
                        PublicFunction.StartActivity(mContext, ImageActivity.class);
                    }

                }
            });
            m_images.add(image);
        }

        adapter =new ViewPagerAdapter(m_images);
        mViewPaper.setAdapter(adapter);
        mViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                oldPosition = i;
                currentItem = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Self-rescheduling ticker: each message shows the title at nMessageIndex modulo the list
     * size, advances the index and posts the next message 3000 ms later, so the list can be
     * replaced between ticks and rotation wraps around.
     */
    private Handler mMessageHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Map<String,String> mapmessage=mMessageList.get(nMessageIndex%mMessageList.size());
            String sContent=PublicFunction.GetMapValue(mapmessage,"title");
            txtSwitcher.setText(sContent);
            nMessageIndex=nMessageIndex+1;
            Message msg1=mMessageHandler.obtainMessage(1);
            msg1.what = nMessageIndex;
            mMessageHandler.sendMessageDelayed(msg1, 3000);
        }
    };

    /**
     * Public entry point for results posted by other code; msg.what selects the case and msg.obj
     * carries a map, list or string as cast below. Most cases close LoadingUtil's dialog and call
     * finishRefresh, so whichever result arrives stops the spinner, and unknown codes fall to
     * default, which does both.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 273:
                    Map<String,String> mapInfo = (Map<String,String>) msg.obj;
                    LoadingUtil.Dialog_close();
                    layoutRefresh.finishRefresh();
                    break;
                case 4195:
                    Map<String,String> mapMainInfo = (Map<String,String>)msg.obj;
                    break;
                case 1025:
                    //版本升级信息
                    Map<String,String> mapCheck = (Map<String,String>)msg.obj;
                    // The version and download address come from the same map; a blank version
                    // skips the comparison but still ends the refresh.
                    String sVersionNew = PublicFunction.GetMapValue(mapCheck,"version");
                    sUpdateUrl = PublicFunction.GetMapValue(mapCheck,"url");
                    if (!sVersionNew.isEmpty()) {
                        CheckVersion(sVersionNew);
                    }
                    layoutRefresh.finishRefresh();
                    LoadingUtil.Dialog_close();
                    break;
                case 275:
                    Map<String,String> mapOk = (Map<String,String>)msg.obj;
                    layoutRefresh.finishRefresh();
                    break;
                case 4227:
                    List<Map<String,String>> mapListImg = (List<Map<String,String>>)msg.obj;
                    // The list replaces the whole banner through InitImage, independent of the
                    // imgList text that GetPictures compares.
                    InitImage(mapListImg);
                    layoutRefresh.finishRefresh();
                    break;
                case 4228:
                    layoutRefresh.finishRefresh();
                    break;
                case 4418://失败提示语
                    String sError = (String)msg.obj;
                    PublicFunction.showToast(mContext, sError, true);
                    LoadingUtil.Dialog_close();
                    break;
                case 1026:
                case 1030:
                    LoadingUtil.Dialog_close();
                    layoutRefresh.finishRefresh();
                    break;
                case 4417:
                    String sBusinessError = (String)msg.obj;
                    LoadingUtil.Dialog_close();
                    layoutRefresh.finishRefresh();
                    break;
                case 4196:
                    LoadingUtil.Dialog_close();
                    break;
                default:
                    LoadingUtil.Dialog_close();
                    layoutRefresh.finishRefresh();
                    break;
            }
        }
    };

    private void GetVersion() {
        new Thread(){
            @Override
            public void run() {
            }
        }.start();
    }

    /**
     * Global.mapSysConfig holds the banner list as JSON text under "imgList"; it is parsed and
     * applied only when the text differs from the last applied copy, so repeated onResume calls do
     * not rebuild the pager. m_sImageUrl is updated after InitImage.
     */
    public void GetPictures() {
        String sNewUrl= PublicFunction.GetMapValue(Global.mapSysConfig,"imgList");
        if (!m_sImageUrl.equals(sNewUrl)) {
            List<Map<String,String>> mapList=PublicFunction.JsonDataToListMap(sNewUrl);
            InitImage(mapList);
            m_sImageUrl=sNewUrl;
        }
    }

    //判断实名
    private void CheckProve(Class<?> cls) {
        // Steps "4" and "5" both count as verified here, matching FreshView; any other value,
        // including an empty one, leads to the dialog.
        if (Global.sProveStep.equals("5")) {
            PublicFunction.StartActivity(getContext(),cls);
        } else if (Global.sProveStep.equals("4")) {
            PublicFunction.StartActivity(getContext(),cls);
        } else {
            // The confirm choice sits on the negative button and cancel on the neutral one; the
            // dialog cannot be dismissed by touching outside or pressing back, so the user must
            // pick a button.
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage("是否进行实名认证？")
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PublicFunction.StartActivity(getContext(),CardActivity.class);
                            dialog.dismiss();
                        }
                    })
                    .show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
    }

    /**
     * The first tick comes 5 seconds after start, then 5 seconds after each tick ends; a shut-down
     * executor cannot be reused, so a new one is made on every start.
     */
    @Override
    public void onStart() {
        super.onStart();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleWithFixedDelay(new ViewPageTask(), 5, 5, TimeUnit.SECONDS);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    /**
     * Runs on the main thread so the pager is only moved there; ViewPageTask computes the index on
     * the executor thread and sends an empty message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mViewPaper.setCurrentItem(currentItem);
        }

    };

    /**
     * 图片轮播切换任务
     */
    private class ViewPageTask implements Runnable {

        @Override
        public void run() {
            // Wraps to the first page, e.g. with 3 images page 2 becomes (2 + 1) % 3 = 0. With no
            // images the modulo throws, and a scheduled executor then runs this task no more.
            currentItem = (currentItem + 1) % m_images.size();
            if (currentItem >= m_images.size()) {
                currentItem = 0;
            }
            mHandler.sendEmptyMessage(0);
        }

    }

    /**
     * The pages are the prebuilt ImageViews: instantiateItem adds the view and returns it as its
     * own key, so isViewFromObject is an identity check and destroyItem removes the view at that
     * position.
     */
    private class ViewPagerAdapter extends PagerAdapter{
        private List<ImageView> images;

        public ViewPagerAdapter(List<ImageView> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(images.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(images.get(position));
            return images.get(position);
        }
    }

    /**
     * Verified users (step "4" or "5") get their name and the message entry with the verification
     * prompt hidden; others get the prompt instead. A deptId of "100" hides the manage center
     * entry. GetPictures runs last so the banner follows the current configuration.
     */
    public void FreshView() {
        if (Global.sProveStep.equals("4") || Global.sProveStep.equals("5")) {
            mTvUserName.setText("Hi," + Global.sRealName);
            mTvProve.setVisibility(View.GONE);
            layoutMessage.setVisibility(View.VISIBLE);
        } else {
            mTvUserName.setText("请前往实名认证");
            mTvProve.setVisibility(View.VISIBLE);
            layoutMessage.setVisibility(View.GONE);
        }
        if (PublicFunction.GetMapValue(Global.mapUserInfo,"deptId").equals("100")) {
            mTvManageCenter.setVisibility(View.GONE);
        } else {
            mTvManageCenter.setVisibility(View.VISIBLE);
        }
        GetPictures();
    }


    /**
     * Calls the base class overload with false.
     */
    private boolean prepareGetData() {
        return prepareGetData(false);
    }

    /**
     * Strips the dots from both versions before parsing, e.g. "2.1.3" becomes 213; if the package
     * lookup fails sVersion stays "" and nothing is parsed, and a part that is not a digit makes
     * parseInt throw.
     */
    public void CheckVersion(String sVersionNew) {
        String sVersion = "";
        try {
            sVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sVersion = sVersion.replaceAll("\\.","");
        sVersionNew = sVersionNew.replaceAll("\\.","");
        if (!sVersion.isEmpty() && !sVersionNew.isEmpty()) {
            int nOld = Integer.parseInt(sVersion);
            int nNew = Integer.parseInt(sVersionNew);
        }

    }

    /**
     * Non-cancelable dialog with a single confirm button, which starts the permission check and
     * then the update.
     */
    public void updateNoCancel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(R.drawable.ic_notifications_black_24dp);
        builder.setTitle("升级提醒");
        builder.setMessage("发现新版本，需更新！");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermission();
            }
        });
        builder.show();
    }
    /**
     * Without storage write permission the request goes out with code 1 and
     * onRequestPermissionsResult continues the flow; with it, update runs at once.
     */
    private void requestPermission() {
        if ( ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        } else {
            update();
        }
    }

    /**
     * Installed store apps are checked in a fixed order and the first one found opens this app's
     * listing; if none is installed, sUpdateUrl is opened with a VIEW intent. The process exits
     * afterwards in every case.
     */
    private void update(){
        if (PublicFunction.isAvilible(mContext,"com.huawei.appmarket")){
            PublicFunction.launchAppDetail(mContext,"com.talnevan.lchb", "com.huawei.appmarket");
        }else if (PublicFunction.isAvilible(mContext,"com.baidu.appsearch")){
            PublicFunction.launchAppDetail(mContext,"com.talnevan.lchb", "com.baidu.appsearch");
        }else if (PublicFunction.isAvilible(mContext,"com.tencent.android.qqdownloader")){
            PublicFunction.launchAppDetail(mContext,"com.talnevan.lchb", "com.tencent.android.qqdownloader");
        }else if (PublicFunction.isAvilible(mContext,"com.xiaomi.market")){
            PublicFunction.launchAppDetail(mContext,"com.talnevan.lchb", "com.xiaomi.market");
        }else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(sUpdateUrl);
            intent.setData(content_url);
            startActivity(intent);
        }
        System.exit(0);
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 3 is NOT_NOTICE, the return from the app settings screen; asking again either
            // updates, if permission was granted there, or requests it once more.
            case 3: {
                requestPermission();
                break;
            }
        }
    }

    private boolean bWhiteAble=false;
    private boolean bInstallAble = false;
    /**
     * Request code for opening the app settings screen, matched by case 3 in onActivityResult.
     */
    private static final int NOT_NOTICE = 3;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // Each result is handled on its own: a grant goes straight to update. A denial
                // where the rationale is no longer shown, as after the user asked not to be asked
                // again, offers the app settings screen; otherwise the dialog asks again for the
                // install-packages permission with code 1.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        bWhiteAble=true;
                        update();
                    } else {
                        boolean b = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i]);
                        if (!b) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle("permission")
                                    .setMessage("点击允许才可以使用我们的app哦")
                                    .setPositiveButton("去允许", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (mDialog!=null&&mDialog.isShowing()) {
                                                mDialog.dismiss();
                                            }
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", mContext.getPackageName(),null);
                                            intent.setData(uri);
                                            // The result comes back to onActivityResult with
                                            // NOT_NOTICE, which restarts the permission check.
                                            startActivityForResult(intent,NOT_NOTICE);
                                        }
                                    });
                            mDialog = builder.create();
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("permission")
                                    .setMessage("点击允许才可以使用我们的app哦")
                                    .setPositiveButton("去允许", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (alertDialog!=null&&alertDialog.isShowing()) {
                                                alertDialog.dismiss();
                                            }
                                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 1);
                                        }
                                    });
                            alertDialog = builder.create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Both dialogs are held in fields so their button handlers can dismiss them before leaving the
     * screen.
     */
    private AlertDialog alertDialog;
    private AlertDialog mDialog;

    /**
     * @Desc 下载，下载完成后立即安装
     */
    private void downloadApk() {
        // Horizontal progress that the user cannot cancel; the download thread owns closing it.
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 关闭自动取消的功能
        dialog.setCancelable(false);
        // 显示弹窗
        dialog.show();
        new Thread(new DownloadApk(dialog)).start();
    }
    /**
     * @Desc 下载App的runnable
     */
    private class DownloadApk implements Runnable {
        /**
         * Held as fields so the finally block can close whichever stream was opened, even after a
         * failure part way through.
         */
        InputStream is;
        FileOutputStream fos;
        private ProgressDialog dialog;
        public DownloadApk(ProgressDialog dialog) {
            this.dialog = dialog;
        }
        @Override
        public void run() {
            OkHttpClient okHttpClient = new OkHttpClient();
            String sUrl=sDownloadUrl;
            // Empty URL: the dialog is closed and nothing is requested.
            if (sDownloadUrl.isEmpty()) {
                dialog.dismiss();
                return;
            }
            Request request = new Request.Builder().get().url(sUrl).build();
            try {
                // A blocking call, which is why it runs on its own thread rather than the main
                // thread.
                Response execute =okHttpClient.newCall(request).execute();
                if (execute.isSuccessful()) {
                    // OkHttp reports -1 when the length is unknown, and the value is cast to int
                    // for the progress maximum.
                    long total = execute.body().contentLength();
                    dialog.setMax((int) total);
                    //申明一个文件，通过这个流来进行写入，file的文件名是一个时间戳，利用当前时间戳来命名
                    File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".apk");
                    fos = new FileOutputStream(file);
                    is = execute.body().byteStream();
                    // Copies in chunks of at most 1024 bytes, sleeping 1 ms before each write, so
                    // a 10 MiB file takes at least 10240 chunks and about 10 seconds of sleep; the
                    // progress value is the running byte total.
                    byte[] buf = new byte[1024];
                    int len = 0;
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        try {
                            //每次写入前休眠1毫秒
                            Thread.sleep(1);
                            fos.write(buf, 0, len);
                            fos.flush();
                            sum += len;
                            dialog.setProgress((int) sum);
                        } catch (InterruptedException e) {
                        }
                    }
                    //调用安装
                    installApk(file);
                }
            } catch (IOException e) {
                // 下载失败时只关闭流
            }finally {
                if (is != null){
                    try {
                        is.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    is=null;
                }
                if (fos != null){
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    fos=null;
                }
            }
            // Reached after success, after a failed response and after an IOException, so the
            // progress dialog is always closed.
            dialog.dismiss();
        }
    }
    /**
     * @Desc 安装apk
     */
    private void installApk(File apkFile) {
        // Hands the APK to the system installer by MIME type in a new task, then ends this
        // process.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
