/*
 * Holds one video's data as a mutable bean: the no-argument constructor creates it, setters fill
 * each field, and getters return the stored values with no checks or conversion. The tags live in
 * a list that the object owns and hands out through getTags to meet the TaggedDescription
 * contract.
 */
package com.calrario.appsplash.model.descriptions;

import com.calrario.appsplash.model.Tag;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A video: its page URL, an optional direct stream URL, and the thumbnail as image.
 */
public class Video extends BaseDescription implements TaggedDescription {

    /**
     * The page address is kept separately from streamUrl, and either may stay null if its setter
     * is never called.
     */
    private String url;
    private String streamUrl;
    private String author;
    private String shortDescription;
    private String longDescription;
    /**
     * Kept as text exactly as set; nothing here parses or validates it.
     */
    private String duration;
    private Date publicationDate;
    /**
     * A video built through the constructor starts with this empty list, so callers add tags to it
     * in place.
     */
    private List<Tag> tags = new ArrayList<>();

    /**
     * Leaves every field of this class null except tags.
     */
    public Video() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Null when the config gives no stream URL.
     */
    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Null when the config date did not parse.
     */
    public Date getPublicationDate() {
        return publicationDate;
    }

    public void setPublicationDate(Date publicationDate) {
        this.publicationDate = publicationDate;
    }

    /**
     * Returns the list itself, not a copy, so a caller's changes show up in this video.
     */
    @Override
    public List<Tag> getTags() {
        return tags;
    }
}
