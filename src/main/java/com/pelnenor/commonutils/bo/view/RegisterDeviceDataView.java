/*
 * Gathers three responses into one object: persons and user groups as paged responses, and
 * physical locations as a collection response. The location response comes in through the
 * constructor, while persons and user groups are set afterwards and stay null until then.
 */
package com.pelnenor.commonutils.bo.view;

import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PhysicalLocation;
import com.pelnenor.commonutils.bo.UserGroup;

import java.util.Collection;

public class RegisterDeviceDataView
{

	private NCheckResponse<PageData<Person>> mPersons;
	private NCheckResponse<PageData<UserGroup>> mUserGroupResponse;

	private NCheckResponse<Collection<PhysicalLocation>> mPhysicalLocationResponse;

	/**
	 * This is the only constructor, so the location response is always supplied first and the
	 * other two responses start null.
	 */
	public RegisterDeviceDataView(NCheckResponse<Collection<PhysicalLocation>> physicalLocationResponse)
	{
		this.mPhysicalLocationResponse = physicalLocationResponse;
	}

	public NCheckResponse<PageData<Person>> getPersons()
	{
		return mPersons;
	}

	public NCheckResponse<Collection<PhysicalLocation>> getPhysicalLocationResponse()
	{
		return mPhysicalLocationResponse;
	}

	public NCheckResponse<PageData<UserGroup>> getUserGroupResponse()
	{
		return mUserGroupResponse;
	}

	public void setPersonsResponse(NCheckResponse<PageData<Person>> response)
	{
		this.mPersons = response;
	}

	public void setUserGroupResponse(NCheckResponse<PageData<UserGroup>> userGroupResponse)
	{
		this.mUserGroupResponse = userGroupResponse;
	}

}
