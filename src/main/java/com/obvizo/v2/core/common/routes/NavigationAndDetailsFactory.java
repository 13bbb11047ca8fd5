package com.obvizo.v2.core.common.routes;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens sections and item details, and remembers through which sections each opened section was
 * reached ("root/12/34"), for the user rights checks along that path.
 */
public class NavigationAndDetailsFactory {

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
