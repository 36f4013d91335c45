package org.tormevel.base;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
