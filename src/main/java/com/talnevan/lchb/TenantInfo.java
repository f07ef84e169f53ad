/*
 * Holds one tenant's details as public fields with no behaviour: business identity, card rates and
 * caps, terminal data, bank and contact details, and instant-settlement flags.
 */
package com.talnevan.lchb;

public class TenantInfo {
    public String    tenantName;//                '商户名称',
    public String	    tenantNum;//                 '商户号',
    public String	    tenantComNUm ;//               '所属公司编号',
    public String	    sMainWork        ;//          '业务类型:100-电销；200-地销',
    public String	    sArea        ;//           '所属区域编号',
    /**
     * These String rate fields are stored separately from the float rates below, and nothing here
     * keeps the two in step.
     */
    public String    strCreditRate;
    public String    strDebitRate;
    /**
     * The float rates and caps start at 0.0f, so an unset value reads as zero, while the String
     * fields start as null.
     */
    public float   tenantDebitRate = 0.0f;//                'POS借记卡费率（额度）',
    public float	    tenantDebitCapping= 0.0f ;//             '借记卡封顶值',
    public float	   tenantCreditRate= 0.0f  ;//              '贷记卡费率（额度）',
    public String     strFee;
    public float	  tenantCreditCappint= 0.0f  ;//             '贷记卡封顶值',
    public String	   tenantIndate;//                '新加入商户时间',
    /**
     * Defaults to false when it is not assigned.
     */
    public boolean tenantZero;//                  '是否免押金',
    public String	 tenantPosNum ;//                 '终端编号',
    public String	 tenantPosSn        ;//          'POS机sn号',
    public String	 tenantTerminal  ;//                    '终端类型',
    public String	 tenantPosBundingDate ;//               '绑定时间和pos激活时间',
    public String	 clientDays ;//                  '统计时间',
    public String	 sAddress     ;//                '商户所在地址 ',
    public String postCard;
    public String	 sTenantShort ;//                '商户简称',
    public String bank;
    public String bankNum;
    public String bankSub;
    public String cardDate;
    public String personName;
    public String personId;
    public String emailAddress;
    public String tenantPhone;
    public String reachNotice;//            '实时到账提醒：0-没有，1-有',
    public String reachStatus;//            '开通实时到账，0-没有，1-有，2-审核中',
    public String reachStatusText;
    public String totalDeal;
}
