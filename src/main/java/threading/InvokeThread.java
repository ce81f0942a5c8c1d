package threading;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A Thread that runs one Function0 when started; an exception thrown by the task ends this thread as
 * uncaught.
 */
public final class InvokeThread extends Thread {
    public final Function0<Unit> task;

    public InvokeThread(Function0<Unit> task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.invoke();
    }
}
