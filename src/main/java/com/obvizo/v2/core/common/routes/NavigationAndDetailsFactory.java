package com.obvizo.v2.core.common.routes;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.data.models.content.GBItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens sections and item details, and remembers through which sections each opened section was
 * reached ("root/12/34"), for the user rights checks along that path.
 */
public class NavigationAndDetailsFactory {

    public static final String EXTRA_SECTION_ID = "sectionId";
    public static final String EXTRA_ITEMS = "items";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_SUBSECTION_INDEX = "subsectionIndex";

    private static final String CORE = "com.obvizo.v2.core.";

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
