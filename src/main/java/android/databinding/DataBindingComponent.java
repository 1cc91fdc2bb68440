// Written by hand in place of what the data-binding compiler generates for the app: the bindings use
// no instance binding adapters, so the component has no members.
package android.databinding;

/**
 * Passed unchanged to every binding, which reads no member from it.
 */
public interface DataBindingComponent {
}
