/*
 * Holds the display name, icon and package name of one booster row; BoosterAdapter reads
 * packageName directly as its preferences key.
 */
package com.gardatix.tv.Update_done.booster;

import android.graphics.drawable.Drawable;

public class BoosterItem {
    String name;
    Drawable icon;
    String packageName;
    public BoosterItem(String name, Drawable icon,String packageName) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
    }
    public Drawable getIcon(){
        return this.icon;
    }
    public String getName(){
        return this.name;
    }
}
