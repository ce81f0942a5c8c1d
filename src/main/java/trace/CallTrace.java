/*
 * Builds caller descriptions from a freshly created Throwable's stack, so they show where the call
 * was made, not any earlier exception.
 */
package trace;

/**
 * Describes the code that called into a class, for log messages about misuse.
 */
public final class CallTrace {
    private CallTrace() {
    }

    /**
     * The first stack frame outside this class and the class that called callerInfo.
     */
    public static String callerInfo() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // stack[0] is callerInfo itself and stack[1] is the method calling it. stack[2] is whoever
        // called that method. With fewer than three frames, the placeholder text is returned.
        return stack.length > 2 ? stack[2].toString() : "unknown caller";
    }

    /**
     * The stack of the code that called stackInfo, skipping skip more frames.
     */
    public static String stackInfo(int skip) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        StringBuilder builder = new StringBuilder();
        // Starts at index 1 plus skip, since index 0 is this method. stackInfo() passes 1, which
        // also drops its own frame, so the trace starts at its caller.
        for (int i = 1 + skip; i < stack.length; i++) {
            builder.append("\n\tat ").append(stack[i]);
        }
        return builder.toString();
    }

    public static String stackInfo() {
        return stackInfo(1);
    }
}
