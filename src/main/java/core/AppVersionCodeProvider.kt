/*
 * Reads this app's version code from the package manager, returning 0 when the package lookup
 * fails.
 */
package core

import android.content.pm.PackageManager

internal val AppVersionCodeProvider: () -> Int = {
  var versionCode = 0
  try {
    versionCode = getAppContext().packageManager.getPackageInfo(getAppContext().packageName, 0).versionCode
  } catch (e: PackageManager.NameNotFoundException) {
    e.printStackTrace();
  }
  versionCode
}
