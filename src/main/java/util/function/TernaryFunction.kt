package util.function

/**
 * Three-parameter function type that declares no invoke method of its own.
 */
interface TernaryFunction<P1, P2, P3, R> : Function<R>
