/*
 * Two-argument function interface whose lambdas are called through invoke syntax.
 */
package util.function

fun interface BinaryFunction<P1, P2, R> : Function<R> {
    operator fun invoke(p1: P1, p2: P2): R
}
