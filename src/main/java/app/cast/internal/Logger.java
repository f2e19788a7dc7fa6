/*
 * Wraps android.util.Log for one fixed tag and adds printf-style formatting plus an optional
 * bracketed prefix to every message. Debug output is gated by isLoggable(), while error, warning
 * and info calls always go to Log.
 */
package app.cast.internal;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Locale;

public class Logger {
    /**
     * Null when unset; otherwise it holds the bracketed text that formatMessage puts before each
     * message.
     */
    private String prefix;
    protected final String tag;
    private final boolean tagFitsLimit;
    private boolean debugForced;

    public final boolean isLoggable() {
        // Debug output needs either the forced flag or a tag short enough to be checked and enabled.
        return this.debugForced || (this.tagFitsLimit && Log.isLoggable(this.tag, Log.DEBUG));
    }

    public Logger(String tag) {
        super();
        Preconditions.checkNotEmpty(tag, "The log tag cannot be null or empty.");
        this.tag = tag;
        // Computed once in the constructor. Tags over 23 characters never reach Log.isLoggable, so
        // for them debug output depends only on debugForced.
        this.tagFitsLimit = tag.length() <= 23;
        this.debugForced = false;
    }

    public void debug(String message, Object... args) {
        if(this.isLoggable()) {
            Log.d(this.tag, this.formatMessage(message, args));
        }
    }

    public void debugWithThrowable(Throwable throwable, String message, Object... args) {
        if(this.isLoggable()) {
            Log.d(this.tag, this.formatMessage(message, args), throwable);
        }
    }

    public void error(String message, Object... args) {
        Log.e(this.tag, this.formatMessage(message, args));
    }

    public void errorWithThrowable(Throwable throwable, String message, Object... args) {
        Log.e(this.tag, this.formatMessage(message, args), throwable);
    }

    public void info(String message, Object... args) {
        Log.i(this.tag, this.formatMessage(message, args));
    }

    public void warning(String message, Object... args) {
        Log.w(this.tag, this.formatMessage(message, args));
    }

    public void warningWithThrowable(Throwable throwable, String message, Object... args) {
        Log.w(this.tag, this.formatMessage(message, args), throwable);
    }

    protected final String formatMessage(String message, Object... args) {
        // Formatting happens only when arguments are given, so a message containing a literal
        // percent sign and no arguments is logged as written.
        if(args.length != 0) {
            message = String.format(Locale.ROOT, message, args);
        }

        if(TextUtils.isEmpty(this.prefix)) {
            return message;
        }

        String prefix = String.valueOf(this.prefix);
        message = String.valueOf(message);
        // For example, after setTagPrefix("abc") and debug("x=%d", 5), the result is "[abc] x=5".
        // An empty message yields just the prefix.
        return (message.length() == 0 ? new String(prefix) : prefix.concat(message));
    }

    public final void setTagPrefix(String tagPrefix) {
        // A null or empty input clears the prefix. Anything else becomes "[value] " with a
        // trailing space.
        this.prefix = (TextUtils.isEmpty(tagPrefix) ? null : String.format("[%s] ", tagPrefix));
    }
}
