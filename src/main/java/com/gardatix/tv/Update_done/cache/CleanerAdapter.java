/*
 * Binds CleanerItem rows to one of two layouts chosen by AppState.checkAccess, and reacts to taps
 * on the whole row or on its checkbox. Both handlers run the same steps: flip the item's selected
 * flag, add its size to or subtract it from CacheCleanerFragment.selectedCacheMb, rewrite
 * cleanButton's label from that total, and update the preferences and selectAllCheckBox. Every tap
 * reads and writes the fragment's static fields selectedCacheMb and cleanButton. The row handler
 * ends with notifyDataSetChanged so the checkbox is rebound from the item, while the checkbox
 * handler relies on the checkbox toggling itself.
 */
package com.gardatix.tv.Update_done.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.gardatix.tv.R;
import com.gardatix.tv.Update_done.MainActivitys.AppState;
import com.gardatix.tv.Update_done.MainActivitys.CacheCleanerFragment;

import java.util.List;

/**
 * Adapter for the cache-cleaner list. Each row toggles whether its package's cache is selected,
 * keeps the shared selected total in CacheCleanerFragment and mirrors deselections into the
 * "white_list_cache" preferences.
 */
public class CleanerAdapter extends RecyclerView.Adapter<CleanerAdapter.CleanerViewHolder> {
    /**
     * Held by reference; the click handlers flip the selected flag on these same objects, so the
     * caller's list reflects every toggle.
     */
    List<CleanerItem> items;
    Context context;
    public CleanerAdapter(List<CleanerItem> items,Context context) {
        this.items=items;
        this.context = context;
    }
    public class CleanerViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView sizeText;
        ImageView iconView;
        AppCompatCheckBox selectBox;
        LinearLayout itemLayout;
        public CleanerViewHolder(View view) {
            super(view);

            sizeText = view.findViewById(R.id.size_cache);
            nameText = view.findViewById(R.id.Apk_Name);
            iconView = view.findViewById(R.id.packageImage);
            selectBox = view.findViewById(R.id.appSelect_booster_main);
            // Row container; a click on it does the same work as the checkbox and then rebinds
            // every row.
            itemLayout = view.findViewById(R.id.item_cleaner);

        }
    }
    @Override
    public CleanerAdapter.CleanerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        // Uses the parent's context for the check; when it holds, the _tv row layout is used,
        // otherwise the standard one.
        if(AppState.checkAccess(parent.getContext(),null)) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycle_cleaner_main_tv, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycle_cleaner_main, parent, false);
        }

        return new CleanerAdapter.CleanerViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final CleanerViewHolder holder, final int position) {

        System.out.println("turbo10 cacheSize onBindViewHolder");
        getItemCount();
        final CleanerItem item=items.get(position);

        System.out.println("turbo10 cacheSize "+item.getName());
        holder.nameText.setText(item.getName());
        holder.iconView.setImageDrawable(item.getIcon());
        // The stored size is shown with " MB" appended, and the same value is added to or
        // subtracted from selectedCacheMb, so both treat it as megabytes.
        holder.sizeText.setText(item.getSize()+" MB");
        // Checkbox state is always taken from the item, so the rebind after notifyDataSetChanged
        // shows the last toggle.
        holder.selectBox.setChecked(item.getSelected());
        // "white_list_cache" maps the package name of each deselected row to an empty string, and
        // selecting a row removes that entry, so an empty file means no row is marked deselected.
        final SharedPreferences sharedPreferences=context.getSharedPreferences("white_list_cache",Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor=sharedPreferences.edit();

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Reads the item through the position captured at bind time: a selected row
                    // becomes deselected, and any other row becomes selected.
                    if(CleanerAdapter.this.items.get(position).getSelected()){
                        // Deselecting any row clears selectAllCheckBox, since not every row is
                        // selected any more.
                        CacheCleanerFragment.selectAllCheckBox.setChecked(false);
                        editor.putString(CleanerAdapter.this.items.get(position).packageName,"");
                        editor.apply();
                        CleanerAdapter.this.items.get(position).setSelected(false);
                        // Example: with 1200 selected, deselecting a 300 MB item leaves 900, which
                        // takes the MB branch below.
                        CacheCleanerFragment.selectedCacheMb-=CleanerAdapter.this.items.get(position).size;


                        // When isRtl is set the label reads "(GB) N+ )" with an integer N.
                        // Otherwise it reads "N GB)" using the raw quotient. For example, 2500
                        // gives "(GB) 2+ )" in the first form and 2500/1000 in the second.
                        if(AppState.isRtl) {
                            // The comparison is strict, so a total of exactly 1000 still uses the
                            // MB form, giving "(MB) 1000+ )".
                            if (CacheCleanerFragment.selectedCacheMb > 1000) {
                                CacheCleanerFragment.cleanButton.setText(CleanerAdapter.this.context.getString(R.string.caleancache2) + "(GB) " + (int) CacheCleanerFragment.selectedCacheMb / 1000 + "+ )");
                            } else {
                                CacheCleanerFragment.cleanButton.setText(CleanerAdapter.this.context.getString(R.string.caleancache2) + "(MB) " + (int) CacheCleanerFragment.selectedCacheMb + "+ )");

                            }
                        }else{
                            if (CacheCleanerFragment.selectedCacheMb > 1000) {

                                CacheCleanerFragment.cleanButton.setText(CleanerAdapter.this.context.getString(R.string.caleancache2) + CacheCleanerFragment.selectedCacheMb / 1000 + " GB)");

                            } else {
                                CacheCleanerFragment.cleanButton.setText(CleanerAdapter.this.context.getString(R.string.caleancache2) + (int) CacheCleanerFragment.selectedCacheMb + " MB)");

                            }
                        }
                        // Rebinds every row so the checkbox reflects the cleared flag.
                        notifyDataSetChanged();
                    }else {
                        // Example: 800 selected plus a 400 MB item gives 1200, which takes the GB
                        // branch below.
                        CacheCleanerFragment.selectedCacheMb+=CleanerAdapter.this.items.get(position).size;

                        if(AppState.isRtl) {
                            if (CacheCleanerFragment.selectedCacheMb > 1000) {

                                CacheCleanerFragment.cleanButton.setText(CleanerAdapter.this.context.getString(R.string.caleancache2) + "(GB) " + (int) CacheCleanerFragment.selectedCacheMb / 1000 + "+ )");

                            } else {
                                CacheCleanerFragment.cleanButton.setText(CleanerAdapter.this.context.getString(R.string.caleancache2) + "(MB) " + (int) CacheCleanerFragment.selectedCacheMb + "+ )");
                            }
                        }else{
                            if (CacheCleanerFragment.selectedCacheMb > 1000) {

                                CacheCleanerFragment.cleanButton.setText(CleanerAdapter.this.context.getString(R.string.caleancache2) + CacheCleanerFragment.selectedCacheMb / 1000 + " GB)");

                            } else {
                                CacheCleanerFragment.cleanButton.setText(CleanerAdapter.this.context.getString(R.string.caleancache2) + (int) CacheCleanerFragment.selectedCacheMb + " MB)");

                            }
                        }
                        // Removing the package's entry marks it selected again; apply updates the
                        // in-memory map at once and writes to disk in the background, so getAll
                        // below already sees the removal.
                        editor.remove(CleanerAdapter.this.items.get(position).getPackageName());
                        editor.apply();
                        CleanerAdapter.this.items.get(position).setSelected(true);
                        // When no deselected entry remains, every row counts as selected and
                        // selectAllCheckBox is checked; for example, with one entry left,
                        // selecting that row empties the file and checks the box.
                        if(sharedPreferences.getAll().size()==0){

                            CacheCleanerFragment.selectAllCheckBox.setChecked(true);


                        }
                        // Rebinds every row so the checkbox reflects the set flag.
                        notifyDataSetChanged();
                    }

                }catch (Exception e){
                    e.printStackTrace();

                }
            }
        });
        // Repeats the row handler step for step but without notifyDataSetChanged: a click toggles
        // the checkbox's own checked state, so the row already shows the change.
        holder.selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    if(CleanerAdapter.this.items.get(position).getSelected()){
                        CacheCleanerFragment.selectAllCheckBox.setChecked(false);
                        editor.putString(CleanerAdapter.this.items.get(position).packageName,"");
                        editor.apply();
                        CleanerAdapter.this.items.get(position).setSelected(false);
                        // The total here changes by the same raw size as in the row handler, so
                        // both entry points keep one running sum.
                        CacheCleanerFragment.selectedCacheMb-=CleanerAdapter.this.items.get(position).size;


                        if(AppState.isRtl) {
                            if (CacheCleanerFragment.selectedCacheMb > 1000) {
                                CacheCleanerFragment.cleanButton.setText(CleanerAdapter.this.context.getString(R.string.caleancache2) + "(GB) " + (int) CacheCleanerFragment.selectedCacheMb / 1000 + "+ )");
                            } else {
                                CacheCleanerFragment.cleanButton.setText(CleanerAdapter.this.context.getString(R.string.caleancache2) + "(MB) " + (int) CacheCleanerFragment.selectedCacheMb + "+ )");

                            }
                        }else{
                            if (CacheCleanerFragment.selectedCacheMb > 1000) {

                                CacheCleanerFragment.cleanButton.setText(CleanerAdapter.this.context.getString(R.string.caleancache2) + CacheCleanerFragment.selectedCacheMb / 1000 + " GB)");

                            } else {
                                CacheCleanerFragment.cleanButton.setText(CleanerAdapter.this.context.getString(R.string.caleancache2) + (int) CacheCleanerFragment.selectedCacheMb + " MB)");

                            }
                        }

                    }else {
                        CacheCleanerFragment.selectedCacheMb+=CleanerAdapter.this.items.get(position).size;

                        if(AppState.isRtl) {
                            if (CacheCleanerFragment.selectedCacheMb > 1000) {

                                CacheCleanerFragment.cleanButton.setText(CleanerAdapter.this.context.getString(R.string.caleancache2) + "(GB) " + (int) CacheCleanerFragment.selectedCacheMb / 1000 + "+ )");

                            } else {
                                CacheCleanerFragment.cleanButton.setText(CleanerAdapter.this.context.getString(R.string.caleancache2) + "(MB) " + (int) CacheCleanerFragment.selectedCacheMb + "+ )");
                            }
                        }else{
                            if (CacheCleanerFragment.selectedCacheMb > 1000) {

                                CacheCleanerFragment.cleanButton.setText(CleanerAdapter.this.context.getString(R.string.caleancache2) + CacheCleanerFragment.selectedCacheMb / 1000 + " GB)");

                            } else {
                                CacheCleanerFragment.cleanButton.setText(CleanerAdapter.this.context.getString(R.string.caleancache2) + (int) CacheCleanerFragment.selectedCacheMb + " MB)");

                            }
                        }
                        editor.remove(CleanerAdapter.this.items.get(position).getPackageName());
                        editor.apply();
                        CleanerAdapter.this.items.get(position).setSelected(true);
                        // Checked the same way as in the row handler: an empty preferences file
                        // means every row is now selected.
                        if(sharedPreferences.getAll().size()==0){

                            CacheCleanerFragment.selectAllCheckBox.setChecked(true);


                        }

                    }

                }catch (Exception e){
                    // Any exception is printed and the remaining steps of the handler are skipped,
                    // so the total, the label and the preferences can be left partly updated.
                    e.printStackTrace();

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
