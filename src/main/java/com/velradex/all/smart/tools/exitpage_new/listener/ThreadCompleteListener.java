/*
 * A one-method callback; MainActivity implements it to set its static completion flag.
 */
package com.velradex.all.smart.tools.exitpage_new.listener;

/**
 * Told by AdsFunctionality when the exit-ads cache has been saved.
 */
public interface ThreadCompleteListener {
    void notifyOfExitThreadComplete();
}
