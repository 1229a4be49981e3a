/*
 * Stand-in for the multi-image-selector fork's image bean (not served here): one picked or shown
 * image, by local path or remote url, passed between screens as Serializable.
 */
package me.nereo.multi_image_selector.bean;

import java.io.Serializable;

public class MISImageBean implements Serializable {
    private String path;
    private String url;

    public MISImageBean() {
    }

    public MISImageBean(String path, String url) {
        this.path = path;
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
