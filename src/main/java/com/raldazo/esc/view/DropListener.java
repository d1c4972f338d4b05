/*
 * Callback receiving the from and to positions of a drop.
 */
package com.raldazo.esc.view;

public interface DropListener {
    void onDrop(int from, int to);
}
