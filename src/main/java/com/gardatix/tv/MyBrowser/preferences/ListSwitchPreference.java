package com.gardatix.tv.MyBrowser.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.gardatix.tv.AttrIds;
import com.gardatix.tv.MyBrowser.utils.PendingAction;

/**
 * Preference that keeps its list value and also shows a switch, saving the switch state as a
 * separate boolean under the key read from the styled attributes.
 */
public class ListSwitchPreference extends ListPreference {
    private String prefKey = null;
    private boolean defaultChecked = false;

    public ListSwitchPreference(Context context,AttributeSet attrs) {
        super(context, attrs);
        if(attrs!=null){
            TypedArray a=context.getTheme().obtainStyledAttributes(attrs, AttrIds.listSwitchPreference,0,0);
            // Index 0 and 1 follow the order of the attributes in AttrIds.listSwitchPreference;
            // reordering that array changes which value lands here.
            prefKey=a.getString(0);
            defaultChecked=a.getBoolean(1,false);
            a.recycle();
        }
    }

    /**
     * Without a key the switch state is not persisted.
     */
    private void saveChecked(SharedPreferences ssettings,CompoundButton buttonView, boolean isChecked){
        if(prefKey!=null){
            ssettings.edit().putBoolean(prefKey,isChecked).apply();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder){
        SharedPreferences ssettings = PreferenceManager.getDefaultSharedPreferences(getContext());
        super.onBindViewHolder(holder);
        ViewGroup linear= (ViewGroup)holder.itemView;
		
        // The switch belongs to the item view, which the list recycles: a view that already
        // carries one (tagged with this class) reuses it, and with no key it is hidden.
        SwitchMaterial switchWidget=linear.findViewWithTag(ListSwitchPreference.class);
        if(switchWidget!=null) switchWidget.setVisibility(prefKey!=null ? View.VISIBLE : View.GONE);
        if(prefKey!=null){
            if(switchWidget==null){
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, PendingAction.dpToPx(5f,getContext()), 0);

                switchWidget=new SwitchMaterial(getContext());
                switchWidget.setTag(ListSwitchPreference.class);
                switchWidget.setLayoutParams(params);
                linear.addView(switchWidget);
            }
            // The stored state is applied before the listener is attached, so restoring it does
            // not trigger a write (nor an earlier preference's listener).
            switchWidget.setOnCheckedChangeListener(null);
            switchWidget.setChecked(ssettings.getBoolean(prefKey,defaultChecked));
            CompoundButton.OnCheckedChangeListener onChecked= (button,checked) -> saveChecked(ssettings,button,checked);

            switchWidget.setOnCheckedChangeListener(onChecked);
            // Firing the listener once by hand writes the current state, so a default taken from
            // defaultChecked is stored when shown.
            onChecked.onCheckedChanged(switchWidget,switchWidget.isChecked());
        }

    }
}
