/*
 * Sets the resourceProvider field on a MainActivity for Dagger: injectMembers asks the held
 * Provider for a ResourceProvider on each call and passes it to the static injectResourceProvider,
 * which writes the field directly.
 */
package com.lorraren.atloves;

import com.lorraren.atloves.provider.ResourceProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<ResourceProvider> resourceProvider;

  public MainActivity_MembersInjector(Provider<ResourceProvider> resourceProvider) {
    this.resourceProvider = resourceProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<ResourceProvider> resourceProvider) {
    return new MainActivity_MembersInjector(resourceProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Provider.get runs at every injection, so whether activities share one ResourceProvider
    // depends on how that binding is scoped.
    injectResourceProvider(instance, resourceProvider.get());
  }

  public static void injectResourceProvider(MainActivity instance,
      ResourceProvider resourceProvider) {
    // A direct field write, so the field must not be private for this class to compile.
    instance.resourceProvider = resourceProvider;
  }
}
