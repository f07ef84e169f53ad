/*
 * Lists the agent's unused exchange vouchers, lets the user toggle any of them and redeems the
 * selected ones after a confirmation dialog. GetPaperList and Exchange post JSON from worker
 * threads and send their outcome as a Message to myhandler. myhandler runs on the UI thread and
 * updates the list, shows toasts or opens the success or failure page. m_listPaper holds the
 * server rows and listSel the chosen ids. InitList rebuilds the whole adapter from both after
 * every load or toggle, so the checkboxes always mirror listSel.
 */
package com.talnevan.lchb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
        兑换券：列出未使用的兑换券，勾选后兑换，结果进入兑换成功/失败页（两页返回时关闭本页）
*/

public class PaperActivity extends BaseActivity {

    /**
     * mTvCountTotal shows the server's num total, and mTvCountSel shows how many vouchers are
     * selected.
     */
    private TextView mTvCountTotal;
    private TextView mTvCountSel;
    private ListView listView;

    /**
     * m_listPaper holds one map per voucher as returned by the server. listSel holds selected
     * voucher ids in the order they were tapped, which is also the order they are sent in.
     */
    private List<Map<String, String>> m_listPaper;
    private List<String> listSel;

    /**
     * Message codes are: 0x111 for a loaded list carrying the whole response map, 0x112 for list
     * error text, 0x113 for exchange success and 0x114 for exchange error text. Each case closes
     * the loading dialog.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x111://兑换券列表
                {
                    Map<String, String> mapTemp = (Map<String, String>) msg.obj;
                    // num gives the total shown, and the data field is a JSON array parsed into
                    // one map per voucher.
                    mTvCountTotal.setText("共" + PublicFunction.GetMapValue0(mapTemp, "num") + "张");
                    m_listPaper = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapTemp, "data"));
                    // Selections are cleared on every reload, so no id from the previous list
                    // stays selected.
                    listSel.clear();
                    InitList();
                    LoadingUtil.Dialog_close();
                }
                break;
                case 0x112:
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(PaperActivity.this, (String) msg.obj, false);
                    break;
                case 0x113://兑换成功
                    LoadingUtil.Dialog_close();
                    PublicFunction.StartActivity(PaperActivity.this, ExchangeSuccessActivity.class);
                    break;
                // The failure text is shown as a toast and the failure page is opened as well.
                case 0x114://兑换失败
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(PaperActivity.this, (String) msg.obj, true);
                    PublicFunction.StartActivity(PaperActivity.this, ExchangeFailActivity.class);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper);
        InitToolbar();

        mTvCountTotal = (TextView) findViewById(R.id.tvcount);
        mTvCountSel = (TextView) findViewById(R.id.countsel);
        listView = (ListView) findViewById(R.id.listpaper);
        listView.setDividerHeight(0);

        TextView tvEnter = (TextView) findViewById(R.id.enter);
        // OnSingleClickListener drops taps within one second, so one quick double press cannot
        // open two confirmation dialogs.
        tvEnter.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listSel.isEmpty()) {
                    PublicFunction.showToast(PaperActivity.this, "未选择兑换券", true);
                } else {
                    AskDialog();
                }
            }
        });

        // Both lists are created before GetPaperList starts its thread, because the handler clears
        // listSel and InitList reads both.
        m_listPaper = new ArrayList<>();//兑换券
        listSel = new ArrayList<>();//选中的兑换券id

        GetPaperList();
    }

    //未使用的兑换券
    private void GetPaperList() {
        // The query filters on the current agent, type "2" and useStatus "0". The body is built on
        // the UI thread and captured by the worker as a final string.
        Map<String, Object> mapSend = new HashMap<>();
        mapSend.put("flag", "android");
        mapSend.put("agentNum", Global.Agent);
        mapSend.put("type", "2");
        mapSend.put("useStatus", "0");
        final String sSend = PublicFunction.ObjectMapToJson(mapSend);

        LoadingUtil.Loading_show(this);
        new Thread() {
            @Override
            public void run() {
                // The network call runs off the UI thread. Only code "0" counts as success, and
                // then the whole map goes to the handler so it can read both num and data.
                String sRet = HttpUtils.Post(sSend, "app/shopExchange/exchangeList");
                Map<String, String> mapRet = PublicFunction.JsonToMap(sRet);
                Message m = new Message();
                if (PublicFunction.GetMapValue(mapRet, "code").equals("0")) {
                    m.what = 0x111;
                    m.obj = mapRet;
                } else {
                    m.what = 0x112;
                    m.obj = PublicFunction.GetMapValue(mapRet, "msg");
                }
                myhandler.sendMessage(m);
            }
        }.start();
    }

    //兑换选中的兑换券
    private void Exchange() {
        // Joins the selected ids with commas and no leading or trailing comma; ids 12 and 15
        // become "12,15".
        StringBuilder sIds = new StringBuilder();
        for (int i = 0; i < listSel.size(); i++) {
            if (i > 0)
                sIds.append(",");
            sIds.append(listSel.get(i));
        }
        Map<String, Object> mapSend = new HashMap<>();
        mapSend.put("flag", "android");
        mapSend.put("agentNum", Global.Agent);
        mapSend.put("ids", sIds.toString());
        final String sSend = PublicFunction.ObjectMapToJson(mapSend);

        LoadingUtil.Setting_show(this);
        new Thread() {
            @Override
            public void run() {
                String sRet = HttpUtils.Post(sSend, "app/shopExchange/exchange");
                Map<String, String> mapRet = PublicFunction.JsonToMap(sRet);
                Message m = new Message();
                if (PublicFunction.GetMapValue(mapRet, "code").equals("0")) {
                    m.what = 0x113;
                } else {
                    m.what = 0x114;
                    String sMsg = PublicFunction.GetMapValue(mapRet, "msg");
                    // An empty server message is replaced by a fixed failure text, so the toast is
                    // never blank.
                    m.obj = sMsg.isEmpty() ? "兑换失败" : sMsg;
                }
                myhandler.sendMessage(m);
            }
        }.start();
    }

    private void AskDialog() {
        // Confirm is wired to the negative button and cancel to the neutral one, and only confirm
        // calls Exchange.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("是否确认兑换" + listSel.size() + "张兑换券？").setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Exchange();
            }
        }).show();
        // The dialog cannot be dismissed by back or by outside taps, so the user must pick one of
        // the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    //点一行选中，再点取消
    private void SelPaper(String sId) {
        // A toggle: remove(Object) drops the matching id and add appends it, then the adapter is
        // rebuilt so the checkbox and the selected count follow listSel.
        if (listSel.contains(sId)) {
            listSel.remove(sId);
        } else {
            listSel.add(sId);
        }
        InitList();
    }

    private void InitList() {
        List<Map<String, Object>> listData = new ArrayList<>();
        for (int i = 0; i < m_listPaper.size(); i++) {
            Map<String, String> mapPaper = m_listPaper.get(i);
            Map<String, Object> map = new HashMap<>();
            map.put("papernum", "券码：" + PublicFunction.GetMapValue(mapPaper, "sn"));
            map.put("sn", "来源SN号：" + PublicFunction.GetMapValue(mapPaper, "sourceSn"));
            map.put("tvmoney", PublicFunction.GetMapValue(mapPaper, "denomination") + "元");
            // cbsel is a Boolean, which SimpleAdapter binds to a Checkable view as its checked
            // state.
            map.put("cbsel", listSel.contains(PublicFunction.GetMapValue(mapPaper, "id")));
            listData.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, listData, R.layout.layoutpaper,
                new String[]{"papernum", "sn", "tvmoney", "cbsel"}, new int[]{R.id.papernum, R.id.sn, R.id.tvmoney, R.id.cbsel}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The id is taken from m_listPaper at the same position, which matches because
                // listData was built from it in the same order.
                final String sId = PublicFunction.GetMapValue(m_listPaper.get(position), "id");
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelPaper(sId);
                    }
                };
                // The row and the checkbox share one listener, so a tap on either updates listSel,
                // and the rebuild then sets the box from listSel.
                view.findViewById(R.id.layoutinfo).setOnClickListener(listener);
                view.findViewById(R.id.cbsel).setOnClickListener(listener);
                return view;
            }
        };
        listView.setAdapter(adapter);
        // The selected count is refreshed on every rebuild, after a load as well as after each
        // toggle.
        mTvCountSel.setText("兑换券：" + listSel.size() + "张");
    }

    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += statusBarHeight;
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
        tvTitle.setText("兑换券");
    }
}
