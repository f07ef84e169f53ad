/*
 * Collects the details of a new store (name, phone, address, region, business hours and
 * service-fee level), checks that none is empty and posts them to the server. Region names come
 * from the bundled BRCity.json asset. Level names are fetched from the server when the screen
 * opens. Three bottom-sheet wheel dialogs fill the read-only selector fields. Background work
 * reports back through `myhandler` using codes 273–276, and the handler then either updates the
 * level list or moves to a success or failure screen.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.itheima.wheelpicker.WheelPicker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewStoreActivity extends BaseActivity {

    private EditText mEtName;
    private EditText mEtPhone;
    private EditText mEtAddress;

    /**
     * Time picker dialog. It is rebuilt on every tap of the time field, so its wheels always start
     * from the field's current text.
     */
    private Dialog mScrollDialog;
    private EditText mSelectorTime;
    private Dialog mCityDialog;
    private EditText mSelectorCity;
    private Dialog mLevelDialog;
    private EditText mSelectorLevel;
    private Button mBtSave;

    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static NewStoreActivity newStoreActivity;
    /**
     * Channel value sent as agentNum. It is static, so it keeps its last assigned value across
     * instances and starts as an empty string.
     */
    public static String m_sFriendSel="";//选择的渠道
    /**
     * The committed region (province, city, area) is only written by the city dialog's confirm
     * button. GetProvinceCode, GetCityCode and GetAreaCode resolve codes from these committed
     * names.
     */
    private String m_sArea;//区
    private String m_sCity;//市
    private String m_sProvince;//省
    /**
     * Working copies that the city wheels change while the dialog is open. GetDataCity and
     * GetDataArea filter on these, and cancel resets them from the committed values.
     */
    private String m_sAreaTemp;//区
    private String m_sCityTemp;//市
    private String m_sProvinceTemp;//省
    /**
     * Set from the time wheels on confirm. They are kept alongside the formatted text in
     * mSelectorTime, which is what gets submitted.
     */
    private String m_sWorkDay;//工作日
    private String m_sStartTime;//开始时间
    private String m_sEndTime;//结束时间
    /**
     * Parsed province tree from the asset. Each entry has name, code and a cityList JSON string,
     * and each city has its own areaList. It stays empty if parsing fails.
     */
    private List<Map<String,String>> m_listProvince;
    /**
     * Level names shown in the level wheel. They are filled asynchronously by handler case 275, so
     * the list can still be empty if the user opens the dialog early.
     */
    private List<String> m_listLevel;
    /**
     * Builds the form, wires each selector to its dialog, loads the region tree synchronously and
     * starts the level request. The string fields are reset last, after InitAreaData and GetLevel
     * have run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_store);
        newStoreActivity=this;
        InitToolbar();
        // The dialogs start as null so the null checks in onBackPressed and the close buttons hold
        // before any dialog has been opened.
        mScrollDialog=null;
        mCityDialog=null;
        mLevelDialog=null;
        mEtName=findViewById(R.id.editname);//仓库名称
        // When the name field loses focus, a non-empty name is normalised to end with the suffix
        // exactly once.
        mEtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus==false){//焦点失去时
                    String sName=mEtName.getText().toString().trim();
                    if (sName.length()>0){
                        // All occurrences of the suffix are stripped before one copy is appended.
                        // For example, "X" becomes "X运营中心", and "X运营中心" stays unchanged instead of
                        // doubling.
                        sName=sName.replaceAll("运营中心","")+"运营中心";
                        mEtName.setText(sName);
                    }
                }
            }
        });
        mEtPhone=findViewById(R.id.editphone);//电话
        mEtAddress=findViewById(R.id.editaddress);//详细地址
        mSelectorLevel=findViewById(R.id.editlevel);
        mSelectorLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The soft keyboard is hidden first so the bottom dialog is not covered by it. The
                // dialog is then built from scratch, so it reflects the latest field text and
                // level list.
                hideIM(view);
                initLevelDialog();
                mLevelDialog.show();
            }
        });
        mSelectorTime=findViewById(R.id.edittime);
        mSelectorTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideIM(view);
                initScrollDialog();
                mScrollDialog.show();
            }
        });
        mSelectorCity=findViewById(R.id.editcity);
        mSelectorCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideIM(view);
                initCityDialog();
                mCityDialog.show();
            }
        });
        mBtSave=findViewById(R.id.btnsave);//保存
        // On save, the six fields are checked in this order: address, phone, region, name, time,
        // level. The first empty one shows its toast and stops the save. Only when all six are
        // filled is NewStore called.
        mBtSave.setOnClickListener(new OnSingleClickListener() {//保存
            @Override
            public void onSingleClick(View view) {
                String sAddress=mEtAddress.getText().toString().trim();//地址
                String sPhone=mEtPhone.getText().toString().trim();//电话
                String sTime=mSelectorTime.getText().toString().trim();//营业时间
                String sCity=mSelectorCity.getText().toString().trim();//所在地区
                String sName=mEtName.getText().toString().trim();//仓库名称
                String sLevel=mSelectorLevel.getText().toString().trim();//服务费等级
                if(sAddress.isEmpty()){
                    Toast.makeText(NewStoreActivity.this,"详细地址不可为空！",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(sPhone.isEmpty()){
                    Toast.makeText(NewStoreActivity.this,"联系电话不可为空！",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(sCity.isEmpty()){
                    Toast.makeText(NewStoreActivity.this,"所在地区不可为空！",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(sName.isEmpty()){
                    Toast.makeText(NewStoreActivity.this,"仓库名称不可为空！",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(sTime.isEmpty()){
                    Toast.makeText(NewStoreActivity.this,"营业时间不可为空！",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(sLevel.isEmpty()){
                    Toast.makeText(NewStoreActivity.this,"服务费等级不可为空！",Toast.LENGTH_SHORT).show();
                    return;
                }
                NewStore();
            }
        });


        // The region tree must be loaded before any city dialog opens, because GetDataProvince and
        // the code lookups read m_listProvince directly.
        InitAreaData();

        // The list is created here, before GetLevel calls clear() on it, and before the handler
        // can deliver case 275.
        m_listLevel=new ArrayList<>();
        GetLevel();
        // Empty committed and working region values make the first city dialog preselect index 0
        // on every wheel.
        m_sProvince="";
        m_sCity="";
        m_sArea="";
        m_sProvinceTemp="";
        m_sCityTemp="";
        m_sAreaTemp="";
        m_sWorkDay="";
        m_sStartTime="";
        m_sEndTime="";

    }

    /**
     * Clears the level list, then runs GetLevelDb on a new background thread so the request does
     * not block onCreate. The result arrives later through myhandler.
     */
    public void GetLevel(){//获取等级
        m_listLevel.clear();
        Thread thread= new Thread(){
            public void run(){
                GetLevelDb();
            }
        };
        thread.start();
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so messages are
     * handled on that thread's looper. This lets the cases touch views and m_listLevel directly.
     * The codes are: 273 store added, 274 add failed, 275 levels loaded, 276 level load failed.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // On success, this screen and any open AddStoreActivity are both closed before the
                // success screen starts. The response map in msg.obj is cast but not read.
                case 273://新增成功
                {
                    Map<String, String> oMap = (Map<String, String>) msg.obj;
                    finish();
                    FinishActivityManager.getInstance().finishActivityclass(AddStoreActivity.class);
                    PublicFunction.StartActivity(com.talnevan.lchb.NewStoreActivity.this,AddStoreSuccessActivity.class);
                    break;
                }
                // On failure, the server message is shown and the failure screen is opened. This
                // activity is not finished, so the entered data remains.
                case 274://新增失败
                {
                    String sData = (String) msg.obj;
                    Toast.makeText(NewStoreActivity.this, sData, Toast.LENGTH_SHORT).show();
                    PublicFunction.StartActivity(NewStoreActivity.this,AddStoreFailActivity.class);
                    break;
                }
                // Replaces the level list with each row's allotAlias value, in server order. For
                // example, two rows give a list of two names for the level wheel.
                case 275://获取等级
                {
                    List<Map<String,String>> oMap = (List<Map<String,String>>) msg.obj;
                    m_listLevel.clear();
                    for(int i=0;i<oMap.size();i++){
                        m_listLevel.add(PublicFunction.GetMapValue(oMap.get(i),"allotAlias"));
                    }
                    break;
                }
                // A failed level fetch shows the message and closes both this screen and
                // AddStoreActivity, because a store cannot be saved without a level.
                case 276://获取失败
                {
                    String sData = (String) msg.obj;
                    Toast.makeText(NewStoreActivity.this, sData, Toast.LENGTH_SHORT).show();
                    finish();
                    FinishActivityManager.getInstance().finishActivityclass(AddStoreActivity.class);
                    break;
                }
            }
        }
    };

    /**
     * Requests the level list and posts either 275 with the parsed rows or 276 with the server's
     * msg text. The map and JSON built first are not passed to the request.
     */
    private void GetLevelDb() {

        Map<String,String> oMap=new HashMap<String,String>();

        final String sSendData=PublicFunction.ObjectMapToJson(oMap);

        Thread thread= new Thread(){
            public void run(){

                // Plain GET with an empty argument. The reply is parsed into code, msg and data,
                // and data is expanded into a list of row maps.
                String sReturn= HttpUtils.Get("app/product/step/select/","");
                Map<String,String> dMap=PublicFunction.JsonToMap(sReturn);
                String sData=PublicFunction.GetMapValue(dMap,"data");
                String sCode=PublicFunction.GetMapValue(dMap,"code");
                String sMsg=PublicFunction.GetMapValue(dMap,"msg");
                List<Map<String,String>> aMap=PublicFunction.JsonDataToListMap(sData);
                Message msg = new Message();
                // Only a code of exactly "0" counts as success. Any other code, including an empty
                // one from a parse failure, takes the failure branch.
                if (sCode.equals("0")) {
                    msg.what = 275;
                    msg.obj = aMap;
                }
                else {
                    msg.what=276;
                    msg.obj=sMsg;
                }
                myhandler.sendMessage(msg);
            }
        };
        // run() executes the body directly on the current thread, which here is GetLevel's
        // background thread. The join() on the never-started thread then returns immediately. Any
        // exception is swallowed, so no message is posted in that case.
        try {        //在当前线程中执行网络请求
            thread.run();
            thread.join();
        } catch (Exception e) {
        }
    }

    /**
     * Re-reads the fields, which the save handler has already checked as non-empty. It then builds
     * the JSON body and posts it, with the outcome routed to handler codes 273 and 274.
     */
    private void NewStore() {//保存
        String sAddress=mEtAddress.getText().toString().trim();//地址
        String sPhone=mEtPhone.getText().toString().trim();//电话
        String sName=mEtName.getText().toString().trim();//仓库名称
        String sLevel=mSelectorLevel.getText().toString().trim();//服务费等级
        String sTime=mSelectorTime.getText().toString().trim();//营业时间
        Map<String,Object> oMap=new HashMap<String,Object>();
        // Body keys expected by the endpoint. Codes come from the committed region names. If a
        // name has no match in the tree, its code is sent as an empty string.
        oMap.put("flag","android");
        oMap.put("agentNum",m_sFriendSel);//渠道
        oMap.put("allotStep",sLevel);//服务费等级
        oMap.put("businessHours",sTime);//营业时间
        // The three lookups use m_sProvince, m_sCity and m_sArea, not the working copies. So only
        // a confirmed region selection affects what is sent.
        oMap.put("cityCode",GetCityCode());//所在地市
        oMap.put("designCode",GetAreaCode());//所在地区
        oMap.put("loginAgent",Global.Agent);//登录的代理
        oMap.put("warePhone",sPhone);//联系电话
        oMap.put("provinceCode",GetProvinceCode());//所在省
        oMap.put("wareName",sName);//仓库名称
        oMap.put("wareAddress",sAddress);//详细具体地址

        final String sSendData=PublicFunction.ObjectMapToJson(oMap);
        Thread thread= new Thread(){
            public void run(){

                // The POST sends the JSON built above. A code of "0" yields 273 carrying the whole
                // response map, and any other code yields 274 carrying msg.
                String sReturn=HttpUtils.Post(sSendData,"app/walletBill/childAddAllot");
                Map<String,String> dMap=PublicFunction.JsonToMap(sReturn);
                String sData=PublicFunction.GetMapValue(dMap,"data");
                String sCode=PublicFunction.GetMapValue(dMap,"code");
                String sMsg=PublicFunction.GetMapValue(dMap,"msg");
                List<Map<String,String>> aMap=PublicFunction.JsonDataToListMap(sData);
                Message msg = new Message();
                if (sCode.equals("0")) {
                    msg.what = 273;
                    msg.obj = dMap;
                }
                else {
                    msg.what=274;
                    msg.obj=sMsg;
                }
                myhandler.sendMessage(msg);
            }
        };
        // As in GetLevelDb, run() executes the request directly on the thread that called
        // NewStore, which is the click handler's thread. The call therefore returns only after the
        // handler message has been posted.
        try {        //在当前线程中执行网络请求
            thread.run();
            thread.join();
        } catch (Exception e) {
        }
    }

    /**
     * Builds a full-width bottom dialog with one wheel over m_listLevel. The wheel preselects the
     * level currently shown in the field. Confirm writes the chosen name back to the field.
     */
    public void initLevelDialog() {//等级
        mLevelDialog = new Dialog(NewStoreActivity.this,R.style.dialog_bottom_full);
        mLevelDialog.setCanceledOnTouchOutside(true);
        mLevelDialog.setCancelable(true);
        Window window=mLevelDialog .getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view= View.inflate(this,R.layout.layoutlevelpick,null);
        WheelPicker wheelPickerLevel = view.findViewById(R.id.wheellevel);
        List<String> data = m_listLevel;
        wheelPickerLevel.setData(data);
        // Defaults to index 0. It moves to the first list entry equal to the field text, and only
        // when that text is non-empty.
        int sel=0;
        for(int i=0;i<data.size();i++){
            String sTemp=mSelectorLevel.getText().toString().trim();
            if((!sTemp.isEmpty())&&(data.get(i).equals(String.valueOf(sTemp)))){
                sel=i;
                break;
            }
        }
        wheelPickerLevel.setSelectedItemPosition(sel);
        View close=view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLevelDialog != null && mLevelDialog.isShowing()) {
                    mLevelDialog.dismiss();
                }
            }
        });
        View enter = view.findViewById(R.id.enter);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the entry under the wheel's current position, not the preselected index,
                // so scrolling without confirming has no effect on the field.
                String sLevel=(String) wheelPickerLevel.getData().get(wheelPickerLevel.getCurrentItemPosition());
                mSelectorLevel.setText(sLevel);
                mLevelDialog.dismiss();
            }
        });
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Loads and parses the region asset into m_listProvince. A parse exception is swallowed, which
     * leaves the empty list created here in place.
     */
    private void InitAreaData() {//初始化地区

        m_listProvince=new ArrayList<>();
        String sJson= getJson();

        try {
            // If parsing throws, the assignment never happens. The province wheel then has no
            // entries.
            m_listProvince = PublicFunction.JsonDataToListMap(sJson);
        }catch (Exception e){}
        for(int i=0;i<m_listProvince.size();i++){
            String sProvinceCode=PublicFunction.GetMapValue(m_listProvince.get(i),"code");
            String sProvinceName=PublicFunction.GetMapValue(m_listProvince.get(i),"name");
            List<Map<String,String>> listCity = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(m_listProvince.get(i),"cityList"));
            for(int j=0;j<listCity.size();j++){
                String sCityCode=PublicFunction.GetMapValue(listCity.get(j),"code");
                String sCityName=PublicFunction.GetMapValue(listCity.get(j),"name");
                List<Map<String,String>> listArea = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(listCity.get(j),"areaList"));
            }
        }
    }

    /**
     * Builds the business-hours dialog with five wheels: day range, start hour, start minute, end
     * hour, end minute. Each wheel is preselected from the matching part of the current field
     * text.
     */
    public void initScrollDialog() {//时间选择器
        mScrollDialog = new Dialog(NewStoreActivity.this,R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window=mScrollDialog .getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view= View.inflate(this,R.layout.layoutworktimepick,null);
        WheelPicker wheelPickerDay = view.findViewById(R.id.wheelday);
        WheelPicker wheelPickerStartHour = view.findViewById(R.id.wheelstarthour);
        WheelPicker wheelPickerStartMinute = view.findViewById(R.id.wheelstartminute);
        WheelPicker wheelPickerEndHour = view.findViewById(R.id.wheelendhour);
        WheelPicker wheelPickerEndMinute = view.findViewById(R.id.wheelendminute);

        List<String> oDay = GetDay();
        wheelPickerDay.setData(oDay);
        // Each wheel uses the same pattern: start at 0 and move to the first entry equal to the
        // parsed value. An empty parse, meaning the field has 11 characters or fewer, keeps index
        // 0.
        int sel=0;
        for(int i=0;i<oDay.size();i++){
            String sTemp=GetCurDay();
            if((!sTemp.isEmpty())&&(oDay.get(i).equals(String.valueOf(sTemp)))){
                sel=i;
                break;
            }
        }
        wheelPickerDay.setSelectedItemPosition(sel);

        // One hour list backs both the start and end wheels.
        List<String> oHour = GetHours();
        wheelPickerStartHour.setData(oHour);
        sel=0;
        for(int i=0;i<oHour.size();i++){
            String sTemp=GetCurStartHour();
            if((!sTemp.isEmpty())&&(oHour.get(i).equals(String.valueOf(sTemp)))){
                sel=i;
                break;
            }
        }
        wheelPickerStartHour.setSelectedItemPosition(sel);

        wheelPickerEndHour.setData(oHour);
        sel=0;
        for(int i=0;i<oHour.size();i++){
            String sTemp=GetCurEndHour();
            if((!sTemp.isEmpty())&&(oHour.get(i).equals(String.valueOf(sTemp)))){
                sel=i;
                break;
            }
        }
        wheelPickerEndHour.setSelectedItemPosition(sel);

        List<String> oMinutes = GetMinuts();
        wheelPickerStartMinute.setData(oMinutes);
        sel=0;
        for(int i=0;i<oMinutes.size();i++){
            String sTemp=GetCurStartMinuts();
            if((!sTemp.isEmpty())&&(oMinutes.get(i).equals(String.valueOf(sTemp)))){
                sel=i;
                break;
            }
        }
        wheelPickerStartMinute.setSelectedItemPosition(sel);
        wheelPickerEndMinute.setData(oMinutes);
        sel=0;
        for(int i=0;i<oMinutes.size();i++){
            String sTemp=GetCurEndMinuts();
            if((!sTemp.isEmpty())&&(oMinutes.get(i).equals(String.valueOf(sTemp)))){
                sel=i;
                break;
            }
        }
        wheelPickerEndMinute.setSelectedItemPosition(sel);
        View close=view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mScrollDialog != null && mScrollDialog.isShowing()) {
                    mScrollDialog.dismiss();
                }
            }
        });
        View enter = view.findViewById(R.id.enter);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Produces day + "HH:MM-HH:MM". For example, the day range "周一至周五", 08:30 and
                // 17:45 give "周一至周五08:30-17:45". The GetCur* methods depend on the fixed
                // 11-character time suffix of this format.
                String sTime=(String) wheelPickerDay.getData().get(wheelPickerDay.getCurrentItemPosition());
                sTime=sTime+(String) wheelPickerStartHour.getData().get(wheelPickerStartHour.getCurrentItemPosition());
                sTime=sTime+":"+(String) wheelPickerStartMinute.getData().get(wheelPickerStartMinute.getCurrentItemPosition());
                sTime=sTime+"-"+(String) wheelPickerEndHour.getData().get(wheelPickerEndHour.getCurrentItemPosition());
                sTime=sTime+":"+(String) wheelPickerEndMinute.getData().get(wheelPickerEndMinute.getCurrentItemPosition());
                //赋值
                m_sWorkDay=(String) wheelPickerDay.getData().get(wheelPickerDay.getCurrentItemPosition());//工作日
                // Start and end are stored as "HH:MM". For example, 08 and 30 give "08:30".
                m_sStartTime=(String) wheelPickerStartHour.getData().get(wheelPickerStartHour.getCurrentItemPosition());//开始时间
                m_sStartTime=m_sStartTime+":"+(String) wheelPickerStartMinute.getData().get(wheelPickerStartMinute.getCurrentItemPosition());
                m_sEndTime=(String) wheelPickerEndHour.getData().get(wheelPickerEndHour.getCurrentItemPosition());//结束时间
                m_sEndTime=m_sEndTime+":"+(String) wheelPickerEndMinute.getData().get(wheelPickerEndMinute.getCurrentItemPosition());

                mSelectorTime.setText(sTime);
                mScrollDialog.dismiss();
            }
        });
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }



    /**
     * Fixed day ranges offered by the first wheel, in this order.
     */
    private List<String> GetDay() {//获取工作日
        List<String> oDay=new ArrayList<>();
        oDay.add("周一至周三");
        oDay.add("周一至周四");
        oDay.add("周一至周五");
        oDay.add("周一至周六");
        oDay.add("周一至周日");
        return  oDay;
    }

    /**
     * Takes everything before the last 11 characters. For "周一至周五08:30-17:45" (length 16),
     * substring(0,5) gives "周一至周五".
     */
    private String GetCurDay() {//当前的工作日

        String sDay="";
        String sRoute=mSelectorTime.getText().toString().trim();
        // Texts of 11 characters or fewer, including an empty field, give "", so the day wheel
        // stays at index 0.
        if (sRoute.length()>11)
            sDay=sRoute.substring(0,sRoute.length()-11);
        return  sDay;
    }

    /**
     * Zero-padded hours "00" to "23". A single digit gets a leading "0", so 7 becomes "07", which
     * matches the two-character slices read back from the field.
     */
    private List<String> GetHours() {//获取可选的小时列表
        List<String> oHours=new ArrayList<>();
        for(int i=0;i<24;i++)
        {
            String sTempHour=String.valueOf(i);
            if(sTempHour.length()>1)
                oHours.add(sTempHour);
            else
                oHours.add("0"+sTempHour);
        }
        return  oHours;
    }

    /**
     * For "周一至周五08:30-17:45" (length 16), the slice is positions 5 to 7, giving "08".
     */
    private String GetCurStartHour() {//获取当前的开始小时
        String sHour="";
        String sRoute=mSelectorTime.getText().toString().trim();
        if (sRoute.length()>11)
            sHour=sRoute.substring(sRoute.length()-11,sRoute.length()-9);
        return  sHour;
    }

    /**
     * For the same 16-character example, the slice is positions 11 to 13, giving "17".
     */
    private String GetCurEndHour() {//获取当前的结束小时
        String sHour="";
        String sRoute=mSelectorTime.getText().toString().trim();
        if (sRoute.length()>11)
            sHour=sRoute.substring(sRoute.length()-5,sRoute.length()-3);
        return  sHour;
    }

    /**
     * Zero-padded minutes "00" to "59", built the same way as the hours.
     */
    private List<String> GetMinuts() {//获取可选的分钟列表
        List<String> oMinutes=new ArrayList<>();
        for(int i=0;i<60;i++)
        {
            String sTempMinute=String.valueOf(i);
            if (sTempMinute.length()>1)
                oMinutes.add(sTempMinute);
            else
                oMinutes.add("0"+sTempMinute);
        }
        return  oMinutes;
    }

    /**
     * For the 16-character example, the slice is positions 8 to 10, giving "30".
     */
    private String GetCurStartMinuts() {//获取当前的开始分钟
        String sMinute="";
        String sRoute=mSelectorTime.getText().toString().trim();
        if (sRoute.length()>11)
            sMinute=sRoute.substring(sRoute.length()-8,sRoute.length()-6);
        return  sMinute;
    }

    /**
     * The last two characters are the end minute, which gives "45" in the example.
     */
    private String GetCurEndMinuts() {//获取当前的结束分钟
        String sMinute="";
        String sRoute=mSelectorTime.getText().toString().trim();
        if (sRoute.length()>11)
            sMinute=sRoute.substring(sRoute.length()-2);
        return  sMinute;
    }

    /**
     * Builds the cascading province, city and area dialog. Working copies are changed while the
     * wheels move. Confirm commits them and writes the concatenated names to the field. Close
     * restores the working copies from the committed values.
     */
    public void initCityDialog() {//城市弹窗
        // Working copies start from the committed values, so reopening the dialog shows the last
        // confirmed region.
        m_sProvinceTemp=m_sProvince;
        m_sCityTemp=m_sCity;
        m_sAreaTemp=m_sArea;
        mCityDialog = new Dialog(NewStoreActivity.this,R.style.dialog_bottom_full);
        mCityDialog.setCanceledOnTouchOutside(true);
        mCityDialog.setCancelable(true);
        Window window=mCityDialog .getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view= View.inflate(this,R.layout.layoutcitypick,null);
        WheelPicker wheelPickerProvince = view.findViewById(R.id.wheelprovince);
        WheelPicker wheelPickerCity = view.findViewById(R.id.wheelcity);
        WheelPicker wheelPickerArea = view.findViewById(R.id.wheelarea);

        List<String> listProvince = GetDataProvince();
        wheelPickerProvince.setData(listProvince);
        // Preselects the committed province if it is present, otherwise index 0.
        int sel=0;
        for(int i=0;i<listProvince.size();i++){
            String sTemp=m_sProvinceTemp;
            if((!sTemp.isEmpty())&&(listProvince.get(i).equals(String.valueOf(sTemp)))){
                sel=i;
                break;
            }
        }
        wheelPickerProvince.setSelectedItemPosition(sel);
        // The working province is set to the name actually shown. On the first open, with an empty
        // value, this becomes the first province, so GetDataCity has a name to filter on.
        m_sProvinceTemp=(String) wheelPickerProvince.getData().get(sel);
        List<String> listCity = GetDataCity();
        wheelPickerCity.setData(listCity);
        sel=0;
        for(int i=0;i<listCity.size();i++){
            String sTemp=m_sCityTemp;
            if((!sTemp.isEmpty())&&(listCity.get(i).equals(String.valueOf(sTemp)))){
                sel=i;
                break;
            }
        }
        // An empty city list sets the working city to "". GetDataArea then matches no city and
        // returns an empty area list.
        if(listCity.size()>0) {
            wheelPickerCity.setSelectedItemPosition(sel);
            m_sCityTemp=(String) wheelPickerCity.getData().get(sel);
        }
        else
            m_sCityTemp="";
        List<String> listArea = GetDataArea();
        wheelPickerArea.setData(listArea);
        sel=0;
        for(int i=0;i<listArea.size();i++){
            String sTemp=m_sAreaTemp;
            if((!sTemp.isEmpty())&&(listArea.get(i).equals(String.valueOf(sTemp)))){
                sel=i;
                break;
            }
        }
        if(listArea.size()>0) {
            wheelPickerArea.setSelectedItemPosition(sel);
            m_sAreaTemp=(String) wheelPickerArea.getData().get(sel);
        }
        else
            m_sAreaTemp="";

        // Changing the province reloads the city wheel and resets it to its first entry, then
        // reloads the area wheel for that city. An empty city list clears the city and area
        // working values.
        wheelPickerProvince.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                m_sProvinceTemp=(String) picker.getData().get(position);
                //联动城市
                List<String> oCity = GetDataCity();
                // The city list must be rebuilt after m_sProvinceTemp changes, because GetDataCity
                // filters on it.
                wheelPickerCity.setData(oCity);
                if(oCity.size()>0) {
                    wheelPickerCity.setSelectedItemPosition(0);
                    m_sCityTemp=(String) wheelPickerCity.getData().get(0);
                    //联动地区
                    List<String> oArea = GetDataArea();
                    wheelPickerArea.setData(oArea);
                    wheelPickerArea.setSelectedItemPosition(0);
                    m_sAreaTemp=(String) wheelPickerArea.getData().get(0);
                }
                else{
                    m_sCityTemp="";
                    List<String> oArea = GetDataArea();
                    wheelPickerArea.setData(oArea);
                    m_sAreaTemp="";
                }
            }
        });

        // Changing the city reloads the area wheel for the working province and new city. The
        // wheel resets to the first area, or the area is cleared when there are none.
        wheelPickerCity.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                m_sCityTemp=(String) picker.getData().get(position);
                //联动地区
                List<String> oArea = GetDataArea();
                wheelPickerArea.setData(oArea);
                if(oArea.size()>0) {
                    wheelPickerArea.setSelectedItemPosition(0);
                    m_sAreaTemp=(String) wheelPickerArea.getData().get(0);
                }
                else
                    m_sAreaTemp="";
            }
        });

        // Changing the area only updates the working area name. Nothing depends on it until
        // confirm.
        wheelPickerArea.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                m_sAreaTemp=(String) picker.getData().get(position);
            }
        });

        View close=view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling discards the wheel changes by copying the committed values back into
                // the working copies.
                if (mCityDialog != null && mCityDialog.isShowing()) {
                    m_sProvinceTemp=m_sProvince;
                    m_sCityTemp=m_sCity;
                    m_sAreaTemp=m_sArea;
                    mCityDialog.dismiss();
                }
            }
        });
        View enter = view.findViewById(R.id.enter);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commits the working selection. The field shows the three names joined with no
                // separator, and a missing city or area contributes "".
                m_sProvince=m_sProvinceTemp;
                m_sCity=m_sCityTemp;
                m_sArea=m_sAreaTemp;
                mSelectorCity.setText(m_sProvince+m_sCity+m_sArea);
                mCityDialog.dismiss();
            }
        });
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Province names in asset order, used as the first wheel's data.
     */
    private List<String> GetDataProvince() {//获取省
        List<String> sCode=new ArrayList<>();
        for(int i=0;i<m_listProvince.size();i++){
            String sName=PublicFunction.GetMapValue(m_listProvince.get(i),"name");
            sCode.add(sName);
        }
        return  sCode;
    }

    /**
     * Cities of every province whose name equals the working province. There is no break, so
     * provinces with the same name would have their cities merged.
     */
    private List<String> GetDataCity() {//获取市
        List<String> sName=new ArrayList<>();
        for(int i=0;i<m_listProvince.size();i++){
            Map<String,String> oMap= m_listProvince.get(i);
            String sProvinceName=PublicFunction.GetMapValue(oMap,"name");
            if(sProvinceName.equals(m_sProvinceTemp)){
                List<Map<String,String>> listCity =PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(oMap,"cityList"));
                for(int j=0;j<listCity.size();j++) {
                    sName.add(PublicFunction.GetMapValue(listCity.get(j),"name"));
                }
            }
        }
        return  sName;
    }

    /**
     * Code of the committed province. The loop does not stop at a match, so the last matching
     * entry wins. It returns "" when no name matches.
     */
    private String GetProvinceCode() {//获取省
        String sCode="";
        for(int i=0;i<m_listProvince.size();i++){
            Map<String,String> oMap= m_listProvince.get(i);
            String sProvinceName=PublicFunction.GetMapValue(oMap,"name");
            if(sProvinceName.equals(m_sProvince)){
                sCode=PublicFunction.GetMapValue(oMap,"code");
            }
        }
        return  sCode;
    }

    /**
     * Areas of the working city inside the working province. It returns an empty list when either
     * name has no match.
     */
    private List<String> GetDataArea() {//获取地区
        List<String> sName=new ArrayList<>();
        for(int i=0;i<m_listProvince.size();i++){
            Map<String,String> oMap= m_listProvince.get(i);
            String sProvinceName=PublicFunction.GetMapValue(oMap,"name");
            if(sProvinceName.equals(m_sProvinceTemp)){
                List<Map<String,String>> listCity =PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(oMap,"cityList"));
                for(int j=0;j<listCity.size();j++) {
                    Map<String,String> oSubMap= listCity.get(j);
                    String sCityName=PublicFunction.GetMapValue(oSubMap,"name");
                    if(sCityName.equals(m_sCityTemp)){
                         List<Map<String,String>> listArea=PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(oSubMap,"areaList"));
                         for(int k=0;k<listArea.size();k++){
                             sName.add(PublicFunction.GetMapValue(listArea.get(k),"name"));
                         }
                    }
                }
            }
        }
        return  sName;
    }

    /**
     * Code of the first city named m_sCity inside the committed province. bBreak stops the outer
     * loop once a match is found. It returns "" when nothing matches.
     */
    private String GetCityCode() {//获取地级市
        String sCode="";
        for(int i=0;i<m_listProvince.size();i++){
            Map<String,String> oMap= m_listProvince.get(i);
            String sProvinceName=PublicFunction.GetMapValue(oMap,"name");
            boolean bBreak=false;
            if(sProvinceName.equals(m_sProvince)){
                List<Map<String,String>> listCity =PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(oMap,"cityList"));
                for(int j=0;j<listCity.size();j++) {
                    Map<String,String> oSubMap= listCity.get(j);
                    String sCityName=PublicFunction.GetMapValue(oSubMap,"name");
                    if(sCityName.equals(m_sCity)){
                        sCode=PublicFunction.GetMapValue(oSubMap,"code");
                        bBreak=true;
                        break;
                    }
                }
            }
            if(bBreak)
                break;
        }
        return  sCode;
    }

    /**
     * Walks province, city, then area by committed names and returns the first matching area's
     * code. bBreak ends all three loops at the first match. It returns "" when nothing matches.
     */
    private String GetAreaCode() {//获取区县
        String sCode="";
        for(int i=0;i<m_listProvince.size();i++){
            Map<String,String> oMap= m_listProvince.get(i);
            boolean bBreak=false;
            String sProvinceName=PublicFunction.GetMapValue(oMap,"name");
            if(sProvinceName.equals(m_sProvince)){
                List<Map<String,String>> listCity =PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(oMap,"cityList"));
                for(int j=0;j<listCity.size();j++) {
                    Map<String,String> oSubMap= listCity.get(j);
                    String sCityName=PublicFunction.GetMapValue(oSubMap,"name");
                    if(sCityName.equals(m_sCity)){
                        List<Map<String,String>> listArea=PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(oSubMap,"areaList"));
                        for(int k=0;k<listArea.size();k++){
                            Map<String,String> oSubMap1=listArea.get(k);
                            if (PublicFunction.GetMapValue(listArea.get(k),"name").equals(m_sArea)){
                                sCode=PublicFunction.GetMapValue(oSubMap1,"code");
                                bBreak=true;
                                break;
                            }
                        }
                    }
                    if(bBreak)
                        break;
                }
            }
            if(bBreak)
                break;
        }
        return  sCode;
    }


    /**
     * Reads the BRCity.json asset line by line into one string without line breaks. On an
     * IOException it returns whatever was read so far, which can be empty.
     */
    private String getJson(){
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open("BRCity.json")));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Pushes the toolbar below the status bar by adding the bar's height both as top padding and
     * to the toolbar's layout height. The back text finishes the activity, and the title is set to
     * bold.
     */
    public void InitToolbar() {//初始化标题栏
        Toolbar toolbar=findViewById(R.id.layouttoolbar);
        int nStatusHeight=PublicFunction.getStatusBarHeight(this);//获取statusbar的高度
        toolbar.setPadding(0,nStatusHeight,0,0);
        ViewGroup.LayoutParams NewParams = toolbar.getLayoutParams();
        // Adds to the existing height value, so this relies on the layout giving the toolbar a
        // fixed pixel height.
        NewParams.height = NewParams.height+nStatusHeight;
        toolbar.setLayoutParams(NewParams);
        setSupportActionBar(toolbar);
        TextView tvBack=findViewById(R.id.tvback);//返回
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvTitle=findViewById(R.id.tvtitle);//标题
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);//加粗
    }

    /**
     * Hides the soft keyboard for the window holding the view. A view without a window token is
     * skipped, and any exception is ignored.
     */
    private void hideIM(View view){
        try {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder windowToken=view.getWindowToken();
            if (windowToken!=null){
                im.hideSoftInputFromWindow(windowToken, 0);
            }
        }catch (Exception e){

        }
    }

    /**
     * Each open picker is dismissed first so its window is not left attached. The press is then
     * always passed on to the default handling.
     */
    @Override
    public void onBackPressed() {
        //用户点击手机的返回键时,判断提示框是否显示,如果显示就先让提示框隐藏.否则销毁Activity
        if (mScrollDialog != null && mScrollDialog.isShowing()) {
            mScrollDialog.dismiss();
        }
        if (mCityDialog != null && mCityDialog.isShowing()) {
            mCityDialog.dismiss();
        }
        if (mLevelDialog != null && mLevelDialog.isShowing()) {
            mLevelDialog.dismiss();
        }
        super.onBackPressed();
    }
}
