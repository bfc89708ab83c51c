// Stand-in for the support library's FragmentManager, named only as a field type.
package android.support.v4.app;

public abstract class FragmentManager {
}
