/*
 * Declares the single injection method that fills a ThisApp instance's fields.
 */
package com.lorraren.atloves;

public interface ThisApp_GeneratedInjector {
  void injectThisApp(ThisApp thisApp);
}
