precision mediump float;

// 0..1: the part of the radius that is fully covered before the edge fades out.
uniform float u_hardness;
uniform vec4 u_color;
varying vec2 v_texCoord;

void main() {
    float distanceToCenter = distance(v_texCoord, vec2(0.5)) * 2.0;
    float coverage = 1.0 - smoothstep(min(u_hardness, 0.999), 1.0, distanceToCenter);
    gl_FragColor = vec4(u_color.rgb * u_color.a * coverage, u_color.a * coverage);
}
