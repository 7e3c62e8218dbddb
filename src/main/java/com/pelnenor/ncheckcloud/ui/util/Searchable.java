/*
 * Single-method contract for components that accept a search query string.
 */
package com.pelnenor.ncheckcloud.ui.util;

public interface Searchable {
	public void search(String searchQuery);
}
