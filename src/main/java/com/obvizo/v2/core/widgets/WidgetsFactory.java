/*
 * Builds the loader object for one widget from two integer settings read by widget id: a type code
 * picks a per-family builder method, and a template code picks the concrete loader class within
 * that family. createWidgetLoader is the only public entry point; each private builder passes the
 * same context, id and listener unchanged to a loader constructor. When the core switch yields
 * null, up to three optional modules are asked in turn, and the first non-null answer wins. The
 * live and sound builders also read the widget's section and its service setting, which can rule
 * out a loader before the template is looked at. The result can still be null, so callers must
 * handle that case.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.widgets.about.loaders.WidgetLoaderAbout;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerClassic;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerMinimal;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerPolaroid;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerVisual;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleHighlightGrid;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleImmersiveCardBanner;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleListCard;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleListClassic;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleListSplit;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleListUneClassic;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleVisualCards;
import com.obvizo.v2.core.widgets.content.events.loaders.BaseWidgetLoaderEvent;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventBannerMinimal;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventBannerPolaroid;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventBannerVisual;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventHighlightGrid;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventImmersiveCardBanner;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventListCard;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventListClassic;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventListSplit;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventListUneClassic;
import com.obvizo.v2.core.widgets.content.live.loaders.WidgetLoaderLiveBannerClassic;
import com.obvizo.v2.core.widgets.content.live.loaders.WidgetLoaderLiveBannerMinimal;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapBannerMinimal;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapBannerPolaroid;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapBannerVisual;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapHighlightGrid;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapImmersiveCardBanner;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapListCard;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapListClassic;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapListSplit;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapListVisual;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapView;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapVisualList;
import com.obvizo.v2.core.widgets.content.newsletter.loaders.WidgetLoaderNewsletterClassic;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosBannerClassic;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosBannerMinimal;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosBannerPolaroid;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosBannerVisual;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosHighlightGrid;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosListEdgeToEdge;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosListGrid;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastBannerMinimal;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastBannerPolaroid;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastBannerVisual;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastHighlightGrid;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastImmersiveCardBanner;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastListCard;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastListCardSplit;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastListClassic;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastListGrenadinePlay;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastListUneClassic;
import com.obvizo.v2.core.widgets.content.separator.loaders.WidgetLoaderSeparator;
import com.obvizo.v2.core.widgets.content.users.loaders.WidgetLoaderUserBannerClassicRounded;
import com.obvizo.v2.core.widgets.content.users.loaders.WidgetLoaderUsersListClassic;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoBannerClassic;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoBannerMinimal;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoBannerPolaroid;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoBannerVisual;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoHighlightGrid;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoImmersiveCardBanner;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoListCard;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoListClassic;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoListSplit;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoListUneClassic;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoVisualCards;
import com.obvizo.v2.core.widgets.custom.loaders.WidgetLoaderHtmlClassic;
import com.obvizo.v2.core.widgets.legal.WidgetLoaderLegal;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderBannerNavigationBigCarousel;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderBannerNavigationBigSlideshow;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderBannerNavigationSmallCarousel;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderBannerNavigationSmallSlideshow;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderListNavigationGrid;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderListNavigationGridIcon;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderListNavigationShortcuts;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderListNavigationVisual;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderListNavigationVisualIcon;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderListNavigationVisualShortcut;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderRemoteNavigationGrid;
import com.obvizo.v2.core.widgets.search.loaders.WidgetLoaderSearchClassic;
import com.obvizo.v2.core.widgets.social.loaders.WidgetLoaderSocial;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

/**
 * Has no fields and only static methods, so each result depends only on the arguments and on the
 * settings and module state read at call time.
 */
public class WidgetsFactory {

