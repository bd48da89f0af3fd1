package com.ixrora.kheqrgyfdl139195;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
