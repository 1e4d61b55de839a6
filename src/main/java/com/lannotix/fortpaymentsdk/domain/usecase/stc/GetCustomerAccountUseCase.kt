/*
 * Exposes the STC repository's customer-account lookup as a Result stream that starts with Loading
 * and then carries Success values or one Failure.
 */
package com.lannotix.fortpaymentsdk.domain.usecase.stc

import com.lannotix.fortpaymentsdk.domain.model.Result
import com.lannotix.fortpaymentsdk.domain.model.SdkRequest
import com.lannotix.fortpaymentsdk.domain.repository.StcRepository
import com.lannotix.fortpaymentsdk.domain.usecase.UseCase

import io.reactivex.Observable

class GetCustomerAccountUseCase(private val fortRepository: StcRepository) :
    UseCase<SdkRequest, Observable<Result>> {
    override fun execute(request: SdkRequest): Observable<Result> {
        // Typing map as Result lets the Failure and Loading items share the stream with Success.
        return fortRepository.getCustomerAccount(request).map<Result> { Result.Success(it) }.onErrorReturn {
            Result.Failure(
                it
            )
        }.doOnError { Result.Failure(it) }.startWith(Result.Loading)
    }
}
