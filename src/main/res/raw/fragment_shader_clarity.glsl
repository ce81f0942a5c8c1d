precision highp float;

uniform sampler2D u_image;
// Size of one pixel in texture coordinates.
uniform vec2 u_pixelDimension;
// -1..1: local contrast is raised above 0 and lowered below.
uniform float u_clarity;
uniform mat4 u_colorMatrix;
uniform vec4 u_colorOffset;
varying vec2 v_texCoord;

const vec3 LUMINANCE = vec3(0.2126, 0.7152, 0.0722);

void main() {
    vec4 color = texture2D(u_image, v_texCoord);
    // The mean of a wide ring of samples stands for the surrounding brightness.
    vec4 surrounding = vec4(0.0);
    for (float i = 1.0; i <= 4.0; i += 1.0) {
        vec2 step = u_pixelDimension * i * 4.0;
        surrounding += texture2D(u_image, v_texCoord + vec2(step.x, 0.0));
        surrounding += texture2D(u_image, v_texCoord - vec2(step.x, 0.0));
        surrounding += texture2D(u_image, v_texCoord + vec2(0.0, step.y));
        surrounding += texture2D(u_image, v_texCoord - vec2(0.0, step.y));
    }
    surrounding /= 16.0;
    float luminance = dot(color.rgb, LUMINANCE);
    // Mid tones get the full effect, shadows and highlights less.
    float weight = 1.0 - abs(luminance * 2.0 - 1.0);
    vec3 rgb = color.rgb + (color.rgb - surrounding.rgb) * u_clarity * weight;
    vec4 mapped = u_colorMatrix * vec4(clamp(rgb, 0.0, color.a), color.a) + u_colorOffset * color.a;
    gl_FragColor = vec4(clamp(mapped.rgb, 0.0, color.a), color.a);
}
