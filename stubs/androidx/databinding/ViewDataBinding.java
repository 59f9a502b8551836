// Stand-in for databinding-runtime's ViewDataBinding (not served here): the type that mappers
// return.
package androidx.databinding;

/**
 * No members here, unlike the library's class, which runs the bindings.
 */
public abstract class ViewDataBinding {
}
