/*
 * Mutable holder for a user's current role, all of their role names, a name and a person view,
 * filled through the constructor or the setters.
 */
package com.pelnenor.commonutils.util;

import com.pelnenor.commonutils.bo.view.PersonView;

public class OauthUserRoles {
    private String currentRole;
    private String[] roles;
    private String name;
    private PersonView person;

    public OauthUserRoles() {}

    public OauthUserRoles(String currentRole, String[] roles) {
        super();
        this.currentRole = currentRole;
        this.roles = roles;
    }

    public String getCurrentRole() { return currentRole; }
    public String getName() { return name; }
    public PersonView getPerson() { return person; }

    /**
     * Returns the stored array itself, so any changes the caller makes are seen by this object.
     */
    public String[] getRoles() { return roles; }

    public void setCurrentRole(String currentRole) { this.currentRole = currentRole; }
    public void setName(String name) { this.name = name; }
    public void setRoles(String[] roles) { this.roles = roles; }
}
