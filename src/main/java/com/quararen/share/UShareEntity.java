/*
 * Describes one share: a fixed target platform plus an optional image, thumb, text, web link
 * fields and an interceptor, all read through getters.
 */
package com.quararen.share;

/**
 * What to share and where. The image may be a File, a path or url String, a Bitmap or a
 * drawable id.
 */
public class UShareEntity {
    private final Platform platform;
    /**
     * Typed Object so one field can hold any of the image kinds listed above.
     */
    private Object image;
    private Object thumb;
    private String text;
    private String webUrl;
    private String webTitle;
    private String webDescription;
    private UShareInterceptor uShareInterceptor;

    /**
     * The platform is fixed here; setImage returns this, so it chains after new.
     */
    public UShareEntity(Platform platform) {
        this.platform = platform;
    }

    public UShareEntity setImage(Object image) {
        this.image = image;
        return this;
    }

    public Platform getPlatform() {
        return platform;
    }

    public Object getImage() {
        return image;
    }

    public Object getThumb() {
        return thumb;
    }

    /**
     * The thumb, or the image when no thumb is set.
     */
    public Object getThumbOrDefault() {
        // For example, an image set with a null thumb gives the image; if both are null, the
        // result is null.
        return thumb != null ? thumb : image;
    }

    public String getText() {
        return text;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public String getWebDescription() {
        return webDescription;
    }

    public UShareInterceptor getUShareInterceptor() {
        return uShareInterceptor;
    }
}
