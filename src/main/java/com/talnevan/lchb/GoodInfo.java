/*
 * Plain record of one product's fields, filled from a database row map and shared between screens.
 */
package com.talnevan.lchb;

public class GoodInfo {
    public String no;
    public String speci;
    public String price;
    public String pprice;
    public String image;
    public String describe;
    public String name;
    public String details;
    public String createtime;
    public String nums;
}
