package com.talnevan.lchb;

import com.journeyapps.barcodescanner.CaptureActivity;

/*
        扫码界面：IntentIntegrator.setCaptureActivity(ScanActivity.class)后由initiateScan启动，
        用zxing-android-embedded自带的扫码界面，结果由调用页的onActivityResult取得。
        CaptureActivity不是AppCompatActivity，所以不继承BaseActivity：
        方向由IntentIntegrator锁定（默认锁定为启动时的竖屏），扫完即关闭，不需要加入FinishActivityManager
*/

public class ScanActivity extends CaptureActivity {
}
