// Stand-in for androidx.databinding:databinding-runtime, which no registry here serves: only the
// members the project's generated bindings call.
package androidx.databinding;

/** Holder of binding adapters; the project's bindings use none, so it has no members. */
public interface DataBindingComponent {
}
