/*
 * Binds an Android string resource id to optional format arguments and resolves them into text
 * through a Context.
 */
package com.pelnenor.commonutils.bo.view;

import android.content.Context;

import java.util.List;

public class TextViewBinding
{
	private Integer stringResource;
	private List<String> parameterList;

	public TextViewBinding(Integer stringResource)
	{
		this.stringResource = stringResource;
	}

	/**
	 * Returns an empty array, never null, when no parameters were given.
	 */
	public String[] getParameters()
	{
		if (parameterList == null || parameterList.isEmpty())
		{
			return new String[]{};
		}
		return parameterList.toArray(new String[0]);
	}

	/**
	 * With no parameters, a resource id of 0 gives an empty string and no lookup is made;
	 * otherwise the list supplies the resource's format arguments. The id must be non-null,
	 * because comparing it with 0 unboxes it.
	 */
	public String getStringBinding(Context context)
	{
		if (parameterList == null || parameterList.isEmpty())
		{
			if (stringResource == 0)
			{
				return "";
			}
			return context.getString(stringResource);
		}

		return context.getString(this.stringResource, parameterList.toArray());
	}

	public Integer getStringResource()
	{
		return stringResource;
	}

	public TextViewBinding(Integer stringResource, List<String> parameterList)
	{
		this.stringResource = stringResource;
		this.parameterList = parameterList;
	}
}
