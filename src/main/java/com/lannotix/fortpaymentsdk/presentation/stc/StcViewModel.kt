/*
 * Holds the STC transaction result as a shared flow that callers feed through
 * setTransactionResult, and checks whether a merchant request already carries a token.
 */
package com.lannotix.fortpaymentsdk.presentation.stc

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lannotix.fortpaymentsdk.domain.model.FortRequest
import com.lannotix.fortpaymentsdk.domain.model.ResponseState
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

internal class StcViewModel : ViewModel() {

    /**
     * With no replay, a result emitted while nothing collects is lost.
     */
    private val _transactionResult = MutableSharedFlow<ResponseState<SdkResponse>>()
    val transactionResult = _transactionResult.asSharedFlow()

    /**
     * A null request or null requestMap gives false, and only the key's presence counts.
     */
    fun isMerchantRequestContainsTokenName(requestRequest: FortRequest?): Boolean {
        requestRequest?.let {
            if (it.requestMap?.containsKey("token_name") == true) {
                return true
            }
        }
        return false
    }

    fun setTransactionResult(it: ResponseState<SdkResponse>) {
        // emit can suspend until collectors take the value, so it runs in viewModelScope.
        viewModelScope.launch {
            _transactionResult.emit(it)
        }
    }
}
