package r8;

import java.util.List;

class ArraysUtilJVM {
    /**
     * A fixed-size list backed by the array.
     */
    static <T> List<T> asList(T[] array) {
        return kotlin.collections.ArraysKt.asList(array);
    }
}
