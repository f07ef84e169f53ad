/*
 * Data holder for one exchange record, passed to the detail screens through static fields. Each
 * field starts as an empty string, an empty map or 0. PointStoreInfo is an inner, non-static
 * class, so each instance needs an enclosing record, and storeInfo gives every record its own.
 */
package com.talnevan.lchb;

import java.util.HashMap;
import java.util.Map;

public class PaperHistoryInfo
{
    public String   sStatus="";
    public String   sNo="";
    public String   sCreateTime="";

    public String   sCount="";
    public Map<String, String>   mCourier=new HashMap<>();
    public String   sAddressId="";
    public String   sAddress="";
    public String   sCity="";
    public String   sName="";
    public String   sGoods="";
    public String   sAddressPhone="";
    public String   sPhone="";
    public String   sAddressName="";
    public String   sRestOf="";
    public int   nOrderType=0;
    /**
     * PaperHistoryAdapter reads the goods name shown in each row from this map under the key name.
     */
    public Map<String, String> mGood=new HashMap<>();

    public class PointStoreInfo
    {
        public String   sStoreName="";
        public String   sStoreAddress="";
        public String   sStorePhone="";
        public String   sStoreTime="";
    }
    public PointStoreInfo storeInfo=new PointStoreInfo();
}
