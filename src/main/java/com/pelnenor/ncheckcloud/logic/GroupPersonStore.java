/*
 * Static holder for the group's member list. loadData replaces it wholesale and
 * resetGroupPersonStore empties it. MultifaceSession.resetSession builds its entries from this
 * list, so loadData must run before a reset for members to appear.
 */
package com.pelnenor.ncheckcloud.logic;

import com.pelnenor.commonutils.bo.Person;

import java.util.ArrayList;
import java.util.List;

public class GroupPersonStore {

    private static List<Person> groupUsers = new ArrayList<>();
    private static boolean isGroupStoreLoaded = false;

    /**
     * Returns the live list, so a later load or reset changes what earlier callers hold.
     */
    public static List<Person> getGroupUsers() {
        return groupUsers;
    }

    public static void loadData(List<Person> groupUsers) {
        GroupPersonStore.groupUsers.clear();
        GroupPersonStore.groupUsers.addAll(groupUsers);
        isGroupStoreLoaded = true;
    }

    public static void resetGroupPersonStore() {
        isGroupStoreLoaded = false;
        groupUsers.clear();
    }
}
