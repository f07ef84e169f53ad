/*
 * Lists the user's saved addresses from the server, opens AddressEditActivity to add one, and
 * deletes one after a confirmation dialog. GetData clears mAddressInfos and starts a worker thread
 * that fetches the list. Results reach myhandler on the UI thread as message codes: 273 carries
 * the loaded list and leads to InitList, 274 a load error shown as a toast, 275 a successful
 * delete that triggers GetData again, and 276 a delete error toast. onResume also calls GetData,
 * so the list reloads on return from the edit screen. DelAddress is public, and the static
 * addressActivity handle lets other code reach this instance.
 */
package com.talnevan.lchb;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressActivity extends BaseActivity {

    /**
     * Set at the end of onCreate to the current instance.
     */
    public static AddressActivity addressActivity = null;

    private ListView listView;
    RelativeLayout layoutAdd;
    private List<Map<String, String>> mAddressInfos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        InitToolbar();
        listView = (ListView) findViewById(R.id.listaddress);
        listView.setDividerHeight(0);
        mAddressInfos = new ArrayList<>();
        layoutAdd = (RelativeLayout) findViewById(R.id.layoutadd);
        // mListener is a field initializer, so it is already set when onCreate runs.
        layoutAdd.setOnClickListener(mListener);
        // onResume calls GetData as well, so the first display of this screen fetches the list
        // twice.
        GetData();
        addressActivity = this;
    }
    /**
     * A single listener shared by clickable views, dispatching on view id; only layoutadd is
     * handled.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.layoutadd) {
                Intent intent = new Intent(AddressActivity.this, AddressEditActivity.class);
                startActivity(intent);
            }
        }
    };


    public void GetData() {
        // Only the backing list is cleared here; the adapter keeps its own copy, so the screen
        // keeps the old rows until the reply arrives.
        mAddressInfos.clear();
        Thread thread = new Thread() {
            public void run() {
                GetAddressInfo();
            }
        };
        thread.start();
    }

    private void GetAddressInfo() {
        Map<String, Object> mapSend = new HashMap<String, Object>();
        String psend = PublicFunction.ObjectMapToJson(mapSend);

        Thread thread = new Thread() {
            public void run() {
                // Sends a GET to the address list path, passing Global.Agent along with it.
                String ret = HttpUtils.Get("app/walletBill/address/list/", Global.Agent);
                Map<String, String> mapRes = PublicFunction.JsonToMap(ret);
                String sData = PublicFunction.GetMapValue(mapRes, "data");
                String sCode = PublicFunction.GetMapValue(mapRes, "code");
                String sMsg = PublicFunction.GetMapValue(mapRes, "msg");
                List<Map<String, String>> listTmp = PublicFunction.JsonDataToListMap(sData);
                Message msgSend = new Message();
                // A code of "0" sends 273 with the parsed list; any other code sends 274 with the
                // server message.
                if (sCode.equals("0")) {
                    msgSend.what = 273;
                    msgSend.obj = listTmp;
                }
                else {
                    msgSend.what = 274;
                    msgSend.obj = sMsg;
                }
                myhandler.sendMessage(msgSend);
            }
        };
        try {
            // run() executes the body synchronously on the calling worker thread; join() returns
            // immediately because this Thread was never started.
            thread.run();
            thread.join();
        }
        catch (Exception ex) {

        }
    }

    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int nPara = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, nPara, 0, 0);
        ViewGroup.LayoutParams mPar = toolbar.getLayoutParams();
        mPar.height = mPar.height + nPara;
        toolbar.setLayoutParams(mPar);
        setSupportActionBar(toolbar);

        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressActivity.this.finish();
            }
        });
        //找到标题TextView，并设置字型
        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onResume() {
        super.onResume();
        GetData();
    }

    /**
     * Bound to the thread that constructs the activity, so list and toast updates happen on the UI
     * thread. Codes 273 and 274 come from loading, and 275 and 276 from deleting.
     */
    public Handler myhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 273: {
                    List<Map<String, String>> listView = (List<Map<String, String>>) msg.obj;
                    // Replaces the list reference with the server's result before the adapter is
                    // rebuilt.
                    mAddressInfos = listView;
                    InitList();
                    break;
                }
                case 274: {
                    String sMsg = (String) msg.obj;
                    PublicFunction.showToast(AddressActivity.this, sMsg, true);
                    break;
                }
                // After a successful delete, the whole list is fetched again from the server
                // instead of removing the row locally.
                case 275: {
                    Map<String, String> mapRet = (Map<String, String>) msg.obj;
                    //此时已经从服务器删除地址了
                    //在此之前已通过调用函数弹出确认删除对话框
                    GetData();
                    break;
                }
                case 276: {
                    String sMsg = (String) msg.obj;
                    PublicFunction.showToast(AddressActivity.this, sMsg, true);
                    break;
                }
            }
        }
    };

    /**
     * Only the confirm button leads to DelAddressDb; the cancel button just closes the dialog. The
     * id is declared final so the anonymous listener can capture it.
     */
    public void DelAddress(final String sAddressId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);//定义一个弹出框对象
        builder.setIcon(R.drawable.ic_notifications_black_24dp);
        builder.setTitle("提示");
        builder.setMessage("确定删除地址？");
        builder.setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                DelAddressDb(sAddressId);
            }
        });
        builder.setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                //取消按下的操作
            }
        });
        builder.show();
    }

    /**
     * Reached from the dialog's click, so with thread.run() called directly the POST runs
     * synchronously on the UI thread. The address id is sent under the "wareId" key together with
     * the logged-in agent number.
     */
    private void DelAddressDb(String sAreaId) {
        //构造参数
        Map<String, Object> mapSend = new HashMap<String, Object>();
        mapSend.put("flag", "android");
        mapSend.put("loginAgentNum", Global.Agent);
        mapSend.put("wareId", sAreaId);
        String psend = PublicFunction.ObjectMapToJson(mapSend);

        Thread thread = new Thread() {
            public void run() {
                String ret = HttpUtils.Post(psend, "app/walletBill/address/delete");
                Map<String, String> map = PublicFunction.JsonToMap(ret);
                String sCode = PublicFunction.GetMapValue(map, "code");
                String sMsg = PublicFunction.GetMapValue(map, "msg");
                Message msgSend = new Message();
                if (sCode.equals("0")) {
                    msgSend.what = 275;
                    msgSend.obj = map;
                }
                else {
                    msgSend.what = 276;
                    msgSend.obj = sMsg;
                }
                myhandler.sendMessage(msgSend);
            }
        };
        try {
            thread.run();
            thread.join();
        }
        catch (Exception ex) {

        }
    }

    /**
     * Copies mAddressInfos into a new list so the adapter does not share the field's list object.
     */
    private void InitList() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < mAddressInfos.size(); i++) {
            list.add(mAddressInfos.get(i));
        }
        AddressAdapter adapter = new AddressAdapter(this, R.layout.layoutaddress, list);
        listView.setAdapter(adapter);
    }
    /**
     * Empties the view by installing an adapter over a new empty list; mAddressInfos is left
     * unchanged.
     */
    private void ClearList() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        AddressAdapter adapter = new AddressAdapter(this, R.layout.layoutaddress, list);
        listView.setAdapter(adapter);
    }
}
