precision highp float;

uniform sampler2D u_image;
// Distance of the hatch lines in pixels, and the size of the image in pixels.
uniform float delta;
uniform float width;
uniform float height;
varying vec2 v_texCoord;

const vec3 LUMINANCE = vec3(0.2126, 0.7152, 0.0722);

void main() {
    vec4 color = texture2D(u_image, v_texCoord);
    float luminance = dot(color.rgb, LUMINANCE);
    vec2 pixel = v_texCoord * vec2(width, height);
    float lineWidth = max(delta / 6.0, 1.0);
    float ink = 0.0;
    // The darker the pixel, the more line directions cross it.
    if (luminance < 0.8 && mod(pixel.x + pixel.y, delta) < lineWidth) {
        ink = 1.0;
    }
    if (luminance < 0.6 && mod(pixel.x - pixel.y, delta) < lineWidth) {
        ink = 1.0;
    }
    if (luminance < 0.4 && mod(pixel.x + pixel.y - delta / 2.0, delta) < lineWidth) {
        ink = 1.0;
    }
    if (luminance < 0.2 && mod(pixel.x - pixel.y - delta / 2.0, delta) < lineWidth) {
        ink = 1.0;
    }
    gl_FragColor = vec4(vec3(1.0 - ink) * color.a, color.a);
}
