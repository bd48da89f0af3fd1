package com.dorribex.animals;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
