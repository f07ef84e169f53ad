/*
 * Runs the app's main screen: a three-page pager driven by a bottom navigation bar, plus a startup
 * sequence that pulls version, configuration, agent, wallet and reminder data from the server into
 * Global fields. GetData starts one worker thread that calls six fetch methods in turn. Each of
 * those builds an inner Thread but calls its run() directly, so the requests execute one after
 * another on that worker, and later ones see Global values written by earlier ones. Results reach
 * the UI through myhandler, whose numeric message codes trigger fragment refreshes, error toasts
 * or the version check. When the server version is newer, an update dialog leads through the
 * write-storage permission flow to downloadApk, which fetches the APK, checks its package name and
 * signatures against this app, then hands it to the installer and ends the process.
 */
package com.talnevan.lchb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static android.Manifest.permission.REQUEST_INSTALL_PACKAGES;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * Publishes the live instance through the static mainActivity field, set in onCreate; the
 * navigation listener reads that field rather than this.
 */
public class MainActivity extends BaseActivity
{
    private NoSlidingViewPaper mViewPager;
    /**
     * Maps the three bottom-bar items to pager pages 0, 1 and 2. Home and mine also refresh their
     * fragment through its static instance, and only the mine page passes true to
     * setAndroidNativeLightStatusBar. Returning true marks the item as selected; an unknown id
     * returns false and the bar keeps its current selection.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    mViewPager.setCurrentItem(0);
                    HomeFragment.homefragment.FreshView();
                    PublicFunction.setAndroidNativeLightStatusBar(mainActivity, false);
                    return true;
                case R.id.navigation_notifications:
                    mViewPager.setCurrentItem(1);
                    PublicFunction.setAndroidNativeLightStatusBar(mainActivity, false);
                    return true;
                case R.id.navigation_mine:
                    mViewPager.setCurrentItem(2);
                    MineFragment.minefragment.FreshView();
                    PublicFunction.setAndroidNativeLightStatusBar(mainActivity, true);
                    return true;
            }
            return false;
        }
    };
    /**
     * Created with no Looper argument while the activity is being constructed, so it binds to the
     * main thread's looper; the fetch methods post to it from the worker thread and handleMessage
     * runs on the UI thread.
     */
    public Handler myhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // Code 273 comes from a successful GetAgentBaseInfo: the home and business
                // fragments redraw from the Global user info and stop their pull-to-refresh
                // spinners. Each fragment is skipped while its static instance is null.
                case 273:
                    Map<String,String> map = (Map<String,String>)msg.obj;
                    if (HomeFragment.homefragment!=null)
                    {
                        HomeFragment.homefragment.FreshView();
                        HomeFragment.homefragment.layoutRefresh.finishRefresh();
                    }
                    if (BusinessFragment.businessFragment!=null)
                    {
                        BusinessFragment.businessFragment.FreshView();
                        BusinessFragment.businessFragment.layoutRefresh.finishRefresh();
                    }
                    break;
                // Java matches cases by value, not position, so this default still catches only
                // codes without a case of their own: 274 and 278, the failure paths of
                // GetAgentBaseInfo and GetSysConfig. Their obj is the server's msg string, shown
                // as a toast before the same refresh as 273.
                default:
                    String strMsg = (String)msg.obj;
                    PublicFunction.showToast(MainActivity.this, strMsg,true);
                    if (HomeFragment.homefragment!=null)
                    {
                        HomeFragment.homefragment.FreshView();
                        HomeFragment.homefragment.layoutRefresh.finishRefresh();
                    }
                    if (BusinessFragment.businessFragment!=null)
                    {
                        BusinessFragment.businessFragment.FreshView();
                        BusinessFragment.businessFragment.layoutRefresh.finishRefresh();
                    }
                    break;
                // Posted by GetVersion once a non-empty server version is stored; CheckVersion
                // then decides on the UI thread whether to show the update dialog.
                case 275:
                    CheckVersion();
                    break;
                // Code 277 (GetSysConfig success) needs no UI work, because the config map is
                // already stored in Global.mapSysConfig. The empty case also keeps it out of the
                // default branch's toast, which would cast a Map to String.
                case 277:
                    break;
            }
        }
    };

    /**
     * Static handle to the current instance, assigned at the start of onCreate before any fetch
     * runs.
     */
    public static MainActivity mainActivity;
    /**
     * mDialog and alertDialog hold the two permission-denied dialogs so their own buttons can
     * dismiss them before moving on.
     */
    private AlertDialog mDialog;
    private AlertDialog alertDialog;
    private Dialog  mUpdateDialog;
    private SharedPreferences login_sp;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;
        // The update dialog's click handler checks this for null before dismissing it.
        mUpdateDialog = null;

        PublicFunction.setAndroidNativeLightStatusBar(mainActivity, false);

        mViewPager = findViewById(R.id.vp_main_container);

        // Fragments are created once here and kept in this list; the adapter always returns these
        // same instances instead of building new ones.
        final List<Fragment> fgLists=new ArrayList<>(3);
        fgLists.add(new HomeFragment());
        fgLists.add(new WorkFragment());
        fgLists.add(new MineFragment());

        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()){

            @Override
            public Fragment getItem(int position) {
                return fgLists.get(position);
            }

            @Override
            public int getCount() {
                return fgLists.size();
            }
        };
        mViewPager.setAdapter(mAdapter);
        // With three pages, a limit of 3 keeps every page retained, so none is destroyed when the
        // user moves to another tab.
        mViewPager.setOffscreenPageLimit(3);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        BottomNavigationViewHelper.disableShiftMode(navigation);

        // Starts the network loading as the last step of onCreate, after the pager and navigation
        // are ready to receive handler refreshes.
        GetData();

    }

    /**
     * Only one real background thread is started here; the six calls run in sequence on it. The
     * order matters: GetSysConfig and GetAgentProfitInfo send the Global.Agent present at startup,
     * GetAgentBaseInfo then overwrites Global.Agent from the server, and GetWalletInfo and
     * GetMessage build their URLs from that new value.
     */
    public void GetData()
    {
        Thread thread = new Thread() {
            public void run() {
                GetVersion();
                GetSysConfig();
                GetAgentProfitInfo();
                GetAgentBaseInfo();
                GetWalletInfo();
                GetMessage();
            }
        };
        thread.start();
    }


    @Override
    public void onResume()
    {
        super.onResume();
    }

    //获取版本
    private void GetVersion()
    {
        // Calls the version endpoint with flag android, stores version, download URL and notice
        // text in Global, and asks the handler to run CheckVersion.
        Map<String,Object> map = new HashMap<>();
        map.put("flag","android");
        final String jsonBody = PublicFunction.ObjectMapToJson(map);
        Thread thread = new Thread()
        {
            public void run()
            {
                String mJSON = HttpUtils.Post(jsonBody,"app/pre/getVersion");
                Map<String,String> mapBody = PublicFunction.JsonToMap(mJSON);
                String dataJSON = PublicFunction.GetMapValue(mapBody,"data");
                Map<String,String> mapData = PublicFunction.JsonToMap(dataJSON);
                String code = PublicFunction.GetMapValue(mapBody,"code");
                String msg = PublicFunction.GetMapValue(mapBody,"msg");
                Message message = new Message();
                // Only a code of "0" updates the Global version fields; any other code leaves them
                // as they were and posts nothing.
                if (code.equals("0"))
                {
                    Global.sNetVersion = PublicFunction.GetMapValue(mapData,"version");
                    Global.sNetUrl = PublicFunction.GetMapValue(mapData,"url");
                    Global.sNetNotice = PublicFunction.GetMapValue(mapData,"content");
                    // An empty version string skips message 275, so CheckVersion never runs for a
                    // response without a version.
                    if (!Global.sNetVersion.isEmpty())
                    {
                        message.what = 275;
                        myhandler.sendMessage(message);
                    }
                }
            }
        };
        try
        {
            // run() executes the body on the current thread; the Thread is never started, so
            // join() returns at once and the request has finished before this method returns.
            thread.run();
            thread.join();
        }
        catch (Exception e)
        {
        }
    }

    //获取代理收益信息
    private void GetAgentProfitInfo()
    {
        // Fetches agent profit info for the current agent and user. On code "0" it copies
        // agentName and isProveStep out of the nested AppAgentBaseResponse JSON into Global;
        // nothing is posted to the handler.
        Map<String,Object> map = new HashMap<>();
        map.put("flag","android");
        map.put("agentNum",Global.Agent);
        map.put("userId",Global.UserId);
        final String jsonBody = PublicFunction.ObjectMapToJson(map);
        Thread thread = new Thread()
        {
            public void run()
            {
                String mJSON = HttpUtils.Post(jsonBody,"app/userHandle/getAgentProfitInfo");
                Map<String,String> mapBody = PublicFunction.JsonToMap(mJSON);
                String AppAgentBaseResponse = PublicFunction.GetMapValue(mapBody,"AppAgentBaseResponse");
                String code = PublicFunction.GetMapValue(mapBody,"code");
                String msg = PublicFunction.GetMapValue(mapBody,"msg");
                if (code.equals("0"))
                {
                    Map<String,String> info = PublicFunction.JsonToMap(AppAgentBaseResponse);
                    Global.AgentName = PublicFunction.GetMapValue(info,"agentName");
                    Global.sProveStep = PublicFunction.GetMapValue(info,"isProveStep");
                }
            }
        };
        try
        {
            thread.run();
            thread.join();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Loads the agent's system configuration; success stores the parsed map in Global.mapSysConfig
     * and posts 277, failure posts 278 with the server message for a toast.
     */
    private void GetSysConfig()
    {
        Map<String,String> mapValue = new HashMap<>();
        Map<String,Object> map = new HashMap<>();
        map.put("agentNum",Global.Agent);
        map.put("userId",Global.UserId);
        map.put("flag","android");
        final String jsonBody = PublicFunction.ObjectMapToJson(map);
        Thread thread = new Thread()
        {
            public void run()
            {
                String mJSON = HttpUtils.Post(jsonBody,"app/userHandle/getAgentSysconfigInfo");
                Map<String,String> mapBody = PublicFunction.JsonToMap(mJSON);
                String code = PublicFunction.GetMapValue(mapBody,"code");
                String msg = PublicFunction.GetMapValue(mapBody,"msg");
                String sInfo = PublicFunction.GetMapValue(mapBody,"sysconfigInfo");
                Map<String,String> mapInfo = PublicFunction.JsonToMap(sInfo);
                Message message = new Message();
                // Global.mapSysConfig is replaced only on success; on failure the previous map
                // stays in place.
                if (code.equals("0"))
                {
                    Global.mapSysConfig = mapInfo;
                    message.what = 277;
                    message.obj = mapInfo;
                }
                else
                {
                    message.what = 278;
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };
        try
        {
            thread.run();
            thread.join();
        }
        catch (Exception e)
        {
        }
    }
    //获取代理基本信息
    public void GetAgentBaseInfo()
    {
        // Requests the agent's base profile, sending Global.CID as noticeJson along with the agent
        // number and user id.
        Map<String,String> mapValue = new HashMap<>();
        Map<String,Object> map = new HashMap<>();
        map.put("agentNum",Global.Agent);
        map.put("flag","android");
        map.put("userId",Global.UserId);
        map.put("noticeJson",Global.CID);
        final String jsonBody = PublicFunction.ObjectMapToJson(map);
        Thread thread = new Thread() {
            public void run() {
                String mJSON = HttpUtils.Post(jsonBody, "app/userHandle/getAgentBaseInfo");
                Map<String,String> mapBody = PublicFunction.JsonToMap(mJSON);
                String strCode = PublicFunction.GetMapValue(mapBody,"code");
                String strMsg = PublicFunction.GetMapValue(mapBody,"msg");
                String strData = PublicFunction.GetMapValue(mapBody,"AppAgentBaseResponse");
                Map<String,String> mapData = PublicFunction.JsonToMap(strData);
                Message message = new Message();
                if (strCode.equals("0"))
                {
                    // On success the whole profile map becomes Global.mapUserInfo, and name, agent
                    // number, avatar and level are copied out of it. Global.Agent is overwritten
                    // here, which changes the agent number used by every later request.
                    Global.mapUserInfo = mapData;
                    Global.sRealName = PublicFunction.GetMapValue(Global.mapUserInfo,"agentName");
                    Global.Agent = PublicFunction.GetMapValue(Global.mapUserInfo,"agentNum");
                    Global.userHeaderImage = PublicFunction.GetMapValue(Global.mapUserInfo,"avatar");
                    Global.sLevel = PublicFunction.GetMapValue(Global.mapUserInfo,"allotStep");
                    message.what = 273;
                    message.obj = mapData;
                }
                else
                {
                    message.what = 274;
                    message.obj = strMsg;
                }
                myhandler.sendMessage(message);
            }
        };
        try
        {
            thread.run();
            thread.join();
        }
        catch (Exception e)
        {
        }
    }
    //获取商家数据
    public void GetBusinessData()
    {
        // Fetches the agent's home business counts with a GET that passes Global.Agent to
        // HttpUtils.Get, and stores the data map in Global.mMapBusiness on code "0". It posts no
        // message, and its body runs inline on whichever thread calls it.
        Map<String,String> mapValue = new HashMap<>();
        final String jsonBody = PublicFunction.ObjectMapToJson(mapValue);
        Thread thread = new Thread() {
            public void run() {
                String mJSON = HttpUtils.Get("app/operate/home/count/", Global.Agent);
                Map<String,String> mapBody = PublicFunction.JsonToMap(mJSON);
                String strCode = PublicFunction.GetMapValue(mapBody,"code");
                String strMsg = PublicFunction.GetMapValue(mapBody,"msg");
                String strData = PublicFunction.GetMapValue(mapBody,"data");
                Map<String,String> mapData = PublicFunction.JsonToMap(strData);
                Message message = new Message();
                if (strCode.equals("0"))
                {
                    Global.mMapBusiness = mapData;
                }


            }
        };
        try
        {
            thread.run();
            thread.join();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Reads the wallet for Global.Agent and, on code "0", takes countkt from the top level of the
     * response, not from a data object.
     */
    private void GetWalletInfo()
    {
        Map<String,String> mapValue = new HashMap<>();
        final String jsonBody = PublicFunction.ObjectMapToJson(mapValue);
        Thread thread = new Thread() {
            public void run() {
                String mJSON = HttpUtils.Get("app/wallet/myWallet/", Global.Agent);
                Map<String,String> mapBody = PublicFunction.JsonToMap(mJSON);
                String strCode = PublicFunction.GetMapValue(mapBody,"code");
                String strMsg = PublicFunction.GetMapValue(mapBody,"msg");
                Message message = new Message();
                if (strCode.equals("0"))
                {
                    Global.sMoneyAble =  PublicFunction.GetMapValue000(mapBody,"countkt");
                    // Redraws the balance on the home and mine fragments straight from this call,
                    // with no handler message, and finishes the home page's refresh spinner.
                    if (HomeFragment.homefragment!=null)
                    {
                        HomeFragment.homefragment.FreshMoney();
                        HomeFragment.homefragment.layoutRefresh.finishRefresh();
                    }
                    if (MineFragment.minefragment!=null)
                    {
                        MineFragment.minefragment.FreshMoney();
                    }
                }


            }
        };
        try
        {
            thread.run();
            thread.join();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Loads the home reminder for Global.Agent and stores it in Global.mHomeReminder. The home
     * fragment's message list is replaced with a one-item list.
     */
    private void GetMessage()
    {
        Map<String,String> mapValue = new HashMap<>();
        final String jsonBody = PublicFunction.ObjectMapToJson(mapValue);
        Thread thread = new Thread() {
            public void run() {
                String mJSON = HttpUtils.Get("app/contentMessage/homeReminder/", Global.Agent);
                Map<String,String> mapBody = PublicFunction.JsonToMap(mJSON);
                String strData = PublicFunction.GetMapValue(mapBody,"data");
                String strCode = PublicFunction.GetMapValue(mapBody,"code");
                String strMsg = PublicFunction.GetMapValue(mapBody,"msg");
                Map<String,String> mapData = PublicFunction.JsonToMap(strData);
                Message message = new Message();
                if (strCode.equals("0"))
                {
                    Global.mHomeReminder = mapData;
                    List<Map<String,String> > mlistTemp = new ArrayList<>();
                    // An empty data map, for example when the server sends no reminder, is
                    // replaced by a single entry whose title is the built-in welcome text, so the
                    // list always has exactly one item on success.
                    if (mapData.isEmpty())
                    {
                        Map<String,String> mapTemp = new HashMap<>();
                        mapTemp.put("title","欢迎加入联创伙伴！");
                        mlistTemp.add(mapTemp);
                    }
                    else
                    {
                        mlistTemp.add(mapData);
                    }
                    if (HomeFragment.homefragment!=null)
                    {
                        HomeFragment.homefragment.mMessageList = mlistTemp;
                    }
                }
                else
                {
                    // A non-zero code empties the home fragment's existing list instead of
                    // replacing it.
                    HomeFragment.homefragment.mMessageList.clear();
                }
            }
        };
        try
        {
            thread.run();
            thread.join();
        }
        catch (Exception e)
        {
        }
    }
    /**
     * Starts at 0, so the first back press always shows the toast, because the current time minus
     * 0 is far above 2000.
     */
    private long clickBackTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // Back must be pressed twice within 2000 ms to exit. For example, presses at t and
            // t+1500 finish the activity and end the JVM, while a second press at t+2500 only
            // shows the toast again and restarts the window.
            if (System.currentTimeMillis() - clickBackTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                clickBackTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Compares the installed versionName with Global.sNetVersion and opens the update dialog only
     * when the installed one is older.
     */
    public void CheckVersion()
    {
        String localVersion = "";
        try
        {
            PackageManager pm = this.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
            localVersion = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        String a = localVersion.trim();
        String b = Global.sNetVersion.trim();
        // If the package lookup failed, localVersion stays empty. That empty side, or an empty
        // server version, skips the check, so no dialog appears.
        if (a.isEmpty() || b.isEmpty())
        {

        }
        else
        {
            // Equal or newer local versions return 0 or a positive value and leave the dialog
            // closed.
            if (compareVersion(a, b) < 0)
            {
                InitUpdateDialog();
            }
        }

    }

    /**
     * Compares dotted versions part by part as whole numbers and returns the sign of the first
     * part that differs. Example: 1.2.10 against 1.2.9 ties on 1 and 2, then 10 beats 9, so the
     * result is positive; a plain string comparison would rank "10" below "9".
     */
    private int compareVersion(String local, String net)
    {
        String[] l = local.split("\\.");
        String[] n = net.split("\\.");
        // Loops to the longer length; a part missing on the shorter side counts as 0, so 1.2 and
        // 1.2.0 compare equal.
        for (int i = 0; i < Math.max(l.length, n.length); i++)
        {
            int c = versionPart(l, i).compareTo(versionPart(n, i));
            if (c != 0)
            {
                return c;
            }
        }
        return 0;
    }

    /**
     * BigInteger keeps very long digit runs from overflowing the way int parsing would.
     */
    private BigInteger versionPart(String[] parts, int i)
    {
        // Drops every non-digit, so "3b" reads as 3, while "beta", or an index past the end,
        // becomes empty and then counts as 0.
        String d = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return new BigInteger(d.isEmpty() ? "0" : d);
    }

    /**
     * Builds the update prompt from the layoutupdate view, filled with Global.sNetNotice. Its
     * button dismisses the dialog and starts the write-permission request, which leads to
     * downloadApk.
     */
    public void InitUpdateDialog()
    {
        mUpdateDialog = new Dialog(this, R.style.LoadingDialogStyle);
        View parentView = View.inflate(this, R.layout.layoutupdate, null);
        TextView noticeText = parentView.findViewById(R.id.textexplain);
        noticeText.setText(Global.sNetNotice);
        TextView exitText = parentView.findViewById(R.id.enter);
        exitText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mUpdateDialog != null)
                {
                    mUpdateDialog.dismiss();
                    requestWritePermission();
                }
            }
        });

        mUpdateDialog.setContentView(parentView);
        // Both cancel paths are off, so the button is the only way to close the dialog.
        mUpdateDialog.setCancelable(false);
        mUpdateDialog.setCanceledOnTouchOutside(false);
        mUpdateDialog.show();

        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = mUpdateDialog.getWindow().getAttributes();
        // Width is set after show() to 67% of the display width, truncated to int; a 1080 px wide
        // display gives 723 px.
        params.width = (int) (display.getWidth()*0.67);
        mUpdateDialog.getWindow().setAttributes(params);
    }

    /**
     * A plain AlertDialog version of the update prompt. It cannot be cancelled, and its OK button
     * goes into the same permission-then-download flow as InitUpdateDialog.
     */
    public void updateNoCancel()
    {
        AlertDialog.Builder mBuilder = new  AlertDialog.Builder(this);
        mBuilder.setIcon(R.drawable.ic_notifications_black_24dp);
        mBuilder.setTitle("升级提醒");
        mBuilder.setMessage("发现新版本，需更新！");
        mBuilder.setCancelable(false);
        //确定下载新版本
        mBuilder.setPositiveButton("确定",new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog,int which)
            {
                requestWritePermission();

            }
        });
        mBuilder.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode)
        {
            // Request code 3 (NOT_NOTICE) marks a return from the app-settings screen. Permission
            // is checked again, so a grant made there starts the download right away.
            case 3:
                requestWritePermission();
                break;
        }
    }

    /**
     * Request code for the app-settings screen launched when the user has blocked further
     * permission prompts; onActivityResult matches it as case 3.
     */
    private static final int NOT_NOTICE = 3;//如果勾选了不再询问

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode)
        {
            // Code 1 covers both requestWritePermission and requestInstallPermission. Each
            // permission in the result is handled on its own, and only a granted
            // WRITE_EXTERNAL_STORAGE starts the download.
            case 1:
                for(int i = 0;i<permissions.length;i++)
                {
                    int grant = grantResults[i];
                    if (grant == PERMISSION_GRANTED)
                    {
                        if (WRITE_EXTERNAL_STORAGE.equals(permissions[i]))//写SD卡
                        {
                            bWriteAble = true;
                            downloadApk();
                        }
                    }
                    else
                    {
                        // shouldShowRequestPermissionRationale returns false after the user chose
                        // not to be asked again. The system prompt can no longer appear then, so
                        // this branch sends the user to the settings screen instead of asking
                        // again.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]))
                        {
                            //如果用户选择 禁止不再询问 弹框
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("permission")
                                    .setMessage("点击允许才可以使用我们的app哦")
                                    .setPositiveButton("去允许", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {

                                            if (mDialog!=null&&mDialog.isShowing())
                                            {
                                                mDialog.dismiss();
                                            }
                                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            // Started for a result with NOT_NOTICE so
                                            // onActivityResult re-checks the permission when the
                                            // user comes back.
                                            startActivityForResult(intent, NOT_NOTICE);

                                        }
                                    });
                            mDialog = builder.create();
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.show();
                        }
                        else
                        {
                            //用户选择禁止 弹框
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("permission")
                                    .setMessage("点击允许才可以使用我们的app哦")
                                    .setPositiveButton("去允许", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (alertDialog!=null&& alertDialog.isShowing())
                                            {
                                                alertDialog.dismiss();
                                            }
                                            // In this branch the system prompt can still appear,
                                            // so the button simply asks again through
                                            // requestWritePermission.
                                            requestWritePermission();
                                        }
                                    });
                            alertDialog = builder.create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a horizontal progress dialog, then downloads, verifies and installs the APK from
     * Global.sNetUrl on a new background thread. Any exception on the way, including a signature
     * mismatch, ends in a failure toast posted to the UI thread.
     */
    private void downloadApk()
    {
        final String url = Global.sNetUrl;
        final ProgressDialog mProgress = new ProgressDialog(this);
        mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgress.setMessage("正在下载更新");
        mProgress.show();
        //开启一个子线程下载apk
        new Thread()
        {
            @Override
            public void run() {
                try
                {
                    File file = getFileFromServer(url,mProgress);
                    // Holds the full progress bar on screen for 3 seconds after the transfer ends,
                    // before the dialog is dismissed.
                    sleep(3000);
                    mProgress.dismiss();//关闭ProgressDialog窗口
                    // A downloaded file that does not match this app's package and signatures is
                    // deleted, and the thrown exception routes to the failure toast, so installApk
                    // is not reached for it.
                    if (file != null && !isSignedLikeThisApp(file))
                    {
                        file.delete();
                        throw new Exception("apk signature mismatch");
                    }
                    installApk(file);
                }
                catch (Exception e) {
                    // Toast 只能在主线程显示
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
                        }
                    });
                    e.printStackTrace();
                }

            }
        }.start();
    }
    /**
     * Returns true only when the archive parses, declares this app's package name, and its
     * signature set equals the installed app's. Because both arrays become HashSets, order and
     * duplicates do not matter, but an extra or missing signature on either side makes the sets
     * unequal.
     */
    private boolean isSignedLikeThisApp(File file)
    {
        PackageManager pm = getPackageManager();
        // getPackageArchiveInfo returns null for a file that is not a readable APK, which fails
        // the check on the next line.
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName))
        {
            return false;
        }
        Signature[] installedSignatures;
        try
        {
            installedSignatures = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
        Signature[] archiveSignatures = archiveInfo.signatures;
        // An archive with no signatures is rejected here, so two empty sets can never count as a
        // match.
        if (installedSignatures == null || archiveSignatures == null || archiveSignatures.length == 0)
        {
            return false;
        }
        return new HashSet<>(Arrays.asList(installedSignatures)).equals(new HashSet<>(Arrays.asList(archiveSignatures)));
    }
    /**
     * 此方法可以获取文件
     */

    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception
    {
        //如果相等的话表示sdcard存在
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            // Runs only when external storage is mounted; otherwise the method returns null
            // without touching the network.
            URL url =new URL(path);
            HttpURLConnection conn=(HttpURLConnection)url.openConnection();
            // Limits only connection setup to 5000 ms; reads have no timeout set here.
            conn.setConnectTimeout(5000);
            //获取到文件的大小
            pd.setMax(conn.getContentLength());
            InputStream is=conn.getInputStream();
            long time = System.currentTimeMillis();
            // Naming the file with the current millisecond time gives each download its own name
            // in the external storage root, so an earlier update file is never overwritten.
            File file = new File(Environment.getExternalStorageDirectory(),time+"updata.apk");
            FileOutputStream fos=new FileOutputStream(file);
            BufferedInputStream bis=new BufferedInputStream(is);
            byte[] buffer=new byte[1024];
            int len;
            int total = 0;
            // Copies the stream in 1024-byte chunks and reports the running byte total to the
            // progress dialog, whose maximum is the response's Content-Length.
            while((len =bis.read(buffer))!=-1)
            {
                fos.write(buffer, 0, len);
                total+= len;
                //获取当前下载量
                pd.setProgress(total);
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        }
        else
        {
            return null;
        }
    }



    /**
     * 安装apk
     */
    private void installApk(File file)
    {
        // Opens the system installer for the downloaded file, then kills this process in every
        // case.
        try
        {
            Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            // On Android N and later the file is shared as a content URI from this app's
            // FileProvider authority, with read permission granted to the installer; older
            // versions receive a plain file URI.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            {
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri contentUri = FileProvider.getUriForFile(this, "com.talnevan.lchb.fileprovider", file);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(contentUri, "application/vnd.android.package-archive");
            }
            else {
                install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            startActivity(install);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached after the try/catch, so the process ends whether startActivity succeeded or
        // threw.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * Set to true whenever the write permission is found granted, just before the download starts.
     */
    private boolean bWriteAble = false;
    private void requestWritePermission()
    {
        // If the permission is missing, the request goes out with code 1 and the flow continues in
        // onRequestPermissionsResult; if it is already held, the download starts at once.
        if (ActivityCompat.checkSelfPermission(MainActivity.this, WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
        }
        else
        {
            bWriteAble = true;
            downloadApk();
        }
    }
    private boolean bInstallAble = false;
    /**
     * Checks REQUEST_INSTALL_PACKAGES and sets bInstallAble when it is held. The request uses the
     * same code 1 as the write request, so its result goes through the same loop in
     * onRequestPermissionsResult, where a grant starts nothing.
     */
    private void requestInstallPermission()
    {
        if (ActivityCompat.checkSelfPermission(MainActivity.this, REQUEST_INSTALL_PACKAGES) != PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{REQUEST_INSTALL_PACKAGES}, 1);
        }
        else
        {
            bInstallAble = true;
        }
    }


}
