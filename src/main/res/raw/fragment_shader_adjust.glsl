precision highp float;

uniform sampler2D u_image;
// Contrast, saturation, brightness and temperature as one color matrix, applied last.
uniform mat4 u_colorMatrix;
uniform vec4 u_colorOffset;
// -1..1, 0 changes nothing; gamma is a factor, 1 changes nothing.
uniform float u_exposure;
uniform float u_gamma;
uniform float u_shadows;
uniform float u_highlights;
uniform float u_blacks;
uniform float u_whites;
varying vec2 v_texCoord;

const vec3 LUMINANCE = vec3(0.2126, 0.7152, 0.0722);

void main() {
    vec4 color = texture2D(u_image, v_texCoord);
    vec3 rgb = color.a > 0.0 ? color.rgb / color.a : vec3(0.0);

    rgb = rgb * pow(2.0, u_exposure);
    rgb = pow(max(rgb, vec3(0.0)), vec3(1.0 / max(u_gamma, 0.0001)));

    float luminance = dot(rgb, LUMINANCE);
    float shadowWeight = 1.0 - smoothstep(0.0, 0.5, luminance);
    float highlightWeight = smoothstep(0.5, 1.0, luminance);
    rgb += rgb * u_shadows * shadowWeight + (vec3(1.0) - rgb) * u_highlights * highlightWeight * 0.5;

    // Blacks move the black point, whites the white point.
    float blackPoint = -u_blacks * 0.25;
    float whitePoint = 1.0 - u_whites * 0.25;
    rgb = (rgb - blackPoint) / max(whitePoint - blackPoint, 0.0001);

    vec4 adjusted = u_colorMatrix * vec4(clamp(rgb, 0.0, 1.0), 1.0) + u_colorOffset;
    gl_FragColor = vec4(clamp(adjusted.rgb, 0.0, 1.0) * color.a, color.a);
}
