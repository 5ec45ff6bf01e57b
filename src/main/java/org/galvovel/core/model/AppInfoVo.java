/*
 * Pairs an application's display label with its ApplicationInfo.
 */
package org.galvovel.core.model;

import android.content.pm.ApplicationInfo;

public final class AppInfoVo {
	public String label;
	public ApplicationInfo applicationInfo;
}
