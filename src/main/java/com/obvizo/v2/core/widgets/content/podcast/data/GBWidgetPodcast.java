/*
 * Wraps one GBSound as a widget item together with the playlist it belongs to. The Builder creates
 * the item and writes each field on it directly.
 */
package com.obvizo.v2.core.widgets.content.podcast.data;

import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetItem;

import java.util.ArrayList;

/**
 * A sound shown by a podcast widget, with the widget's playlist.
 */
public class GBWidgetPodcast extends GBWidgetItem {

    protected GBSound mGBSound;
    /**
     * Marked transient, so Java serialization leaves it out. It starts as an empty list, and
     * setPlaylist stores the very list it receives.
     */
    protected transient ArrayList<PlayerSound> mPlaylist = new ArrayList<>();

    public GBSound getGbSound() { return mGBSound; }
    public ArrayList<PlayerSound> getPlaylist() { return mPlaylist; }

    public static class Builder extends GBWidgetItem.Builder<Builder> {
        public Builder(String widgetId, int displayType) {
            super(new GBWidgetPodcast(), widgetId, displayType);
        }

        public Builder setGBSound(GBSound sound) {
            ((GBWidgetPodcast) mItem).mGBSound = sound;
            return this;
        }

        public Builder setPlaylist(ArrayList<PlayerSound> playlist) {
            ((GBWidgetPodcast) mItem).mPlaylist = playlist;
            return this;
        }
    }
}
