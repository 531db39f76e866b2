/*
 * Immutable wrapper around a single spm string.
 */
package com.jallevio.hshz.mvp.model.bean

data class TrackParams(
    val spm: String
)
