/*
 * Drives the Add Book screen from Home through More, then checks the four subject tabs and the
 * book-code form on each page. open() signs in, follows the intent Home fires and keeps the
 * started AddBookActivity in screen, which tab() and page() then read. tab() taps a subject and
 * polls page() until that subject's fragment view shows its slots. Each page holds four slots,
 * each pairing a form view from FORMS with an added view from ADDED at the same index.
 */
package com.prinobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.prinobex.fragment.AddBookBiologyFragment;
import com.prinobex.fragment.AddBookChemistryFragment;
import com.prinobex.fragment.AddBookMathsFragment;
import com.prinobex.fragment.AddBookPhysicsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddBookTest extends AppTestBase {
    /**
     * Slot i has its form at FORMS[i] and its added view at ADDED[i]. The tests expect the form
     * shown and the added view hidden while no code has been accepted.
     */
    private static final int[] FORMS = {R.id.linearAddBook1, R.id.linearAddBook2, R.id.linearAddBook3, R.id.linearAddBook4};
    private static final int[] ADDED = {R.id.linearSucess1, R.id.linearSucess2, R.id.linearSucess3, R.id.linearSucess4};
    private AddBookActivity screen;

    /** Home, More, then the Add Book card. */
    private void open() throws Exception {
        signIn("11", "eng");
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.relMore);
        settle();
        click(home, R.id.cardAddBook);
        Intent intent = nextStarted(home);
        assertEquals(AddBookActivity.class.getName(), intent.getComponent().getClassName());
        screen = start(AddBookActivity.class, intent);
    }

    /** Taps a subject tab and waits until its page shows the slots from the server's answer. */
    private View tab(int tab, Class<? extends Fragment> type) throws Exception {
        click(screen, tab);
        // page(type) is checked for null first because the fragment may not be attached yet.
        // cardTwelvePart2 becoming visible is taken as the sign that the server's slot data has
        // been bound.
        waitFor(() -> page(type) != null && shown(page(type).findViewById(R.id.cardTwelvePart2)));
        return page(type);
    }

    private View page(Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Returns the view of the first attached fragment of the requested class. It returns
            // null when none is attached yet, which tab() keeps polling through.
            if (type.isInstance(f)) return f.getView();
        }
        return null;
    }

    @Test
    public void fourSubjectTabsShowTheSlotsTheServerReports() throws Exception {
        open();
        ViewPager pager = screen.findViewById(R.id.viewPager);
        int[] tabs = {R.id.relPhysics, R.id.relChemistry, R.id.relMathematics, R.id.relBiology};
        int[] borders = {R.id.linearPhysicsBorder, R.id.linearChemistryBorder, R.id.linearMathematicsBorder, R.id.linearBiologyBorder};
        Class[] pages = {AddBookPhysicsFragment.class, AddBookChemistryFragment.class, AddBookMathsFragment.class,
                AddBookBiologyFragment.class};
        // Visits Biology, Chemistry, Maths and then Physics, so each tap moves the pager away from
        // the previous item. For t = 3 the pager must sit at item 3, and only linearBiologyBorder
        // of the four borders may show.
        for (int t : new int[]{3, 1, 2, 0}) {
            View page = tab(tabs[t], pages[t]);
            assertEquals(t, pager.getCurrentItem());
            for (int b = 0; b < 4; b++) {
                assertEquals(b == t, shown(screen.findViewById(borders[b])));
            }
            for (int slot = 0; slot < 4; slot++) {
                assertTrue(shown(page.findViewById(FORMS[slot])));
                assertFalse(shown(page.findViewById(ADDED[slot])));
            }
        }
    }

    @Test
    public void anEmptyCodeIsNotSentAndARefusedCodeKeepsTheForm() throws Exception {
        open();
        View chemistry = tab(R.id.relChemistry, AddBookChemistryFragment.class);
        chemistry.findViewById(R.id.btnTwelvePart1).performClick();
        // The empty-code check happens in the app itself: the toast appears at once, and after
        // settling the count is still 1, so no further toast came from a reply.
        assertEquals("Please enter book code", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(1, ShadowToast.shownToastCount());

        ((EditText) chemistry.findViewById(R.id.edtBookCode3)).setText("CYM12-0001");
        chemistry.findViewById(R.id.btnTwelvePart1).performClick();
        // The second toast is the server's refusal. Waiting on the count rather than on the text
        // keeps the earlier toast from matching.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("This book code could not be verified. Please check the code printed in your book.",
                ShadowToast.getTextOfLatestToast());
        // A refused code leaves slot 3 on its form and keeps the typed code in the field.
        assertTrue(shown(chemistry.findViewById(R.id.linearAddBook3)));
        assertFalse(shown(chemistry.findViewById(R.id.linearSucess3)));
        assertEquals("CYM12-0001", ((EditText) chemistry.findViewById(R.id.edtBookCode3)).getText().toString());
        click(screen, R.id.imgBack);
        assertEquals(HomeActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
