package util.function

/**
 * No-argument function interface producing a value of type R on invoke.
 */
fun interface Supplier<R> : Function<R> {
    operator fun invoke(): R
}
