/*
 * Holds one row of the second whitelist tab: the label, the icon, the package name and whether
 * that package is ticked.
 */
package com.gardatix.tv.Update_done.whitelist.tabs.secondary;

import android.graphics.drawable.Drawable;

public class AppItem {
    String name;
    Drawable icon;
    String packageName;
    /**
     * This is boxed, and the adapter unboxes it in setChecked. Every constructor call in these
     * files passes a non-null prefs.contains result.
     */
    Boolean selected;
    public AppItem(String name, Drawable icon, String packageName, Boolean selected) {
        this.name = name; this.icon = icon;this.packageName = packageName;
        this.selected = selected;
    }
    public Drawable getIcon() { return icon;}
    public String getName() {return name;}

    public String getPackageName() {
        return packageName;
    }

    public Boolean getSelected() {
        return selected;
    }
    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
