// Stand-in for android.arch.lifecycle.ViewModel (lifecycle 1.1.1 is not served): the members that support 28.0.0 calls.
package android.arch.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }
}
