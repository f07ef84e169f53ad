/*
 * Shows a study home screen with the signed-in user's greeting and avatar, an auto-advancing image
 * banner, a featured item, a filtered item list and a hot-count label. onCreate wires the views
 * and then starts three background threads. Each thread makes one HTTP request, parses the JSON
 * reply and posts a Message to myhandler, which runs on the main thread and either updates the
 * matching views or shows a toast with the server's msg. mMapMain and mListInfo are shared between
 * those handler cases and the click listeners. The banner advances from a scheduled executor
 * created in onStart and shut down in onStop; the executor posts to mHandler so the page change
 * happens on the main thread.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StudyActivity extends BaseActivity
{
    private ViewPager mViewPaper;
    private ViewPagerAdapter adapter;
    private TextView mTvStudyAll;
    private TextView mTvUserName;
    private TextView mTvMainName;
    private TextView mTvMainHot;
    private TextView mTvHotPoint;
    private ImageView mIvMainPic;
    private ImageView mIvUserPic;
    /**
     * Index of the banner page to show. The page-change listener writes it on the main thread and
     * ViewPageTask writes it on the executor thread.
     */
    private int currentItem = 0;

    private List<ImageView> m_images;
    private List<String> m_imageName;
    private List<String> m_imageUrl;
    private ListView mListVist;

    /**
     * Holds the featured item's fields from the getHotTypeChild reply. It starts empty, so a tap
     * on the main picture before data arrives does nothing; on a tap it is handed to
     * StudyInfoActivity.
     */
    Map<String,String> mMapMain;
    /**
     * Holds only the items whose isShow is "1". Message 275 rebuilds it and FreshList copies it
     * into the list adapter.
     */
    List<Map<String,String>> mListInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);
        InitToolbar();

        mTvHotPoint = (TextView)findViewById(R.id.hotpoint);

        mTvUserName = (TextView)findViewById(R.id.studyname);
        mTvUserName.setText("hi," + Global.sRealName);

        mIvUserPic = (ImageView)findViewById(R.id.userpic);
        if (!Global.userHeaderImage.isEmpty())
        {
            // The URL is the base with its last character dropped plus the stored path, e.g. base
            // "x/" and path "/u.png" give "x/u.png"; CircleTransform crops the result round.
            Picasso
                    .get()
                    .load(Global.apiUrlHtml.substring(0,Global.apiUrlHtml.length() - 1) + Global.userHeaderImage)
                    .transform(new CircleTransform()).into(mIvUserPic);
        }

        mViewPaper = (ViewPager)findViewById(R.id.viewpage);

        m_images = new ArrayList<>();
        // Builds one banner page per entry in imageIds, each an ImageView with the drawable as its
        // background. imageIds is a field initializer, so it is already set when onCreate runs.
        for (int i = 0; i < imageIds.length; i++)
        {
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(imageIds[i]);
            m_images.add(iv);
        }

        adapter = new ViewPagerAdapter(m_images);
        mViewPaper.setAdapter(adapter);

        // Keeping currentItem in step with manual swipes makes the next automatic advance continue
        // from the page the user chose.
        mViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                oldPosition = position;
                currentItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        mTvStudyAll = (TextView)findViewById(R.id.textall);
        mTvStudyAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PublicFunction.StartActivity(StudyActivity.this,StudyFindActivity.class);
            }
        });

        mIvMainPic = (ImageView)findViewById(R.id.mainpic);
        mIvMainPic.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mMapMain.isEmpty())
                {
                    return;
                }
                // Passes the featured map through a static field on StudyInfoActivity, which has
                // to be set before that activity starts.
                StudyInfoActivity.m_mapInfo = mMapMain;
                PublicFunction.StartActivity(StudyActivity.this,StudyInfoActivity.class);
            }
        });

        mTvMainName = (TextView)findViewById(R.id.mainname);
        mTvMainHot = (TextView)findViewById(R.id.mainhot);

        mListVist = (ListView)findViewById(R.id.listview);

        // Both containers must exist before the fetches start, because the handler clears and
        // fills them when replies arrive.
        mMapMain = new HashMap<>();
        mListInfo = new ArrayList<>();

        // Runs three independent fetches whose replies may arrive in any order; each reply updates
        // only its own views.
        GetData();
        GetMainData();
        GetNormalData();
    }

    /**
     * Starts a thread for the hot-count request so the network call stays off the main thread;
     * GetMainData and GetNormalData follow the same pattern for their requests.
     */
    private void GetData()
    {
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                GetDataDb();
            }
        };
        thread.start();
    }

    private void GetMainData()
    {
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                GetMainDataDb();
            }
        };
        thread.start();
    }

    private void GetNormalData()
    {
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                GetNormalDataDb();
            }
        };
        thread.start();
    }

    /**
     * POSTs an empty JSON object and reports through myhandler: what 273 with the parsed "data"
     * object on code "0", otherwise 274 with the server's msg. Calling run() executes the body on
     * the current thread, which is the worker started by GetMainData. An exception from the
     * request or parsing ends the call without posting any message.
     */
    private void GetMainDataDb()
    {
        Map<String,String> mapParam = new HashMap<String, String>();
        String sData = PublicFunction.ObjectMapToJson(mapParam);
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                String sRet = HttpUtils.Post(sData, "app/lession/getHotTypeChild");
                Map<String,String> map = PublicFunction.JsonToMap(sRet);
                String sDataRet = PublicFunction.GetMapValue(map,"data");
                String code = PublicFunction.GetMapValue(map,"code");
                String msg = PublicFunction.GetMapValue(map,"msg");

                Map<String,String> mapData = PublicFunction.JsonToMap(sDataRet);

                Message msgs = new Message();
                if (code.equals("0"))
                {
                    msgs.what = 273;
                    msgs.obj = mapData;
                }
                else
                {
                    msgs.what = 274;
                    msgs.obj = msg;
                }
                myhandler.sendMessage(msgs);
            }
        };
        try
        {
            thread.run();
            thread.join();
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * GETs getHotTypeChild/ with parameter "1" and reads the "list" array into maps. It posts 275
     * with those maps on code "0", or 276 with msg otherwise.
     */
    private void GetNormalDataDb()
    {
        Map<String,String> mapParam = new HashMap<String, String>();
        String sData = PublicFunction.ObjectMapToJson(mapParam);
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                String sRet = HttpUtils.Get("app/lession/getHotTypeChild/", "1");
                Map<String,String> map = PublicFunction.JsonToMap(sRet);
                String list = PublicFunction.GetMapValue(map,"list");
                String code = PublicFunction.GetMapValue(map,"code");
                String msg = PublicFunction.GetMapValue(map,"msg");

                List<Map<String,String>>listMap = PublicFunction.JsonDataToListMap(list);
                Message msgs = new Message();
                if (code.equals("0"))
                {
                    msgs.what = 275;
                    msgs.obj = listMap;
                }
                else
                {
                    msgs.what = 276;
                    msgs.obj = msg;
                }
                myhandler.sendMessage(msgs);
            }
        };
        try
        {
            thread.run();
            thread.join();
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * GETs getHotData/ and posts 277 with the "num" string on code "0", or 278 with msg otherwise.
     */
    private void GetDataDb()
    {
        Map<String,String> mapParam = new HashMap<String, String>();
        String sData = PublicFunction.ObjectMapToJson(mapParam);
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                String sRet = HttpUtils.Get("app/lession/getHotData/", "");
                Map<String,String> map = PublicFunction.JsonToMap(sRet);
                String sNum = PublicFunction.GetMapValue(map,"num");
                String code = PublicFunction.GetMapValue(map,"code");
                String msg = PublicFunction.GetMapValue(map,"msg");
                Message msgs = new Message();
                if (code.equals("0"))
                {
                    msgs.what = 277;
                    msgs.obj = sNum;
                }
                else
                {
                    msgs.what = 278;
                    msgs.obj = msg;
                }
                myhandler.sendMessage(msgs);
            }
        };
        try
        {
            thread.run();
            thread.join();
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch views. Codes 273, 275
     * and 277 carry data on success; 274, 276 and 278 carry the matching failure's message for a
     * toast.
     */
    public Handler myhandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 273:
                    Map<String,String> map = (Map<String,String>) msg.obj;

                    mMapMain.clear();
                    mMapMain = map;

                    FreshView();
                    break;
                case 274:
                    String sError = (String) msg.obj;
                    PublicFunction.showToast(StudyActivity.this,sError, true);
                    break;
                case 275:
                    List<Map<String,String>> listMap1 = (List<Map<String,String>>) msg.obj;
                    Map<String,String> mapTemp = null;

                    // Keeps only entries whose isShow is exactly "1"; e.g. three entries with
                    // isShow "1", "0" and "2" leave one in mListInfo.
                    mListInfo.clear();
                    for (int i=0;i<listMap1.size();i++)
                    {
                        mapTemp = listMap1.get(i);
                        String isShow = PublicFunction.GetMapValue(mapTemp,"isShow");
                        if (isShow.equals("1"))
                        {
                            mListInfo.add(mapTemp);
                        }
                    }

                    FreshList();
                    break;
                case 276:
                    String sError1 = (String) msg.obj;
                    PublicFunction.showToast(StudyActivity.this,sError1, true);
                    break;
                case 277:
                    String sNum = (String)msg.obj;
                    mTvHotPoint.setText(sNum);
                    break;
                case 278:
                    String sError2 = (String) msg.obj;
                    PublicFunction.showToast(StudyActivity.this,sError2, true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fills the featured area from mMapMain. Name and view count are set together only when name
     * is non-empty, and the cover is loaded only when coverMain is non-empty, so an empty reply
     * leaves the layout as it was.
     */
    private void FreshView()
    {
        String sName = PublicFunction.GetMapValue(mMapMain,"name");
        String sHot= PublicFunction.GetMapValue0(mMapMain,"viewNum");
        String sPic = PublicFunction.GetMapValue(mMapMain,"coverMain");
        String sPic1 = PublicFunction.GetMapValue(mMapMain,"coverChild");
        if (!sName.isEmpty())
        {
            mTvMainName.setText(sName);
            mTvMainHot.setText(sHot);
        }

        if (!sPic.isEmpty())
        {
            Picasso
                    .get()
                    .load(Global.apiUrlHtml.substring(0,Global.apiUrlHtml.length() - 1) + sPic)
                    .into(mIvMainPic);
        }
    }

    /**
     * Copies mListInfo into a new list before building the adapter. The next clear of mListInfo in
     * message 275 therefore does not empty the list the ListView shows until a new adapter
     * replaces it.
     */
    private void FreshList()
    {
        List<Map<String,String>> listInfo = mListInfo;
        Map<String,String> mapTemp = null;

        List<Map<String,String>> listSearchImage = new ArrayList<>();
        for (int i=0;i<listInfo.size();i++)
        {
            mapTemp = listInfo.get(i);
            listSearchImage.add(mapTemp);
        }
        StudyAdapter stik = new StudyAdapter(
                this,
                R.layout.layoutstudy,
                listSearchImage);
        mListVist.setAdapter(stik);
    }

    /**
     * Pushes the toolbar content down by the status-bar height and grows the toolbar by the same
     * amount; e.g. a 56 px toolbar under a 24 px status bar becomes 80 px with 24 px top padding.
     * It must run after setContentView because it looks up views in that layout.
     */
    public void InitToolbar()
    {
        Toolbar mToolBar = (Toolbar) findViewById(R.id.layouttoolbar);
        int result = PublicFunction.getStatusBarHeight(this);
        mToolBar.setPadding(0, result, 0, 0);
        ViewGroup.LayoutParams layoutParams = mToolBar.getLayoutParams();
        layoutParams.height = layoutParams.height + result;
        mToolBar.setLayoutParams(layoutParams);
        setSupportActionBar(mToolBar);

        TextView tvBack = (TextView)findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                StudyActivity.this.finish();
            }
        });

        TextView tvTitle = (TextView)findViewById(R.id.tvtitle);
        Typeface typeFace = Typeface.DEFAULT_BOLD;
        tvTitle.setTypeface(typeFace);
    }

    //定义图片 ID
    private int[] imageIds = new int[]{R.mipmap.studyscroll1};

    /**
     * Runs on the main thread, so the scheduled task posts here instead of changing the ViewPager
     * from the executor thread.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            mViewPaper.setCurrentItem(currentItem);
        };
    };

    /**
     * Uses the prebuilt ImageViews themselves as pages. instantiateItem adds the view at that
     * position and returns it as the page key, which is why isViewFromObject compares by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter
    {
        private List<ImageView> images;
        //定义适配器
        public ViewPagerAdapter(List<ImageView> images)
        {
            this.images = images;
        }

        @Override
        public int getCount()
        {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {

            container.removeView(images.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {

            container.addView(images.get(position));
            return images.get(position);
        }
    }

    /**
     * Created anew in each onStart and shut down in onStop, so the banner advances only while the
     * activity is visible.
     */
    private ScheduledExecutorService scheduledExecutorService;

    @Override
    public void onStart()
    {
        super.onStart();
        // The first advance comes after 5 seconds; each later one comes 5 seconds after the
        // previous run ends.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        //每隔5秒执行一次任务
        scheduledExecutorService.scheduleWithFixedDelay(new ViewPageTask(), 5, 5, TimeUnit.SECONDS);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        //当Activity不可见的时候停止切换
        if (scheduledExecutorService != null)
        {
            // shutdown stops further scheduled runs, and nulling the field means a repeated onStop
            // skips the call.
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    private int oldPosition = 0;
    /**
     * Advances currentItem with wraparound, e.g. with 3 pages 0→1→2→0; with the single page in
     * imageIds it stays 0. It then posts an empty message so mHandler applies the change on the
     * main thread.
     */
    private class ViewPageTask implements Runnable
    {
        @Override
        public void run()
        {
            //如果是第一个或者最后一个，则跳回position=0的地方
            currentItem = (currentItem + 1) % m_images.size();

            if (currentItem>=m_images.size())
            {
                currentItem = 0;
            }

            mHandler.sendEmptyMessage(0);
        }
    }
}
