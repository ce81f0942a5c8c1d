precision mediump float;

uniform sampler2D u_image;
uniform sampler2D u_backgroundImage;
uniform float u_alpha;
// BlendMode ordinal: 0 normal, 1 overlay, 2 hard light, 3 soft light, 4 multiply, 5 darken,
// 6 lighten, 7 screen, 8 color burn.
uniform int u_blendmode;
varying vec2 v_texCoord;
varying vec2 v_backgroundTexCoord;

float overlayChannel(float base, float blend) {
    return base < 0.5 ? 2.0 * base * blend : 1.0 - 2.0 * (1.0 - base) * (1.0 - blend);
}

vec3 overlay(vec3 base, vec3 blend) {
    return vec3(overlayChannel(base.r, blend.r), overlayChannel(base.g, blend.g), overlayChannel(base.b, blend.b));
}

vec3 softLight(vec3 base, vec3 blend) {
    return (vec3(1.0) - 2.0 * blend) * base * base + 2.0 * blend * base;
}

vec3 colorBurn(vec3 base, vec3 blend) {
    return vec3(1.0) - min(vec3(1.0), (vec3(1.0) - base) / max(blend, vec3(0.0001)));
}

void main() {
    vec4 layer = texture2D(u_image, v_texCoord);
    vec4 background = texture2D(u_backgroundImage, v_backgroundTexCoord);
    vec3 blend = layer.a > 0.0 ? layer.rgb / layer.a : vec3(0.0);
    vec3 base = background.a > 0.0 ? background.rgb / background.a : vec3(0.0);
    vec3 mixed;
    if (u_blendmode == 1) {
        mixed = overlay(base, blend);
    } else if (u_blendmode == 2) {
        mixed = overlay(blend, base);
    } else if (u_blendmode == 3) {
        mixed = softLight(base, blend);
    } else if (u_blendmode == 4) {
        mixed = base * blend;
    } else if (u_blendmode == 5) {
        mixed = min(base, blend);
    } else if (u_blendmode == 6) {
        mixed = max(base, blend);
    } else if (u_blendmode == 7) {
        mixed = vec3(1.0) - (vec3(1.0) - base) * (vec3(1.0) - blend);
    } else if (u_blendmode == 8) {
        mixed = colorBurn(base, blend);
    } else {
        mixed = blend;
    }
    float alpha = layer.a * u_alpha;
    // Premultiplied output, drawn with (ONE, ONE_MINUS_SRC_ALPHA) over the background.
    gl_FragColor = vec4(mixed * alpha, alpha);
}