    /**
     * Returns a new loader for widgetId, or null when neither the core builders nor any active
     * module can build one. Example: type 19 with template 5 reaches createSocialWidget, which
     * only knows template 2, so it returns null and the module fallbacks below get a turn.
     */
    public static WidgetLoader createWidgetLoader(@NonNull final Context context, @NonNull final String widgetId, @NonNull final WidgetLoader.WidgetLoaderListener listener) {
        // Stays null for any type code missing from the switch, which is what sends those widgets
        // to the module fallbacks.
        WidgetLoader widgetLoader = null;
        // Both codes are read once, up front; template goes to most builders, while the about and
        // legal builders take no template.
        final int type = WidgetsSettings.getGbsettingsWidgetsType(widgetId);
        // Template is a per-family code, so the same number picks different classes depending on
        // type: 13 yields the classic article banner for type 1 but the rounded user banner for
        // type 8.
        final int template = WidgetsSettings.getGbsettingsWidgetsTemplate(widgetId);

        // Every case breaks, so case order does not affect the outcome. The codes are not
        // contiguous, so values such as 11 to 16, 21 or 24 land in default. The article, video,
        // event, map, photo, user and html builders never return null, so for those types the
        // module fallbacks are never consulted.
        switch (type) {
            case 1:
                widgetLoader = createArticleWidget(context, widgetId, listener, template);
                break;

            case 2:
                widgetLoader = createVideoWidget(context, widgetId, listener, template);
                break;

            case 5:
                widgetLoader = createEventWidget(context, widgetId, listener, template);
                break;

            // Live, and sound (type 7), are the only families whose builders also check the
            // section's service, so a listed template can still produce null for them.
            case 3:
                widgetLoader = createLiveWidget(context, widgetId, listener, template);
                break;

            case 4:
                widgetLoader = createMapWidget(context, widgetId, listener, template);
                break;

            case 6:
                widgetLoader = createPhotoWidget(context, widgetId, listener, template);
                break;

            case 7:
                widgetLoader = createSoundWidget(context, widgetId, listener, template);
                break;

            case 8:
                widgetLoader = createUserWidget(context, widgetId, listener, template);
                break;

            case 10:
                widgetLoader = createNewsletterWidget(context, widgetId, listener, template);
                break;

            case 9:
                widgetLoader = createNavigationWidget(context, widgetId, listener, template);
                break;

            case 17:
                widgetLoader = createSearchWidget(context, widgetId, listener, template);
                break;

            case 18:
                widgetLoader = createSeparatorWidget(context, widgetId, listener, template);
                break;

            case 19:
                widgetLoader = createSocialWidget(context, widgetId, listener, template);
                break;

            case 20:
                widgetLoader = createHtmlWidget(context, widgetId, listener, template);
                break;

            // About and legal loaders are built from the widget id alone; the template read above
            // is not passed to these two builders.
            case 23:
                widgetLoader = createAboutWidget(context, widgetId, listener);
                break;
            case 22:
                widgetLoader = createLegalWidget(context, widgetId, listener);
                break;

            // Unknown types leave widgetLoader null without throwing, so the optional modules
            // decide what happens next.
            default:
                break;
        }

        // Fall back to the optional modules when no core loader matches
        if (widgetLoader == null && GBCommerceModuleManager.getInstance().isModuleActivated()) {
            // Commerce is asked first; because each later block tests for null again, a commerce
            // loader means the ads and ClassicV3 modules are not asked at all.
            widgetLoader = GBCommerceModuleManager.getInstance()
                    .getBridgeImplementation()
                    .getWidgetsFactoryModule()
                    .createWidgetLoader(context, widgetId, listener);
        }

        // Ads is consulted only if the core switch and commerce both gave null; its bridge exposes
        // the factory through getWidgetFactory, but the call takes the same three arguments.
        if (widgetLoader == null && AdsModuleManager.getInstance().isModuleActivated()) {
            widgetLoader = AdsModuleManager.getInstance()
                    .getBridgeImplementation()
                    .getWidgetFactory()
                    .createWidgetLoader(context, widgetId, listener);
        }

        // Unlike the two blocks above, this one is gated by GBApiUserHelper.isClassicV3 rather
        // than by the module's own isModuleActivated, and it is the last chance before null is
        // returned.
        if (widgetLoader == null && GBApiUserHelper.INSTANCE.isClassicV3()) {
            widgetLoader = GBClassicV3ModuleManager.INSTANCE
                    .getBridgeImplementation()
                    .getClassicV3WidgetsModule()
                    .createWidgetLoader(context, widgetId, listener);
        }

        // Can still be null here, for example a sound widget whose section service is SOUNDCLOUD
        // when no module builds a loader for it.
        return  widgetLoader;
    }

    /**
     * Only template 2 yields a social loader; every other template returns null, so the widget
     * then depends on the module fallbacks in createWidgetLoader.
     */
    private static WidgetLoader createSocialWidget(final Context context, final String widgetId, final WidgetLoader.WidgetLoaderListener listener, final int template) {
        switch (template) {
            case 2:
                return new WidgetLoaderSocial(context, widgetId, listener);
        }
        return null;
    }

