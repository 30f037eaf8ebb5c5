// Stand-in for Mojang's DataFixerUpper com.mojang.serialization.DataResult.

package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/**
 * The outcome of a decode or encode: a value, or an error message with an optional partial value.
 * Values are never null.
 */
public final class DataResult<R> {
    /** The result, or an error's partial value; null for an error without one. */
    private final R value;
    /** Null on success. */
    private final Supplier<String> message;

    private DataResult(R value, Supplier<String> message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message);
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new DataResult<>(partial, message);
    }

    public boolean isSuccess() {
        return message == null;
    }

    public boolean isError() {
        return message != null;
    }

    public Optional<R> result() {
        return isSuccess() ? Optional.of(value) : Optional.empty();
    }

    public Optional<Error<R>> error() {
        return isError() ? Optional.of(new Error<>(message, Optional.ofNullable(value))) : Optional.empty();
    }

    /** The result, or after passing the error message to {@code onError}, the partial value if any. */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (isError()) {
            onError.accept(message.get());
        }
        return Optional.ofNullable(value);
    }

    public Optional<R> resultOrPartial() {
        return Optional.ofNullable(value);
    }

    /** The result; an error throws IllegalStateException with its message. */
    public R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (isError()) {
            throw exception.apply(message.get());
        }
        return value;
    }

    /** Maps the result, or an error's partial value. */
    public <U> DataResult<U> map(Function<? super R, ? extends U> function) {
        return new DataResult<>(value == null ? null : function.apply(value), message);
    }

    /** Chains a step on the result; on an error, on its partial value, joining both messages. */
    @SuppressWarnings("unchecked")
    public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> function) {
        if (value == null) {
            return (DataResult<U>) this;
        }
        DataResult<U> next = function.apply(value);
        if (isSuccess()) {
            return next;
        }
        Supplier<String> joined = next.isSuccess() ? message : () -> message.get() + "; " + next.message.get();
        return new DataResult<>(next.value, joined);
    }

    public DataResult<R> mapError(UnaryOperator<String> function) {
        return isSuccess() ? this : new DataResult<>(value, () -> function.apply(message.get()));
    }

    public DataResult<R> ifSuccess(Consumer<? super R> action) {
        if (isSuccess()) {
            action.accept(value);
        }
        return this;
    }

    public DataResult<R> ifError(Consumer<? super Error<R>> action) {
        error().ifPresent(action);
        return this;
    }

    @Override
    public String toString() {
        return isSuccess() ? "DataResult.Success[" + value + "]" : "DataResult.Error[" + message.get() + "]";
    }

    /** An error: its message and the partial value, if any. */
    public record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) {
        public String message() {
            return messageSupplier.get();
        }
    }
}
