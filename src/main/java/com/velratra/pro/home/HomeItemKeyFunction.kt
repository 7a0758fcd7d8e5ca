/*
 * Turns a key function of index and element into an index-only one; the position must be inside
 * the bounds of items.
 */
package com.velratra.pro.home

/**
 * itemsIndexed(key = ...)：用索引和该位置的元素计算 item 的 key。
 */
private class HomeItemKeyFunction(
    private val key: (Int, Any?) -> Any,
    private val items : List<Any?>
) : (Int) -> Any {
    override fun invoke(position: Int): Any = key(position, items[position])
}
