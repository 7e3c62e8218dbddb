/*
 * Keeps one static, process-wide list of Person that loadData replaces and resetGroupPersonStore
 * empties; getGroupUsers hands out that same list instance, so callers see later loads.
 */
package com.pelnenor.commonutils.util.multiface;

import com.pelnenor.commonutils.bo.Person;

import java.util.ArrayList;
import java.util.List;

public class GroupPersonStore {

	private static boolean isGroupStoreLoaded = false;
	private static List<Person> groupUsers = new ArrayList<>();

	public static List<Person> getGroupUsers() {
		return groupUsers;
	}

	public static void loadData(List<Person> data) {
		groupUsers.clear();
		groupUsers.addAll(data);
		isGroupStoreLoaded = true;
	}

	public static void resetGroupPersonStore() {
		isGroupStoreLoaded = false;
		groupUsers.clear();
	}
	
	
}
