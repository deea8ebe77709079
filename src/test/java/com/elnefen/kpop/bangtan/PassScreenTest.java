/*
 * Checks the four-digit pad through PassActivity and CreatePassActivity, pressing keys by id.
 * Digit d has id d + 1 and id 11 deletes, so key 5 is the digit 4. A check answers only once four
 * digits are in, and a wrong code blocks input until its shake ends. The create screen saves only
 * when a second entry matches the first.
 */
package com.elnefen.kpop.bangtan;

import android.app.Activity;
import android.view.View;

import com.elnefen.kpop.bangtan.unt.MyShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.elnefen.kpop.bangtan.Touch.enter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PassScreenTest {
    private final MyShare myShare = new MyShare(RuntimeEnvironment.getApplication());

    @Test
    public void padAppendsDigitsDeletesAndAnswersOnlyAtFour() {
        myShare.putPass("1234");
        PassActivity pass = Robolectric.buildActivity(PassActivity.class).setup().get();
        View pad = pass.findViewById(R.id.lock_view);
        // Deleting on an empty entry must do nothing, or the digit count would be off.
        Touch.tap(pad.findViewById(11));
        enter(pad, "129");
        Touch.tap(pad.findViewById(11));
        // Entering 129, deleting, then entering 34 leaves 1234. Only the fourth digit triggers the
        // check, which passes and finishes with RESULT_OK.
        enter(pad, "34");
        assertTrue(pass.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pass).getResultCode());
    }

    @Test
    public void aWrongCodeShakesAndIgnoresInputUntilCleared() {
        myShare.putPass("1234");
        PassActivity pass = Robolectric.buildActivity(PassActivity.class).setup().get();
        View pad = pass.findViewById(R.id.lock_view);
        // 1, 2, 3, 5 is wrong; delete and 4 come during the shake, before its frames run, and
        // would make 1234 if they were taken.
        for (int key : new int[]{2, 3, 4, 6, 11, 5}) {
            // performClick does not idle the looper, so the shake's frames have not run yet when
            // the later keys arrive.
            pad.findViewById(key).performClick();
        }
        assertFalse(pass.isFinishing());
        // Running the shake to its end clears the wrong entry, and the pad takes input again.
        Touch.idle();
        enter(pad, "1234");
        assertTrue(pass.isFinishing());
    }

    @Test
    public void aMismatchKeepsTheFirstEntryAndSavesNothing() {
        CreatePassActivity create = Robolectric.buildActivity(CreatePassActivity.class).setup().get();
        View pad = create.findViewById(R.id.lock_view);
        enter(pad, "1234");
        enter(pad, "5678");
        assertEquals("", myShare.getPass());
        assertFalse(create.isFinishing());
        // After a mismatch the first entry still stands, so repeating it saves the code and
        // finishes.
        enter(pad, "1234");
        assertEquals("1234", myShare.getPass());
        assertTrue(create.isFinishing());
    }
}
