/*
 * Immutable data class holding eight strings: level, score and title values, their text colors,
 * and a type.
 */
package com.jallevio.hshz.mvp.model.bean

data class Evaluates2(
    val level: String,
    val levelText: String,
    val levelTextColor: String,
    val score: String,
    val scoreTextColor: String,
    val title: String,
    val titleColor: String,
    val type: String
)
