/*
 * Gives each EventCategory a fixed CategoryStyle made of a display label, a Material icon and a
 * pair of strong and light colors, and hands those styles to callers on request. Lookups that find
 * no entry fall back to the OTHER style. The category list comes straight from the enum, not from
 * this map.
 */
package com.velratra.pro.data

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Celebration
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.Work
import androidx.compose.ui.graphics.Color
import com.velratra.pro.navroute.EventCategory

/**
 * 分类样式配置（颜色、图标、标签）
 */
object CategoryConfig {

    /**
     * Keyed by enum value, with one strong color and one paler companion color for each category;
     * getStyle depends on the OTHER entry being present here.
     */
    private val styles = mapOf(
        EventCategory.ANNIVERSARY to CategoryStyle(
            label = "纪念日",
            icon = Icons.Default.Cake,
            color = Color(0xFFE91E63),        // Pink
            lightColor = Color(0xFFF8BBD0)
        ),
        EventCategory.WORK to CategoryStyle(
            label = "工作",
            icon = Icons.Default.Work,
            color = Color(0xFF2196F3),        // Blue
            lightColor = Color(0xFFBBDEFB)
        ),
        EventCategory.STUDY to CategoryStyle(
            label = "学习",
            icon = Icons.Default.MenuBook,
            color = Color(0xFF4CAF50),        // Green
            lightColor = Color(0xFFC8E6C9)
        ),
        EventCategory.LIFE to CategoryStyle(
            label = "生活",
            icon = Icons.Default.Home,
            color = Color(0xFFFF9800),        // Orange
            lightColor = Color(0xFFFFE0B2)
        ),
        EventCategory.HOLIDAY to CategoryStyle(
            label = "节日",
            icon = Icons.Default.Celebration,
            color = Color(0xFFF44336),        // Red
            lightColor = Color(0xFFFFCDD2)
        ),
        EventCategory.OTHER to CategoryStyle(
            label = "其他",
            icon = Icons.Default.Category,
            color = Color(0xFF9C27B0),        // Purple
            lightColor = Color(0xFFE1BEE7)
        )
    )

    /**
     * A category with no entry gets the OTHER style; the !! only holds because OTHER is in styles,
     * so removing that entry would make such lookups throw.
     */
    fun getStyle(category: EventCategory): CategoryStyle =
        styles[category] ?: styles[EventCategory.OTHER]!!

    /**
     * Returns every enum entry in declaration order, whether or not it has an entry in styles.
     */
    fun getAllCategories(): List<EventCategory> = EventCategory.entries.toList()
}
