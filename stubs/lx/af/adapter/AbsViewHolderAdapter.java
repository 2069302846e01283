/*
 * Stand-in for the lx.af app framework (not served): a list adapter over the caller's list (a list
 * given to the constructor stays shared, so the caller may fill it and notify);
 * each row view is made by createItemView and bound through its AbsViewHolder (the row's tag stays
 * free for the caller).
 */
package lx.af.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.WeakHashMap;

public abstract class AbsViewHolderAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mList;
    private final WeakHashMap<View, AbsViewHolder<T>> mHolders = new WeakHashMap<>();
    private boolean mNotifyOnChange;

    public AbsViewHolderAdapter(Context context) {
        this(context, null);
    }

    public AbsViewHolderAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list != null ? list : new ArrayList<T>();
    }

    public abstract View createItemView(Context context);

    public abstract AbsViewHolder<T> createViewHolder(View itemView);

    /** When on, reset/clear/addAll call notifyDataSetChanged themselves. */
    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    public List<T> getList() {
        return mList;
    }

    public ArrayList<T> getListCopy() {
        return new ArrayList<>(mList);
    }

    public void reset(List<T> list) {
        if (list != mList) {
            mList.clear();
            if (list != null) {
                mList.addAll(list);
            }
        }
        changed();
    }

    public void clear() {
        mList.clear();
        changed();
    }

    public void remove(T item) {
        mList.remove(item);
        changed();
    }

    public void addAll(Collection<? extends T> list) {
        mList.addAll(list);
        changed();
    }

    public int getPosition(T item) {
        return mList.indexOf(item);
    }

    private void changed() {
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsViewHolder<T> holder = convertView == null ? null : mHolders.get(convertView);
        if (holder == null) {
            convertView = createItemView(mContext);
            holder = createViewHolder(convertView);
            mHolders.put(convertView, holder);
        }
        holder.setData(getItem(position));
        return convertView;
    }
}