    /**
     * Templates 2 and 22 both map to the same classic newsletter loader; any other value returns
     * null.
     */
    private static WidgetLoader createNewsletterWidget(@NonNull final Context context, @NonNull final String widgetId, @NonNull final WidgetLoader.WidgetLoaderListener listener, final int template) {
        switch (template) {
            case 2:
            case 22:
                return new WidgetLoaderNewsletterClassic(context, widgetId, listener);
        }
        return null;
    }

    /**
     * Accepts only template 2; a separator with template 3, for instance, returns null here.
     */
    private static WidgetLoader createSeparatorWidget(@NonNull final Context context, @NonNull final String widgetId, @NonNull final WidgetLoader.WidgetLoaderListener listener, final int template) {
        switch (template) {
            case 2:
                return new WidgetLoaderSeparator(context, widgetId, listener);
        }
        return null;
    }

    /**
     * Maps eleven template codes to navigation loaders and has no default, so template 2, for
     * example, matches no case and returns null. Each case returns directly, so no break
     * statements are needed.
     */
    private static WidgetLoader createNavigationWidget(@NonNull final Context context, @NonNull final String widgetId, @NonNull final WidgetLoader.WidgetLoaderListener listener, final int template) {
        switch (template) {
            case 14:
                return new WidgetLoaderBannerNavigationSmallSlideshow(context, widgetId, listener);

            case 15:
                return new WidgetLoaderBannerNavigationBigSlideshow(context, widgetId, listener);

            case 16:
                return new WidgetLoaderBannerNavigationSmallCarousel(context, widgetId, listener);

            case 17:
                return new WidgetLoaderBannerNavigationBigCarousel(context, widgetId, listener);

            case 6:
                return new WidgetLoaderListNavigationVisual(context, widgetId, listener);

            case 7:
                return new WidgetLoaderListNavigationVisualIcon(context, widgetId, listener);

            case 8:
                return new WidgetLoaderListNavigationGrid(context, widgetId, listener);

            case 9:
                return new WidgetLoaderListNavigationGridIcon(context, widgetId, listener);

            case 25:
                return new WidgetLoaderListNavigationShortcuts(context, widgetId, listener);

            case 31:
                return new WidgetLoaderListNavigationVisualShortcut(context, widgetId, listener);

            case 20:
                return new WidgetLoaderRemoteNavigationGrid(context, widgetId, listener);
        }
        return null;
    }

    /**
     * Always returns a loader, because unlisted templates fall to the list-classic loader, the
     * same class as template 2. Example: template 99 matches no case and yields
     * WidgetLoaderArticleListClassic.
     */
    private static WidgetLoader createArticleWidget(@NonNull final Context context, @NonNull final String widgetId, @NonNull final WidgetLoader.WidgetLoaderListener listener, final int template) {
        // Declared as WidgetLoaderContent, so every class assigned below must be a subtype of it;
        // the method's return type widens the result to WidgetLoader.
        WidgetLoaderContent loader = null;

        switch (template) {

            case 2:
                loader = new WidgetLoaderArticleListClassic(context, widgetId, listener);
                break;

            case 3:
                loader = new WidgetLoaderArticleListSplit(context, widgetId, listener);
                break;

            case 18:
                loader = new WidgetLoaderArticleHighlightUneGrid(context, widgetId, listener);
                break;

            case 19:
                loader = new WidgetLoaderArticleHighlightGrid(context, widgetId, listener);
                break;

            case 4:
                loader = new WidgetLoaderArticleListCard(context, widgetId, listener);
                break;

            case 13:
                loader = new WidgetLoaderArticleBannerClassic(context, widgetId, listener);
                break;

            case 11:
                loader = new WidgetLoaderArticleBannerMinimal(context, widgetId, listener);
                break;

            case 10:
                loader = new WidgetLoaderArticleBannerVisual(context, widgetId, listener);
                break;

            case 1:
                loader = new WidgetLoaderArticleListUneClassic(context, widgetId, listener);
                break;

            case 12:
                loader = new WidgetLoaderArticleBannerPolaroid(context, widgetId, listener);
                break;

            case 28:
                loader = new WidgetLoaderArticleVisualCards(context, widgetId, listener);
                break;

            case 29:
                loader = new WidgetLoaderArticleImmersiveCardBanner(context, widgetId, listener);
                break;

            // Repeats case 2, so the null initial value above is always overwritten before the
            // return.
            default:
                loader = new WidgetLoaderArticleListClassic(context, widgetId, listener);
                break;

        }

        return loader;
    }

