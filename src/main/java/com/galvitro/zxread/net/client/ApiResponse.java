package com.galvitro.zxread.net.client;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 网络请求的回调: 成功或失败之后都会调用 onReqComplete()
 */
public abstract class ApiResponse<T> implements Observer<T> {

    public abstract void onReqSuccess(T result);

    public abstract void onReqFailed(String errMsg);

    public abstract void onReqComplete();

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onReqSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onReqFailed(e.getMessage());
        onReqComplete();
    }

    @Override
    public void onComplete() {
        onReqComplete();
    }
}
