package com.pelnenor.commonutils.bo;

import java.util.List;

/**
 * One page of rows returned by a paged server call.
 */
public class PageData<T> {

	/**
	 * Rows of this page only; no paging counters are kept here.
	 */
	private List<T> data;

	public List<T> getData() {
		return data;
	}

}
