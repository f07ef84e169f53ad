/*
 * Plain holder for one voucher's fields; every field starts as an empty string, never null, until
 * assigned.
 */
package com.talnevan.lchb;

public class VoucherInfo
{
    public String sStatus="";
    public String sDateTime="";
    public String sCreateTime="";
    public String sMoney="";
    public String sVoucherType="";
    public String sName="";
    public String sVoucher="";
    public String sSn="";
    public String sTenant="";
    public String sType="";
    public String sSourceType="";
    public String sProductName="";
}
