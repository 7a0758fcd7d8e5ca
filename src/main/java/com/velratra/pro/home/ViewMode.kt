/*
 * Two home layouts, and toggleViewMode switches from one to the other.
 */
package com.velratra.pro.home

enum class ViewMode {
    LIST,
    TIMELINE
}
