package com.obvizo.v2.modules.commerce.interfaces;

import androidx.lifecycle.LiveData;

import com.obvizo.v2.core.data.commerce.models.GBBagVariant;

import java.util.List;

/**
 * The bag as the rest of the app sees it: its variants, live, and its number of articles.
 */
public interface IBagModule {
    LiveData<List<GBBagVariant>> getLiveBagListVariants();

    int getNbBagArticles();
}
