/*
 * Immutable pairing of a service result with its ReturnCode and description, all fixed at
 * construction. toString prints the code and status on separate lines and writes ReturnValue:null
 * when no result is held.
 */
package com.pelnenor.ncheck_personal.dataService.bo;

import com.pelnenor.registrationutils.version4.bo.util.ReturnCode;

public class NCheckCloudResponse<T>
{
	private T returnValue;

	private ReturnCode statusCode;

	private String statusDescription;

	public NCheckCloudResponse(T returnValue, ReturnCode statusCode,
			String statusDescription)
	{
		this.returnValue = returnValue;
		this.statusCode = statusCode;
		this.statusDescription = statusDescription;
	}

	public T getReturnValue()
	{
		return returnValue;
	}

	public ReturnCode getStatusCode()
	{
		return statusCode;
	}

	public String getStatusDescription()
	{
		return statusDescription;
	}

	@Override
	public String toString()
	{
		return "Code: " + statusCode + "\nStatus: " + statusDescription
				+ "\n" + (returnValue != null ? returnValue.toString() : "ReturnValue:null");
	}
}
