/*
 * Bundles every Android injector module group so AppComponent includes just this one.
 */
package com.android.app;

import dagger.Module;

@Module(includes = {
    ActivityModules.class,
    FragmentModules.class,
    ProviderModules.class,
    ServiceModules.class,
    BroadcastReceiversModules.class,
    ViewModelFactoryModules.class,
})
public class AndroidModules {
}
