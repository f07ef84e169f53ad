/*
 * Screen that only sets its bill layout and adds no behaviour of its own.
 */
package com.talnevan.lchb;

import android.os.Bundle;

public class BillActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
    }
}
