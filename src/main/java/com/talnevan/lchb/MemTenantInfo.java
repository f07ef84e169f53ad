/*
 * Public fields describing one tenant, with text details plus three float rate figures.
 */
package com.talnevan.lchb;

public class MemTenantInfo {
    public String tenantNum;
    public String tenantCheckDate;
    public String tenantName;
    public String tenantAddress;
    public String tenantPhone;
    public String tenantPosNum;
    public String tenantOperationDate;
    public String tenantPosCheckDate;
    public String tenantCompany;
    public String tenantComName;
    public String tenantComNum;
    public String tenantCompanyRoot;
    public String tenantBundDate;
    public String tenantLegalPerson;
    public String tenantPosSn;
    public String tenantZero;
    /**
     * The rate fields start at 0 until a caller sets them.
     */
    public float tenantDebitRate = 0;
    public float tenantDebitCapping = 0;
    public float tenantCreditRate = 0;
}
