/*
 * Holds one add-on option: its name, price, visibility and id as strings, a selection flag, and
 * the id and name of the group it belongs to. Each accessor reads or writes one field directly, so
 * nothing ties the parent fields to an AddOnParentPojo; whoever builds the option must fill them.
 */
package com.alnenor.pojo;

public class AddonChildPojo {
    /**
     * The price starts as "0" while the other strings start empty, so a fresh option already holds
     * a numeric-looking price.
     */
    String AddOnChildName="",AddonChildPrice="0",AddonVisiblity="",AddonChildId="";

    /**
     * Starts false and stays so until setAddonSelected is called.
     */
    boolean AddonSelected=false;

    String AddonParentId="",AddonParentName="";

    public String getAddonParentId() {
        return AddonParentId;
    }

    public void setAddonParentId(String addonParentId) {
        AddonParentId = addonParentId;
    }

    public String getAddonParentName() {
        return AddonParentName;
    }

    public void setAddonParentName(String addonParentName) {
        AddonParentName = addonParentName;
    }

    public boolean isAddonSelected() {
        return AddonSelected;
    }

    public void setAddonSelected(boolean addonSelected) {
        AddonSelected = addonSelected;
    }

    public String getAddonChildId() {
        return AddonChildId;
    }

    public void setAddonChildId(String addonChildId) {
        AddonChildId = addonChildId;
    }

    public String getAddonVisiblity() {
        return AddonVisiblity;
    }

    public void setAddonVisiblity(String addonVisiblity) {
        AddonVisiblity = addonVisiblity;
    }

    public String getAddOnChildName() {
        return AddOnChildName;
    }

    public void setAddOnChildName(String addOnChildName) {
        AddOnChildName = addOnChildName;
    }

    public String getAddonChildPrice() {
        return AddonChildPrice;
    }

    public void setAddonChildPrice(String addonChildPrice) {
        AddonChildPrice = addonChildPrice;
    }
}
