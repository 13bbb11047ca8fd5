package com.obvizo.v2.core.data.content;

import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks and result holders of the content requests.
 */
public interface IDataManager {

    /**
     * One page of a section's items, and the page that follows it (null on the last page).
     */
    class ItemsContainer {
        public List<GBItem> items = new ArrayList<>();
        public Integer nextPage;

        public List<GBItem> getItems() {
            return items;
        }

        public Integer getNextPage() {
            return nextPage;
        }
    }

    interface ItemsListener {
        void itemsRetrieved(ItemsContainer container);

        void itemsNotRetrieved();
    }

    /**
     * One page of the push history; nextPage is -1 on the last page.
     */
    class PushsContainer {
        public List<GBPush> pushs = new ArrayList<>();
        public int nextPage = -1;
        public boolean isLoadMore;
    }

    interface PushsListener {
        void pushsRetrieved(PushsContainer container);

        void pushsNotRetrieved();
    }

    interface PushSettingsCallback {
        void onSucess();

        void onError(String message);
    }
}
