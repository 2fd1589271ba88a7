package geso.salesuperp.trahynew;

/** What the Android build would generate; this build is the release one. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
