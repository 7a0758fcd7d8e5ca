package com.velratra.pro.home

import com.velratra.pro.mvi.UiEffect
import com.velratra.pro.mvi.UiIntent
import com.velratra.pro.mvi.UiState
import com.velratra.pro.navroute.TimeData

/**
 * 首页 Contract（MVI）
 * 包含 State / Intent / Effect
 */
object HomeContract {

    // ===== State：页面数据状态 =====
    data class State(
        /** 所有时间项数据 */
        val timeDataMap: Map<String, TimeData> = emptyMap(),
        /** 是否正在加载 */
        val isLoading: Boolean = true,
        /** 隐私协议是否已同意 */
        val isPrivacyAgreed: Boolean = false,
        /** 是否显示隐私弹窗 */
        val showPrivacyDialog: Boolean = false,
        /** 隐私协议 HTML 内容 */
        val privacyHtml: String = "",
        /** 当前选中的分类（可为 null） */
        val selectedCategory: String? = null,
        /** 视图模式 */
        val viewMode: ViewMode = ViewMode.LIST,
        /** 搜索关键词 */
        val keyword: String = "",
        /** 排序方式 */
        val sortMode: SortMode = SortMode.NEAREST
    ) : UiState

    // ===== Intent：用户意图 =====
    sealed class Intent : UiIntent {
        /** 检查隐私状态 */
        data object CheckPrivacy : Intent()
        /** 显示隐私协议弹窗 */
        data object ShowPrivacyDialog : Intent()
        /** 同意隐私协议 */
        data object AgreePrivacy : Intent()
        /** 拒绝隐私协议 */
        data object DisagreePrivacy : Intent()
        /** 切换视图模式 */
        data object ToggleViewMode : Intent()
        /** 更新搜索关键词 */
        data class UpdateKeyword(val keyword: String) : Intent()
        /** 更新排序方式 */
        data class UpdateSortMode(val sortMode: SortMode) : Intent()
        /** 按分类筛选 */
        data class FilterByCategory(val category: String?) : Intent()
        /** 导航到详情 */
        data class NavigateToDetail(val timeId: String) : Intent()
        /** 导航到添加页 */
        data object NavigateToAdd : Intent()
        /** 请求导出 JSON */
        data object RequestExportJson : Intent()
        /** 请求打开导入文件选择器 */
        data object RequestImportPicker : Intent()
        /** 导入 JSON 内容 */
        data class ImportJson(val rawJson: String) : Intent()
        /** 加载数据 */
        data object LoadData : Intent()
    }

    // ===== Effect：一次性事件 =====
    sealed class Effect : UiEffect {
        /** 导航到详情页 */
        data class NavigateToDetail(val timeId: String) : Effect()
        /** 导航到编辑页 */
        data class NavigateToAlterTime(val timeId: String) : Effect()
        /** 退出应用 */
        data object ExitApp : Effect()
        /** 显示 Toast 消息 */
        data class ShowToast(val message: String) : Effect()
        /** 打开导入文件选择器 */
        data object OpenImportPicker : Effect()
        /** 导出 JSON 文件 */
        data class ExportJson(
            val fileName: String,
            val content: String
        ) : Effect()
    }
}
