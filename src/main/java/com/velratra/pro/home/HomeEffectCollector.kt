/*
 * Consumes home-screen effects from a flow and turns each one into a side effect: a navigation
 * callback, finishing the activity, a toast, or launching a system document picker. Export takes
 * two steps. The file name and content are first stored in the shared mutable states, and only
 * then does the create-document launcher open, so both values are still there when a Uri comes
 * back.
 */
package com.velratra.pro.home

import android.content.Context
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.velratra.pro.altertime.showToast
import kotlinx.coroutines.flow.FlowCollector

/**
 * 首页副作用收集器。
 *
 * 职责：
 *  - 统一消费 ViewModel 发送的 Effect。
 *  - 把 JSON 导出/导入等系统能力调用封装在一处。
 */
class HomeEffectCollector(
    private val toDetail: (String) -> Unit,
    private val toAlterTime: (String) -> Unit,
    private val context: Context,
    private val createDocumentLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val openDocumentLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val pendingExportName: MutableState<String?>,
    private val pendingExportContent: MutableState<String?>
) : FlowCollector<HomeContract.Effect> {
    /**
     * This is called once for each emitted effect, and no branch suspends, so effects are handled
     * in the order they arrive.
     */
    override suspend fun emit(value: HomeContract.Effect) {
        when (value) {
            // 跳转相关：导航由外部回调处理。
            is HomeContract.Effect.NavigateToDetail -> toDetail(value.timeId)
            is HomeContract.Effect.NavigateToAlterTime -> toAlterTime(value.timeId)
            // 退出应用：仅当 context 是 Activity 时结束它
            is HomeContract.Effect.ExitApp -> (context as? ComponentActivity)?.finish()
            // 提示与导出：Toast 提示，导出时先暂存内容再打开系统文件创建界面。
            is HomeContract.Effect.ShowToast -> context.showToast(value.message)
            is HomeContract.Effect.ExportJson -> {
                // Both values are stored before the launch so they are already set when the chosen
                // document's Uri returns.
                pendingExportName.value = value.fileName
                pendingExportContent.value = value.content
                // The file name is passed as the suggested title for the new document.
                createDocumentLauncher.launch(value.fileName)
            }
            // 导入入口：打开系统文件选择器。
            is HomeContract.Effect.OpenImportPicker -> {
                // Both JSON and plain-text MIME types are allowed, so files saved as text can be
                // picked too.
                openDocumentLauncher.launch(arrayOf("application/json", "text/plain"))
            }
        }
    }
}
