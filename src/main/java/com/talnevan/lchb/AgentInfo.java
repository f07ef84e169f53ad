/*
 * Holds an agent's text fields and four double amounts, where InitInfo resets everything and
 * Improve only fills null strings.
 */
package com.talnevan.lchb;

public class AgentInfo
{
    /**
     * The strings start null until InitInfo or Improve runs.
     */
    public String mAgent;
    public String mAgentName;
    public String mAgentParent;
    public String mAgentParentName;
    public String mDate;
    public String mAgentState;
    public String mOnOff;
    public String mPhone;

    public double dCreditBalance;
    public double dCreditExtra;
    public double dDebitBalance;
    public double dDebitExtra;

    /**
     * Sets every string to empty, both credit amounts to zero and the two debit amounts to fixed
     * non-zero starting values.
     */
    public void InitInfo()
    {
        this.mAgent = "";
        this.mAgentName = "";
        this.mAgentParent = "";
        this.mAgentParentName = "";
        this.mDate = "";
        this.mAgentState = "";
        this.mOnOff = "";
        this.mPhone = "";

        this.dCreditBalance = 0.00;
        this.dCreditExtra = 0.00;
        this.dDebitBalance = 0.0042;
        this.dDebitExtra = 17.5;
    }

    /**
     * Replaces only null strings with "", so existing values, including empty ones, are kept; the
     * double fields are untouched.
     */
    public void Improve()
    {
        if(this.mAgent==null)
        {
            this.mAgent = "";
        }
        if(this.mAgent==null)
        {
            this.mAgent = "";
        }
        if(this.mAgentName==null)
        {
            this.mAgentName = "";
        }
        if(this.mAgentParent==null)
        {
            this.mAgentParent = "";
        }
        if(this.mAgentParentName==null)
        {
            this.mAgentParentName = "";
        }
        if(this.mDate==null)
        {
            this.mDate = "";
        }
        if(this.mAgentState==null)
        {
            this.mAgentState = "";
        }
        if(this.mOnOff==null)
        {
            this.mOnOff = "";
        }
        if(this.mPhone==null)
        {
            this.mPhone = "";
        }
    }
}
