/*
 * Shows a sign-up screen: onCreate sets the layout, fits the toolbar under the status bar, passes
 * three rule texts through PublicFunction.toDBC, and makes the sign-up button show a toast.
 */
package com.talnevan.lchb;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SignupActivity extends BaseActivity {
    private DBUtil dbUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        dbUtil = new DBUtil();

        InitToolbar();

        FreshText();


        TextView tvSign = (TextView) findViewById(R.id.butsignup);
        tvSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicFunction.showToast(SignupActivity.this,"报名", true);
            }

        });
    }


    /**
     * Reads each rule's text from the layout and sets it back after toDBC, so the conversion
     * applies to whatever text the layout supplies.
     */
    private void FreshText(){
        TextView tvRule = (TextView)findViewById(R.id.rule1);
        tvRule.setText(PublicFunction.toDBC(tvRule.getText().toString()));

        tvRule = (TextView)findViewById(R.id.rule2);
        tvRule.setText(PublicFunction.toDBC(tvRule.getText().toString()));

        tvRule = (TextView)findViewById(R.id.rule3);
        tvRule.setText(PublicFunction.toDBC(tvRule.getText().toString()));

    }

    /**
     * Pads the toolbar's top by the status bar height and grows its height by the same amount, so
     * its content area keeps its size; a 56 px toolbar under a 24 px status bar becomes 80 px with
     * 24 px of top padding. This relies on the layout giving the toolbar a fixed pixel height.
     */
    public void InitToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int height = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, height, 0, 0);
        ViewGroup.LayoutParams param = toolbar.getLayoutParams();
        param.height += height;
        toolbar.setLayoutParams(param);
        setSupportActionBar(toolbar);

        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
