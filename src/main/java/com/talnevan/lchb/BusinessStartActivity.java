/*
 * Shows two counts fetched from the server and a button that leads to PaperActivity once the
 * server reports success. onCreate sets up the toolbar, binds the views and builds a notice whose
 * last nine characters form a coloured, 12dp, clickable link to BusinessRuleActivity. It then
 * calls GetBusinessStart, which runs its request on the calling thread and posts the outcome to
 * myhandler. The handler fills the counts, swaps the button image and gives the button its action
 * only when the response code is "0". The toolbar's history text opens BusinessHistoryActivity.
 */
package com.talnevan.lchb;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;
import java.util.Map;

public class BusinessStartActivity extends BaseActivity
{
    private TextView mTvAct;
    private TextView mTvPaper;
    private ImageView  mIvButton;
    private TextView mTvTextTitle;
    private TextView mTvExtra;
    private TextView mTvNotice;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_start);
        InitToolbar();

        mTvAct=(TextView)findViewById(R.id.textact) ;
        mTvPaper=(TextView)findViewById(R.id.textpaper) ;
        mIvButton=(ImageView) findViewById(R.id.buttonget);
        mTvTextTitle=(TextView)findViewById(R.id.texttitle);
        mTvExtra=(TextView)findViewById(R.id.textextra);
        mTvNotice=(TextView)findViewById(R.id.textnotice);


        // The range 9 to 18 covers the last nine characters of this 18-character string, and all
        // three spans share it, so changing the text means changing every index.
        // SPAN_EXCLUSIVE_INCLUSIVE would also extend each span over text inserted at its end.
        String sGuizhe="*如有疑问，请查看兑换创业金规则>>";
        SpannableString ss=new SpannableString(sGuizhe);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),9,18,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//设置规则链接的文字颜色
        //这里设置字体的大小
        ss.setSpan(new AbsoluteSizeSpan(12, true),9,18,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Tapping the span opens BusinessRuleActivity; updateDrawState turns off the underline a
        // ClickableSpan draws by default.
        ss.setSpan(new ClickableSpan()
        {

            @Override
            public void onClick(
                    View arg0)
            {
               PublicFunction.StartActivity(BusinessStartActivity.this, BusinessRuleActivity.class);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds)
            {
                //设置是否有下划线
                ds.setUnderlineText(false);
            }
        },9,18,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        //点击时不显示高亮背景
        mTvNotice.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        mTvNotice.setMovementMethod(LinkMovementMethod.getInstance());
        mTvNotice.setText(ss);

        GetBusinessStart();

    }


    /**
     * Sends a GET to the status path with Global.Agent added. A code of "0" posts 273 with the
     * parsed response, and any other code posts 274 with msg. run() is called directly, so the
     * request runs on the calling thread, and the result is handled when the looper delivers the
     * message.
     */
    private void GetBusinessStart()
    {
        Map<String, Object> map = new HashMap<>();
        final String json = PublicFunction.ObjectMapToJson(map);
        Thread t = new Thread()
        {
            @Override
            public void run()
            {
                String sResult = HttpUtils.Get("app/shopExchange/isBusiness/",Global.Agent);
                Map<String, String> mapResult = PublicFunction.JsonToMap(sResult);
                String code = PublicFunction.GetMapValue(mapResult,"code");
                String msg = PublicFunction.GetMapValue(mapResult,"msg");
                Message message = new Message();
                if (code.equals("0"))
                {
                    message.what = 273;
                    message.obj = mapResult;
                }
                else
                {
                    message.what = 274;
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };
        try
        {
            t.run();
            t.join();
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Only 273 changes the screen: both counts are shown, the button image changes, and the button
     * is made clickable and opens PaperActivity. For 274 the views keep whatever state the layout
     * gave them.
     */
    public Handler myhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 273)
            {
                Map<String, String> map= (Map<String, String>) msg.obj;
                mTvAct.setText(PublicFunction.GetMapValue0(map,"standardCount"));
                mTvPaper.setText(PublicFunction.GetMapValue0(map,"exchangeCount"));
                PublicFunction.GetMapValue0(map,"data");
                mIvButton.setImageResource(R.mipmap.bussbut2);
                mTvExtra.setText("已满足兑换条件，兑换创业金后，若需提现，请前往【我的收益】-【激活奖励】查看并提现！");
                mIvButton.setClickable(true);
                mIvButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        PublicFunction.StartActivity(BusinessStartActivity.this,PaperActivity.class);
                    }
                });
            }
        }
    };

    /**
     * Uses the same status-bar toolbar setup as the rule screen and adds a history link that opens
     * BusinessHistoryActivity.
     */
    public void InitToolbar()
    {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        int mStatusBarHeight = PublicFunction.getStatusBarHeight(this);
        //调整状态栏高度的padding
        toolbar.setPadding(0,mStatusBarHeight,0,0);
        //更新Toolbar的高度
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += mStatusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        TextView tvBack=(TextView)this.findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        TextView tvTitle=(TextView)findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);

        TextView tvHistory=(TextView)this.findViewById(R.id.history);
        tvHistory.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PublicFunction.StartActivity(BusinessStartActivity.this,BusinessHistoryActivity.class);
            }
        });
    }
}
