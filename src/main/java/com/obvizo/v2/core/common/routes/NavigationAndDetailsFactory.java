package com.obvizo.v2.core.common.routes;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.articles.list.fragments.ArticleListMinimalFragment;

import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.home.fragments.HomeFragment;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.policy.fragments.PrivacyPolicyFragment;
import com.obvizo.v2.core.policy.fragments.TermsOfServiceFragment;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens sections and item details, and remembers through which sections each opened section was
 * reached ("root/12/34"), for the user rights checks along that path.
 * A section's screen is picked by the section's type and template (gbsettings.sections.[id].type,
 * .template); the screens of the section parts are named by class, and a section whose screen is
 * not in the app shows NotFoundFragment. A detail is opened by an Intent carrying the section id,
 * the items and the position (EXTRA_*).
 */
public class NavigationAndDetailsFactory {

    public static final String EXTRA_SECTION_ID = "sectionId";
    public static final String EXTRA_ITEMS = "items";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_SUBSECTION_INDEX = "subsectionIndex";
    public static final String EXTRA_SERVICE = "service";
    public static final String EXTRA_PLAYLIST_ID = "playlistId";

    private static final String CORE = "com.obvizo.v2.core.";

    /**
     * Screen class of each section type ("type" or "type/template"), for the types whose screens
     * live in the section parts; each has newInstance(sectionId, subsectionIndex).
     */
    private static final Map<String, String> SECTION_SCREENS = new HashMap<>();

    static {
        SECTION_SCREENS.put("article", CORE + "articles.list.fragments.ArticleListClassicEnrichedGrenadineFragment");
        SECTION_SCREENS.put("article/condensed", CORE + "articles.list.fragments.ArticleListCondensedFragment");
        SECTION_SCREENS.put("article/immersive", CORE + "articles.list.fragments.ArticleListImmersiveFragment");
        SECTION_SCREENS.put("podcast", CORE + "sounds.list.fragments.SoundListGrenadineFragment");
        SECTION_SCREENS.put("sound", CORE + "sounds.list.fragments.SoundListGrenadineFragment");
        SECTION_SCREENS.put("event", CORE + "events.list.fragments.EventListCondensedFragment");
        SECTION_SCREENS.put("form", CORE + "forms.fragments.FormClassicFragment");
        SECTION_SCREENS.put("commerce_catalog", "com.obvizo.v2.commerce.core.catalog.list.fragments.CatalogListGrenadineClassicFragment");
        SECTION_SCREENS.put("commerce_bag", "com.obvizo.v2.commerce.core.bag.fragments.CommerceBagListFragment");
        SECTION_SCREENS.put("commerce_collectionlist", "com.obvizo.v2.commerce.core.collections.fragments.CollectionListClassicFragment");
        SECTION_SCREENS.put("commerce_collectionlist/commerce_collections_visual", "com.obvizo.v2.commerce.core.collections.fragments.CollectionListVisualFragment");
    }

