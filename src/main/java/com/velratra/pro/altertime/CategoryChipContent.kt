/*
 * Draws one tappable chip per category from CategoryConfig inside a FlowRow and highlights the
 * chip whose name equals selectedCategory. The class does not hold the selection. It only reads
 * the name it was given and reports taps through onCategoryChange, so the highlight moves only
 * when the caller supplies a new name. Each chip's colours, icon and label come from that
 * category's style.
 */
package com.velratra.pro.altertime

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velratra.pro.data.CategoryConfig

internal class CategoryChipContent(
    private val selectedCategory: String,
    private val onCategoryChange: (String) -> Unit
) {
    /**
     * This is an extension on FlowRowScope, so it can only be called inside a FlowRow's content.
     */
    @Composable
    fun FlowRowScope.Content() {
        CategoryConfig.getAllCategories().forEach { category ->
            val style = CategoryConfig.getStyle(category)
            // Matching is by name string. If selectedCategory matches no category, no chip is
            // highlighted.
            val isSelected = category.name == selectedCategory
            // Selected chips get the solid colour and no border. Unselected chips get the light
            // colour plus an outline in the style colour at 30% alpha. Padding comes after
            // clickable, so the padded area also responds to taps.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .background(if (isSelected) style.color else style.lightColor)
                    .then(
                        if (!isSelected) Modifier.border(
                            1.dp,
                            style.color.copy(alpha = 0.3f),
                            RoundedCornerShape(10.dp)
                        ) else Modifier
                    )
                    .clickable { onCategoryChange(category.name) }
                    .padding(horizontal = 14.dp, vertical = 8.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The icon and text are white on the solid selected fill and use the style
                    // colour otherwise.
                    Icon(
                        style.icon,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = if (isSelected) Color.White else style.color
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        style.label,
                        color = if (isSelected) Color.White else style.color,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}
