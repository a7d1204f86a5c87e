/*
 * Reads this app's version name from the package manager; a null name or failed lookup yields an
 * empty string.
 */
package core

import android.content.pm.PackageManager

internal val AppVersionNameProvider: () -> String = {
  var versionName = ""
  try {
    versionName = getAppContext().packageManager.getPackageInfo(getAppContext().packageName, 0)
      .versionName ?: "";
  } catch (e: PackageManager.NameNotFoundException) {
    e.printStackTrace();
  }
  versionName
}
