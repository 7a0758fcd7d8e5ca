/*
 * Builds the home screen: a searchable, filterable list of records that can switch to a timeline,
 * plus import, export and the privacy prompt. HomeViewModel owns State and the loaded records.
 * HomeRoute searches and sorts those records locally with arrangeRecords and caches the result
 * until its inputs change. Export and import need Activity results, so the two launchers and the
 * pending export holders are created here and handed to HomeEffectCollector. The launcher
 * callbacks then write the file, or pass the text they read back as ImportJson. Every other tap
 * becomes a HomeContract intent sent to the view model.
 */
package com.velratra.pro.home

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ViewList
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.FileUpload
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.filled.Timeline
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velratra.pro.altertime.showToast
import com.velratra.pro.data.CategoryConfig
import com.velratra.pro.data.TimeRepository
import com.velratra.pro.detail.daysText
import com.velratra.pro.detail.formatDate
import com.velratra.pro.navroute.TimeData
import com.velratra.pro.ui.theme.textHint
import com.velratra.pro.ui.theme.textPrimary
import com.velratra.pro.ui.theme.textSecondary
import kotlin.math.abs

/** 排序方式在界面上的名称，按枚举顺序显示 */
private val SORT_LABELS = mapOf(SortMode.NEAREST to "最近", SortMode.NEWEST to "最新", SortMode.NAME to "名称")

