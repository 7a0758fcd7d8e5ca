/*
 * Keeps single shared instances of five composable lambdas for the home screen: a search
 * placeholder and icon, the agree and decline button contents, and the privacy title. Each lambda
 * is a top-level val defined below. The object's init copies them into lateinit properties with
 * private setters, so callers read fixed references that code outside this object cannot reassign.
 * The two RowScope receivers let the button lambdas be passed directly as a button's content slot.
 */
package com.velratra.pro.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.velratra.pro.ui.theme.textHint
import com.velratra.pro.ui.theme.textPrimary

/**
 * 首页使用的静态 Composable Lambda 实例单例。
 */
object ComposableSingletonsHomeRouteKt {
    /**
     * 搜索框占位文本
     */
    internal lateinit var searchFieldPlaceholder: @Composable () -> Unit
        private set

    /**
     * 搜索图标
     */
    internal lateinit var searchFieldIcon: @Composable () -> Unit
        private set

    /**
     * "同意"按钮文本
     */
    internal lateinit var agreeButtonContent: @Composable RowScope.() -> Unit
        private set

    /**
     * "放弃使用"按钮文本
     */
    internal lateinit var declineButtonContent: @Composable RowScope.() -> Unit
        private set

    /**
     * 隐私政策标题文本
     */
    internal lateinit var privacyDialogTitle: @Composable () -> Unit
        private set

    /**
     * Touching any property of the object first runs this init, so every lateinit is set before it
     * can be read. Each property refers to the same lambda object as its top-level val.
     */
    init {
        // 以下 Lambda 实例仅生成一次并复用，避免每次重组时重复实例化

        searchFieldPlaceholder = searchPlaceholder

        searchFieldIcon = searchIcon

        agreeButtonContent = agreeButtonText

        declineButtonContent = declineButtonText

        privacyDialogTitle = privacyTitle
    }
}

/**
 * 搜索框占位文本
 */
internal val searchPlaceholder: @Composable () -> Unit = {
    Text(
        text = "\u641C\u7D22\u540D\u79F0\u6216\u5907\u6CE8"
    )
}

/**
 * 搜索图标
 */
internal val searchIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Search,
        contentDescription = "\u641C\u7D22"
    )
}

/**
 * TextButton 内容（"同意"按钮）
 */
internal val agreeButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "\u540C\u610F",
        color = Color.White,
        fontWeight = FontWeight.Medium
    )
}

/**
 * TextButton 内容（"放弃使用"按钮）
 */
internal val declineButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "\u653E\u5F03\u4F7F\u7528",
        color = textHint
    )
}

/**
 * 隐私政策标题
 */
internal val privacyTitle: @Composable () -> Unit = {
    Text(
        text = "\u9690\u79C1\u653F\u7B56",
        color = textPrimary,
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold
    )
}
