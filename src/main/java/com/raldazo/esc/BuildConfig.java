package com.raldazo.esc;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
