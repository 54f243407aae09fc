/*
 * Plain holder for one update offer, filled through setters and read back through getters. Every
 * field is null or false until it is set.
 */
package com.galmeto.update;

/**
 * An available update: version code, APK url, version name, release notes, and whether it is
 * forced.
 */
public class UpDataModel {
    /**
     * Held as a String, so any numeric comparison is left to whoever reads it.
     */
    private String code;
    private String url;
    private String version;
    private String destxt;
    /**
     * Exposed as the bean property compulsory, through isCompulsory() and setCompulsory().
     */
    private boolean isCompulsory;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDestxt() {
        return destxt;
    }

    public void setDestxt(String destxt) {
        this.destxt = destxt;
    }

    public boolean isCompulsory() {
        return isCompulsory;
    }

    public void setCompulsory(boolean compulsory) {
        isCompulsory = compulsory;
    }
}
