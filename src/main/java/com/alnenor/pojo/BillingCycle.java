/*
 * Holds one billing-cycle row as four strings (date, count, earnings and status), each starting
 * empty and read or written directly by its getter and setter.
 */
package com.alnenor.pojo;

public class BillingCycle {
    /**
     * Count and earnings are kept as text, so any arithmetic on them needs parsing first.
     */
    String BillingDate="",BiilingCount="",BillingEarinings="",BillingStatus="";

    public String getBillingDate() {
        return BillingDate;
    }

    public void setBillingDate(String billingDate) {
        BillingDate = billingDate;
    }

    public String getBillingStatus() {
        return BillingStatus;
    }

    public void setBillingStatus(String billingStatus) {
        BillingStatus = billingStatus;
    }

    public String getBillingEarinings() {
        return BillingEarinings;
    }

    public void setBillingEarinings(String billingEarinings) {
        BillingEarinings = billingEarinings;
    }

    public String getBiilingCount() {
        return BiilingCount;
    }

    public void setBiilingCount(String biilingCount) {
        BiilingCount = biilingCount;
    }
}
