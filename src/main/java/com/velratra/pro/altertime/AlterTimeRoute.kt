/*
 * Builds the add and edit form for one record as a thin view over AlterTimeViewModel.
 * AlterTimeRoute collects the view model's State and sends each field change, button tap and
 * dialog choice back as an AlterTimeContract.Intent. The screen therefore keeps no form data of
 * its own beyond the date picker's current selection. One-off effects go to
 * AlterTimeEffectCollector, together with the Context and onBackUp. The date picker and the delete
 * confirmation appear only while their flags in State are set, and each one closes by sending a
 * dismiss intent.
 */
package com.velratra.pro.altertime

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velratra.pro.detail.DATE_FORMAT
import com.velratra.pro.detail.DeleteDialog
import com.velratra.pro.detail.daysText
import com.velratra.pro.navroute.RecurringType
import com.velratra.pro.ui.theme.textPrimary
import com.velratra.pro.ui.theme.textSecondary
import java.time.Instant
import java.time.ZoneOffset

/**
 * 新增 / 编辑页入口：timeId 为 "nullId" 时新增，否则编辑该记录。
 */
@Composable
fun AlterTimeRoute(onBackUp: () -> Unit) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so the form data
    // survives recomposition and configuration changes instead of being rebuilt.
    val viewModel: AlterTimeViewModel = viewModel()
    // Every new State emission recomposes AlterTimeScreen, which only reads this one snapshot.
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current

    // Keyed on the view model, so one collector lives as long as this screen does.
    LaunchedEffect(viewModel) {
        viewModel.effect.collect(AlterTimeEffectCollector(context, onBackUp))
    }

    // The bound reference viewModel::sendIntent is the screen's only way to change anything; the
    // back arrow alone calls onBackUp directly.
    AlterTimeScreen(state, viewModel::sendIntent, onBackUp)
}

/**
 * 表单：名称、备注、日期、分类、重复方式，底部保存；编辑模式顶栏多一个删除。
 * 长度上限（名称 15、备注 120）由 ViewModel 把关，超出的输入不会进入 State。
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
private fun AlterTimeScreen(
    state: AlterTimeContract.State,
    onIntent: (AlterTimeContract.Intent) -> Unit,
    onBackUp: () -> Unit
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (state.isEditMode) "编辑" else "添加", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBackUp) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
                    }
                },
                actions = {
                    if (state.isEditMode) {
                        // This tap only asks for deletion. The confirmation dialog at the end
                        // appears once showDeleteDialog is set, and the record is removed only on
                        // ConfirmDelete.
                        IconButton(onClick = { onIntent(AlterTimeContract.Intent.RequestDelete) }) {
                            Icon(Icons.Default.Delete, contentDescription = "删除")
                        }
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The field is controlled by state.name. Typing sends UpdateName, and the text changes
            // only when the new State comes back, so input the view model refuses never appears.
            OutlinedTextField(
                value = state.name,
                onValueChange = { onIntent(AlterTimeContract.Intent.UpdateName(it)) },
                label = { Text("名称") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            // This field works the same way as the name field, but it wraps over several lines for
            // longer notes.
            OutlinedTextField(
                value = state.infor,
                onValueChange = { onIntent(AlterTimeContract.Intent.UpdateInfor(it)) },
                label = { Text("备注") },
                minLines = 2,
                modifier = Modifier.fillMaxWidth()
            )

            // 日期与天数差，按钮打开日期选择器
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(state.targetDate.format(DATE_FORMAT), color = textPrimary, fontSize = 16.sp)
                    // daysDifference arrives already computed in State, so this row does no date
                    // arithmetic of its own.
                    Text(daysText(state.daysDifference), color = textSecondary, fontSize = 13.sp)
                }
                // The button only raises showDatePicker through the view model; the dialog itself
                // is drawn after the Scaffold.
                OutlinedButton(onClick = { onIntent(AlterTimeContract.Intent.ShowDatePicker) }) {
                    Icon(Icons.Default.DateRange, contentDescription = null)
                    Text("选择日期", modifier = Modifier.padding(start = 6.dp))
                }
            }

            SectionTitle("分类")
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Content() runs with the CategoryChipContent as its receiver. It gets the
                // selected category and reports a new choice as UpdateCategory.
                with(CategoryChipContent(state.category) {
                    onIntent(AlterTimeContract.Intent.UpdateCategory(it))
                }) { Content() }
            }

            SectionTitle("重复")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The choice is stored as the enum constant's name string. Renaming a
                // RecurringType constant would therefore stop it from matching records saved under
                // the old name.
                RecurringType.entries.forEach { type ->
                    FilterChip(
                        selected = state.recurringType == type.name,
                        onClick = { onIntent(AlterTimeContract.Intent.UpdateRecurringType(type.name)) },
                        label = { Text(type.label) }
                    )
                }
            }

            // Save carries no field values; the view model works from its current State.
            Button(
                onClick = { onIntent(AlterTimeContract.Intent.Save) },
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp)
            ) { Text("保存") }
        }
    }

    // The picker state is remembered inside this branch, so it is dropped when the dialog closes.
    // The next time the dialog opens, it starts again from targetDate.
    if (state.showDatePicker) {
        // DatePicker works in UTC midnight millis, so both directions convert with ZoneOffset.UTC.
        val pickerState = rememberDatePickerState(
            initialSelectedDateMillis = state.targetDate.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        )
        DatePickerDialog(
            onDismissRequest = { onIntent(AlterTimeContract.Intent.DismissDatePicker) },
            confirmButton = {
                TextButton(onClick = {
                    pickerState.selectedDateMillis?.let {
                        // Reading the millis back in UTC returns the calendar day that was picked.
                        // Converting with the system zone instead would move it to the previous
                        // day wherever the offset is behind UTC.
                        onIntent(AlterTimeContract.Intent.UpdateDate(
                            Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate()
                        ))
                    }
                    // UpdateDate leaves showDatePicker set, so the dialog is closed separately.
                    onIntent(AlterTimeContract.Intent.DismissDatePicker)
                }) { Text("确定") }
            },
            dismissButton = {
                TextButton(onClick = { onIntent(AlterTimeContract.Intent.DismissDatePicker) }) { Text("取消") }
            }
        ) { DatePicker(state = pickerState) }
    }

    // 删除确认：沿用详情页的对话框
    if (state.showDeleteDialog) {
        // Confirming and cancelling both go back as intents. The dialog stays until the view model
        // clears showDeleteDialog.
        DeleteDialog(
            onConfirm = { onIntent(AlterTimeContract.Intent.ConfirmDelete) },
            onDismiss = { onIntent(AlterTimeContract.Intent.DismissDeleteDialog) }
        )
    }
}

@Composable
private fun SectionTitle(text: String) {
    // Smaller secondary text labels the chip groups without competing with the input fields.
    Text(text, color = textSecondary, fontSize = 13.sp)
}
