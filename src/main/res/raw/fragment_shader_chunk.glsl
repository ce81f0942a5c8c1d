precision mediump float;

// Coverage of the painted strokes, tinted with the brush color (premultiplied by the caller).
uniform sampler2D u_image;
uniform vec4 u_color;
varying vec2 v_texCoord;

void main() {
    float coverage = texture2D(u_image, v_texCoord).a;
    gl_FragColor = u_color * coverage;
}
