/*
 * Holds an operation's outcome for an observer: an error code and message, or data with an
 * optional message. Each constructor sets only its own fields and leaves the others null.
 */
package com.pelnenor.commonutils.bo.view;

import com.pelnenor.commonutils.bo.ErrorCode;

public class ObserverResource<T>
{
	public ErrorCode mErrorCode;
	public String mMsg;
	public T mData;

	public ObserverResource()
	{
	}

	public T getData()
	{
		return mData;
	}

	public ErrorCode getErrorCode()
	{
		return mErrorCode;
	}

	public String getMessage()
	{
		return mMsg;
	}

	public ObserverResource(ErrorCode errorCode, String msg)
	{
		mErrorCode = errorCode;
		mMsg = msg;
	}

	public ObserverResource(T data)
	{
		mData = data;
	}

	public ObserverResource(String msg)
	{
		mMsg = msg;
	}

	public ObserverResource(T data, String msg)
	{
		mData = data;
		mMsg = msg;
	}
}
