/*
 * Normalized drop position that keeps its owning rain set as parent.
 */
package weather.particles

import app.units.FloatPoint

class RainDrop(val parent: RainParticleSet, x: Float, y: Float) : FloatPoint(x, y)
