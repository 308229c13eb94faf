package GarvaVio;

/**
 * The flags of a table copy: the tasks it runs on the columns and the trigger of its rows backup.
 */
public class ColumnFlags {
	/** The tasks, a bit each: 0x10 alters the column sizes, 0x20 the column types. */
	public int tasks;

	/** The trigger of the rows backup, 0 for none. */
	public int backupTrigger;

	public ColumnFlags(int tasks, int backupTrigger) {
		this.tasks = tasks;
		this.backupTrigger = backupTrigger;
	}

	/** Checks that a task's bit is set. */
	public boolean has(int task) {
		return (tasks & task) != 0;
	}

	public ColumnFlags copy() {
		return new ColumnFlags(tasks, backupTrigger);
	}
}
