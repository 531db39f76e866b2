package com.jallevio.hshz.update

/**
 * The answer of app/helper/versionsUpdate. forceUpdate 1 means the update cannot be declined.
 */
data class CheckUpdateBean(val versionCode: Int,
                           val versionName: String,
                           val downloadUrl: String,
                           val updateLog: String,
                           val forceUpdate: Int)
