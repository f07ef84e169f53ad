/*
 * Shows the details of the voucher held in the static mVoucherInfo: its amount, time and product
 * name, plus a list with one row per comma-separated serial number. onCreate binds the views, fits
 * the toolbar under the status bar, then fills the screen through InitData. The handler can later
 * receive a map result, store it and redraw the same data before closing the loading dialog. The
 * static voucherInfoActivity field points at the most recently created instance.
 */
package com.talnevan.lchb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoucherInfoActivity extends BaseActivity
{
    public static VoucherInfoActivity voucherInfoActivity;
    /**
     * Must be assigned before this activity is created; when it is null, InitData leaves every
     * view unchanged.
     */
    public static VoucherInfo mVoucherInfo;
    private DBUtil dbUtil;
    private TextView tvMoney;
    private TextView tvExchange;
    private TextView tvExchangeDate;
    private TextView tvActDate;
    private List<String> listNo;
    private TextView tvPosName;
    private TextView tvPosCount;
    private Map<String,String> mapInfo=new HashMap<>();
    private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_info);
        voucherInfoActivity=this;
        InitToolbar();
        dbUtil=new DBUtil();
        tvMoney=(TextView)findViewById(R.id.tvmoney);
        tvExchange=(TextView)findViewById(R.id.tvexchange);
        tvExchangeDate=(TextView)findViewById(R.id.ordertime);
        tvActDate=(TextView)findViewById(R.id.orderdate);
        listNo=new ArrayList<>();
        tvPosName=(TextView)findViewById(R.id.posname);
        tvPosCount=(TextView)findViewById(R.id.poscount);
        listView=(ListView)findViewById(R.id.listpos);
        InitData();
    }

    private  void GetData()
    {
        LoadingUtil.Loading_show(this);
        new Thread()
        {
            @Override
            public void run()
            {

            }
        }.start();
    }

    public void InitToolbar()
    {
        Toolbar toolbar=(Toolbar) findViewById(R.id.layouttoolbar);
        // The status-bar height is added both as top padding and to the toolbar's height, so the
        // toolbar's content keeps its original height while the bar extends behind the status bar.
        int stateH = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, stateH, 0, 0);
        int targetH= toolbar.getLayoutParams().height+stateH;
        ViewGroup.LayoutParams lp=toolbar.getLayoutParams();
        lp.height=targetH;
        toolbar.setLayoutParams(lp);
        setSupportActionBar(toolbar);
        TextView tvBack=(TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }

    private void InitData()
    {
        if ( mVoucherInfo!=null)
        {
            String sSn= mVoucherInfo.sSn;
            listNo.clear();
            // An empty serial string skips split and leaves no rows. Otherwise "A1,B2" gives two
            // entries, and because split drops trailing empty strings, "A1,B2," also gives two.
            if (!sSn.isEmpty())
            {
                String[] sArray=sSn.split(",");
                for (int i=0;i<sArray.length;i++)
                {
                    listNo.add(sArray[i]);
                }
            }
            tvMoney.setText(mVoucherInfo.sMoney+"元");
            tvExchangeDate.setText(mVoucherInfo.sDateTime);
            tvPosName.setText(mVoucherInfo.sProductName);
            tvPosCount.setText("0台");
            // Overwrites the 0台 text with the real count, e.g. 共2台 for two serials.
            tvPosCount.setText("共"+listNo.size()+"台");
            String[] index = new String[listNo.size()];
            String[] paperno = new String[listNo.size()];
            String[] sn = new String[listNo.size()];
            // Builds three parallel arrays with one slot per serial: a 1-based row number, the
            // serial itself, and the same voucher code repeated on every row.
            for (int i=0,j=0;i<listNo.size();i++,j++)
            {
                index[j]=""+(i+1);
                sn[j]=listNo.get(i);
                paperno[j]=mVoucherInfo.sVoucher;
            }
            List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();
            for(int i=0;i<sn.length;i++)
            {
                Map<String,Object> map = new HashMap<String,Object>();
                map.put("textindex",index[i]);
                map.put("textsn",sn[i]);
                map.put("textpaperno",paperno[i]);
                listdata.add(map);
            }
            // The from-keys and to-ids match by position, so textpaperno fills R.id.paperno and
            // textsn fills R.id.sn.
            SimpleAdapter adapter = new SimpleAdapter(this, listdata,R.layout.layoutvoucherlist, new String[] {"textindex","textpaperno","textsn"},
                    new int[] {R.id.index,R.id.paperno,R.id.sn});
            listView.setAdapter(adapter);
            listView.setDividerHeight(0);
        }
    }

    private void GetDetail(Map<String,String> map)
    {

    }

    public Handler myhandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // The message object is cast to a string map without a check, so the sender must
                // put such a map in obj.
                case 0x1111:
                    Map<String,String> map=(Map<String,String>)msg.obj;
                    mapInfo=map;
                    GetDetail(map);
                    InitData();
                    LoadingUtil.Dialog_close();
                    break;
                case 0x1112:
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };
}
