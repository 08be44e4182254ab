package it.jalmenia.tessa.scm;

public final class BuildConfig {

	public static final boolean DEBUG = false;
}
