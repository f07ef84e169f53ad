/*
 * Shows a three-tab question-and-answer screen whose tabs are selected by m_nTitleType values 1, 2
 * and 3. Each tab has a list of question types and a list of answers. On creation it starts one
 * background request per tab for that tab's type list. Each reply is posted to myhandler, which
 * stores the rows, rebuilds the type list and then requests the answers for the first type. The
 * chosen type ids live in static fields that are sent as queChildId in the answer requests.
 * Set*TypeId changes the chosen id and refetches only the answers for that tab.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerActivity extends BaseActivity {

    /**
     * Points at the most recently created instance. It is assigned in onCreate and never cleared
     * in this class.
     */
    public static AnswerActivity answerActivity;
    private ListView listPlateType;
    private ListView listProductType;
    private ListView listMarketType;
    /**
     * Rows decoded from the server, one string map per question type. myhandler replaces each list
     * with a fresh list object rather than adding to it.
     */
    List<Map<String,String>> listPlateTypeInfo;
    List<Map<String,String>> listProductTypeInfo;
    List<Map<String,String>> listMarketTypeInfo;

    private ListView listPlateAnswer;
    private ListView listProductAnswer;
    private ListView listMarketAnswer;
    /**
     * Answer rows for the currently chosen type of each tab. They are replaced whole when an
     * answer reply arrives.
     */
    List<Map<String,String>> listPlateAnswerInfo;
    List<Map<String,String>> listProductAnswerInfo;
    List<Map<String,String>> listMarketAnswerInfo;

    /**
     * Tab captions. FreshTitleView recolours and resizes them to mark the selected tab.
     */
    private TextView mTvTitlePlate;
    private TextView mTvTitleProduct;
    private TextView mTvTitleMarket;

    /**
     * Underlines beneath the captions. Only the selected tab's underline is VISIBLE.
     */
    private View linePlate;
    private View lineProduct;
    private View lineMarket;

    /**
     * Containers holding each tab's type list and answer list. Exactly one is VISIBLE at a time.
     */
    private RelativeLayout layoutPlate;
    private RelativeLayout layoutProduct;
    private RelativeLayout layoutMarket;

    /**
     * Only 1, 2 and 3 have any effect in FreshTitleView. Any other value leaves the views
     * unchanged.
     */
    private int m_nTitleType;//1=Plate 2=Product 3=Market

    /**
     * Being static, these ids outlive the activity, and a new instance starts with whatever the
     * last one chose. They begin as empty strings and are overwritten with the first row's id when
     * a type list arrives.
     */
    public static String m_sCurPlateTypeId="";
    public static String m_sCurProductTypeId="";
    public static String m_sCurMarketTypeId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        // The instance is published before any view or request is set up.
        answerActivity=this;
        InitToolbar();

        mTvTitlePlate=(TextView)findViewById(R.id.titleplate);
        // Each caption click only switches the visible tab. It does not refetch data, so the lists
        // already loaded are what the user sees.
        mTvTitlePlate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_nTitleType=1;
                FreshTitleView();
            }
        });
        mTvTitleProduct=(TextView)findViewById(R.id.titleproduct);
        mTvTitleProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_nTitleType=2;
                FreshTitleView();
            }
        });
        mTvTitleMarket=(TextView)findViewById(R.id.titlemarket);
        mTvTitleMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_nTitleType=3;
                FreshTitleView();
            }
        });

        linePlate=(View)findViewById(R.id.lineplate) ;
        lineProduct=(View)findViewById(R.id.lineproduct);
        lineMarket=(View)findViewById(R.id.linemarket);

        // The starting tab must be set before FreshTitleView runs further down, or no layout would
        // be made visible.
        m_nTitleType=1;
        // One header view is inflated and passed to all six lists. A ListView header occupies
        // position 0, so adapter rows start at position 1 in position-based callbacks.
        View header = View.inflate(this,R.layout.layoutlistheader,null);

        layoutPlate=(RelativeLayout)findViewById(R.id.layoutplate);
        listPlateType=(ListView)findViewById(R.id.listplatetype);
        // Type lists are drawn with no divider height. The answer lists below keep a divider but
        // paint it with a transparent colour.
        listPlateType.setDividerHeight(0);
        listPlateType.addHeaderView(header);
        listPlateAnswer=(ListView)findViewById(R.id.listplateanswer);
        listPlateAnswer.setDivider(new ColorDrawable(ContextCompat.getColor(this,R.color.transparent)));
        listPlateAnswer.addHeaderView(header);

        layoutProduct=(RelativeLayout)findViewById(R.id.layoutproduct);
        listProductType=(ListView)findViewById(R.id.listproducttype);
        listProductType.setDividerHeight(0);
        listProductType.addHeaderView(header);
        listProductAnswer=(ListView)findViewById(R.id.listproductanswer);
        listProductAnswer.setDivider(new ColorDrawable(ContextCompat.getColor(this,R.color.transparent)));
        listProductAnswer.addHeaderView(header);

        layoutMarket=(RelativeLayout)findViewById(R.id.layoutmarket);
        listMarketType=(ListView)findViewById(R.id.listmarkettype);
        listMarketType.setDividerHeight(0);
        listMarketType.addHeaderView(header);
        listMarketAnswer=(ListView)findViewById(R.id.listmarketanswer);
        listMarketAnswer.setDivider(new ColorDrawable(ContextCompat.getColor(this,R.color.transparent)));
        listMarketAnswer.addHeaderView(header);

        // Lists start empty so the Init*List methods have something to iterate if they are called
        // before any reply arrives.
        listPlateTypeInfo=new ArrayList<>();
        listPlateAnswerInfo=new ArrayList<>();
        listProductTypeInfo=new ArrayList<>();
        listProductAnswerInfo=new ArrayList<>();
        listMarketTypeInfo=new ArrayList<>();
        listMarketAnswerInfo=new ArrayList<>();

        // The three type fetches run on separate threads at the same time. Their replies reach
        // myhandler in whatever order the server answers.
        FreshTitleView();
        GetPlateTypeData();
        GetProductTypeData();
        GetMarketTypeData();
    }

    /**
     * Starts a new thread so the blocking HTTP call stays off the thread that called it.
     */
    private void GetPlateTypeData()
    {
        new Thread(){
            @Override
            public void run() {
                GetPlateTypeDataDb();
            }
        }.start();
    }
    /**
     * Builds the request body, sends it and reports the outcome to myhandler. For example, it
     * sends
     * {"flag":"android","limit":"1000","page":"1","data":{"queType":"1","loginAgentNum":<agent>}}.
     * Only the first page is asked for, so at most 1000 types come back.
     */
    private void GetPlateTypeDataDb()
    {
        Map<String,Object> map = new HashMap<>();
        map.put("flag","android");
        map.put("limit","1000");
        map.put("page","1");
        Map<String,Object> datamap = new HashMap<>();
        datamap.put("queType","1");
        datamap.put("loginAgentNum",Global.Agent);
        map.put("data",datamap);

        // The JSON is serialised here, before the inner thread is created, so the inner body
        // captures a final string.
        final String json = PublicFunction.ObjectMapToJson(map);
        Thread thread = new Thread()
        {
            public void run()
            {
                // The reply is expected as JSON whose "code" is "0" on success. Other codes carry
                // a text reason in "msg".
                String ResultJsonStr = HttpUtils.Post(json,"app/question/getQuestionTypeList");
                Map<String,String> ResultData = PublicFunction.JsonToMap(ResultJsonStr);
                String sReturnCode = PublicFunction.GetMapValue(ResultData,"code");
                String sMsg = PublicFunction.GetMapValue(ResultData,"msg");
                // The what code tells myhandler which list a reply belongs to. Here 273 means
                // success and 274 means failure for the first tab's types.
                Message m = new Message();
                if (sReturnCode.equals("0"))
                {
                    m.what = 273;
                    m.obj = ResultData;
                }
                else
                {
                    m.what = 274;
                    m.obj = sMsg;
                }
                // sendMessage queues the message onto myhandler's thread, which is where the views
                // are touched.
                myhandler.sendMessage(m);
            }
        };
        try
        {
            // Calling run() rather than start() executes the body right here on the current
            // thread. join() then returns at once because the thread was never started. Any
            // exception from the body lands in the empty catch, and then no message is sent.
            thread.run();
            thread.join();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Same flow as GetPlateTypeData for the second tab.
     */
    private void GetProductTypeData()
    {
        new Thread(){
            @Override
            public void run() {
                GetProductTypeDataDb();
            }
        }.start();
    }
    /**
     * Same request as the first tab but with queType "2". It replies with 275 on success and 276
     * on failure.
     */
    private void GetProductTypeDataDb()
    {
        Map<String,Object> map = new HashMap<>();
        map.put("flag","android");
        map.put("limit","1000");
        map.put("page","1");
        Map<String,Object> datamap = new HashMap<>();
        datamap.put("queType","2");
        datamap.put("loginAgentNum",Global.Agent);
        map.put("data",datamap);

        final String json = PublicFunction.ObjectMapToJson(map);
        Thread thread = new Thread()
        {
            public void run()
            {
                String ResultJsonStr = HttpUtils.Post(json,"app/question/getQuestionTypeList");
                Map<String,String> ResultData = PublicFunction.JsonToMap(ResultJsonStr);
                String sReturnCode = PublicFunction.GetMapValue(ResultData,"code");
                String sMsg = PublicFunction.GetMapValue(ResultData,"msg");
                Message m = new Message();
                if (sReturnCode.equals("0"))
                {
                    m.what = 275;
                    m.obj = ResultData;
                }
                else
                {
                    m.what = 276;
                    m.obj = sMsg;
                }
                myhandler.sendMessage(m);
            }
        };
        try
        {
            thread.run();
            thread.join();
        }
        catch (Exception ex)
        {
        }
    }
    /**
     * Same flow for the third tab.
     */
    private void GetMarketTypeData()
    {
        new Thread(){
            @Override
            public void run() {
                GetMarketTypeDataDb();
            }
        }.start();
    }
    /**
     * Uses queType "3" and replies with 277 on success and 278 on failure.
     */
    private void GetMarketTypeDataDb()
    {
        Map<String,Object> map = new HashMap<>();
        map.put("flag","android");
        map.put("limit","1000");
        map.put("page","1");
        Map<String,Object> datamap = new HashMap<>();
        datamap.put("queType","3");
        datamap.put("loginAgentNum",Global.Agent);
        map.put("data",datamap);

        final String json = PublicFunction.ObjectMapToJson(map);
        Thread thread = new Thread()
        {
            public void run()
            {
                String ResultJsonStr = HttpUtils.Post(json,"app/question/getQuestionTypeList");
                Map<String,String> ResultData = PublicFunction.JsonToMap(ResultJsonStr);
                String sReturnCode = PublicFunction.GetMapValue(ResultData,"code");
                String sMsg = PublicFunction.GetMapValue(ResultData,"msg");
                Message m = new Message();
                if (sReturnCode.equals("0"))
                {
                    m.what = 277;
                    m.obj = ResultData;
                }
                else
                {
                    m.what = 278;
                    m.obj = sMsg;
                }
                myhandler.sendMessage(m);
            }
        };
        try
        {
            thread.run();
            thread.join();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Fetches the first tab's answers on a new thread. It is called after a type list arrives and
     * after SetPlateTypeId.
     */
    private void GetPlateAnswerData()
    {
        new Thread(){
            @Override
            public void run() {
                GetPlateAnswerDataDb();
            }
        }.start();
    }
    /**
     * Asks the content endpoint for the answers of one type. The type is named by queType plus
     * queChildId.
     */
    private void GetPlateAnswerDataDb()
    {
        Map<String,Object> map = new HashMap<>();
        map.put("flag","android");
        map.put("limit","1000");
        map.put("page","1");
        Map<String,Object> datamap = new HashMap<>();
        datamap.put("queType","1");
        // The id is read when the body is built. A selection made after this point does not change
        // a request already in progress.
        datamap.put("queChildId",m_sCurPlateTypeId);
        datamap.put("loginAgentNum",Global.Agent);
        map.put("data",datamap);

        final String json = PublicFunction.ObjectMapToJson(map);
        Thread thread = new Thread()
        {
            public void run()
            {
                String ResultJsonStr = HttpUtils.Post(json,"app/question/getQuestionTypeContentList");
                // Logs both the request and the raw reply under one tag for all three tabs.
                Log.d("GetAnswerDataDb",json);
                Log.d("GetAnswerDataDb",ResultJsonStr);
                Map<String,String> ResultData = PublicFunction.JsonToMap(ResultJsonStr);
                String sReturnCode = PublicFunction.GetMapValue(ResultData,"code");
                String sMsg = PublicFunction.GetMapValue(ResultData,"msg");
                Message m = new Message();
                if (sReturnCode.equals("0"))
                {
                    // 279 means success and 280 means failure for the first tab's answers.
                    m.what = 279;
                    m.obj = ResultData;
                }
                else
                {
                    m.what = 280;
                    m.obj = sMsg;
                }
                myhandler.sendMessage(m);
            }
        };
        try
        {
            thread.run();
            thread.join();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Fetches the second tab's answers on a new thread.
     */
    private void GetProductAnswerData()
    {
        new Thread(){
            @Override
            public void run() {
                GetProductAnswerDataDb();
            }
        }.start();
    }
    /**
     * Uses queType "2" and m_sCurProductTypeId. Note that its failure code is 288, not 282.
     */
    private void GetProductAnswerDataDb()
    {
        Map<String,Object> map = new HashMap<>();
        map.put("flag","android");
        map.put("limit","1000");
        map.put("page","1");
        Map<String,Object> datamap = new HashMap<>();
        datamap.put("queType","2");
        datamap.put("queChildId",m_sCurProductTypeId);
        datamap.put("loginAgentNum",Global.Agent);
        map.put("data",datamap);

        final String json = PublicFunction.ObjectMapToJson(map);
        Thread thread = new Thread()
        {
            public void run()
            {
                String ResultJsonStr = HttpUtils.Post(json,"app/question/getQuestionTypeContentList");
                Log.d("GetAnswerDataDb",json);
                Log.d("GetAnswerDataDb",ResultJsonStr);
                Map<String,String> ResultData = PublicFunction.JsonToMap(ResultJsonStr);
                String sReturnCode = PublicFunction.GetMapValue(ResultData,"code");
                String sMsg = PublicFunction.GetMapValue(ResultData,"msg");
                Message m = new Message();
                if (sReturnCode.equals("0"))
                {
                    // 281 means success here. The matching failure code below is 288.
                    m.what = 281;
                    m.obj = ResultData;
                }
                else
                {
                    m.what = 288;
                    m.obj = sMsg;
                }
                myhandler.sendMessage(m);
            }
        };
        try
        {
            thread.run();
            thread.join();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Fetches the third tab's answers on a new thread.
     */
    private void GetMarketAnswerData()
    {
        new Thread(){
            @Override
            public void run() {
                GetMarketAnswerDataDb();
            }
        }.start();
    }
    /**
     * Uses queType "3" and m_sCurMarketTypeId. It replies with 289 on success and 290 on failure.
     */
    private void GetMarketAnswerDataDb()
    {
        Map<String,Object> map = new HashMap<>();
        map.put("flag","android");
        map.put("limit","1000");
        map.put("page","1");
        Map<String,Object> datamap = new HashMap<>();
        datamap.put("queType","3");
        datamap.put("queChildId",m_sCurMarketTypeId);
        datamap.put("loginAgentNum",Global.Agent);
        map.put("data",datamap);

        final String json = PublicFunction.ObjectMapToJson(map);
        Thread thread = new Thread()
        {
            public void run()
            {
                String ResultJsonStr = HttpUtils.Post(json,"app/question/getQuestionTypeContentList");
                Log.d("GetAnswerDataDb",json);
                Log.d("GetAnswerDataDb",ResultJsonStr);
                Map<String,String> ResultData = PublicFunction.JsonToMap(ResultJsonStr);
                String sReturnCode = PublicFunction.GetMapValue(ResultData,"code");
                String sMsg = PublicFunction.GetMapValue(ResultData,"msg");
                Message m = new Message();
                if (sReturnCode.equals("0"))
                {
                    m.what = 289;
                    m.obj = ResultData;
                }
                else
                {
                    m.what = 290;
                    m.obj = sMsg;
                }
                myhandler.sendMessage(m);
            }
        };
        try
        {
            thread.run();
            thread.join();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Copies the rows into a new list before handing them over. The adapter therefore holds its
     * own list, and reassigning the field later does not change rows already shown.
     */
    private void InitPlateTypeList()
    {
        List<Map<String,String>> list = new ArrayList<>();
        for(int i=0;i<listPlateTypeInfo.size();i++)
        {
            list.add(listPlateTypeInfo.get(i));
        }
        // A new adapter is built on every call. The last argument is the same tab number that is
        // sent as queType.
        AnswerTypeAdapter adapter = new AnswerTypeAdapter(this,R.layout.layoutanswertype,list,1);
        listPlateType.setAdapter(adapter);
    }
    private void InitProductTypeList()
    {
        List<Map<String,String>> list = new ArrayList<>();
        for(int i=0;i<listProductTypeInfo.size();i++)
        {
            list.add(listProductTypeInfo.get(i));
        }
        AnswerTypeAdapter adapter = new AnswerTypeAdapter(this,R.layout.layoutanswertype,list,2);
        listProductType.setAdapter(adapter);
    }
    private void InitMarketTypeList()
    {
        List<Map<String,String>> list = new ArrayList<>();
        for(int i=0;i<listMarketTypeInfo.size();i++)
        {
            list.add(listMarketTypeInfo.get(i));
        }
        AnswerTypeAdapter adapter = new AnswerTypeAdapter(this,R.layout.layoutanswertype,list,3);
        listMarketType.setAdapter(adapter);
    }

    /**
     * Rebuilds the first tab's answer list from listPlateAnswerInfo, again through a copied list
     * and a fresh adapter.
     */
    private void InitPlateAnswerList()
    {
        List<Map<String,String>> list = new ArrayList<>();
        for(int i=0;i<listPlateAnswerInfo.size();i++)
        {
            list.add(listPlateAnswerInfo.get(i));
        }
        AnswerAdapter adapter = new AnswerAdapter(this,R.layout.layoutanswer,list);
        listPlateAnswer.setAdapter(adapter);
    }
    /**
     * Same as InitPlateAnswerList for the second tab's answers.
     */
    private void InitProductAnswerList()
    {
        List<Map<String,String>> list = new ArrayList<>();
        for(int i=0;i<listProductAnswerInfo.size();i++)
        {
            list.add(listProductAnswerInfo.get(i));
        }
        AnswerAdapter adapter = new AnswerAdapter(this,R.layout.layoutanswer,list);
        listProductAnswer.setAdapter(adapter);
    }
    /**
     * Same as InitPlateAnswerList for the third tab's answers.
     */
    private void InitMarketAnswerList()
    {
        List<Map<String,String>> list = new ArrayList<>();
        for(int i=0;i<listMarketAnswerInfo.size();i++)
        {
            list.add(listMarketAnswerInfo.get(i));
        }
        AnswerAdapter adapter = new AnswerAdapter(this,R.layout.layoutanswer,list);
        listMarketAnswer.setAdapter(adapter);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity. That is
     * why the list and view updates below can run here while the requests run on worker threads.
     */
    private final Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // Handles a successful first-tab type list.
                case 273:
                {
                    Map<String,String> Data  = (Map<String,String>)msg.obj;
                    String sPage =PublicFunction.GetMapValue(Data,"page");
                    // The payload is nested. "page" holds a JSON string, which is parsed again,
                    // and its "list" entry is then turned into a list of row maps. For example,
                    // {"page":{"list":[{"id":"7"}]}} yields one row whose id is "7".
                    Map<String,String> page = PublicFunction.JsonToMap(sPage);
                    String sList =PublicFunction.GetMapValue(page,"list");
                    List<Map<String,String>> list = PublicFunction.JsonDataToListMap(sList);
                    listPlateTypeInfo=list;
                    // The first row becomes the chosen type. If the list is empty, the id keeps
                    // its earlier value: either "" or whatever an earlier instance chose.
                    if(list.size()>0) m_sCurPlateTypeId=PublicFunction.GetMapValue(list.get(0),"id");
                    InitPlateTypeList();
                    // Answers are requested only after the type list has been stored. As a result,
                    // a type reply always triggers a second request.
                    GetPlateAnswerData();
                }
                break;
                // All six failure codes land here and do nothing. The lists keep their previous
                // contents and the "msg" text in msg.obj is unused.
                case 274:
                case 276:
                case 278:
                case 280:
                case 288:
                case 290:
                {
                }
                break;
                // Handles a successful second-tab type list the same way as case 273, then
                // requests that tab's answers.
                case 275:
                {
                    Map<String,String> Data  = (Map<String,String>)msg.obj;
                    String sPage =PublicFunction.GetMapValue(Data,"page");
                    Map<String,String> page = PublicFunction.JsonToMap(sPage);
                    String sList =PublicFunction.GetMapValue(page,"list");
                    List<Map<String,String>> list = PublicFunction.JsonDataToListMap(sList);
                    listProductTypeInfo=list;
                    if(list.size()>0) m_sCurProductTypeId=PublicFunction.GetMapValue(list.get(0),"id");
                    InitProductTypeList();
                    GetProductAnswerData();
                }
                break;
                // Handles a successful third-tab type list the same way as case 273, then requests
                // that tab's answers.
                case 277:
                {
                    Map<String,String> Data  = (Map<String,String>)msg.obj;
                    String sPage =PublicFunction.GetMapValue(Data,"page");
                    Map<String,String> page = PublicFunction.JsonToMap(sPage);
                    String sList =PublicFunction.GetMapValue(page,"list");
                    List<Map<String,String>> list = PublicFunction.JsonDataToListMap(sList);
                    listMarketTypeInfo=list;
                    if(list.size()>0) m_sCurMarketTypeId=PublicFunction.GetMapValue(list.get(0),"id");
                    InitMarketTypeList();
                    GetMarketAnswerData();
                }
                break;
                // Handles a successful first-tab answer list. The nested "page"/"list" parse is
                // the same as for types, and the rows replace listPlateAnswerInfo.
                case 279:
                {
                    Map<String,String> Data  = (Map<String,String>)msg.obj;
                    String sPage =PublicFunction.GetMapValue(Data,"page");
                    Map<String,String> page = PublicFunction.JsonToMap(sPage);
                    String sList =PublicFunction.GetMapValue(page,"list");
                    List<Map<String,String>> list = PublicFunction.JsonDataToListMap(sList);
                    listPlateAnswerInfo=list;
                    InitPlateAnswerList();
                }
                break;
                // Handles a successful second-tab answer list by replacing its rows and rebuilding
                // that list.
                case 281:
                {
                    Map<String,String> Data  = (Map<String,String>)msg.obj;
                    String sPage =PublicFunction.GetMapValue(Data,"page");
                    Map<String,String> page = PublicFunction.JsonToMap(sPage);
                    String sList =PublicFunction.GetMapValue(page,"list");
                    List<Map<String,String>> list = PublicFunction.JsonDataToListMap(sList);
                    listProductAnswerInfo=list;
                    InitProductAnswerList();
                }
                break;
                // Handles a successful third-tab answer list by replacing its rows and rebuilding
                // that list.
                case 289:
                {
                    Map<String,String> Data  = (Map<String,String>)msg.obj;
                    String sPage =PublicFunction.GetMapValue(Data,"page");
                    Map<String,String> page = PublicFunction.JsonToMap(sPage);
                    String sList =PublicFunction.GetMapValue(page,"list");
                    List<Map<String,String>> list = PublicFunction.JsonDataToListMap(sList);
                    listMarketAnswerInfo=list;
                    InitMarketAnswerList();
                }
                break;
            }
        }
    };

    /**
     * Applies m_nTitleType to the screen. Each branch sets all nine caption, underline and layout
     * states explicitly, so the result does not depend on which tab was shown before.
     */
    private void FreshTitleView()
    {
        // For example, m_nTitleType = 1 shows layoutPlate and gives its caption maincolor at 14sp
        // with its underline. The other two captions turn black at 12sp. Their underlines become
        // INVISIBLE rather than GONE, so they keep their space and the caption row does not shift.
        if(m_nTitleType==1)
        {
            layoutPlate.setVisibility(View.VISIBLE);
            layoutProduct.setVisibility(View.GONE);
            layoutMarket.setVisibility(View.GONE);
            mTvTitlePlate.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mTvTitlePlate.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            linePlate.setVisibility(View.VISIBLE);
            mTvTitleProduct.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvTitleProduct.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            lineProduct.setVisibility(View.INVISIBLE);
            mTvTitleMarket.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvTitleMarket.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            lineMarket.setVisibility(View.INVISIBLE);
        }
        else if(m_nTitleType==2)
        {
            layoutPlate.setVisibility(View.GONE);
            layoutProduct.setVisibility(View.VISIBLE);
            layoutMarket.setVisibility(View.GONE);
            mTvTitlePlate.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvTitlePlate.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            linePlate.setVisibility(View.INVISIBLE);
            mTvTitleProduct.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mTvTitleProduct.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            lineProduct.setVisibility(View.VISIBLE);
            mTvTitleMarket.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvTitleMarket.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            lineMarket.setVisibility(View.INVISIBLE);
        }
        else if(m_nTitleType==3)
        {
            layoutPlate.setVisibility(View.GONE);
            layoutProduct.setVisibility(View.GONE);
            layoutMarket.setVisibility(View.VISIBLE);
            mTvTitlePlate.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvTitlePlate.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            linePlate.setVisibility(View.INVISIBLE);
            mTvTitleProduct.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvTitleProduct.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            lineProduct.setVisibility(View.INVISIBLE);
            mTvTitleMarket.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mTvTitleMarket.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            lineMarket.setVisibility(View.VISIBLE);
        }
    }

    //设置标题栏
    public void InitToolbar()
    {
        // The toolbar is grown by the status-bar height and padded at the top by the same amount,
        // so its content sits below the status bar. For example, a fixed height of 168 px plus a
        // status bar of 72 px gives 240 px, with 72 px of top padding. Adding to mp.height assumes
        // the layout gives the toolbar a fixed pixel height.
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusheight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,statusheight,0,0);
        ViewGroup.LayoutParams mp =  toolbar.getLayoutParams();
        mp.height=mp.height+statusheight;
        toolbar.setLayoutParams(mp);
        // The toolbar is installed as the action bar only after its size has been adjusted.
        setSupportActionBar(toolbar);

        TextView back = (TextView)findViewById(R.id.tvback);
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The back caption simply closes this activity.
                AnswerActivity.this.finish();
            }
        });
        TextView title = (TextView)findViewById(R.id.tvtitle);
        title.setTypeface(Typeface.DEFAULT_BOLD);

        PublicFunction.setAndroidNativeLightStatusBar(this,false);
    }

    /**
     * Makes sId the first tab's chosen type. It rebuilds the type list from the already cached
     * rows without refetching them, then requests the answers for the new id.
     */
    public void SetPlateTypeId(String sId)
    {
        m_sCurPlateTypeId=sId;
        InitPlateTypeList();
        GetPlateAnswerData();
    }

    /**
     * Same as SetPlateTypeId for the second tab.
     */
    public void SetProductTypeId(String sId)
    {
        m_sCurProductTypeId=sId;
        InitProductTypeList();
        GetProductAnswerData();
    }

    /**
     * Same as SetPlateTypeId for the third tab.
     */
    public void SetMarketTypeId(String sId)
    {
        m_sCurMarketTypeId=sId;
        InitMarketTypeList();
        GetMarketAnswerData();
    }
}
