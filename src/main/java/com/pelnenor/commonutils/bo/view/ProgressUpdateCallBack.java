/*
 * Callback that receives progress as a current value out of a maximum.
 */
package com.pelnenor.commonutils.bo.view;

public interface ProgressUpdateCallBack
{
	void updateProgress(int progress, int max);
}
