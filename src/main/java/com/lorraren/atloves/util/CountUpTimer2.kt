/*
 * Fires onTick on the main thread with a counter 0, 1, 2, … every periodSeconds seconds, with the
 * first tick at once. It keeps running until cancel disposes the subscription that start stores.
 */
package com.lorraren.atloves.util

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

abstract class CountUpTimer2(private val periodSeconds: Long) {

    private var disposable: Disposable? = null


    fun start() {
        // The initial delay is 0, so periodSeconds 3 delivers ticks 0, 1, 2 at 0 s, 3 s and 6 s.
        Observable.interval(0, periodSeconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onNext(t: Long) {
                        onTick(t)
                    }

                    override fun onComplete() {
                        onFinish()
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Kept so that cancel can stop the interval; a second start overwrites it.
                        disposable = d
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
    }

    fun cancel() {
        // Without this the interval keeps ticking on its scheduler for as long as the process
        // runs.
        disposable?.dispose()
    }

    abstract fun onTick(tickValue: Long)

    abstract fun onFinish()
}
