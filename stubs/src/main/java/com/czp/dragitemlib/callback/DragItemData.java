// Stand-in for com.czp.dragitemlib (not served by any registry): an adapter whose rows can be dragged hands its row list to the drag callbacks.
package com.czp.dragitemlib.callback;

import java.util.List;

public interface DragItemData {

    /** The adapter's own row list, reordered in place by a drag. */
    List getDatas();
}
