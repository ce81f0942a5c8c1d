precision mediump float;

uniform sampler2D u_image;
uniform vec4 u_dark;
uniform vec4 u_light;
uniform float u_intensity;
varying vec2 v_texCoord;

const vec3 LUMINANCE = vec3(0.2126, 0.7152, 0.0722);

void main() {
    vec4 color = texture2D(u_image, v_texCoord);
    vec3 straight = color.a > 0.0 ? color.rgb / color.a : vec3(0.0);
    float luminance = dot(straight, LUMINANCE);
    vec3 tone = mix(u_dark.rgb, u_light.rgb, luminance);
    gl_FragColor = vec4(mix(straight, tone, u_intensity) * color.a, color.a);
}
