package com.velratra.pro.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/**
 * Lambda 3: TextButton 内容（"同意"按钮）
 */
internal val agreeButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "\u540C\u610F",
        color = Color.White,
        fontWeight = FontWeight.Medium
    )
}
