/*
 * Contract for a List that publishes its changes, both to lifecycle-bound observers and to plain
 * listeners. Each change is an event made of a type, a starting index and the items involved.
 * reset replaces the whole contents in one step.
 */
package com.telvifen.arch.data;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.Collection;
import java.util.List;

/**
 * 用途：可观察的列表
 */

public interface ObservableList<T> extends List<T> {

    enum ChangeType {
        /**
         * CLEAR is declared but never sent by ObservableArrayList, whose clear reports REMOVE.
         */
        ADD, REMOVE, UPDATE, RESET, CLEAR
    }

    /**
     * 改变事件
     */
    class ChangeEvent<T> {
        public final ChangeType type;
        /**
         * Position of the first affected item; always 0 for RESET.
         */
        public final int index;
        /**
         * The items added, removed or set. For RESET it holds the full new contents, or nothing
         * when only a refresh is signalled.
         */
        public final Collection<T> items;

        public ChangeEvent(ChangeType type, int index, Collection<T> items) {
            this.type = type;
            this.index = index;
            this.items = items;
        }

    }


    /**
     * 监听器
     */
    interface ChangeListener<T> {
        /**
         * 改变事件
         */
        void onChange(ChangeEvent<T> event);

    }


    /**
     * 添加监听器
     */
    void addListener(ChangeListener<T> listener);


    /**
     * 移除监听器
     */
    void removeListener(ChangeListener<T> listener);



    /**
     * 绑定生命周期
     */
    void observe(LifecycleOwner lifecycle,
                        Observer<ChangeEvent<T>> watcher);

    /**
     * 重置数据
     */
    void reset(Collection<T> items);


}
