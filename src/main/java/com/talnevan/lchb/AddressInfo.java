/*
 * Holds one address as public strings that all start empty, so they are only null if assigned
 * null.
 */
package com.talnevan.lchb;

public class AddressInfo
{
    public String address = "";//详细地址
    public String createphone = ""; //创建地址的手机号
    public String no = "";
    public String username = ""; //收件人
    public String isf = ""; //是否是默认,若默认值为1，反之,为0
    public String city = "";
    public String name = "";  //地址名称
    public String phone = ""; //电话号码

    /**
     * Reports true when any of address, name, phone or city is empty; no, username, isf and
     * createphone are not checked.
     */
    public  boolean isEmpty()
    {
        boolean data = false;
        if (this.address.isEmpty()||this.name.isEmpty()||this.phone.isEmpty()||this.city.isEmpty())
        {
            data = true;
        }
        return data;
    }
}
