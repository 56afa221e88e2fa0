package com.calrario.appsplash.model;

import java.io.Serializable;

/**
 * One item of an RSS feed: title, link, author, publication date text and the full
 * (content:encoded) body.
 */
public class Article implements Serializable {

    private String title;
    private String url;
    private String author;
    private String pubDate;
    private String encodedContent;
    private boolean read;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Null when the item has no link; the article is then shown from its own content.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * The date exactly as the feed writes it.
     */
    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getEncodedContent() {
        return encodedContent;
    }

    public void setEncodedContent(String encodedContent) {
        this.encodedContent = encodedContent;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
