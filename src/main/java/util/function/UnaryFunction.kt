package util.function

import r8.c_2

/**
 * A fun interface, so a one-argument lambda converts to it and is called as f(x).
 */
fun interface UnaryFunction<P1, R> : c_2<R> {
    operator fun invoke(p1: P1): R
}
