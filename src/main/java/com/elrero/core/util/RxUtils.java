/*
 * Small RxJava 2 helpers that turn possibly-null values into Maybe, plus transformers, applied
 * with compose, that subscribe on the io scheduler and deliver results on the Android main thread.
 */
package com.elrero.core.util;

import io.reactivex.CompletableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeTransformer;
import io.reactivex.ObservableTransformer;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public class RxUtils {

    public static <T> Maybe<T> ofNullable(T value) {
        return value == null ? Maybe.empty() : Maybe.just(value);
    }

    public static <T> Maybe<T> nullableMaybeFromCallable(final Callable<T> callable) {
        // defer runs the callable again at each subscription rather than once now; a null result
        // completes empty and a thrown exception reaches onError.
        return Maybe.defer(() -> RxUtils.ofNullable(callable.call()));
    }

    public static <T> MaybeTransformer<T, T> ioToMainTransformerMaybe() {
        // subscribeOn moves subscription and upstream work to io; observeOn then hands every
        // emission and terminal event to the main thread.
        return maybe -> maybe.subscribeOn(Schedulers.io())
                             .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> ioToMainTransformerObservable() {
        return observable -> observable.subscribeOn(Schedulers.io())
                                       .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> SingleTransformer<T, T> ioToMainTransformerSingle() {
        return single -> single.subscribeOn(Schedulers.io())
                               .observeOn(AndroidSchedulers.mainThread());
    }

    public static CompletableTransformer ioToMainTransformerCompletable() {
        return completable -> completable.subscribeOn(Schedulers.io())
                                         .observeOn(AndroidSchedulers.mainThread());
    }
}