    /**
     * Uses the same template codes as the article builder (2, 3, 18, 19, 4, 13, 11, 10, 1, 12, 28,
     * 29) with video classes and the same list-classic default, so adding a template to one family
     * does not add it to the other.
     */
    private static WidgetLoader createVideoWidget(@NonNull final Context context, @NonNull final String widgetId, @NonNull final WidgetLoader.WidgetLoaderListener listener, final int template) {
        WidgetLoaderContent loader = null;

        switch (template) {
            case 2:
                loader = new WidgetLoaderVideoListClassic(context, widgetId, listener);
                break;

            case 3:
                loader = new WidgetLoaderVideoListSplit(context, widgetId, listener);
                break;

            case 18:
                loader = new WidgetLoaderVideoHighlightUneGrid(context, widgetId, listener);
                break;

            case 19:
                loader = new WidgetLoaderVideoHighlightGrid(context, widgetId, listener);
                break;

            case 4:
                loader = new WidgetLoaderVideoListCard(context, widgetId, listener);
                break;

            case 13:
                loader = new WidgetLoaderVideoBannerClassic(context, widgetId, listener);
                break;

            case 11:
                loader = new WidgetLoaderVideoBannerMinimal(context, widgetId, listener);
                break;

            case 10:
                loader = new WidgetLoaderVideoBannerVisual(context, widgetId, listener);
                break;

            case 1:
                loader = new WidgetLoaderVideoListUneClassic(context, widgetId, listener);
                break;

            case 12:
                loader = new WidgetLoaderVideoBannerPolaroid(context, widgetId, listener);
                break;

            case 28:
                loader = new WidgetLoaderVideoVisualCards(context, widgetId, listener);
                break;

            case 29:
                loader = new WidgetLoaderVideoImmersiveCardBanner(context, widgetId, listener);
                break;

            // Ensures a loader for every template; for example, template 5 yields
            // WidgetLoaderVideoListClassic.
            default:
                loader = new WidgetLoaderVideoListClassic(context, widgetId, listener);
                break;
        }

        return loader;
    }

    /**
     * Compared with the article builder, there are no cases for 13 or 28, and the default is the
     * minimal banner rather than the classic list, so template 13 yields
     * WidgetLoaderEventBannerMinimal.
     */
    private static WidgetLoader createEventWidget(@NonNull final Context context, @NonNull final String widgetId, @NonNull final WidgetLoader.WidgetLoaderListener listener, final int template) {
        // Typed as BaseWidgetLoaderEvent rather than WidgetLoaderContent, so every event class
        // assigned below must extend that base.
        BaseWidgetLoaderEvent loader = null;

        switch (template) {
            case 2:
                loader = new WidgetLoaderEventListClassic(context, widgetId, listener);
                break;

            case 3:
                loader = new WidgetLoaderEventListSplit(context, widgetId, listener);
                break;

            case 18:
                loader = new WidgetLoaderEventHighlightUneGrid(context, widgetId, listener);
                break;

            case 19:
                loader = new WidgetLoaderEventHighlightGrid(context, widgetId, listener);
                break;

            case 4:
                loader = new WidgetLoaderEventListCard(context, widgetId, listener);
                break;

            case 11:
                loader = new WidgetLoaderEventBannerMinimal(context, widgetId, listener);
                break;

            case 10:
                loader = new WidgetLoaderEventBannerVisual(context, widgetId, listener);
                break;

            case 1:
                loader = new WidgetLoaderEventListUneClassic(context, widgetId, listener);
                break;

            case 12:
                loader = new WidgetLoaderEventBannerPolaroid(context, widgetId, listener);
                break;

            case 29:
                loader = new WidgetLoaderEventImmersiveCardBanner(context, widgetId, listener);
                break;

            // Fallback is the minimal banner, the same class as template 11, so this builder never
            // returns null.
            default:
                loader = new WidgetLoaderEventBannerMinimal(context, widgetId, listener);
                break;
        }

        return loader;
    }

    /**
     * Returns a loader only when the widget's section uses the LIVEPLUS service; any other service
     * gives null, whatever the template.
     */
    private static WidgetLoader createLiveWidget(@NonNull final Context context, @NonNull final String widgetId, @NonNull final WidgetLoader.WidgetLoaderListener listener, final int template) {
        // Two lookups: the widget id gives a section id, then the section id gives its service
        // setting. The template is only examined after the service check passes.
        final String sectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId);
        final SettingsConstants.Service service = Settings.getGbsettingsSectionsService(sectionId);

