/*
 * A SimpleTaskStorage fixed to ITask, with no members of its own.
 */
package velrifen.common.base;

import velrifen.common.generator.tasks.ITask;

public class GenTaskStorage extends SimpleTaskStorage<ITask> {
}
