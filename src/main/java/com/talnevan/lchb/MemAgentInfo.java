/*
 * Holds one agent's profile, contact, bank and credit figures as public fields that callers fill
 * directly. InitInfo and Improve are two ways to avoid null strings: one blanks everything first,
 * the other patches only the fields left null after filling.
 */
package com.talnevan.lchb;

public class MemAgentInfo {
    public String mAgent;
    public String mAgentName;
    public String mAgentParent;
    public String mAgentParentName;
    public String mLegalPerson;
    public String mLegalCardType;
    public String mLegalCardNum;
    public String mPhone;
    public String mEmail;
    public String mDate;
    public double dCreditBalance;
    public double dCreditTop;
    public double dReturn;
    public double dCountPrice;
    public String mBank;
    public String mBankNum;
    public String mZfb;
    public String mRealName;

    /**
     * Sets every string field to "" and dCreditBalance, dCreditTop and dReturn to 0.0, giving a
     * blank record before it is filled.
     */
    public void InitInfo(){
        mAgent = "";
        mAgentName = "";
        mAgentParent = "";
        mAgentParentName = "";
        mLegalPerson = "";
        mLegalCardType = "";
        mLegalCardNum = "";
        mPhone = "";
        mEmail = "";
        mDate = "";
        dCreditBalance = 0.0;
        dCreditTop = 0.0;
        dReturn = 0.0;
        mBank = "";
        mBankNum = "";
        mZfb = "";
        mRealName = "";
    }

    /**
     * Replaces each null string with "" and keeps non-null values; the double fields are not
     * touched.
     */
    public void Improve(){
        if(mAgent == null) mAgent = "";
        if(mAgentName == null) mAgentName = "";
        if(mAgentParent == null) mAgentParent = "";
        if(mAgentParentName == null) mAgentParentName = "";
        if(mLegalPerson == null) mLegalPerson = "";
        if(mLegalCardType == null) mLegalCardType = "";
        if(mLegalCardNum == null) mLegalCardNum = "";
        if(mPhone == null) mPhone = "";
        if(mEmail == null) mEmail = "";
        if(mDate == null) mDate = "";
        if(mBank == null) mBank = "";
        if(mBankNum == null) mBankNum = "";
        if(mZfb == null) mZfb = "";
        if(mRealName == null) mRealName = "";
    }
}
