/*
 * Single-method callback that receives one asynchronous result of type T.
 */
package app.callback;

public interface Callback2<T> {
   void onResult(T result);
}
