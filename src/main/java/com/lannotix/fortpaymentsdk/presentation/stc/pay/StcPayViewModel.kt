/*
 * Drives an STC Pay purchase: it builds an SDK request from the caller's FortRequest and adds the
 * wallet phone number, OTP and purchase command. It then runs the purchase use case on the IO
 * scheduler and maps each Result it emits into a ResponseState published on purchaseResult.
 * Subscriptions are held in a CompositeDisposable that is released in onCleared.
 */
package com.lannotix.fortpaymentsdk.presentation.stc.pay

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lannotix.fortpaymentsdk.domain.model.FortRequest
import com.lannotix.fortpaymentsdk.domain.model.ResponseState
import com.lannotix.fortpaymentsdk.domain.model.Result
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse
import com.lannotix.fortpaymentsdk.domain.usecase.stc.StcPurchaseUseCase
import com.lannotix.fortpaymentsdk.handlers.CreatorHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class StcPayViewModel(private val purchaseUseCase: StcPurchaseUseCase) : ViewModel() {
    private var disposable = CompositeDisposable()
    /**
     * Default settings keep no replay, so states emitted before a collector subscribes are not
     * delivered to it.
     */
    private val _purchaseResult = MutableSharedFlow<ResponseState<SdkResponse>>()
    val purchaseResult: SharedFlow<ResponseState<SdkResponse>> = _purchaseResult.asSharedFlow()

    /**
     * Checks length only: any four characters pass, including non-digits.
     */
    fun isOtpValid(otp: String) = otp.length == 4

    fun purchase(context: Context, fortRequest: FortRequest, mobileNumber: String, otp: String) {
        val sdkRequest = CreatorHandler.createSdkRequest(context, fortRequest)
        sdkRequest.requestMap["phone_number"] = mobileNumber
        sdkRequest.requestMap["otp"] = otp
        // Set after createSdkRequest, so these values replace any entries it already put under the
        // same keys.
        sdkRequest.requestMap["command"] = "PURCHASE"
        sdkRequest.requestMap["digital_wallet"] = "STCPAY"
        // Keys that must not be sent with the STC Pay purchase request
        val exceptions = listOf("service_command")
        val filteredMap = sdkRequest.requestMap.filterKeys { it !in exceptions }
        // filterKeys returns a new map, so it must be assigned back for the removal to take
        // effect.
        sdkRequest.requestMap = filteredMap
        purchaseUseCase.execute(sdkRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // emit is a suspend function, so each result is forwarded from a coroutine in
                // viewModelScope.
                viewModelScope.launch {
                    if (it is Result.Failure)
                        _purchaseResult.emit(
                            ResponseState.Failure(
                                CreatorHandler.convertThrowableToSdkResponse(
                                    context,
                                    it.throwable,
                                    fortRequest
                                )
                            )
                        )
                    else if (it == Result.Loading)
                        _purchaseResult.emit(ResponseState.Loading)
                    else if (it is Result.Success)
                        // A Success whose response reports failure is still published as Failure,
                        // carrying that response.
                        if (it.response.isSuccess())
                            _purchaseResult.emit(ResponseState.Success(it.response))
                        else
                            _purchaseResult.emit(ResponseState.Failure(it.response))
                }
            }.addTo(disposable)
    }

    override fun onCleared() {
        // Disposing ends any running purchase subscription so no further results reach the flow.
        disposable.dispose()
        super.onCleared()
    }

}
