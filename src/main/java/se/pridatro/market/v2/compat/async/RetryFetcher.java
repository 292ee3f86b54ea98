/*
 * Polls an abstract request until it reports Done, sleeping between Pending results for times
 * taken from a table and capped by a maximum. connect blocks its thread, and cancel from another
 * thread aborts it within about 100 ms through CanceledException. When the table runs out, connect
 * returns normally with hasReachedMaximumRetries set, so callers must check that flag.
 */
package se.pridatro.market.v2.compat.async;

import se.pridatro.market.v2.Logger;

public abstract class RetryFetcher {
    private static final String TAG = "RetryFetcher";

    /**
     * The default table allows seven attempts. Its one-minute cap leaves every entry unchanged,
     * because no entry is above 60000.
     */
    public static final int DEFAULT_RETRY_WAITING_TIMES[] = {5000, 5000, 10000, 20000, 40000, 60000, 60000};
    final int WAITING_TIMES[];
    final int MAX_WAITING_TIME; //max time in milliseconds
    final int MAX_NUMBER_OF_ATTEMPTS;
    public boolean hasReachedMaximumRetries;


    protected Object request;

    protected volatile boolean isCanceled;

    public RetryFetcher() {
        this(DEFAULT_RETRY_WAITING_TIMES, 60000);
    }


    public RetryFetcher(int waiting_times[], int max_waiting_time) {
        this.MAX_WAITING_TIME = max_waiting_time;
        this.WAITING_TIMES = waiting_times;
        // An empty table gives zero attempts: connect then returns at once, without calling
        // executeRequest and without setting the flag.
        this.MAX_NUMBER_OF_ATTEMPTS = WAITING_TIMES.length;
    }


    public void connect() throws CanceledException {
        boolean first_attempt = true;
        int attempts = 1;
        while (first_attempt && attempts <= MAX_NUMBER_OF_ATTEMPTS) {
            if (executeRequest() == Status.Done) {
                Logger.local().INFO.log(TAG, "Done");
                first_attempt = false;
            } else {
                Logger.local().INFO.log(TAG, "Pending");
                first_attempt = true;
                try {
                    // attempts starts at 1, so attempt n uses entry n-1. With a cap of 30000, the
                    // default entry 40000 becomes 30000. Sleeping rounds up to whole 100 ms steps,
                    // so 150 ms sleeps twice.
                    int millis = Math.min(WAITING_TIMES[attempts-1], MAX_WAITING_TIME);

                    Logger.local().DEBUG.log(TAG, "About to sleep for: "
                            + millis
                            + " ms attempts " + attempts + "/" + MAX_NUMBER_OF_ATTEMPTS);

                    //sleep in steps of 100 ms and check after each step if canceled.
                    for (int i = 0; i * 100 < millis; ++i) {
                        Thread.sleep(100);
                        if (isCanceled) {
                            throw new CanceledException();
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends this wait early but still counts as an attempt.
                    Logger.local().ERROR.log(TAG, "Thread sleep during wait PaymentPending threw exception.");
                }
                attempts++;

                // This is reached only after the wait that follows the last Pending attempt, so
                // giving up costs one final sleep.
                if (MAX_NUMBER_OF_ATTEMPTS < attempts) {
                    hasReachedMaximumRetries = true;
                    first_attempt = false;
                }
            }
        }
    }

    public void cancel() {
        this.isCanceled = true;
    }

    protected abstract Status executeRequest();


    public enum Status {
        Done, Pending
    }

    public class CanceledException extends Exception {
        private static final long serialVersionUID = 1L;
    }
}
