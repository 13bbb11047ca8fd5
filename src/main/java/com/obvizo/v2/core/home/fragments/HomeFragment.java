/*
 * Builds a home section's widget grid. onCreateView creates one WidgetLoader per configured widget
 * id, records each widget's margins and starts the loaders. The loaders report back through
 * onWidgetItemsRefreshed, which rebuilds the whole indicator list from all loaders in their
 * configured order and hands it to the adapter. A span lookup sizes each cell from its item's span
 * width. The shared margins map feeds MarginsDecoration, which reads each cell's item from a view
 * tag set while binding.
 */
package com.obvizo.v2.core.home.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsMargin;
import com.obvizo.v2.core.home.utils.MarginsDecoration;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.GBWidgetMarginsInfo;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsFactory;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.about.indicators.GBWidgetAboutTextIndicator;
import com.obvizo.v2.core.widgets.common.header.indicators.GBWidgetGrenadineHeaderIndicator;
import com.obvizo.v2.core.widgets.GBWidgetBannerGrenadineIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastListGrenadinePlayIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetListNavigationVisualShortcutIndicator;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A section of home widgets (gbsettings.sections.[id].widgets): each widget's loader, from
 * WidgetsFactory, builds its items, shown in order in a two-column grid.
 */
public class HomeFragment extends Fragment implements WidgetLoader.WidgetLoaderListener {

    private static final String ARG_SECTION_ID = "sectionId";

    private String mSectionId;
    /**
     * Loaders in the order of the section's widgets list; this order decides the order of the
     * items in the grid.
     */
    private final List<WidgetLoader> mLoaders = new ArrayList<>();
    /**
     * Margins per widget id, shared by reference with MarginsDecoration, so entries added after
     * the decoration is attached are still seen.
     */
    private final Map<String, GBWidgetMarginsInfo> mMarginsInfo = new HashMap<>();
    private HomeWidgetsAdapter mAdapter;

    public static HomeFragment newInstance(String sectionId) {
        HomeFragment fragment = new HomeFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_SECTION_ID, sectionId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSectionId = requireArguments().getString(ARG_SECTION_ID);
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        view.setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        GBRecyclerView recyclerView = view.findViewById(R.id.home_recycler_view);
        mAdapter = new HomeWidgetsAdapter(requireContext(), mSectionId);
        recyclerView.setGBAdapter(mAdapter);
        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Cells whose data is not a widget item fall to the null branch and span the full
                // width.
                GBWidgetItem item = mAdapter.getGBRecycleViewIndicator(position).getObjectData() instanceof GBWidgetItem
                        ? (GBWidgetItem) mAdapter.getGBRecycleViewIndicator(position).getObjectData() : null;
                // Span width is a fraction of a row of two columns. A width of 1 gives 2 spans and
                // 0.5 gives 1. A width of 0.2 rounds to 0 and is raised to 1, so no cell has zero
                // width.
                return item == null ? 2 : Math.max(1, Math.round(item.getSpanWidth() * 2));
            }
        });
        recyclerView.addItemDecoration(new MarginsDecoration(mMarginsInfo));

        // Cleared because onCreateView runs again when the view is recreated. Old loaders would
        // otherwise duplicate every widget.
        mLoaders.clear();
        for (String widgetId : Settings.getStringArray(Settings.node("gbsettings", "sections", mSectionId), "widgets")) {
            WidgetLoader loader = WidgetsFactory.createWidgetLoader(requireContext(), widgetId, this);
            // Widget ids the factory cannot build are skipped and get no margins entry.
            if (loader != null) {
                loader.setParentSectionWidgetId(mSectionId);
                mMarginsInfo.put(widgetId, new GBWidgetMarginsInfo(widgetId,
                        new GBSettingsMargin(WidgetsSettings.widget(widgetId, "margin")), true, true));
                mLoaders.add(loader);
            }
        }
        // The loaders start only after all of them are in the list, so a refresh raised during
        // start-up already sees every loader. Each loader is initialized before it builds items.
        for (WidgetLoader loader : mLoaders) {
            loader.selfInit();
            loader.buildGBWidgetItems();
        }
        return view;
    }

    /**
     * The podcast widgets' cells show the player's state: they are bound anew at each change.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().observe(getViewLifecycleOwner(), state -> mAdapter.notifyDataSetChanged());
    }

    /**
     * Shows the items of all the widgets again, in the widgets' order.
     */
    @Override
    public void onWidgetItemsRefreshed(WidgetLoader refreshedLoader) {
        // A report that arrives before the first onCreateView has no adapter to fill.
        if (mAdapter == null) {
            return;
        }
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        // The items of every loader are gathered, not just those of the refreshed one. The new
        // list replaces the old, so a single loader's refresh still yields the full grid in widget
        // order.
        for (WidgetLoader loader : mLoaders) {
            for (GBWidgetItem item : loader.getWidgetItems()) {
                GBRecyclerViewIndicator indicator = createIndicator(item);
                // Items with no matching indicator are dropped rather than shown blank.
                if (indicator != null) {
                    indicators.add(indicator);
                }
            }
        }
        mAdapter.addGBListIndicators(indicators, true);
    }

    /**
     * The indicator that shows the item, by the item's type; the modules give those of their own
     * widgets. Null for an item the app cannot show.
     */
    private GBRecyclerViewIndicator createIndicator(GBWidgetItem item) {
        switch (item.getWidgetItemType()) {
            case 98:
                return new GBWidgetGrenadineHeaderIndicator(item);
            case 100:
                return new GBWidgetAboutTextIndicator(item);
            case 113:
                return new GBWidgetListNavigationVisualShortcutIndicator(item);
            case 108:
                return new GBWidgetPodcastListGrenadinePlayIndicator(item);
            case 106:
                return new GBWidgetBannerGrenadineIndicator(item);
            default:
                // Types not handled above go first to the commerce module when it is activated,
                // then to the classic V3 module when GBApiUserHelper reports classic V3. The first
                // non-null answer wins.
                GBRecyclerViewIndicator indicator = null;
                if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
                    indicator = GBCommerceModuleManager.getInstance().getBridgeImplementation().getWidgetsFactoryModule().getWidgetIndicator(item);
                }
                if (indicator == null && GBApiUserHelper.INSTANCE.isClassicV3()) {
                    indicator = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3WidgetsModule().getWidgetIndicator(item);
                }
                return indicator;
        }
    }

    /**
     * The grid of the widgets' items; each cell carries its item under the gb_widget_item_id tag
     * (read by MarginsDecoration).
     */
    static class HomeWidgetsAdapter extends GBBaseRecyclerAdapter<GBWidgetItem> {

        HomeWidgetsAdapter(Context context, String sectionId) {
            super(context, sectionId);
        }

        @Override
        public void addListData(List<GBWidgetItem> listData, boolean cleanListBefore) {
        }

        @Override
        public GBRecyclerLayoutManagerType getLayoutManagerType() {
            return GBRecyclerLayoutManagerType.GRID_LAYOUT;
        }

        @Override
        public int getGBColumnsCount() {
            // This must match the two columns assumed by the span lookup in onCreateView.
            return 2;
        }

        @Override
        public void onBindViewHolder(@NonNull GBRecyclerViewHolder<?> holder, int position) {
            super.onBindViewHolder(holder, position);
            // The tag is set after the base bind, on every bind, so a recycled view never keeps
            // its previous item.
            holder.itemView.setTag(R.id.gb_widget_item_id, getGBRecycleViewIndicator(position).getObjectData());
        }
    }
}
