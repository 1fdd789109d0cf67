#extension GL_OES_EGL_image_external : require
// Fragment shader for camera and video frames, an external (SurfaceTexture) texture.
precision mediump float;
uniform samplerExternalOES u_Texture;
varying vec2 v_TextureCoordinates;

void main() {
    gl_FragColor = texture2D(u_Texture, v_TextureCoordinates);
}
