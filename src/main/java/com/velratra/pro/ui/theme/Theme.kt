/*
 * Builds one fixed light colour scheme and wraps content in MaterialTheme with it, so every screen
 * gets the same colours and there is no dark variant.
 */
package com.velratra.pro.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val LightColors = lightColorScheme(
    primary = Color(0xFFE91E63),
    onPrimary = Color.White,
    background = Color(0xFFF7F7F7),
    surface = Color.White,
    onSurface = textPrimary
)

@Composable
fun TimehouseTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = LightColors, content = content)
}
