/*
 * Holds one cache-cleaner row: its size in megabytes, name, icon, package name and a selected flag
 * that CleanerAdapter reads and flips.
 */
package com.gardatix.tv.Update_done.cache;

import android.graphics.drawable.Drawable;

public class CleanerItem {
    long size;
    String name;
    Drawable icon;
    String packageName;
    /**
     * Boxed; CleanerAdapter unboxes it in its click handlers, so a null value throws there.
     */
    Boolean selected;


    public CleanerItem(long size, String name, Drawable icon,String packageName,Boolean selected) {
        this.size = size;
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
        this.selected = selected;

    }
    public Drawable getIcon(){
        return this.icon;
    }
    public String getName(){
        return this.name;
    }
    public String getPackageName() {
        return this.packageName;
    }

    public Boolean getSelected() {
        return this.selected;
    }
    public long getSize() {
        return this.size;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
