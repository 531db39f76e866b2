/*
 * Holds display text, text, background and border colour strings, and a list of Actions.
 */
package com.jallevio.hshz.mvp.model.bean

data class Entrance(
    val action: List<Action>,
    val backgroundColor: String,
    val borderColor: String,
    val text: String,
    val textColor: String
)
