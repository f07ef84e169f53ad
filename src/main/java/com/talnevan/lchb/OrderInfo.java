/*
 * Plain mutable holder for one order. All string fields start empty, and the goods list, courier
 * map and store details are created per instance, so none of them is null by default. It has no
 * behaviour.
 */
package com.talnevan.lchb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderInfo{
    public String address="";//收货人地址
    public String message="";//留言
    public String paytype="";
    public String paystatus="";
    public String no="";//编号
    public String createtime="";
    public String addressno="";
    public String name="";//联系人
    public String goods="";//商品
    public List<CartInfo> goodInfos=new ArrayList<>();
    public String addressphone="";//联系人电话
    public String phone="";
    public String money="";//金额
    public Map<String,String> courier=new HashMap<>(); //快递公司
    public String addressname="";
    public String restOf="";
    public int nSendType=0;	//发货方式
    public StoreInfo storeInfo=new StoreInfo();
    public OrderInfo()
    {

    }
    /**
     * An inner, non-static class, so each StoreInfo is tied to an enclosing OrderInfo, as
     * storeInfo above is.
     */
    public class StoreInfo {
        public String sStoreName = "";
        public String sStoreAddress = "";
        public String sStorePhone = "";
        public String sStoreTime = "";

    }
}
