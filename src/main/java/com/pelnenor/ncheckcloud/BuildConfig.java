package com.pelnenor.ncheckcloud;

public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.pelnenor.ncheckcloud";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR_customer = "lite";
	public static final String FLAVOR_source = "nt";
	public static final int VERSION_CODE = 60400818;
	public static final String VERSION_NAME = "6.4.0.818";
	public static final boolean CLOUD_ENABLED = true;
	public static final boolean ON_PREMISE_ENABLED = true;
	public static final boolean PLAYSTORE = false;
	public static final String FLAVOR = "ntLite";
	public static final String WEBSITE_DOWNLOAD_URL = "https://www.attendance.example/downloads/#lite-client";
	public static final String PLAYSTORE_DOWNLOAD_URL = "https://play.google.com/store/apps/details?id=com.pelnenor.ncheckcloud";
	public static final String STANDARD_CLIENT_DOWNLOAD_URL = "https://www.attendance.example/downloads/#standard";
	public static final String WEBSITE = "https://www.attendance.example";
	public static final String SUPPORT = "support@attendance.example";
	public static final String NET_CLOUD_URL = "cloud.attendance.example";
	public static final String CN_CLOUD_URL = "cloud-cn.attendance.example";
	public static final String SCHEME = "ncheck";
	public static final String APP = "NCheck Attend";
	public static final String HOST = "lite";
	public static final String[] LICENSE_PRODUCTS_COMPONETS = new String[] {"FingerContactless"};
}
