package app.obvilix;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import ly.img.android.pesdk.backend.text_design.model.row.shearing.ObviLixRowForm;

/**
 * The four row forms RotatedObviLix picks from for its edge rows. Each call builds a new array,
 * so changes a caller makes don't reach later calls.
 */
public final class FormTypesProvider extends Lambda<ObviLixRowForm.FormType[]> implements Function0<ObviLixRowForm.FormType[]> {
        public static final FormTypesProvider INSTANCE = new FormTypesProvider();

        @Override
        public ObviLixRowForm.FormType[] invoke() {
            return new ObviLixRowForm.FormType[]{
                    ObviLixRowForm.FormType.rect,
                    ObviLixRowForm.FormType.doubleRect,
                    ObviLixRowForm.FormType.doubleRectFirstPunctuated,
                    ObviLixRowForm.FormType.doubleRectSecondPunctuated
            };
        }

        public FormTypesProvider() {
            super(0);
        }
}
