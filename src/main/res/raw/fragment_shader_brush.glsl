precision mediump float;

// The brush stamp, drawn on every point of the stroke with the alpha of one step.
uniform sampler2D u_image;
uniform float u_stepAlpha;

void main() {
    gl_FragColor = texture2D(u_image, gl_PointCoord) * u_stepAlpha;
}
