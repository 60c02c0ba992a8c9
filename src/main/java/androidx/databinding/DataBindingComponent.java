package androidx.databinding;

/**
 * The component the binding classes and DataBinderMapperImpl pass around. The data-binding
 * compiler writes it from the app's static binding adapters; this app has none, so it declares no
 * methods.
 */
public interface DataBindingComponent {
}
