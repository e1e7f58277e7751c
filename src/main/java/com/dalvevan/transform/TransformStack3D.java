package com.dalvevan.transform;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

/**
 * A stack of 3-D transforms in the manner of a graphics matrix stack. The top
 * starts as the identity; each operation multiplies the top on the right, so
 * the operation given last is the first one applied to a point.
 */
public class TransformStack3D {

	private final Deque<Transform3D> stack = new ArrayDeque<Transform3D>();

	/** A stack holding only the identity transform. */
	public TransformStack3D() {
		stack.push(new Transform3D());
	}

	/**
	 * Multiplies the top transform by a translation.
	 *
	 * @param translation the translation
	 */
	public void translate(Vector3d translation) {
		Transform3D t = new Transform3D();
		t.setTranslation(translation);
		stack.peek().mul(t);
	}

	/**
	 * Multiplies the top transform by a rotation about the z axis.
	 *
	 * @param angle the angle in radians
	 */
	public void rotZ(double angle) {
		Transform3D r = new Transform3D();
		r.rotZ(angle);
		stack.peek().mul(r);
	}

	/**
	 * Returns the top transform (a copy, so later operations on the stack do
	 * not change it).
	 *
	 * @return the top transform
	 */
	public Transform3D peek() {
		return new Transform3D(stack.peek());
	}
}
