precision mediump float;

uniform sampler2D u_image;
uniform mat4 u_colorMatrix;
uniform vec4 u_colorOffset;
// Inside the range rect (center x, center y, width, height in texture coordinates) the layer is
// backed with u_outsideLineColor, with corners rounded by a radius of a quarter of the rect height,
// corrected by the layer's width/height aspect.
uniform vec4 u_outsideLineColor;
uniform float u_outsideLineAspect;
uniform vec4 u_outsideRangeRect;
varying vec2 v_texCoord;

void main() {
    vec4 color = texture2D(u_image, v_texCoord);
    vec3 straight = color.a > 0.0 ? color.rgb / color.a : vec3(0.0);
    vec4 mapped = clamp(u_colorMatrix * vec4(straight, color.a) + u_colorOffset, 0.0, 1.0);
    vec4 sticker = vec4(mapped.rgb * mapped.a, mapped.a);

    vec2 scale = vec2(u_outsideLineAspect, 1.0);
    vec2 halfSize = u_outsideRangeRect.zw / 2.0 * scale;
    vec2 position = abs(v_texCoord - u_outsideRangeRect.xy) * scale;
    float radius = min(halfSize.y / 2.0, halfSize.x);
    vec2 corner = max(position - (halfSize - vec2(radius)), vec2(0.0));
    float inside = length(corner) <= radius ? 1.0 : 0.0;
    vec4 background = vec4(u_outsideLineColor.rgb * u_outsideLineColor.a, u_outsideLineColor.a) * inside;
    gl_FragColor = sticker + background * (1.0 - sticker.a);
}
