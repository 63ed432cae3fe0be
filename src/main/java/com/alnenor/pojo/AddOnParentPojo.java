/*
 * Holds one add-on group: its title, description, display type and id as strings, plus the list of
 * child options it owns. Each accessor reads or writes one field directly with no checks, so the
 * class keeps no rule of its own beyond its starting values.
 */
package com.alnenor.pojo;

import java.util.ArrayList;

public class AddOnParentPojo {
    String AddonParentTitle="",AddonDescription="",DisplayType="",AddonParentId="";

    /**
     * Starts as null rather than an empty list, so readers must check before iterating. The setter
     * stores the caller's list itself, so later changes to that list show here too.
     */
    private ArrayList<AddonChildPojo> addonChildPojo = null;

    public String getAddonParentId() {
        return AddonParentId;
    }

    public void setAddonParentId(String addonParentId) {
        AddonParentId = addonParentId;
    }

    public ArrayList<AddonChildPojo> getAddonChildPojo() {
        return addonChildPojo;
    }

    public void setAddonChildPojo(ArrayList<AddonChildPojo> addonChildPojo) {
        this.addonChildPojo = addonChildPojo;
    }



    public String getAddonParentTitle() {
        return AddonParentTitle;
    }

    public void setAddonParentTitle(String addonParentTitle) {
        AddonParentTitle = addonParentTitle;
    }

    public String getAddonDescription() {
        return AddonDescription;
    }

    public void setAddonDescription(String addonDescription) {
        AddonDescription = addonDescription;
    }

    public String getDisplayType() {
        return DisplayType;
    }

    public void setDisplayType(String displayType) {
        DisplayType = displayType;
    }
}
