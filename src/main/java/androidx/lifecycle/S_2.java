package androidx.lifecycle;

/**
 * The shrunk ViewModel.
 */
public abstract class S_2 extends ViewModel {
}
