package threading;

import common.NoResult;
import util.Action;

/**
 * A Thread that runs one Action when started; an exception thrown by the task ends this thread as
 * uncaught.
 */
public final class InvokeThread extends Thread {
    public final Action<NoResult> task;

    public InvokeThread(Action<NoResult> task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.invoke();
    }
}
