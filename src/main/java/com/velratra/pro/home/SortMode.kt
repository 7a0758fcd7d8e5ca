/*
 * Sort choices for the home list, stored unchanged by updateSortMode.
 */
package com.velratra.pro.home

enum class SortMode {
    NEAREST,
    NEWEST,
    NAME
}
