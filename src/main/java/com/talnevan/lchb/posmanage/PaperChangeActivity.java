/*
 * Shows the logged-in agent's exchange orders in a list and lets the user cancel or delete them.
 * GetData clears the list and fetches on a background thread. Each network routine posts a JSON
 * body with HttpUtils.Post and sends one of six codes (273 to 278) to myhandler. The handler then
 * updates the count, rebuilds the list or shows a toast on the main thread. A successful cancel or
 * delete calls GetData again, so the list is refetched rather than patched. The static
 * paperChangeActivity field, set in onCreate, is how PaperChangeAdapter rows reach CancelOrder and
 * DelOrder.
 */
package com.talnevan.lchb.posmanage;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talnevan.lchb.BaseActivity;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.HttpUtils;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaperChangeActivity extends BaseActivity {

    /**
     * Created on the main thread, so its handleMessage runs there and may touch views. Codes come
     * in success/failure pairs per request: 273/274 for the list load, 275/276 for cancel, 277/278
     * for delete.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 273:
                    // On 273, msg.obj is the whole parsed reply; the rows sit under list inside
                    // its page object, and the count shown is the size of that list.
                    Map<String, String> ret = (Map<String, String>) msg.obj;
                    Map<String, String> data = PublicFunction.JsonToMap(PublicFunction.GetMapValue(ret, "page"));
                    PublicFunction.GetMapValue0(data, "totalCount");
                    List<Map<String, String>> listinfo = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(data, "list"));
                    PaperChangeActivity.this.mListInfo = listinfo;
                    PaperChangeActivity.this.mTvCount.setText("总计 " + PaperChangeActivity.this.mListInfo.size());
                    PaperChangeActivity.this.InitList();
                    break;
                case 274: {
                    // mListInfo was already emptied by GetData before the request, so InitList
                    // here shows an empty list.
                    PaperChangeActivity.this.mTvCount.setText("总计 0");
                    PaperChangeActivity.this.InitList();
                    break;
                }
                case 275: {
                    PublicFunction.showToast(PaperChangeActivity.this, "退单成功", true);
                    // Reloads from the server so the list reflects the order after the cancel.
                    GetData();
                    break;
                }
                case 276: {
                    // On failure, msg.obj holds the server's msg string rather than the reply map.
                    String strmsg = (String) msg.obj;
                    PublicFunction.showToast(PaperChangeActivity.this, strmsg, true);
                    break;
                }

                case 277: {
                    PublicFunction.showToast(PaperChangeActivity.this, "删除成功", true);
                    GetData();
                    break;
                }
                case 278: {
                    String strmsg = (String) msg.obj;
                    PublicFunction.showToast(PaperChangeActivity.this, strmsg, true);
                    break;
                }
            }
        }
    };
    private Dialog mCancelDialog;

    /**
     * Static reference to the live instance, set in onCreate; PaperChangeAdapter uses it to reach
     * CancelOrder and DelOrder.
     */
    public static PaperChangeActivity paperChangeActivity;
    private TextView mTvCount;
    /**
     * Rows of the last successful load: cleared at the start of each GetData and replaced, not
     * appended to, on code 273.
     */
    private List<Map<String, String>> mListInfo;
    private ListView mListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_change);
        PaperChangeActivity.paperChangeActivity = this;
        // Sets the shared Global.roundPx to 10dp converted to pixels before any rows are built.
        Global.roundPx = PublicFunction.dp2px(this, 10.0F);
        InitToolbar();

        this.mTvCount = findViewById(R.id.totalcount);
        this.mListView = findViewById(R.id.listview);
        this.mCancelDialog = null;
        this.mListInfo = new ArrayList<>();
        // onResume also calls GetData right after this, so the first display starts two loads.
        GetData();
    }

    private void GetData() {
        // Cleared on the calling thread before the fetch starts, so a failed load (274) leaves the
        // list empty.
        this.mListInfo.clear();
        Thread t = new Thread() {
            public void run() {
                GetDataDb();
            }
        };
        t.start();

    }

    /**
     * Requests page 1 with a limit of 1000 rows for Global.Agent, so orders beyond the first 1000
     * are not fetched. The agent number is nested under data.
     */
    private void GetDataDb() {
        Map<String, Object> tMap = new HashMap<String, Object>();
        tMap.put("flag", "android");
        tMap.put("limit", "1000");
        tMap.put("page", "1");
        Map<String, String> data = new HashMap<String, String>();
        data.put("loginAgentNum", Global.Agent);
        tMap.put("data", data);
        String json = PublicFunction.ObjectMapToJson(tMap);

        Thread t = new Thread() {
            public void run() {
                String getret = HttpUtils.Post(json, "app/agentOrder/getList");
                Map<String, String> ret = PublicFunction.JsonToMap(getret);
                String strretcode = PublicFunction.GetMapValue(ret, "code");
                String strretmsg = PublicFunction.GetMapValue(ret, "msg");
                Message msg = new Message();
                // Only a code of "0" counts as success; any other code sends 274 with the server
                // message.
                if (strretcode.equals("0")) {
                    msg.what = 273;
                    msg.obj = ret;
                } else {
                    msg.what = 274;
                    msg.obj = strretmsg;
                }
                PaperChangeActivity.this.myhandler.sendMessage(msg);
            }
        };
        try {
            // run() executes the body on the current thread, which is the background thread
            // GetData started, so the post blocks that thread. join() on a thread that was never
            // started returns at once.
            t.run();
            t.join();
        } catch (Exception ex) {
        }
    }
    private void InitList() {
        // Copies the rows into a fresh list so the adapter does not share mListInfo, which GetData
        // clears. A new adapter is set on every load.
        List<Map<String, String>> mListData = this.mListInfo;
        List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
        for(int i = 0; i< this.mListInfo.size(); i++) {
            Map<String, String> item = mListData.get(i);
            listData.add(item);
        }
        PaperChangeAdapter adapter = new PaperChangeAdapter(this, R.layout.layoutpaperchange, listData);
        this.mListView.setAdapter(adapter);
        this.mListView.setDividerHeight(0);
    }

    public void CancelOrder(String sOrderId) {
        InitCancelDialog(sOrderId);
    }

    private void InitCancelDialog(final String sOrderId) {
        final String strOrderId = sOrderId;
        this.mCancelDialog = new Dialog(PaperChangeActivity.this, R.style.LoadingDialogStyle);
        View view = View.inflate(PaperChangeActivity.this, R.layout.layoutordercancel, null);
        TextView enter = (TextView) view.findViewById(R.id.enter);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm dismisses the dialog, then starts the cancel request for the order id
                // captured when the dialog was built.
                if (mCancelDialog != null) {
                    mCancelDialog.dismiss();
                    OrderCancel(strOrderId);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelDialog != null) {
                    mCancelDialog.dismiss();
                }
            }
        });

        mCancelDialog.setContentView(view);
        mCancelDialog.setCancelable(true);
        mCancelDialog.setCanceledOnTouchOutside(true);
        mCancelDialog.show();
        Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = mCancelDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // On a display 1080 pixels wide, p.width becomes (int)(1080 * 0.67) = (int)723.6 = 723.
        p.width = (int) (d.getWidth() * 0.67); // 宽度设置为屏幕的0.67
        mCancelDialog.getWindow().setAttributes(p); // 设置生效
    }

    /**
     * Moves the request off the main thread; OrderCancelDb then reports 275 or 276 to the handler.
     */
    private void OrderCancel(String sOrderId) {
        Thread t = new Thread() {
            public void run() {
                OrderCancelDb(sOrderId);
            }
        };
        t.start();
    }

    private void OrderCancelDb(String sOrderId) {
        Map<String, Object> tMap = new HashMap<String, Object>();
        tMap.put("flag", "android");
        // Unlike the list request, the agent number and orderId are sent at the top level, not
        // under data.
        tMap.put("loginAgentNum", Global.Agent);
        tMap.put("orderId", sOrderId);
        String json = PublicFunction.ObjectMapToJson(tMap);

        Thread t = new Thread() {
            public void run() {
                String getret = HttpUtils.Post(json, "app/agentOrder/cancelOrder");
                Map<String, String> ret = PublicFunction.JsonToMap(getret);
                String strretcode = PublicFunction.GetMapValue(ret, "code");
                String strretmsg = PublicFunction.GetMapValue(ret, "msg");
                Message msg = new Message();
                if (strretcode.equals("0")) {
                    msg.what = 275;
                    msg.obj = ret;
                } else {
                    msg.what = 276;
                    msg.obj = strretmsg;
                }
                PaperChangeActivity.this.myhandler.sendMessage(msg);
            }
        };
        try {
            // Same pattern as GetDataDb: the body runs on the thread OrderCancel started.
            t.run();
            t.join();
        } catch (Exception ex) {
        }
    }



    /**
     * Deletes immediately with no confirmation dialog, unlike CancelOrder; the result arrives as
     * 277 or 278.
     */
    public void DelOrder(String sOrderId) {
        Thread t = new Thread() {
            public void run() {
                OrderDelDb(sOrderId);
            }
        };
        t.start();
    }

    private void OrderDelDb(String sOrderId) {
        Map<String, Object> tMap = new HashMap<String, Object>();
        tMap.put("flag", "android");
        tMap.put("loginAgentNum", Global.Agent);
        tMap.put("orderId", sOrderId);
        String json = PublicFunction.ObjectMapToJson(tMap);

        Thread t = new Thread() {
            public void run() {
                String getret = HttpUtils.Post(json, "app/agentOrder/deleteOrder");
                Map<String, String> ret = PublicFunction.JsonToMap(getret);
                String strretcode = PublicFunction.GetMapValue(ret, "code");
                String strretmsg = PublicFunction.GetMapValue(ret, "msg");
                Message msg = new Message();
                if (strretcode.equals("0")) {
                    msg.what = 277;
                    msg.obj = ret;
                } else {
                    msg.what = 278;
                    msg.obj = strretmsg;
                }
                PaperChangeActivity.this.myhandler.sendMessage(msg);
            }
        };
        try {
            t.run();
            t.join();
        } catch (Exception ex) {
        }
    }


    private void InitToolbar() {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        int nBeight = PublicFunction.getStatusBarHeight(this);
        // Extends the toolbar under the status bar. With a 150 px toolbar and a 72 px status bar,
        // it becomes 222 px tall with 72 px top padding, so its content keeps its original 150 px
        // below the bar.
        toolbar.setPadding(0, nBeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();		//取控件当前的布局参数
        layoutParams.height += nBeight;		// 控件的高度再增高一个状态栏的高度
        toolbar.setLayoutParams(layoutParams);		//把修改完后的布局参数设置给toolbar
        setSupportActionBar(toolbar);

        PublicFunction.setAndroidNativeLightStatusBar(this, false);
        TextView layoutBack = findViewById(R.id.tvback);
        layoutBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The back label closes this screen.
                PaperChangeActivity.this.finish();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refetches every time the screen returns to the foreground, such as after coming back
        // from the screen the Send button opens.
        GetData();
    }
}
