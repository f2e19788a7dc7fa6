package r8;

/**
 * Base of the array helpers; none of its own are used.
 */
class ArraysKt__ArraysKt {
}
