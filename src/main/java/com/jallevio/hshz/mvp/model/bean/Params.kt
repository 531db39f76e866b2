/*
 * Pairs a trackName string with its TrackParams in one immutable value.
 */
package com.jallevio.hshz.mvp.model.bean

data class Params(val trackName: String, val trackParams: TrackParams)
