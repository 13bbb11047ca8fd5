package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the root menu's elements in the settings' order; a subclass turns each element node into
 * its own element type. The elements are parsed on the first getRootListElements(), not here, so
 * that a subclass has set its own fields first.
 */
public abstract class AbsElementsFactory {

    protected final BrowsingSettings.GBBrowsingModeType mBrowsingModeType;
    protected List<GBBaseBrowsingElementItem> mListRootElements;

    public AbsElementsFactory(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        mBrowsingModeType = browsingModeType;
    }

    public void resetData() {
        mListRootElements = null;
    }

    public abstract GBBaseBrowsingElementItem parseJsonNodeToElement(JsonNode node, GBBaseBrowsingElementItem.ElementItemType type, String elementId);

    public List<GBBaseBrowsingElementItem> getRootListElements() {
        if (mListRootElements == null) {
            mListRootElements = new ArrayList<>();
            for (String elementId : BrowsingSettings.getGBSettingsRootBrowsingElementsorderNode(mBrowsingModeType)) {
                JsonNode node = BrowsingSettings.getGBSettingsRootBrowsingElementNodeById(mBrowsingModeType, elementId);
                GBBaseBrowsingElementItem element = parseJsonNodeToElement(node,
                        GBBaseBrowsingElementItem.ElementItemType.fromKey(Settings.getString(node, "type", "")), elementId);
                if (element != null) {
                    mListRootElements.add(element);
                }
            }
        }
        return mListRootElements;
    }
}
