package com.velratra.pro.detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.velratra.pro.ui.theme.textPrimary
import com.velratra.pro.ui.theme.textSecondary

/**
 * 缓存非捕获（不依赖外部状态）的 Composable Lambda 的单例，
 * 避免每次重组时都重新创建新的 Lambda 对象实例。
 */
internal object ComposableSingletonsDetailScreenKt {

    /**
     * "确认"
     */
    internal var confirmButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "确认",
            color = Color.Red,
            fontWeight = FontWeight.Medium
        )
    }

    /**
     * "取消"
     */
    internal var cancelButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "取消",
            color = textSecondary
        )
    }

    /**
     * "确认删除"
     */
    internal var deleteDialogTitle: @Composable () -> Unit = {
        Text(
            text = "确认删除",
            color = textPrimary,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * "确定要永久删除此项吗？此操作不可撤销"
     */
    internal var deleteDialogText: @Composable () -> Unit = {
        Text(
            text = "确定要永久删除此项吗？此操作不可撤销",
            color = textSecondary
        )
    }
}
