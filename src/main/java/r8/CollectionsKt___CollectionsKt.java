/*
 * Static Iterable helpers for Java code, each passing its arguments unchanged to the Kotlin
 * standard library's function of the same name and returning that result; by extending the
 * previous link of the helper chain it also carries that link's statics.
 */
package r8;

import java.util.List;
import java.util.Set;

class CollectionsKt___CollectionsKt extends CollectionsKt__MutableCollectionsKt {
    public static <T> boolean contains(Iterable<? extends T> $this$contains, T element) {
        return kotlin.collections.CollectionsKt.contains($this$contains, element);
    }

    /**
     * An empty iterable throws NoSuchElementException.
     */
    public static <T> T first(Iterable<? extends T> $this$first) {
        return kotlin.collections.CollectionsKt.first($this$first);
    }

    public static <T> List<T> toList(Iterable<? extends T> $this$toList) {
        return kotlin.collections.CollectionsKt.toList($this$toList);
    }

    public static <T> Set<T> toSet(Iterable<? extends T> $this$toSet) {
        return kotlin.collections.CollectionsKt.toSet($this$toSet);
    }

    /**
     * Kotlin's plus builds a new list holding the receiver's elements followed by those of
     * elements.
     */
    public static <T> List<T> plus(Iterable<? extends T> $this$plus, Iterable<? extends T> elements) {
        return kotlin.collections.CollectionsKt.plus($this$plus, elements);
    }
}
