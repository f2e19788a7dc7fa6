package app.cast.internal;

import android.text.TextUtils;

/**
 * Cast namespace helpers. A namespace is "urn:x-cast:" followed by a non-empty name, 128 characters at
 * most in all.
 */
public final class CastNamespaces {
    private static final String PREFIX = "urn:x-cast:";

    private CastNamespaces() {
    }

    /**
     * Throws IllegalArgumentException when the namespace is not of that form.
     */
    public static void check(String namespace) {
        if(TextUtils.isEmpty(namespace)) {
            throw new IllegalArgumentException("Namespace cannot be null or empty");
        }

        if(namespace.length() > 128) {
            throw new IllegalArgumentException("Invalid namespace length");
        }

        if(!namespace.startsWith(PREFIX) || namespace.length() == PREFIX.length()) {
            throw new IllegalArgumentException("Namespace must be \"" + PREFIX + "\" followed by a name");
        }
    }

    /**
     * The namespace of the given name.
     */
    public static String forName(String name) {
        return PREFIX.concat(name);
    }
}
