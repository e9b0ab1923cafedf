/*
 * Holds two strings set once through the constructor; the fields are package-visible and not
 * final, so same-package code can still change them.
 */
package com.gardatix.tv.Update_done.MainActivitys;

public class StringPair {
    String first;
    String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
