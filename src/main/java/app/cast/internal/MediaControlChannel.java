/*
 * Base for a message channel bound to one namespace. The constructor checks the namespace and sets
 * up a tagged logger. Text messages and request ids then go through a MessageSink attached later
 * with setSink. Without a sink, both operations log an error instead, and the id returned is 0.
 */
package app.cast.internal;

import android.text.TextUtils;

public class MediaControlChannel {
    private final String namespace;
    private MessageSink sink;
    protected final Logger logger;

    protected MediaControlChannel(String namespace, String tag, String tagPrefix) {
        super();
        CastNamespaces.check(namespace);
        this.namespace = namespace;
        this.logger = new Logger(tag);
        if(!TextUtils.isEmpty(tagPrefix)) {
            this.logger.setTagPrefix(tagPrefix);
        }
    }

    protected final long nextRequestId() {
        MessageSink sink = this.sink;
        if(sink == null) {
            this.logger.error("Attempt to generate requestId without a sink");
            // Returns 0 as the no-sink value, so callers cannot tell it apart from a real id of 0.
            return 0;
        }

        return sink.nextRequestId();
    }

    public final String getNamespace() {
        return this.namespace;
    }

    public void onSinkDisconnected() {
        throw null;
    }

    protected final void sendTextMessage(String message, long requestId, String appId) {
        MessageSink sink = this.sink;
        if(sink == null) {
            this.logger.error("Attempt to send text message without a sink");
            return;
        }

        sink.sendTextMessage(this.namespace, message, requestId, appId);
    }

    public final void setSink(MessageSink sink) {
        this.sink = sink;
        // Assigning null is how a disconnection is signalled, so onSinkDisconnected runs on every
        // null assignment, including a repeated one.
        if(sink == null) {
            this.onSinkDisconnected();
        }
    }

}
