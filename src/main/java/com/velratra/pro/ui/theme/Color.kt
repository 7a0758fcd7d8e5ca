/*
 * Three levels of text colour; textPrimary also serves as the theme's onSurface.
 */
package com.velratra.pro.ui.theme

import androidx.compose.ui.graphics.Color

val textPrimary = Color(0xFF212121)
val textSecondary = Color(0xFF666666)
val textHint = Color(0xFF999999)
