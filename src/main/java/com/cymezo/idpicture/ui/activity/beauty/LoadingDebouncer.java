package com.cymezo.idpicture.ui.activity.beauty;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * The debounce of the beauty screens' render requests: a request made before the photo was first
 * shown renders at once; later ones (a slider let go, the switch) wait until none has followed for
 * 300 ms, so only the last of a quick series is rendered.
 */
public class LoadingDebouncer implements Function<Boolean, ObservableSource<Long>> {
    private static final long DELAY_MS = 300;

    private volatile boolean initial;

    public void setInitial(boolean initial) {
        this.initial = initial;
    }

    @Override
    public ObservableSource<Long> apply(Boolean request) {
        return initial ? Observable.just(0L) : Observable.timer(DELAY_MS, TimeUnit.MILLISECONDS);
    }
}
