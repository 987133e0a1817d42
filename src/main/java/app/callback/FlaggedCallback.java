/*
 * Callback2 variant whose extra method also receives a boolean flag with the result.
 */
package app.callback;

public interface FlaggedCallback<T> extends Callback2<T> {
   void onResultWithFlag(T result, boolean flag);
}
