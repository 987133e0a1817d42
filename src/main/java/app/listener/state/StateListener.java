/*
 * Single callback reporting a boolean state together with an integer code.
 */
package app.listener.state;

public interface StateListener {
    void onStateChanged(boolean state, int stateCode);
}
