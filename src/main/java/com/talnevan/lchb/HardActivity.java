/*
 * Lists products loaded through DBUtil and opens a product's page on request. onCreate calls
 * GetGoods, which shows the loading dialog and runs dbUtil.GetGoods on a worker thread with
 * myhandler. When the handler receives a message with what 857, it converts the row maps into
 * GoodInfo objects, builds the list adapter and closes the dialog. An empty result swaps the list
 * for the no-goods image.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HardActivity extends BaseActivity{
    private DBUtil dbUtil;
    private ListView listView;
    private List<Map<String, Object>> listDate;
    private SimpleAdapter simpleAdapter;
    private TextView mTvBack,mTvBook;
    private ArrayList<GoodInfo> mGoodInfos;
    public static HardActivity hardActivity;
    private ImageView mIvNogood;

    //Handler
    public Handler myhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            int what = msg.what;
            switch (what) {
                // msg.obj must be a list of column-name-to-value maps. GetDetail has to run before
                // InitList, which reads the filled mGoodInfos.
                case 857:
                    List<Map<String, String>> lst = (List<Map<String, String>>)msg.obj;
                    GetDetail(lst);
                    InitList();
                    LoadingUtil.Dialog_close();
                    break;
                default:
                    // Any other code still closes the loading dialog, so it does not stay open
                    // after an unexpected reply.
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hard);
        InitToolbar();
        mTvBook = (TextView)findViewById(R.id.mybook);
        mTvBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HardActivity.this,BookActivity.class);
                startActivity(intent);
            }
        });
        mIvNogood = (ImageView)findViewById(R.id.ivnogood);
        // Kept hidden until InitList knows whether the result is empty.
        mIvNogood.setVisibility(View.GONE);
        dbUtil = new DBUtil();
        listView = (ListView)findViewById(R.id.listgoods);
        listView.setDividerHeight(0);
        // Created before GetGoods so the handler's GetDetail always has a list to fill.
        mGoodInfos = new ArrayList<>();
        GetGoods();

        hardActivity = this;
    }

    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        //状态栏高度
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        //设置toolbar的paddingTop
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        //增加toolbar本身的高度
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        mTvBack = (TextView)findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HardActivity.this.finish();
            }
        });

    }

    private void GetGoods(){
        LoadingUtil.Loading_show(this);
        new Thread(){
            @Override
            public void run() {
                dbUtil.GetGoods(myhandler);
            };
        }.start();
    }

    /**
     * Clears the list first so a repeated load does not duplicate items. The column "id" maps to
     * no and "createTime" maps to createtime.
     */
    private void GetDetail(List<Map<String,String>> list){
        mGoodInfos.clear();
        for(int i = 0;i < list.size();i ++){
            Map<String,String> map = list.get(i);
            GoodInfo goodInfo = new GoodInfo();
            goodInfo.speci = PublicFunction.GetMapValue(map,"speci");
            goodInfo.pprice = PublicFunction.GetMapValue(map,"pprice");
            goodInfo.price = PublicFunction.GetMapValue(map,"price");
            goodInfo.describe = PublicFunction.GetMapValue(map,"describe");
            goodInfo.no = PublicFunction.GetMapValue(map,"id");
            goodInfo.createtime = PublicFunction.GetMapValue(map,"createTime");
            goodInfo.image = PublicFunction.GetMapValue(map,"image");
            goodInfo.name = PublicFunction.GetMapValue(map,"name");
            goodInfo.details = PublicFunction.GetMapValue(map,"details");
            goodInfo.nums = PublicFunction.GetMapValue(map,"nums");
            mGoodInfos.add(goodInfo);
        }
    }


    /**
     * Same as GoodActivity.GetBitmapByUrls: one bitmap per ';'-separated URL, in order.
     */
    public List<Bitmap> GetBitmapByUrls(String strUrls){
        List<Bitmap> lstBitmap = new ArrayList<>();
        List<String> lst = new ArrayList<String>();
        String temp[] = strUrls.split(";");
        for(int i = 0;i < temp.length;i++){
            Bitmap bitmap = PublicFunction.GetUrlBitmap(temp[i]);
            lstBitmap.add(bitmap);
        }
        return lstBitmap;
    }

    private void InitList(){
        // The adapter gets its own copy, so a later clear of mGoodInfos in GetDetail does not
        // empty the list on screen.
        ArrayList<GoodInfo> arrayList = new ArrayList<>();
        for(int i = 0;i < mGoodInfos.size();i++){
            arrayList.add(mGoodInfos.get(i));
        }
        HardAdapter hardAdapter = new HardAdapter(this,R.layout.layouthard,arrayList);
        listView.setAdapter(hardAdapter);
        if(arrayList.size()>0) {
            mIvNogood.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        else {
            mIvNogood.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the adapter's list with a fresh copy and sets the same adapter again so the
     * ListView redraws. Any exception, such as when no adapter has been set yet, is ignored.
     */
    private void FreshList(){
        try{
            ArrayList<GoodInfo> arrayList = new ArrayList<>();
            for(int i = 0;i < mGoodInfos.size();i++){
                arrayList.add(mGoodInfos.get(i));
            }
            HardAdapter hardAdapter = (HardAdapter)listView.getAdapter();
            hardAdapter.list = arrayList;
            listView.setAdapter(hardAdapter);
        }catch (Exception e){}
    }

    /**
     * Linear search on no. Each match stores the product in GoodActivity's static field before
     * starting that screen, so two items with the same number would start two pages. The field is
     * static, so the assignment works even before any GoodActivity exists.
     */
    public void GotoGoodInfo(String no){
        for(int i = 0;i < mGoodInfos.size();i++){
            GoodInfo goodInfo = mGoodInfos.get(i);
            if(goodInfo.no.equals(no)){
                GoodActivity.goodActivity.mGoodInfo = mGoodInfos.get(i);
                startActivity(new Intent(HardActivity.this,GoodActivity.class));
            }
        }
    }
}
