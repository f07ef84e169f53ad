/*
 * Shows a static layout under a toolbar that gets the status bar height as top padding and extra
 * height. The toolbar is installed as the action bar, its title is made bold, and its back text
 * closes the activity.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class BusinessRuleActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_rule);
        InitToolbar();
    }

    /**
     * The status bar height goes into both the top padding and the layout height, so the toolbar's
     * content height stays the same. The layout must give it a fixed pixel height for the addition
     * to mean anything.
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

    }
}
