/*
 * Counts up from 0 toward endValue over duration steps paced one millisecond apart and delivers
 * each value to onTick on the main thread. Subclasses supply onTick and onFinish. start keeps the
 * subscription's Disposable so that cancel can stop it, and onFinish runs only when every step has
 * been emitted.
 */
package com.lorraren.atloves.util

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

abstract class CountUpTimer(private val endValue: Long, private val duration: Long) {

    /**
     * The step size per index: endValue 500 and duration 1000 give 0.5, so the indices 0..999 tick
     * 0, 0, 1, 1, … up to 499.
     */
    private val weight: Float = endValue.toFloat() / duration
    private var disposable: Disposable? = null


    fun start() {
        Logger.v("CountUpTimer", "endValue : $endValue")
        Logger.v("CountUpTimer", "duration : $duration")
        Logger.v("CountUpTimer", "weight : $weight")
        // zip pairs each range index with a 1 ms interval tick, so the values are paced in time.
        // The range ends after duration.toInt() items, which completes the zip. A duration of 0
        // emits nothing and goes straight to onFinish.
        Observable.zip(Observable.range(0, duration.toInt()), Observable.interval(1, TimeUnit.MILLISECONDS),
                BiFunction<Int, Long, Long> { integer, _ -> (integer * weight).toLong() })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onNext(t: Long) {
                        onTick(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Calling start again replaces the stored Disposable, so cancel stops only
                        // the latest run.
                        disposable = d
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                    override fun onComplete() {
                        onFinish()
                    }
                })
    }

    fun cancel() {
        // Does nothing before start. After a dispose, onFinish is not called.
        disposable?.dispose()
    }

    abstract fun onTick(tickValue: Long)

    abstract fun onFinish()
}