        // Compared against the enum constant with ==, so a null service fails the test and the
        // method returns null.
        if(service == SettingsConstants.Service.LIVEPLUS) {
            switch (template) {
                case 11:
                    return new WidgetLoaderLiveBannerMinimal(context, widgetId, listener);

                // Case 13 and default share one branch, so only template 11 yields the minimal
                // banner; template 2, for instance, gives the classic banner.
                case 13:
                default:
                    return new WidgetLoaderLiveBannerClassic(context, widgetId, listener);
            }
        }

        // Reached for every non-LIVEPLUS section; the null then sends the widget to the module
        // fallbacks.
        return null;
    }

    /**
     * Never returns null. Beyond the shared list and banner codes, 6 goes to
     * WidgetLoaderMapListVisual, 27 to WidgetLoaderMapVisualList and 21 to WidgetLoaderMapView.
     * There are no cases for 1, 13 or 28, so template 13 falls to the list-classic default.
     */
    private static WidgetLoader createMapWidget(@NonNull final Context context, @NonNull final String widgetId, @NonNull final WidgetLoader.WidgetLoaderListener listener, final int template) {
        WidgetLoaderContent loader = null;

        switch (template) {

            case 2:
                loader = new WidgetLoaderMapListClassic(context, widgetId, listener);
                break;

            case 3:
                loader = new WidgetLoaderMapListSplit(context, widgetId, listener);
                break;

            case 18:
                loader = new WidgetLoaderMapHighlightUneGrid(context, widgetId, listener);
                break;

            case 19:
                loader = new WidgetLoaderMapHighlightGrid(context, widgetId, listener);
                break;

            case 4:
                loader = new WidgetLoaderMapListCard(context, widgetId, listener);
                break;

            case 10:
                loader = new WidgetLoaderMapBannerVisual(context, widgetId, listener);
                break;

            case 11:
                loader = new WidgetLoaderMapBannerMinimal(context, widgetId, listener);
                break;

            case 12:
                loader = new WidgetLoaderMapBannerPolaroid(context, widgetId, listener);
                break;

            case 6:
                loader = new WidgetLoaderMapListVisual(context, widgetId, listener);
                break;

            case 27:
                loader = new WidgetLoaderMapVisualList(context, widgetId, listener);
                break;

            case 21:
                loader = new WidgetLoaderMapView(context, widgetId, listener);
                break;

            case 29:
                loader = new WidgetLoaderMapImmersiveCardBanner(context, widgetId, listener);
                break;

            // Default builds the same list-classic map loader as case 2.
            default:
                loader = new WidgetLoaderMapListClassic(context, widgetId, listener);
                break;

        }

        return loader;
    }

    /**
     * Never returns null, and unlike the other content builders its default is the grid list.
     * There are no cases for 1, 2, 3, 4, 28 or 29, so template 2 yields
     * WidgetLoaderPhotosListGrid.
     */
    private static WidgetLoader createPhotoWidget(@NonNull final Context context, @NonNull final String widgetId, @NonNull final WidgetLoader.WidgetLoaderListener listener, final int template) {
        WidgetLoaderContent loader = null;

        switch (template) {
            // Case 8 is stacked with default at the top of the switch. Java matches labels
            // regardless of where they sit, so placing default first does not hide the cases after
            // it.
            case 8:
            default:
                loader = new WidgetLoaderPhotosListGrid(context, widgetId, listener);
                break;

            case 19:
                loader = new WidgetLoaderPhotosHighlightGrid(context, widgetId, listener);
                break;

            case 5:
                loader = new WidgetLoaderPhotosListEdgeToEdge(context, widgetId, listener);
                break;

            case 11:
                loader = new WidgetLoaderPhotosBannerMinimal(context, widgetId, listener);
                break;

            case 10:
                loader = new WidgetLoaderPhotosBannerVisual(context, widgetId, listener);
                break;

            case 13:
                loader = new WidgetLoaderPhotosBannerClassic(context, widgetId, listener);
                break;

            case 18:
                loader = new WidgetLoaderPhotosHighlightUneGrid(context, widgetId, listener);
                break;

            case 12:
                loader = new WidgetLoaderPhotosBannerPolaroid(context, widgetId, listener);
                break;
        }

        return loader;
    }

    /**
     * Builds podcast loaders for type 7. Template 3 maps to the card-split class, 30 is a code
     * that only this builder handles, and the default is the classic list, the same as template 2.
     */
    private static WidgetLoader createSoundWidget(@NonNull final Context context, @NonNull final String widgetId, @NonNull final WidgetLoader.WidgetLoaderListener listener, final int template) {
        WidgetLoaderContent loader = null;

        final String sectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId);
        final SettingsConstants.Service service = Settings.getGbsettingsSectionsService(sectionId);

        // A null service counts as not SOUNDCLOUD, so the switch runs and a podcast loader is
        // built; only an exact SOUNDCLOUD match skips the switch and leaves loader null.
        if(service != SettingsConstants.Service.SOUNDCLOUD) {
            switch (template) {
                case 2:
                    loader = new WidgetLoaderPodcastListClassic(context, widgetId, listener);
                    break;

                case 3:
                    loader = new WidgetLoaderPodcastListCardSplit(context, widgetId, listener);
                    break;

                case 18:
                    loader = new WidgetLoaderPodcastHighlightUneGrid(context, widgetId, listener);
                    break;

                case 19:
                    loader = new WidgetLoaderPodcastHighlightGrid(context, widgetId, listener);
                    break;

                case 4:
                    loader = new WidgetLoaderPodcastListCard(context, widgetId, listener);
                    break;

                case 10:
                    loader = new WidgetLoaderPodcastBannerVisual(context, widgetId, listener);
                    break;

                case 11:
                    loader = new WidgetLoaderPodcastBannerMinimal(context, widgetId, listener);
                    break;

                case 12:
                    loader = new WidgetLoaderPodcastBannerPolaroid(context, widgetId, listener);
                    break;

                case 1:
                    loader = new WidgetLoaderPodcastListUneClassic(context, widgetId, listener);
                    break;

                case 30:
                    loader = new WidgetLoaderPodcastListGrenadinePlay(context, widgetId, listener);
                    break;

                case 29:
                    loader = new WidgetLoaderPodcastImmersiveCardBanner(context, widgetId, listener);
                    break;

                default:
                    loader = new WidgetLoaderPodcastListClassic(context, widgetId, listener);
                    break;
            }
        }

        // Null only through the SOUNDCLOUD branch; otherwise the default case guarantees a loader.
        return loader;
    }

    /**
     * Never returns null: template 13 picks the rounded banner, and every other value, including
     * 2, picks the classic users list.
     */
    private static WidgetLoader createUserWidget(@NonNull final Context context, @NonNull final String widgetId, @NonNull final WidgetLoader.WidgetLoaderListener listener, final int template) {
        switch (template) {
            case 2:
                return new WidgetLoaderUsersListClassic(context, widgetId, listener);

            case 13:
                return new WidgetLoaderUserBannerClassicRounded(context, widgetId, listener);
            
            default:
                return new WidgetLoaderUsersListClassic(context, widgetId, listener);
        }
    }

    /**
     * Only template 2 builds the search loader; other templates return null and fall through to
     * the module fallbacks.
     */
    private static WidgetLoader createSearchWidget(@NonNull final Context context, @NonNull final String widgetId, @NonNull final WidgetLoader.WidgetLoaderListener listener, final int template) {
        switch (template) {
            case 2:
                return new WidgetLoaderSearchClassic(context, widgetId, listener);
        }
        return null;
    }

    /**
     * Both branches construct WidgetLoaderHtmlClassic, so every template, 26 or not, gets the same
     * loader and the result is never null.
     */
    private static WidgetLoader createHtmlWidget(@NonNull final Context context, @NonNull final String widgetId, @NonNull final WidgetLoader.WidgetLoaderListener listener, final int template) {
        switch (template) {
            case 26:
                return new WidgetLoaderHtmlClassic(context, widgetId, listener);

            default:
                return new WidgetLoaderHtmlClassic(context, widgetId, listener);
        }

    }

    /**
     * Takes no template, so every legal widget gets the same loader class.
     */
    private static WidgetLoader createLegalWidget(@NonNull final Context context, @NonNull final String widgetId, @NonNull final WidgetLoader.WidgetLoaderListener listener) {
        return new WidgetLoaderLegal(context, widgetId, listener);
    }

    /**
     * Same shape as the legal builder: about widgets get one loader class, whatever their template
     * setting.
     */
    private static WidgetLoader createAboutWidget(@NonNull final Context context, @NonNull final String widgetId, @NonNull final WidgetLoader.WidgetLoaderListener listener) {
        return new WidgetLoaderAbout(context, widgetId, listener);
    }

}
