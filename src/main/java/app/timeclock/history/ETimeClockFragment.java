/*
 * Shows a tabbed screen whose ViewPager holds a clock-entries page and a history page, with the
 * tab strip built from the pager. onCreateView inflates the layout, captures the activity and the
 * preference store, then calls setupTabs, which wires the pager before linking the TabLayout to
 * it. The stored etime preference picks the opening tab and the stored theme colour paints the tab
 * strip, so settings must be assigned before setupTabs runs.
 */
package app.timeclock.history;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.util.DialogHelper;
import app.util.PreferenceStore;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.obnotra.ewa.R;

import java.util.ArrayList;
import java.util.List;

public class ETimeClockFragment extends Fragment {

    private View rootView;
    /**
     * getActivity() returns null while the fragment is not attached, so this initial value is
     * replaced in onCreateView before any use.
     */
    private Context context = getActivity();
    private PreferenceStore settings;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_etimeclock, container, false);
        context = getActivity();
        new DialogHelper(context);
        settings = PreferenceStore.getInstance(context);

        setupTabs();

        return rootView;
    }

    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.addPage(new app.timeclock.history.ClockEntriesFragment(), "eTimeClock");
        adapter.addPage(new app.timeclock.history.TimeClockHistoryFragment(), "History");
        viewPager.setAdapter(adapter);

        // Only the exact text "eTimeClock History" opens the History page; any other value leaves
        // the first page, and a null value would throw here.
        boolean isHistory = settings.getEtime().equals("eTimeClock History");
        viewPager.setCurrentItem(0);
        if (isHistory)  viewPager.setCurrentItem(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Keeps pages and titles in two parallel lists that addPage extends together, so index i in
     * one always matches index i in the other.
     */
    class TabPagerAdapter  extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    private void setupTabs() {
        viewPager = rootView.findViewById(R.id.pager);
        setupViewPager(viewPager);

        tabLayout = rootView.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        // Color.parseColor throws IllegalArgumentException if the stored theme colour is not a
        // parseable colour string.
        tabLayout.setBackgroundColor(Color.parseColor(settings.getThemeColor()));
    }
}
