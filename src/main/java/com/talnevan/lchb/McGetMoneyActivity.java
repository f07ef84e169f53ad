/*
 * Withdrawal screen for the management-center wallet. It inherits its form and submission from
 * GetMoneyActivity and changes only the starting amount, the withdrawal endpoint, the title and
 * where the available amount comes from. onCreate sets the inherited sMoneyAble and
 * sWithdrawalUrl, runs the parent setup, then starts a worker thread. That thread fetches the
 * wallet and hands the result to mchandler on the UI thread.
 */
package com.talnevan.lchb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.Map;

/*
        管理中心提现界面：ManageCenterActivity启动时不传值。提现同GetMoneyActivity（金额、检查和提示、提交和应答），
        可提金额取管理中心钱包的ktje（同ManageCenterActivity），提现记入管理中心的资金流水（app/walletBill/withdrawal）
*/

public class McGetMoneyActivity extends GetMoneyActivity {

    public Handler mchandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 273 carries the parsed data object, and its ktje value becomes the
                // available amount used by the inherited logic and shown on screen.
                case 273:   //可提金额
                    Map<String, String> mapData = (Map<String, String>) msg.obj;
                    sMoneyAble = PublicFunction.GetMapValue000(mapData, "ktje");
                    ((TextView) findViewById(R.id.moneyable)).setText(sMoneyAble);
                    break;
                case 274:
                    PublicFunction.showToast(McGetMoneyActivity.this, (String) msg.obj, false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both are set before super.onCreate, so the parent's setup already sees them.
        sMoneyAble = "0.00";
        sWithdrawalUrl = "app/walletBill/withdrawal";
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.moneyname)).setText("管理中心提现");

        //获取可提金额
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetMoneyAbleDb();
            }
        };
        thread.start();
    }

    //管理中心钱包：ktje 可提金额
    private void GetMoneyAbleDb() {
        String ret = HttpUtils.Get("app/walletBill/v2/walletBill/", Global.Agent);
        Map<String, String> retmap = PublicFunction.JsonToMap(ret);
        Message msg = new Message();
        if (PublicFunction.GetMapValue(retmap, "code").equals("0")) {
            msg.what = 273;
            msg.obj = PublicFunction.JsonToMap(PublicFunction.GetMapValue(retmap, "data"));
        } else {
            msg.what = 274;
            msg.obj = PublicFunction.GetMapValue(retmap, "msg");
        }
        mchandler.sendMessage(msg);
    }
}
