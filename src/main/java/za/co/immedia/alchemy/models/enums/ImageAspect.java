/*
 * The ordinals run Aspect9x16 0, Aspect10x16 1, AspectSquare 2, so this order must not change.
 */
package za.co.immedia.alchemy.models.enums;

/** The aspect of an item's cover; MixContentModel.imageAspect holds its ordinal. */
public enum ImageAspect {
    Aspect9x16,
    Aspect10x16,
    AspectSquare
}
