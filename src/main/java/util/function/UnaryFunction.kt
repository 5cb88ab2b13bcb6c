/*
 * One-argument function interface whose lambdas are called through invoke syntax.
 */
package util.function

fun interface UnaryFunction<P1, R> : Function<R> {
    operator fun invoke(p1: P1): R
}