/**
 * 首页：隐私弹窗、搜索、分类筛选、排序、列表/时间轴、导入导出。
 *
 * The view model only stores keyword and sortMode; searching and ordering happen here, on the
 * records it loaded for the selected category.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeRoute(toDetail: (String) -> Unit, toAlterTime: (String) -> Unit) {
    val viewModel: HomeViewModel = viewModel()
    val state by viewModel.state.collectAsState()
    // LocalContext is the Activity here, so ExitApp can finish it.
    val context = LocalContext.current

    // 导出：ExportJson 先暂存文件名与内容，用户建好文档后写入，再清空暂存
    val pendingExportName = remember { mutableStateOf<String?>(null) }
    val pendingExportContent = remember { mutableStateOf<String?>(null) }
    // CreateDocument lets the user choose where the JSON file goes; the chosen Uri, or null,
    // arrives in this callback.
    val createDocumentLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/json")
    ) { uri ->
        val content = pendingExportContent.value
        // A cancelled picker gives null and writes nothing; the pending data is dropped either way.
        if (uri != null && content != null) {
            // openOutputStream can return null or throw. Either way, runCatching turns it into a
            // failed write and the failure toast rather than a crash.
            val written = runCatching {
                // toByteArray() encodes the text as UTF-8, and use closes the stream even when the
                // write throws.
                context.contentResolver.openOutputStream(uri)!!.use { it.write(content.toByteArray()) }
            }.isSuccess
            context.showToast(if (written) "导出成功" else "导出失败")
        }
        // Both holders are cleared after every result, including a cancel, so a later export never
        // writes content left from an earlier one.
        pendingExportName.value = null
        pendingExportContent.value = null
    }

    // 导入：读出所选文档的文本交给 ViewModel；读不到时传空串，由 ViewModel 提示导入失败
    val openDocumentLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri ->
        if (uri != null) {
            // A null stream, a read error or an unreadable file all fall back to an empty string,
            // so exactly one ImportJson is still sent for each picked document.
            val text = runCatching {
                context.contentResolver.openInputStream(uri)!!.bufferedReader().use { it.readText() }
            }.getOrDefault("")
            // Parsing and saving happen in the view model; this callback only hands over the text.
            viewModel.sendIntent(HomeContract.Intent.ImportJson(text))
        }
    }

    // The pickers are launched only by this collector, which holds both launchers and the pending
    // holders. The file reading and writing stay in the callbacks above.
    LaunchedEffect(viewModel) {
        viewModel.effect.collect(
            HomeEffectCollector(
                toDetail, toAlterTime, context,
                createDocumentLauncher, openDocumentLauncher,
                pendingExportName, pendingExportContent
            )
        )
    }

    // 每次回到首页（新增、编辑、删除之后）重新加载
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // ON_RESUME also fires the first time the screen appears, so this doubles as the initial
        // load.
        viewModel.sendIntent(HomeContract.Intent.LoadData)
    }

    // The keys are every argument of arrangeRecords, so the filtered and sorted list is rebuilt
    // only when one of them changes, not on every recomposition.
    val records = remember(state.timeDataMap, state.keyword, state.sortMode, state.viewMode) {
        arrangeRecords(state.timeDataMap, state.keyword, state.sortMode, state.viewMode)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("纪念日", fontWeight = FontWeight.Bold) },
                actions = {
                    IconButton(onClick = { viewModel.sendIntent(HomeContract.Intent.ToggleViewMode) }) {
                        // The icon shows the mode a tap switches to.
                        Icon(
                            if (state.viewMode == ViewMode.LIST) Icons.Default.Timeline
                            else Icons.AutoMirrored.Filled.ViewList,
                            contentDescription = "切换视图"
                        )
                    }
                    IconButton(onClick = { viewModel.sendIntent(HomeContract.Intent.RequestImportPicker) }) {
                        // These taps only send requests, because the launchers live in
                        // HomeEffectCollector and are started from there.
                        Icon(Icons.Default.FileDownload, contentDescription = "导入")
                    }
                    IconButton(onClick = { viewModel.sendIntent(HomeContract.Intent.RequestExportJson) }) {
                        Icon(Icons.Default.FileUpload, contentDescription = "导出")
                    }
                }
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { viewModel.sendIntent(HomeContract.Intent.NavigateToAdd) }) {
                Icon(Icons.Default.Add, contentDescription = "添加")
            }
        }
    ) { padding ->
        Column(modifier = Modifier.padding(padding).fillMaxSize()) {
            // 搜索框：长度上限由 ViewModel 把关
            OutlinedTextField(
                value = state.keyword,
                onValueChange = { viewModel.sendIntent(HomeContract.Intent.UpdateKeyword(it)) },
                placeholder = ComposableSingletonsHomeRouteKt.searchFieldPlaceholder,
                leadingIcon = ComposableSingletonsHomeRouteKt.searchFieldIcon,
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)
            )
            // Choosing 全部 sends null; any other chip sends that category's name string.
            CategoryFilterRow(state.selectedCategory) {
                viewModel.sendIntent(HomeContract.Intent.FilterByCategory(it))
            }
            ChoiceRow {
                Text("排序", color = textSecondary, fontSize = 13.sp)
                // mapOf keeps insertion order, so the chips follow the order written in
                // SORT_LABELS. A SortMode left out of the map would get no chip.
                SORT_LABELS.forEach { (mode, label) ->
                    FilterChip(
                        selected = state.sortMode == mode,
                        onClick = { viewModel.sendIntent(HomeContract.Intent.UpdateSortMode(mode)) },
                        label = { Text(label) }
                    )
                }
            }
            // Both modes show the same records; the timeline only adds a date line beside them.
            val timeline = state.viewMode == ViewMode.TIMELINE
            // weight(1f) gives the list whatever height the search and chip rows leave. The 88dp
            // bottom padding lets the last card scroll clear of the floating button.
            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 88.dp),
                verticalArrangement = Arrangement.spacedBy(if (timeline) 0.dp else 10.dp)
            ) {
                // Map keys are unique, so they are valid LazyColumn keys. They keep each item's
                // remembered fade state with the same record when the order changes.
                items(records, key = { it.first }) { (key, value) ->
                    if (timeline) TimelineEntry(key, value, viewModel::sendIntent)
                    else AnimatedTimeCard(key, value, viewModel::sendIntent)
                }
            }
        }
    }

    // PrivacyDialog ignores dismiss requests, so it stays until a button's intent makes the view
    // model clear this flag.
    if (state.showPrivacyDialog) {
        PrivacyDialog(
            html = state.privacyHtml,
            onAgree = { viewModel.sendIntent(HomeContract.Intent.AgreePrivacy) },
            onDisagree = { viewModel.sendIntent(HomeContract.Intent.DisagreePrivacy) }
        )
    }
}

/**
 * 单条记录卡片：分类图标、名称、日期、天数，置顶时带图钉。
 */
