package com.obvizo.v2.core.common.activities;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.data.Settings;

/**
 * Base of the root activities: shows one section at a time in view_fragment_container.
 */
public abstract class RootActivity extends FragmentActivity {

    /**
     * Told when the user picks another subsection of the section shown.
     */
    public interface SubsectionChangeListener {
        void notifyChangeSubsection(int position);
    }

    private String mCurrentSectionId;

    public String getCurrentSectionId() {
        return mCurrentSectionId;
    }

    /**
     * Shows the section's screen (NavigationAndDetailsFactory picks it by the section's type).
     */
    public void showSection(String sectionId) {
        Fragment fragment = NavigationAndDetailsFactory.createSectionFragment(sectionId);
        mCurrentSectionId = sectionId;
        setTitle(Settings.getGbsettingsSectionsTitle(sectionId));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.view_fragment_container, fragment)
                .commitAllowingStateLoss();
    }
}
