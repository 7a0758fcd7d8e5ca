package com.velratra.pro.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.velratra.pro.ui.theme.textPrimary

/**
 * Lambda 5: 隐私政策标题
 */
internal val privacyTitle: @Composable () -> Unit = {
    Text(
        text = "\u9690\u79C1\u653F\u7B56",
        color = textPrimary,
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold
    )
}
