/*
 * Routes log messages either to Android logcat only (local) or to logcat plus a queued remote log
 * frame (remote). Both loggers are created on first use; each RemoteLogger level wraps a
 * LocalLogger level, so a remote log first writes to logcat, then builds a MessageFrameObject and
 * hands it to LogJob. Both kinds pass message text through PasswordTransferFormatter.censor before
 * it reaches logcat or the frame. The shorthand fields v to c fix the level each caller gets.
 */
package se.pridatro.market.v2;

import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

import java.util.Collections;

import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.com.logging.Severity;
import se.pridatro.market.v2.com.logging.messages.MessageFrameObject;
import se.pridatro.market.v2.services.housekeeping.LogJob;
import se.pridatro.market.v2.util.PasswordTransferFormatter;
import se.pridatro.market.v2.util.Tag;

/**
 * Public logger logging method, this should be invoked every time that you want to log information,
 * if you want to it to be posted on the remote host.
 */
public class Logger {

    private static LocalLogger localLogger;
    private static RemoteLogger remoteLogger;
    private final static PasswordTransferFormatter passwordTransferFormatter = new PasswordTransferFormatter();

    /**
     * RemoteLogger's field initializers call local(), so the first remote() call also creates the
     * local logger.
     */
    public static RemoteLogger remote() {
        if (remoteLogger == null)
            remoteLogger = new RemoteLogger();
        return remoteLogger;
    }

    public static LocalLogger local() {
        if (localLogger == null)
            localLogger = new LocalLogger();
        return localLogger;
    }

    /**
     * Resolved once when the class loads; v, d and i log to logcat only, while w, e and c also
     * queue a remote frame.
     */
    public final static LogMessage v = local().VERBOSE;
    public final static LogMessage d = local().DEBUG;
    public final static LogMessage i = local().INFO;
    public final static LogMessage w = remote().WARNING;
    public final static LogMessage e = remote().ERROR;
    public final static LogMessage c = remote().CRITICAL;

    abstract public static class LogMessage {
        abstract public void log(String tag, String message);

        /**
         * Each convenience overload takes its tag from Tag.get(1) and ends up in the two-argument
         * log.
         */
        public void log(String message) {
            log(Tag.get(1), message);
        }

        public void log(Throwable e) {
            log(Tag.get(1), Log.getStackTraceString(e));
        }

        public void log(String text, Throwable e) {
            log(Tag.get(1), text, e);
        }

        public void log(String tag, String text, Throwable e) {
            // Base form joins text and stack trace as "text:\n<trace>"; SimpleRemoteLogger
            // overrides it to keep the throwable separate for the frame.
            log(tag, text + ":\n" + Log.getStackTraceString(e));
        }

        public void dump(Object... args) {
            log(Tag.get(1), TextUtils.join(", ", args));
        }
    }

    public static class RemoteLogger {
        /**
         * Each level pairs a remote Severity with a local level, and they do not always line up:
         * VERBOSE sends DEBUG, INFO logs locally as DEBUG, and WARNING and ERROR both send INFO.
         */
        public final LogMessage VERBOSE = new SimpleRemoteLogger(Severity.DEBUG, local().VERBOSE);
        public final LogMessage DEBUG = new SimpleRemoteLogger(Severity.DEBUG, local().DEBUG);
        public final LogMessage INFO = new SimpleRemoteLogger(Severity.INFO, local().DEBUG);
        public final LogMessage WARNING = new SimpleRemoteLogger(Severity.INFO, local().WARNING);
        public final LogMessage ERROR = new SimpleRemoteLogger(Severity.INFO, local().ERROR);
        public final LogMessage CRITICAL = new SimpleRemoteLogger(Severity.CRITICAL, local().CRITICAL);

        /**
         * Severity chosen by the caller; the local copy always goes to logcat at warning level.
         */
        public final void log(String tag, Severity severity, String message) {
            new SimpleRemoteLogger(severity, local().WARNING).log(tag, message);
        }

        public final void log(String tag, Severity severity, String message, Throwable throwable) {
            new SimpleRemoteLogger(severity, local().WARNING).log(tag, message, throwable);
        }

        private static class SimpleRemoteLogger extends LogMessage {
            private final Severity severity;
            private final LogMessage localLogger;

            private SimpleRemoteLogger(Severity severity, LogMessage localLogger) {
                this.severity = severity;
                this.localLogger = localLogger;
            }

            @Override
            public void log(String tag, String message) {
                // Passing null selects the plain local path below.
                log(tag, message, null);
            }

            @Override
            public void log(String tag, String message, Throwable throwable) {
                if (throwable != null)
                    localLogger.log(tag, message, throwable);
                else
                    localLogger.log(tag, message);
                // The frame carries the tag as its only tag, the censored message and the raw
                // throwable; queueLog hands it to LogJob instead of sending it here.
                MessageFrameObject messageFrameObject =
                        new MessageFrameObject()
                                .applyValue(
                                        InjectionApplication.getApplication(),
                                        Collections.singletonList(tag),
                                        severity,
                                        passwordTransferFormatter.censor(message),
                                        null,
                                        throwable);
                LogJob.Companion.queueLog(InjectionApplication.getApplication(), messageFrameObject);
            }
        }
    }

    public static class LocalLogger {
        /**
         * CRITICAL writes with Log.e, the same as ERROR.
         */
        public final LogMessage VERBOSE = new SimpleLocalLogger(Log::v);
        public final LogMessage DEBUG = new SimpleLocalLogger(Log::d);
        public final LogMessage INFO = new SimpleLocalLogger(Log::i);
        public final LogMessage WARNING = new SimpleLocalLogger(Log::w);
        public final LogMessage ERROR = new SimpleLocalLogger(Log::e);
        public final LogMessage CRITICAL = new SimpleLocalLogger(Log::e);

        private static class SimpleLocalLogger extends LogMessage {
            private SimpleLocalLogger(BiConsumer<String, String> action) {
                this.action = action;
            }

            private final BiConsumer<String, String> action;

            @Override
            public void log(String tag, String message) {
                // Exceptions from logcat or censoring are printed instead of thrown, so a failed
                // log call does not reach the caller.
                try {
                    action.accept(tag, passwordTransferFormatter.censor(message));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The tag is captured when the observer is built, not when an error arrives; only onError
         * does anything, logging locally at error level.
         */
        public Observer<Object> logSubscriber() {
            final String tag = Tag.get(1);
            return new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {

                }

                @Override
                public void onError(Throwable e) {
                    Logger.local().ERROR.log(tag, "Detected error: ", e);
                }

                @Override
                public void onComplete() {

                }
            };
        }
    }

}
