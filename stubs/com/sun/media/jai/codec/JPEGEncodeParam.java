package com.sun.media.jai.codec;

/**
 * Stand-in for JAI's JPEG encoding parameters (JAI is not served for Java 17): the quality (0 to
 * 1) that javax.media.jai.JAI's "filestore" writes a JPEG with.
 */
public class JPEGEncodeParam {

    private float quality = 0.75f;

    public void setQuality(float quality) {
        this.quality = quality;
    }

    public float getQuality() {
        return quality;
    }
}
