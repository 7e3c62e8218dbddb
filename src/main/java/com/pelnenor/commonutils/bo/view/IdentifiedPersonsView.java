/*
 * Carries the person chosen by an identification together with the other candidates that came
 * close. Both fields start null and are filled only through the setters.
 */
package com.pelnenor.commonutils.bo.view;

import com.pelnenor.commonutils.bo.CloseMatch;
import com.pelnenor.commonutils.bo.Person;

import java.util.Collection;

public class IdentifiedPersonsView {
    private Person identifiedPerson;
    /**
     * No ordering or size rule is applied here; the collection is stored as given.
     */
    private Collection<CloseMatch> closeMatches;

    public Collection<CloseMatch> getCloseMatches() {
        return closeMatches;
    }

    public Person getIdentifiedPerson() {
        return identifiedPerson;
    }

    public void setCloseMatches(Collection<CloseMatch> closeMatches) {
        this.closeMatches = closeMatches;
    }

    public void setIdentifiedPerson(Person identifiedPerson) {
        this.identifiedPerson = identifiedPerson;
    }
}
