/*
 * Builds three dialogs directly on a FreeShareActivity host and checks their rules without any
 * screen that opens them. The recharge dialog filters amounts to two decimals and confirms only
 * values from 0.01 to 1000000. The two-button dialog hides whatever was not given to its builder
 * and closes after its action. The photo chooser reports a choice and a cancel in the order they
 * happen. Callbacks are Kotlin function types, so Java lambdas return kotlin.Unit.INSTANCE.
 */
package com.cymezo.idpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cymezo.idpicture.ui.activity.discounts.FreeShareActivity;
import com.cymezo.idpicture.ui.dialog.ChooseAIBtmpTypeDialog;
import com.cymezo.idpicture.ui.dialog.RechargeDialog;
import com.cymezo.idpicture.ui.dialog.TwoButtonImageDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the dialogs that nothing in the build shows yet carry: amounts a recharge takes, what a
 * two-button dialog shows and does, and which photo a choice reports.
 */
public class DialogsTest extends AppTest {

    private FreeShareActivity host() {
        // A fresh host activity is built for each dialog; the tests use it only as a window to
        // show the dialog in.
        return Robolectric.buildActivity(FreeShareActivity.class).setup().get();
    }

    @Test
    public void rechargeTakesAmountsWithinTheLimitsWithAtMostTwoDecimals() {
        List<String> confirmed = new ArrayList<>();
        RechargeDialog dialog = new RechargeDialog(host());
        dialog.setOnConfirm(amount -> {
            confirmed.add(amount);
            return kotlin.Unit.INSTANCE;
        });
        dialog.show();
        EditText input = dialog.findViewById(R.id.input);
        View confirm = dialog.findViewById(R.id.confirm);

        input.setText("12.34");
        input.append("5");
        // A third decimal is refused as it is typed, so the field keeps 12.34.
        assertEquals("12.34", input.getText().toString());

        input.setText("0");
        confirm.performClick();
        input.setText("1000000.01");
        confirm.performClick();
        input.setText("");
        confirm.performClick();
        // Zero, a cent over the top limit and an empty field are each refused without calling
        // back.
        assertTrue(confirmed.isEmpty());
        // The refusal toast is input_money_error formatted with the two bounds, 0.01 and 1000000.
        assertEquals(context.getString(R.string.input_money_error, 0.01f, 1000000f), ShadowToast.getTextOfLatestToast());

        input.setText("0.01");
        confirm.performClick();
        input.setText("1000000");
        confirm.performClick();
        // Both bounds are accepted inclusively, and the amount is passed on as the typed text, not
        // reformatted.
        assertEquals(List.of("0.01", "1000000"), confirmed);
        // A valid amount does not close the dialog; closing is left to the confirm callback's
        // owner.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void twoButtonImageDialogShowsOnlyWhatWasGivenAndActsBeforeClosing() {
        List<String> done = new ArrayList<>();
        TwoButtonImageDialog dialog = new TwoButtonImageDialog.Builder(host())
                .title("删除照片")
                .positive("删除", () -> {
                    done.add("positive");
                    return kotlin.Unit.INSTANCE;
                })
                .negative("保留", null)
                .positiveColor(Color.RED)
                .build();
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.message).getVisibility());
        // No message or image was set, so both views are gone, not left empty.
        assertEquals(View.GONE, dialog.findViewById(R.id.image).getVisibility());
        assertEquals(Color.RED, ((TextView) dialog.findViewById(R.id.positive)).getCurrentTextColor());
        assertEquals("保留", ((TextView) dialog.findViewById(R.id.negative)).getText().toString());

        dialog.findViewById(R.id.positive).performClick();
        assertEquals(List.of("positive"), done);
        // The positive action has run and the dialog has been dismissed.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void choosingBetweenPhotosReportsTheTakenOneOrACancel() {
        FreeShareActivity host = host();
        List<String> events = new ArrayList<>();
        ChooseAIBtmpTypeDialog dialog = new ChooseAIBtmpTypeDialog(host, null,
                Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888));
        dialog.setOnChoosedListener(new ChooseAIBtmpTypeDialog.OnChoosedListener() {
            @Override
            public void onCancel() {
                events.add("cancel");
            }

            @Override
            public void onChoosed(int type) {
                events.add("type " + type);
            }
        });
        dialog.show();
        // Without an AI photo only the taken one can be chosen.
        assertEquals(View.GONE, dialog.findViewById(R.id.Aiimg).getVisibility());
        // The main looper's clock is advanced by a second so that delayed work posted while
        // showing has run before the taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.findViewById(R.id.takeimg).performClick();
        dialog.findViewById(R.id.root).performClick();
        // Tapping the taken photo reports type 1. A tap on the root outside the choices reports a
        // cancel.
        assertEquals(List.of("type 1", "cancel"), events);
        // After the cancel, the chooser is no longer attached to any parent.
        assertNull(dialog.getParent());
    }
}
