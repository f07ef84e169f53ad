/*
 * Settings screen with one row that opens the password reset screen and one button that logs out.
 * Logging out blanks several session fields in Global, starts LoginActivity and finishes this
 * screen. The toolbar is sized and padded as in the other screens, with a bold title.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class MineSetActivity extends BaseActivity {

    private RelativeLayout layoutResetPwd;
    private Button mQuitButton;
    /**
     * The listener branches on the view id, so a click from any view other than the quit button
     * does nothing.
     */
    View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int nID = v.getId();
            if (nID == R.id.minesetquit) {
                //退出登录
                Global.UserPhone = "";
                Global.Agent = "";
                Global.CurCompany = "";
                Global.userHeaderImage = "";
                Intent intent = new Intent(MineSetActivity.this,LoginActivity.class);
                startActivity(intent);
                // Finishing after starting the login screen removes this settings screen from the
                // back stack.
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mineset);
        InitToolbar();
        layoutResetPwd = findViewById(R.id.layoutrestpwd);
        layoutResetPwd.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineSetActivity.this,ResetpwdActivity.class);
                startActivity(intent);
            }
        });
        mQuitButton = findViewById(R.id.minesetquit);
        mQuitButton.setOnClickListener(mListener);
    }

    public void InitToolbar() {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        int statusHeight = PublicFunction.getStatusBarHeight(MineSetActivity.this);
        // The padding and the added height both equal the status bar height, so the toolbar
        // content sits below the status bar at its original size.
        toolbar.setPadding(0, statusHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        TextView mTvBack = findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineSetActivity.this.finish();
            }
        });

        TextView mTitle = findViewById(R.id.tvtitle);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
