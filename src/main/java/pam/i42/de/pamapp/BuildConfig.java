package pam.i42.de.pamapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.i42.hci";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "HCI";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.0";
}
