/*
 * Carries a list of permission names with an optional rationale hint and a required flag. It also
 * carries granted and show-rationale results, which start false and are set after construction.
 */
package com.pelnenor.commonutils.bo;

import java.util.List;

public class PermissionRequest {

	private boolean mGranted = false;
	private boolean mShowPermissionRationale = false;
	private List<String> mPermissions;
	private Integer mPermissionRationaleHint;
	private boolean mIsPermissionRequired;

	/**
	 * Stores the given list itself, so later changes by the caller show through getPermissions.
	 * The hint is an Integer and may be null.
	 */
	public PermissionRequest(final List<String> permissions, Integer permissionRationalHint,
			boolean isPermissionRequired) {
		mPermissions = permissions;
		mPermissionRationaleHint = permissionRationalHint;
		mIsPermissionRequired = isPermissionRequired;
	}

	public boolean ShowPermissionRationale() {
		return mShowPermissionRationale;
	}

	public Integer getPermissionRationalHint() {
		return mPermissionRationaleHint;
	}

	public List<String> getPermissions() {
		return mPermissions;
	}

	public boolean isGranted() {
		return mGranted;
	}

	public boolean isPermissionRequired() {
		return mIsPermissionRequired;
	}

	public void setGranted(boolean granted) {
		mGranted = granted;
	}

	public void setShowPermissionRationale(boolean showPermissionRationale) {
		mShowPermissionRationale = showPermissionRationale;
	}
}
