/*
 * Supplies an ApiService by asking RESTServiceGenerator for one bound to
 * AlltalkApiService.getApiUrl(), once per invocation.
 */
package com.lorraren.atloves.ui.pages.profile

import com.lorraren.atloves.rest.AlltalkApiService
import com.lorraren.atloves.rest.ApiService
import com.lorraren.atloves.rest.RESTServiceGenerator

internal object ProfileBasicFragmentApiServiceProvider : () -> ApiService {
    override fun invoke(): ApiService = RESTServiceGenerator.createService(ApiService::class.java, AlltalkApiService.getApiUrl())
}
