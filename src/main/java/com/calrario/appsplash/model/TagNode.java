/*
 * Nodes link both ways: addChild creates the child node and sets its parent, so parent links stay
 * consistent only while children are added through addChild or addChildren. getChildren and
 * getDirectItems hand out the live lists, so callers can modify them directly. The two static
 * finders walk the tree recursively, and their recursion depth equals the tree's depth.
 */
package com.calrario.appsplash.model;

import com.calrario.appsplash.model.descriptions.TaggedDescription;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Node of a tag tree, holding its tag, parent, child nodes and directly tagged items.
 */
public class TagNode implements Serializable {

    private Tag tag;

    /**
     * Null for a root node; only addChild sets it, on the new child.
     */
    private TagNode parent;

    private List<TagNode> children = new ArrayList<>();

    private List<TaggedDescription> directItems = new ArrayList<>();

    public TagNode(Tag tag) {
        this.tag = tag;
    }

    public List<TagNode> getChildren() {
        return children;
    }

    public List<TaggedDescription> getDirectItems() {
        return directItems;
    }

    public TagNode getParent() {
        return parent;
    }

    public Tag getTag() {
        return tag;
    }

    public void addChild(Tag tag) {
        TagNode node = new TagNode(tag);
        node.parent = this;
        children.add(node);
    }

    public void addChildren(List<Tag> tags) {
        for (Tag tag : tags) {
            addChild(tag);
        }
    }

    /**
     * Pre-order depth-first search. It checks root first, then each child subtree in list order,
     * and stops at the first hit; it returns null when nothing matches. Example: for root A with
     * children B and C, where C has ID 7, it checks A, then B's whole subtree, then returns C.
     * Each visited node needs a non-null tag with a non-null ID, or equals throws a
     * NullPointerException.
     */
    public static TagNode findNodeById(Long tagID, TagNode root) {

        if (root.getTag().getId().equals(tagID)) {
            return root;
        }

        TagNode nodeMatched = null;
        for (TagNode node : root.getChildren()) {
            nodeMatched = findNodeById(tagID, node);
            if (nodeMatched != null) {
                break;
            }
        }

        return nodeMatched;
    }

    /**
     * Same search by tag name. If several nodes share a name, the first one in pre-order wins, and
     * every visited tag needs a non-null name.
     */
    public static TagNode findNodeByName(String tagName, TagNode root) {

        if (root.getTag().getName().equals(tagName)) {
            return root;
        }

        TagNode nodeMatched = null;
        for (TagNode node : root.getChildren()) {
            nodeMatched = findNodeByName(tagName, node);
            if (nodeMatched != null) {
                break;
            }
        }

        return nodeMatched;
    }

    @Override
    public String toString() {
        return tag.getName();
    }

}
