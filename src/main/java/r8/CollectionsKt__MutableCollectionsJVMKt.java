package r8;

/**
 * Link of the collection helpers' chain; none of its own are used.
 */
class CollectionsKt__MutableCollectionsJVMKt extends CollectionsKt__IterablesKt {
}
