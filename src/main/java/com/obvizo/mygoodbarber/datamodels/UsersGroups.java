/*
 * Models the user groups of an app, each with an id, a label and a default flag, and derives the
 * list of labels for display and logging.
 */
package com.obvizo.mygoodbarber.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user groups of an app.
 */
public class UsersGroups {

	private List<UserGroup> groups = new ArrayList<>();

	public List<UserGroup> getGroups() { return groups; }
	/**
	 * Copies the given list, so later changes to the caller's list do not affect this object.
	 */
	public void setGroups(List<UserGroup> groups) { this.groups = new ArrayList<>(groups); }

	/**
	 * The labels of the groups, in their order.
	 */
	@JsonIgnore
	public List<String> getGroupsListString() {
		// Builds a new list on each call, one label per group in the same order; a group with no
		// label adds null.
		ArrayList<String> labels = new ArrayList<>();
		for (UserGroup group : groups)
			labels.add(group.getLabel());
		return labels;
	}

	@Override
	public String toString() {
		// Prints only the labels, not the ids or default flags.
		return "UsersGroups" + getGroupsListString();
	}

	/**
	 * One group; Serializable, so it can be passed through a Bundle.
	 */
	public static class UserGroup implements Serializable {
		private long id;
		private String label;
		private boolean defaultGroup;

		public long getId() { return id; }
		public void setId(long id) { this.id = id; }
		public String getLabel() { return label; }
		public void setLabel(String label) { this.label = label; }
		public boolean isDefaultGroup() { return defaultGroup; }
		public void setDefaultGroup(boolean defaultGroup) { this.defaultGroup = defaultGroup; }
	}
}
