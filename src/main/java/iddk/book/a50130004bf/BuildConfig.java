package iddk.book.a50130004bf;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
