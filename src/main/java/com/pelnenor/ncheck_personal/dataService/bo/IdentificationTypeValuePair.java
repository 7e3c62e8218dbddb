/*
 * Maps one identification entry (its type, value, image and peripheral id) to and from XML in the
 * NCheck.Core.Model namespace, with every element optional. Binary identification and image data
 * are stored as Base64 text. The byte-array setters encode, the data getters decode, and the
 * string accessors expose the text as it is.
 */
package com.pelnenor.ncheck_personal.dataService.bo;

import android.graphics.Bitmap;
import android.util.Base64;

import com.pelnenor.ncheck_personal.dataService.bo.common.IdentificationType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * A POJO Object for identificationTypeValuePair in the NCheck.Core.Model XML namespace.
 */
@Root(name = "IdentificationTypeValuePair", strict = false)
@Namespace(reference = "NCheck.Core.Model")
@Order(elements = {"IdType", "IdentificationValue", "ImageValue", "PeripheralId" })
public class IdentificationTypeValuePair {

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private IdentificationType IdType;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String IdentificationValue;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String ImageValue;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private long PeripheralId;
	
	// Not annotated, so Simple XML neither writes nor reads it; it only travels with the object in
	// memory.
	private Bitmap imageBitmap;

	public final IdentificationType getIdType() {
		return IdType;
	}
	
	// Returns null instead of throwing when decoding fails for any reason, such as a malformed
	// Base64 value.
	public final byte[] getIdentificationData() {
		try {
			return Base64.decode(IdentificationValue, Base64.DEFAULT);
		} catch (Exception e) {
			return null;
		}
	}
	
	public final String getIdentificationValue() {
		return IdentificationValue;
	}

	public Bitmap getImageBitmap() {
		return imageBitmap;
	}
	
	public final byte[] getImageData() {
		try {
			return Base64.decode(ImageValue, Base64.DEFAULT);
		} catch (Exception e) {
			return null;
		}
	}
	
	public final String getImageValue() {
		return ImageValue;
	}
	
	public final long getPeripheralId() {
		return PeripheralId;
	}
	
	public final void setIdType(IdentificationType value) {
		IdType = value;
	}
	
	// Base64.DEFAULT inserts line breaks into long output, which the DEFAULT decode in
	// getIdentificationData accepts on the way back.
	public final void setIdentificationValue(byte[] value) {
		IdentificationValue = Base64.encodeToString(value, Base64.DEFAULT);
	}
	
	public final void setIdentificationValue(String value) {
		IdentificationValue = value;
	}

	public void setImageBitmap(Bitmap imageBitmap) {
		this.imageBitmap = imageBitmap;
	}

	public final void setImageValue(byte[] value) {
		ImageValue = Base64.encodeToString(value, Base64.DEFAULT);
	}

	public final void setPeripheralId(long value) {
		PeripheralId = value;
	}

}
