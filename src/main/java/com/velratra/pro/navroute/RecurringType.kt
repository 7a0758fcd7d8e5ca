/*
 * Lists the repeat options, each with a display label, and maps a stored name back to an option.
 */
package com.velratra.pro.navroute

enum class RecurringType(val label: String) {
    NONE("不重复"),
    YEARLY("每年"),
    MONTHLY("每月");

    companion object {
        fun fromString(value: String?): RecurringType {
            // Matches the exact, case-sensitive constant name: "YEARLY" gives YEARLY, while
            // "yearly", null or unknown text all give NONE.
            return entries.find { it.name == value } ?: NONE
        }
    }
}
