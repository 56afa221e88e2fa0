package com.calrario.appsplash.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A tag of a tag tree. Tags are values: two with the same id, parent and name are equal, so a
 * tag received again (from the backend or a restored bundle) still matches the tree's copy.
 */
public class Tag implements Serializable {

    /**
     * Null only for the synthetic root.
     */
    @SerializedName("ParentID")
    private Long parentId;
    @SerializedName("ID")
    private Long id;
    private String name;

    public Tag(Long parentId, Long id, String name) {
        this.parentId = parentId;
        this.id = id;
        this.name = name;
    }

    public Long getParentId() {
        return parentId;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Tag)) {
            return false;
        }
        Tag tag = (Tag) o;
        return Objects.equals(parentId, tag.parentId) && Objects.equals(id, tag.id) && Objects.equals(name, tag.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(parentId, id, name);
    }
}
