/*
 * Shows one product taken from the static mGoodInfo. onCreate fills the header views, then
 * GetDetail turns the semicolon-separated detail URLs into images stacked in layoutDetail. Tapping
 * buy builds a bottom dialog where the quantity is kept between 1 and 9999 and a delivery option
 * is picked. Confirming wraps the product and count in a one-item CartInfo list, hands it to
 * AddOrderActivity through that class's static field and starts that screen. mGoodInfo has to be
 * assigned before this activity is launched, because both the page and the dialog read it.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GoodActivity extends BaseActivity{
    private DBUtil dbUtil;
    private LinearLayout layoutDetail;
    private ImageView ivPic;
    private TextView tvName,tvDescribe,tvPrice,tvPPrice,tvSpeci;
    private TextView mTvBack;
    /**
     * Static hand-off slot set by whoever starts this activity; when it is null, onCreate leaves
     * the header views as laid out and GetDetail returns without loading anything.
     */
    public static GoodInfo mGoodInfo;
    /**
     * Holds the most recently created instance, assigned as the last step of onCreate after all
     * views are wired.
     */
    public static GoodActivity goodActivity;
    private Dialog mCartDialog;

    //Handler
    public Handler myhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // No case is listed, so every message reaches the default branch and nothing happens.
            int what = msg.what;
            switch (what) {
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good);
        InitToolbar();
        dbUtil = new DBUtil();
        ivPic = (ImageView)findViewById(R.id.pic);
        tvName = (TextView)findViewById(R.id.name);
        tvDescribe = (TextView)findViewById(R.id.describe);
        tvPrice = (TextView)findViewById(R.id.price);
        tvPPrice = (TextView)findViewById(R.id.pprice);
        tvSpeci = (TextView)findViewById(R.id.speci);
        layoutDetail = (LinearLayout)findViewById(R.id.layoutdetail);
        if(mGoodInfo != null){
            Picasso.get().load(mGoodInfo.image).into(ivPic);
            tvName.setText(mGoodInfo.name);
            tvDescribe.setText(mGoodInfo.describe);
            tvPrice.setText("￥" + mGoodInfo.price);
            // Only the price text gets the strike-through flag; pprice on the next line is shown
            // plain.
            tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvPPrice.setText("￥" + mGoodInfo.pprice);
            tvSpeci.setText(mGoodInfo.speci);
        }
        // Runs after the header is filled; the detail images are fetched and added within this
        // call, between the loading indicator's show and close.
        GetDetail();

        TextView btnBuy = (TextView)findViewById(R.id.buynow);
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, so the quantity field and delivery
                // checkboxes start from their defaults each time it opens.
                initCartDialog();
                mCartDialog.show();
            }
        });

        goodActivity = this;
    }

    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        //状态栏高度
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        //设置toolbar的paddingTop
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        //增加toolbar本身的高度
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        // Grows the toolbar by the status bar height so the top padding does not eat its content
        // area, e.g. 56 px plus a 24 px status bar gives height 80 with 24 px padding, leaving 56
        // px for the toolbar items.
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        mTvBack = (TextView)findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodActivity.this.finish();
            }
        });
    }

    public void initCartDialog() {
        mCartDialog = new Dialog(this, R.style.dialog_bottom_full);
        mCartDialog.setCanceledOnTouchOutside(true);
        mCartDialog.setCancelable(true);
        Window window = mCartDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view = View.inflate(this, R.layout.layoutaddcart, null);

        //关闭
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCartDialog != null && mCartDialog.isShowing()){
                    mCartDialog.dismiss();
                }
            }
        });
        ImageView ivPic = (ImageView)view.findViewById(R.id.pic);
        Picasso.get().load(mGoodInfo.image).into(ivPic);
        ((TextView)view.findViewById(R.id.name)).setText(mGoodInfo.name);
        ((TextView)view.findViewById(R.id.pprice)).setText("￥" + mGoodInfo.pprice);
        ((TextView)view.findViewById(R.id.describe)).setText(mGoodInfo.describe);
        final EditText count = (EditText)view.findViewById(R.id.count);
        count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                String ssNum = s.toString();
                if(!ssNum.isEmpty()){
                    // Clamps typed values below 1, e.g. typing 0 sets the text to "1"; that
                    // setText fires this watcher again, which sees 1 and stops. An empty field is
                    // left alone so the user can clear it while typing.
                    int num = Integer.valueOf(ssNum);
                    if(num < 1){
                        count.setText("1");
                    }
                }
            }
        });
        final CheckBox cbSendAuto = (CheckBox)view.findViewById(R.id.radiosendauto);
        final CheckBox cbGetSelf = (CheckBox)view.findViewById(R.id.radiogetself);
        // Home delivery starts selected; the two row click listeners below set one box and clear
        // the other, so exactly one option stays checked.
        cbSendAuto.setChecked(true);
        LinearLayout layoutSendAuto = (LinearLayout)view.findViewById(R.id.layoutsendauto);
        layoutSendAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbSendAuto.setChecked(true);
                cbGetSelf.setChecked(false);
            }
        });
        LinearLayout layoutGetSelf = (LinearLayout)view.findViewById(R.id.layoutgetself);
        layoutGetSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbGetSelf.setChecked(true);
                cbSendAuto.setChecked(false);
            }
        });

        //Confirm
        final TextView tvBuyNow = (TextView)view.findViewById(R.id.enter);
        view.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ssCount = count.getText().toString();
                if(ssCount.isEmpty()){
                    Toast.makeText(GoodActivity.this,"购买数量出错！",Toast.LENGTH_SHORT).show();
                }else{
                    int num = Integer.valueOf(ssCount);
                    // Accepts 1 to 9999, the same range the minus and plus buttons keep; an empty
                    // field gets the same error toast above.
                    if(num <= 0 || num >= 10000){
                        Toast.makeText(GoodActivity.this,"购买数量出错！",Toast.LENGTH_SHORT).show();
                    }else{
                        //跳转到下单界面
                        CartInfo cartInfo = new CartInfo();
                        cartInfo.goodInfo = mGoodInfo;
                        cartInfo.nCount = num;
                        List<CartInfo> cartInfos = new ArrayList<>();
                        cartInfos.add(cartInfo);
                        // The order screen reads its items from this static list, so it is
                        // assigned before startActivity.
                        AddOrderActivity.mCartInfos = cartInfos;
                        Intent intent = new Intent(GoodActivity.this,AddOrderActivity.class);
                        startActivity(intent);
                        // Closing the dialog after starting the order screen means returning here
                        // shows the product page without the dialog.
                        mCartDialog.dismiss();
                    }
                }
            }
        });
        //--
        view.findViewById(R.id.cut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ssCount = count.getText().toString();
                // Empty counts as 0; values of 1 or less stay as they are, e.g. 3 becomes 2 and 1
                // stays 1. If 0 is written, the watcher then replaces it with "1".
                int num = ssCount.isEmpty() ? 0 : Integer.valueOf(ssCount);
                if(num > 1){
                    num = num - 1;
                }
                count.setText(String.valueOf(num));
            }
        });
        //+++
        view.findViewById(R.id.tvadd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ssCount = count.getText().toString();
                int num = ssCount.isEmpty() ? 0 : Integer.valueOf(ssCount);
                // Stops at 9999, e.g. 9998 becomes 9999 and 9999 stays; an empty field becomes 1.
                if(num < 9999){
                    num = num + 1;
                }
                count.setText(String.valueOf(num));
            }
        });
        // The inflated view becomes the window content first, then the width is stretched to the
        // screen and the height wraps the content, so the dialog sits as a full-width sheet at the
        // bottom.
        window.setContentView(view);

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void GetDetail(){
        if(mGoodInfo == null)
            return;
        LoadingUtil.Loading_show(this);
        List<Bitmap> lstBitmap = GetBitmapByUrls(mGoodInfo.details);
        for(int i = 0; i < lstBitmap.size();i++){
            ImageView imageView = new ImageView(this);
            // One ImageView per bitmap, appended in the same order as the URLs in details.
            imageView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
            imageView.setImageBitmap(lstBitmap.get(i));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setAdjustViewBounds(true);
            layoutDetail.addView(imageView);
        }
        LoadingUtil.Dialog_close();
    }

    public List<Bitmap> GetBitmapByUrls(String strUrls){
        List<Bitmap> lstBitmap = new ArrayList<>();
        List<String> lst = new ArrayList<String>();
        // Each semicolon-separated piece becomes one URL, e.g. "a.jpg;b.jpg" yields two bitmaps in
        // that order; a string without semicolons yields a single entry.
        String temp[] = strUrls.split(";");
        for(int i = 0;i < temp.length;i++){
            Bitmap bitmap = PublicFunction.GetUrlBitmap(temp[i]);
            lstBitmap.add(bitmap);
        }
        return lstBitmap;
    }

}
