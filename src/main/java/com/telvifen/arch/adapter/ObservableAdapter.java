/*
 * RecyclerView adapter that shows three regions in order: leading delegates, rows from a
 * ListSource, then trailing delegates. Change events from the source list come in through a
 * lifecycle-bound observer and are shifted by the leading count before RecyclerView is notified.
 * View types also serve as lookup keys: 1 upward for leading items, -1 downward for trailing
 * items, and the layout id itself for data rows. viewTypes maps each key back to the layout id
 * used to create its holder. Bound holders are tracked so all of them can be recycled when the
 * lifecycle is destroyed.
 */
package com.telvifen.arch.adapter;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.telvifen.arch.data.ObservableList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 用途：数据监听的通用适配器
 */
public class ObservableAdapter<T> extends RecyclerView.Adapter implements LifecycleObserver {


    /**
     * Holders that are currently bound, kept so unbindAll can recycle them on ON_DESTROY. An entry
     * is removed when RecyclerView recycles its view.
     */
    private final Set<UnbindableVH> boundHolders = new HashSet<>();
    private final List<ItemDelegate> leadingItems = new ArrayList<>();
    private final List<ItemDelegate> trailingItems = new ArrayList<>();
    private final ListSource<T> dataSource;
    /**
     * Maps view-type keys to header and footer delegates. It is rebuilt from the two lists after
     * every change, so each key follows its item's list position.
     */
    private final SparseArray<ItemDelegate> delegatesByKey = new SparseArray<>();
    private static final int LEADING_KEY_OFFSET = 1;
    private static final int TRAILING_KEY_BASE = -1;
    /**
     * Filled in by getItemViewType, which RecyclerView calls before onCreateViewHolder, so the
     * layout id for a key is already present when its holder is created.
     */
    SparseIntArray viewTypes = new SparseIntArray();
    private OnItemClickListener clickListener;


    public ObservableAdapter(ListSource<T> dataSource, @Nullable LifecycleOwner lifecycle) {
        this.dataSource = dataSource;
        Observer<ObservableList.ChangeEvent<T>> changeWatcher = this::dispatchChange;
        // Registering the adapter itself is what makes unbindAll run on ON_DESTROY.
        lifecycle.getLifecycle().addObserver(this);
        this.dataSource.observe(lifecycle, changeWatcher);
    }

    /**
     * Source indexes count from the first data row, so each range is shifted past the headers.
     * With 2 headers, an ADD of 3 items at index 0 becomes an insert at positions 2 to 4. CLEAR
     * has no case and triggers no notification.
     */
    private void dispatchChange(ObservableList.ChangeEvent<T> event) {
        switch (event.type) {
            case ADD:
                notifyItemRangeInserted(event.index + getLeadingCount(), event.items.size());
                break;
            case REMOVE:
                notifyItemRangeRemoved(event.index + getLeadingCount(), event.items.size());
                break;
            case UPDATE:
                notifyItemRangeChanged(event.index + getLeadingCount(), event.items.size());
                break;
            case RESET:
                notifyDataSetChanged();
        }
    }

    public int getLeadingCount() {
        return leadingItems.size();
    }

    public int getTrailingCount() {
        return trailingItems.size();
    }

    public int getDataCount() {
        return dataSource.size2();
    }

    /**
     * 插入head
     */
    public void insertLeading(int pos, ItemDelegate item) {
        // Duplicates are skipped here only; insertAllLeading and insertTrailing add items without
        // checking.
        if (!leadingItems.contains(item)) {
            leadingItems.add(pos, item);
            delegatesByKey.put(pos + LEADING_KEY_OFFSET, item);
            // A rebuild is needed because inserting at pos shifts the later headers to new keys.
            // Inserting at 0 into [A] moves A from key 1 to key 2.
            rebuildDelegateKeys();
            // Header positions equal adapter positions, so pos needs no offset.
            notifyItemInserted(pos);
        }
    }

    /**
     * 批量添加head
     */
    public void insertAllLeading(int pos, List<ItemDelegate> item) {
        leadingItems.addAll(pos, item);
        for (int i = 0;i< item.size();i++){
            delegatesByKey.put(pos+LEADING_KEY_OFFSET+i,item.get(i));
        }
        rebuildDelegateKeys();
        notifyItemRangeInserted(pos, item.size());
    }

    public void removeLeading(ItemDelegate item) {
        int pos = leadingItems.indexOf(item);
        if (pos < 0) return;
        leadingItems.remove(pos);
        delegatesByKey.remove(pos + LEADING_KEY_OFFSET);
        rebuildDelegateKeys();
        notifyItemRemoved(pos);
    }

    public void insertTrailing(int pos, ItemDelegate item) {
        trailingItems.add(pos, item);
        // Footer keys run downward from -1, so the footer at index 2 gets key -3.
        delegatesByKey.put(TRAILING_KEY_BASE - pos, item);
        rebuildDelegateKeys();
        // Footer adapter positions start after all headers and data rows. With 1 header, 5 data
        // rows and pos 0, the insert is at position 6.
        notifyItemInserted(getLeadingCount() + getDataCount() + pos);
    }

    public void removeTrailing(ItemDelegate item) {
        int pos = trailingItems.indexOf(item);
        if (pos < 0) return;
        trailingItems.remove(pos);
        delegatesByKey.remove(TRAILING_KEY_BASE - pos);
        rebuildDelegateKeys();
        notifyItemRemoved(getLeadingCount() + getDataCount() + pos);
    }

