/*
 * Fixed set of role values, with NONE as an explicit no-role member; reordering the constants
 * changes their ordinals.
 */
package com.pelnenor.commonutils.bo;

public enum Authority {
        SYSADMIN,
        EMP_ADMIN,
        VISITOR_ADMIN,
        USER,
        CLIENT,
        REGISTERCLIENT,
        RESELLER,
        NONE,
        THIRD_PARTY_ADMIN,
        THIRD_PARTY_AUDITOR;
}
