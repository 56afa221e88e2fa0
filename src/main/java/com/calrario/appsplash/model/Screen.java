/*
 * Holds two image strings, img and ximg, and a Boolean downloadImage. downloadImage reads null,
 * not false, until set, so callers must check it before unboxing.
 */
package com.calrario.appsplash.model;

public class Screen {

    private String ximg;
    private String img;
    private Boolean downloadImage;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getXimg() {
        return ximg;
    }

    public void setXimg(String ximg) {
        this.ximg = ximg;
    }

    public Boolean getDownloadImage() {
        return downloadImage;
    }

    public void setDownloadImage(Boolean downloadImage) {
        this.downloadImage = downloadImage;
    }
}