    /**
     * The screen of the section.
     */
    public static Fragment createSectionFragment(String sectionId) {
        String type = Settings.getString(Settings.node("gbsettings", "sections", sectionId), "type", "");
        String template = Settings.getString(Settings.node("gbsettings", "sections", sectionId), "template", "");
        switch (type) {
            case "home":
            case "about":
                return HomeFragment.newInstance(sectionId);
            case "tos":
                return Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.CLASSIC_PRIVACY
                        ? PrivacyPolicyFragment.Companion.newInstance(sectionId, true)
                        : TermsOfServiceFragment.Companion.newInstance(sectionId, true);
            default:
                if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                    Fragment classicV3 = createClassicV3Fragment(sectionId);
                    if (classicV3 != null) {
                        return classicV3;
                    }
                }
                if ("loyalty".equals(type)) {
                    return LoyaltyListMainFragment.newInstance(sectionId, false);
                }
                if ("article".equals(type) && "minimal".equals(template)) {
                    return ArticleListMinimalFragment.newInstance(sectionId, 0, CommonConstants.MinimalMode.PICTURE);
                }
                String screen = SECTION_SCREENS.get(type + "/" + template);
                Fragment fragment = instantiate(screen != null ? screen : SECTION_SCREENS.get(type), sectionId);
                return fragment != null ? fragment : new NotFoundFragment();
        }
    }

    /**
     * The screens of a classicV3 app's module: the sections that classicV3 refuses (chat, loyalty,
     * couponing, user list) show NotFoundFragment, a profile asks for the login first, and the
     * module's fragment factory makes the advanced profile. Null for the other sections.
     */
    private static Fragment createClassicV3Fragment(String sectionId) {
        IClassicV3ModuleInterface classicV3 = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation();
        if (!classicV3.getClassicV3UserManager().isSectionAccessible(sectionId)) {
            return new NotFoundFragment();
        }
        SettingsConstants.ModuleType type = Settings.getGbsettingsSectionsType(sectionId);
        if (type == SettingsConstants.ModuleType.PROFILE && GBApiUserHelper.INSTANCE.showLoginViewForSection(sectionId)) {
            return classicV3.getClassicV3UserLogin().createLoginFragment(sectionId, true, false);
        }
        return classicV3.getClassicV3FragmentFactory().buildFragment(type, sectionId, Settings.getGbsettingsSectionsTemplate(sectionId));
    }

    /**
     * newInstance(sectionId, 0) of the class (static, or on its Kotlin companion, or there
     * newInstance(sectionId)); null when the class is not in the app.
     */
    private static Fragment instantiate(String className, String sectionId) {
        if (className == null) {
            return null;
        }
        try {
            Class<?> screen = Class.forName(className);
            try {
                return (Fragment) screen.getMethod("newInstance", String.class, int.class).invoke(null, sectionId, 0);
            } catch (NoSuchMethodException e) {
                Object companion = screen.getField("Companion").get(null);
                try {
                    return (Fragment) companion.getClass().getMethod("newInstance", String.class, int.class).invoke(companion, sectionId, 0);
                } catch (NoSuchMethodException sectionOnly) {
                    // the shop's screens take the section only
                    return (Fragment) companion.getClass().getMethod("newInstance", String.class).invoke(companion, sectionId);
                }
            }
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static Intent createDetailIntent(Context context, String activity, String sectionId, List<?> items, int position) {
        return new Intent().setClassName(context, CORE + activity)
                .putExtra(EXTRA_SECTION_ID, sectionId)
                .putExtra(EXTRA_ITEMS, (Serializable) new ArrayList<>(items))
                .putExtra(EXTRA_POSITION, position);
    }

    public static Intent createArticleDetailIntent(String sectionId, List<?> items, int position, Context context, int subsectionIndex) {
        return createDetailIntent(context, "articles.detail.activities.ArticleDetailActivity", sectionId, items, position)
                .putExtra(EXTRA_SUBSECTION_INDEX, subsectionIndex);
    }

    public static Intent createEventDetailIntent(String sectionId, List<?> items, int position, Context context) {
        return createDetailIntent(context, "events.detail.activities.EventDetailActivity", sectionId, items, position);
    }

    public static Intent createMapDetailIntent(String sectionId, List<?> items, int position, Context context) {
        return createDetailIntent(context, "maps.detail.activities.MapsDetailGrenadineActivity", sectionId, items, position);
    }

    public static Intent createSoundDetailIntent(String sectionId, List<?> items, int position, Context context,
                                                 SettingsConstants.Service service, int subsectionIndex, String playlistId) {
        return createDetailIntent(context, "sounds.detail.activities.SoundPodcastDetailToolbarSlideGrenadineActivity", sectionId, items, position)
                .putExtra(EXTRA_SERVICE, service)
                .putExtra(EXTRA_SUBSECTION_INDEX, subsectionIndex)
                .putExtra(EXTRA_PLAYLIST_ID, playlistId);
    }

    private static NavigationAndDetailsFactory sInstance;

    private final Map<String, String> mPathsToSections = new HashMap<>();

    public static synchronized NavigationAndDetailsFactory instance() {
        if (sInstance == null) {
            sInstance = new NavigationAndDetailsFactory();
        }
        return sInstance;
    }

    /**
     * Forgets the paths of the previous app.
     */
    public static synchronized void reset() {
        sInstance = null;
    }

    public void setPathToSection(String sectionId, String path) {
        mPathsToSections.put(sectionId, path);
    }

    /**
     * The "/"-separated section ids leading to the section, or null when it was not reached
     * through other sections.
     */
    public String getPathToSection(String sectionId) {
        return mPathsToSections.get(sectionId);
    }
}
