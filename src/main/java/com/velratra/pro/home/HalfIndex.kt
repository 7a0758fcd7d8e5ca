/*
 * Halves an integer, truncating toward zero: 5 gives 2 and -5 gives -2.
 */
package com.velratra.pro.home

/**
 * 返回输入整数除以 2 的结果。
 */
private object HalfIndex : (Int) -> Int {
    override fun invoke(p1: Int): Int = p1 / 2
}
