/*
 * Shows the selected booster apps as a list in which each row can be removed. onCreateViewHolder
 * picks one of two row layouts by AppState.checkAccess, and onBindViewHolder fills the name and
 * icon from a BoosterItem and wires the remove control. A removal deletes the package's key from
 * the "myPrefsKeys" preferences and drops the item from the list. It then shows or hides
 * SettingsScreen.topBar, and when checkAccess holds it moves focus to
 * BoosterFragment.boosterButton. The constructor stores the caller's list by reference, so the
 * caller's list loses the removed items too.
 */
package com.gardatix.tv.Update_done.booster;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardatix.tv.R;
import com.gardatix.tv.Update_done.MainActivitys.AppState;
import com.gardatix.tv.Update_done.MainActivitys.BoosterFragment;
import com.gardatix.tv.Update_done.MainActivitys.SettingsScreen;

import java.util.List;

public class BoosterAdapter extends RecyclerView.Adapter<BoosterAdapter.BoosterViewHolder> {
    List<BoosterItem> items;
    Context context;
    public BoosterAdapter(List<BoosterItem> items,Context context) {
        this.items=items;
        this.context = context;
    }
    public class BoosterViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView iconView;
        ImageView removeBox;
        public BoosterViewHolder(View view) {
            super(view);

            nameText = view.findViewById(R.id.Apk_Name);
            iconView = view.findViewById(R.id.packageImage);
            removeBox = view.findViewById(R.id.appSelect_booster_main);

        }
    }
    @Override
    public BoosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // When checkAccess holds, the _tv row layout is used, otherwise the standard one; the
        // click handler repeats the same check.
        if(AppState.checkAccess(context,null)) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycle_booster_main_tv, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycle_booster_main, parent, false);
        }
        return new BoosterViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final BoosterViewHolder holder, final int position) {
        if(getItemCount() ==0){
            SettingsScreen.topBar.setVisibility(View.VISIBLE);

        }

        final BoosterItem item=items.get(position);
        holder.nameText.setText(item.getName());
        holder.iconView.setImageDrawable(item.getIcon());


        // Each bind creates its own editor; the keys it removes are the package names of the rows.
        final SharedPreferences.Editor editor=this.context.getSharedPreferences("myPrefsKeys", Context.MODE_PRIVATE).edit();
        holder.removeBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // position is the value captured at bind time, and notifyItemRangeChanged
                    // below rebinds the rows after it so their captured positions match the
                    // shorter list; for example, removing row 1 of 4 rebinds the old rows 2 and 3
                    // as positions 1 and 2.
                    editor.remove(items.get(position).packageName);
                    editor.apply();
                    items.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position,items.size());

                    // An empty list shows the top bar and a non-empty one hides it; when
                    // checkAccess also holds, focus moves to boosterButton (focusableInTouchMode
                    // lets requestFocus succeed in touch mode) and the scroll view returns to the
                    // top.
                    if(getItemCount() ==0){
                        SettingsScreen.topBar.setVisibility(View.VISIBLE);
                        if(AppState.checkAccess(context,null)) {

                            BoosterFragment.boosterButton.setFocusableInTouchMode(true);
                            BoosterFragment.boosterButton.requestFocus();
                            BoosterFragment.scrollView.smoothScrollTo(0,0);
                        }
                    }else {
                        SettingsScreen.topBar.setVisibility(View.GONE);
                    }
                    // runningAppsNotifier is raised only once AppState.runningAppsReady is set.
                    if(AppState.runningAppsReady) {

                        AppState.runningAppsNotifier.setFlag(true);

                    }

                }catch (Exception e){
                    // Any exception is printed and the remaining steps of the handler are skipped.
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
