/*
 * Adapts a title and two icon ids to FlycoTabLayout's CustomTabEntity, so the layout reads each
 * tab's label and its selected or unselected icon through the three getters.
 */
package com.jallevio.hshz.mvp.model.bean

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * Only title is var, so a tab's label can change after creation while both icon ids stay fixed.
 */
class TabEntity(var title: String, private val selectedIcon: Int, private val unSelectedIcon: Int) :
    CustomTabEntity {
    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }
}
