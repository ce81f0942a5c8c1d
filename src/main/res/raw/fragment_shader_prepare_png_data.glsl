precision mediump float;

uniform sampler2D u_image;
varying vec2 v_texCoord;

void main() {
    // PNG stores straight (not premultiplied) alpha.
    vec4 color = texture2D(u_image, v_texCoord);
    gl_FragColor = color.a > 0.0 ? vec4(color.rgb / color.a, color.a) : vec4(0.0);
}
