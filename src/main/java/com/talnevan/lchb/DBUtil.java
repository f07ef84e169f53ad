/*
 * Builds JSON requests, posts them through HttpUtils, and reports each reply to a caller's
 * android.os.Handler as a Message. Most request methods wrap their fields in an envelope made of a
 * "data" object, a "type" read from Global.CurCompanyType at call time, and a "method" name. The
 * envelope is serialized with ObjectMapToJson and posted, usually to "app/entrance". JsonToMap
 * parses the reply, its "code" chooses a success or a failure what value, and its "data" field is
 * parsed again as a map or as a list of maps. The class has no fields, so calls share only the
 * static Global values and the state of the Handler's owner. Most methods block their caller for
 * the whole request; only GetHardPointHistory, GetVoucherList and HardPointTakeOver start a
 * background thread.
 */
package com.talnevan.lchb;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBUtil
{
	/**
	 * Fetches one agent's child records with method "getChildInfo" and posts what 375 with the
	 * parsed list, or 376 with no obj. The request runs entirely on the calling thread, so the
	 * caller waits for HttpUtils.Post and must be on a thread where that wait is allowed.
	 * GetChildInfo sends the same request but answers with other what values, so a Handler that
	 * switches on what cannot treat the two as interchangeable.
	 */
	public void GetChildInfoWYX(String agent,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        // Read at call time, so changing Global.CurCompanyType between calls changes the type the
        // server receives. For agent "A1" the JSON carries data {"agent":"A1"}, the current type,
        // and method "getChildInfo".
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","getChildInfo");

        String sendjson = ObjectMapToJson(sendmap);
        // Blocks until the post returns, and its text is the only input to the parsing below.
        String result = HttpUtils.Post(sendjson,"app/entrance");

        Map<String,String> getmap = JsonToMap(result);
        // JsonToMap stores every top-level value as a string, so the nested "data" array arrives
        // as JSON text and has to be parsed a second time.
        String code = PublicFunction.GetMapValue(getmap,"code");
        String getData = PublicFunction.GetMapValue(getmap,"data");
        // Parsed before the code is checked, and simply not sent on a failure reply. A missing or
        // non-array "data" yields an empty list rather than an error.
        List<Map<String,String>> datalist = JsonDataToListMap(getData);

        Message msg = new Message();
        // Only the exact string "0" counts as success; any other code takes the failure branch.
        if(code.equals("0"))
        {
            msg.what = 375;
            msg.obj = datalist;
        }
        else
        {
            msg.what = 376;
        }
        // sendMessage queues the message on the Handler's Looper, so the receiving code runs later
        // on that Looper's thread, not inside this call.
        myhandler.sendMessage(msg);
    }

    /**
     * Creates a template with method "addTemplate". The arguments go under server keys that differ
     * from their names: prince under "prince", addPrince under "countPrince", and limit under
     * "retNum". Success posts what 657 with the parsed "data" list and failure posts 658.
     * AddMouldTf uses the same two codes.
     */
    public void AddMould(String agent,String name,String prince,String addPrince,String limit,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        data.put("name",name);
        data.put("prince",prince);
        data.put("countPrince",addPrince);
        data.put("retNum",limit);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","addTemplate");

        final String sendjson = ObjectMapToJson(sendmap);
        // The anonymous Thread captures sendjson and myhandler, which is why sendjson is declared
        // final.
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                String result = HttpUtils.Post(sendjson,"app/entrance");
                Map<String,String> getmap = JsonToMap(result);
                String code = PublicFunction.GetMapValue(getmap,"code");
                String getData = PublicFunction.GetMapValue(getmap,"data");
                List<Map<String,String>> datalist = JsonDataToListMap(getData);

                Message msg = new Message();
                if(code.equals("0"))
                {
                    msg.what = 657;
                    msg.obj = datalist;
                }
                else
                {
                    msg.what = 658;
                }
                myhandler.sendMessage(msg);
            }
        };
        try
        {
            // run() executes the body directly on the calling thread, so the post and the
            // sendMessage both finish before AddMould returns. join() on a thread that was never
            // started returns at once.
            thread.run();
            thread.join();
        }
        catch (Exception xe)
        {
        }
    }

    /**
     * Sends the same "addTemplate" call as AddMould with a different set of price fields:
     * agentPrice under "commonSalePrice", agentAddPrice under "commonPrice", childPrice under
     * "realSalePrice", childAddPrice under "realPrice", and dayPrice under "price". It reports
     * with the same what values, 657 and 658, so a Handler cannot tell the two apart by what.
     */
    public void AddMouldTf(String agent,String name,String agentPrice,String agentAddPrice,String childPrice,String childAddPrice,String dayPrice,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        data.put("name",name);
        data.put("commonSalePrice",agentPrice);
        data.put("commonPrice",agentAddPrice);
        data.put("realSalePrice",childPrice);
        data.put("realPrice",childAddPrice);
        data.put("price",dayPrice);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","addTemplate");

        final String sendjson = ObjectMapToJson(sendmap);
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                String result = HttpUtils.Post(sendjson,"app/entrance");
                Map<String,String> getmap = JsonToMap(result);
                String code = PublicFunction.GetMapValue(getmap,"code");
                String getData = PublicFunction.GetMapValue(getmap,"data");
                List<Map<String,String>> datalist = JsonDataToListMap(getData);

                Message msg = new Message();
                if(code.equals("0"))
                {
                    msg.what = 657;
                    msg.obj = datalist;
                }
                else
                {
                    msg.what = 658;
                }
                myhandler.sendMessage(msg);
            }
        };
        try
        {
            // As in AddMould, the body runs on the calling thread and completes before this method
            // returns.
            thread.run();
            thread.join();
        }
        catch (Exception xe)
        {
        }
    }

    /**
     * Updates an existing template with method "updateTemplate". The template is identified by ID
     * under key "id", and the other fields use the same keys as AddMould. Posts what 659 with the
     * parsed list on success and 660 otherwise; SaveMouldTf uses the same two codes.
     */
    public void SaveMould(String ID,String agent,String name,String prince,String addPrince,String limit,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("id",ID);
        data.put("agent",agent);
        data.put("name",name);
        data.put("prince",prince);
        data.put("countPrince",addPrince);
        data.put("retNum",limit);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","updateTemplate");

        final String sendjson = ObjectMapToJson(sendmap);
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                String result = HttpUtils.Post(sendjson,"app/entrance");
                Map<String,String> getmap = JsonToMap(result);
                String code = PublicFunction.GetMapValue(getmap,"code");
                String getData = PublicFunction.GetMapValue(getmap,"data");
                List<Map<String,String>> datalist = JsonDataToListMap(getData);

                Message msg = new Message();
                if(code.equals("0"))
                {
                    msg.what = 659;
                    msg.obj = datalist;
                }
                else
                {
                    msg.what = 660;
                }
                myhandler.sendMessage(msg);
            }
        };
        try
        {
            // Runs synchronously on the caller's thread, like the other run()/join() methods.
            thread.run();
            thread.join();
        }
        catch (Exception xe)
        {
        }
    }

    /**
     * Updates a template using AddMouldTf's price keys plus "id". Shares what 659/660 with
     * SaveMould.
     */
    public void SaveMouldTf(String ID,String agent,String name,String agentPrice,String agentAddPrice,String childPrice,String childAddPrice,String dayPrice,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("id",ID);
        data.put("agent",agent);
        data.put("name",name);
        data.put("commonSalePrice",agentPrice);
        data.put("commonPrice",agentAddPrice);
        data.put("realSalePrice",childPrice);
        data.put("realPrice",childAddPrice);
        data.put("price",dayPrice);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","updateTemplate");

        final String sendjson = ObjectMapToJson(sendmap);
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                String result = HttpUtils.Post(sendjson,"app/entrance");
                Map<String,String> getmap = JsonToMap(result);
                String code = PublicFunction.GetMapValue(getmap,"code");
                String getData = PublicFunction.GetMapValue(getmap,"data");
                List<Map<String,String>> datalist = JsonDataToListMap(getData);

                Message msg = new Message();
                if(code.equals("0"))
                {
                    msg.what = 659;
                    msg.obj = datalist;
                }
                else
                {
                    msg.what = 660;
                }
                myhandler.sendMessage(msg);
            }
        };
        try
        {
            thread.run();
            thread.join();
        }
        catch (Exception xe)
        {
        }
    }

    /**
     * Reads one child agent's details with "getChildAgentInfo". Unlike the list methods, its
     * "data" is parsed as a single JSON object. A success message (what 775) therefore carries a
     * Map, while failure sends 776 with no obj.
     */
    public void GetChildAgentInfo(String agent,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","getChildAgentInfo");

        String sendjson = ObjectMapToJson(sendmap);
        String result = HttpUtils.Post(sendjson,"app/entrance");

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String agentinfo = PublicFunction.GetMapValue(getmap,"data");
        // If "data" is an array or is missing, JsonToMap returns an empty map instead of throwing.
        Map<String,String> datamap = JsonToMap(agentinfo);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 775;
            msg.obj = datamap;
        }
        else
        {
            msg.what = 776;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Sets prices with method "setPrice". The values go under keys unrelated to the parameter
     * names: oneRatio under "price", highRatio under "countPrice", and price under "retnum", with
     * a lower-case n unlike the "retNum" in AddMould. Success posts what 777 with the parsed
     * "data" object and failure posts 784.
     */
    public void ModiPrice(String agent,String oneRatio,String highRatio,String price,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        data.put("price",oneRatio);
        data.put("countPrice",highRatio);
        data.put("retnum",price);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","setPrice");

        String sendjson = ObjectMapToJson(sendmap);
        String result = HttpUtils.Post(sendjson,"app/entrance");

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String data01 = PublicFunction.GetMapValue(getmap,"data");
        Map<String,String> datamap = JsonToMap(data01);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 777;
            msg.obj = datamap;
        }
        else
        {
            msg.what = 784;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * A second "setPrice" variant that uses the five price keys shared with AddMouldTf. It reports
     * with the same what 777/784 as ModiPrice. The body runs through run() on the calling thread,
     * so the caller waits for the reply.
     */
    public void ModiPriceTf(String agent,String agentPrice,String agentAddPrice,String childPrice,String childAddPrice,String dayPrice,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        data.put("commonSalePrice",agentPrice);
        data.put("commonPrice",agentAddPrice);
        data.put("realSalePrice",childPrice);
        data.put("realPrice",childAddPrice);
        data.put("price",dayPrice);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","setPrice");

        final String sendjson = ObjectMapToJson(sendmap);
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                String result = HttpUtils.Post(sendjson,"app/entrance");
                Map<String,String> getmap = JsonToMap(result);
                String code = PublicFunction.GetMapValue(getmap,"code");
                String data01 = PublicFunction.GetMapValue(getmap,"data");
                Map<String,String> datamap = JsonToMap(data01);

                Message msg = new Message();
                if(code.equals("0"))
                {
                    msg.what = 777;
                    msg.obj = datamap;
                }
                else
                {
                    msg.what = 784;
                }
                myhandler.sendMessage(msg);
            }
        };
        try
        {
            thread.run();
            thread.join();
        }
        catch (Exception xe)
        {
        }
    }

    /**
     * Lists goods with method "goodsList". The "data" map is empty but still sent, so the JSON
     * contains "data":{} rather than leaving the key out. Success posts what 857 with the list and
     * failure posts 864.
     */
    public void GetGoods(Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","goodsList");

        String sendjson = ObjectMapToJson(sendmap);
        // This group of methods posts to "app/entrance/" with a trailing slash, while the later
        // ones post to "app/entrance". HttpUtils.Post receives the path exactly as written here.
        String url = "app/entrance/";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String getData = PublicFunction.GetMapValue(getmap,"data");
        List<Map<String,String>> goodslist = JsonDataToListMap(getData);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 857;
            msg.obj = goodslist;
        }
        else
        {
            msg.what = 864;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Lists addresses for a phone with method "addressList". Success posts what 871 with the
     * parsed "data" list and failure posts 872.
     */
    public void GetAddressInfo(String phone,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("phone",phone);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","addressList");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance/";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String getData = PublicFunction.GetMapValue(getmap,"data");
        List<Map<String,String>> goodslist = JsonDataToListMap(getData);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 871;
            msg.obj = goodslist;
        }
        else
        {
            msg.what = 872;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Requests an order number with method "getOrderNo". It never reads "code"; the whole parsed
     * reply is the result.
     */
    public void GetOrderNo(String phone,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("phone",phone);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","getOrderNo");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance/";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);

        Message msg = new Message();
        // Success only means the reply parsed into a JSON object with at least one key. A reply
        // such as {"code":"1"} is still posted as what 883 with the full map, while an unparseable
        // or empty reply gives 884.
        if(getmap.size() > 0)
        {
            msg.what = 883;
            msg.obj = getmap;
        }
        else
        {
            msg.what = 884;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Posts a request body that the caller has already serialized, so the caller is responsible
     * for the envelope, type and method. Both outcomes carry the parsed reply map, so a failure
     * handler can still read fields such as "msg".
     */
    public void SaveOrder(String sendjson,Handler myhandler)
    {
        String url = "app/entrance/";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 885;
            msg.obj = getmap;
        }
        else
        {
            msg.what = 886;
            // Unlike most failure branches, this one attaches the reply map too.
            msg.obj = getmap;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Requests payment parameters for an order with method "alipay", sending orderNo and money as
     * given. The whole reply map, not only "data", is sent with what 889, so the receiver reads
     * the top-level fields or the raw "data" string. Failure posts 896.
     */
    public void GetZfbConfig(String orderNo,String money,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("orderNo",orderNo);
        data.put("money",money);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","alipay");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance/";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 889;
            msg.obj = getmap;
        }
        else
        {
            msg.what = 896;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Pages through orders for a phone with method "orderList". page and pagecount are passed
     * through as strings under "page" and "limit". The reply's "data" is treated as one object, so
     * any list inside it stays as JSON text for the receiver to parse. Success posts what 897 and
     * failure posts 898.
     */
    public void GetOrderInfo(String phone,String page,String pagecount,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("phone",phone);
        data.put("page",page);
        data.put("limit",pagecount);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","orderList");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance/";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String orderinfo = PublicFunction.GetMapValue(getmap,"data");
        // Parsed before the code check and discarded on failure.
        Map<String,String> returnmap = JsonToMap(orderinfo);
        String code = PublicFunction.GetMapValue(getmap,"code");

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 897;
            msg.obj = returnmap;
        }
        else
        {
            msg.what = 898;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Deletes an order by its number, sent under key "no" with method "deleteOrder". Success posts
     * what 899 with the full reply map; failure posts 900 with no obj.
     */
    public void DelOrderInfo(String orderNo,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("no",orderNo);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","deleteOrder");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance/";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 899;
            msg.obj = getmap;
        }
        else
        {
            msg.what = 900;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Confirms an order with method "confirm", also keyed "no". It reports what 901/902, the same
     * pair HardPointTakeOver uses, so a Handler serving both cannot distinguish them by what.
     */
    public void TakeOver(String orderNo,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("no",orderNo);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","confirm");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance/";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 901;
            msg.obj = getmap;
        }
        else
        {
            msg.what = 902;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Saves courier details for an order at "goods/saveCourier", outside the "app/entrance"
     * envelope. Keys follow argument position, not parameter names: phone goes under
     * "couriername", phoneName under "courierno", companyName under "createphone", companyNo under
     * "toolsno", and orderCount under "num". Both what 913 and what 914 carry the reply map.
     */
    public void SendGood(String orderNo,String phone,String phoneName,String companyName,String companyNo,String orderCount,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("no",orderNo);
        data.put("couriername",phone);
        data.put("courierno",phoneName);
        data.put("createphone",companyName);
        data.put("toolsno",companyNo);
        data.put("num",orderCount);
        // MapToJson sends the flat map itself, with no "data", "type" or "method" wrapper.
        String sendjson = MapToJson(data);

        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                String url = "goods/saveCourier";
                String result = HttpUtils.Post(sendjson,url);

                Map<String,String> getmap = JsonToMap(result);
                String code = PublicFunction.GetMapValue(getmap,"code");

                Message msg = new Message();
                if(code.equals("0"))
                {
                    msg.what = 913;
                    msg.obj = getmap;
                }
                else
                {
                    msg.what = 914;
                    msg.obj = getmap;
                }
                myhandler.sendMessage(msg);
            }
        };
        try
        {
            // run() keeps the request on the calling thread, so the message is queued before
            // SendGood returns.
            thread.run();
            thread.join();
        }
        catch (Exception xe)
        {
        }
    }

    /**
     * Fetches authorization records with "authInfo" and posts what 921 with the list on success.
     * The failure code is 1024, so a Handler must test for that exact value.
     */
    public void GetAuthInfo(String agent,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","authInfo");

        final String sendjson = ObjectMapToJson(sendmap);
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                String url = "app/entrance";
                String result = HttpUtils.Post(sendjson,url);
                Map<String,String> getmap = JsonToMap(result);
                String code = PublicFunction.GetMapValue(getmap,"code");
                String listdata = PublicFunction.GetMapValue(getmap,"data");
                List<Map<String,String>> datalist = JsonDataToListMap(listdata);

                Message msg = new Message();
                if(code.equals("0"))
                {
                    msg.what = 921;
                    msg.obj = datalist;
                }
                else
                {
                    msg.what = 1024;
                }
                myhandler.sendMessage(msg);
            }
        };
        try
        {
            thread.run();
            thread.join();
        }
        catch (Exception xe)
        {
        }
    }

    /**
     * Reads voucher counts with method "voucherCount", parsing "data" as one object. Success posts
     * what 4115 and failure posts 4116.
     */
    public void GetPaper(String agent,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","voucherCount");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String papercont = PublicFunction.GetMapValue(getmap,"data");
        Map<String,String> datamap = JsonToMap(papercont);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4115;
            msg.obj = datamap;
        }
        else
        {
            msg.what = 4116;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Places an exchange with method "exchange". The agent comes from Global.Agent rather than
     * from a parameter. The arguments go under keys unrelated to their names: no under "address",
     * phone under "good", productType under "num", paymentPassword under "orderType", and
     * productId under "wareId".
     */
    public void HardPointPay(String no,String phone,String productType ,String paymentPassword,String productId, Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",Global.Agent);
        data.put("address",no);
        data.put("good",phone);
        data.put("num",productType);
        data.put("orderType",paymentPassword);
        data.put("wareId",productId);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","exchange");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String datacont = PublicFunction.GetMapValue(getmap,"data");

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4129;
            // Success passes the raw "data" string, not a parsed map, so the receiver decides how
            // to read it. Failure (4130) sends no obj.
            msg.obj = datacont;
        }
        else
        {
            msg.what = 4130;
        }
        myhandler.sendMessage(msg);
    }

    //兑换机具记录（分页）：status ""=所有 803，"0"=预约自取 805，"1"=配送中 807，"5"=已领取 809；失败 804
    //调用处在主线程，请求放在子线程里
    public void GetHardPointHistory(String agent,String status,String page,String pageSize,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        data.put("status",status);
        data.put("page",page);
        data.put("limit",pageSize);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","exchangeList");

        // Built on the calling thread before the worker starts; the worker only reads this string,
        // status and myhandler.
        final String sendjson = ObjectMapToJson(sendmap);
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                String result = HttpUtils.Post(sendjson,"app/entrance");

                Map<String,String> getmap = JsonToMap(result);
                String code = PublicFunction.GetMapValue(getmap,"code");
                String getData = PublicFunction.GetMapValue(getmap,"data");
                // The history page is a single object, and its record list stays as JSON text
                // inside the map.
                Map<String,String> datamap = JsonToMap(getData);

                Message msg = new Message();
                if(code.equals("0"))
                {
                    // The what value comes from the status the caller sent, not from anything in
                    // the reply. For example, status "2" falls through to the same code as an
                    // empty status.
                    if(status.equals("0"))
                        msg.what = 805;
                    else if(status.equals("1"))
                        msg.what = 807;
                    else if(status.equals("5"))
                        msg.what = 809;
                    else
                        msg.what = 803;
                    msg.obj = datamap;
                }
                else
                {
                    msg.what = 804;
                }
                myhandler.sendMessage(msg);
            }
        };
        // start() runs the request on a new thread, so this method returns before the reply
        // arrives. The result reaches the Handler later through its message queue.
        thread.start();
    }

    //兑换券列表（分页）：成功 4369，失败 4370
    public void GetVoucherList(String agent,String status,String page,String pageSize,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        data.put("status",status);
        data.put("page",page);
        data.put("limit",pageSize);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","voucherList");

        final String sendjson = ObjectMapToJson(sendmap);
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                String result = HttpUtils.Post(sendjson,"app/entrance");

                Map<String,String> getmap = JsonToMap(result);
                String code = PublicFunction.GetMapValue(getmap,"code");
                String getData = PublicFunction.GetMapValue(getmap,"data");
                // Parsed as one page object, as in GetHardPointHistory.
                Map<String,String> datamap = JsonToMap(getData);

                Message msg = new Message();
                if(code.equals("0"))
                {
                    msg.what = 4369;
                    msg.obj = datamap;
                }
                else
                {
                    msg.what = 4370;
                    // Failure carries the server's "msg" text instead of a map, so a Handler must
                    // cast obj differently for the two codes.
                    msg.obj = PublicFunction.GetMapValue(getmap,"msg");
                }
                myhandler.sendMessage(msg);
            }
        };
        // Returns at once, and the message arrives asynchronously.
        thread.start();
    }

    //兑换机具确认收货：成功 901，失败 902
    public void HardPointTakeOver(String addrId,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        // The record id goes under "id" with method "exchangeConfirm".
        data.put("id",addrId);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","exchangeConfirm");

        final String sendjson = ObjectMapToJson(sendmap);
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                String result = HttpUtils.Post(sendjson,"app/entrance");

                Map<String,String> getmap = JsonToMap(result);
                String code = PublicFunction.GetMapValue(getmap,"code");

                Message msg = new Message();
                if(code.equals("0"))
                {
                    msg.what = 901;
                    msg.obj = getmap;
                }
                else
                {
                    msg.what = 902;
                    // On failure obj is the "msg" string; on success it is the whole reply map.
                    msg.obj = PublicFunction.GetMapValue(getmap,"msg");
                }
                myhandler.sendMessage(msg);
            }
        };
        // Asynchronous like GetHardPointHistory, so the caller cannot rely on the message having
        // arrived when this returns.
        thread.start();
    }

    /**
     * Fetches one agent's details with "agentInfo", sending the phone argument under key "agent".
     * Success posts what 4135 with the parsed "data" object and failure posts 4136.
     */
    public void GetAgentInfo(String phone,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",phone);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","agentInfo");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String papercont = PublicFunction.GetMapValue(getmap,"data");
        Map<String,String> datamap = JsonToMap(papercont);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4135;
            msg.obj = datamap;
        }
        else
        {
            msg.what = 4136;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Lists child agents with "getChildList", posting what 4137 with the list or 4144.
     */
    public void GetChildList(String agent,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","getChildList");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String getlist = PublicFunction.GetMapValue(getmap,"data");
        List<Map<String,String>> datalist = JsonDataToListMap(getlist);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4137;
            msg.obj = datalist;
        }
        else
        {
            msg.what = 4144;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Fetches agent results with "agentResultList", posting what 4145 with the list or 4146.
     */
    public void GetAgentResultList(String agent,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","agentResultList");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String getlist = PublicFunction.GetMapValue(getmap,"data");
        List<Map<String,String>> datalist = JsonDataToListMap(getlist);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4145;
            msg.obj = datalist;
        }
        else
        {
            msg.what = 4146;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Requests "agentDealCount" but reports through the same what 4145/4146 as GetAgentResultList.
     * A Handler that issues both cannot tell the replies apart by what alone.
     */
    public void GetAgentDealCount(String agent,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","agentDealCount");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String getlist = PublicFunction.GetMapValue(getmap,"data");
        List<Map<String,String>> datalist = JsonDataToListMap(getlist);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4145;
            msg.obj = datalist;
        }
        else
        {
            msg.what = 4146;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Sends exactly the same "getChildInfo" request as GetChildInfoWYX and differs only in its
     * what values, 4149 and 4150.
     */
    public void GetChildInfo(String agent,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","getChildInfo");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String getlist = PublicFunction.GetMapValue(getmap,"data");
        List<Map<String,String>> datalist = JsonDataToListMap(getlist);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4149;
            msg.obj = datalist;
        }
        else
        {
            msg.what = 4150;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Tenant details via "getTenantInfo". "data" is parsed as an array, so an object in that field
     * yields an empty list. Success posts 4151 and failure posts 4152.
     */
    public void GetTenantInfo(String agent,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","getTenantInfo");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String getlist = PublicFunction.GetMapValue(getmap,"data");
        List<Map<String,String>> datalist = JsonDataToListMap(getlist);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4151;
            msg.obj = datalist;
        }
        else
        {
            msg.what = 4152;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Sends "newTenant" with an agent and a date, passing the date string through unchanged.
     * Success posts 4153 with the list and failure posts 4160.
     */
    public void GetNewTenant(String agent,String date,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        data.put("date",date);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","newTenant");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String getlist = PublicFunction.GetMapValue(getmap,"data");
        List<Map<String,String>> datalist = JsonDataToListMap(getlist);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4153;
            msg.obj = datalist;
        }
        else
        {
            msg.what = 4160;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Same shape as GetNewTenant but with method "inWebTenant"; posts what 4161 or 4162.
     */
    public void GetOnLineTenant(String agent,String date,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        data.put("date",date);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","inWebTenant");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String getlist = PublicFunction.GetMapValue(getmap,"data");
        List<Map<String,String>> datalist = JsonDataToListMap(getlist);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4161;
            msg.obj = datalist;
        }
        else
        {
            msg.what = 4162;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Method "juniorPartner" with an agent and a date; posts what 4163 or 4164.
     */
    public void GetJuniorPartner(String agent,String date,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        data.put("date",date);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","juniorPartner");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String getlist = PublicFunction.GetMapValue(getmap,"data");
        List<Map<String,String>> datalist = JsonDataToListMap(getlist);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4163;
            msg.obj = datalist;
        }
        else
        {
            msg.what = 4164;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Method "newReport" for an agent; posts what 4165 or 4166.
     */
    public void GetNewReport(String agent,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","newReport");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String getlist = PublicFunction.GetMapValue(getmap,"data");
        List<Map<String,String>> datalist = JsonDataToListMap(getlist);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4165;
            msg.obj = datalist;
        }
        else
        {
            msg.what = 4166;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Total deal money for an agent and a date, with prodType sent under key "level". Success
     * posts 4167 with the list and failure posts 4168.
     */
    public void GetTotalDealMoney(String agent,String date,String prodType,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        data.put("date",date);
        data.put("level",prodType);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","totalDealMoney");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String getlist = PublicFunction.GetMapValue(getmap,"data");
        List<Map<String,String>> datalist = JsonDataToListMap(getlist);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4167;
            msg.obj = datalist;
        }
        else
        {
            msg.what = 4168;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Same request shape as GetTotalDealMoney with method "totalDealCount"; posts what 4169 or
     * 4176.
     */
    public void GetTotalDealCount(String agent,String date,String prodType,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        data.put("date",date);
        data.put("level",prodType);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","totalDealCount");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String getlist = PublicFunction.GetMapValue(getmap,"data");
        List<Map<String,String>> datalist = JsonDataToListMap(getlist);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4169;
            msg.obj = datalist;
        }
        else
        {
            msg.what = 4176;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Results for one tenant, keyed "tenant" rather than "agent"; posts what 4177 or 4178.
     */
    public void GetTenantResultList(String tenant,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("tenant",tenant);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","tenantResultList");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String getlist = PublicFunction.GetMapValue(getmap,"data");
        List<Map<String,String>> datalist = JsonDataToListMap(getlist);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4177;
            msg.obj = datalist;
        }
        else
        {
            msg.what = 4178;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Tenant deal count for an agent. It shares what 4177/4178 with GetTenantResultList. Its body
     * runs on the calling thread through run(), so the call is synchronous despite the Thread.
     */
    public void GetTenantDealCount(String agent,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","tenantDealCount");

        final String sendjson = ObjectMapToJson(sendmap);
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                String url = "app/entrance";
                String result = HttpUtils.Post(sendjson,url);

                Map<String,String> getmap = JsonToMap(result);
                String code = PublicFunction.GetMapValue(getmap,"code");
                String datastr = PublicFunction.GetMapValue(getmap,"data");
                List<Map<String,String>> datalist = JsonDataToListMap(datastr);

                Message msg = new Message();
                if(code.equals("0"))
                {
                    msg.what = 4177;
                    msg.obj = datalist;
                }
                else
                {
                    msg.what = 4178;
                }
                myhandler.sendMessage(msg);
            }
        };
        try
        {
            thread.run();
            thread.join();
        }
        catch (Exception xe)
        {
        }
    }

    /**
     * Deal money for one tenant and date, with type under "level". It runs synchronously through
     * run() and posts 4179 or 4180.
     */
    public void GetTenantTotalDealMoney(String tenant,String date,String type,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("tenant",tenant);
        data.put("date",date);
        data.put("level",type);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","tenantTotalDealMoney");

        final String sendjson = ObjectMapToJson(sendmap);
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                String url = "app/entrance";
                String result = HttpUtils.Post(sendjson,url);

                Map<String,String> getmap = JsonToMap(result);
                String code = PublicFunction.GetMapValue(getmap,"code");
                String datastr = PublicFunction.GetMapValue(getmap,"data");
                List<Map<String,String>> datalist = JsonDataToListMap(datastr);

                Message msg = new Message();
                if(code.equals("0"))
                {
                    msg.what = 4179;
                    msg.obj = datalist;
                }
                else
                {
                    msg.what = 4180;
                }
                myhandler.sendMessage(msg);
            }
        };
        try
        {
            thread.run();
            thread.join();
        }
        catch (Exception xe)
        {
        }
    }

    /**
     * Deal-count counterpart of GetTenantTotalDealMoney with method "tenantTotalDealCount"; also
     * synchronous, posting what 4181 or 4182.
     */
    public void GetTenantTotalDealCount(String tenant,String date,String type,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("tenant",tenant);
        data.put("date",date);
        data.put("level",type);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","tenantTotalDealCount");

        final String sendjson = ObjectMapToJson(sendmap);
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                String url = "app/entrance";
                String result = HttpUtils.Post(sendjson,url);

                Map<String,String> getmap = JsonToMap(result);
                String code = PublicFunction.GetMapValue(getmap,"code");
                String datastr = PublicFunction.GetMapValue(getmap,"data");
                List<Map<String,String>> datalist = JsonDataToListMap(datastr);
                Message msg = new Message();
                if(code.equals("0"))
                {
                    msg.what = 4181;
                    msg.obj = datalist;
                }
                else
                {
                    msg.what = 4182;
                }
                myhandler.sendMessage(msg);
            }
        };
        try
        {
            thread.run();
            thread.join();
        }
        catch (Exception xe)
        {
        }
    }

    /**
     * Business details for a tenant via "tenantInfo", with "data" read as a single object. Success
     * posts 4183 and failure posts 4184.
     */
    public void GetTenantBusinessInfo(String tenant,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("tenant",tenant);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","tenantInfo");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String datastr = PublicFunction.GetMapValue(getmap,"data");
        Map<String,String> datamap = JsonToMap(datastr);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4183;
            msg.obj = datamap;
        }
        else
        {
            msg.what = 4184;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Sets prices with "setPrice" from a field map the caller built, so the keys are whatever the
     * caller chose. Success posts what 4201 with the parsed "data"; failure posts 4208 with the
     * server's "msg" text.
     */
    public void ModiPriceXzf(String agent,Map<String,String> data,Handler myhandler)
    {
        Map<String,String> mapdata = new HashMap<>();
        mapdata.put("agent",agent);
        // Copied after "agent" is set, so an "agent" entry in data replaces the agent argument.
        // The caller's map is only read, not changed.
        for(Map.Entry<String,String> olddata : data.entrySet())
        {
            mapdata.put(olddata.getKey(),olddata.getValue());
        }
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",mapdata);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","setPrice");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String msgcont = PublicFunction.GetMapValue(getmap,"msg");
        String sendcont = PublicFunction.GetMapValue(getmap,"data");
        Map<String,String> datamap = JsonToMap(sendcont);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4201;
            msg.obj = datamap;
        }
        else
        {
            msg.what = 4208;
            msg.obj = msgcont;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Reads an agent's authorization state with "agentAuth". Posts what 4209 with the "data"
     * object, or 4210.
     */
    public void GetAgentAuth(String agent,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","agentAuth");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String sendcont = PublicFunction.GetMapValue(getmap,"data");
        Map<String,String> datamap = JsonToMap(sendcont);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4209;
            msg.obj = datamap;
        }
        else
        {
            msg.what = 4210;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Changes one authorization: key goes under "auth", value under "status", and reason under
     * "reason". Success posts 4211 with the "data" object; failure posts 4212 with no obj.
     */
    public void SetAuth(String agent,String key,String value,String reason,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        data.put("auth",key);
        data.put("status",value);
        data.put("reason",reason);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","setAuth");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String sendcont = PublicFunction.GetMapValue(getmap,"data");
        Map<String,String> datamap = JsonToMap(sendcont);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4211;
            msg.obj = datamap;
        }
        else
        {
            msg.what = 4212;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Lists entries for a phone via "productList". Posts what 4215 with the list, or 4216.
     */
    public void GetCompanyList(String phone,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("phone",phone);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        // When Global.CurCompanyType is empty, the request uses type "0"; otherwise it sends the
        // current type.
        if(Global.CurCompanyType.isEmpty())
        {
            sendmap.put("type","0");
        }
        else
        {
            sendmap.put("type",Global.CurCompanyType);
        }
        sendmap.put("method","productList");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String sendcont = PublicFunction.GetMapValue(getmap,"data");
        List<Map<String,String>> datalist = JsonDataToListMap(sendcont);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4215;
            msg.obj = datalist;
        }
        else
        {
            msg.what = 4216;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Binds a code to a phone with method "bundTcode": code goes under "tcode" and type goes under
     * "productType".
     */
    public void AddCompany(String phone,String type,String code,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("phone",phone);
        data.put("tcode",code);
        data.put("productType",type);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        // The envelope type is fixed at "0" here, whatever Global.CurCompanyType holds.
        sendmap.put("type","0");
        sendmap.put("method","bundTcode");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        // Named code1 because the parameter named code is already in scope. Success posts 4217
        // with the "data" object; failure posts 4224 with "msg".
        String code1 = PublicFunction.GetMapValue(getmap,"code");
        String msgcont = PublicFunction.GetMapValue(getmap,"msg");
        String sendcont = PublicFunction.GetMapValue(getmap,"data");
        Map<String,String> datamap = JsonToMap(sendcont);

        Message msg = new Message();
        if(code1.equals("0"))
        {
            msg.what = 4217;
            msg.obj = datamap;
        }
        else
        {
            msg.what = 4224;
            msg.obj = msgcont;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Method "newAgent" with the phone under "agent". Posts what 4225 with the list, or 4226.
     */
    public void GetNewAgent(String phone,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",phone);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","newAgent");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code1 = PublicFunction.GetMapValue(getmap,"code");
        String sendcont = PublicFunction.GetMapValue(getmap,"data");
        List<Map<String,String>> datalist = JsonDataToListMap(sendcont);

        Message msg = new Message();
        if(code1.equals("0"))
        {
            msg.what = 4225;
            msg.obj = datalist;
        }
        else
        {
            msg.what = 4226;
        }
        myhandler.sendMessage(msg);
    }

    //参数：type，companyType
    public void GetCourseImage(String type,String companyType,Handler myhandler)
    {
        // The type argument goes inside "data" and companyType becomes the envelope type. This
        // lets the call fetch images for a type other than Global.CurCompanyType.
        Map<String,String> data = new HashMap<>();
        data.put("type",type);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",companyType);
        sendmap.put("method","getImage");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String sendcont = PublicFunction.GetMapValue(getmap,"data");
        List<Map<String,String>> datalist = JsonDataToListMap(sendcont);

        Message msg = new Message();
        if(code.equals("0"))
        {
            // Uses the same what 4227/4228 as GetImage.
            msg.what = 4227;
            msg.obj = datalist;
        }
        else
        {
            msg.what = 4228;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Same "getImage" request as GetCourseImage, but the envelope type comes from
     * Global.CurCompanyType.
     */
    public void GetImage(String type,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("type",type);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","getImage");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String sendcont = PublicFunction.GetMapValue(getmap,"data");
        List<Map<String,String>> datalist = JsonDataToListMap(sendcont);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4227;
            msg.obj = datalist;
        }
        else
        {
            msg.what = 4228;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Money totals over a range: date is sent under "start" and date01 under "end". Success posts
     * what 4233 with the list; failure posts 4240 with the "msg" text.
     */
    public void GetCountMoney(String agent,String date,String date01,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        data.put("start",date);
        data.put("end",date01);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","countMoney");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String sendcont = PublicFunction.GetMapValue(getmap,"data");
        List<Map<String,String>> datalist = JsonDataToListMap(sendcont);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4233;
            msg.obj = datalist;
        }
        else
        {
            msg.what = 4240;
            msg.obj = PublicFunction.GetMapValue(getmap,"msg");
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Details for one date via "countMoneyInfo", with "data" read as one object. Success posts
     * 4241; failure posts 4242 carrying "msg".
     */
    public void GetCountMoneyInfo(String agent,String date,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        data.put("date",date);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","countMoneyInfo");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String sendcont = PublicFunction.GetMapValue(getmap,"data");
        Map<String,String> datamap = JsonToMap(sendcont);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4241;
            msg.obj = datamap;
        }
        else
        {
            msg.what = 4242;
            msg.obj = PublicFunction.GetMapValue(getmap,"msg");
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Method "sendReminder" for an order number under "no". Success posts 4353 with the data
     * object; failure posts 4354 with "msg".
     */
    public void SendReminder(String no,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("no",no);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","sendReminder");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String sendcont = PublicFunction.GetMapValue(getmap,"data");
        Map<String,String> datamap = JsonToMap(sendcont);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4353;
            msg.obj = datamap;
        }
        else
        {
            msg.what = 4354;
            msg.obj = PublicFunction.GetMapValue(getmap,"msg");
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Submits proof of an offline payment: the order number under "orderNo" and the base64 text
     * under "payImage". The whole image therefore travels inside the JSON string.
     */
    public void OfflinePay(String no,String base64,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("orderNo",no);
        data.put("payImage",base64);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","offlinePay");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");

        Message msg = new Message();
        if(code.equals("0"))
        {
            // Success carries no obj; only failure (4358) attaches the "msg" text.
            msg.what = 4357;
        }
        else
        {
            msg.what = 4358;
            msg.obj = PublicFunction.GetMapValue(getmap,"msg");
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Exchange details for the number argument, sent under "id". Success posts 4371 and failure
     * posts 4372 with "msg".
     */
    public void GetExchangeInfo(String no,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("id",no);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","exchangeInfo");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String sendcont = PublicFunction.GetMapValue(getmap,"data");
        // Parsed with PublicFunction.JsonToMap, not this class's JsonToMap, so changes to the
        // method below do not affect this result.
        Map<String,String> datamap = PublicFunction.JsonToMap(sendcont);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4371;
            msg.obj = datamap;
        }
        else
        {
            msg.what = 4372;
            msg.obj = PublicFunction.GetMapValue(getmap,"msg");
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Saves tenant remarks: TenantName under "tenantName" and no under "sn". Success posts 4385
     * with the data object; failure posts 4386 with "msg".
     */
    public void SaveTenantExtra(String TenantName,String phone,String no,String agent,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("tenantName",TenantName);
        data.put("phone",phone);
        data.put("sn",no);
        data.put("agent",agent);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","saveRemarks");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String codemsg = PublicFunction.GetMapValue(getmap,"msg");
        String sendcont = PublicFunction.GetMapValue(getmap,"data");
        Map<String,String> datamap = JsonToMap(sendcont);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4385;
            msg.obj = datamap;
        }
        else
        {
            msg.what = 4386;
            msg.obj = codemsg;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Requests a bank verification code from "app/userHandle/prove/sendBankNewCode" without the
     * entrance envelope. phone goes under "bankPhone", agentphone under "agentNum", cardphone
     * under "bankId", and cardno under "cardId".
     */
    public void GetBankCode(String phone,String agentphone,String cardphone,String cardno,String cardname,Handler myhandler)
    {
        Map<String,Object> data = new HashMap<>();
        // The constant flag "android" is always included.
        data.put("flag","android");
        data.put("bankPhone",phone);
        data.put("agentNum",agentphone);
        data.put("bankId",cardphone);
        data.put("cardId",cardno);
        data.put("cardName",cardname);

        String sendjson = ObjectMapToJson(data);
        String url = "app/userHandle/prove/sendBankNewCode";
        // The only method here that posts through HttpUtils.PostUncompress instead of Post.
        String result = HttpUtils.PostUncompress(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String codemsg = PublicFunction.GetMapValue(getmap,"msg");
        String sendcont = PublicFunction.GetMapValue(getmap,"data");
        Map<String,String> datamap = PublicFunction.JsonToMap(sendcont);

        Message msg = new Message();
        if(code.equals("0"))
        {
            // Success posts 4389 with the data object parsed by PublicFunction.JsonToMap; failure
            // posts 4390 with "msg".
            msg.what = 4389;
            msg.obj = datamap;
        }
        else
        {
            msg.what = 4390;
            msg.obj = codemsg;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Promotion info via "promoteInfo". Success posts 4419 with the data object; failure posts
     * 4420 with "msg".
     */
    public void GetPromoteInfo(String agent,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("agent",agent);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","promoteInfo");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String codemsg = PublicFunction.GetMapValue(getmap,"msg");
        String sendcont = PublicFunction.GetMapValue(getmap,"data");
        Map<String,String> datamap = PublicFunction.JsonToMap(sendcont);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4419;
            msg.obj = datamap;
        }
        else
        {
            msg.what = 4420;
            msg.obj = codemsg;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Lists warehouses with "warehouseList", sending the agent argument under "phone".
     */
    public void GetStoreInfo(String agent,Handler myhandler)
    {
        Map<String,String> data = new HashMap<>();
        data.put("phone",agent);
        Map<String,Object> sendmap = new HashMap<>();
        sendmap.put("data",data);
        sendmap.put("type",Global.CurCompanyType);
        sendmap.put("method","warehouseList");

        String sendjson = ObjectMapToJson(sendmap);
        String url = "app/entrance";
        String result = HttpUtils.Post(sendjson,url);

        Map<String,String> getmap = JsonToMap(result);
        String code = PublicFunction.GetMapValue(getmap,"code");
        String codemsg = PublicFunction.GetMapValue(getmap,"msg");
        String sendcont = PublicFunction.GetMapValue(getmap,"data");
        // Parsed by PublicFunction.JsonDataToListMap rather than by the method in this class, and
        // it holds a list. Success posts 4423; failure posts 4424 with "msg".
        List<Map<String,String>> datamap = PublicFunction.JsonDataToListMap(sendcont);

        Message msg = new Message();
        if(code.equals("0"))
        {
            msg.what = 4423;
            msg.obj = datamap;
        }
        else
        {
            msg.what = 4424;
            msg.obj = codemsg;
        }
        myhandler.sendMessage(msg);
    }

    /**
     * Converts a JSON object's top-level entries into a string map using org.json getString.
     * Nested objects and arrays come back as their JSON text, and numbers as their text form. For
     * {"code":0,"data":[{"id":1}]} the map holds code -> "0" and data -> "[{"id":1}]".
     */
    public Map<String,String> JsonToMap(String json)
    {
        Map<String,String> returnvalue = new HashMap<>();

        // Every failure is swallowed, including null or non-object input. The map is returned with
        // whatever entries were added before the exception, usually none.
        try
        {
            JSONObject jsonobj = new JSONObject(json);
            Iterator<String> iterator = jsonobj.keys();
            String mapkey = "";
            while(iterator.hasNext())
            {
                mapkey = iterator.next();
                returnvalue.put(mapkey,jsonobj.getString(mapkey));
            }
        }
        catch (Exception eq)
        {
        }
        // Never null, so callers can look up keys without checking the map for null.
        return returnvalue;
    }

    /**
     * Serializes a flat string map; SendGood uses it for the courier request that has no envelope.
     */
    public String MapToJson(Map<String,String> datamap)
    {
        JSONObject jsondata = new JSONObject(datamap);
        String jsonstr = "";
        // On any exception the empty string is returned instead, and callers then post that empty
        // string.
        try { jsonstr = jsondata.toString(); }
        catch (Exception e){}
        return jsonstr;
    }

    /**
     * Serializes the request envelope. The JSONObject(Map) constructor wraps the nested "data" Map
     * as a JSON object, so the result looks like
     * {"data":{"agent":"A1"},"type":...,"method":"getChildInfo"}, with no fixed key order.
     */
    public String ObjectMapToJson(Map<String,Object> datamap)
    {
        JSONObject jsondata = new JSONObject(datamap);
        String jsonstr = "";
        // An exception falls back to the empty string, just as in MapToJson.
        try { jsonstr = jsondata.toString(); }
        catch (Exception e){}
        return jsonstr;
    }

    /**
     * Turns a JSON array of objects into a list of string maps, one per element in array order,
     * using the same getString conversion as JsonToMap. For [{"id":1},{"id":2}] it returns two
     * maps, id -> "1" and id -> "2".
     */
    public List<Map<String,String>> JsonDataToListMap(String json)
    {
        List<Map<String,String>> templist = new ArrayList<>();
        // Empty, null or non-array input returns an empty list. An element that is not an object
        // stops the loop, and the list keeps only the elements before it.
        try
        {
            JSONArray jsonedit = new JSONArray(json);
            for(int i=0; i<jsonedit.length(); i++)
            {
                Map<String, String> recodemap = new HashMap<>();
                recodemap.clear();
                JSONObject jsonobj = jsonedit.getJSONObject(i);
                Iterator<String> iterator = jsonobj.keys();
                String mapkey = "";
                while (iterator.hasNext())
                {
                    mapkey = iterator.next();
                    recodemap.put(mapkey,jsonobj.getString(mapkey));
                }
                // Added only after all of the element's keys are copied, so a partly read element
                // is never included.
                templist.add(recodemap);
            }
        }
        catch (Exception eq)
        {
        }
        return templist;
    }

    /**
     * Reads a JSON array of strings. The (String) cast throws for any non-string element, such as
     * a number, which ends the loop. The exception is swallowed and the strings read before it are
     * returned.
     */
    public List<String> JsonDataToList(String json)
    {
        List<String> templist = new ArrayList<>();
        try
        {
            JSONArray jsonedit = new JSONArray(json);
            for(int i=0; i<jsonedit.length(); i++)
            {
                templist.add((String)jsonedit.get(i));
            }
        }
        catch (Exception eq)
        {
        }
        return templist;
    }
}
