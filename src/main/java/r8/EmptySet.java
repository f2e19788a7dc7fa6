package r8;

import java.util.Set;

final class EmptySet {
    /**
     * The shared read-only empty set.
     */
    static final Set INSTANCE = kotlin.collections.SetsKt.emptySet();
}
