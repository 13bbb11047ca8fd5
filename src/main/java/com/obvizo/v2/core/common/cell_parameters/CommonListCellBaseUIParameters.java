package com.obvizo.v2.core.common.cell_parameters;

import com.obvizo.recyclerindicator.BaseUIParameters;

/**
 * UI parameters shared by the list cells of a section, read from its settings.
 */
public class CommonListCellBaseUIParameters extends BaseUIParameters {

    public String mSectionId;

    public CommonListCellBaseUIParameters generateParameters(String sectionId) {
        mSectionId = sectionId;
        return this;
    }
}
