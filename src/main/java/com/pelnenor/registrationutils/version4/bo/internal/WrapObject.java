/*
 * Simple XML root named WrappedObject that holds a list of child objects of mixed types.
 */
package com.pelnenor.registrationutils.version4.bo.internal;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * The services namespace is the default, and model types are written with the prefix a.
 */
@NamespaceList( {
		@Namespace(reference = "NCheck.Core.Services"),
		@Namespace(prefix = "a", reference = "NCheck.Core.Model") })
@Root(name = "WrappedObject", strict = false)
public class WrapObject {

	// Inline means each item is written directly under WrappedObject, with no enclosing list
	// element, and type Object allows any element class.
	@ElementList(inline = true, type = Object.class, name = "WrappedElementList")
	private List<Object> list;

	public final List<Object> getList() {
		return list;
	}

	public final void setList(List<Object> list) {
		this.list = list;
	}

}
