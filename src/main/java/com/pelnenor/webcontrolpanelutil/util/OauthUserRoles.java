/*
 * Plain holder pairing a user's current role with the array of roles they have.
 */
package com.pelnenor.webcontrolpanelutil.util;

public class OauthUserRoles {

    private String currentRole;
    private String[] roles;

    public OauthUserRoles(String currentRole, String[] roles){
        this.currentRole = currentRole;
        // The array is stored by reference, so later changes the caller makes to it show through
        // getRoles.
        this.roles = roles;
    }

    /**
     * Leaves both fields null until the setters assign them.
     */
    public OauthUserRoles(){}

    public String getCurrentRole(){
        return currentRole;
    }

    public String[] getRoles(){
        return roles;
    }

    public void setCurrentRole(String currentRole) {
        this.currentRole = currentRole;
    }

    public void setRoles(String[] roles) {
        this.roles = roles;
    }
}
