/*
 * Tests SubjectDetailActivity, which is reached by tapping a subject tile on HomeActivity after
 * signIn. They cover its subject carousel (pager), chapter lists, topic expansion, video and
 * simulation tabs, chooser dialog and helpline dialog, and the VideoPlayerActivity and
 * SimulationShowActivity that topics open. Classes 11 and 12 show chapters under Part 1 and Part 2
 * tabs, while classes 9 and 10 show them in frameLayoutLogin. The static helpers lay RecyclerViews
 * out at a fixed size so that their rows exist, and wait for the chapter data to arrive. Other
 * tests reuse them, for example openSubject and topicIntent.
 */
package com.prinobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.prinobex.fragment.ClassDetailsFragment;
import com.prinobex.fragment.SubjectElevenDetailFragment;
import com.prinobex.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.TimeUnit;

public class SubjectTest extends AppTestBase {

    /** Signs in for the class, taps the subject tile on the home screen and opens what the tap starts. */
    static SubjectDetailActivity openSubject(String userClass, int tile) throws Exception {
        signIn(userClass, "eng");
        HomeActivity home = start(HomeActivity.class);
        click(home, tile);
        // The activity is built from the exact intent the tile started, so its extras reach the
        // subject screen unchanged.
        return start(SubjectDetailActivity.class, nextStarted(home));
    }

