/*
 * Immutable holder of three person-count Ints and nine other figures; of those nine, proFee,
 * redpackFee and signFee are Int, the rest Double.
 */
package com.jallevio.hshz.mvp.model.bean

data class Stat(
    val double_person_num: Int,
    val f_wd_able: Double,
    val first_person_num: Int,
    val proFee: Int,
    val rebateFee: Double,
    val redpackFee: Int,
    val s_wd_able: Double,
    val signFee: Int,
    val today: Double,
    val total: Double,
    val triple_person_num: Int,
    val will_wd: Double
)
