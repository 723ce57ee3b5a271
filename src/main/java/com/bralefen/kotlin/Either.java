package com.bralefen.kotlin;

import kotlin.jvm.functions.Function1;

/**
 * The outcome of a use case: a Left (failure) or a Right (result). fold runs the function of the
 * side it holds and returns its value.
 */
public abstract class Either<L, R> {

    private Either() {
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Left<>(value);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Right<>(value);
    }

    public abstract Object fold(Function1<? super L, ?> fnL, Function1<? super R, ?> fnR);

    public static final class Left<L, R> extends Either<L, R> {
        public final L value;

        Left(L value) {
            this.value = value;
        }

        @Override
        public Object fold(Function1<? super L, ?> fnL, Function1<? super R, ?> fnR) {
            return fnL.invoke(value);
        }
    }

    public static final class Right<L, R> extends Either<L, R> {
        public final R value;

        Right(R value) {
            this.value = value;
        }

        @Override
        public Object fold(Function1<? super L, ?> fnL, Function1<? super R, ?> fnR) {
            return fnR.invoke(value);
        }
    }
}