    /** The middle page of the carousel. */
    static View current(SubjectDetailActivity subject) {
        // The tag has the form FragmentPagerAdapter gives each item, pager view id then position,
        // so position 2 is looked up as "android:switcher:<id>:2".
        return subject.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.viewpagerr + ":" + subject.pager.getCurrentItem()).getView();
    }

    static String carousel(SubjectDetailActivity subject) {
        return text(current(subject), R.id.pager_textview);
    }

    /** Lets the 100 ms rebuilds run; the page shown (Part 1 tab or the 9/10 frame) once its chapters came. */
    static Fragment chapters(SubjectDetailActivity subject) throws Exception {
        // The 200 ms idle covers two of the 100 ms rebuilds before polling starts.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // A one-slot array lets the lambda store its result, as a lambda may not assign a local
        // variable.
        Fragment[] page = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : subject.getSupportFragmentManager().getFragments()) {
                // A page counts only when it is visible and its list already has rows, and if
                // several qualify the last one found wins.
                if ((f instanceof SubjectElevenDetailFragment || f.getId() == R.id.frameLayoutLogin)
                        && shown(f.getView()) && rows(f).getChildCount() > 0) page[0] = f;
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** The "Part 2" tab's page (classes 11/12). */
    static Fragment part2(SubjectDetailActivity subject) {
        for (Fragment f : subject.getSupportFragmentManager().getFragments()) {
            // The container id viewpager marks the tab pager, unlike viewpagerr, which holds the
            // carousel. null means the tab pages don't exist yet.
            if (f instanceof ClassDetailsFragment && f.getId() == R.id.viewpager) return f;
        }
        return null;
    }

    /** The chapter list, laid out on a tall screen so every row exists. */
    static RecyclerView rows(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        // A RecyclerView creates child views only for rows that fit, so 8000 px of height makes
        // every chapter row a child.
        layout(list, 8000);
        return list;
    }

    static void layout(View view, int height) {
        // Both dimensions are EXACTLY, so the view takes 1080 by height pixels whatever its own
        // layout params say.
        view.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    static String firstChapter(SubjectDetailActivity subject) throws Exception {
        return text(rows(chapters(subject)).getChildAt(0), R.id.textChapter);
    }

    /** Expands a chapter and returns its topic rows. */
    static ViewGroup expand(Fragment page, int chapter) {
        View row = rows(page).getChildAt(chapter);
        // Tapping a row's top toggles it, so calling this twice on one chapter collapses it again.
        row.findViewById(R.id.top).performClick();
        return row.findViewById(R.id.childViewAdd);
    }

    static void tap(ViewGroup rows, int index) {
        // Topic rows and chooser rows both react through their linearVideo view, so this helper
        // serves both.
        rows.getChildAt(index).findViewById(R.id.linearVideo).performClick();
    }

    /** The chooser dialog's list, laid out. */
    static RecyclerView chooser() {
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerVideo);
        layout(items, 8000);
        return items;
    }

    /** Class 11 Physics, part 1: taps one topic of the first chapter, in the video or simulation list. */
    static Intent topicIntent(boolean simulation, int topic) throws Exception {
        SubjectDetailActivity subject = openSubject("11", R.id.linearPhy);
        Fragment part1 = chapters(subject);
        // The simulation tab is chosen before expanding, so the topics listed are simulations and
        // not videos.
        if (simulation) part1.getView().findViewById(R.id.simulation).performClick();
        tap(expand(part1, 0), topic);
        return nextStarted(subject);
    }

    @Test
    public void subjectScreenPartsClassSpinnerAndHelpline() throws Exception {
        SubjectDetailActivity subject = openSubject("11", R.id.linearPhy);
        assertEquals("Physics", carousel(subject));
        TabLayout tabs = subject.findViewById(R.id.tabs);
        assertTrue(tabs.isShown());
        assertEquals("Part 1", tabs.getTabAt(0).getText().toString());
        assertEquals("Part 2", tabs.getTabAt(1).getText().toString());
        assertFalse(subject.findViewById(R.id.frameLayoutLogin).isShown());
        // Part 1 of class 11 Physics starts at chapter 1.
        assertEquals("1. Units and Measurement", firstChapter(subject));
        // The Part 2 tab reloads part 2 when shown; the video tab then lists each chapter once.
        waitFor(() -> rows(part2(subject)).getChildCount() == 2);
        tabs.getTabAt(1).select();
        // Selecting the Part 2 tab reloads its list, so the test waits again for rows before
        // reading the first chapter.
        waitFor(() -> rows(part2(subject)).getChildCount() > 0);
        assertEquals("9. Mechanical Properties of Solids", text(rows(part2(subject)).getChildAt(0), R.id.textChapter));
        part2(subject).getView().findViewById(R.id.video).performClick();
        // After the video tab is tapped, Part 2 still has two rows, one for each chapter.
        assertEquals(2, rows(part2(subject)).getChildCount());

        ((Spinner) subject.findViewById(R.id.classsSelction)).setSelection(0);
        settle();
        assertEquals("Science", carousel(subject));
        assertFalse(tabs.isShown());
        assertTrue(subject.findViewById(R.id.frameLayoutLogin).isShown());
        assertEquals("1. Matter in Our Surroundings", firstChapter(subject));
        assertEquals("9", AppPreferences.getPrefs(subject).getStringValue("user_class"));

        click(subject, R.id.imgCall);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String helpline = AppPreferences.getPrefs(subject).getStringValue("helpline_number");
        // The dialog shows the helpline_number value from preferences as it is, while the dial
        // intent uses the trimmed value.
        assertEquals(helpline, text(dialog.getWindow().getDecorView(), R.id.helpLlineNo));
        dialog.findViewById(R.id.callBtn).performClick();
        assertEquals("tel:" + helpline.trim(), nextStarted(subject).getDataString());
        Robolectric.buildContentProvider(HomeTest.Contacts.class).create(ContactsContract.AUTHORITY);
        // The WhatsApp intent carries the number as the phone query parameter of a web link.
        dialog.findViewById(R.id.whatsappBtn).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=9000000000", nextStarted(subject).getDataString());
        dialog.findViewById(R.id.imgCross).performClick();
        assertFalse(dialog.isShowing());
        // The back arrow finishes the subject screen instead of navigating inside it.
        click(subject, R.id.imgBack);
        assertTrue(subject.isFinishing());
    }

    /** Each step: the button, then the subject the carousel shows and the first chapter loaded for it. */
    static void walk(SubjectDetailActivity subject, String... steps) throws Exception {
        // Steps come in triples of button, expected subject and expected first chapter. For
        // example "next", "Chemistry", "2. Solutions" taps nextItmLy and expects Chemistry with
        // chapter "2. Solutions". Any word other than "next" taps the previous button, and the
        // button word also serves as the assert message.
        for (int i = 0; i < steps.length; i += 3) {
            click(subject, steps[i].equals("next") ? R.id.nextItmLy : R.id.previceItmLy);
            assertEquals(steps[i], steps[i + 1], carousel(subject));
            assertEquals(steps[i], steps[i + 2], firstChapter(subject));
            centred(subject);
        }
    }

    /** Once laid out at a phone's width and scrolled, the middle page lies inside the pager's band. */
    static void centred(SubjectDetailActivity subject) {
        // One second of looper time lets the page change settle, and computeScroll then applies
        // the scroller's position to the pager.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        subject.pager.computeScroll();
        View page = current(subject);
        // The page's left edge minus the pager's scroll gives its on-screen position, and the
        // whole page must fit between 0 and the pager's width.
        int left = page.getLeft() - subject.pager.getScrollX();
        assertTrue(carousel(subject) + " at " + left, page.getWidth() > 0 && left >= 0
                && left + page.getWidth() <= subject.pager.getWidth());
    }

    /**
     * 360 dp at xhdpi (2 px per dp) gives a 720 px wide screen, on which centring is checked.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void carouselPreviousAndNextGiveTheRightSubject() throws Exception {
        SubjectDetailActivity twelve = openSubject("12", R.id.linearPhy);
        centred(twelve);
        // From Physics, next gives Chemistry then Mathematics, and previous walks back past
        // Physics to Biology, so each direction is checked with its matching chapters.
        walk(twelve, "next", "Chemistry", "2. Solutions",
                "next", "Mathematics", "3. Matrices", "previous", "Chemistry", "2. Solutions",
                "previous", "Physics", "1. Electric Charges and Fields",
                "previous", "Biology", "5. Principles of Inheritance and Variation");
        // Class 10 starts at English, from the English tile, and walks through Science and
        // Mathematics.
        SubjectDetailActivity ten = openSubject("10", R.id.linearEng);
        assertEquals("English", carousel(ten));
        centred(ten);
        walk(ten, "next", "Science", "12. Electricity", "next", "Mathematics", "8. Introduction to Trigonometry",
                "previous", "Science", "12. Electricity", "previous", "English", "1. A Letter to God");
    }

    @Test
    public void chaptersExpandIntoTopicsThatOpenVideoSimulationOrChooser() throws Exception {
        SubjectDetailActivity subject = openSubject("11", R.id.linearPhy);
        Fragment part1 = chapters(subject);
        View page = part1.getView();
        // The counts are for Part 1 as a whole: 7 videos and 4 simulations.
        assertEquals("7", text(page, R.id.textTotalVideo));
        assertEquals("4", text(page, R.id.textTotalSimulation));
        RecyclerView list = rows(part1);
        assertEquals(3, list.getChildCount());
        assertEquals("2. Motion in a Straight Line", text(list.getChildAt(1), R.id.textChapter));

        ViewGroup topics = expand(part1, 0);
        assertTrue(topics.isShown());
        // The first chapter holds three video topics.
        assertEquals(3, topics.getChildCount());
        assertEquals("Significant figures", text(topics.getChildAt(1), R.id.textTopic));
        // A topic with one video opens VideoPlayerActivity directly with that video's URL.
        tap(topics, 0);
        Intent video = nextStarted(subject);
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=phyU1units1", video.getStringExtra("videoUrl"));

        tap(topics, 1);
        // A topic with several videos opens a chooser instead, listing three of them under the
        // topic's title.
        RecyclerView items = chooser();
        assertEquals("Significant figures", text(items.getRootView(), R.id.textTitle));
        assertEquals(3, items.getChildCount());
        tap(items, 2);
        assertEquals("https://youtu.be/phyU1sigf03", nextStarted(subject).getStringExtra("videoUrl"));

        // Expanding the third chapter collapses the first, and the third shows dataNotAvailable
        // because it has no topics.
        ViewGroup third = expand(part1, 2);
        assertFalse(topics.isShown());
        assertTrue(((View) third.getParent()).findViewById(R.id.dataNotAvailable).isShown());

        page.findViewById(R.id.simulation).performClick();
        // On the simulation tab, chapter 2's second topic opens a chooser, and its second entry
        // starts SimulationShowActivity titled after that entry.
        ViewGroup simulations = expand(part1, 1);
        assertEquals("Projectile motion", text(simulations.getChildAt(1), R.id.textTopic));
        tap(simulations, 1);
        tap(chooser(), 1);
        Intent simulation = nextStarted(subject);
        assertEquals(SimulationShowActivity.class.getName(), simulation.getComponent().getClassName());
        assertEquals("Projectile Motion: Lab", simulation.getStringExtra("title"));

        page.findViewById(R.id.video).performClick();
        // Back on the video tab, chapter 1 lists its video topics again.
        assertEquals("Significant figures", text(expand(part1, 0).getChildAt(1), R.id.textTopic));

        // A tab tapped twice keeps its list: the video tab still lists the video topics.
        for (int tab : new int[]{R.id.video, R.id.simulation, R.id.simulation, R.id.video}) {
            page.findViewById(tab).performClick();
        }
        ViewGroup first = expand(part1, 0);
        assertEquals(3, first.getChildCount());
        assertEquals("Significant figures", text(first.getChildAt(1), R.id.textTopic));

        // Scrolled on a short screen, the open chapter's row comes back as the empty third chapter.
        list = rows(part1);
        // With no view cache and a 40 px list, scrolling 20 times by 20 px, 400 px in all, forces
        // rows to be recycled and bound again.
        list.setItemViewCacheSize(0);
        layout(list, 40);
        for (int i = 0; i < 20; i++) list.scrollBy(0, 20);
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("3. Motion in a Plane", text(last, R.id.textChapter));
        // The rebound row must not keep the expanded state or topic rows from the chapter it
        // showed before.
        assertEquals(View.GONE, last.findViewById(R.id.childView).getVisibility());
        last.findViewById(R.id.top).performClick();
        assertEquals(0, ((ViewGroup) last.findViewById(R.id.childViewAdd)).getChildCount());

        // Part 2, then the video tab: only part 2's chapters.
        page.findViewById(R.id.relPart2).performClick();
        assertEquals("9. Mechanical Properties of Solids", firstChapter(subject));
        page.findViewById(R.id.video).performClick();
        // The video tab then lists only Part 2's two chapters and not Part 1's.
        assertEquals(2, rows(part1).getChildCount());
    }

    @Test
    public void pagesBuiltOfflineLoadTheirPartOnceShownOnline() throws Exception {
        signIn("11", "eng");
        HomeActivity home = start(HomeActivity.class);
        // The tile is tapped while online, and only the subject screen is built while offline.
        click(home, R.id.linearPhy);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        SubjectDetailActivity subject = start(SubjectDetailActivity.class, nextStarted(home));
        // Going back online before a tab is shown means each tab loads its part when selected, not
        // when it is built.
        shadowOf(cm).setActiveNetworkInfo(online);
        TabLayout tabs = subject.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        waitFor(() -> rows(part2(subject)).getChildCount() > 0);
        assertEquals("9. Mechanical Properties of Solids", text(rows(part2(subject)).getChildAt(0), R.id.textChapter));
        tabs.getTabAt(0).select();
        assertEquals("1. Units and Measurement", firstChapter(subject));
    }

    @Test
    public void videoPlayerLoadsTheIdOpensYouTubeGoesFullScreenAndCloses() throws Exception {
        Intent intent = topicIntent(false, 0);
        VideoPlayerActivity player = start(VideoPlayerActivity.class, intent);
        YouTubePlayerView view = player.findViewById(R.id.youtube_player_view);
        // The player view's first child shows the video id taken from the topic's URL.
        assertEquals("phyU1units1", ((TextView) view.getChildAt(0)).getText().toString());

        view.enterFullScreen();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // Full screen both locks landscape and sets the full-screen UI flag.
        assertTrue((player.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // Back first leaves full screen and restores portrait, and the activity stays open.
        player.onBackPressed();
        assertFalse(view.isFullScreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertFalse(player.isFinishing());

        ShadowPackageManager apps = shadowOf(player.getPackageManager());
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:phyU1units1"));
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=phyU1units1"));
        // Fake resolvers are registered for the YouTube app URI and the web watch URL, so each
        // start can be told apart.
        for (Intent handled : new Intent[]{app, web}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = handled == app ? "youtube" : "browser";
            info.activityInfo.name = "Main";
            apps.addResolveInfoForIntent(handled, info);
        }
        // checkActivities(true) makes Robolectric fail any start that no activity resolves, so
        // each subscribe tap must find a handler.
        shadowOf(player.getApplication()).checkActivities(true);
        click(player, R.id.subscribe);
        // With the app URI resolvable, subscribe opens it and the player stays open.
        assertEquals(app.getData(), nextStarted(player).getData());
        assertFalse(player.isFinishing());
        apps.removeResolveInfosForIntent(app, "youtube");
        click(player, R.id.subscribe);
        assertEquals(web.getData(), nextStarted(player).getData());
        // With the app handler removed, subscribe falls back to the web URL and finishes the
        // player.
        assertTrue(player.isFinishing());

        VideoPlayerActivity again = start(VideoPlayerActivity.class, intent);
        // The cancel button on a fresh player finishes it.
        click(again, R.id.cancelVideo);
        assertTrue(again.isFinishing());
    }

    @Test
    public void simulationPageShowsItsTitleAndGoesBack() throws Exception {
        Intent intent = topicIntent(true, 0);
        SimulationShowActivity simulation = start(SimulationShowActivity.class, intent);
        // The first simulation topic's title is shown, and its page is loaded in the WebView.
        assertEquals("Estimating lengths", text(simulation.getWindow().getDecorView(), R.id.textTitle));
        WebView web = simulation.findViewById(R.id.webViewSimulation);
        assertEquals("https://phet.colorado.edu/sims/html/estimation/latest/estimation_en.html", shadowOf(web).getLastLoadedUrl());
        click(simulation, R.id.imgBack);
        assertTrue(simulation.isFinishing());
    }
}
