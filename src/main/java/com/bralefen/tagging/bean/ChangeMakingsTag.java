package com.bralefen.tagging.bean;

import java.util.List;

/**
 * Posted on the UI bus when the makings tags of a user were changed in the tag editor.
 */
public class ChangeMakingsTag {
	public List<String> makingsTagList;

	public ChangeMakingsTag(List<String> makingsTagList) {
		this.makingsTagList = makingsTagList;
	}
}
