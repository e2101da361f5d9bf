/*
 * Checks that the flight search listeners ask the form for its data again when an answer does not
 * parse, up to three times in a row, and that a parsed answer starts that count over. CountingForm
 * replaces the request and load hooks with counters, so no request is sent.
 */
package com.beldario.appid1469.flights;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FlightsListenersTest {

    /** The form, counting how often its data is asked for again. */
    public static class CountingForm extends FlightsSearchActivity {
        int primary, secondary, loaded;

        @Override
        void requestPrimaryData() {
            primary++;
        }

        @Override
        void requestSecondaryData() {
            secondary++;
        }

        @Override
        void onPrimaryDataLoaded(Object json) {
            loaded++;
        }
    }

    @Test
    public void answersThatDoNotParseAreAskedForAgainThreeTimesInARow() {
        CountingForm form = Robolectric.buildActivity(CountingForm.class).get();
        FlightsSearchPrimaryListener primary = new FlightsSearchPrimaryListener(form);
        FlightsSearchSecondaryListener secondary = new FlightsSearchSecondaryListener(form);
        // Each listener gets five unparsable answers, but each counter stops at 3, so the retries
        // have a cap.
        for (int i = 0; i < 5; i++) {
            primary.onRequestSuccess("<html>busy</html>");
            secondary.onRequestSuccess("<html>busy</html>");
        }
        assertEquals(3, form.primary);
        assertEquals(3, form.secondary);

        // "[]" parses, so it is loaded once. The next bad answer then brings primary to 4, which
        // shows a success resets the retry count.
        primary.onRequestSuccess("[]");
        primary.onRequestSuccess("<html>busy</html>");
        assertEquals(1, form.loaded);
        assertEquals(4, form.primary);
    }
}
