/*
 * Interface for showing a default fragment, chosen by id, with a first-time flag.
 */
package com.brivatro.manipuri.navigation;

public interface NavigationManager {

    void defaultFragment(int id, boolean isFirst);
}
