// Stand-in for Mojang's DataFixerUpper com.mojang.datafixers.Products.

package com.mojang.datafixers;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;
import com.mojang.datafixers.util.Function7;
import com.mojang.datafixers.util.Function8;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * The fields of a record {@code O} grouped so far ({@code Pn} holds n of them). {@code and} adds a
 * field; {@code apply} gives the record's constructor and makes the record's builder, which
 * {@link RecordCodecBuilder#create} and {@link RecordCodecBuilder#mapCodec} take.
 */
public final class Products {
    private Products() {
    }

    public record P1<O, T1>(List<RecordCodecBuilder<O, ?>> fields) {
        public <T2> P2<O, T1, T2> and(RecordCodecBuilder<O, T2> field) {
            return new P2<>(with(fields, field));
        }

        /**
         * The instance argument is not used here: the record's map codec is built straight from
         * the grouped fields. In DataFixerUpper, apply combines the fields through the instance's
         * applicative operations.
         */
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance,
                                               Function<T1, O> constructor) {
            return build(fields, v -> constructor.apply(get(v, 0)));
        }
    }

    public record P2<O, T1, T2>(List<RecordCodecBuilder<O, ?>> fields) {
        public <T3> P3<O, T1, T2, T3> and(RecordCodecBuilder<O, T3> field) {
            return new P3<>(with(fields, field));
        }

        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance,
                                               BiFunction<T1, T2, O> constructor) {
            return build(fields, v -> constructor.apply(get(v, 0), get(v, 1)));
        }
    }

    public record P3<O, T1, T2, T3>(List<RecordCodecBuilder<O, ?>> fields) {
        public <T4> P4<O, T1, T2, T3, T4> and(RecordCodecBuilder<O, T4> field) {
            return new P4<>(with(fields, field));
        }

        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance,
                                               Function3<T1, T2, T3, O> constructor) {
            return build(fields, v -> constructor.apply(get(v, 0), get(v, 1), get(v, 2)));
        }
    }

    public record P4<O, T1, T2, T3, T4>(List<RecordCodecBuilder<O, ?>> fields) {
        public <T5> P5<O, T1, T2, T3, T4, T5> and(RecordCodecBuilder<O, T5> field) {
            return new P5<>(with(fields, field));
        }

        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance,
                                               Function4<T1, T2, T3, T4, O> constructor) {
            return build(fields, v -> constructor.apply(get(v, 0), get(v, 1), get(v, 2), get(v, 3)));
        }
    }

    public record P5<O, T1, T2, T3, T4, T5>(List<RecordCodecBuilder<O, ?>> fields) {
        public <T6> P6<O, T1, T2, T3, T4, T5, T6> and(RecordCodecBuilder<O, T6> field) {
            return new P6<>(with(fields, field));
        }

        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance,
                                               Function5<T1, T2, T3, T4, T5, O> constructor) {
            return build(fields, v -> constructor.apply(get(v, 0), get(v, 1), get(v, 2), get(v, 3), get(v, 4)));
        }
    }

    public record P6<O, T1, T2, T3, T4, T5, T6>(List<RecordCodecBuilder<O, ?>> fields) {
        public <T7> P7<O, T1, T2, T3, T4, T5, T6, T7> and(RecordCodecBuilder<O, T7> field) {
            return new P7<>(with(fields, field));
        }

        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance,
                                               Function6<T1, T2, T3, T4, T5, T6, O> constructor) {
            return build(fields, v -> constructor.apply(get(v, 0), get(v, 1), get(v, 2), get(v, 3), get(v, 4),
                    get(v, 5)));
        }
    }

    public record P7<O, T1, T2, T3, T4, T5, T6, T7>(List<RecordCodecBuilder<O, ?>> fields) {
        public <T8> P8<O, T1, T2, T3, T4, T5, T6, T7, T8> and(RecordCodecBuilder<O, T8> field) {
            return new P8<>(with(fields, field));
        }

        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance,
                                               Function7<T1, T2, T3, T4, T5, T6, T7, O> constructor) {
            return build(fields, v -> constructor.apply(get(v, 0), get(v, 1), get(v, 2), get(v, 3), get(v, 4),
                    get(v, 5), get(v, 6)));
        }
    }

    /**
     * P8 has no and, so at most eight fields can be grouped here, while DataFixerUpper's products
     * go on to P16.
     */
    public record P8<O, T1, T2, T3, T4, T5, T6, T7, T8>(List<RecordCodecBuilder<O, ?>> fields) {
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance,
                                               Function8<T1, T2, T3, T4, T5, T6, T7, T8, O> constructor) {
            return build(fields, v -> constructor.apply(get(v, 0), get(v, 1), get(v, 2), get(v, 3), get(v, 4),
                    get(v, 5), get(v, 6), get(v, 7)));
        }
    }

    @SuppressWarnings("unchecked")
    private static <X> X get(Object[] values, int index) {
        return (X) values[index];
    }

    private static <O> List<RecordCodecBuilder<O, ?>> with(List<RecordCodecBuilder<O, ?>> fields,
                                                            RecordCodecBuilder<O, ?> field) {
        List<RecordCodecBuilder<O, ?>> all = new ArrayList<>(fields);
        all.add(field);
        return all;
    }

    /** The record's map codec: every field is read (all errors are reported), then the constructor runs. */
    private static <O> RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<O, ?>> fields,
                                                      Function<Object[], O> constructor) {
        MapCodec<O> codec = new MapCodec<>() {
            @Override
            public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
                Object[] values = new Object[fields.size()];
                List<String> errors = new ArrayList<>();
                for (int i = 0; i < values.length; i++) {
                    int index = i;
                    fields.get(i).field().decode(ops, input).ifSuccess(value -> values[index] = value)
                            .ifError(error -> errors.add(error.message()));
                }
                return errors.isEmpty() ? DataResult.success(constructor.apply(values))
                        : DataResult.error(() -> String.join("; ", errors));
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(O input, DynamicOps<T> ops, Map<String, T> prefix) {
                DataResult<Map<String, T>> result = DataResult.success(prefix);
                for (RecordCodecBuilder<O, ?> field : fields) {
                    result = result.flatMap(map -> encodeField(field, input, ops, map));
                }
                return result;
            }
        };
        return RecordCodecBuilder.of(Function.identity(), codec);
    }

    private static <O, F, T> DataResult<Map<String, T>> encodeField(RecordCodecBuilder<O, F> field, O input,
                                                                   DynamicOps<T> ops, Map<String, T> map) {
        return field.field().encode(field.getter().apply(input), ops, map);
    }
}
