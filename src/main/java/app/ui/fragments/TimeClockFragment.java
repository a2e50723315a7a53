package app.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.PreferenceStore;

import com.google.android.material.tabs.TabLayout;
import com.obnotra.ewa.R;

/**
 * The drawer's "Upload Credentials" screen (HomeActivity position 15, titled "Credentials"). Two
 * tabs: "Upload" (UploadCredentialsFragment: pick the types and a file and send it) and "Uploaded"
 * (ResumeUploadFragment: the uploaded documents, reloaded each time its tab is shown).
 */
public class TimeClockFragment extends Fragment {

    private View rootView;
    private PreferenceStore settings;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_credentials, container, false);
        settings = PreferenceStore.getInstance(getActivity());

        ViewPager viewPager = rootView.findViewById(R.id.pager);
        // The pager adapter's user-visible-hint behaviour is what makes ResumeUploadFragment
        // reload when its tab is selected.
        viewPager.setAdapter(new CredentialsPagerAdapter(getChildFragmentManager()));

        TabLayout tabLayout = rootView.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setBackgroundColor(Color.parseColor(settings.getThemeColor()));

        return rootView;
    }

    static class CredentialsPagerAdapter extends FragmentPagerAdapter {

        CredentialsPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new UploadCredentialsFragment() : new ResumeUploadFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Upload" : "Uploaded";
        }
    }
}
