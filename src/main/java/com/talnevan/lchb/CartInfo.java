/*
 * Pairs a GoodInfo with an int count and send type, which starts at 0.
 */
package com.talnevan.lchb;

public class CartInfo {
    public GoodInfo goodInfo;
    public int nCount;
    public int nSendType = 0;
}
