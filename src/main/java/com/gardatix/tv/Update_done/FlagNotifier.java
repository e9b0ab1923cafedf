/*
 * Holds a boolean flag and notifies the single registered listener, if any, whenever it is set.
 */
package com.gardatix.tv.Update_done;

public class FlagNotifier {
    private boolean flag = false;
    private OnFlagChangedListener listener;

    public boolean getFlag() {
        return flag;
    }

    /**
     * Notifies after each call, even when the value is unchanged.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
        if (listener != null) {
            listener.onFlagChanged();
        }
    }

    public void setListener(OnFlagChangedListener listener) {
        this.listener = listener;
    }

    public interface OnFlagChangedListener {
        void onFlagChanged();
    }
}
