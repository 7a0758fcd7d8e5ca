package com.velratra.pro.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.velratra.pro.ui.theme.textHint

/**
 * Lambda 4: TextButton 内容（"放弃使用"按钮）
 */
internal val declineButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "\u653E\u5F03\u4F7F\u7528",
        color = textHint
    )
}
