/*
 * Holds one day's business-hours entry: the day, selected and whole-day values as strings, plus a
 * list of BusinessSlotInfo slots for that day. Its accessors read and write the fields directly
 * with no checks.
 */
package com.alnenor.pojo;

import java.util.ArrayList;

public class BusinessUpdateInfo {

    String BusinessUpdateDay="",BusinessUpdateSelected="",BusinessUpdateWholeDay="";

    public String getBusinessUpdateDay() {
        return BusinessUpdateDay;
    }

    public void setBusinessUpdateDay(String businessUpdateDay) {
        BusinessUpdateDay = businessUpdateDay;
    }

    public String getBusinessUpdateSelected() {
        return BusinessUpdateSelected;
    }

    public void setBusinessUpdateSelected(String businessUpdateSelected) {
        BusinessUpdateSelected = businessUpdateSelected;
    }

    public String getBusinessUpdateWholeDay() {
        return BusinessUpdateWholeDay;
    }

    public void setBusinessUpdateWholeDay(String businessUpdateWholeDay) {
        BusinessUpdateWholeDay = businessUpdateWholeDay;
    }

    /**
     * Declared after the accessors above, it still starts null. The setter keeps the caller's list
     * rather than a copy.
     */
    ArrayList<BusinessSlotInfo> slotInfo=null;

    public ArrayList<BusinessSlotInfo> getSlotInfo() {
        return slotInfo;
    }

    public void setSlotInfo(ArrayList<BusinessSlotInfo> slotInfo) {
        this.slotInfo = slotInfo;
    }
}
