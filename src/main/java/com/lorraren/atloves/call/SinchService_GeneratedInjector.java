/*
 * Declares the single hook used to inject dependencies into a SinchService.
 */
package com.lorraren.atloves.call;

public interface SinchService_GeneratedInjector {
  void injectSinchService(SinchService sinchService);
}