    private void rebuildDelegateKeys() {
        delegatesByKey.clear();
        for (int i = 0; i < leadingItems.size(); i++) {
            delegatesByKey.put(LEADING_KEY_OFFSET + i, leadingItems.get(i));
        }
        for (int i = 0; i < trailingItems.size(); i++) {
            delegatesByKey.put(TRAILING_KEY_BASE - i, trailingItems.get(i));
        }
    }

    public boolean isTrailing(ItemDelegate item) {
        return trailingItems.contains(item);
    }

    public boolean isLeading(ItemDelegate item) {
        return leadingItems.contains(item);
    }

    /**
     * A key with no delegate is treated as a data-row type. Click listeners are attached only to
     * data rows, and only if a listener was set before the holder was created.
     */
    public UnbindableVH createItemViewHolder(ViewGroup parent, int viewType) {
        ItemDelegate delegate = delegatesByKey.get(viewType);
        if (delegate == null)//数据类型
        {
            UnbindableVH<T> holder = dataSource.createViewHolder(parent, viewTypes.get(viewType));
            if (clickListener != null) {
                holder.itemView.setOnClickListener(v -> ObservableAdapter.this.onClick(holder, v));
                holder.itemView.setOnLongClickListener(v -> ObservableAdapter.this.onLongClick(holder, v));
            }
            return holder;
        }
        return delegate.createViewHolder(parent, viewTypes.get(viewType));/// 头和尾类型
    }

    private void onClick(UnbindableVH holder, View view) {
        // getAdapterPosition gives the full adapter position, headers included, not the data
        // index.
        clickListener.onItemClick(view, holder, holder.getAdapterPosition());
    }

    private boolean onLongClick(UnbindableVH holder, View view) {
        return clickListener.onItemLongClick(view, holder, holder.getAdapterPosition());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((UnbindableVH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Header rows receive their adapter position and the total item count. Data and footer rows
     * receive positions counted from the first data row, together with the data count. For
     * example, the first footer after 3 data rows is bound with position 3 and count 3.
     */
    public void bindViewHolder(UnbindableVH holder, int position) {
        boundHolders.add(holder);
        int leadingCount = getLeadingCount();
        if (position < leadingCount) {//头
            holder.bind(leadingItems.get(position).getData(), position, getItemCount());
            return;
        }

        int dataCount = getDataCount();
        if (position < leadingCount + dataCount) { //数据
            holder.bind(dataSource.get2(position - leadingCount), position - leadingCount, dataCount);
            return;
        }
        holder.bind(trailingItems.get(position - leadingCount - dataCount).getData(),//尾
                position - leadingCount, dataCount);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleViewHolder((UnbindableVH) holder);
    }

    public void recycleViewHolder(UnbindableVH holder) {
        super.onViewRecycled(holder);
        boundHolders.remove(holder);
        holder.recycle();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the key and records the key-to-layout pair in viewTypes. With 2 headers and 4
        // data rows, position 1 gives key 2. Position 7 is footer index 1 and gives key -2.
        int key;
        int layoutResId;
        int leadingCount = getLeadingCount();
        if (position < leadingCount) {///头 部数据 类型
            key = LEADING_KEY_OFFSET + position;
            layoutResId = leadingItems.get(position).getLayoutRes();
        } else {
            int dataCount = getDataCount();
            if (position < leadingCount + dataCount) {//后续数据
                key = dataSource.getLayoutRes(position - leadingCount);
                layoutResId = key;
            } else {//尾部数据
                int trailingPos = position - leadingCount - dataCount;
                key = TRAILING_KEY_BASE - trailingPos;
                layoutResId = trailingItems.get(trailingPos).getLayoutRes();
            }
        }

        viewTypes.put(key, layoutResId);
        return key;
    }

    /**
     * 数据解绑后，资源释放
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void unbindAll() {
        // Runs only the recycle hooks of the holders still bound and then forgets them. The
        // regions and the data source are left as they are.
        for (UnbindableVH holder : boundHolders) holder.recycle();
        boundHolders.clear();
    }

    /**
     * 释放资源，回收机制
     */
    public void releaseAll() {
        // Not driven by the lifecycle, so a caller must invoke it. It runs each delegate's
        // onDestroy through recycle and lets the source release its resources. The delegate lists
        // stay populated.
        for (int i = 0; i < leadingItems.size(); i++) {
            leadingItems.get(i).recycle();
        }
        for (int i = 0; i < trailingItems.size(); i++) {
            trailingItems.get(i).recycle();
        }
        dataSource.release();
    }

    /**
     * 获取数据总数，包括head,数据，尾
     */
    @Override
    public int getItemCount() {
        return leadingItems.size() + dataSource.size2() + trailingItems.size();
    }

    /**
     * 获取相应id的item
     */
    public T getItem(int id) {
        // id is a data index, not an adapter position, so headers are not subtracted. An empty
        // list yields null, while an out-of-range id on a non-empty list throws.
        return dataSource.items.isEmpty() ? null : dataSource.items.get(id);
    }

    /**
     * 设置item 点击事件
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Both callbacks do nothing by default. A long click is consumed only when onItemLongClick
     * returns true.
     */
    public abstract static class OnItemClickListener {
        public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {

        }

        public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    }

}
