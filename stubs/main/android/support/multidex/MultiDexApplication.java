// Stand-in for the Android support library's MultiDexApplication (not served here): the framework
// loads every class from one dex on the host, so it is a plain Application.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
