/*
 * Items with an index and a binary value; BinaryUtil orders them by index.
 */
package com.pelnenor.commonutils.util;

public interface BinaryEnum {

	int getBinary();

	int getIndex();

}
