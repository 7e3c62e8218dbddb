/*
 * Shares two mutable static lists, of people and of user groups, across the process; both start
 * empty rather than null.
 */
package com.pelnenor.ncheckcloud.store;

import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.UserGroup;

import java.util.ArrayList;
import java.util.List;

public class UserStore {

    public static List<Person> users = new ArrayList<>();
    public static List<UserGroup> userGroups = new ArrayList<>();
}
