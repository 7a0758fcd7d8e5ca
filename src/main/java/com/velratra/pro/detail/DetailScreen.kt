/*
 * Shows one record in full and holds the date helpers and the delete dialog that the home and edit
 * screens also use. DetailRoute collects DetailViewModel's State and passes its effects, with both
 * navigation callbacks, to DetailEffectCollector. It also reloads on every resume, so edits made
 * on another screen show up. DetailScreen reads the record and its precomputed day counts from
 * State and sends pin, edit and delete taps back as DetailContract intents. Dates are stored as
 * epoch seconds and shown in the system time zone through formatDate and DATE_FORMAT.
 */
package com.velratra.pro.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velratra.pro.data.CategoryConfig
import com.velratra.pro.ui.theme.textHint
import com.velratra.pro.ui.theme.textPrimary
import com.velratra.pro.ui.theme.textSecondary
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** 详情、首页与编辑页共用的日期格式 */
internal val DATE_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

/**
 * 天数差的文字：负数为已过去，正数为还未到，0 为当天。
 * For example -3 gives "已经 3 天" and 5 gives "还有 5 天".
 */
internal fun daysText(days: Long): String = when {
    days < 0 -> "已经 ${-days} 天"
    days > 0 -> "还有 $days 天"
    else -> "就是今天"
}

/**
 * 详情页入口：取 ViewModel（timeId 由导航参数经 SavedStateHandle 传入），收集副作用。
 */
@Composable
fun DetailRoute(onBackUp: () -> Unit, toAlterTime: (String) -> Unit) {
    // The view model comes from the nearest ViewModelStoreOwner, so it outlives recomposition and
    // configuration changes.
    val viewModel: DetailViewModel = viewModel()
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current

    // Keyed on the view model, so one collector lives as long as this screen does.
    LaunchedEffect(viewModel) {
        // Both navigation callbacks go to the collector, so the view model can open the editor or
        // leave the screen through effects rather than direct calls.
        viewModel.effect.collect(DetailEffectCollector(toAlterTime, onBackUp, context))
    }

    // 从编辑页返回时重新加载，显示修改后的值
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { viewModel.loadData() }

    // The back arrow calls onBackUp directly; every other action goes through sendIntent.
    DetailScreen(state, viewModel::sendIntent, onBackUp)
}

/**
 * 详情页：顶栏为名称与置顶 / 编辑 / 删除，正文为分类、日期、天数差、下次发生与备注。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DetailScreen(
    state: DetailContract.State,
    onIntent: (DetailContract.Intent) -> Unit,
    onBackUp: () -> Unit
) {
    // The whole screen draws from this one TimeData, so a reload replaces every shown field at
    // once.
    val data = state.timeData
    // This one style colours the category chip, the large day count and the active pin icon,
    // keeping them in the record's category colour.
    val style = CategoryConfig.getStyle(data.getValidCategory())

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(data.name, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                navigationIcon = { ActionIcon(Icons.AutoMirrored.Filled.ArrowBack, "返回", onClick = onBackUp) },
                actions = {
                    // The description names what a tap does, so it reads 取消置顶 while pinned.
                    ActionIcon(
                        if (data.pinned) Icons.Filled.PushPin else Icons.Outlined.PushPin,
                        if (data.pinned) "取消置顶" else "置顶",
                        tint = if (data.pinned) style.color else textSecondary
                    ) { onIntent(DetailContract.Intent.TogglePinned) }
                    ActionIcon(Icons.Default.Edit, "编辑") { onIntent(DetailContract.Intent.NavigateToEdit) }
                    ActionIcon(Icons.Default.Delete, "删除") { onIntent(DetailContract.Intent.RequestDelete) }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The container colour is fixed to white, so the card does not follow the theme's
            // surface colour.
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = Color.White)
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // 分类标签：浅色底、分类色图标与文字
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(10.dp))
                            .background(style.lightColor)
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icon has no description because the label text beside it already
                        // names the category.
                        Icon(style.icon, contentDescription = null, tint = style.color, modifier = Modifier.size(16.dp))
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(style.label, color = style.color, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                    }
                    // The stored date is shown in the system zone, above the large day count.
                    Text(formatDate(data.lastTime), color = textSecondary, fontSize = 14.sp)
                    Text(
                        daysText(state.daysDifference),
                        color = style.color,
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Only repeating records have a next occurrence; NONE leaves it null.
                    state.nextOccurrenceDays?.let {
                        Text("距离下次还有 $it 天", color = textSecondary, fontSize = 14.sp)
                    }
                }
            }
            // isNotBlank also hides the 备注 heading when infor holds only whitespace.
            if (data.infor.isNotBlank()) {
                Text("备注", color = textHint, fontSize = 12.sp)
                Text(data.infor, color = textPrimary, fontSize = 15.sp)
            }
        }
    }

    // This is the same shared dialog the edit screen uses, wired to this screen's intents.
    if (state.showDeleteDialog) {
        DeleteDialog(
            onConfirm = { onIntent(DetailContract.Intent.ConfirmDelete) },
            onDismiss = { onIntent(DetailContract.Intent.DismissDeleteDialog) }
        )
    }
}

/**
 * 删除确认对话框，详情页与编辑页共用。
 */
@Composable
internal fun DeleteDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // onDismissRequest reuses onDismiss, so pressing back or tapping outside acts like the cancel
    // button. Only the confirm button calls onConfirm.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm, content = ComposableSingletonsDetailScreenKt.confirmButtonContent)
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = ComposableSingletonsDetailScreenKt.cancelButtonContent)
        },
        title = ComposableSingletonsDetailScreenKt.deleteDialogTitle,
        text = ComposableSingletonsDetailScreenKt.deleteDialogText
    )
}

/** 顶栏图标按钮。 */
@Composable
private fun ActionIcon(icon: ImageVector, description: String, tint: Color = textPrimary, onClick: () -> Unit) {
    // A contentDescription is always passed, so screen readers announce every top bar button.
    IconButton(onClick = onClick) { Icon(icon, contentDescription = description, tint = tint) }
}

/** lastTime 为纪念日的秒级时间戳，按系统时区取日期 */
internal fun formatDate(epochSecond: Long): String =
    Instant.ofEpochSecond(epochSecond).atZone(ZoneId.systemDefault()).toLocalDate().format(DATE_FORMAT)
