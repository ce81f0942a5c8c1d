precision mediump float;

uniform vec4 u_background_color;
varying vec2 v_texCoord;

void main() {
    gl_FragColor = vec4(u_background_color.rgb * u_background_color.a, u_background_color.a);
}
