package se.pridatro.market.v2.util.rx;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class RxInitializer {
    private final static int MAX_IO_POOL = 30;
    private final static int CORE_IO_POOL = 2;

    public void setup(){
        final ScheduledThreadPoolExecutor exec = new ScheduledThreadPoolExecutor(MAX_IO_POOL);
        exec.setMaximumPoolSize(MAX_IO_POOL);
        try {
            // Any exception here is swallowed, so setup never fails.
            RxJavaPlugins.initIoScheduler(() -> Schedulers.from(exec));
        } catch (Exception e){
            // Ignored; the default io scheduler stays in use.
        }
        try {
            // Undeliverable errors are only printed, instead of going to the default handling.
            RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
        } catch (Exception e) {
            // Ignored; the default error handling stays in use.
        }
    }

}
