/*
 * Shows AppState's user-app entries as a checkable list whose ticks mirror the keys in the
 * "myPrefsKeys" preferences. onCreateView wires the view and the static appList to an adapter,
 * then starts loadApps and hooks refresh and search to WhitelistFragment's user-app flags.
 * loadApps fills allApps as the master copy. refreshList and filterApps rebuild appList from
 * allApps and re-read ticks from prefs, which the adapter writes on each tap. Both listeners read
 * prefs, which only the loading thread assigns.
 */
package com.gardatix.tv.Update_done.whitelist.tabs.secondary;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardatix.tv.R;
import com.gardatix.tv.Update_done.FlagNotifier;
import com.gardatix.tv.Update_done.MainActivitys.AppState;
import com.gardatix.tv.Update_done.whitelist.tabs.WhitelistFragment;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends Fragment {
    /**
     * This is static, so every instance of this fragment shares it, and the adapter holds this
     * same list object. It is only cleared and refilled, never reassigned, so the adapter sees
     * each change.
     */
    public static List<AppItem> appList = new ArrayList<>();
    private RecyclerView recyclerView;
    AppSelectAdapter adapter;
    SharedPreferences prefs;
    ProgressBar progressBar;
    Drawable icon;
    PackageManager packageManager;
    View rootView;

    /**
     * Master copy of the loaded rows. Search narrows appList from it, and refresh restores appList
     * to it.
     */
    List<AppItem> allApps = new ArrayList<>();

    /**
     * Makes appList the full list again with each tick re-read from prefs, then notifies the
     * adapter on the UI thread. editor.apply updates the in-memory preferences at once, so a tap
     * made on a filtered copy shows here too.
     */
    void refreshList(){
        appList.clear();
        for (AppItem app : allApps) app.selected = prefs.contains(app.packageName);
        appList.addAll(allApps);
        AppState.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Builds the list from AppState.userAppItems on a background thread, then fills appList and
     * allApps from it, attaches the adapter and hides the progress bar and notTouchImage on the UI
     * thread, where refresh and search change those lists too.
     */
    void loadApps(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<AppItem> loaded = new ArrayList<>();
                    // The adapter writes to this same file, keyed by package name, so
                    // contains(packageName) is the tick state.
                    prefs = getContext().getSharedPreferences("myPrefsKeys", Context.MODE_PRIVATE);

                    // Waits through at most two 2-second sleeps for AppState to report ready, then
                    // reads whatever userAppItems holds. For example, if the flag turns true one
                    // second in, the first sleep ends at two seconds and the second check skips
                    // the next sleep.
                    if (!AppState.appListsReady) {
                        Thread.sleep(2000L);
                    }

                    if (!AppState.appListsReady) {
                        Thread.sleep(2000L);
                    }

                    for (int i = 0; AppState.userAppItems.size() > i; i++) {
                        try {
                            // getFirst gives the package name, and getSecond gives the label shown
                            // in the row.
                            String packageName = AppState.userAppItems.get(i).getFirst();
                            icon = packageManager.getApplicationIcon(packageName);
                            loaded.add(new AppItem(AppState.userAppItems.get(i).getSecond(), icon, packageName,
                                    prefs.contains(packageName)));
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    AppState.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appList.clear();
                            allApps.clear();
                            appList.addAll(loaded);
                            allApps.addAll(loaded);
                            // These view calls have their own guard, so a failure here still
                            // leaves both lists filled.
                            try {
                                recyclerView.setAdapter(adapter);
                                progressBar.setVisibility(View.GONE);
                                WhitelistFragment.notTouchImage.setVisibility(View.GONE);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Keeps the rows whose lowercased name contains WhitelistFragment.query as given. Each kept
     * row is a new AppItem with its tick read from prefs, so the items in allApps stay untouched.
     * Example: query "tv" keeps "Smart TV Box", while "TV" keeps nothing, since the name is
     * lowercased first.
     */
    void filterApps(){
        appList.clear();
        for (int i = 0; allApps.size() > i; i++) {
            if(allApps.get(i).name.toLowerCase().contains(WhitelistFragment.query)){
                appList.add(new AppItem(allApps.get(i).name, allApps.get(i).icon,allApps.get(i).getPackageName(),
                        prefs.contains(allApps.get(i).packageName)));
            }
        }

        AppState.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater,@Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.white_act_user, container, false);
        progressBar = rootView.findViewById(R.id.progressUser);
        recyclerView = rootView.findViewById(R.id.recycleView);
        adapter = new AppSelectAdapter(appList, getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Set before loadApps starts its thread, which reads it for every icon.
        packageManager = getContext().getPackageManager();

        loadApps();
        // This tab listens to refreshUserApps and searchUserApps.
        WhitelistFragment.refreshUserApps.setListener(new FlagNotifier.OnFlagChangedListener() {
            @Override
            public void onFlagChanged() {
                refreshList();
            }
        });

        WhitelistFragment.searchUserApps.setListener(new FlagNotifier.OnFlagChangedListener() {
            @Override
            public void onFlagChanged() {
                filterApps();
            }
        });


        return rootView;
    }
}
