/*
 * ItemDragCallback calls this with 1 when it grants drag movement and with 0 when a row's
 * interaction is cleared.
 */
package app.citylist;

public interface DragStateListener {

    void onDragStateChanged(int state);
}
