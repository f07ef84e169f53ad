// Stand-in for the GeTui push SDK (com.igexin.sdk), which cannot be had here.
package com.igexin.sdk.message;

// a notification that arrived or was clicked
public class GTNotificationMessage {
    private String title;

    public GTNotificationMessage(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
