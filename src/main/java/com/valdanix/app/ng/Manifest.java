/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.valdanix.app.ng;

/**
 * 定义各个权限
 */
public final class Manifest {

	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.valdanix.ljzsfl.permission.JPUSH_MESSAGE";

	}

}
