// Stand-in for Mojang's com.mojang.blaze3d.vertex.PoseStack.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Axis;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.world.phys.Vec3;

/** A stack of affine transforms (3x4 matrices, row-major), each applied before the one below it. */
public class PoseStack {
    /**
     * Each pose is a 3x4 double array with no normal matrix, unlike Minecraft's PoseStack, which
     * keeps a float Matrix4f and a normal matrix per pose.
     */
    private final Deque<double[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new double[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0});
    }

    public void pushPose() {
        poses.push(poses.peek().clone());
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(double x, double y, double z) {
        double[] m = poses.peek();
        for (int row = 0; row < 3; row++) {
            m[row * 4 + 3] += m[row * 4] * x + m[row * 4 + 1] * y + m[row * 4 + 2] * z;
        }
    }

    public void scale(float x, float y, float z) {
        double[] m = poses.peek();
        for (int row = 0; row < 3; row++) {
            m[row * 4] *= x;
            m[row * 4 + 1] *= y;
            m[row * 4 + 2] *= z;
        }
    }

    public void mulPose(Axis.Quaternion q) {
        double x = q.x();
        double y = q.y();
        double z = q.z();
        double w = q.w();
        double[] r = {
                1 - 2 * (y * y + z * z), 2 * (x * y - z * w), 2 * (x * z + y * w),
                2 * (x * y + z * w), 1 - 2 * (x * x + z * z), 2 * (y * z - x * w),
                2 * (x * z - y * w), 2 * (y * z + x * w), 1 - 2 * (x * x + y * y)};
        double[] m = poses.peek();
        for (int row = 0; row < 3; row++) {
            double a = m[row * 4];
            double b = m[row * 4 + 1];
            double c = m[row * 4 + 2];
            for (int col = 0; col < 3; col++) {
                m[row * 4 + col] = a * r[col] + b * r[3 + col] + c * r[6 + col];
            }
        }
    }

    /** Where the current pose puts a local point. */
    public Vec3 transform(double x, double y, double z) {
        double[] m = poses.peek();
        return new Vec3(m[0] * x + m[1] * y + m[2] * z + m[3],
                m[4] * x + m[5] * y + m[6] * z + m[7],
                m[8] * x + m[9] * y + m[10] * z + m[11]);
    }
}
