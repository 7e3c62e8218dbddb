/*
 * Carries one matching result: a person id, an optional authentication error and a set of
 * close-match ids.
 */
package com.pelnenor.commonutils.view;

import com.pelnenor.commonutils.bo.AuthenticationError;

import java.util.Set;

public class MatchingServiceResluts {

	/**
	 * This is a primitive long, so an unset id reads as 0 rather than null.
	 */
	private long personId;
	private AuthenticationError authenticationError;
	/**
	 * Stored by reference and null until set.
	 */
	private Set<Long> closeMatches;

	public AuthenticationError getAuthenticationError() {
		return authenticationError;
	}

	public Set<Long> getCloseMatches() {
		return closeMatches;
	}

	public long getPersonId() {
		return personId;
	}

	public void setAuthenticationError(AuthenticationError authenticationError) {
		this.authenticationError = authenticationError;
	}

	public void setCloseMatches(Set<Long> closeMatches) {
		this.closeMatches = closeMatches;
	}

	public void setPersonId(long personId) {
		this.personId = personId;
	}

}
