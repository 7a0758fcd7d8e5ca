package com.velratra.pro.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Lambda 1: 搜索框占位文本
 */
internal val searchPlaceholder: @Composable () -> Unit = {
    Text(
        text = "\u641C\u7D22\u540D\u79F0\u6216\u5907\u6CE8"
    )
}
