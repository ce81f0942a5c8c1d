package render;

/**
 * Options a decoder may take into account when it renders a bitmap. A null RenderOptions means
 * the defaults.
 */
public class RenderOptions {
}
