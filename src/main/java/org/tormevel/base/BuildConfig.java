package org.tormevel.base;

public final class BuildConfig {
  public static final boolean enabled = Boolean.parseBoolean("true");
}
