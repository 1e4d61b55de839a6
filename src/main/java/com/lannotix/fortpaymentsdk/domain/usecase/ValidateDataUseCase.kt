/*
 * Wraps the repository's data-validation call as a stream of Result states: Loading first, then
 * Success carrying each emitted value, or one Failure if the call errors.
 */
package com.lannotix.fortpaymentsdk.domain.usecase

import com.lannotix.fortpaymentsdk.domain.model.Result
import com.lannotix.fortpaymentsdk.domain.model.SdkRequest
import com.lannotix.fortpaymentsdk.domain.repository.FortRepository

import io.reactivex.Observable

class ValidateDataUseCase(private val fortRepository: FortRepository) :
    UseCase<SdkRequest, Observable<Result>> {
    override fun execute(request: SdkRequest): Observable<Result> {
        // Typing map as Result lets the Failure and Loading items join the same stream as Success.
        return fortRepository.validateData(request).map<Result> {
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
