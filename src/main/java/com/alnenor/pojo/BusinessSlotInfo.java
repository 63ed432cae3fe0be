/*
 * Holds one time slot as a start string and an end string. Nothing checks that the start comes
 * before the end or that either parses as a time.
 */
package com.alnenor.pojo;

public class BusinessSlotInfo {

    String BusinessSlotStartTime="",BusinessSlotEndTIme="";

    public String getBusinessSlotStartTime() {
        return BusinessSlotStartTime;
    }

    public void setBusinessSlotStartTime(String businessSlotStartTime) {
        BusinessSlotStartTime = businessSlotStartTime;
    }

    public String getBusinessSlotEndTIme() {
        return BusinessSlotEndTIme;
    }

    public void setBusinessSlotEndTIme(String businessSlotEndTIme) {
        BusinessSlotEndTIme = businessSlotEndTIme;
    }
}
