/*
 * Checks, under Robolectric, that the confirm and error dialogs attach themselves to a given root
 * layout when shown, pass one answer per dismissal to their callback wrapper, and then remove
 * themselves from the root. Each test builds a bare FrameLayout as the root and records every
 * Boolean the callback gets in a list. It drives the dialog by calling performClick on the
 * dialog's own child views, then compares the recorded answers in order.
 */
package app.editor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.viddy_videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void theConfirmDialogAnswersOnceAndLeavesTheRoot() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        List<Boolean> answers = new ArrayList<>();
        ConfirmDialog dialog = new ConfirmDialog(RuntimeEnvironment.getApplication());
        // The lambda returns Unit.INSTANCE because the callback wrapper takes a Kotlin function.
        // The cast assumes the dialog always passes a Boolean.
        dialog.listener = new ConfirmDialogCallback(answer -> {
            answers.add((Boolean) answer);
            return Unit.INSTANCE;
        });

        dialog.showWithText(root, "Title", "Text", "Yes", null);
        // A second show while it is shown adds nothing.
        dialog.show(root);
        // A single child proves the repeated show attached no second copy of the dialog.
        assertEquals(1, root.getChildCount());
        assertSame(dialog, root.findViewById(R.id.confirmCancelDialogId));
        assertEquals("Yes", ((TextView) dialog.findViewById(R.id.agreeButton)).getText().toString());

        // A tap beside the dialog counts as no.
        dialog.findViewById(R.id.notificationBackground).performClick();
        // The background click must detach the dialog, so that the next show can attach it to the
        // root again.
        assertNull(root.findViewById(R.id.confirmCancelDialogId));

        dialog.show(root);
        dialog.findViewById(R.id.agreeButton).performClick();
        assertEquals(0, root.getChildCount());
        // Answers arrive in dismissal order: false from the background tap, then true from the
        // agree button.
        assertEquals(List.of(false, true), answers);
    }

    @Test
    public void theErrorDialogIsOnlyAcknowledged() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        List<Boolean> answers = new ArrayList<>();
        ErrorDialog dialog = new ErrorDialog(RuntimeEnvironment.getApplication(), null, 0, 6);
        dialog.listener = new ErrorDialogCallback(answer -> {
            answers.add((Boolean) answer);
            return Unit.INSTANCE;
        });

        dialog.show("Broken", "Can't open", root);
        assertSame(dialog, root.findViewById(R.id.confirmDialogId));
        assertEquals("Can't open", ((TextView) dialog.findViewById(R.id.contentText)).getText().toString());
        dialog.findViewById(R.id.notificationBackground).performClick();
        assertEquals(0, root.getChildCount());
        // Unlike the confirm dialog, a background tap here yields true, so this dialog never
        // reports a no.
        assertEquals(List.of(true), answers);
    }
}
