package util.function

import r8.c_2

/**
 * Being a fun interface lets a lambda convert to it; invoke lets callers write supplier().
 */
fun interface Supplier<R> : c_2<R> {
    operator fun invoke(): R
}
