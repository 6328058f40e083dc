/*
 * Tests that the FAQ list works as an accordion over its nine questions: tapping a question shows
 * its answer and hides the answer that was open before. relayout runs the pending main-thread work
 * before laying the rows out again, so the click's effect shows in the row views.
 */
package com.evmero.ufallalert.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.ufallalert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FAQsActivityTest {

    @Test
    public void aTapOpensOneAnswerAndClosesTheOneOpenBefore() {
        FAQsActivity activity = Robolectric.buildActivity(FAQsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.faqrecyclerview);
        AlertHistoryActTest.layout(list);
        // Nine entries are expected.
        assertEquals(9, list.getAdapter().getItemCount());

        list.getChildAt(0).findViewById(R.id.faq_questions_lyt).performClick();
        relayout(list);
        assertEquals(View.VISIBLE, answer(list, 0));

        list.getChildAt(1).findViewById(R.id.faq_questions_lyt).performClick();
        relayout(list);
        assertEquals(View.GONE, answer(list, 0));
        assertEquals(View.VISIBLE, answer(list, 1));
    }

    private static int answer(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.descfaq).getVisibility();
    }

    private static void relayout(RecyclerView list) {
        // Runs the main-thread work the click posted before the rows are laid out again.
        shadowOf(Looper.getMainLooper()).idle();
        AlertHistoryActTest.layout(list);
    }
}
