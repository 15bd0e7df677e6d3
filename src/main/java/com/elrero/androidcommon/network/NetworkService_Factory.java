/*
 * Supplies NetworkService through its no-argument injectable constructor. create returns one
 * shared factory held in a lazily loaded nested class, and get builds a new service on each call.
 */
package com.elrero.androidcommon.network;

import dagger.internal.Factory;

public final class NetworkService_Factory implements Factory<NetworkService> {
  @Override
  public NetworkService get() {
    return newInstance();
  }

  public static NetworkService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NetworkService newInstance() {
    return new NetworkService();
  }

  private static final class InstanceHolder {
    private static final NetworkService_Factory INSTANCE = new NetworkService_Factory();
  }
}
