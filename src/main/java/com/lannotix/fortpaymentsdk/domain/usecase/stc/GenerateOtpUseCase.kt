/*
 * Turns the STC repository's OTP generation call into a stream of Result states: Loading before
 * the request starts, then Success for each value, or Failure on error.
 */
package com.lannotix.fortpaymentsdk.domain.usecase.stc

import com.lannotix.fortpaymentsdk.domain.model.Result
import com.lannotix.fortpaymentsdk.domain.model.SdkRequest
import com.lannotix.fortpaymentsdk.domain.repository.StcRepository
import com.lannotix.fortpaymentsdk.domain.usecase.UseCase

import io.reactivex.Observable

class GenerateOtpUseCase(private val fortRepository: StcRepository) :
    UseCase<SdkRequest, Observable<Result>> {
    override fun execute(request: SdkRequest): Observable<Result> {
        // onErrorReturn replaces an upstream error with one Failure item and then completes, so
        // subscribers get no error signal.
        return fortRepository.generateOtp(request).map<Result> {
            Result.Success(
                it
            )
        }.onErrorReturn { Result.Failure(it) }.doOnError {
            Result.Failure(
                it
            )
        }.startWith(Result.Loading)
    }
}
