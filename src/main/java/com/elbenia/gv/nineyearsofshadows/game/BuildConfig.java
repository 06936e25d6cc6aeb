package com.elbenia.gv.nineyearsofshadows.game;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elbenia.gv.nineyearsofshadows.game";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "0.2.2";
}
