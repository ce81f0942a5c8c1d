precision mediump float;

uniform sampler2D u_image;
// Size of one pixel in texture coordinates.
uniform vec2 u_pixelDimension;
uniform float u_sharpness;
varying vec2 v_texCoord;

void main() {
    vec4 center = texture2D(u_image, v_texCoord);
    vec4 neighbours = texture2D(u_image, v_texCoord + vec2(u_pixelDimension.x, 0.0))
            + texture2D(u_image, v_texCoord - vec2(u_pixelDimension.x, 0.0))
            + texture2D(u_image, v_texCoord + vec2(0.0, u_pixelDimension.y))
            + texture2D(u_image, v_texCoord - vec2(0.0, u_pixelDimension.y));
    // Unsharp mask: the difference to the neighbours' mean is added, scaled by the sharpness.
    vec4 sharpened = center + (center * 4.0 - neighbours) * u_sharpness;
    gl_FragColor = vec4(clamp(sharpened.rgb, 0.0, center.a), center.a);
}
