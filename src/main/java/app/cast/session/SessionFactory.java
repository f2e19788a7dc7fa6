package app.cast.session;

/**
 * Makes the sessions of one kind; {@link SessionProxyAdapter} is told the factory of its session. No
 * call of it is made here.
 */
public interface SessionFactory {}