@Composable
fun TimeCard(value: TimeData, onClick: () -> Unit) {
    // The style ties the icon, the pin and the day count on this card to the record's category
    // colour.
    val style = CategoryConfig.getStyle(value.getValidCategory())
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon carries the category label for accessibility, so no label text is drawn.
            Box(
                modifier = Modifier.size(40.dp).clip(CircleShape).background(style.lightColor),
                contentAlignment = Alignment.Center
            ) {
                Icon(style.icon, contentDescription = style.label, tint = style.color, modifier = Modifier.size(22.dp))
            }
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) lets the name column shrink, so the day count on the right is never
            // pushed off the card.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // weight with fill = false lets a short name keep its natural width, while a
                    // long one is ellipsized before the pin icon.
                    Text(
                        value.name,
                        color = textPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f, fill = false)
                    )
                    if (value.pinned) {
                        Icon(
                            Icons.Default.PushPin,
                            contentDescription = "置顶",
                            tint = style.color,
                            modifier = Modifier.padding(start = 4.dp).size(14.dp)
                        )
                    }
                }
                Text(formatDate(value.lastTime), color = textSecondary, fontSize = 12.sp)
            }
            // This is the same cardDays value that NEAREST sorts by, so the list order matches the
            // numbers on the cards by absolute size.
            Text(daysText(cardDays(value)), color = style.color, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * 卡片首次出现时淡入；TimeCardItem.Content 是 AnimatedVisibilityScope 上的扩展。
 */
@Composable
private fun AnimatedTimeCard(
    key: String,
    value: TimeData,
    onIntent: (HomeContract.Intent) -> Unit
) {
    // Starting invisible with a visible target makes AnimatedVisibility play the fade once, when
    // the card is first composed. remember stops it from replaying on recomposition, but an item
    // scrolled out of the LazyColumn and back fades in again.
    val visibleState = remember { MutableTransitionState(false).apply { targetState = true } }
    AnimatedVisibility(visibleState = visibleState, enter = fadeIn()) {
        // Content() is called with the TimeCardItem as its receiver, inside the scope that
        // AnimatedVisibility supplies.
        with(TimeCardItem(value, onIntent, key)) { Content() }
    }
}

/**
 * 时间轴条目：左侧竖线与分类色圆点，日期写在卡片上方。
 */
@Composable
private fun TimelineEntry(key: String, value: TimeData, onIntent: (HomeContract.Intent) -> Unit) {
    // Only the colour is needed here; the card below looks up the full style itself.
    val dotColor = CategoryConfig.getStyle(value.getValidCategory()).color
    // Entries sit with no gap, so the lines drawn by neighbouring entries join into one.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .drawBehind {
                // The line sits 6dp in, inside the 22dp start padding, so it never overlaps the
                // date text or the card.
                val x = 6.dp.toPx()
                // drawBehind comes before the padding, so size.height includes the 12dp bottom gap
                // and the line reaches the next entry.
                drawLine(textHint, Offset(x, 0f), Offset(x, size.height), strokeWidth = 2.dp.toPx())
                // The dot is centred 10dp down, near the date text, and its 5dp radius covers the
                // 2dp line.
                drawCircle(dotColor, radius = 5.dp.toPx(), center = Offset(x, 10.dp.toPx()))
            }
            .padding(start = 22.dp, bottom = 12.dp)
    ) {
        Text(formatDate(value.lastTime), color = textSecondary, fontSize = 12.sp)
        Spacer(modifier = Modifier.size(4.dp))
        // In timeline mode each card still fades in through the same wrapper the list uses.
        AnimatedTimeCard(key, value, onIntent)
    }
}

/**
 * 分类筛选："全部"加每个分类；选中项用该分类的浅色底。
 */
