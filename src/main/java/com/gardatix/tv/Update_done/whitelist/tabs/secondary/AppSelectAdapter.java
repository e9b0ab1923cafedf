/*
 * Binds AppItem rows of the second tab to a RecyclerView and turns taps into whitelist choices in
 * the "myPrefsKeys" preferences, where a package is chosen exactly when its name is present as a
 * key. onBindViewHolder fills each row, then attaches one of two tap handlers depending on
 * AppState.checkAccess. Each handler flips both the stored key and the item's selected flag, so
 * the model and the saved state move together.
 */
package com.gardatix.tv.Update_done.whitelist.tabs.secondary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.gardatix.tv.R;
import com.gardatix.tv.Update_done.MainActivitys.AppState;
import com.gardatix.tv.Update_done.MainActivitys.SettingsScreen;

import java.util.List;

public class AppSelectAdapter extends RecyclerView.Adapter<AppSelectAdapter.ViewHolder>{
    /**
     * This is the caller's own list object, so its clears and refills show up after
     * notifyDataSetChanged.
     */
    List<AppItem> items;
    Context context;

    public AppSelectAdapter(List<AppItem> items, Context context) {
        this.items = items;
        this.context = context;
    }
    @SuppressLint("CommitPrefEdits")
    @Override public void onBindViewHolder(ViewHolder holder, final int position){
        if (getItemCount()==0) {
            SettingsScreen.topBar.setVisibility(View.VISIBLE);
        }
        AppItem item = items.get(position);
        holder.nameView.setText(item.getName());
        holder.iconView.setImageDrawable(item.getIcon());
        // This unboxes selected, so a null there would throw.
        holder.checkBox.setChecked(item.getSelected());
        SharedPreferences sharedPreferences =  context.getSharedPreferences("myPrefsKeys",
                Context.MODE_PRIVATE);
        // One editor per bind. Each tap below applies a single put or remove through it.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // When checkAccess passes, only the checkbox reacts. The box toggles its own tick on
        // click, so the handler updates the model and prefs without rebinding.
        if (AppState.checkAccess(context, null) ) {
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The position captured at bind time is looked up again on each click, so
                        // the handler acts on whatever item sits at that index then.
                        if (!items.get(position).getSelected()) {
                            // Key and value are both the package name; the code in these files
                            // reads only whether the key is present.
                            editor.putString(items.get(position).packageName, items.get(position).packageName);
                            editor.apply();
                            items.get(position).setSelected(true);
                        } else {
                            editor.remove(items.get(position).getPackageName());
                            editor.apply();
                            items.get(position).setSelected(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        else {
            // Otherwise the whole row takes the tap. notifyDataSetChanged then rebinds every row,
            // so each checkbox shows its item's selected flag.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!items.get(position).getSelected()) {
                            holder.checkBox.setChecked(false);
                            editor.putString(items.get(position).packageName, items.get(position).packageName);
                            editor.apply();
                            items.get(position).setSelected(true);
                            notifyDataSetChanged();
                        } else{
                            editor.remove(items.get(position).getPackageName());
                            editor.apply();
                            items.get(position).setSelected(false);
                            notifyDataSetChanged();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row comes from main_line_view, whose child views the ViewHolder looks up once.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_line_view, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView; ImageView iconView;
        AppCompatCheckBox checkBox; RelativeLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.Apk_Name);
            iconView = itemView.findViewById(R.id.packageImage);
            checkBox = itemView.findViewById(R.id.appSelect);
            itemLayout = itemView.findViewById(R.id.item);
        }
    }
}
