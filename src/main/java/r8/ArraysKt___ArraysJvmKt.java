/*
 * Array helpers that check their arguments for null. asList wraps an array as a list through
 * ArraysUtilJVM, and copyInto copies a range of one array into another, with a variant that fills
 * in default offsets from a bit mask.
 */
package r8;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

class ArraysKt___ArraysJvmKt extends ArraysKt__ArraysKt {
    public static <T> List<T> asList(T[] $this$asList) {
        Intrinsics.checkNotNullParameter($this$asList, "<this>");
        List<T> asList = ArraysUtilJVM.asList($this$asList);
        Intrinsics.checkNotNullExpressionValue(asList, "asList(this)");
        return asList;
    }

    // Bits of mask mark the arguments that fall back to their defaults
    public static Object[] copyInto$default(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object unused) {
        // Bit 1 is never tested because destination has no default. For example, mask 8 with a
        // source of length 6 copies from startIndex up to index 6.
        if ((mask & 2) != 0) {
            destinationOffset = 0;
        }
        if ((mask & 4) != 0) {
            startIndex = 0;
        }
        if ((mask & 8) != 0) {
            endIndex = source.length;
        }
        return copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }

    public static final <T> T[] copyInto(T[] $this$copyInto, T[] destination, int destinationOffset, int startIndex, int endIndex) {
        Intrinsics.checkNotNullParameter($this$copyInto, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        // Copies endIndex - startIndex elements, so endIndex is exclusive: start 2 and end 5 copy
        // three elements. A negative count, or a range past either array, makes System.arraycopy
        // throw IndexOutOfBoundsException. The same destination array is returned.
        System.arraycopy($this$copyInto, startIndex, destination, destinationOffset, endIndex - startIndex);
        return destination;
    }
}
