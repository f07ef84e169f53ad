/*
 * Static notice page. onCreate sets up the toolbar and fills the notice text from the order_notice
 * string resource, with no network or state involved.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/*
        订货须知：选择机具SN页面的说明
*/

public class OrderNoticeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_notice);
        InitToolbar();

        TextView tvNotice = (TextView) findViewById(R.id.tvnotice);
        tvNotice.setText(R.string.order_notice);
    }

    /**
     * Adds the status bar height to both the toolbar's top padding and its height, so the title
     * and back button stay below the status bar. The back text simply finishes this activity.
     */
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int top = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, top, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += top;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);

        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setText("订货须知");
    }
}
