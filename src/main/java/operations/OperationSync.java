/*
 * Makes each operation once per class by reflection, sets it up with the state handler, the
 * headless flag and this callback, and keeps it in operations for release. setOperations links the
 * operations through separate preview and export links, so one instance can have a different
 * successor in each chain. onDirty forwards to the listener, and onRelease ends every operation.
 */
package operations;

import java.util.ArrayList;
import java.util.List;

import app.editor.operationsync.Operation;
import app.state2.StateHandler2;

/**
 * The root of the operation stack. It makes the operations of the preview and the export chain,
 * links each chain in the given order, registers the operations for the events they watch and
 * renders a chain from its first operation. A class in both chains is one shared instance.
 */
public class OperationSync implements Operation.OperationCallback {

    /**
     * Told when an operation became dirty, so a new frame is rendered.
     */
    public interface Listener {
        void requestRender();
    }

    public final StateHandler2 stateHandler;
    public final boolean isHeadless;
    public Listener listener;
    public final List<Operation> operations = new ArrayList<>();
    public Operation firstOperation;
    public Operation firstExportOperation;

    public OperationSync(StateHandler2 stateHandler, boolean isHeadless) {
        this.stateHandler = stateHandler;
        this.isHeadless = isHeadless;
    }

    /**
     * Builds the preview chain, or the export chain when isExport is set, from the classes in
     * their order.
     */
    public void setOperations(List<Class<? extends Operation>> operationClasses, boolean isExport) {
        Operation previous = null;
        for (Class<? extends Operation> operationClass : operationClasses) {
            Operation operation = obtainOperation(operationClass);
            // The first class of the list becomes the head of the chain; an empty list leaves the
            // head as it was.
            if (previous == null) {
                if (isExport) {
                    firstExportOperation = operation;
                } else {
                    firstOperation = operation;
                }
            } else if (isExport) {
                previous.setNextExportOperation(operation);
            } else {
                previous.setNextOperation(operation);
            }
            previous = operation;
        }
    }

    private Operation obtainOperation(Class<? extends Operation> operationClass) {
        for (Operation operation : operations) {
            // An exact class match, so a subclass gets its own instance.
            if (operation.getClass() == operationClass) {
                return operation;
            }
        }
        Operation operation;
        try {
            // Needs a public no-argument constructor; otherwise the failure is rethrown as
            // IllegalStateException.
            operation = operationClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Operation " + operationClass.getName() + " can not be created", e);
        }
        operation.setStateHandler(stateHandler);
        operation.setHeadlessRendered(isHeadless);
        operation.setCallback(this);
        operations.add(operation);
        // Registered last, after the state handler, the headless flag and the callback are set.
        stateHandler.eventRegistry.register(operation);
        return operation;
    }

    /**
     * Renders the preview chain, or the export chain.
     */
    public void render(boolean isPreview) {
        Operation first = isPreview ? firstOperation : firstExportOperation;
        // A chain whose setOperations never ran has no head and renders nothing.
        if (first != null) {
            first.render(isPreview);
        }
    }

    @Override
    public void onDirty(Operation operation) {
        // Read once so the check and the call use the same listener.
        Listener listener = this.listener;
        if (listener != null) {
            listener.requestRender();
        }
    }

    /**
     * Frees the GL objects of every operation and stops their events.
     */
    public void onRelease() {
        for (Operation operation : operations) {
            stateHandler.eventRegistry.unregister(operation);
            operation.onRelease();
            operation.onReleaseOperator();
        }
    }
}
