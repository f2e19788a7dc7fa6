package r8;

import java.util.Map;

import kotlin.Pair;

class MapsKt__MapsKt extends MapsKt__MapsJVMKt {
    public static <K, V> Map<K, V> emptyMap() {
        return kotlin.collections.MapsKt.emptyMap();
    }

    /**
     * Later pairs replace earlier ones with the same key; the order of first insertion is kept.
     */
    public static <K, V> Map<K, V> mapOf(Pair<? extends K, ? extends V>... pairs) {
        return kotlin.collections.MapsKt.mapOf(pairs);
    }

    public static <K, V> Map<K, V> toMap(Iterable<? extends Pair<? extends K, ? extends V>> $this$toMap) {
        return kotlin.collections.MapsKt.toMap($this$toMap);
    }

    public static <K, V> Map<K, V> toMap(Map<? extends K, ? extends V> $this$toMap) {
        return kotlin.collections.MapsKt.toMap($this$toMap);
    }
}
