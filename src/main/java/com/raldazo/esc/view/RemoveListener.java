/*
 * Callback receiving the int that identifies the item to remove.
 */
package com.raldazo.esc.view;

public interface RemoveListener {
    void onRemove(int which);
}
