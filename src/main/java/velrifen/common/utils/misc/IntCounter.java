/*
 * Keeps a moving average of the changes between successive values, over at most limit of the
 * latest changes.
 */
package velrifen.common.utils.misc;

import it.unimi.dsi.fastutil.ints.IntArrayFIFOQueue;
import it.unimi.dsi.fastutil.ints.IntPriorityQueue;

public class IntCounter
{

	final int limit;

	long lastValue;
	long value;
	IntPriorityQueue queue = new IntArrayFIFOQueue();

	long totalValue;

	public IntCounter(int counter)
	{
		limit = counter;
	}

	public void setNewValue(long newValue)
	{
		this.lastValue = this.value;
		// The first call measures from zero, and a change beyond the int range is truncated by the
		// cast; with limit 3 and values 10, 15, 25, 30 the kept changes end as 5, 10, 5 with a
		// total of 20.
		int difference = (int) (newValue - this.value);
		this.value = newValue;
		totalValue += difference;
		this.queue.enqueue(difference);

		if (this.queue.size() > this.limit)
		{
			totalValue -= this.queue.dequeueInt();
		}
	}

	public float getTotalValue()
	{
		// Returns the mean of the kept changes, 20 / 3 in the example above; a zero sum or an
		// empty queue gives 0 without dividing.
		return totalValue == 0 || queue.isEmpty() ? 0 : (float) totalValue / queue.size();
	}

	public long getLastValue()
	{
		return value;
	}

	public boolean isFull()
	{
		return this.queue.size() == this.limit;
	}

	public void clear()
	{
		lastValue = 0;
		value = 0;
		queue.clear();
		totalValue = 0;
	}
}
