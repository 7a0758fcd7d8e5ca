/*
 * Holds one serializable event record whose category and recurrence stay raw strings, turned into
 * enums only when their getters call fromString.
 */
package com.velratra.pro.navroute

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding tolerates missing keys.
 */
@Serializable
data class TimeData(
    val timeHouse: String = "",
    val name: String = "",
    val infor: String = "",
    val saveTime: Long = 0L,
    val lastTime: Long = 0L,
    val category: String = "OTHER",
    val recurringType: String = "NONE",
    val pinned: Boolean = false  // 是否置顶
) {
    // 获取验证后的事件分类
    fun getValidCategory(): EventCategory = EventCategory.fromString(category)
    
    // 获取验证后的重复类型
    fun getValidRecurringType(): RecurringType = RecurringType.fromString(recurringType)
}
