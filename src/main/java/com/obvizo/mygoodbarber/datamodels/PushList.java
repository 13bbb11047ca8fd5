/*
 * Result holder for a page of push notifications with the API status and error; only the list and
 * lastPage have setters, and toString leaves lastPage out.
 */
package com.obvizo.mygoodbarber.datamodels;

import java.util.List;

public class PushList {
    private List<Notification> notifications;
    private String stat;
    private Err err;
    /**
     * Stays 0 until setLastPage is called.
     */
    private int lastPage;

    public PushList() {
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    public String getStat() {
        return stat;
    }

    public Err getErr() {
        return err;
    }

    @Override
    public String toString() {
        return "PushList [notifications=" + notifications + ", stat=" + stat + ", err=" + err
            + "]";
    }

    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public int getLastPage() {
        return lastPage;
    }
}
