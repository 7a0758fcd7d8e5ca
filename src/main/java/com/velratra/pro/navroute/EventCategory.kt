/*
 * Fixed set of event categories, with a lookup that turns stored category text back into a value
 * and never fails.
 */
package com.velratra.pro.navroute

enum class EventCategory {
    ANNIVERSARY,
    WORK,
    STUDY,
    LIFE,
    HOLIDAY,
    OTHER;

    companion object {
        fun fromString(value: String?): EventCategory {
            // Matches enum names; null or unknown text gives OTHER, TimeData's default category.
            return entries.find { it.name == value } ?: OTHER
        }
    }
}
