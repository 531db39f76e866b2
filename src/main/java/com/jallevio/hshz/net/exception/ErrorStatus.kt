/*
 * Numeric codes that ExceptionHandle.handleException stores in its errorCode field.
 */
package com.jallevio.hshz.net.exception

object ErrorStatus {
    const val UNKNOWN_ERROR = 1002

    const val SERVER_ERROR = 1001

    const val NETWORK_ERROR = 1003
}
