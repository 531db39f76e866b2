package com.jallevio.hshz.mvp.model.bean

/**
 * The one EventBus event of the app: tag says what happened, result carries its data.
 */
class PostResult {
    var tag: String? = null
    var result: Any? = null
}
