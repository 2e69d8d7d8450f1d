/*
 * Plain serializable data holder for one socket message: an integer index plus five text fields
 * (window, business, status, memo and an image URL), each read and written through its own getter
 * and setter, with toString giving a readable dump for logging.
 */
package com.norvaria.cysamurai.androidscreen.socket.beans;

import java.io.Serializable;

public class SocketMsg implements Serializable {
    /**
     * These fields have package access, so other classes in this package can read or set them
     * without the accessors.
     */
    int index;
    String windowText;
    String bizText;

    String statusText;

    String memo;

    String ImageUrl;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getWindowText() {
        return windowText;
    }

    public void setWindowText(String windowText) {
        this.windowText = windowText;
    }

    public String getBizText() {
        return bizText;
    }

    public void setBizText(String bizText) {
        this.bizText = bizText;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    /**
     * The parameter name is lower-case and the field name upper-case, so the bare name on the left
     * still refers to the field.
     */
    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    @Override
    public String toString() {
        // Null fields print as the word null, and the status field is labelled StatusText in this
        // output.
        return "SocketMsg{" +
                "index=" + index +
                ", windowText='" + windowText + '\'' +
                ", bizText='" + bizText + '\'' +
                ", StatusText='" + statusText + '\'' +
                ", memo='" + memo + '\'' +
                ", ImageUrl='" + ImageUrl + '\'' +
                '}';
    }
}
