// Stand-in for the Android support library's Fragment (not served here): a framework Fragment.
package android.support.v4.app;

/**
 * Extends the framework Fragment, unlike the support library's own class.
 */
public class Fragment extends android.app.Fragment {
}
