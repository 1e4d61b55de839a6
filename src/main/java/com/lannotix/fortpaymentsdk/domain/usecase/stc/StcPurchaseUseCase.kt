/*
 * Runs the STC purchase through the repository and reports it as Result states: Loading at
 * subscription, Success for each emitted value, or Failure on error.
 */
package com.lannotix.fortpaymentsdk.domain.usecase.stc

import com.lannotix.fortpaymentsdk.domain.model.Result
import com.lannotix.fortpaymentsdk.domain.model.SdkRequest
import com.lannotix.fortpaymentsdk.domain.repository.StcRepository
import com.lannotix.fortpaymentsdk.domain.usecase.UseCase

import io.reactivex.Observable

class StcPurchaseUseCase(private val fortRepository: StcRepository) :
    UseCase<SdkRequest, Observable<Result>> {
    override fun execute(request: SdkRequest): Observable<Result> {
        // startWith emits Loading before the repository stream is subscribed, so the caller can
        // show progress first.
        return fortRepository.stcPurchase(request).map<Result> {
            Result.Success(
                it
            )
        }.onErrorReturn {
            Result.Failure(
                it
            )
        }.startWith(Result.Loading)
    }
}
