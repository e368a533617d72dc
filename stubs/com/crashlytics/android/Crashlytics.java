// Stand-in for Crashlytics, the crash-report kit that no registry here serves: it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
