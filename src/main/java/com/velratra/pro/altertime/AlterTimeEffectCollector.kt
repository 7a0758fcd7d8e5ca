/*
 * Turns each effect into its UI action: ShowToast displays its message through the context, and
 * NavigateBack calls the supplied onBackUp callback.
 */
package com.velratra.pro.altertime

import android.content.Context
import kotlinx.coroutines.flow.FlowCollector

internal class AlterTimeEffectCollector(
    private val context: Context,
    private val onBackUp: () -> Unit
) : FlowCollector<AlterTimeContract.Effect> {
    override suspend fun emit(value: AlterTimeContract.Effect) {
        when (value) {
            is AlterTimeContract.Effect.ShowToast -> context.showToast(value.message)
            is AlterTimeContract.Effect.NavigateBack -> onBackUp()
        }
    }
}
