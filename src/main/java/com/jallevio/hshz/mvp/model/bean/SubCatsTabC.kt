/*
 * Mutable titled group of SubCatsTab entries; both properties have defaults, so a no-argument
 * instance starts with an empty tab list.
 */
package com.jallevio.hshz.mvp.model.bean

import java.util.ArrayList

data class SubCatsTabC(var title:String="", var tabs:ArrayList<SubCatsTab> = ArrayList())
