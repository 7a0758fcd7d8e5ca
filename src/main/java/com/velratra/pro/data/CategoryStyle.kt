package com.velratra.pro.data

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * 分类样式数据类
 */
data class CategoryStyle(
    val label: String,
    val icon: ImageVector,
    val color: Color,
    val lightColor: Color
)
