/*
 * Integer attribute arrays kept as constants; the last one is the generated ListSwitchPreference
 * styleable array.
 */
package com.gardatix.tv;

public final class AttrIds {
    public static final int[] primaryAttrs = {2130969006, 2130969007};
    public static final int[] secondaryAttrs = {2130969366, 2130969367};
    public static final int[] listSwitchPreference = R.styleable.ListSwitchPreference;
}
