/*
 * Moves IoTask and UiTask work onto other threads. Each method emits the task from
 * Observable.just, switches scheduler with observeOn and then runs it. Calls return at once, and
 * the task runs later. runOnIOThread uses RxJava's io scheduler, runOnUIThread the Android main
 * thread, and runOnIOThreadPool ends on a dedicated pool.
 */
package com.pelledor.smartcarcharger.util;

import com.pelledor.smartcarcharger.callback.IoTask;
import com.pelledor.smartcarcharger.callback.UiTask;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

public class RxUtils {
    /**
     * Scheduled pool with 300 core threads, wrapped as a Scheduler. Only runOnIOThreadPool uses
     * it, and its threads are created as tasks arrive and then kept.
     */
    private static final Scheduler IO_THREAD_POOL = Schedulers.from(Executors.newScheduledThreadPool(300));

    /**
     * The task runs inside onNext on an io thread; onError only logs under the tag doOnIOThread.
     */
    public static <T> void runOnIOThread(IoTask<T> ioTask) {
        Observable.just(ioTask)
                .observeOn(Schedulers.io())
                .subscribe(new Observer<IoTask<T>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logException("doOnIOThread", e);
                    }

                    @Override
                    public void onNext(IoTask<T> task) {
                        executeIoTask(task);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    public void executeIoTask(IoTask<T> ioTask) {
                        ioTask.doOnIOThread();
                    }
                });
    }

    /**
     * Even when called on the main thread, the task is posted and runs on a later turn of the main
     * looper, not inline.
     */
    public static <T> void runOnUIThread(UiTask<T> uiTask) {
        Observable.just(uiTask)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UiTask<T>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logException("doOnUIThread", e);
                    }

                    @Override
                    public void onNext(UiTask<T> task) {
                        executeUiTask(task);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    public void executeUiTask(UiTask<T> uiTask) {
                        uiTask.doOnUITask();
                    }
                });
    }

    /**
     * Hops first to the io scheduler and passes the task through an identity map. It then hops
     * again to IO_THREAD_POOL, where accept finally runs the task. The io step does no work of its
     * own.
     */
    public static <T> void runOnIOThreadPool(IoTask<T> ioTask) {
        Observable.just(ioTask)
                .observeOn(Schedulers.io())
                .map(new Function<IoTask<T>, IoTask<T>>() {
                    @Override
                    public IoTask<T> apply(IoTask<T> ioTask) throws Exception {
                        return ioTask;
                    }
                })
                .observeOn(IO_THREAD_POOL)
                .subscribe(new Consumer<IoTask<T>>() {
                    @Override
                    public void accept(IoTask<T> ioTask) throws Exception {
                        executeIoTask(ioTask);
                    }

                    public void executeIoTask(IoTask<T> ioTask) {
                        ioTask.doOnIOThread();
                    }
                });
    }
}
