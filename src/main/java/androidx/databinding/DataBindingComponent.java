package androidx.databinding;

/**
 * The component interface the data-binding compiler generates for an app. This app's layouts use
 * no binding adapters with instances, so it has no getters; written here for want of that compiler.
 */
public interface DataBindingComponent {
}
