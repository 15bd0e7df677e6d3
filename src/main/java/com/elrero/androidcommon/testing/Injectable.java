package com.elrero.androidcommon.testing;

/** An application whose platform services a test can replace. */
public interface Injectable {

    void injectServices(InjectedServices injectedServices);

    InjectedServices getInjectedServices();
}
