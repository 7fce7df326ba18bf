package com.pelnelix.ventures.share.bean;

/** A picture to share: content is the image file's path. */
public class TMPictureShare {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
