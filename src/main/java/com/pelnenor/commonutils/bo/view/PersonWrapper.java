/*
 * Holds a single Person in a mutable wrapper whose field is visible within the package.
 */
package com.pelnenor.commonutils.bo.view;

import com.pelnenor.commonutils.bo.Person;

public class PersonWrapper
{
	Person person;

	public Person getPerson()
	{
		return person;
	}

	public void setPerson(Person person)
	{
		this.person = person;
	}
}
