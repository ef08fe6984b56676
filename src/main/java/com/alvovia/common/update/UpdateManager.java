/*
 * Declares checking for, starting and stopping an update, and its readiness.
 */
package com.alvovia.common.update;

public interface UpdateManager {

    void checkForUpdate();
    void startUpdate();
    void stopUpdate();
    boolean isUpdateReady();


}
