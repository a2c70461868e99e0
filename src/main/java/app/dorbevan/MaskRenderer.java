/*
 * Holds render state for one plugin: resetDepthState replaces the depth state and turns off GL
 * depth testing, and applyConfig updates a frame config only once that state exists and the
 * player's scene has a non-empty layer. resetDepthState makes a GLES20 call, so it needs a current
 * GL context on the calling thread.
 */
package app.dorbevan;

import android.opengl.GLES20;

import anim.AnimFrameInfo;
import anim.AnimLayer;
import anim.AnimScene;

import gl.FrameBuffer;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MaskRenderer {
    public static final Companion COMPANION = new Companion(null);
    private final DorbeVanPlugin plugin;
    private DepthState depthState;
    private FrameBuffer primaryBuffer = new FrameBuffer();
    private FrameBuffer secondaryBuffer = new FrameBuffer();

    public MaskRenderer(DorbeVanPlugin dorbeVanPlugin) {
        this.plugin = dorbeVanPlugin;
    }

    public final void resetDepthState(boolean useDepthLimit) {
        depthState = new DepthState(useDepthLimit);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }

    public final void applyConfig(AnimFrameInfo config) {
        AnimScene scene = plugin.getPlayer().getScene();
        AnimLayer layer = scene != null ? scene.getLayer() : null;
        if (layer == null || layer.getCount() <= 0) return;
        // Nothing is updated until resetDepthState has run at least once.
        if (depthState != null) {
            config.update();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
