/*
 * Lets a caller of the older interface implement only onNext; failures still reach onErrorData,
 * which logs them by default.
 */
package com.teldetro.gamesdk.net.http;

/**
 * A Callback of the older interface whose failure handling may be left out: onError does nothing
 * unless overridden.
 */
public abstract class CallBackAdapter<T> extends Callback<T> {

    public CallBackAdapter(Class<T> clazz) {
        super(clazz);
    }

    @Override
    protected void onError(int errorCode, String errorMessage) {
    }
}
