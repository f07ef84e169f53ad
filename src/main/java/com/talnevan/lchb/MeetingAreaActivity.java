/*
 * Shows up to five pictures loaded from a list of maps, each holding an "img" thumbnail address
 * and an "href" full-picture address. onCreate builds the toolbar and wires the views, then
 * GetData fetches the list on a worker thread while a loading dialog is shown. The result comes
 * back through myhandler on the main thread, which replaces listImage, calls FreshView to fill the
 * slots and closes the dialog. A tap on a filled slot loads its "href" picture into
 * PictureActivity's static fields and then starts that activity.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MeetingAreaActivity extends BaseActivity {

    /**
     * The five slots map to list indexes 0 to 4 in order, so at most five entries are ever shown;
     * mIvNoData is the placeholder for an empty result.
     */
    private ImageView mIvNoData,mIvA,mIvB,mIvC,mIvD,mIvE;

    private DBUtil dbUtil;

    /**
     * Shared between the handler, which replaces it, and the click listeners and FreshView, which
     * read it; all of them run on the main thread.
     */
    List<Map<String,String>> listImage;

    //定义消息
    public Handler myhandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the activity, so
        // this runs on the main thread and may touch views.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){

                // FreshView runs before the dialog closes, so the thumbnails are set while the
                // dialog is still showing.
                case 4227: //成功获取列表

                    //更新图片列表
                    listImage = (List<Map<String,String>>)msg.obj;

                    FreshView();
                    LoadingUtil.Dialog_close();
                    break;
                // On failure listImage keeps its earlier contents and FreshView is not called, so
                // on a first load the placeholder stays hidden as set in onCreate.
                case 4228: //获取列表失败

                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_area);

        //初始化toolbar
        InitToolbar();

        mIvNoData = findViewById(R.id.ivnodata);
        // Kept hidden until a successful result proves the list empty, so it does not flash while
        // loading.
        mIvNoData.setVisibility(View.GONE);

        mIvA = findViewById(R.id.meetinga);
        mIvA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each slot checks that its own index exists: slot n needs at least n entries, so
                // with three entries D and E return here.
                if (listImage.isEmpty()) {
                    return;
                }

                try {
                    // The picture and type are set before startActivity because PictureActivity
                    // reads them from static fields; if loading throws, the exception is dropped
                    // and no activity opens.
                    PictureActivity.mBitmap = PublicFunction.GetUrlBitmap(PublicFunction.GetMapValue(listImage.get(0),"href"));
                    PictureActivity.nType = 5;
                    Intent bizintent = new Intent(MeetingAreaActivity.this, PictureActivity.class);
                    MeetingAreaActivity.this.startActivity(bizintent);
                } catch (Exception e) {

                }

            }
        });

        mIvB = findViewById(R.id.meetingb);
        mIvB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listImage.size() < 2) {
                    return;
                }

                try {
                    PictureActivity.mBitmap = PublicFunction.GetUrlBitmap(PublicFunction.GetMapValue(listImage.get(1),"href"));
                    PictureActivity.nType = 5;
                    Intent bizintent = new Intent(MeetingAreaActivity.this, PictureActivity.class);
                    MeetingAreaActivity.this.startActivity(bizintent);
                } catch (Exception e) {

                }

            }
        });

        mIvC = findViewById(R.id.meetingc);
        mIvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listImage.size() < 3) {
                    return;
                }

                try {
                    PictureActivity.mBitmap = PublicFunction.GetUrlBitmap(PublicFunction.GetMapValue(listImage.get(2),"href"));
                    PictureActivity.nType = 5;
                    Intent bizintent = new Intent(MeetingAreaActivity.this, PictureActivity.class);
                    MeetingAreaActivity.this.startActivity(bizintent);
                } catch (Exception e) {

                }

            }
        });

        mIvD = findViewById(R.id.meetingd);
        mIvD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listImage.size() < 4) {
                    return;
                }

                try {
                    PictureActivity.mBitmap = PublicFunction.GetUrlBitmap(PublicFunction.GetMapValue(listImage.get(3),"href"));
                    PictureActivity.nType = 5;
                    Intent bizintent = new Intent(MeetingAreaActivity.this, PictureActivity.class);
                    MeetingAreaActivity.this.startActivity(bizintent);
                } catch (Exception e) {

                }

            }
        });

        mIvE = findViewById(R.id.meetinge);
        mIvE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listImage.size() < 5) {
                    return;
                }

                try {
                    PictureActivity.mBitmap = PublicFunction.GetUrlBitmap(PublicFunction.GetMapValue(listImage.get(4),"href"));
                    PictureActivity.nType = 5;
                    Intent bizintent = new Intent(MeetingAreaActivity.this, PictureActivity.class);
                    MeetingAreaActivity.this.startActivity(bizintent);
                } catch (Exception e) {

                }

            }
        });

        // Created before GetData so the click guards never see null; until a result arrives every
        // tap returns early.
        listImage = new ArrayList<Map<String,String>>();
        dbUtil = new DBUtil();
        GetData();
    }

    /**
     * 获取数据
     */
    private void GetData() {
        // Closed by either handler case, so the worker must send one of the two message codes.
        LoadingUtil.Loading_show(this);

        new Thread(){
            public void run(){
                //获取图片列表
                dbUtil.GetImage("3",myhandler);
            }
        }.start();
    }

    /**
     * Only mIvA is reset to hidden first; B to E are only ever made visible, so with two entries A
     * and B show thumbnails while C to E keep their layout visibility.
     */
    private void FreshView() {
        if (listImage.size() > 0) {
            mIvNoData.setVisibility(View.GONE);
        } else {
            mIvNoData.setVisibility(View.VISIBLE);
        }

        mIvA.setVisibility(View.GONE);
        if (listImage.size() > 0) {
            mIvA.setVisibility(View.VISIBLE);

            // The thumbnail comes from the "img" key, while a tap loads the separate "href"
            // picture.
            Bitmap bitmap = PublicFunction.GetUrlBitmap(PublicFunction.GetMapValue(listImage.get(0),"img"));
            mIvA.setImageBitmap(bitmap);
        }

        if (listImage.size() > 1) {
            mIvB.setVisibility(View.VISIBLE);

            Bitmap bitmap = PublicFunction.GetUrlBitmap(PublicFunction.GetMapValue(listImage.get(1),"img"));
            mIvB.setImageBitmap(bitmap);
        }

        if (listImage.size() > 2) {
            mIvC.setVisibility(View.VISIBLE);

            Bitmap bitmap = PublicFunction.GetUrlBitmap(PublicFunction.GetMapValue(listImage.get(2),"img"));
            mIvC.setImageBitmap(bitmap);
        }

        if (listImage.size() > 3) {
            mIvD.setVisibility(View.VISIBLE);

            Bitmap bitmap = PublicFunction.GetUrlBitmap(PublicFunction.GetMapValue(listImage.get(3),"img"));
            mIvD.setImageBitmap(bitmap);
        }

        if (listImage.size() > 4) {
            mIvE.setVisibility(View.VISIBLE);

            Bitmap bitmap = PublicFunction.GetUrlBitmap(PublicFunction.GetMapValue(listImage.get(4),"img"));
            mIvE.setImageBitmap(bitmap);
        }
    }

    //设置toolbar
    public void InitToolbar() {
        //与styles中toolbar中对应
        Toolbar toolbar = findViewById(R.id.layouttoolbar);

        //通知栏高度
        int statusHeight = PublicFunction.getStatusBarHeight(this);

        //设置当前activity上边距
        toolbar.setPadding(0,statusHeight,0,0);

        //设置toolbar高度
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        // The padding and the added height are both the status-bar height, so the toolbar content
        // keeps its first height below the bar: a 56 px toolbar with a 24 px bar becomes 80 px
        // with 24 px top padding.
        layoutParams.height = statusHeight + layoutParams.height;
        toolbar.setLayoutParams(layoutParams);

        setSupportActionBar(toolbar);
        // 通过findViewById找到刚刚自己编写的控件
        TextView mtvback = (TextView) findViewById(R.id.tvback);

        // The back text only finishes this activity and leaves the list state alone.
        mtvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
