package util.function

import r8.c_2

/**
 * This declares no invoke of its own, so a lambda cannot convert to it.
 */
interface TernaryFunction<P1, P2, P3, R> : c_2<R>
