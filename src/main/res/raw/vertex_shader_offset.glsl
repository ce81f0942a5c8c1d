attribute vec4 a_position;
attribute vec2 a_texCoord;
// Padding of the target as part of its size: left, top, right, bottom.
uniform vec4 offset;
varying vec2 v_texCoord;

void main() {
    gl_Position = a_position;
    // Coordinates inside the padding run past 0..1, so they read the padding of the source.
    v_texCoord = (a_texCoord - offset.xy) / (vec2(1.0) - offset.xy - offset.zw);
}
