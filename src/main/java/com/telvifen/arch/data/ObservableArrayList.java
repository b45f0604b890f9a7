/*
 * ArrayList that reports each mutation as a ChangeEvent carrying the change type, the start index
 * and the affected items. notifyChange sends each event to two audiences: lifecycle-bound
 * observers through a PublishSubject and plain listeners added with addListener. Events are sent
 * after the list has changed, so receivers already see the new contents. removeAll and retainAll
 * throw UnsupportedOperationException.
 */
package com.telvifen.arch.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.message.presentation.model.livedata.PublishSubject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 用途：数据监听的列表
 */

public class ObservableArrayList<T> extends ArrayList<T> implements ObservableList<T> {

    private final List<ChangeListener<T>> listeners = new LinkedList<>();
    private final PublishSubject<ChangeEvent<T>> subject = new PublishSubject<>();
    private int subscriberCount = 0;

    private void notifyChange(ChangeType type, int index, Collection<T> items) {
        ChangeEvent<T> event = new ChangeEvent<>(type, index, items);
        subject.onNext(event);
        for (ChangeListener<T> listener : listeners) {
            listener.onChange(event);
        }
    }

    public int getSubscriberCount() {
        return subscriberCount;
    }

    /**
     * 增加列表数据
     */
    @Override
    public boolean add(T data) {
        boolean result = super.add(data);
        if (result) {
            // The appended item's index is the new size minus one.
            notifyChange(ChangeType.ADD, size() - 1, Collections.singleton(data));
        }
        return result;
    }

    /**
     * 增加数据
     */
    @Override
    public void add(int i, T data) {
        super.add(i, data);
        notifyChange(ChangeType.ADD, i, Collections.singleton(data));
    }

    /**
     * 更新数据
     */
    @Override
    public T set(int i, T data) {
        T result = super.set(i, data);
        // UPDATE carries the new value, not the one it replaced.
        notifyChange(ChangeType.UPDATE, i, Collections.singletonList(data));
        return result;
    }

    /**
     * 移除数据
     */
    @Override
    public T remove(int i) {
        T result = super.remove(i);
        // REMOVE carries the element that was taken out.
        notifyChange(ChangeType.REMOVE, i, Collections.singletonList(result));
        return result;
    }

    /**
     * 移除数据
     */
    @Override
    public boolean remove(Object object) {
        // The index is read before removal, because the element is gone afterwards. If the object
        // is absent, the result is false and no event is sent.
        int index = indexOf(object);
        boolean result = super.remove(object);
        if (result) {
            notifyChange(ChangeType.REMOVE, index, Collections.singletonList((T) object));
        }
        return result;
    }

    @Override
    public void clear() {
        // A snapshot is taken before clearing so the REMOVE event can report every item from index
        // 0. Clearing an empty list still sends an event with no items.
        List<T> removed = Collections.unmodifiableList(new ArrayList<>(this));
        super.clear();
        notifyChange(ChangeType.REMOVE, 0, removed);
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends T> collection) {
        boolean result = super.addAll(collection);
        if (result) {
            // The start index is computed after the append: a list of 3 that gains 2 items has
            // size 5, giving index 3. An empty collection returns false and sends no event.
            notifyChange(ChangeType.ADD, size() - collection.size(), Collections.unmodifiableCollection(collection));
        }
        return result;
    }

    @Override
    public boolean addAll(int i, @NonNull Collection<? extends T> collection) {
        boolean result = super.addAll(i, collection);
        if (result) {
            notifyChange(ChangeType.ADD, i, Collections.unmodifiableCollection(collection));
        }
        return result;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        throw new UnsupportedOperationException("Oops... no yet implemented");
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        throw new UnsupportedOperationException("Oops... no yet implemented");
    }

    @Override
    public void addListener(ChangeListener<T> listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ChangeListener<T> listener) {
        listeners.remove(listener);
    }

    @Override
    public void observe(LifecycleOwner lifecycle,
                        Observer<ChangeEvent<T>> watcher) {
        subject.observe(lifecycle, watcher);
    }

    @Override
    public void reset(@Nullable Collection<T> items) {
        if (items == null) {
            items = Collections.emptyList();
        }
        super.clear();
        // Uses the super methods so only one RESET event is sent instead of a REMOVE followed by
        // an ADD. A null argument empties the list.
        super.addAll(items);
        notifyChange(ChangeType.RESET, 0, Collections.unmodifiableCollection(items));
    }

    /**
     * Notifies observers of a full reset without changing the list contents.
     */
    public void notifyDataSetChanged() {
        notifyChange(ChangeType.RESET, 0, Collections.unmodifiableCollection(Collections.emptyList()));
    }


    /**
     * When refresh is true, the contents are replaced with one RESET event. Otherwise the items
     * are appended with one ADD event.
     */
    public void setData(boolean refresh, Collection<T> items) {
        if (refresh) {
            reset(items);
        } else {
            addAll(items);
        }
    }

}
