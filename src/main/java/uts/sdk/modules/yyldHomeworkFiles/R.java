package uts.sdk.modules.yyldHomeworkFiles;

public final class R {
	private R() {}
}
