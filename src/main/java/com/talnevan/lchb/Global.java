/*
 * Process-wide static state shared across screens: the logged-in agent and user details, merchant
 * caches, withdrawal data and the server base addresses. Fields start empty or zero, and other
 * classes read and write them directly with no synchronization. ChangeIp is the only method and
 * swaps the active addresses between the local and production sets.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Global {
	
	public static String Agent=""; //代理商号
	public static String AgentName=""; //代理商名称
	
	public static String sProveStep=""; //提现认证状态
    public static String sNetVersion="";
    public static String sNetUrl="";
	public static String sNetNotice=""; //获取的公告信息

	//商户编号
	public static Map<String,String> mapCompanyNumber=new HashMap<>(); //商户编号记录
	//商户编号修改时间记录
	public static Map<String,String> mapCompanyEditPrice=new HashMap<>(); //商户编号修改时间
	public static String CompanyInfo;
	
	//商家信息获取
	public static String CurCompany="";
	public static String CurCompanyType="";
	public static String EditPrice="0";
	
	//商户列表信息
	public static List<Pair<String,List<Map<String,String>>>> mapCompanyInfo=new ArrayList<>();
    //订单编号录入参考
    public static List<String> listProductOrder=new ArrayList<>();

    //商家标识
    public static Map<String,Bitmap> mPic=new HashMap<>();
    public static int appStatus=-1;

    public static String sRealName="";
    public static String sCardId="";
    public static boolean bAgree;//是否同意协议

    //团队长登入用
    public static String roleId="";
    public static String UserId="";
	public static String UserPhone;
	public static String UserPwd;
	
	public static String sLevel="";
    /**
     * Separate from GetMoneyActivity.sMoneyAble, which is the field the withdrawal screen reads.
     */
    public static String sMoneyAble="0.00"; //获取可提余额

	//修改头像
	public static String userHeaderImage ="";


	//特殊优惠
    //tCode:0 普通收款 1 发起特殊优惠
    public static String tcode="";

	//-----------------商家名称需要修改时点击
	public static Map<String,String> mMapBusiness=new HashMap<>();



	public static Map<String,String> mHomeReminder=new HashMap<>();
	//-------------------------------------------圆角
	public static int roundPx=0;
	
	//ip----------------
	public static String apiUrl="http://api.server.example/";
	public static String apiUrlLocal="http://192.168.0.111:16630/";  //本地用的地址
	public static String apiUrlOnline="http://api.server.example/";

	public static String apiUrlHtml="http://h5.server.example/";
	public static String apiUrlHtmlOnline="http://h5.server.example/";
	public static String apiUrlHtmlLocal="http://192.168.0.111:16631/H5/";


	/**
	 * With 0 the next ChangeIp call picks the local pair and with 1 the online pair; any other
	 * value makes ChangeIp do nothing.
	 */
	public static int nIpType=0; //0:本地 1：生产


	//加密串
	public static String token="";

	//提醒
	public static ArrayList<String> listReminder=new ArrayList<>();

	//系统配置信息
	public static Map<String,String> mapSysConfig=new HashMap<>();
	public static Map<String,String> mapUserInfo=new HashMap<>();

	public static String CID = "";


	public static Bitmap m_userPic=null;


	/**
	 * Each call applies the set chosen by nIpType, shows the chosen addresses in a toast and
	 * advances the counter. The first call switches to local, the second to online, and later
	 * calls do nothing.
	 */
	public static void ChangeIp(Context context)
	{
		if (nIpType==0)
		{
			apiUrl=apiUrlLocal;
			apiUrlHtml=apiUrlHtmlLocal;
            PublicFunction.showToast(context, "本地环境："+ apiUrl + ";" + apiUrlHtml, true);
			++nIpType;
		}else if (nIpType==1)
		{
			apiUrl=apiUrlOnline;
			apiUrlHtml=apiUrlHtmlOnline;
            PublicFunction.showToast(context, "生产环境："+ apiUrl + ";" + apiUrlHtml, true);
			++nIpType;
		}
	}
}
