/*
 * Shows a lesson search screen with three category tabs and a text box that can be filled by
 * typing or by scanning a one-dimensional barcode. With a blank box, the selected tab's type ("1",
 * "2" or "3") is sent to the hot-type endpoint; with text, the trimmed text is sent to the
 * word-search endpoint. Each request runs on a worker thread and posts its outcome to myhandler.
 * The handler either keeps only rows whose "isShow" is "1" and rebuilds the list adapter, or shows
 * the server's message as a toast.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyFindActivity extends BaseActivity {

    /**
     * Clear-text icon. It starts hidden, and the text watcher shows it only while the box holds
     * non-blank text.
     */
    private ImageView mIvCancel;
    private ImageView mIvScan;
    private TextView mTvFind;
    private EditText editSeri;//序列号文本框
    private TextView mTvOne;
    private TextView mTvTwo;
    private TextView mTvThree;
    private View lineOne;
    private View lineTwo;
    private View lineThree;
    private RelativeLayout layoutOne;
    private RelativeLayout layoutTwo;
    private RelativeLayout layoutThree;

    /**
     * Tab selection flags. Each tab click sets one flag to true and clears the other two, and both
     * FreshTitleView and GetTypeDataDb read them, so the highlighted tab and the requested type
     * match.
     */
    private boolean m_bSelOne = true;
    private boolean m_bSelTwo = false;
    private boolean m_bSelThree = false;

    private ListView listView;

    //列表数据
    List<Map<String, String>> mListStudyInfo;
    /**
     * Row holding the three tabs. It is hidden while word-search results are shown and shown again
     * for tab results.
     */
    private LinearLayout layoutTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_find);
        InitToolbar();

        mIvCancel = (ImageView)findViewById(R.id.findcancel);
        // Hidden at start because the box starts empty; the watcher below toggles it afterwards.
        mIvCancel.setVisibility(View.GONE);
        editSeri = (EditText)findViewById(R.id.etfind);
        mTvFind = (TextView)findViewById(R.id.textfind);
        mTvFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A box holding only whitespace, such as "   ", counts as blank and means browse
                // by tab: the tab row is shown and the selected tab's list is reloaded. Any other
                // text hides the tabs and is searched instead.
                if (editSeri.getText().toString().trim().isEmpty()) {
                    layoutTitle.setVisibility(View.VISIBLE);
                    GetTypeData();
                }
                else {
                    layoutTitle.setVisibility(View.GONE);
                    GetFindData();
                }

                // The keyboard is hidden on both paths, after the request thread has been started.
                PublicFunction.hideIM(StudyFindActivity.this, editSeri);
            }
        });

        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also fires the watcher, which hides this icon again.
                editSeri.setText("");
                layoutTitle.setVisibility(View.VISIBLE);
                GetTypeData();
            }
        });
        editSeri.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming keeps the icon hidden for whitespace-only text.
                if (editable.toString().trim().isEmpty()) {
                    mIvCancel.setVisibility(View.GONE);
                }
                else {
                    mIvCancel.setVisibility(View.VISIBLE);
                }
            }
        });

        //扫码按钮
        mIvScan = (ImageView)findViewById(R.id.findscan);
        mIvScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches the ZXing scanner through ScanActivity, limited to one-dimensional
                // barcode formats, on camera 0 with the beep off. The result arrives in
                // onActivityResult.
                IntentIntegrator integrator = new IntentIntegrator(StudyFindActivity.this);
                integrator.setCaptureActivity(ScanActivity.class);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                integrator.setPrompt("扫描条形码");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(false);
                integrator.initiateScan();
            }
        });

        //选择标签
        m_bSelOne = true;
        m_bSelTwo = false;
        m_bSelThree = false;
        mTvOne = (TextView)findViewById(R.id.titleone);
        mTvTwo = (TextView)findViewById(R.id.titletwo);
        mTvThree = (TextView)findViewById(R.id.titlethree);
        lineOne = (View)findViewById(R.id.lineone);
        lineTwo = (View)findViewById(R.id.linetwo);
        lineThree = (View)findViewById(R.id.linethree);
        layoutOne = (RelativeLayout)findViewById(R.id.layoutone);
        layoutOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab handler selects its own tab, clears the other two, repaints the
                // highlight and reloads that tab's list.
                m_bSelOne = true;
                m_bSelTwo = false;
                m_bSelThree = false;
                FreshTitleView();
                StudyFindActivity.this.GetTypeData();
            }
        });
        layoutTwo = (RelativeLayout)findViewById(R.id.layouttwo);
        layoutTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_bSelOne = false;
                m_bSelTwo = true;
                m_bSelThree = false;
                FreshTitleView();
                StudyFindActivity.this.GetTypeData();
            }
        });
        layoutThree = (RelativeLayout)findViewById(R.id.layoutthree);
        layoutThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_bSelOne = false;
                m_bSelTwo = false;
                m_bSelThree = true;
                FreshTitleView();
                StudyFindActivity.this.GetTypeData();
            }
        });
        // Paints the initial highlight with the first tab selected. The tab texts and lines must
        // be found before this call because FreshTitleView uses them.
        FreshTitleView();
        layoutTitle = (LinearLayout)findViewById(R.id.layouttitle);

        //列表
        listView = (ListView)findViewById(R.id.listview);
        // Divider height is set to zero so the list draws no divider lines between rows.
        listView.setDividerHeight(0);
        // Created before the GetTypeData call below, because the handler clears and fills this
        // list when the response arrives.
        mListStudyInfo = new ArrayList<>();

        //查询
        GetTypeData();
    }

    /**
     * The selected tab gets orange text and a visible underline; the others get black text and an
     * INVISIBLE underline. INVISIBLE keeps the line's layout space, so the tabs do not change size
     * when the selection moves.
     */
    private void FreshTitleView() {
        if (m_bSelOne) {
            lineOne.setVisibility(View.VISIBLE);
            mTvOne.setTextColor(ContextCompat.getColor(StudyFindActivity.this, R.color.orange));
        }
        else {
            lineOne.setVisibility(View.INVISIBLE);
            mTvOne.setTextColor(ContextCompat.getColor(StudyFindActivity.this, R.color.black));
        }

        if (m_bSelTwo) {
            lineTwo.setVisibility(View.VISIBLE);
            mTvTwo.setTextColor(ContextCompat.getColor(StudyFindActivity.this, R.color.orange));
        }
        else {
            lineTwo.setVisibility(View.INVISIBLE);
            mTvTwo.setTextColor(ContextCompat.getColor(StudyFindActivity.this, R.color.black));
        }

        if (m_bSelThree) {
            lineThree.setVisibility(View.VISIBLE);
            mTvThree.setTextColor(ContextCompat.getColor(StudyFindActivity.this, R.color.orange));
        }
        else {
            lineThree.setVisibility(View.INVISIBLE);
            mTvThree.setTextColor(ContextCompat.getColor(StudyFindActivity.this, R.color.black));
        }
    }

    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        // Lets the toolbar extend under the status bar by using the bar's height as top padding
        // and adding the same amount to the toolbar's height. For example, a 56px toolbar under a
        // 24px status bar becomes 80px tall, with its content starting 24px down.
        int sbHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, sbHeight, 0, 0);
        ViewGroup.LayoutParams p = toolbar.getLayoutParams();
        p.height += sbHeight;
        toolbar.setLayoutParams(p);
        setSupportActionBar(toolbar);
        PublicFunction.setAndroidNativeLightStatusBar(this, false);

        TextView mTvBack = (TextView)findViewById(R.id.tvback);
        // The back text closes this screen.
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StudyFindActivity.this.finish();
            }
        });
        TextView mTvTitle = (TextView)findViewById(R.id.tvtitle);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those are passed to the superclass. A non-null result with null contents means the scan
        // was cancelled.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if(result.getContents() == null) {
                Toast.makeText(this, "扫码取消！", Toast.LENGTH_LONG).show();
            }
            else {
                // Filling the box only makes the watcher show the clear icon; no search starts
                // until the find text is tapped.
                editSeri.setText(result.getContents());
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Created during activity construction, so the handler is bound to the UI thread's looper.
     * handleMessage therefore runs where views may be changed.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 273 and 274 come from GetTypeDataDb, carrying either a row list or an error message.
            // 275 and 276 come from GetFindDataDb in the same way.
            switch(msg.what) {
                case 273:
                    //向列表填充数据
                    List<Map<String, String>> mListTemp = (List<Map<String, String>>)msg.obj;
                    // Old rows are cleared first, so each response replaces the list instead of
                    // appending to it. Rows whose isShow is not exactly "1" are dropped: three
                    // rows with "1", "0" and "1" show two.
                    mListStudyInfo.clear();
                    for(int i = 0; i < mListTemp.size(); i++) {//遍历要显示的元素
                        Map<String, String> mMapTemp = mListTemp.get(i);
                        String sIsShow = PublicFunction.GetMapValue(mMapTemp, "isShow");
                        if (sIsShow.equals("1"))
                            mListStudyInfo.add(mMapTemp);
                    }
                    FreshList();
                    break;
                case 274:
                    //错误
                    String mErrorMsg274 = (String)msg.obj;
                    // obj holds the server's "msg" value, which is sent whenever the code is not
                    // "0".
                    PublicFunction.showToast(StudyFindActivity.this, mErrorMsg274,true);
                    break;
                case 275:
                    //向列表填充数据
                    List<Map<String, String>> mListTemp2 = (List<Map<String, String>>)msg.obj;
                    mListStudyInfo.clear();
                    for(int i = 0; i < mListTemp2.size(); i++) {//遍历要显示的元素
                        Map<String, String> mMapTemp = mListTemp2.get(i);
                        String sIsShow = PublicFunction.GetMapValue(mMapTemp, "isShow");
                        if (sIsShow.equals("1"))
                            mListStudyInfo.add(mMapTemp);
                    }
                    FreshList();
                    break;
                case 276:
                    //错误
                    String mErrorMsg276 = (String)msg.obj;
                    PublicFunction.showToast(StudyFindActivity.this, mErrorMsg276,true);
                    break;
                default:
                    break;
            }
        }
    };

    private void GetTypeData() {
        // Keeps the network call off the UI thread; the new thread runs GetTypeDataDb.
        new Thread() {
            public void run() {
                GetTypeDataDb();
            }
        }.start();
    }
    private void GetTypeDataDb() {
        Map<String,String> mParamMap = new HashMap<>();
        String sMapString = PublicFunction.ObjectMapToJson(mParamMap);


        //类型变量
        String sType = "1";
        // The first tab maps to "1", the second to "2" and the third to "3". If no flag is set,
        // the type stays "1".
        if (m_bSelOne)
            sType = "1";
        else {
            if (m_bSelTwo)
                sType = "2";
            else if (m_bSelThree)
                sType = "3";
        }

        // Copied into a final local so the anonymous thread below can capture it.
        final String sTypeDb = sType;
        Thread thread = new Thread() {

            @Override
            public void run() {
                // Sends the type to the hot-type endpoint and reads "code", "msg" and "list" from
                // the JSON reply.
                String successJson = HttpUtils.Get(
                        "app/lession/getHotTypeChild/",
                        sTypeDb);
                //解析json string
                Map<String, String> mReturnMap = PublicFunction.JsonToMap(successJson);
                String listjson = PublicFunction.GetMapValue(mReturnMap, "list");
                String sCode = PublicFunction.GetMapValue(mReturnMap, "code");
                String sMsg = PublicFunction.GetMapValue(mReturnMap, "msg");
                List<Map<String, String>> list = PublicFunction.JsonDataToListMap(listjson);
                Message msgSend = new Message();
                // Code "0" marks success and sends the parsed rows; any other code sends the
                // server message.
                if (sCode.equals("0")) {
                    msgSend.what = 273;
                    msgSend.obj = list;
                }
                else {
                    msgSend.what = 274;
                    msgSend.obj = sMsg;
                }
                // Posting to myhandler moves the list update from this worker thread to the
                // handler's thread.
                myhandler.sendMessage(msgSend);
            }
        };

        try {
            // Calling run() directly executes the body on the worker thread started by
            // GetTypeData, so the HTTP call stays off the UI thread.
            thread.run();
            thread.join();
        }catch (Exception e) { };
    }

    private void GetFindData() {
        // Same pattern as GetTypeData: the word search runs on a new thread.
        new Thread() {
            public void run() {
                GetFindDataDb();
            }
        }.start();
    }
    private void GetFindDataDb() {
        Map<String,String> mParamMap = new HashMap<>();
        String sMapString = PublicFunction.ObjectMapToJson(mParamMap);


        //查询的单词
        final String sFind = editSeri.getText().toString().trim();

        Thread thread = new Thread() {

            @Override
            public void run() {
                // Sends the search text to the word-search endpoint; the reply has the same code,
                // msg and list shape as the tab request.
                String successJson = HttpUtils.Get(
                        "app/lession/getAllLessionWord/",
                        sFind);
                //解析json string
                Map<String, String> mReturnMap = PublicFunction.JsonToMap(successJson);
                String listjson = PublicFunction.GetMapValue(mReturnMap, "list");
                String sCode = PublicFunction.GetMapValue(mReturnMap, "code");
                String sMsg = PublicFunction.GetMapValue(mReturnMap, "msg");
                List<Map<String, String>> list = PublicFunction.JsonDataToListMap(listjson);
                Message msgSend = new Message();
                // Uses 275 and 276 instead of 273 and 274. The handler treats both pairs the same
                // way.
                if (sCode.equals("0")) {
                    msgSend.what = 275;
                    msgSend.obj = list;
                }
                else {
                    msgSend.what = 276;
                    msgSend.obj = sMsg;
                }
                myhandler.sendMessage(msgSend);
            }
        };

        try {
            // As in GetTypeDataDb, run() executes on the current worker thread.
            thread.run();
            thread.join();
        }catch (Exception e) { };
    }

    private void FreshList() {
        List<Map<String, String>> lt = mListStudyInfo;
        // The adapter gets a separate copy, so a later clear() of mListStudyInfo by the handler
        // does not empty the list the adapter holds.
        List<Map<String,String>> list = new ArrayList<Map<String,String>>();

        for(int i=0; i<lt.size(); i++){
            Map<String, String> map = lt.get(i);
            list.add(map);
        }

        // A new adapter is built on each refresh, with rows inflated from layoutstudyfind.
        StudyAdapter adapter = new StudyAdapter(this, R.layout.layoutstudyfind, list);
        listView.setAdapter(adapter);
    }
}
