/*
 * Gives a null content type for every position, but still reads the element first.
 */
package com.velratra.pro.home

/**
 * itemsIndexed(contentType = ...)：访问该位置的元素，内容类型固定为 null。
 */
private class HomeItemNullFunction(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(position: Int): Any? {
        // This read still throws for an out-of-range position.
        items[position]
        return null
    }
}
