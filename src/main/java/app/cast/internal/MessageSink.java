package app.cast.internal;

/**
 * Message sink of a {@link MediaControlChannel}: issues the request ids and sends the channel's text
 * messages.
 */
public interface MessageSink {
    /**
     * Gives the next request id.
     */
    public long nextRequestId();

    /**
     * Sends one text message on the namespace; receiverId may be null.
     */
    public void sendTextMessage(String namespace, String message, long requestId, String receiverId);
}
