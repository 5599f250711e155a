// Stand-in for the load-more handler of the ultra-ptr fork the app was built with (in.srain.cube.views.ptr.PtrDefaultHandler2; the served ultra-ptr 1.0.11 has only pull-down refresh; the PtrClassicFrameLayout stand-in beside it calls it).
package in.srain.cube.views.ptr;

import android.view.View;

/**
 * A refresh handler that also loads more: the frame calls onLoadMoreBegin when the list is pulled
 * up at its end (checkCanDoLoadMore: the content can scroll no further down).
 */
public abstract class PtrDefaultHandler2 extends PtrDefaultHandler {

    /** Loads the next page; the handler closes the footer with frame.refreshComplete(). */
    public abstract void onLoadMoreBegin(PtrFrameLayout frame);

    /** True when the content can't scroll further down, so a pull up means "load more". */
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return !content.canScrollVertically(1);
    }
}
