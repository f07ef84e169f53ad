/*
 * Reports whether the globally stored current company type equals the liShua type code.
 */
package com.talnevan.lchb;

public class CompanyType {
    public static final String liShua = "10"; //利刷的公司类型编号

    public static boolean IsLiShua()
    {
        if(Global.CurCompanyType.equals(liShua))
            return true;
        return false;
    }
}
