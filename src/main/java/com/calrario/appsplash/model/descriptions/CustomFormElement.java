/*
 * Describes one form field as a plain Serializable bean: a title, a Type from the fixed enum,
 * length and line limits, a mandatory flag and, for choice types, a list of items.
 */
package com.calrario.appsplash.model.descriptions;

import java.io.Serializable;
import java.util.List;

/**
 * One field of a custom or check-in form: its label, input type, limits and, for choice types,
 * the items to choose from.
 */
public class CustomFormElement implements Serializable {

    public enum Type {
        TEXT,
        MULTITEXT,
        EMAIL,
        PHONEUS,
        ZIPUS,
        URL,
        STATEUS,
        DATE,
        DROPDOWN,
        RADIO,
        CHECKBOX
    }

    private String title;
    /**
     * Null when the config named an unknown type.
     */
    private Type type;
    /**
     * These limits default to 0 when their setters are never called.
     */
    private int minLength;
    private int maxLength;
    private int maxLines;
    private boolean mandatory;
    /**
     * Null until setItems runs. getItems returns the same list that was set, not a copy.
     */
    private List<String> items;

    public CustomFormElement() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * Takes a boxed Boolean but stores a primitive, so passing null throws a NullPointerException
     * on unboxing.
     */
    public void setMandatory(Boolean mandatory) {
        this.mandatory = mandatory;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }
}
