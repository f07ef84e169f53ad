/*
 * Shows the signed-in user's name, phone and agent code, which it reads from static fields in
 * Global, and offers two rows: one opens the share screen and the other opens the image picker.
 * The header picture is reloaded on every resume from Global.userHeaderImage, so a change made in
 * ImagePickActivity appears on return. The toolbar setup must run after setContentView because it
 * looks up views in the inflated layout.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talnevan.lchb.share.ShareActivity;
import com.squareup.picasso.Picasso;

public class MineInfoActivity extends BaseActivity {

    private TextView mTvBack;
    private RelativeLayout layoutInvite;
    private RelativeLayout layoutPic;
    private TextView mTvUserName;
    private TextView mTvPhone;
    private TextView mTvTcode;
    private ImageView mIvUserPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mineinfo);

        InitToolbar();

        mTvUserName = findViewById(R.id.provename);
        mTvUserName.setText(Global.sRealName);

        mTvPhone = findViewById(R.id.phone);
        mTvPhone.setText(Global.UserPhone);

        mTvTcode = findViewById(R.id.tcode);
        mTvTcode.setText(Global.Agent);

        layoutInvite = findViewById(R.id.layoutinvite);
        layoutInvite.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineInfoActivity.this,ShareActivity.class);
                startActivity(intent);
            }
        });

        mIvUserPic = findViewById(R.id.userpic);

        layoutPic = findViewById(R.id.layoutpic);
        layoutPic.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // equals is called on Global.sProveStep, so it must be non-null here; only the
                // values "4" or "5" open the picker, and any other value shows a toast asking for
                // real-name verification first.
                if(Global.sProveStep.equals("4") || Global.sProveStep.equals("5")) {

                    Intent intent = new Intent(MineInfoActivity.this,ImagePickActivity.class);
                    startActivity(intent);
                }else{
                    PublicFunction.showToast(MineInfoActivity.this, "请先进行实名认证", true);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //从修改头像页返回时显示新头像
        if (!Global.userHeaderImage.isEmpty()) {
            // The last character of apiUrlHtml is dropped before the image path is appended, so
            // "a/b/" plus "/x.png" gives "a/b/x.png"; apiUrlHtml must be at least one character
            // long or substring throws.
            Picasso.get().load(Global.apiUrlHtml.substring(0, Global.apiUrlHtml.length() - 1) + Global.userHeaderImage).transform(new CircleTransform()).into(mIvUserPic);
        }
    }

    public void InitToolbar() {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        // The toolbar is padded down by the status bar height and grown by the same amount, so its
        // content keeps its original height below the status bar; a 56-pixel toolbar with a
        // 24-pixel status bar becomes 80 pixels tall.
        int statusHeight = PublicFunction.getStatusBarHeight(MineInfoActivity.this);
        toolbar.setPadding(0, statusHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        mTvBack = findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineInfoActivity.this.finish();
            }
        });
    }
}
