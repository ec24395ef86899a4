/*
 * Holds one default implementation and returns it from build, cast to the managed interface type.
 */
package com.zxing.task;

/**
 * Hands out the implementation of a managed interface that this platform is to use.
 */
public abstract class PlatformSupportManager<T> {

  private final Class<T> managedInterface;
  private final T defaultImplementation;

  protected PlatformSupportManager(Class<T> managedInterface, T defaultImplementation) {
    this.managedInterface = managedInterface;
    this.defaultImplementation = defaultImplementation;
  }

  public final T build() {
    // Class.cast passes null through and throws ClassCastException if the default does not
    // implement the interface.
    return managedInterface.cast(defaultImplementation);
  }

}
