package uts.sdk.modules.pepReadSdk;

public final class R {
	private R() {}
}
