package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.TagNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Feature that holds a tag tree and a list of all its tags.
 *
 */
public class TaggedFeature extends Feature{

	/**
	 * Never null and has no setter, so callers fill it through getAllTags. treeRoot is null until
	 * set.
	 */
	private List<TagNode> allTags = new ArrayList<TagNode>();
	private TagNode treeRoot;
	
	public List<TagNode> getAllTags() {
		return allTags;
	}

	public TagNode getTreeRoot() {
		return treeRoot;
	}

	public void setTreeRoot(TagNode treeRoot) {
		this.treeRoot = treeRoot;
	}
}
