// Vertex shader of the camera and video drawers (GLDrawerBase): a full-screen quad moved by
// u_MVPMatrix and its texture coordinates moved by u_TexMatrix. The renderers keep an all-zero
// MVP matrix until a scale is set, and that draws the quad unmoved.
uniform mat4 u_MVPMatrix;
uniform mat4 u_TexMatrix;
attribute vec4 a_Position;
attribute vec4 a_TextureCoordinates;
varying vec2 v_TextureCoordinates;

void main() {
    gl_Position = (u_MVPMatrix[3][3] == 0.0) ? a_Position : u_MVPMatrix * a_Position;
    v_TextureCoordinates = (u_TexMatrix * a_TextureCoordinates).xy;
}
