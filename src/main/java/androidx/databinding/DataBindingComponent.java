package androidx.databinding;

/**
 * Made by the data binding compiler in each app; this app's layouts name no instance binding
 * adapters, so it has no getters.
 */
public interface DataBindingComponent {
}
