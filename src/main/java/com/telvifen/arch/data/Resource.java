package com.telvifen.arch.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Resource {

    /**
     * Source retention means the marker is dropped at compile time and cannot be read at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SourceRetainedMarker {
    }

    /**
     * 加载状态 ：空闲
     */
    public static final int STATE_IDLE = 0;
    /**
     * 加载状态 ： 加载中
     */
    public static final int STATE_LOADING = 1;
    /**
     * 加载状态 ：加载出错
     */
    public static final int STATE_ERROR = 2;
    /**
     * 加载状态 ： 加载成功
     */
    public static final int STATE_SUCCESS = 3;
    /**
     * 加载状态 ： 加载取消
     */
    public static final int STATE_CANCELLED = 4;
    /**
     * 加载状态 ： 缓存
     */
    public static final int STATE_CACHED = 5;
    /**
     * 加载状态 ：empty
     */
    public static final int STATE_EMPTY = 6;
    /**
     * 加载源 ：缓存
     */
    private static final int SOURCE_CACHE = 1;

    /**
     * Holds one of the STATE_ constants, 0 to 6.
     */
    public final int state;
    public final int source;

    public Throwable throwable;
    public Object data;

    /**
     * Only this factory sets throwable, and no factory sets data.
     */
    public static Resource error(Throwable throwable, int source) {
        Resource resource = new Resource(STATE_ERROR, source);
        resource.throwable = throwable;
        return resource;
    }

    public boolean isFromCache() {
        // Source 1 marks a load from cache.
        return source == SOURCE_CACHE;
    }

    public boolean isFailed() {
        // Cancellation counts as failure alongside error.
        return state == STATE_ERROR || state == STATE_CANCELLED;
    }


    public boolean isSettled() {
        // Loading, error, cancelled and empty are not settled.
        return state == STATE_IDLE || state == STATE_SUCCESS || state == STATE_CACHED;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }
    public boolean isCached() {
        return state == STATE_CACHED;
    }

    public boolean isSuccess() {
        // A cached result also counts as success.
        return state == STATE_SUCCESS ||  state == STATE_CACHED;
    }

    public boolean isEmpty()
    {
        return state==STATE_EMPTY;
    }

    private Resource(int state, int source) {
        this.state = state;
        this.source = source;
    }

    public static Resource loading(int source) {
        return new Resource(STATE_LOADING, source);
    }

    public static Resource idle(int source) {
        return new Resource(STATE_IDLE, source);
    }

    public static Resource empty(int source){
        return  new Resource(STATE_EMPTY,source);
    }

    public static Resource success(int source) {
        // Source 1 (SOURCE_CACHE) yields STATE_CACHED; any other source yields STATE_SUCCESS.
        return 1 == source ? new Resource(STATE_CACHED, source)
                : new Resource(STATE_SUCCESS, source);
    }

    // The names the stores use (as LoadingData), with the page as the source.

    public static Resource loadState(int page) {
        return loading(page);
    }

    public static Resource failData(Throwable throwable, int page) {
        return error(throwable, page);
    }

    /**
     * A page with data, more may follow: the footer hides and loading at the bottom stays on.
     */
    public static Resource successData(int page) {
        return idle(page);
    }

    /**
     * Page 1 empty shows the empty view; a later empty page shows "no more" and stops loading.
     */
    public static Resource emptyOrNoMoreData(int page) {
        return success(page);
    }

}
