package com.oblalio.group;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
