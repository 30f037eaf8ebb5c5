// Stand-in for Minecraft's net.minecraft.world.InteractionResultHolder.
package net.minecraft.world;

/** An interaction outcome with the resulting object. */
public record InteractionResultHolder<T>(InteractionResult result, T object) {
    /**
     * Here the object is read as object(); the game's class names that getter getObject.
     */
    public InteractionResult getResult() {
        return result;
    }

    public static <T> InteractionResultHolder<T> success(T object) {
        return new InteractionResultHolder<>(InteractionResult.SUCCESS, object);
    }

    public static <T> InteractionResultHolder<T> sidedSuccess(T object, boolean clientSide) {
        return new InteractionResultHolder<>(InteractionResult.sidedSuccess(clientSide), object);
    }

    public static <T> InteractionResultHolder<T> pass(T object) {
        return new InteractionResultHolder<>(InteractionResult.PASS, object);
    }

    public static <T> InteractionResultHolder<T> fail(T object) {
        return new InteractionResultHolder<>(InteractionResult.FAIL, object);
    }
}
