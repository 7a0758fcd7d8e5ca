/*
 * Holds the home screen's state and one-off effects. The UI calls sendIntent, and each intent is
 * handled in its own viewModelScope coroutine. Each handler either replaces the immutable State in
 * _state through copy or sends an Effect on the channel. Category filter, keyword, sort and view
 * mode live in State. Loading, export and import go through TimeRepository, and the privacy
 * consent flag is read and written through SharedPreferencesHelper.
 */
package com.velratra.pro.home

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velratra.pro.data.TimeRepository
import com.velratra.pro.navroute.EventCategory
import com.velratra.pro.navroute.SharedPreferencesHelper
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow

class HomeViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "HomeViewModel"
    }

    private val context: Context = application.applicationContext
    private val repository = TimeRepository(context)
    private val spHelper = SharedPreferencesHelper(context, "timeHouse")

    private val _state = MutableStateFlow(HomeContract.State())
    val state: StateFlow<HomeContract.State> = _state.asStateFlow()

    /**
     * Effects queue in a default-size buffer until collected, so ones sent before the UI
     * subscribes are kept. As a flow, each effect reaches one collector only.
     */
    private val _effect = Channel<HomeContract.Effect>(Channel.BUFFERED)
    val effect: Flow<HomeContract.Effect> = _effect.receiveAsFlow()

    /**
     * CheckPrivacy is launched before LoadData, but each runs in its own coroutine, so loading can
     * go ahead while the privacy asset is read on the IO dispatcher.
     */
    init {
        sendIntent(HomeContract.Intent.CheckPrivacy)
        sendIntent(HomeContract.Intent.LoadData)
    }

    fun sendIntent(intent: HomeContract.Intent) {
        // Because each intent gets its own coroutine, handlers can interleave at suspension
        // points, so every update reads _state.value fresh rather than holding an earlier
        // snapshot.
        viewModelScope.launch {
            handleIntent(intent)
        }
    }

    private suspend fun handleIntent(intent: HomeContract.Intent) {
        when (intent) {
            is HomeContract.Intent.LoadData -> loadData()

            is HomeContract.Intent.CheckPrivacy -> checkPrivacy()

            is HomeContract.Intent.AgreePrivacy -> agreePrivacy()

            is HomeContract.Intent.DisagreePrivacy -> disagreePrivacy()

            is HomeContract.Intent.ShowPrivacyDialog -> showPrivacyDialog()

            is HomeContract.Intent.NavigateToDetail -> {
                _effect.send(HomeContract.Effect.NavigateToDetail(intent.timeId))
            }

            is HomeContract.Intent.NavigateToAdd -> {
                // 发射导航到新增页面的效果
                _effect.send(HomeContract.Effect.NavigateToAlterTime("nullId"))
            }

            is HomeContract.Intent.FilterByCategory -> filterByCategory(intent.category)

            is HomeContract.Intent.ToggleViewMode -> toggleViewMode()

            is HomeContract.Intent.UpdateKeyword -> updateKeyword(intent.keyword)

            is HomeContract.Intent.UpdateSortMode -> updateSortMode(intent.sortMode)

            is HomeContract.Intent.RequestExportJson -> requestExportJson()

            is HomeContract.Intent.RequestImportPicker -> {
                _effect.send(HomeContract.Effect.OpenImportPicker)
            }

            is HomeContract.Intent.ImportJson -> importJson(intent.rawJson)
        }
    }

    /**
     * Queries the repository synchronously in the calling coroutine, which on viewModelScope is
     * the main thread. Default data is seeded only when no category is selected and the result is
     * empty, so choosing a category that has no entries shows an empty map and never calls
     * initDefaultData.
     */
    private fun loadData() {
        // The category is kept in state as a raw string and converted here; null means no filter.
        val categoryFilter = _state.value.selectedCategory?.let { 
            EventCategory.fromString(it) 
        }
        
        // 按分类加载数据，分类为空时加载全部
        val timeData = repository.getTimeDataByCategory(categoryFilter)
        if (timeData.isEmpty() && _state.value.selectedCategory == null) {
            // 无筛选且数据为空时，初始化默认数据
            repository.initDefaultData()
            val initialData = repository.getAllTimeData()
            _state.value = _state.value.copy(timeDataMap = initialData, isLoading = false)
        } else {
            _state.value = _state.value.copy(timeDataMap = timeData, isLoading = false)
        }
        
        // 记录数据加载日志
        val timeDataSize = _state.value.timeDataMap.size
        val categoryText = _state.value.selectedCategory ?: "全部"
        android.util.Log.d(TAG, "加载数据: $timeDataSize 条记录, 分类=$categoryText")
    }

    private fun filterByCategory(category: String?) {
        // The category is stored first because loadData reads it back from state.
        _state.value = _state.value.copy(selectedCategory = category)
        // 重新加载数据以应用筛选
        loadData()
    }

    private fun toggleViewMode() {
        val currentMode = _state.value.viewMode
        // This when must cover every ViewMode value, so adding one needs a new branch here.
        val newMode = when (currentMode) {
            ViewMode.LIST -> ViewMode.TIMELINE
            ViewMode.TIMELINE -> ViewMode.LIST
        }
        _state.value = _state.value.copy(viewMode = newMode)
    }
    
    private fun updateKeyword(keyword: String) {
        // 限制关键词最大长度为 30
        if (keyword.length <= 30) {
            _state.value = _state.value.copy(keyword = keyword)
        }
    }
    
    private fun updateSortMode(sortMode: SortMode) {
        _state.value = _state.value.copy(sortMode = sortMode)
    }
    
    private suspend fun requestExportJson() {
        val today = LocalDate.now()
        // The yyyyMMdd pattern gives an eight-digit date, so two exports on the same day produce
        // the same file name.
        val dateStr = today.format(DateTimeFormatter.ofPattern("yyyyMMdd"))
        val fileName = "timehouse_backup_$dateStr.json"
        val json = repository.exportJson()
        _effect.send(HomeContract.Effect.ExportJson(fileName, json))
    }
    
    private suspend fun importJson(rawJson: String) {
        val count = repository.importFromJson(rawJson)
        // A negative count means failure, while zero counts as success and reports zero entries.
        // Data is reloaded before the toast so the list already shows the imported items.
        if (count >= 0) {
            loadData()
            _effect.send(HomeContract.Effect.ShowToast("导入成功，共 $count 条"))
        } else {
            _effect.send(HomeContract.Effect.ShowToast("导入失败，请检查文件格式"))
        }
    }

    private suspend fun checkPrivacy() {
        val isAgreed = spHelper.isPrivacyAgreed()
        _state.value = _state.value.copy(isPrivacyAgreed = isAgreed)
        // The dialog opens only when stored consent is missing; otherwise only the flag in state
        // is refreshed.
        if (!isAgreed) {
            showPrivacyDialog()
        }
    }

    private suspend fun showPrivacyDialog() {
        try {
            // File access runs on the IO dispatcher, and the state update below resumes on the
            // caller's dispatcher.
            val htmlContent = withContext(Dispatchers.IO) {
                context.assets.open("timehouse.html").bufferedReader().use { it.readText() }
            }
            _state.value = _state.value.copy(
                showPrivacyDialog = true,
                privacyHtml = htmlContent
            )
        } catch (e: Exception) {
            android.util.Log.e(TAG, "\u7487\u8bf2\u5f47\u95c5\u612e\ue746\u93c0\u8de8\u74e5\u6fb6\u8fab\u89e6: ${e.message}")
            // A failed read still opens the dialog with the HTML cleared, so the user can still
            // agree or refuse.
            _state.value = _state.value.copy(
                showPrivacyDialog = true,
                privacyHtml = ""
            )
        }
    }

    private fun agreePrivacy() {
        // Consent is saved before the state update, so a later CheckPrivacy finds it already
        // given.
        spHelper.savePrivacyAgreed(true)
        _state.value = _state.value.copy(
            isPrivacyAgreed = true,
            showPrivacyDialog = false
        )
    }

    private suspend fun disagreePrivacy() {
        // Refusal is never saved, so the next CheckPrivacy, such as on a new ViewModel, shows the
        // dialog again.
        _state.value = _state.value.copy(showPrivacyDialog = false)
        _effect.send(HomeContract.Effect.ExitApp)
    }
}
