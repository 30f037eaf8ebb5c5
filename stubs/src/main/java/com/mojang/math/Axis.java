// Stand-in for Mojang's com.mojang.math.Axis.
package com.mojang.math;

/** A rotation axis, giving the rotation by an angle about it. */
@FunctionalInterface
public interface Axis {
    Axis XP = radians -> Quaternion.about(1, 0, 0, radians);
    Axis YP = radians -> Quaternion.about(0, 1, 0, radians);
    Axis ZP = radians -> Quaternion.about(0, 0, 1, radians);

    Quaternion rotation(float radians);

    default Quaternion rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }

    /** A unit rotation quaternion. */
    record Quaternion(double x, double y, double z, double w) {
        static Quaternion about(double ax, double ay, double az, double radians) {
            double sin = Math.sin(radians / 2);
            return new Quaternion(ax * sin, ay * sin, az * sin, Math.cos(radians / 2));
        }
    }
}
