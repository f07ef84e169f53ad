/*
 * Public text fields for one message: title, date, body, status and type.
 */
package com.talnevan.lchb;

public class MessageInfo {

    public String strTitle;
    public String strDate;
    public String strMessage;
    public String strStatus;
    public String strType;
}