@Composable
private fun CategoryFilterRow(selected: String?, onSelect: (String?) -> Unit) {
    ChoiceRow {
        // 全部 is selected only when no category is selected.
        FilterChip(selected = selected == null, onClick = { onSelect(null) }, label = { Text("全部") })
        CategoryConfig.getAllCategories().forEach { category ->
            val style = CategoryConfig.getStyle(category)
            // Chips are matched by category.name, the same string sent to the view model, so the
            // highlighted chip follows State after a reload.
            FilterChip(
                selected = selected == category.name,
                onClick = { onSelect(category.name) },
                label = { Text(style.label) },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = style.lightColor,
                    selectedLabelColor = style.color
                )
            )
        }
    }
}

/**
 * 可横向滚动的一行选项；用普通 Row 而非 LazyRow，滚出屏幕的选项也保留在界面树里。
 */
@Composable
private fun ChoiceRow(content: @Composable () -> Unit) {
    // horizontalScroll comes before the padding, so the 16dp inset scrolls along with the chips
    // instead of clipping them at the edges.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) { content() }
}

/**
 * 隐私弹窗：点外部不关闭，只能同意或放弃使用。
 */
@Composable
private fun PrivacyDialog(html: String, onAgree: () -> Unit, onDisagree: () -> Unit) {
    // The policy page is turned into plain text once per content; no WebView is needed.
    val text = remember(html) {
        // FROM_HTML_MODE_COMPACT separates blocks with single line breaks, and trim drops the
        // leading and trailing whitespace the markup leaves.
        HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT).toString().trim()
    }
    // heightIn caps the text at 360dp and scrolls beyond that, so a long policy cannot push the
    // buttons off screen.
    AlertDialog(
        onDismissRequest = {},
        title = ComposableSingletonsHomeRouteKt.privacyDialogTitle,
        text = {
            Text(
                text,
                color = textSecondary,
                fontSize = 14.sp,
                modifier = Modifier.heightIn(max = 360.dp).verticalScroll(rememberScrollState())
            )
        },
        // agreeButtonContent draws white text, so it needs a filled button.
        confirmButton = { Button(onClick = onAgree, content = ComposableSingletonsHomeRouteKt.agreeButtonContent) },
        dismissButton = { TextButton(onClick = onDisagree, content = ComposableSingletonsHomeRouteKt.declineButtonContent) }
    )
}

/**
 * 搜索后排序：名称或备注包含关键词的记录。
 * 列表模式置顶在前，再按 sortMode；时间轴只按日期从早到晚。
 */
private fun arrangeRecords(
    data: Map<String, TimeData>,
    keyword: String,
    sortMode: SortMode,
    viewMode: ViewMode
): List<Pair<String, TimeData>> {
    // A record matches when the keyword appears in its name or infor, ignoring case. An empty
    // keyword is contained in every string, so then all records pass.
    val found = data.filterValues {
        it.name.contains(keyword, ignoreCase = true) || it.infor.contains(keyword, ignoreCase = true)
    }.toList()
    // The timeline ignores both pinning and sortMode; ascending lastTime puts the earliest date
    // first.
    if (viewMode == ViewMode.TIMELINE) return found.sortedBy { it.second.lastTime }
    // Descending on a Boolean puts pinned records first, because false sorts before true.
    val pinnedFirst = compareByDescending<Pair<String, TimeData>> { it.second.pinned }
    return found.sortedWith(
        when (sortMode) {
            // Example: a record 3 days past and one 5 days ahead give absolute values 3 and 5, so
            // the past one comes first. Equal values keep map order, because sortedWith is stable.
            SortMode.NEAREST -> pinnedFirst.thenBy { abs(cardDays(it.second)) }
            // The largest saveTime comes first within the pinned and unpinned groups.
            SortMode.NEWEST -> pinnedFirst.thenByDescending { it.second.saveTime }
            // String comparison goes by character code, not by locale. Uppercase Latin letters
            // therefore sort before lowercase ones, and Chinese names follow code point order.
            SortMode.NAME -> pinnedFirst.thenBy { it.second.name }
        }
    )
}

/** 卡片上的天数：重复事件按下一次发生，否则按与原日期的差 */
private fun cardDays(value: TimeData): Long =
    TimeRepository.calculateNextOccurrenceDays(value.lastTime, value.getValidRecurringType())
        ?: TimeRepository.calculateDaysDifference(value.lastTime)
