/*
 * Checks the install instructions screen. openItem(2) gives a mod and openItem(3) a skin, and each
 * shows its own title and description strings. Only the mod shows the second description, and its
 * button leads on to CallFragment. With no current item, the fragment is expected to start
 * MainActivity again and finish this one.
 */
package com.velnero.fakecall.sirenhead.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.velnero.fakecall.sirenhead.AppTest;
import com.velnero.fakecall.sirenhead.R;
import com.velnero.fakecall.sirenhead.ui.activity.MainActivity;

import org.junit.Test;

public class TutorialTest extends AppTest {

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aModShowsTheModInstructionsAndItsButtonOpensTheDownload() {
        openItem(2);
        assertEquals("Siren Head mod", text(R.id.textViewTextureName));
        assertEquals(activity.getString(R.string.install_mod_title), text(R.id.textViewHowInstall));
        assertEquals(activity.getString(R.string.install_mod_description), text(R.id.textViewDescription));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewDescription2).getVisibility());

        activity.findViewById(R.id.button).performClick();
        idleFor(1500);
        assertTrue(shown() instanceof CallFragment);
    }

    @Test
    public void aSkinShowsTheSkinInstructions() {
        openItem(3);
        assertEquals(activity.getString(R.string.install_skin_title), text(R.id.textViewHowInstall));
        assertEquals(activity.getString(R.string.install_skin_description), text(R.id.textViewDescription));
        assertEquals(View.GONE, activity.findViewById(R.id.textViewDescription2).getVisibility());
    }

    @Test
    public void withoutACurrentItemMainActivityStartsAgain() {
        startToPrivacy();
        // The fragment is shown straight after the privacy screen, before any item is chosen, so
        // it has no current item to display.
        activity.showFragment(new TutorialFragment(), true);
        idleFor(100);
        // getNextStartedActivity gives the intent this activity started, so its component names
        // the class that was started again.
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
