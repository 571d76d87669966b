/*
 * Builds the launcher screen, with the search fragment and MoreFragment in a ViewPager titled from
 * the main_tabs array. showTabs is shared with the search screen, which passes its own titles and
 * fragments to the same pager and tabs ids.
 */
package com.altario.musicplayer.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.altario.musicplayer.ui.fragments.MoreFragment;
import com.altario.musicplayer.ui.fragments.SearchFragment;
import com.google.android.material.tabs.TabLayout;
import com.kabouzeid.appthemehelper.ThemeStore;
import com.kabouzeid.gramophone.R;

/**
 * The launcher: the search home and the More tab.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The titles array needs at least as many entries as there are fragments, because
        // getPageTitle indexes it by fragment position.
        showTabs(this, getResources().getStringArray(R.array.main_tabs), SearchFragment.newInstance(), new MoreFragment());
    }

    /** Shows the fragments in the activity's pager, each under its title in the tab bar. */
    static void showTabs(AppCompatActivity activity, String[] titles, Fragment... fragments) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // FragmentPagerAdapter hands out the given instances. The fragment manager tags them by
        // pager id and position, which the tests use to find a tab.
        pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // setupWithViewPager builds one tab per page from getPageTitle, so the adapter must be set
        // first.
        tabs.setupWithViewPager(pager);
        // The colours come from ThemeStore, so the tab bar follows the theme's primary and accent
        // colours.
        tabs.setBackgroundColor(ThemeStore.primaryColor(activity));
        tabs.setSelectedTabIndicatorColor(ThemeStore.accentColor(activity));
    }
}
