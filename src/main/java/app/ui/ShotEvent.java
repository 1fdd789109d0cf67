/*
 * Immutable holder for one FloatVector3 shot, fixed at construction time.
 */
package app.ui;

import app.units.FloatVector3;

public final class ShotEvent {
    public final FloatVector3 shot;

    public ShotEvent(final FloatVector3 shot) {
        this.shot = shot;
    }

}
