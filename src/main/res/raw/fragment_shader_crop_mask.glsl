precision highp float;

uniform sampler2D u_image;
// Color outside the mask.
uniform vec4 u_bgColor;
// Size of the image in pixels, the mask rect in those pixels (left, top, right, bottom) and the
// corner radius of the mask in pixels; a radius of half the mask's shorter side makes a circle or
// a capsule.
uniform vec2 u_size;
uniform vec4 u_maskRect;
uniform float u_cornerRadius;
varying vec2 v_texCoord;

void main() {
    vec4 color = texture2D(u_image, v_texCoord);
    vec2 pixel = v_texCoord * u_size;
    vec2 maskSize = u_maskRect.zw - u_maskRect.xy;
    float radius = min(u_cornerRadius, min(maskSize.x, maskSize.y) / 2.0);
    vec2 inner = clamp(pixel, u_maskRect.xy + vec2(radius), u_maskRect.zw - vec2(radius));
    float outside = smoothstep(radius - 0.5, radius + 0.5, distance(pixel, inner));
    vec4 background = vec4(u_bgColor.rgb * u_bgColor.a, u_bgColor.a);
    gl_FragColor = mix(color, background, outside);
}
