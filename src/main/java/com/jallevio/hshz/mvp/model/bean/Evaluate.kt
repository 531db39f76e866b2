/*
 * Immutable record of nine plain strings: a level, score, title and type, plus colour strings for
 * the level's text and background.
 */
package com.jallevio.hshz.mvp.model.bean

data class Evaluate(
    val level: String,
    val levelBackgroundColor: String,
    val levelText: String,
    val levelTextColor: String,
    val score: String,
    val title: String,
    val tmallLevelBackgroundColor: String,
    val tmallLevelTextColor: String,
    val type: String
)
