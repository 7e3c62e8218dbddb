/*
 * An image to upload, together with its upload state and an error message.
 */
package com.pelnenor.commonutils.bo.view;

import android.content.Context;

import com.pelnenor.commonutils.R;

public class UploadImageView
{
	public byte[] image;
	public String errorMessage;
	public boolean isOverSize = false;
	public boolean isUploaded = false;

	public UploadImageView(byte[] image, float imageSize, Context context)
	{
		this.image = image;
		// A size above 2, in whatever unit the caller passes, marks the image oversize and sets a
		// localized warning; resetError clears both.
		this.isOverSize = imageSize > 2;
		if (isOverSize)
		{
			this.errorMessage = context.getString(R.string.image_size_warning);
		}
	}

	public void resetError()
	{
		this.errorMessage = null;
		this.isOverSize = false;
	}
}
