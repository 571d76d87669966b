/*
 * Shows a "more" screen that tints its title bar with the theme's primary color, shows a fixed
 * version label and sends taps on four entries through one click handler. Settings and downloads
 * open activities by class. Rate passes the app's updateInfo value to a store helper. Share sends
 * a plain-text store link built from that same value.
 */
package com.altario.musicplayer.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;

import com.kabouzeid.appthemehelper.ThemeStore;
import com.kabouzeid.gramophone.R;
import com.altario.musicplayer.App;
import com.altario.musicplayer.ui.DownloadsActivity;
import com.altario.musicplayer.ui.GooglePlayerUtil;
import com.altario.musicplayer.ui.activities.SettingsActivity;

public class MoreFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout, set in onCreateView; the private findViewById helper looks up
     * children in it, so it must be set before any lookup.
     */
    private View view;

    private View title,setting,rate,share,downloads;
    private TextView textView;

    public MoreFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_more,container,false);
        title = findViewById(R.id.title_more);
        setting = findViewById(R.id.settings);
        downloads = findViewById(R.id.downloads);
        textView = findViewById(R.id.app_version);
        rate = findViewById(R.id.rate);
        share = findViewById(R.id.share_app);
        int color = ThemeStore.primaryColor(getContext());
        title.setBackgroundColor(color);
        textView.setText("1.0.1");
        setting.setOnClickListener(this);
        downloads.setOnClickListener(this);
        rate.setOnClickListener(this);
        share.setOnClickListener(this);
        return view;
    }

    /**
     * Generic return type lets each caller assign to View or TextView without a cast.
     */
    private <T extends View> T findViewById(@IdRes int id){
        return view.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; only the four views given this listener in
        // onCreateView reach here, and any other id falls to default and does nothing.
        switch (v.getId()){
            case R.id.downloads :
                startActivity(DownloadsActivity.class);
                break;
            case R.id.settings :
                startActivity(SettingsActivity.class);
                break;
            case R.id.rate :
                GooglePlayerUtil.goToGooglePlay(getContext(),App.getMyMusic().updateInfo);
                break;
            case R.id.share_app :
                shareApp(App.getMyMusic().updateInfo);
                break;
            default:
                break;
        }
    }

    private void shareApp(String apkName){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        // The shared text is the store details URL with apkName appended as the id query value, so
        // updateInfo is used here as a package name.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + apkName);
        intent.setType("text/plain");
        getContext().startActivity(intent);
    }

    /**
     * Overloads Fragment's startActivity by taking a class: builds an explicit intent for it and
     * starts it from the fragment's context.
     */
    private void startActivity(Class<?> clazz){
        Intent intent = new Intent(getContext(),clazz);
        getContext().startActivity(intent);
    }
}
