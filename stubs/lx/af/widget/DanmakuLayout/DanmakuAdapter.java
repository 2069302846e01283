/*
 * Stand-in for the lx.af app framework (not served): the data queue of a DanmakuLayout. Items added
 * with high priority are shown before the others; getView makes the view of one item.
 */
package lx.af.widget.DanmakuLayout;

import android.content.Context;
import android.view.View;

import java.util.LinkedList;

public abstract class DanmakuAdapter<T> {

    static class Item {
        final Object data;
        final DanmakuLayout.OnDataAnimStartListener listener;

        Item(Object data, DanmakuLayout.OnDataAnimStartListener listener) {
            this.data = data;
            this.listener = listener;
        }
    }

    protected final Context mContext;
    private final LinkedList<Item> mQueue = new LinkedList<>();

    public DanmakuAdapter(Context context) {
        mContext = context;
    }

    public abstract View getView(T data);

    public void addData(T data) {
        mQueue.addLast(new Item(data, null));
    }

    public void addDataHighPriority(T data) {
        addDataHighPriority(data, null);
    }

    /** listener hears when this item is shown. */
    public void addDataHighPriority(T data, DanmakuLayout.OnDataAnimStartListener listener) {
        mQueue.addFirst(new Item(data, listener));
    }

    Item poll() {
        return mQueue.pollFirst();
    }

    @SuppressWarnings("unchecked")
    View viewOf(Item item) {
        return getView((T) item.data);
    }
}
