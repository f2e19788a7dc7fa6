/*
 * Array queries that check their receiver for null. filterNotNull gathers the non-null elements
 * into a new ArrayList through filterNotNullTo, and single and singleOrNull return the only
 * element of a one-element array.
 */
package r8;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;

class ArraysKt___ArraysKt extends ArraysKt___ArraysJvmKt {
    public static <T> List<T> filterNotNull(T[] $this$filterNotNull) {
        Intrinsics.checkNotNullParameter($this$filterNotNull, "<this>");
        return (List) filterNotNullTo($this$filterNotNull, new ArrayList());
    }

    public static final <C extends Collection<? super T>, T> C filterNotNullTo(T[] $this$filterNotNullTo, C destination) {
        Intrinsics.checkNotNullParameter($this$filterNotNullTo, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        // Element order is kept, so [a, null, b] adds a and then b.
        for (T element : $this$filterNotNullTo) {
            if (element != null) {
                destination.add(element);
            }
        }
        return destination;
    }

    public static char single(char[] $this$single) {
        Intrinsics.checkNotNullParameter($this$single, "<this>");
        int length = $this$single.length;
        // An empty array throws NoSuchElementException, and two or more elements throw
        // IllegalArgumentException.
        if (length == 0) {
            throw new NoSuchElementException("Array is empty.");
        } else if (length == 1) {
            return $this$single[0];
        } else {
            throw new IllegalArgumentException("Array has more than one element.");
        }
    }

    public static <T> T singleOrNull(T[] $this$singleOrNull) {
        Intrinsics.checkNotNullParameter($this$singleOrNull, "<this>");
        // Also returns null when the single element is itself null, so a null result does not tell
        // that case apart from an empty array or one with several elements.
        if ($this$singleOrNull.length == 1) {
            return $this$singleOrNull[0];
        }
        return null;
    }
}
