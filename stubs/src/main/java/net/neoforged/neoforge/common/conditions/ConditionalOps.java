// Stand-in for NeoForge's net.neoforged.neoforge.common.conditions.ConditionalOps.
package net.neoforged.neoforge.common.conditions;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.RegistryOps;

/** Registry ops that carry the condition context, for files with {@code "neoforge:conditions"}. */
public class ConditionalOps<T> extends RegistryOps<T> {
    public static final String CONDITIONS_KEY = "neoforge:conditions";

    private final ICondition.IContext context;

    public ConditionalOps(RegistryOps<T> ops, ICondition.IContext context) {
        super(ops, ops.registryAccess());
        this.context = context;
    }

    /**
     * Decodes to empty when the value's conditions fail, else to the inner codec's value (read
     * without the conditions key).
     */
    public static <V> Codec<Optional<V>> createConditionalCodec(Codec<V> inner) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<Optional<V>, T>> decode(DynamicOps<T> ops, T input) {
                Optional<Map<String, T>> map = ops.getMap(input).result();
                if (map.isPresent() && map.get().containsKey(CONDITIONS_KEY)) {
                    DataResult<List<ICondition>> conditions = ICondition.CODEC.listOf().parse(ops, map.get().get(CONDITIONS_KEY));
                    if (conditions.result().isEmpty()) return DataResult.error(() -> conditions.error().orElseThrow().message());
                    ICondition.IContext context = ops instanceof ConditionalOps<?> conditional ? conditional.context : ICondition.IContext.EMPTY;
                    if (!conditions.result().get().stream().allMatch(condition -> condition.test(context))) {
                        return DataResult.success(Pair.of(Optional.empty(), input));
                    }
                    input = ops.remove(input, CONDITIONS_KEY);
                }
                return inner.decode(ops, input).map(pair -> Pair.of(Optional.of(pair.getFirst()), pair.getSecond()));
            }

            @Override
            public <T> DataResult<T> encode(Optional<V> value, DynamicOps<T> ops, T prefix) {
                return value.map(v -> inner.encode(v, ops, prefix)).orElseGet(() -> DataResult.success(prefix));
            }
        };
    }
}
