/*
 * Outcome that carries data, optionally with a message, and no error code.
 */
package com.pelnenor.commonutils.bo.view;

public class ObserverSuccess<T> extends ObserverResource<T>
{
	public ObserverSuccess(T data)
	{
		super(data);
	}

	public ObserverSuccess(T data, String msg)
	{
		super(data, msg);
	}
}
