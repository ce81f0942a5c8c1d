precision highp float;

uniform sampler2D u_image;
// A 3D lookup table as a grid of u_hTileCount by u_vTileCount slices of blue; each slice is a
// square of red (x) by green (y), one pixel per table step, in a texture u_texRes pixels wide.
uniform sampler2D u_lutTexture;
uniform float u_hTileCount;
uniform float u_vTileCount;
uniform float u_texRes;
uniform float u_intensity;
varying vec2 v_texCoord;

vec2 slicePosition(float slice, vec2 redGreen, float size) {
    float tileX = mod(slice, u_hTileCount);
    float tileY = floor(slice / u_hTileCount);
    vec2 pixel = vec2(tileX, tileY) * size + redGreen * (size - 1.0) + 0.5;
    return pixel / u_texRes;
}

void main() {
    vec4 color = texture2D(u_image, v_texCoord);
    float size = u_hTileCount * u_vTileCount;
    vec3 straight = color.a > 0.0 ? clamp(color.rgb / color.a, 0.0, 1.0) : vec3(0.0);
    float blue = straight.b * (size - 1.0);
    float lowSlice = floor(blue);
    float highSlice = min(lowSlice + 1.0, size - 1.0);
    vec4 low = texture2D(u_lutTexture, slicePosition(lowSlice, straight.rg, size));
    vec4 high = texture2D(u_lutTexture, slicePosition(highSlice, straight.rg, size));
    vec3 mapped = mix(low.rgb, high.rgb, blue - lowSlice);
    gl_FragColor = vec4(mix(straight, mapped, u_intensity) * color.a, color.a);
}
