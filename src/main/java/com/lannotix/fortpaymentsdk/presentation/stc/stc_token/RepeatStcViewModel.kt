/*
 * Runs two STCPAY token steps, a customer-accounts lookup and OTP generation, as RxJava calls and
 * republishes their results on coroutine SharedFlows for the UI. Each public method builds an SDK
 * request from the FortRequest through CreatorHandler, adds its own keys to requestMap, runs the
 * use case on the io scheduler and observes on the main thread. It then maps each Result to a
 * ResponseState inside viewModelScope. Every subscription goes into one CompositeDisposable, which
 * is disposed when the ViewModel is cleared.
 */
package com.lannotix.fortpaymentsdk.presentation.stc.stc_token

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lannotix.fortpaymentsdk.domain.model.FortRequest
import com.lannotix.fortpaymentsdk.domain.model.ResponseState
import com.lannotix.fortpaymentsdk.domain.model.Result
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse
import com.lannotix.fortpaymentsdk.domain.usecase.stc.GenerateOtpUseCase
import com.lannotix.fortpaymentsdk.domain.usecase.stc.GetCustomerAccountUseCase
import com.lannotix.fortpaymentsdk.handlers.CreatorHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class RepeatStcViewModel(
    private val getCustomerAccountUseCase: GetCustomerAccountUseCase,
    private val generateOtpUseCase: GenerateOtpUseCase
) : ViewModel() {
    /**
     * Collects the subscriptions from both methods so onCleared can cancel them together; repeated
     * calls add more subscriptions rather than replacing earlier ones.
     */
    private var disposable = CompositeDisposable()

    /**
     * Built with no replay and no buffer, so emit waits for active collectors and a value emitted
     * while nothing collects is dropped. The screen must start collecting before calling
     * getCustomAccount.
     */
    private val _resultGetCustomer = MutableSharedFlow<ResponseState<SdkResponse>>()
    val resultGetCustomer: SharedFlow<ResponseState<SdkResponse>> = _resultGetCustomer.asSharedFlow()

    /**
     * Has the same no-replay behaviour, so collect before calling generateOtp.
     */
    private val _generateOtpResult = MutableSharedFlow<ResponseState<SdkResponse>>()
    val generateOtpResult: SharedFlow<ResponseState<SdkResponse>> = _generateOtpResult.asSharedFlow()


    fun generateOtp(
        context: Context,
        fortRequest: FortRequest,
        mobileNumber: String
    ) {
        val request = CreatorHandler.createSdkRequest(context, fortRequest)
        // The number is added under phone_number on top of whatever entries createSdkRequest
        // already put in the map.
        request.requestMap["phone_number"] = mobileNumber

        // The use case runs on io and results arrive on the main thread. Each Result launches a
        // coroutine because emit is a suspending call and the Rx callback is not.
        generateOtpUseCase.execute(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                viewModelScope.launch {
                    when (result) {
                        is Result.Failure -> {
                            // The throwable is turned into an SdkResponse, so both failure paths
                            // carry the same type to collectors.
                            val convertThrowableToSdkResponse = CreatorHandler.convertThrowableToSdkResponse(
                                context,
                                result.throwable,
                                fortRequest
                            )
                            _generateOtpResult.emit(ResponseState.Failure(convertThrowableToSdkResponse))
                        }
                        Result.Loading -> {
                            _generateOtpResult.emit(ResponseState.Loading)
                        }
                        is Result.Success -> {
                            // A Success whose response fails isSuccess is still sent as Failure,
                            // so collectors only see Loading, a successful response or a failed
                            // one.
                            if (result.response.isSuccess()) {
                                _generateOtpResult.emit(ResponseState.Success(result.response))
                            } else {
                                _generateOtpResult.emit(ResponseState.Failure(result.response))
                            }
                        }
                    }
                }
            }.addTo(disposable)
    }


    fun getCustomAccount(
        context: Context,
        fortRequest: FortRequest
    ) {
        val request = CreatorHandler.createSdkRequest(context, fortRequest)
        // These two fixed keys mark this request as a customer-accounts lookup for the STCPAY
        // wallet.
        request.requestMap["service_command"] = "GET_CUSTOMER_ACCOUNTS"
        request.requestMap["digital_wallet"] = "STCPAY"

        getCustomerAccountUseCase.execute(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                viewModelScope.launch {
                    when (result) {
                        is Result.Failure -> {
                            val convertThrowableToSdkResponse = CreatorHandler.convertThrowableToSdkResponse(
                                context,
                                result.throwable,
                                fortRequest
                            )
                            _resultGetCustomer.emit(ResponseState.Failure(convertThrowableToSdkResponse))
                        }
                        Result.Loading -> {
                            _resultGetCustomer.emit(ResponseState.Loading)
                        }
                        is Result.Success -> {
                            if (result.response.isSuccess()) {
                                _resultGetCustomer.emit(ResponseState.Success(result.response))
                            } else {
                                _resultGetCustomer.emit(ResponseState.Failure(result.response))
                            }
                        }
                    }
                }
            }.addTo(disposable)
    }

    /**
     * Disposing ends the Rx streams. viewModelScope is cancelled by the framework when the
     * ViewModel is cleared, so pending emits stop as well.
     */
    override fun onCleared() {
        disposable.dispose()
        super.onCleared()
    }
}
