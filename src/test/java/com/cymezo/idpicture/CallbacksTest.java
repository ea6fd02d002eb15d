package com.cymezo.idpicture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.cymezo.idpicture.ui.activity.loginphone.OauthActivity;
import com.cymezo.idpicture.ui.activity.spec.AITemplateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Extracted callbacks joined to their screens, tried from the screen where the user meets them. */
public class CallbacksTest extends AppTest {

    @Test
    public void anotherPhoneNumberLeavesTheLoginPanelForThePhoneCodeLogin() throws Exception {
        ToolsTest.signIn("callbacks-" + System.nanoTime()); // a device without a wallet account
        AITemplateActivity templates = show(Robolectric.buildActivity(AITemplateActivity.class).setup().get());
        ListView list = templates.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        View login = templates.findViewById(R.id.loginLayout);
        waitFor(() -> login.getVisibility() == View.VISIBLE);

        templates.findViewById(R.id.btnPhone).performClick();
        assertEquals(View.GONE, login.getVisibility());
        assertEquals(OauthActivity.class.getName(), shadowOf(templates).getNextStartedActivity().getComponent().getClassName());
    }
}
