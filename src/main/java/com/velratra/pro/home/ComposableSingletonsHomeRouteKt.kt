package com.velratra.pro.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * 首页使用的静态 Composable Lambda 实例单例。
 */
object ComposableSingletonsHomeRouteKt {
    /**
     * Lambda 1: 搜索框占位文本
     */
    internal lateinit var lambda_1: @Composable () -> Unit
        /**
         * Only this object's init assigns these, and it finishes before any outside read.
         */
        private set

    /**
     * Lambda 2: 搜索图标
     */
    internal lateinit var lambda_2: @Composable () -> Unit
        private set

    /**
     * Lambda 3: "同意"按钮文本
     */
    internal lateinit var lambda_3: @Composable RowScope.() -> Unit
        private set

    /**
     * Lambda 4: "放弃使用"按钮文本
     */
    internal lateinit var lambda_4: @Composable RowScope.() -> Unit
        private set

    /**
     * Lambda 5: 隐私政策标题文本
     */
    internal lateinit var lambda_5: @Composable () -> Unit
        private set

    /**
     * Runs once, on first access of the object, so each property then holds the same top-level
     * lambda instance for the life of the process.
     */
    init {
        // 以下 Lambda 实例仅生成一次并复用，避免每次重组时重复实例化

        lambda_1 = searchPlaceholder

        lambda_2 = searchIcon

        lambda_3 = agreeButtonText

        lambda_4 = declineButtonText

        lambda_5 = privacyTitle
    }
}
