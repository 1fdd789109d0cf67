// Fragment shader for a 2D texture: the skin drawn over the recorded frames.
precision mediump float;
uniform sampler2D u_Texture;
varying vec2 v_TextureCoordinates;

void main() {
    gl_FragColor = texture2D(u_Texture, v_TextureCoordinates);
}
