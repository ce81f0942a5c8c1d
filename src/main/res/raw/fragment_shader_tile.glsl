precision mediump float;

uniform sampler2D u_image;
// 1: the half texel at each border is cut off, so neighbouring tiles do not bleed into each other.
uniform int u_cutEdged;
varying vec2 v_texCoord;

void main() {
    if (u_cutEdged == 1 && (v_texCoord.x < 0.0 || v_texCoord.y < 0.0 || v_texCoord.x > 1.0 || v_texCoord.y > 1.0)) {
        gl_FragColor = vec4(0.0);
    } else {
        gl_FragColor = texture2D(u_image, clamp(v_texCoord, 0.0, 1.0));
    }
}
