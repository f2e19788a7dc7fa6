package r8;

import java.util.List;

final class EmptyList {
    /**
     * The shared read-only empty list.
     */
    static final List INSTANCE = kotlin.collections.CollectionsKt.emptyList();
}
