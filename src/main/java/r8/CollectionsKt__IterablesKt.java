package r8;

class CollectionsKt__IterablesKt extends CollectionsKt__CollectionsKt {
    /**
     * The size of a Collection, else the given default.
     */
    public static int collectionSizeOrDefault(Iterable<?> $this$collectionSizeOrDefault, int defaultSize) {
        return kotlin.collections.CollectionsKt.collectionSizeOrDefault($this$collectionSizeOrDefault, defaultSize);
    }
}
