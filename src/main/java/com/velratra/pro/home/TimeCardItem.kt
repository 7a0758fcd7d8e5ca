/*
 * Binds one TimeData and its key to a TimeCard, and turns a click into a NavigateToDetail intent
 * that carries that key.
 */
package com.velratra.pro.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.velratra.pro.navroute.TimeData

/**
 * 卡片内容封装：
 *  - 把 item 的 key 与交互回调收敛到一个小类里。
 *  - 使用 remember 缓存点击回调，避免每次重组创建新 Lambda。
 */
class TimeCardItem(
    private val value: TimeData,
    private val onIntent: (HomeContract.Intent) -> Unit,
    private val key: String
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        TimeCard(
            value = value,
            onClick = remember(onIntent, key) {
                {
                    onIntent(HomeContract.Intent.NavigateToDetail(key))
                }
            }
        )
    }
}
