package com.lorraren.atloves.di

import com.lorraren.atloves.provider.ResourceProvider
import com.lorraren.atloves.provider.ResourceProviderImpl

import dagger.Binds
import dagger.Module

/**
 * 리소스 제공자 모듈
 * ResourceProvider 인터페이스와 구현체 바인딩
 */
@Module
abstract class ResourceModule {

    /**
     * Dagger supplies ResourceProviderImpl wherever ResourceProvider is injected, so the
     * implementation must itself be injectable.
     */
    @Binds
    abstract fun bindResourceProvider(impl: ResourceProviderImpl): ResourceProvider
}
