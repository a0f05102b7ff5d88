/*
 * Common controls for a background job: preparing, starting with a task and its provider, pausing,
 * resuming, stopping, per-tick hooks and client sync. PrepaireProgress is shared between the
 * thread that prepares a task and the server thread.
 */
package velrifen.common.manager;

import java.text.DecimalFormat;

import net.minecraft.network.PacketBuffer;

public interface IProcess<P, T> {
	/**
	 * Groups thousands, so 1234567 prints as 1,234,567.
	 */
	DecimalFormat FORMAT = new DecimalFormat("#,###");

	void prepaireTask(PrepaireProgress progress, String name);

	boolean startTask(T task, P provider);

	boolean isBlockingRetrogen();

	String getTaskName();

	boolean isRunning();

	void pauseTask();

	void resumeTask();

	void stopTask();

	void onTickStart();

	void onTickStop(boolean paused);

	void sendClientData(PacketBuffer buffer);

	class PrepaireProgress {
		volatile long value;
		volatile long max;
		volatile boolean alive = true;

		public void setMax(long max) { this.max = max; }

		/**
		 * Synchronized because += on a volatile field is a separate read and write, so parallel
		 * growers could otherwise lose updates.
		 */
		public synchronized void growValue(long amount) { value += amount; }

		public long getValue() { return value; }

		public long getMax() { return max; }

		public boolean isAlive() { return alive; }

		public void interruptTask() { alive = false; }
	}
}
