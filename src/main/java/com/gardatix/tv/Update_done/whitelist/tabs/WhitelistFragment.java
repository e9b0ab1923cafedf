/*
 * A dialog that shows the whitelist as two tabs, user apps and then system apps, each an
 * AppListFragment in a ViewPager, under a search box. Typed text is lower-cased into the static
 * query and signalled through static FlagNotifier fields: search flags for text, refresh flags
 * when the text is cleared, picked by the selected tab. Switching tabs collapses the search and
 * refreshes the tab left behind. Closing through the button, and tearing down the view, raises
 * SettingsScreen.whitelistChangedNotifier and, once AppState.runningAppsReady is set,
 * AppState.runningAppsNotifier. onCreateView must run before any query arrives, since the
 * listeners use the views it finds.
 */
package com.gardatix.tv.Update_done.whitelist.tabs;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gardatix.tv.R;
import com.gardatix.tv.Update_done.FlagNotifier;
import com.gardatix.tv.Update_done.MainActivitys.AppState;
import com.gardatix.tv.Update_done.MainActivitys.BoosterFragment;
import com.gardatix.tv.Update_done.MainActivitys.SettingsScreen;

public class WhitelistFragment extends DialogFragment implements SearchView.OnQueryTextListener {

    TextView emptyText;
    Button closeButton;
    View rootView;
    ViewPager viewPager;
    TabLayout tabLayout;
    WhitelistPagerAdapter pagerAdapter;
    public static ImageView notTouchImage;

    SearchView searchView;
    /**
     * Shared with the tab lists; only non-empty, lower-cased text is stored, so after a clear it
     * still holds the last search.
     */
    public static String query = "";


    /**
     * Static, so the flags outlive any one dialog; searchSystemApps and refreshSystemApps serve
     * tab 1, and the user-app pair serves tab 0.
     */
    public  static FlagNotifier searchSystemApps =new FlagNotifier();
    public  static FlagNotifier searchUserApps =new FlagNotifier();
    public  static FlagNotifier refreshSystemApps =new FlagNotifier();
    public  static FlagNotifier refreshUserApps =new FlagNotifier();


    public WhitelistFragment() {

        System.out.println("my constractur ");



    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Tab 1 holds the system apps because they are added second in onCreateView. Empty text
        // raises a refresh instead of a search; for example, typing "Ma" on tab 1 stores "ma" and
        // raises searchSystemApps.
        if(tabLayout.getSelectedTabPosition()==1) {
            if(s.equals("")){
                refreshSystemApps.setFlag(true);
            }else{
                WhitelistFragment.query=s.toLowerCase();
                searchSystemApps.setFlag(true);
            }
        }else{
            if(s.equals("")){
                refreshUserApps.setFlag(true);
            }else {
                WhitelistFragment.query = s.toLowerCase();
                searchUserApps.setFlag(true);
            }
        }

        // Returning false keeps SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }
    @Override
    public void dismiss() {
        super.dismiss();

    }

    /**
     * Finds SearchView's internal icons and text field by their appcompat ids and tints them; it
     * needs searchView, which onCreateView assigns first.
     */
    void styleSearchView(){
        ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_button);
        searchIcon.setColorFilter(Color.WHITE);

        ImageView searchClose = (ImageView) searchView.findViewById(R.id.search_close_btn);
        searchClose.setColorFilter(Color.GRAY);

        SearchView.SearchAutoComplete field = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        field.setHintTextColor(Color.GRAY);
        field.setTextColor(Color.parseColor("#B2FFFFFF"));

    }
    void setupPageListener(){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Switching pages collapses the search box, whose cleared text refreshes the newly
                // shown tab through onQueryTextChange; the flag below refreshes the tab left behind
                // (tab 0 listens to refreshUserApps), so a filter from one tab does not carry over.
                searchView.setIconified(true);
                if(position==0){
                    refreshSystemApps.setFlag(true);

                }else{
                    refreshUserApps.setFlag(true);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }
    @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When checkAccess holds, the _tv layout is used, otherwise the standard one.
        if(AppState.checkAccess(getContext(),null)){
            rootView = inflater.inflate(R.layout.white_act_tv, container,false);
        }else{
            rootView = inflater.inflate(R.layout.white_act, container,false);
        }

        tabLayout=rootView.findViewById(R.id.tabid);
        viewPager =rootView.findViewById(R.id.ViewPagerIds);
        ProgressBar progressBar=rootView.findViewById(R.id.progressBar);
        notTouchImage=rootView.findViewById(R.id.ImageNotTouch);
        searchView = rootView.findViewById(R.id.searchview);
        emptyText=rootView.findViewById(R.id.textView_whiteList);

        // The tabs are linked before the adapter exists; TabLayout fills its labels from
        // getPageTitle once setAdapter runs further down.
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter =new WhitelistPagerAdapter(getChildFragmentManager());
        closeButton = rootView.findViewById(R.id.btn_close_alert_whiteList);
        // When checkAccess holds, the booster screen scrolls to the top and the close button takes
        // focus; any exception here is only printed.
        if(AppState.checkAccess(getContext(),null)){
            try{
                BoosterFragment.scrollView.smoothScrollTo(0,0);

                closeButton.requestFocus();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    SettingsScreen.whitelistChangedNotifier.setFlag(true);
                    if(AppState.runningAppsReady) {

                        AppState.runningAppsNotifier.setFlag(true);

                    }


                }catch (Exception e){
                    e.printStackTrace();
                }
                // dismiss runs even when raising a flag threw.
                WhitelistFragment.this.dismiss();

            }
        });
        // The order fixes the tab positions, user apps at 0 and system apps at 1, which
        // onQueryTextChange and onPageSelected depend on.
        pagerAdapter.addFragment(new com.gardatix.tv.Update_done.whitelist.tabs.secondary.AppListFragment(), getString(R.string.UserAppsLable));
        pagerAdapter.addFragment(new com.gardatix.tv.Update_done.whitelist.tabs.primary.AppListFragment(), getString(R.string.SystemAppsLable));

        viewPager.setAdapter(pagerAdapter);

        styleSearchView();

        setupPageListener();

        // Opening the search hides emptyText, and closing it shows emptyText again; onClose
        // returns false so SearchView still clears and collapses as usual.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyText.setVisibility(View.GONE);

            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                emptyText.setVisibility(View.VISIBLE);
                return false;


            }
        });


        searchView.setOnQueryTextListener(this);

        return rootView;
    }



    @Override
    public void onDestroyView() {
        try {
            System.out.println("dismiss");

            // On TV, whitelistChangedNotifier is raised again when the view is torn down, so the
            // booster list reloads however the dialog closed, not only through the close button.
            if(AppState.checkAccess(getContext(),null)) {
                SettingsScreen.whitelistChangedNotifier.setFlag(true);
            }
            // dismiss leads here, so closing through the button raises runningAppsNotifier twice,
            // once in the click handler and once here.
            if(AppState.runningAppsReady) {

                AppState.runningAppsNotifier.setFlag(true);

            }
        }catch (Exception e){

            e.printStackTrace();
        }

        super.onDestroyView();
    }

}
