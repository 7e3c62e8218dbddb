package com.pelnenor.commonutils.util;

//Here enum for roles of user and admins.
public enum Role {
    /**
     * Declaration order fixes ordinal() and values(), so reordering changes both.
     */
    CLIENT,
    USER,
    ADMIN,
    NONE
}
