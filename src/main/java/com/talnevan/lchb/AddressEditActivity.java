/*
 * Lets the user fill in a warehouse address and posts it to the server. Two bottom-sheet dialogs
 * built on WheelPicker fill the time and region fields. The time sheet picks a business-day range
 * plus start and end times. The region sheet picks a cascading province, city and area from the
 * bundled BRCity.json asset, which is parsed once in onCreate. The region sheet edits temporary
 * fields that are copied into the committed m_sProvince/m_sCity/m_sArea only on confirm.
 * SaveAddress turns those names back into codes by searching the same parsed tree, and the server
 * reply reaches myhandler, which shows a toast and finishes the activity on success and failure
 * alike.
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

import static com.talnevan.lchb.PublicFunction.GetMapValue;
import static com.talnevan.lchb.PublicFunction.JsonDataToListMap;
import static com.talnevan.lchb.PublicFunction.JsonToMap;
import static com.talnevan.lchb.PublicFunction.getStatusBarHeight;

//地址编辑
public class AddressEditActivity extends BaseActivity {

    /**
     * Static reference to the live instance, assigned as the last step of onCreate once views and
     * area data are ready.
     */
    public static AddressEditActivity addressEditActivity;
    private EditText mEtName;
    private EditText mEtPhone;
    private EditText mEtAddress;
    /**
     * The time and region fields act as pickers: a click opens a dialog whose confirm button
     * writes the text, and the GetCur* helpers parse the time text back to preselect the wheels.
     */
    private EditText mSelectorTime;
    private EditText mSelectorCity;
    private Button mBtSave;
    private Dialog mScrollDialog;
    private Dialog mCityDialog;
    /**
     * Parsed region tree: each province map has "code" and "name", plus "cityList" held as a JSON
     * string that is re-parsed on every lookup; each city likewise carries "areaList".
     */
    private List<Map<String, String>> m_listProvince;
    /**
     * Committed region names, changed only by the region dialog's confirm button and resolved to
     * codes by the Get*Code lookups at save time.
     */
    private String m_sProvince;
    private String m_sCity;
    private String m_sArea;
    /**
     * Working copies edited while the region dialog is open; GetDataCity and GetDataArea filter by
     * these, not by the committed names.
     */
    private String m_sProvinceTemp;
    private String m_sCityTemp;
    private String m_sAreaTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);

        InitToolbar();

        mScrollDialog = null;
        mCityDialog = null;

        mEtName = findViewById(R.id.editname);
        // On focus loss the name is made to end with exactly one "运营中心": every existing occurrence
        // is removed, then one is appended, so "东区运营中心", "运营中心东区" and "东区" all become "东区运营中心".
        // Empty input stays empty so the save check still reports it.
        mEtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    String sname = mEtName.getText().toString().trim();
                    if (sname.length() > 0) {
                        sname = sname.replaceAll("运营中心", "");
                        sname += "运营中心";
                        mEtName.setText(sname);
                    }
                }
            }
        });
        mEtPhone = findViewById(R.id.editphone);
        mEtAddress = findViewById(R.id.editaddress);
        mSelectorTime = findViewById(R.id.edittime);
        mSelectorTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the sheet shows; the dialog is rebuilt on every
                // click so its wheels re-read the current field text.
                hideIM(v);
                initScrollDialog();
                mScrollDialog.show();
            }
        });
        mSelectorCity = findViewById(R.id.editcity);
        mSelectorCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideIM(v);
                initCityDialog();
                mCityDialog.show();
            }
        });
        mBtSave = findViewById(R.id.btnsave);
        //点击保存
        mBtSave.setOnClickListener(new OnSingleClickListener()  {
            @Override
            public void onSingleClick(View v) {
                //先检查所有参数
                String address = mEtAddress.getText().toString().trim();
                String phone = mEtPhone.getText().toString().trim();
                String time = mSelectorTime.getText().toString().trim();
                String region = mSelectorCity.getText().toString().trim();
                String title = mEtName.getText().toString().trim();
                // Fields are checked in the order address, phone, region, name, time; only the
                // first empty one is reported by a toast and nothing is sent.
                if (address.isEmpty() == true) {
                    Toast.makeText(AddressEditActivity.this, "详细地址不可为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phone.isEmpty() == true) {
                    Toast.makeText(AddressEditActivity.this, "联系电话不可为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (region.isEmpty() == true) {
                    Toast.makeText(AddressEditActivity.this, "所在地区不可为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (title.isEmpty() == true) {
                    Toast.makeText(AddressEditActivity.this, "仓库名称不可为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (time.isEmpty() == true) {
                    Toast.makeText(AddressEditActivity.this, "营业时间不可为空！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // SaveAddress re-reads the text fields itself; region and time are sent from the
                // stored names and time strings, not from the text shown in those two fields.
                SaveAddress();
            }
        });

        // Must run before either dialog can open, since GetDataProvince and every code lookup
        // iterate m_listProvince.
        InitAreaData();

        // Selection strings start empty, so an unconfirmed region resolves to "" codes and the
        // region wheels fall back to their first items on first open.
        m_sProvince = "";
        m_sCity = "";
        m_sArea = "";
        m_sProvinceTemp = "";
        m_sCityTemp = "";
        m_sAreaTemp = "";
        m_sWorkDay = "";
        m_sStartTime = "";
        m_sEndTime = "";

        addressEditActivity = this;

    }

    //保存地址
    private void SaveAddress() {
        String address = mEtAddress.getText().toString().trim();
        String phone = mEtPhone.getText().toString().trim();
        String title = mEtName.getText().toString().trim();
        // Request body: "province", "city" and "region" are codes looked up from the confirmed
        // names, "datePreOne" is the day-range label, "startTime" and "endTime" are "HH:mm", and
        // Global.Agent is sent as "loginAgentNum".
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("flag", "android");
        parmas.put("address", address);
        parmas.put("city", GetCityCode());
        parmas.put("datePreOne", m_sWorkDay);
        parmas.put("endTime", m_sEndTime);
        parmas.put("loginAgentNum", Global.Agent);
        parmas.put("phone", phone);
        parmas.put("province", GetProvinceCode());
        parmas.put("region", GetAreaCode());
        parmas.put("startTime", m_sStartTime);
        parmas.put("title", title);
        final String json = PublicFunction.ObjectMapToJson(parmas);

        // The thread body posts the JSON to "app/walletBill/address/add" and parses the reply into
        // a string map; a "code" equal to "0" sends what 0x111 carrying the whole map, any other
        // code sends 0x222 carrying the reply's "msg" text.
        Thread t = new Thread() {
            @Override
            public void run() {
                String content = HttpUtils.Post(json, "app/walletBill/address/add");
                Map<String, String> map = JsonToMap(content);
                List<Map<String, String>> listdata = JsonDataToListMap(GetMapValue(map, "data"));
                String code = GetMapValue(map, "code");
                String msg = GetMapValue(map, "msg");
                Message msghandler = new Message();
                if (code.equals("0") == true) {
                    msghandler.what = 0x111;
                    msghandler.obj = map;
                } else {
                    msghandler.what = 0x222;
                    msghandler.obj = msg;
                }
                myhandler.sendMessage(msghandler);
            }
        };

        try{
            t.run();
            t.join();
        } catch (Exception ex){
        }
    }

    /**
     * Receives the save result; both outcomes show a toast and close the screen, so a rejected
     * save also leaves the editor.
     */
    public Handler myhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0x222:
                    String sFailed = (String) msg.obj;
                    Toast.makeText(AddressEditActivity.this, sFailed, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 0x111:
                    // On success the toast text is the server's "msg" field, read from the reply
                    // map passed as obj.
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    String msgddd = GetMapValue(map, "msg");
                    Toast.makeText(AddressEditActivity.this, msgddd, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    };

    private void InitAreaData() {
        // Starts as an empty list so that, if parsing throws, every later loop over provinces
        // simply finds nothing.
        m_listProvince = new ArrayList<>();
        String area = getJson();
        try{
            m_listProvince = JsonDataToListMap(area);
        }catch (Exception ex){

        }
        for (int i = 0; i < m_listProvince.size(); ++i) {
            String pcode = GetMapValue(m_listProvince.get(i), "code");
            String pname = GetMapValue(m_listProvince.get(i), "name");
            List<Map<String, String>> listCity = JsonDataToListMap(GetMapValue(m_listProvince.get(i), "cityList"));
            for (int j = 0; j < listCity.size(); ++j) {
                String ccode = GetMapValue(listCity.get(j), "code");
                String cname = GetMapValue(listCity.get(j), "name");
                List<Map<String, String>> listArea = JsonDataToListMap(GetMapValue(listCity.get(j), "areaList"));

            }
        }
    }

    /**
     * Confirmed work-time values written by the time dialog's confirm button: m_sWorkDay holds a
     * day-range label, the other two hold "HH:mm", and all three stay "" until a confirm happens.
     */
    private String m_sWorkDay;
    private String m_sStartTime;
    private String m_sEndTime;
    /**
     * Builds a new bottom sheet on each call with five wheels: day range, start hour and minute,
     * end hour and minute. Each wheel is preselected by matching the value parsed out of the
     * current time field. When the field is too short or the value isn't in the list, the search
     * runs off the end and position 0 is used. Close only dismisses, leaving both the field and
     * stored times unchanged.
     */
    public void initScrollDialog() {
        mScrollDialog = new Dialog(this,R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View inflate = View.inflate(this, R.layout.layoutworktimepick, null);
        final WheelPicker pickerDay = inflate.findViewById(R.id.wheelday);
        final WheelPicker pickerStartHour = inflate.findViewById(R.id.wheelstarthour);
        final WheelPicker pickerStartMinute = inflate.findViewById(R.id.wheelstartminute);
        final WheelPicker pickerEndHour = inflate.findViewById(R.id.wheelendhour);
        final WheelPicker pickerEndMinute = inflate.findViewById(R.id.wheelendminute);
        List<String> listday = GetDay();
        pickerDay.setData(listday);
        // The same index is reused for all five searches; ending at the list size means no match,
        // which the following checks reset to 0.
        int i = 0;
        for (i = 0; i < listday.size(); ++i) {
            if (listday.get(i).equals(String.valueOf(GetCurDay()))) {
                break;
            }
        }
        if(i >= listday.size()){
            i = 0;
        }
        pickerDay.setSelectedItemPosition(i);

        List<String> listHours = GetHours();
        pickerStartHour.setData(listHours);
        for (i = 0; i < listHours.size(); ++i) {
            if (listHours.get(i).equals(String.valueOf(GetCurStartHour()))) {
                break;
            }
        }
        if(i >= listHours.size()){
            i = 0;
        }
        pickerStartHour.setSelectedItemPosition(i);

        pickerEndHour.setData(listHours);
        for (i = 0; i < listHours.size(); ++i) {
            if (listHours.get(i).equals(String.valueOf(GetCurEndHour()))) {
                break;
            }
        }
        if(i >= listHours.size()){
            i = 0;
        }
        pickerEndHour.setSelectedItemPosition(i);

        List<String> listMinute = GetMinuts();
        pickerStartMinute.setData(listMinute);
        for (i = 0; i < listMinute.size(); ++i) {
            if (listMinute.get(i).equals(String.valueOf(GetCurStartMinuts()))) {
                break;
            }
        }
        if(i >= listMinute.size()){
            i = 0;
        }
        pickerStartMinute.setSelectedItemPosition(i);

        pickerEndMinute.setData(listMinute);
        for (i = 0; i < listMinute.size(); ++i) {
            if (listMinute.get(i).equals(String.valueOf(GetCurEndMinuts()))) {
                break;
            }
        }
        if(i >= listMinute.size()){
            i = 0;
        }
        pickerEndMinute.setSelectedItemPosition(i);

        inflate.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScrollDialog != null && mScrollDialog.isShowing()) {
                    mScrollDialog.dismiss();
                }
            }
        });
        inflate.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The display text is day + start + "-" + end, e.g. "周一至周五" + "08:30" + "-" +
                // "18:45" gives "周一至周五08:30-18:45"; its fixed 11-character time suffix is what the
                // GetCur* parsers rely on.
                String sday = pickerDay.getData().get(pickerDay.getCurrentItemPosition()).toString();
                String shour = pickerStartHour.getData().get(pickerStartHour.getCurrentItemPosition()).toString();
                String smin = pickerStartMinute.getData().get(pickerStartMinute.getCurrentItemPosition()).toString();
                String sresult = sday + shour;
                sresult += ":" + smin;
                sday = sresult;

                shour = pickerEndHour.getData().get(pickerEndHour.getCurrentItemPosition()).toString();
                smin = pickerEndMinute.getData().get(pickerEndMinute.getCurrentItemPosition()).toString();
                sresult = sday + "-" + shour;
                sresult += ":" + smin;

                // Stored apart from the display text so SaveAddress can send day, start and end
                // without parsing the field.
                m_sWorkDay = pickerDay.getData().get(pickerDay.getCurrentItemPosition()).toString();
                m_sStartTime = pickerStartHour.getData().get(pickerStartHour.getCurrentItemPosition()).toString();
                m_sStartTime += ":" + pickerStartMinute.getData().get(pickerStartMinute.getCurrentItemPosition()).toString();
                m_sEndTime = pickerEndHour.getData().get(pickerEndHour.getCurrentItemPosition()).toString();
                m_sEndTime += ":" + pickerEndMinute.getData().get(pickerEndMinute.getCurrentItemPosition()).toString();


                mSelectorTime.setText(sresult);
                mScrollDialog.dismiss();
            }
        });

        window.setContentView(inflate);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Day-range labels; their order fixes wheel positions, and GetCurDay must return one of these
     * exact strings for a preselection to match.
     */
    private List<String> GetDay(){
        List<String> listday = new ArrayList<>();
        listday.add("周一至周三");
        listday.add("周一至周四");
        listday.add("周一至周五");
        listday.add("周一至周六");
        listday.add("周一至周日");
        return listday;
    }

    /**
     * Takes everything before the 11-character time suffix: "周一至周五08:30-18:45" (16 characters)
     * gives "周一至周五". Any text of 11 characters or fewer yields "", which matches no label.
     */
    private String GetCurDay(){
        String scur = mSelectorTime.getText().toString().trim();
        if(scur.length() > 11){
            scur = scur.substring(0, scur.length() - 11);
        }else{
            scur = "";
        }
        return scur;
    }

    /**
     * "00" through "23", padded to two digits so they equal the two-character substrings the
     * GetCur* parsers extract.
     */
    private List<String> GetHours(){
        List<String> listhour = new ArrayList<>();
        for (int k = 0; k < 24; k++) {
            String shour = String.valueOf(k);
            if (shour.length() > 1) {
                listhour.add(shour);
            } else {
                listhour.add("0" + shour);
            }
        }
        return listhour;
    }

    /**
     * Characters 11 to 9 from the end: the start hour "08" in "周一至周五08:30-18:45".
     */
    private String GetCurStartHour(){
        String scur = mSelectorTime.getText().toString().trim();
        if(scur.length() > 11) {
            scur = scur.substring(scur.length() - 11, scur.length() - 9);
        }else{
            scur = "";
        }
        return scur;
    }

    /**
     * Characters 5 to 3 from the end: the end hour "18" in "周一至周五08:30-18:45".
     */
    private String GetCurEndHour(){
        String scur = mSelectorTime.getText().toString().trim();
        if(scur.length() > 11) {
            scur = scur.substring(scur.length() - 5, scur.length() - 3);
        }else{
            scur = "";
        }
        return scur;
    }

    /**
     * "00" through "59", padded like the hours.
     */
    private List<String> GetMinuts(){
        List<String> listminute = new ArrayList<>();
        for (int k = 0; k < 60; k++) {
            String shour = String.valueOf(k);
            if (shour.length() > 1) {
                listminute.add(shour);
            } else {
                listminute.add("0" + shour);
            }
        }
        return listminute;
    }

    /**
     * Characters 8 to 6 from the end: the start minute "30" in "周一至周五08:30-18:45".
     */
    private String GetCurStartMinuts(){
        String scur = mSelectorTime.getText().toString().trim();
        if(scur.length() > 11) {
            scur = scur.substring(scur.length() - 8, scur.length() - 6);
        }else{
            scur = "";
        }
        return scur;
    }

    /**
     * The last two characters: the end minute "45" in "周一至周五08:30-18:45".
     */
    private String GetCurEndMinuts(){
        String scur = mSelectorTime.getText().toString().trim();
        if(scur.length() > 11) {
            scur = scur.substring(scur.length() - 2);
        }else{
            scur = "";
        }
        return scur;
    }

    /**
     * Seeds the working copies from the committed selection and rebuilds the sheet. Wheels are
     * filled in province, city, area order because GetDataCity reads m_sProvinceTemp and
     * GetDataArea reads m_sCityTemp. Each temp is overwritten with the item actually selected
     * before the next level is built, so an unmatched or empty name becomes that level's first
     * entry.
     */
    public void initCityDialog() {
        m_sProvinceTemp = m_sProvince;
        m_sCityTemp = m_sCity;
        m_sAreaTemp = m_sArea;
        mCityDialog = new Dialog(this,R.style.dialog_bottom_full);
        mCityDialog.setCanceledOnTouchOutside(true);
        mCityDialog.setCancelable(true);
        Window window = mCityDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View inflate = View.inflate(this, R.layout.layoutcitypick, null);
        final WheelPicker pickerProvince = inflate.findViewById(R.id.wheelprovince);
        final WheelPicker pickerCity = inflate.findViewById(R.id.wheelcity);
        final WheelPicker pickerArea = inflate.findViewById(R.id.wheelarea);
        List<String> listday = GetDataProvince();
        pickerProvince.setData(listday);
        int i = 0;
        for (i = 0; i < listday.size(); ++i) {
            if (listday.get(i).equals(String.valueOf(m_sProvinceTemp))) {
                break;
            }
        }
        if(i >= listday.size()){
            i = 0;
        }
        pickerProvince.setSelectedItemPosition(i);
        m_sProvinceTemp = pickerProvince.getData().get(i).toString();

        List<String> listCity = GetDataCity();
        pickerCity.setData(listCity);
        for (i = 0; i < listCity.size(); ++i) {
            if (listCity.get(i).equals(String.valueOf(m_sCityTemp))) {
                break;
            }
        }
        if(i >= listCity.size()){
            i = 0;
        }
        // A province without cities leaves the city wheel empty; the temp is cleared rather than
        // indexing the empty list, which in turn makes the area list empty.
        if(listCity.size() > 0) {
            pickerCity.setSelectedItemPosition(i);
            m_sCityTemp = pickerCity.getData().get(i).toString();
        }else{
            m_sCityTemp = "";
        }

        List<String> listArea = GetDataArea();
        pickerArea.setData(listArea);
        for (i = 0; i < listArea.size(); ++i) {
            if (listArea.get(i).equals(String.valueOf(m_sAreaTemp))) {
                break;
            }
        }
        if(i >= listArea.size()){
            i = 0;
        }
        if(listArea.size() > 0) {
            pickerArea.setSelectedItemPosition(i);
            m_sAreaTemp = pickerArea.getData().get(i).toString();
        }else{
            m_sAreaTemp = "";
        }

        // Changing province resets city and area to their first entries; m_sProvinceTemp is set
        // first because GetDataCity filters by it, and m_sCityTemp is set before GetDataArea for
        // the same reason.
        pickerProvince.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                m_sProvinceTemp = picker.getData().get(position).toString();
                List<String> listCity = GetDataCity();
                pickerCity.setData(listCity);
                if(listCity.size() > 0) {
                    pickerCity.setSelectedItemPosition(0);
                    m_sCityTemp = pickerCity.getData().get(0).toString();

                    List<String> listArea = GetDataArea();
                    pickerArea.setData(listArea);
                    pickerArea.setSelectedItemPosition(0);
                    m_sAreaTemp = pickerArea.getData().get(0).toString();
                }else{
                    m_sCityTemp = "";
                    List<String> listArea = GetDataArea();
                    pickerArea.setData(listArea);
                    m_sAreaTemp = "";
                }
            }
        });
        // Changing city rebuilds only the area wheel, after m_sCityTemp is updated for
        // GetDataArea.
        pickerCity.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                m_sCityTemp = picker.getData().get(position).toString();
                List<String> listArea = GetDataArea();
                pickerArea.setData(listArea);
                if(listArea.size() > 0) {
                    pickerArea.setSelectedItemPosition(0);
                    m_sAreaTemp = pickerArea.getData().get(0).toString();
                }else{
                    m_sAreaTemp = "";
                }
            }
        });
        pickerArea.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                m_sAreaTemp = picker.getData().get(position).toString();
            }
        });

        // Cancel restores the working copies from the committed values so the discarded choice is
        // not kept; the field text is not touched.
        inflate.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCityDialog != null && mCityDialog.isShowing()) {
                    m_sProvinceTemp = m_sProvince;
                    m_sCityTemp = m_sCity;
                    m_sAreaTemp = m_sArea;
                    mCityDialog.dismiss();
                }
            }
        });
        // Confirm commits all three levels together and shows their names concatenated; an empty
        // city or area adds nothing to the text.
        inflate.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_sProvince = m_sProvinceTemp;
                m_sCity = m_sCityTemp;
                m_sArea = m_sAreaTemp;
                mSelectorCity.setText(m_sProvince + m_sCity + m_sArea);
                mCityDialog.dismiss();
            }
        });

        window.setContentView(inflate);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Province names in file order, so a wheel position equals the index into m_listProvince.
     */
    private List<String> GetDataProvince(){
        List<String> listprovince = new ArrayList<>();
        for (int i = 0; i < m_listProvince.size(); ++i) {
            String pname = GetMapValue(m_listProvince.get(i), "name");
            listprovince.add(pname);
        }
        return listprovince;
    }

    /**
     * Cities of the province named by m_sProvinceTemp, compared exactly; with no matching province
     * the list is empty.
     */
    private List<String> GetDataCity(){
        List<String> listcity = new ArrayList<>();
        for (int i = 0; i < m_listProvince.size(); ++i) {
            Map<String, String> mapCity = m_listProvince.get(i);
            String pname = GetMapValue(mapCity, "name");
            if(pname.equals(m_sProvinceTemp) == true) {
                List<Map<String, String>> listCity = JsonDataToListMap(GetMapValue(mapCity, "cityList"));
                for (int j = 0; j < listCity.size(); ++j) {
                    listcity.add(GetMapValue(listCity.get(j), "name"));
                }
            }
        }
        return listcity;
    }

    /**
     * Looks up the committed province's code; the loop does not stop at a match, so when names
     * repeat the last match wins, and "" is returned when none matches.
     */
    private String GetProvinceCode(){
        String s = "";
        for (int i = 0; i < m_listProvince.size(); ++i) {
            Map<String, String> mapCity = m_listProvince.get(i);
            String pname = GetMapValue(mapCity, "name");
            if(pname.equals(m_sProvince) == true) {
                s = GetMapValue(mapCity, "code");
            }
        }
        return s;
    }

    /**
     * Areas under the working province and city; empty when either name is not found.
     */
    private List<String> GetDataArea(){
        List<String> listcity = new ArrayList<>();
        for (int i = 0; i < m_listProvince.size(); ++i) {
            Map<String, String> mapProcince = m_listProvince.get(i);
            String pname = GetMapValue(mapProcince, "name");
            if(pname.equals(m_sProvinceTemp) == true) {
                List<Map<String, String>> listCity = JsonDataToListMap(GetMapValue(mapProcince, "cityList"));
                for (int j = 0; j < listCity.size(); ++j) {
                    Map<String, String> mapCity = listCity.get(j);
                    String cname = GetMapValue(mapCity, "name");
                    if(cname.equals(m_sCityTemp)){
                        List<Map<String, String>> listArea = JsonDataToListMap(GetMapValue(mapCity, "areaList"));
                        for(int k = 0; k < listArea.size(); ++ k){
                            listcity.add(GetMapValue(listArea.get(k), "name"));
                        }
                    }
                }
            }
        }
        return listcity;
    }

    /**
     * Searches the committed province for the committed city and returns the first matching code,
     * breaking out of both loops; "" when not found, e.g. when a province had no cities and
     * m_sCity is "".
     */
    private String GetCityCode(){
        String s = "";
        for (int i = 0; i < m_listProvince.size(); ++i) {
            Map<String, String> mapProvince = m_listProvince.get(i);
            String pname = GetMapValue(mapProvince, "name");
            if(pname.equals(m_sProvince) == true) {
                List<Map<String, String>> listCity = JsonDataToListMap(GetMapValue(mapProvince, "cityList"));
                boolean bfind = false;
                for(int j = 0; j < listCity.size(); ++ j){
                    Map<String, String> mapCity = listCity.get(j);
                    String cname = GetMapValue(mapCity, "name");
                    if(cname.equals(m_sCity)){
                        s = GetMapValue(mapCity, "code");
                        bfind = true;
                        break;
                    }
                }
                if(bfind == true){
                    break;
                }
            }
        }
        return s;
    }

    /**
     * Same three-level search for the area code; bfind stops the city and province loops once the
     * area is found, and "" is returned when any of the three names is unmatched.
     */
    private String GetAreaCode(){
        String s = "";
        for (int i = 0; i < m_listProvince.size(); ++i) {
            Map<String, String> mapProvince = m_listProvince.get(i);
            String pname = GetMapValue(mapProvince, "name");
            if(pname.equals(m_sProvince) == true) {
                List<Map<String, String>> listCity = JsonDataToListMap(GetMapValue(mapProvince, "cityList"));
                boolean bfind = false;
                for(int j = 0; j < listCity.size(); ++ j){
                    Map<String, String> mapCity = listCity.get(j);
                    String cname = GetMapValue(mapCity, "name");
                    if(cname.equals(m_sCity)){
                        List<Map<String, String>> listArea = JsonDataToListMap(GetMapValue(mapCity, "areaList"));
                        for(int k = 0; k < listArea.size(); ++ k){
                            Map<String, String> mapArea = listArea.get(k);
                            String aname = GetMapValue(listArea.get(k), "name");
                            if(aname.equals(m_sArea)){
                                s = GetMapValue(mapArea, "code");
                                bfind = true;
                                break;
                            }
                        }
                    }
                    if(bfind == true){
                        break;
                    }
                }
                if(bfind == true){
                    break;
                }
            }
        }
        return s;
    }

    /**
     * Reads BRCity.json from the app's assets into one string; lines are joined without
     * separators, which only drops whitespace between JSON tokens. On IOException the stack trace
     * is printed and whatever was read so far, possibly "", is returned.
     */
    private String getJson() {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = getAssets();
            //通过管理器打开文件并读取
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open("BRCity.json")));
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
     * Extends the toolbar under the status bar: top padding equals the status bar height and the
     * layout height grows by the same amount, so the toolbar's content keeps its original height.
     * It is then installed as the action bar, and the back text finishes the activity.
     */
    public void InitToolbar()
    {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        int statusBarHeight = getStatusBarHeight(this);
        toolbar.setPadding(0,statusBarHeight,0,0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += statusBarHeight;
        toolbar.setLayoutParams(params);

        setSupportActionBar(toolbar);

        TextView mTvBack = findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView mTvTitle = (TextView) findViewById(R.id.tvtitle);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);

    }

    //收起软键盘
    private void hideIM(View v) {
        // The window token is null when the view is not attached to a window; any exception is
        // swallowed so a keyboard failure never stops the dialog from opening.
        try {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder windowToken = v.getWindowToken();
            if (windowToken != null) {
                im.hideSoftInputFromWindow(windowToken, 0);
            }

        } catch (Exception e) {
        }

    }

    /**
     * Dismisses any open picker sheet before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (mScrollDialog != null && mScrollDialog.isShowing()) {
            mScrollDialog.dismiss();
        }

        if (mCityDialog != null && mCityDialog.isShowing()) {
            mCityDialog.dismiss();
        }

        super.onBackPressed();
    }
}
