/*
 * Runs the root screen of one browsing mode: onCreate sets the layout and its two containers, then
 * a subclass builds its menu view and calls initUI, which opens the first element of
 * getRootElements. Menu taps, home requests and some back presses go through openElementItem or
 * openHome, which keep the menu's indicator in step with the section shown. The flag mIsMenuOpened
 * and the banner LiveData are changed together by showMenu and hideMenu, and the menu view hears
 * of each change through onShowingMenu and onHidingMenu.
 */
package com.obvizo.v2.core.roots.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.AbsElementsFactory;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.walkthrough.WalkthroughDisplayManager;
import com.obvizo.v2.geoloc.manager.GBLocationAlertPopupManager;

import java.util.List;

/**
 * Root activity of a browsing mode: the sections' container (rootContainer), the menu's container
 * (menuContainer) and the menu that opens the elements of gbsettings.root.browsing.[mode]. The
 * first element's section opens at start and when the intent asks for the root or the home. At
 * the app's start it shows the location alert, then the walkthrough.
 */
public abstract class AbsRootBrowsingActivity<T extends View & AbsRootBrowsingActivity.RootMenuView> extends RootActivity {

    /**
     * The menu view of a browsing mode.
     */
    public interface RootMenuView {
        void selectElementIndicator(String elementId);

        default void onShowingMenu() {
        }

        default void onHidingMenu() {
        }
    }

    protected ViewGroup menuContainer;
    protected ViewGroup rootContainer;
    /**
     * Changed together with mBannerAdObscuredByMenu by showMenu and hideMenu; setMenuOpened sets
     * only this flag.
     */
    private boolean mIsMenuOpened;
    /**
     * Starts false; showMenu sets it to isAdCoveredByMenuWhenOpened and hideMenu sets it back to
     * false.
     */
    private final MutableLiveData<Boolean> mBannerAdObscuredByMenu = new MutableLiveData<>(false);
    private List<GBBaseBrowsingElementItem> mElements;

    public abstract T getRootMenuView();

    public abstract BrowsingSettings.GBBrowsingModeType getBrowsingModeType();

    public int getInitialNavigationDepth() {
        return 0;
    }

    public boolean isAdCoveredByMenuWhenOpened() {
        return false;
    }

    public ViewGroup getMenuContainer() { return menuContainer; }
    public ViewGroup getRootContainer() { return rootContainer; }
    public boolean isMenuOpened() { return mIsMenuOpened; }
    public void setMenuOpened(boolean isMenuOpened) { mIsMenuOpened = isMenuOpened; }
    public MutableLiveData<Boolean> getBannerAdObscuredByMenu() { return mBannerAdObscuredByMenu; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browsing_root_activity);
        menuContainer = findViewById(R.id.root_menu_container);
        rootContainer = findViewById(R.id.root_container);
        GBApplication.initNavigationDepth(getInitialNavigationDepth());
        getLifecycle().addObserver(StatsManager.SCREEN_SESSION);
        // A null bundle means a first creation rather than a recreation, so the alert and
        // walkthrough are not shown again after, say, a rotation.
        if (savedInstanceState == null) {
            // the app's start: its location alert, then its walkthrough
            GBLocationAlertPopupManager.INSTANCE.initLocationAlertPopup(this);
            // The walkthrough waits until the alert reports it is initialized.
            GBLocationAlertPopupManager.INSTANCE.isPopupInitialized().observe(this, initialized -> {
                if (initialized && WalkthroughDisplayManager.INSTANCE.shouldDisplayWalkthrough()) {
                    WalkthroughDisplayManager.INSTANCE.initializeWalkthrough(this);
                }
            });
        }
    }

    /**
     * The elements of the mode, in the settings' order.
     */
    public List<GBBaseBrowsingElementItem> getRootElements() {
        // Built once and reused, so the menu, openHome and onBackPressed agree on which element is
        // first.
        if (mElements == null) {
            mElements = new AbsElementsFactory(getBrowsingModeType()) {
                @Override
                public GBBaseBrowsingElementItem parseJsonNodeToElement(com.fasterxml.jackson.databind.JsonNode node,
                                                                        GBBaseBrowsingElementItem.ElementItemType type, String elementId) {
                    return new GBBaseBrowsingElementItem(node, elementId, type);
                }
            }.getRootListElements();
        }
        return mElements;
    }

    /**
     * Called by the subclass once its menu is in place: opens the first element.
     */
    public void initUI() {
        openHome();
    }

    /**
     * The indicator is set here because a first element that is not a section link skips the
     * selection in openElementItem; with no elements nothing happens.
     */
    protected void openHome() {
        List<GBBaseBrowsingElementItem> elements = getRootElements();
        if (!elements.isEmpty()) {
            getRootMenuView().selectElementIndicator(elements.get(0).getElementId());
            openElementItem(elements.get(0));
        }
    }

    public void openElementItem(GBBaseBrowsingElementItem element) {
        // The menu is closed before the content changes.
        if (mIsMenuOpened) {
            hideMenu();
        }
        GBLinkNavigation link = element.getLinkNavigation();
        // Only section links stay in this activity and move the indicator; other link types go to
        // the navigation controller and the indicator stays where it was.
        if (link.getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION) {
            getRootMenuView().selectElementIndicator(element.getElementId());
            showSection(link.getSectionid());
        } else {
            GBLinkNavigationController.openLinkNavigation(this, link, true);
        }
    }

    public void showMenu() {
        mIsMenuOpened = true;
        mBannerAdObscuredByMenu.setValue(isAdCoveredByMenuWhenOpened());
        getRootMenuView().onShowingMenu();
    }

    public void hideMenu() {
        mIsMenuOpened = false;
        mBannerAdObscuredByMenu.setValue(false);
        getRootMenuView().onHidingMenu();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Checked in order: a root or home request wins over the not-found flag, which wins over a
        // section id; an intent with none of these changes nothing here.
        if (intent.getBooleanExtra("navigateToRoot", false) || intent.getBooleanExtra("navigateToHome", false)) {
            openHome();
        } else if (intent.getBooleanExtra(GBLinksManager.EXTRA_NOT_FOUND, false)) {
            GBLinksManager.instance().navigateToNotfound(this, null);
        } else if (intent.getStringExtra(GBLinksManager.EXTRA_SECTION_ID) != null) {
            showSection(intent.getStringExtra(GBLinksManager.EXTRA_SECTION_ID));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu and does nothing else.
        if (mIsMenuOpened) {
            hideMenu();
            return;
        }
        List<GBBaseBrowsingElementItem> elements = getRootElements();
        // With back-to-menu on, back from a section other than the first element's goes home: on
        // "news" with "home" first it opens home; on "home" itself, or with no current section,
        // the normal back runs.
        if (BrowsingSettings.getGbsettingsRootBrowsingEnableBacktomenu(getBrowsingModeType()) && !elements.isEmpty()
                && getCurrentSectionId() != null
                && !getCurrentSectionId().equals(elements.get(0).getLinkNavigation().getSectionid())) {
            openHome();
            return;
        }
        super.onBackPressed();
    }
}
