// Stand-in for androidx.databinding:databinding-runtime, which no registry here serves: only the
// members the project's generated bindings call.
package androidx.databinding;

public class DataBindingUtil {
    private static DataBindingComponent sDefaultComponent = null;

    private DataBindingUtil() {
    }

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }
}
