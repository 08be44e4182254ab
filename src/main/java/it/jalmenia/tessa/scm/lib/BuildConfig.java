package it.jalmenia.tessa.scm.lib;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
